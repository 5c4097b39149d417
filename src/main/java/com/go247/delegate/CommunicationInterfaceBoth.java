/*
 * Callback that receives a message together with an action type.
 */
package com.go247.delegate;

public interface CommunicationInterfaceBoth {
    void setCommunication(String message, String actionType);
}
