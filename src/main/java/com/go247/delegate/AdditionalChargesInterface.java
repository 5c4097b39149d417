/*
 * Callback that receives a toll amount together with a message.
 */
package com.go247.delegate;

public interface AdditionalChargesInterface {
    void setAdditionalCharges(double toll, String message);
}
