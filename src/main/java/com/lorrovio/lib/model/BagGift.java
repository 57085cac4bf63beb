package com.lorrovio.lib.model;

/**
 * A gift held in the user's bag: the listed gift plus how many of it the bag holds.
 */
public class BagGift extends GiftListResult.Gift {

    private long mNum;

    public BagGift() {
    }

    public BagGift(GiftListResult.Gift gift) {
        super(gift);
    }

    public long getNum() {
        return mNum;
    }

    public void setNum(long num) {
        mNum = num;
    }
}
