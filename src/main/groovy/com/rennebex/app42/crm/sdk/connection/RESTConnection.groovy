/*
 * Sends signed HTTP GET, POST, PUT and DELETE requests through a groovyx RESTClient and returns
 * the response body as a string. Each request merges a signature value into the caller's query
 * parameters. Content-Type and Accept headers come from the shared Config singleton, except for
 * the file upload, which sends the file's bytes as image/gif. An HTTP error status is caught and
 * its body is returned just like a success, so callers get the server's error text instead of an
 * exception.
 * The base URL comes from a constructor argument or from Config, and setBaseURL swaps in a new
 * client for all later calls.
 */
package com.rennebex.app42.crm.sdk.connection

import com.rennebex.app42.crm.sdk.Config

import groovyx.net.http.ContentType
import groovyx.net.http.HttpResponseException
import groovyx.net.http.RESTClient

import org.apache.http.entity.FileEntity

class RESTConnection implements ServiceConnection {

    /**
     * Typed as Object but holds a RESTClient, and the methods call get/post/put/delete on it
     * dynamically, so any replacement must answer those calls with the same named arguments.
     */
    Object restConnection

    Config config

    /**
     * Takes the base URL explicitly, but Config is still loaded because every request reads its
     * headers from it.
     */
    public RESTConnection(Object baseURL) {
        restConnection = new RESTClient(baseURL)
        config = Config.getInstance()
    }

    public RESTConnection() {
        config = Config.getInstance()
        restConnection = new RESTClient(config.getBaseURL())
    }

    /**
     * Builds a fresh client rather than changing the old one; it is stored for later requests and
     * also returned to the caller.
     */
    public Object setBaseURL(String baseURL) {
        restConnection = new RESTClient(baseURL)
        return restConnection
    }

    @Override
    public String executeGet(String signature, String url, Hashtable params) {
        // The signature goes in first and putAll follows, so a "signature" key inside params
        // replaces it: signature "abc" with params [signature:"x"] sends signature=x.
        def queryParams = [signature: signature]
        queryParams.putAll(params)
        def resp = null
        try {
            // ContentType.TEXT makes the body readable as plain text, so the later .text call
            // works whatever format the server replies in.
            resp = restConnection.get(
                    path: url,
                    query: queryParams,
                    headers: ['Content-Type': config.getContentType(),
                            'Accept':config.getAccept()],
                            contentType: ContentType.TEXT)
        }
        catch (HttpResponseException e) {
            // A 4xx or 5xx reply raises HttpResponseException, and its body text is returned so
            // error payloads reach the caller; other failures, such as connection errors, still
            // propagate.
            return e.response.data.text
        }
        return resp.data.text
    }

    public String executePost(String signature, String url, Hashtable params, String bodyPayload ) {
        def queryParams = [signature: signature]
        queryParams.putAll(params)
        def resp = null
        try {
            resp = restConnection.post(
                    path: url,
                    query: queryParams,
                    body: bodyPayload,
                    headers: ['Content-Type': config.getContentType(),
                            'Accept':config.getAccept()],
                            contentType: ContentType.TEXT)
        }
        catch (HttpResponseException e) {
            return e.response.data.text
        }
        return resp.data.text
    }


    public String executePost(String signature, String url, Hashtable params, File bodyFilePayload ) {
        println("File Upload Called "+bodyFilePayload)
        def queryParams = [signature: signature]
        queryParams.putAll(params)
        def resp = null
        restConnection.encoder['multipart/form-data'] = this.&encodeImageFile
        try {
            // The Config content type is replaced here by the image/gif type that encodeImageFile
            // gives the file, while Accept still comes from Config.
            resp = restConnection.post(
                    path: url,
                    query: queryParams,
                    requestContentType: 'multipart/form-data',
                    body: bodyFilePayload,
                    headers: ['Accept':config.getAccept()],
                            contentType: ContentType.TEXT)
        }
        catch (HttpResponseException e) {
            return e.response.data.text
        }
        return resp.data.text
    }


    public Object encodeImageFile(Object data) throws UnsupportedEncodingException {
        if(data instanceof File) {
            //Specify the content type when uploading a file.
            def entity = new FileEntity(data, "image/gif")
            entity.setContentType("image/gif")
            return entity
        }
        else {
            throw new IllegalArgumentException("Don't know how to encode ${data.class.name} as a " +
                    "gif file")
        }
    }


    public String executePut(String signature, String url, Hashtable params, String bodyPayload ) {
        def queryParams = [signature: signature]
        queryParams.putAll(params)
        def resp = null
        try {
            resp = restConnection.put(
                    path: url,
                    query: queryParams,
                    body: bodyPayload,
                    headers: ['Content-Type': config.getContentType(),
                            'Accept':config.getAccept()],
                            contentType: ContentType.TEXT)
        }
        catch (HttpResponseException e) {
            return e.response.data.text
        }
        return resp.data.text
    }

    public String executeDelete(String signature, String url, Hashtable params) {
        def queryParams = [signature: signature]
        queryParams.putAll(params)
        def resp = null
        try {
            resp = restConnection.delete(
                    path: url,
                    query: queryParams,
                    headers: ['Content-Type': config.getContentType(),
                            'Accept':config.getAccept()],
                            contentType: ContentType.TEXT)
        }
        catch (HttpResponseException e) {
            return e.response.data.text
        }
        return resp.data.text
    }
}
