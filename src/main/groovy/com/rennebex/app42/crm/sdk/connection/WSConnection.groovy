/*
 * Implements ServiceConnection with one method per HTTP verb (GET, POST, PUT, DELETE), each taking
 * a signature, a URL and a Hashtable of parameters, with POST and PUT also taking a body payload
 * string.
 */
package com.rennebex.app42.crm.sdk.connection

public class WSConnection implements ServiceConnection{

	public String executeGet(String signature, String url, Hashtable params) {
		throw new UnsupportedOperationException("Not supported yet.")
	}

	public String executePost(String signature, String url, Hashtable params, String bodyPayload) {
		throw new UnsupportedOperationException("Not supported yet.")
	}

	public String executePut(String signature, String url, Hashtable params, String bodyPayload) {
		throw new UnsupportedOperationException("Not supported yet.")
	}

	public String executeDelete(String signature, String url, Hashtable params) {
		throw new UnsupportedOperationException("Not supported yet.")
	}
}
