/*
 * Helpers for an App42 CRM client: signing request parameters with HMAC-SHA1, formatting UTC
 * timestamps, sending files in multipart HTTP POSTs, and checking arguments. For signing, sign
 * flattens the parameters through sortAndConvertTableToString and passes the result to computeHmac
 * before URL-encoding it. fileUpload and multiPartRequest each create their own HttpClient and
 * shut its connection manager down before returning, so no connection state is shared between
 * calls.
 */
package com.rennebex.app42.crm.sdk.util

import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import org.apache.http.HttpEntity
import org.apache.http.HttpResponse
import org.apache.http.HttpVersion
import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpPost
import org.apache.http.client.utils.URIUtils
import org.apache.http.client.utils.URLEncodedUtils
import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.FileBody
import org.apache.http.entity.mime.content.StringBody
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.message.BasicNameValuePair
import org.apache.http.params.CoreProtocolPNames
import org.apache.http.util.EntityUtils

import net.iharder.Base64

import com.rennebex.app42.crm.sdk.App42Exception

class Util {

    // Concatenates each key and its value, in sorted key order
    String sortAndConvertTableToString(Hashtable table) {
        // Copying the keys into a Vector lets them be sorted, so the output does not depend on the
        // Hashtable's iteration order; the keys must be mutually comparable or Collections.sort
        // throws.
        Vector v = new Vector(table.keySet())
        Collections.sort(v)
        StringBuffer requestString = new StringBuffer()
        for (Enumeration e = v.elements(); e.hasMoreElements();) {
            // Keys and values are taken as Strings, so a non-String entry gives its String form.
            // For example, {b:"2", a:"1"} yields "a1b2", with no separators between keys and
            // values.
            final String key = e.nextElement()
            final String val = table.get(key)
            requestString.append(key)
            requestString.append(val)
        }
        return requestString.toString()
    }

    /**
     * For example, parameters {b:"2", a:"1"} are signed as the HMAC of "a1b2". The digest text is
     * then URL-encoded, so it can be placed directly into a query string.
     */
    String sign(String secretKey, Hashtable params) {
        String sortedParams = sortAndConvertTableToString(params)
        String signature = computeHmac(sortedParams, secretKey)
        return URLEncoder.encode(signature)
    }

    String computeHmac(String baseString, String key)
            throws NoSuchAlgorithmException, InvalidKeyException, IllegalStateException, UnsupportedEncodingException {
        Mac mac = Mac.getInstance("HmacSHA1")
        SecretKeySpec secret = new SecretKeySpec(
                key.bytes, mac.algorithm)
        mac.init(secret)
        byte[] digest = mac.doFinal(baseString.bytes)
        // The raw digest bytes are passed to Base64.encodeBytes to turn them into text.
        return Base64.encodeBytes(digest)
    }

    String getUTCFormattedTimestamp() {
        // The formatter is built on each call, and its zone is forced to UTC, so the literal 'Z'
        // suffix matches the printed hour.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        df.timeZone = TimeZone.getTimeZone("UTC")
        return df.format(new Date())
    }

    String getUTCFormattedTimestamp(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        df.timeZone = TimeZone.getTimeZone("UTC")
        return df.format(date)
    }

    boolean isNull(Object obj, String name) {
        boolean flag = false
        // The result is true only for null; the name argument does not affect it.
        if (obj == null) flag = true
        return flag
    }


    boolean fileUpload(String name, File file, String mime, String url){
        println("File Uploaded start for file ${file.name}")
        // HTTP/1.1 is set explicitly on the client parameters before any request is built.
        HttpClient httpclient = new DefaultHttpClient()
        httpclient.params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1)

        HttpPost httppost = new HttpPost(url)
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE)
        FileBody fileBody = new FileBody(file, mime )
        mpEntity.addPart(name, fileBody)

        httppost.entity = mpEntity
        System.out.println( "Executing request " + httppost.requestLine )
        // The call blocks until a response arrives; I/O errors propagate to the caller uncaught.
        HttpResponse response = httpclient.execute(httppost)
        HttpEntity resEntity = response.entity

        System.out.println( response.statusLine)
        if (resEntity != null)  System.out.println(EntityUtils.toString(resEntity))
        // The body is consumed after printing so the connection can be released before shutdown.
        if ( resEntity != null ) resEntity.consumeContent()
        httpclient.connectionManager.shutdown()
        return response.statusLine.statusCode in 200..299
    }

    String multiPartRequest(String name, File file, Hashtable queryParams, Hashtable postParams, String url, String accept){
        println("File Uploaded start for file ${file.name}")
        String result = null
        HttpClient httpclient = new DefaultHttpClient()
        httpclient.params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1)
        List list = new ArrayList()
        queryParams.each{ param -> list.add(new BasicNameValuePair(param.key, param.value)) }
        // The url string is passed in the host position, with no scheme, the port -1 (omitted) and
        // no path. queryParams are joined as a UTF-8 form-encoded query string.
        URI uri = URIUtils.createURI(null, url, -1, null, URLEncodedUtils.format(list, "UTF-8"), null)
        println ("URI ${uri}")
        HttpPost httppost = new HttpPost(uri)
        httppost.addHeader("Accept", accept)
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE)
        // The file part carries no explicit MIME type, unlike fileUpload; each postParams entry
        // follows as a separate text part.
        FileBody fileBody = new FileBody(file)
        entity.addPart(name, fileBody)
        postParams.each{ postParam ->
            StringBody stringBody = new StringBody(postParam.value, Charset.forName("UTF-8"))
            entity.addPart(postParam.key, stringBody)
        }
        httppost.entity = entity
        System.out.println( "Executing request " + httppost.requestLine )
        HttpResponse response = httpclient.execute(httppost)

        HttpEntity resEntity = response.entity
        System.out.println( response.statusLine)
        // A null entity leaves the result as null, which is returned unchanged.
        if (resEntity != null){
            result = EntityUtils.toString(resEntity)
            System.out.println("Result " + result)
        }
        httpclient.connectionManager.shutdown()
        return result
    }

    static void throwExceptionIfNullOrBlank(Object obj, String name) {
        if (obj == null)
            throw new App42Exception(name + " parameter can not be null ")
        if (obj instanceof String) {
            // Only the exact empty string counts as blank; whitespace-only strings and non-String
            // objects pass.
            if (obj.equals(""))
                throw new App42Exception(name + " parameter can not be blank ")
        }
    }
}
