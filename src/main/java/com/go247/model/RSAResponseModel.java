/*
 * Holds an RSA key string that starts empty, not null, if nothing fills it.
 */
package com.go247.model;

public class RSAResponseModel {
    private String rsaKey = "";

    public String getRsaKey() {
        return rsaKey;
    }
}
