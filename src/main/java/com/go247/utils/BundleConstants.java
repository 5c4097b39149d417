/*
 * Groups shared String keys, each equal to its constant's own name, so code storing and reading
 * these values can use identical key text.
 */
package com.go247.utils;

public interface BundleConstants {
    String CARD_ADDED = "CARD_ADDED";
    String MACHINE_ID = "MACHINE_ID";
    String EMERGENCY_CONTACTS = "EMERGENCY_CONTACTS";
    String PHONE_NUMBER = "PHONE_NUMBER";
    String CARD_NUMBER = "CARD_NUMBER";
    String RELEASE_ID = "RELEASE_ID";
}
