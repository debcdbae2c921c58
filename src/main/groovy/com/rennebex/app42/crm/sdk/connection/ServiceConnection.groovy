/*
 * Declares the four text-returning HTTP operations, each taking a signature, a URL path and query
 * parameters, that RESTConnection implements.
 */
package com.rennebex.app42.crm.sdk.connection

public interface ServiceConnection {
	public String executeGet(String signature, String url, Hashtable params)
	public String executePost(String signature, String url, Hashtable params, String bodyPayload )
	public String executePut(String signature, String url, Hashtable params, String bodyPayload )
	public String executeDelete(String signature, String url, Hashtable params)
}
