// Stand-in for the HUAWEI ID account behind sign-in, game services and IAP: one account per process.
package com.huawei.hms.support.hwid;

import android.content.Intent;

import java.util.UUID;

public final class StandIn {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.support.hwid.StandIn.SIGN_IN";
    public static final String EXTRA_OPEN_ID = "openId";
    public static final String OPEN_ID = UUID.randomUUID().toString();
    /** Set once a sign-in result carrying the account is parsed; AGConnectAuth.deleteUser clears it. */
    public static boolean signedIn;

    private StandIn() {
    }

    /** The sign-in screen's intent; handing it back as the result signs the account in. */
    public static Intent signInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_OPEN_ID, OPEN_ID);
    }
}
