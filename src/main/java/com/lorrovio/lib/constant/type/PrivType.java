package com.lorrovio.lib.constant.type;

/**
 * User privilege kinds, each with the "priv" code the server sends for it. The same code is the
 * user type carried in chat messages.
 */
public enum PrivType {
    USER(1),
    STAR(2),
    OPERATER(3);

    private final int value;

    PrivType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
