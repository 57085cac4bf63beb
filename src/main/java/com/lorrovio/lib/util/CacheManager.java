/*
 * Holds two process-wide caches, one for images and one for data. init opens them once, and the
 * static getters return null until then. clearCaches empties whichever caches have been opened.
 */
package com.lorrovio.lib.util;

import android.content.Context;

import com.lorrovio.lib.cache.DataCache;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.sdk.image.ImageLoadCallbacks;

public class CacheManager {
	

    private static ImageLoadCallbacks cache;
    private static DataCache dataCache;

	public static ImageLoadCallbacks getCache() {
		return cache;
	}

    /**
     * 初始化缓存对象
     */
    public static void init(Context context) {
        try {
            cache = ImageLoadCallbacks.open(0.05F, ApiConfig.getImageCachePath());
            dataCache = DataCache.open(0.05F, ApiConfig.getDataCachePath());
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to open either cache becomes an unchecked error, so startup fails rather
            // than running without caches.
            throw new IllegalStateException("CacheUtils init error !");
        }
    }

    /**
     * Returns the data cache, the same object as getInstance.
     */
    public static DataCache getImageCache() {
        return dataCache;
    }

    /**
     * 清除临时缓存数据
     */
    public static void clearCaches() {
        if (cache != null) {
            cache.clear();
        }
        if (dataCache != null) {
            dataCache.clear();
        }
    }

    public static DataCache getInstance() {
        return dataCache;
    }
}
