/*
 * Only fixes the BaseListResult element type to Message.SendGiftModel and adds nothing else.
 */
package com.lorrovio.lib.model;

public class GiftMarqueeResult extends BaseListResult<Message.SendGiftModel> {
}
