/*
 * Checked exception for settings that are invalid or not yet set up.
 */
package com.rennebex.app42.crm.sdk

public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message)
    }
}
