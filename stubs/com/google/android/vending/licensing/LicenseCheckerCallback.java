/*
 * Stand-in for the licence-server client library, which no registry serves: the callback the
 * licence check answers through.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
