package com.lorrovio.lib.constant.type;

/**
 * VIP kinds, each with the "vip" code the server sends for it.
 */
public enum VipType {
    NONE(0),
    COMMON_VIP(1),
    SUPER_VIP(2),
    TRIAL_VIP(3);

    private final int value;

    VipType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
