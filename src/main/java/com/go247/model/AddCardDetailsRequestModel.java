/*
 * Request body that carries a reference; it has no getter, so only serialization reads it.
 */
package com.go247.model;

public class AddCardDetailsRequestModel {
    private String reference;

    public void setReference(String reference) {
        this.reference = reference;
    }
}
