/*
 * Plain value holder for one chat user. Its seven fields are set once in the constructor and read
 * only through getters, with no setters.
 */
package com.lorrovio.lib.widget.chat;

import com.lorrovio.lib.constant.type.VipType;

public class ChatUserData {
    private long coins;
    private long id;
    private boolean online;
    private String nickName;
    private VipType vipType;
    private long level;
    private boolean guard;

    /**
     * Arguments run id, name, VIP type, level, coins, online, guard. Level and coins are both
     * long, so passing them in the wrong order still compiles.
     */
    public ChatUserData(long id, String nickName, VipType vipType, long level, long coins, boolean online, boolean guard) {
        this.id = id;
        this.nickName = nickName;
        this.vipType = vipType;
        this.level = level;
        this.coins = coins;
        this.online = online;
        this.guard = guard;
    }

    public long getId() {
        return this.id;
    }

    public String getNickName() {
        return this.nickName;
    }

    public VipType getVipType() {
        return this.vipType;
    }

    public long getLevel() {
        return this.level;
    }

    public long getCoins() {
        return this.coins;
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean isGuard() {
        return this.guard;
    }
}
