// Stand-in for the HMS JosAppsClient: game-service init always succeeds.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    JosAppsClient() {
    }

    public Task<Void> init(AppParams params) {
        return Task.succeeded(null);
    }
}
