/*
 * Request body naming the user whose card is deleted; it can only be set.
 */
package com.go247.model;

public class DeleteCardRequestModel {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
