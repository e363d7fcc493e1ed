// Stand-in for the HMS PlayersClient: the player is the signed-in stand-in account.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.StandIn;

public class PlayersClient {
    /** The stand-in's own code for: no signed-in account. */
    private static final int NOT_SIGNED_IN = 7018;

    PlayersClient() {
    }

    public Task<Player> getGamePlayer() {
        if (!StandIn.signedIn) return Task.failed(new ApiException(new Status(NOT_SIGNED_IN)));
        return Task.succeeded(new Player(StandIn.OPEN_ID));
    }
}
