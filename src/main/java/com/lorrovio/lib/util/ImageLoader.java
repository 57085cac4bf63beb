/*
 * Loads images into ImageViews by two routes. The instance route decodes local files on a
 * two-thread pool and scales them down by a sample size. It caches the bitmaps in an LRU memory
 * cache keyed by path and posts results back through a Handler. loadImage shows a cached bitmap at
 * once, or a placeholder until the decode finishes. The static methods forward URL loads to
 * ImageUtils.loadImage.
 */
package com.lorrovio.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.sdk.image.ImageLoadCallbacks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private int maxWidth;
    private int maxHeight;

    private LruCache<String, Bitmap> memoryCache;

    private ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * new Handler() binds to the Looper of the constructing thread, so the loader must be built on
     * the main thread for its callbacks to touch views.
     */
    private Handler mainHandler = new Handler();

    public ImageLoader(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // One eighth of the maximum heap becomes the cache budget. It is measured in bytes because
        // sizeOf returns rowBytes times height, so a 64 MB heap gives an 8 MB budget.
        int cacheSize = maxMemory / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

        };

    }

    /**
     * On a hit this returns the cached bitmap synchronously and never invokes the callback. On a
     * miss it returns null and queues a decode that calls back on the handler's thread. A file
     * whose bounds decode to zero width or height is never cached and never calls back.
     */
    private Bitmap decodeBitmap(final int sampleSize, final String path,
            final BitmapCallback callback) {
        Bitmap bitmap = null;
        if (memoryCache.get(path) != null) {
            bitmap = memoryCache.get(path);
        } else {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        if (width != 0 && height != 0) {
                            options.inSampleSize = sampleSize;
                            // The longer side sets the extra factor, using integer division.
                            // sampleSize 1 with a 2000x1000 image and maxWidth 500 gives
                            // inSampleSize 4, while a 700-wide image gives 700/500 = 1 and is left
                            // unchanged.
                            if (width > height) {
                                if (width > maxWidth) {
                                    options.inSampleSize *= width / maxWidth;
                                }
                            } else {
                                if (height > maxHeight) {
                                    options.inSampleSize *= height / maxHeight;
                                }
                            }
                            options.inJustDecodeBounds = false;
                            final Bitmap bitmap = BitmapFactory.decodeFile(path,
                                    options);
                            memoryCache.put(path, bitmap);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onLoaded(bitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return bitmap;
    }

    /**
     * 加载图片到ImageView
     * 
     * @param sampleSize
     *            为了这加载速度快些，可以传入一个大于1值，1的话图片很清晰，速度较慢
     */
    public void loadImage(final int sampleSize, final String path,
            final ImageView view) {
        Bitmap cachedBitmap = decodeBitmap(sampleSize, path, new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // The view's tag must already equal path, so a late result for a view that has
                // since been tagged for another path is dropped.
                if (view.getTag().equals(path)){
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    view.setImageResource(AppResources.drawable.image_placeholder);
                }
                }
            }
        });
        if (cachedBitmap != null) {
            if (view.getTag().equals(path)){
            view.setImageBitmap(cachedBitmap);
            }
        } else {
            view.setImageResource(AppResources.drawable.image_placeholder);
        }
    }

    public interface BitmapCallback {
        void onLoaded(Bitmap bitmap);
    }

    /**
     * Load callback for the url image cache (CacheManager.getCache()).
     */
    public static abstract class ImageLoadCallback extends ImageLoadCallbacks.ImageLoadCallback {
    }

    /**
     * Shows the image at url in the view, from the cache or once loaded, with defResId meanwhile.
     */
    public static void loadImage(ImageView view, String url, int width, int height, int defResId) {
        ImageUtils.loadImage(view, url, width, height, defResId);
    }

    /**
     * Alias of the static loadImage, as is loadImageDirect.
     */
    public static void load(ImageView view, String url, int width, int height, int defResId) {
        loadImage(view, url, width, height, defResId);
    }

    public static void loadImageDirect(ImageView view, String url, int width, int height, int defResId) {
        loadImage(view, url, width, height, defResId);
    }

}
