/*
 * Stand-in for the AdMob SDK's AdRequest (com.google.ads), which no package registry serves: it
 * only keeps the test devices it is given.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    private final Set<String> testDevices = new HashSet<String>();

    public void addTestDevice(String device) {
        testDevices.add(device);
    }
}
