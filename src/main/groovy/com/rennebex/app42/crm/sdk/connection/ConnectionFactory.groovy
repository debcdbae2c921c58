/*
 * Maps a connection type name to a ServiceConnection: "REST" and "WS" each get a new instance on
 * every call, and any other name, including null, yields null.
 */
package com.rennebex.app42.crm.sdk.connection

public class ConnectionFactory {

	public static final String REST ="REST"
	public static final String WS ="WS"

	private static ServiceConnection _instance

	private ConnectionFactory() {
	}

	// Returns a new connection for the given type, or null for an unknown type
	public static ServiceConnection getInstance(String type) {

		if( type == REST ) {
			return new RESTConnection()
		}
		if( type == WS ){
			return new WSConnection()
		}

		return null
	}
}
