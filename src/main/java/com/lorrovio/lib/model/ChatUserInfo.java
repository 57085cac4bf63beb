/*
 * Holds one picked user as a plain mutable bean: id, name, VIP type, type code, level, VIP-hiding
 * flag and picture. Being Serializable, it can be carried wherever Java serialization is used.
 */
package com.lorrovio.lib.model;

import com.lorrovio.lib.constant.type.VipType;

import java.io.Serializable;

/**
 * A user picked in the live room (chat name, audience row, user card) to talk to or act on.
 */
public class ChatUserInfo implements Serializable {
    private long id;
    private String name;
    /**
     * Starts as VipType.NONE, so the no-argument constructor never leaves it null; the
     * six-argument constructor stores whatever it is given, null included.
     */
    private VipType vipType = VipType.NONE;
    private int type;
    private long level;
    /**
     * There is no setter, so only the six-argument constructor sets it; a no-argument instance
     * stays false.
     */
    private boolean vipHiding;
    /**
     * Neither constructor sets it; it stays null until setUserPic is called.
     */
    private String userPic;

    public ChatUserInfo() {
    }

    public ChatUserInfo(long id, String name, VipType vipType, int type, long level, boolean vipHiding) {
        this.id = id;
        this.name = name;
        this.vipType = vipType;
        this.type = type;
        this.level = level;
        this.vipHiding = vipHiding;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VipType getVipType() {
        return vipType;
    }

    public void setVipType(VipType vipType) {
        this.vipType = vipType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public boolean isVipHiding() {
        return vipHiding;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }
}
