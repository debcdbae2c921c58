/*
 * Exception for a request argument that is null or blank.
 */
package com.rennebex.app42.crm.sdk

public class App42Exception extends Exception {

    public App42Exception(String message) {
        super(message)
    }
}
