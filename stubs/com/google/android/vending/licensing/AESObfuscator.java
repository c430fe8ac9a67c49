/*
 * Stand-in for the licence-server client library, which no registry serves: the obfuscator a
 * policy is built with. The stand-in caches no licence response, so it keeps nothing.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
