/*
 * Holds the CRM API connection settings as one shared instance built from a Properties object: the
 * base URL is joined from protocol, host, port and server path, and both media types must be JSON
 * or XML. The first getInstance(Properties) call creates it, and later calls ignore their
 * argument. getInstance() with no argument throws until that first call has succeeded.
 */
package com.rennebex.app42.crm.sdk

/**
 * Configure the properties from the properties file to create a session with the server.
 * Singleton
 */
public class Config {

    private String protocol = "http://"

    private String baseURL

    private String serverName = "/App42CRM/api/"

    private String contentType = "application/json"

    private String accept = "application/json"

    private static Config config

    private Properties confProps

    private Config(Properties confProps) throws ConfigurationException {
        super()
        this.confProps = confProps
        this.serverName = confProps.getProperty("Server-URI")

        def host = confProps.getProperty("host")
        def port = confProps.getProperty("port")
        this.baseURL = protocol + host + ":" + port + serverName

        this.contentType = confProps.getProperty("Content-Type")
        // Exact, case-sensitive match, so a missing property (null) also throws.
        if (!(this.contentType == "application/json" || this.contentType == "application/xml") ) {
            throw new ConfigurationException( "The Content-Type should be either 'application/json' or 'application/xml'")
        }

        this.accept = confProps.getProperty("Accept")
        if (!(this.accept == "application/json" || this.accept == "application/xml") ) {
            throw new ConfigurationException( "The Accept should be either 'application/json' or 'application/xml'")
        }

        println( "Configuration Properties " +  this.baseURL + " Content-Type " + this.contentType + " Accept " + this.accept)
    }

    public static Config getInstance(Properties confProps) {
        // If the constructor throws, config stays null and the next call tries again.
        if (config == null) {
            config = new Config(confProps)
        }
        return config
    }

    public static Config getInstance() throws ConfigurationException {
        if (config == null) {
            throw new ConfigurationException("System could not be configured. Check app42-api.properties")
        }
        return config
    }

    public void setProperties(Properties confProps) {
        // Replacing the properties leaves baseURL, contentType and accept as already derived.
        this.confProps = confProps
    }

    public Properties getProperties() {
        return confProps
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol
    }

    public String getProtocol() {
        return protocol
    }

    public void setServerName(String serverName) {
        this.serverName = serverName
    }

    public String getServerName() {
        return serverName
    }

    public void setBaseURL(String protocol, String host, String port) {
        // Appends the current serverName, so call setServerName first to change the path; the
        // protocol argument is not stored in the protocol field.
        this.baseURL = protocol + host + ":" + port + serverName
    }

    public String getBaseURL() {
        return baseURL
    }

    public void setContentType(String contentType) {
        // Unlike the constructor, these setters do not check for JSON or XML.
        this.contentType = contentType
    }

    public String getContentType() {
        return contentType
    }

    public void setAccept(String accept) {
        this.accept = accept
    }

    public String getAccept() {
        return accept
    }
}
