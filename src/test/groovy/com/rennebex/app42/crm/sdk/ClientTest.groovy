/*
 * One test a job of issue 3, each through the library's own classes against the stand-in back end
 * started here on localhost:8091.
 */
package com.rennebex.app42.crm.sdk

import com.rennebex.app42.crm.sdk.connection.ConnectionFactory
import com.rennebex.app42.crm.sdk.connection.ServiceConnection
import com.rennebex.app42.crm.sdk.user.User
import com.rennebex.app42.crm.sdk.util.Util
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test

import static org.junit.Assert.*

class ClientTest {

    // These fields are static because JUnit 4 runs @BeforeClass and @AfterClass as static methods,
    // and every test shares the server and connection.
    static HttpServer server

    static ServiceConnection connection

    // StandIn keys its store by path alone and never reads parameters or signatures, so every test
    // can share this table and pass 'sig'.
    static Hashtable params = new Hashtable([apiKey: 'key'])

    @BeforeClass
    static void startStandIn() {
        // StandIn.start binds localhost:8091, the host and port that the asserted base URL and the
        // hard-coded upload URLs expect.
        server = StandIn.start()
        new ServiceAPI('key', 'secret').initialize()
        connection = ConnectionFactory.getInstance('REST')
    }

    @AfterClass
    static void stopStandIn() {
        server.stop(0)
    }

    @Test
    void buildSignsWithBase64() {
        Hashtable table = new Hashtable(['The quick brown fox jumps over the lazy ': 'dog'])
        assertEquals('3nybhbi3iqa8ino29wqQcBydtNk%3D', new Util().sign('key', table))
    }

    @Test
    void userAndApp42Exception() {
        ServiceAPI api = new ServiceAPI('key', 'secret')
        api.initialize()
        User user = api.buildUser()
        // The second instance is never initialized, yet the test expects the same base URL from
        // its built user and from getBaseUrl.
        assertEquals('http://localhost:8091/api/', user.@baseURL)
        ServiceAPI second = new ServiceAPI('key2', 'secret2')
        assertEquals('http://localhost:8091/api/', second.buildUser().@baseURL)
        assertEquals('http://localhost:8091/api/', second.getBaseUrl())
        def e = shouldFail(App42Exception) { Util.throwExceptionIfNullOrBlank('', 'name') }
        assertEquals('name parameter can not be blank ', e.message)
    }

    @Test
    void filePostSendsTheFileBytes() {
        File file = File.createTempFile('upload', '.gif')
        // These bytes include zero and a negative value, so any conversion to text on the way
        // would change what StandIn stores.
        file.bytes = [71, 73, 70, 0, -1, 10] as byte[]
        connection.executePost('sig', 'files/image.gif', params, file)
        assertArrayEquals(file.bytes, StandIn.store.get('/api/files/image.gif'))
        file.delete()
    }

    @Test
    void standInStoresReturnsAndRemoves() {
        assertEquals('{"a":1}', connection.executePost('sig', 'item/1', params, '{"a":1}'))
        assertEquals('{"a":1}', connection.executeGet('sig', 'item/1', params))
        connection.executePut('sig', 'item/1', params, '{"a":2}')
        assertEquals('{"a":2}', connection.executeGet('sig', 'item/1', params))
        connection.executeDelete('sig', 'item/1', params)
        // After the DELETE, StandIn answers 404 with this body, and executeGet is expected to
        // return that body rather than throw.
        assertEquals('{"error":"Not Found","path":"/api/item/1"}', connection.executeGet('sig', 'item/1', params))
        File file = File.createTempFile('part', '.txt')
        file.text = 'multipart text'
        assertTrue(new Util().fileUpload('file', file, 'text/plain', 'http://localhost:8091/api/part/1'))
        assertEquals('multipart text', connection.executeGet('sig', 'part/1', params))
        // The JDK server has no context for /none and answers 404, so fileUpload is expected to
        // return false.
        assertFalse(new Util().fileUpload('file', file, 'text/plain', 'http://localhost:8091/none'))
        // This context sends each request body back unchanged, so the returned string is the
        // multipart request exactly as sent.
        server.createContext('/echo/') { HttpExchange ex ->
            byte[] body = ex.requestBody.bytes
            ex.responseHeaders.add('Content-Type', 'text/plain; charset=UTF-8')
            ex.sendResponseHeaders(200, body.length)
            ex.responseBody.withStream { it.write(body) }
        }
        // The form field holds a non-ASCII character, so finding it in the echo shows the field
        // was encoded and decoded without loss.
        String sent = new Util().multiPartRequest('file', file, new Hashtable(), new Hashtable([note: 'Zo\u00eb']), 'http://localhost:8091/echo', 'text/plain')
        assertTrue(sent.contains('Zo\u00eb'))
        file.delete()
    }

    @Test
    void exampleRunsAgainstStandIn() {
        Example.main(new String[0])
        // Example ends by deleting the customer, so nothing is left under that path, while the
        // multipart upload keeps only the file part.
        assertNull(StandIn.store.get('/api/customer/ada'))
        assertEquals('file contents', new String(StandIn.store.get('/api/uploads/example.txt')))
    }

    private static Throwable shouldFail(Class type, Closure code) {
        try {
            code()
        } catch (Throwable t) {
            // If this assertion fails inside the catch, a throwable of the wrong type becomes a
            // test failure; when nothing is thrown, fail ends the method, so no return is needed.
            assertTrue(type.isInstance(t))
            return t
        }
        fail('nothing was thrown')
    }
}
