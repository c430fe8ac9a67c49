/*
 * Stand-in for the licence-server client library, which no registry serves: the policy the
 * checker is built with. There is no server here, so it holds no licence state.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
