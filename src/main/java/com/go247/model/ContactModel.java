/*
 * A plain pair of name and phone number, each with a getter and a setter, and with no checks on
 * what is stored.
 */
package com.go247.model;

public class ContactModel {
    private String contactName;
    private String contactNumber;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }
}
