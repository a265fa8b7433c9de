// Stand-in for the Freshchat SDK (not served on Maven Central): only the calls the app makes. There is no chat service here: the user is kept in memory and the conversation screen does not open.
package com.freshchat.consumer.sdk;

import android.content.Context;

public final class Freshchat {
    private static Freshchat instance;
    private FreshchatUser user = new FreshchatUser();

    private Freshchat() {}

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) instance = new Freshchat();
        return instance;
    }

    public FreshchatUser getUser() { return user; }

    public Freshchat setUser(FreshchatUser user) {
        this.user = user;
        return this;
    }

    public void identifyUser(String externalId, String restoreId) {
        user.externalId = externalId;
        user.restoreId = restoreId;
    }

    public static void showConversations(Context context) {}
}
