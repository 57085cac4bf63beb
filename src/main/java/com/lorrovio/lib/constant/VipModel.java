package com.lorrovio.lib.constant;

/**
 * Choices offered when buying VIP.
 */
public class VipModel {

    /**
     * Length of a VIP order: one month or twelve months.
     */
    public enum Period {
        ONE,
        TWELVE
    }
}
