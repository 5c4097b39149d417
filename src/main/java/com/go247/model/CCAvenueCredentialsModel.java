/*
 * Read-only CCAvenue credentials: merchant id, access code, and the live and test URLs. There are
 * only getters, so whatever parses the reply must fill them.
 */
package com.go247.model;

public class CCAvenueCredentialsModel {
    private String merchantId;
    private String accessCode;
    private String liveURL;
    private String testURL;

    public String getMerchantId() {
        return merchantId;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public String getLiveURL() {
        return liveURL;
    }

    public String getTestURL() {
        return testURL;
    }
}
