package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Facebook Audience Network's settings: keeps the test device hashes. */
public class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String hash) {
        testDevices.add(hash);
    }
}
