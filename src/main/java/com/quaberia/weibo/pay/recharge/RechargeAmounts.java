/*
 * Defines the fixed set of recharge choices as an enum, each constant carrying its amount as an
 * int.
 */
package com.quaberia.weibo.pay.recharge;

/**
 * 充值金额
 */
public class RechargeAmounts {
    public enum RechargeAmount {
        FIVE(5), TEN(10), FIFTEEN(15), TWENTY(20), THIRTY(30);

        private int amount;

        RechargeAmount(int amount) {
            this.amount = amount;
        }

        public int getAmount() {
            return amount;
        }
    }
}
