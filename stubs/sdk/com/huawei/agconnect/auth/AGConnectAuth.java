// Stand-in for AppGallery Connect's AGConnectAuth: deleting the user forgets the stand-in account when the
// returned task completes, as the server's answer would.
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.StandIn;

public class AGConnectAuth {
    private static final AGConnectAuth INSTANCE = new AGConnectAuth();

    public static AGConnectAuth getInstance() {
        return INSTANCE;
    }

    public Task<Void> deleteUser() {
        Task<Void> task = Task.succeeded(null);
        task.addOnSuccessListener(v -> StandIn.signedIn = false);
        return task;
    }
}
