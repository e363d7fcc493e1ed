// Stand-in for the HMS HuaweiIdAuthManager: sign-in intent and sign-in result of the stand-in account.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    /** Sign-in cancelled or not done. */
    private static final int SIGN_IN_CANCELLED = 2012;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return StandIn::signInIntent;
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        // Only an intent carrying this process's OPEN_ID succeeds, and only that success sets
        // signedIn, which IapClient and PlayersClient read.
        if (data == null || !StandIn.OPEN_ID.equals(data.getStringExtra(StandIn.EXTRA_OPEN_ID))) {
            return Task.failed(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        StandIn.signedIn = true;
        return Task.succeeded(new AuthHuaweiId());
    }
}
