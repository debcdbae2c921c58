/*
 * A user of the CRM API: the API key, the secret key and the base URL that ServiceAPI.buildUser
 * hands out.
 */
package com.rennebex.app42.crm.sdk.user

public class User {

    private String apiKey

    private String secretKey

    private String baseURL

    public User(String apiKey, String secretKey, String baseURL) {
        this.apiKey = apiKey
        this.secretKey = secretKey
        this.baseURL = baseURL
    }
}
