// Stand-in for the Google Mobile Ads SDK (play-services-ads; no version whose API fits is served on Maven Central): only the members the app calls. No ad service here: every load fails with NO_FILL.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getDomain() { return domain; }
    public AdError getCause() { return null; }
}
