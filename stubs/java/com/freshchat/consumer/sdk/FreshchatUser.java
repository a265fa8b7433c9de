// Stand-in for the Freshchat SDK's user (not served on Maven Central): only the members the app uses.
package com.freshchat.consumer.sdk;

public final class FreshchatUser {
    String externalId;
    String restoreId;
    private String firstName;
    private String email;
    private String phoneCountryCode;
    private String phone;

    public String getRestoreId() { return restoreId; }

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public FreshchatUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }
}
