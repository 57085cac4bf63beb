package com.lorrovio.lib.model;

/**
 * Users ranked by the coins they spent.
 */
public class RankWealthResult extends BaseListResult<RankWealthResult.Data> {

    public static class Data extends UserArchiveResult.Data {
    }
}
