package com.lorrovio.lib.model;

/**
 * The same recharge record page as PayRecordInfo (same request, same reply), under the name
 * DataRequestHelper uses.
 */
public class RechargeRecordListResult extends PayRecordInfo {
}
