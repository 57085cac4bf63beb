package com.lorrovio.lib.constant.types;

/**
 * Pages the left menu asks its MenuCallback to open.
 */
public enum PageType {
    PAGE_TYPE_COMMEND_STAR,
    PAGE_TYPE_RANK
}
