// Stand-in for AppGallery Connect's AGConnectAuth: deleting the user forgets the stand-in account.
package com.huawei.agconnect.auth;

import com.huawei.hms.support.hwid.StandIn;

public class AGConnectAuth {
    private static final AGConnectAuth INSTANCE = new AGConnectAuth();

    public static AGConnectAuth getInstance() {
        return INSTANCE;
    }

    public void deleteUser() {
        StandIn.signedIn = false;
    }
}
