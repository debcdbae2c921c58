/*
 * Holds an API key and secret key, builds a Config from fixed connection properties in
 * initialize(), and hands out User objects carrying both keys and the configured base URL. The
 * content type, Accept and base URL accessors read and write through Config.getInstance().
 * buildUser() refuses to run until initialize() has set the static flag, so initialize() must be
 * called first.
 */
package com.rennebex.app42.crm.sdk

import com.rennebex.app42.crm.sdk.user.User

public class ServiceAPI {

	/**
	 * Static, so one successful initialize() call on any instance marks every ServiceAPI as
	 * initialized.
	 */
	private static boolean isInitialized = false

	/**
	 * Assigned only in initialize(), so it stays null until then.
	 */
	private Config config

	private String apiKey

	private String secretKey

	private String baseURL

	private String contentType

	private String accept

	public ServiceAPI(String apiKey, String secretKey) {

		this.apiKey = apiKey
		this.secretKey = secretKey

	}

	public void initialize() {
		println("Initializing API's")
		Properties confProps = new Properties()

		try {
			confProps.put("host", "localhost")
			confProps.put("port", "8091")
			confProps.put("Connecton", "REST")
			confProps.put("Server-URI", "/api/")
			confProps.put("Content-Type", "application/json")
			confProps.put("Accept", "application/json")
			config = Config.getInstance(confProps)
		} catch (IOException e) {
			System.out.println("EXCEPTION !!!!")
			throw new ConfigurationException('System could not be configured. Check app42-api.properties')
		}
		// Reached only when Config.getInstance returned without an IOException, so a failed setup
		// leaves buildUser() blocked.
		isInitialized = true
	}


	// Sets the content type on the shared configuration
	public void setContentType(String type) {
		Config.getInstance().setContentType(type)
	}

	public String getContentType(){
		return Config.getInstance().getContentType()
	}

	// Sets the Accept type on the shared configuration
	public void setAccept(String type) {
		Config.getInstance().setAccept(type)
	}

	public String getAccept(){
		return Config.getInstance().getAccept()
	}

	// Sets the base URL on the shared configuration
	public void setBaseUrl(String protocol,String host,String port) {
		Config.getInstance().setBaseURL(protocol,host,port)
	}

	public String getBaseUrl(){
		return Config.getInstance().getBaseURL()
	}

	/**
	 * Builds a User with the API key, the secret key and the configured base URL.
	 * Requires initialize() to have been called first.
	 */
	public User buildUser() {
		if (!isInitialized) {
			throw new ConfigurationException('The initialize method has to be first called before calling any functions on the ServiceAPI')
		}
		// The keys come unchanged from the constructor, while the URL is read from the Config
		// built in initialize().
		return new User(apiKey, secretKey, Config.getInstance().getBaseURL())
	}

}
