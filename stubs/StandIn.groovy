/*
 * Stand-in for the App42 CRM back end, for the example and the tests only: a JDK HTTP server on
 * localhost:8091 that keeps bodies in memory under their path below /api/. POST and PUT store the
 * body (for a multipart POST, the file part) and answer it back, GET returns it, DELETE removes it,
 * a path with nothing stored answers 404 with an error body, and a multipart body with no boundary
 * answers 400.
 */
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.util.concurrent.ConcurrentHashMap

class StandIn {

    static final Map<String, byte[]> store = new ConcurrentHashMap<String, byte[]>()

    static HttpServer start(int port = 8091) {
        HttpServer server = HttpServer.create(new InetSocketAddress('localhost', port), 0)
        server.createContext('/api/') { HttpExchange ex -> handle(ex) }
        server.start()
        return server
    }

    static void handle(HttpExchange ex) {
        String path = ex.requestURI.path
        byte[] body = ex.requestBody.bytes
        byte[] stored = store.get(path)
        switch (ex.requestMethod) {
            case 'POST':
            case 'PUT':
                String type = ex.requestHeaders.getFirst('Content-Type') ?: ''
                if (type.startsWith('multipart/') && !type.contains('boundary=')) {
                    reply(ex, 400, '{"error":"Multipart body without a boundary"}'.bytes)
                    return
                }
                stored = type.contains('boundary=') ? filePart(body, type) : body
                store.put(path, stored)
                break
            case 'DELETE':
                if (store.remove(path) != null) stored = "{\"deleted\":\"${path}\"}".bytes
                break
        }
        int status = stored == null ? 404 : 200
        if (stored == null) stored = "{\"error\":\"Not Found\",\"path\":\"${path}\"}".bytes
        reply(ex, status, stored)
    }

    static void reply(HttpExchange ex, int status, byte[] stored) {
        ex.responseHeaders.add('Content-Type', 'text/plain')
        ex.sendResponseHeaders(status, stored.length)
        ex.responseBody.withStream { it.write(stored) }
    }

    // The bytes of the first part that carries a filename, read as ISO-8859-1 so each byte is kept.
    static byte[] filePart(byte[] body, String type) {
        String delimiter = '--' + type.substring(type.indexOf('boundary=') + 9)
        String text = new String(body, 'ISO-8859-1')
        String part = text.split(java.util.regex.Pattern.quote(delimiter)).find { it.contains('filename=') }
        if (part == null) return body
        String content = part.substring(part.indexOf('\r\n\r\n') + 4)
        return content.substring(0, content.length() - 2).getBytes('ISO-8859-1')
    }

    static void main(String[] args) {
        start()
        println 'Stand-in back end on http://localhost:8091/api/ (Ctrl-C stops it)'
    }
}
