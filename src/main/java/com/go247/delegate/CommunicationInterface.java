/*
 * Callback that receives a single string, such as a dialog's tag.
 */
package com.go247.delegate;

public interface CommunicationInterface {
    void setCommunication(String message);
}
