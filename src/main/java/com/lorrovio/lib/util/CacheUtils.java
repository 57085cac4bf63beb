package com.lorrovio.lib.util;

/**
 * CacheManager under another name: getInstance() is the data cache.
 */
public class CacheUtils extends CacheManager {
}
