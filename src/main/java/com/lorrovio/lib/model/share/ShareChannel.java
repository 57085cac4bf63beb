package com.lorrovio.lib.model.share;

/**
 * Where a share went, as reported to the server (by name).
 */
public enum ShareChannel {
    QQ, QQ_WEIBO, QQ_ZONE, SINA_WEIBO, WEIXIN, WEIXIN_FC
}
