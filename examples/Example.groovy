/*
 * Example: sets the client up, signs a request and calls each operation against the stand-in
 * back end on localhost:8091 (start it first, see the README).
 */
import com.rennebex.app42.crm.sdk.ServiceAPI
import com.rennebex.app42.crm.sdk.connection.ConnectionFactory
import com.rennebex.app42.crm.sdk.util.Util

class Example {

    static void main(String[] args) {
        ServiceAPI api = new ServiceAPI('exampleApiKey', 'exampleSecretKey')
        api.initialize()
        println "User built: ${api.buildUser() != null}"

        Util util = new Util()
        // The table carries the API key and a UTC timestamp; the same table is signed here and
        // then passed unchanged to every request below.
        Hashtable params = new Hashtable([apiKey: 'exampleApiKey', timeStamp: util.getUTCFormattedTimestamp()])
        String signature = util.sign('exampleSecretKey', params)
        println "Signature: ${signature}"

        def connection = ConnectionFactory.getInstance('REST')
        // These five calls run in order on one path: POST stores the body, GET reads it, PUT
        // replaces it, DELETE removes it, and the last GET comes back with the not-found body.
        println 'POST:   ' + connection.executePost(signature, 'customer/ada', params, '{"name":"Ada"}')
        println 'GET:    ' + connection.executeGet(signature, 'customer/ada', params)
        println 'PUT:    ' + connection.executePut(signature, 'customer/ada', params, '{"name":"Ada L."}')
        println 'DELETE: ' + connection.executeDelete(signature, 'customer/ada', params)
        println 'GET:    ' + connection.executeGet(signature, 'customer/ada', params)

        File file = File.createTempFile('example', '.txt')
        file.text = 'file contents'
        println 'POST file: ' + connection.executePost(signature, 'files/example.txt', params, file)
        // fileUpload takes a full URL, unlike the connection calls, which take a path under the
        // API, so the base URL is prefixed here; the GET below reads what this upload stored.
        util.fileUpload('file', file, 'text/plain', api.getBaseUrl() + 'uploads/example.txt')
        println 'GET upload: ' + connection.executeGet(signature, 'uploads/example.txt', params)
        file.delete()
    }
}
