// Stand-in for the HMS Player.
package com.huawei.hms.jos.games.player;

public class Player {
    private final String openId;

    public Player(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
