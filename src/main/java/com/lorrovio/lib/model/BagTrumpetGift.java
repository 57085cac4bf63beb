/*
 * Bag gift subtype whose count accessors defer to BagGift; the copying constructor keeps the
 * passed gift in mGift.
 */
package com.lorrovio.lib.model;

public class BagTrumpetGift extends BagGift {

	private GiftListResult.Gift mGift;
	private long mNum;

	public BagTrumpetGift() {

	}

	public BagTrumpetGift(BagGift cloneGift) {
		mGift = cloneGift;
	}

	@Override
	public long getNum() {
		return super.getNum();
	};

	@Override
	public void setNum(long num) {
		super.setNum(num);
	};

}
