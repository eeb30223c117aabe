package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad error: a code and a message. */
public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
