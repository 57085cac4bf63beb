/*
 * Image helpers: a stack blur over a bitmap copy, a centred square crop that can downscale, and
 * cache-backed loading into an ImageView. loadImage tags the view with its URL. It shows a cached
 * bitmap at once, or a default image while CacheManager loads one. The async result is accepted
 * only if the tag still matches, and LOAD_IMAGE_OVER is posted whenever a bitmap is shown.
 * displayImage asks the cache to preload before loading, and buildCachePath derives a file path
 * under the cache directory.
 */
package com.lorrovio.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.sdk.image.ImageLoadCallbacks;
import com.lorrovio.sdk.utils.StringUtils;
import com.lorrovio.sdk.utils.VersionUtils;
import com.lorrovio.sdk.utils.hash.Hasher;

import java.io.File;
import java.lang.reflect.Array;

public class ImageUtils {
    // Stack blur: a horizontal pass into r2/g2/b2, then a vertical pass back into pix.
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        // Blurs a mutable copy, so the caller's bitmap keeps its pixels. A radius below 1 returns
        // null, after the copy has already been made.
        Bitmap result = bitmap.copy(bitmap.getConfig(), true);
        if (((float) radius) < 1.0f) {
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pix = new int[(w * h)];
        result.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // The kernel is 2·radius+1 wide. A neighbour at distance d gets weight radius+1−d, a
        // triangle whose weights add up to (radius+1)², which is the value divsum reaches below.
        int div = (radius + radius) + 1;
        int[] r2 = new int[wh];
        int[] g2 = new int[wh];
        int[] b2 = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // dv turns any weighted sum into its average by lookup instead of a division per pixel.
        // The largest sum is 255·divsum, so 256·divsum entries suffice. E.g. radius 1: weights
        // 1,2,1, divsum 4, and a sum of 4·200 = 800 gives dv[800] = 200.
        int dvLength = divsum * 256;
        int[] dv = new int[dvLength];
        for (int i = 0; i < dvLength; i++) {
            dv[i] = i / divsum;
        }
        // Ring buffer holding the div pixels of the current window, one RGB triple each;
        // stackpointer marks the centre slot.
        int[][] stack = (int[][]) Array.newInstance(int.class, new int[]{div, 3});
        int r1 = radius + 1;
        int yw = 0;
        int yi = 0;
        int rsum;
        int gsum;
        int bsum;
        int rinsum;
        int ginsum;
        int binsum;
        int routsum;
        int goutsum;
        int boutsum;
        int stackpointer;
        int stackstart;
        int[] sir;
        int rbs;
        for (int y = 0; y < h; y++) {
            rinsum = 0;
            ginsum = 0;
            binsum = 0;
            routsum = 0;
            goutsum = 0;
            boutsum = 0;
            rsum = 0;
            gsum = 0;
            bsum = 0;
            // Primes the window for a row. Pixels left of the edge are clamped to column 0 and
            // pixels right of it to column wm. routsum holds the left half plus the centre, and
            // rinsum the right half.
            for (int i = -radius; i <= radius; i++) {
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = p & 0x0000ff;
                rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackpointer = radius;
            for (int x = 0; x < w; x++) {
                r2[yi] = dv[rsum];
                g2[yi] = dv[gsum];
                b2[yi] = dv[bsum];
                // Slides the window by one pixel. Subtracting routsum removes one weight from
                // every pixel at or left of the centre. The oldest slot is refilled with the pixel
                // radius+1 to the right, clamped to wm, and adding rinsum adds one weight to every
                // pixel right of the centre.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // vmin depends only on x, so it is filled on the first row and reused for all
                // others.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int p = pix[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = p & 0x0000ff;
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // After the pointer advances, the new centre pixel moves from the incoming sum to
                // the outgoing sum.
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer % div];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            yw += w;
        }
        // The vertical pass repeats the same scheme down each column, reading the horizontal
        // results in r2/g2/b2 and stepping by w.
        for (int x = 0; x < w; x++) {
            rinsum = 0;
            ginsum = 0;
            binsum = 0;
            routsum = 0;
            goutsum = 0;
            boutsum = 0;
            rsum = 0;
            gsum = 0;
            bsum = 0;
            // yp walks row offsets starting radius rows above the top, and Math.max clamps those
            // rows to row 0. yp stops advancing at i == hm, so on short images the window rows
            // below the bottom clamp to row hm.
            int yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;
                sir = stack[i + radius];
                sir[0] = r2[yi];
                sir[1] = g2[yi];
                sir[2] = b2[yi];
                rbs = r1 - Math.abs(i);
                rsum += r2[yi] * rbs;
                gsum += g2[yi] * rbs;
                bsum += b2[yi] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackpointer = radius;
            for (int y = 0; y < h; y++) {
                // Only the alpha of the original pixel is kept; red, green and blue come from the
                // averaged sums.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x == 0) {
                    // In this pass vmin holds a row offset (row index × w) clamped to the last
                    // row, not a column.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                int p = x + vmin[y];
                sir[0] = r2[p];
                sir[1] = g2[p];
                sir[2] = b2[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi += w;
            }
        }
        result.setPixels(pix, 0, w, 0, 0, w, h);
        return result;
    }

    @SuppressLint("NewApi")
    public static Bitmap cropCenterSquare(Bitmap srcBitmap, int targetSize) {
        // The scale never exceeds 1, so small sources are cropped but not enlarged. E.g. 800×600
        // with targetSize 300: srcMin 600, scale 0.5, x = 400−300 = 100, so the 600×600 centre
        // becomes 300×300.
        int srcMin = Math.min(srcBitmap.getWidth(), srcBitmap.getHeight());
        float scaleSize = ((float) Math.min(srcMin, targetSize)) / ((float) srcMin);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleSize, scaleSize);
        int x = 0;
        int y = 0;
        if (srcBitmap.getWidth() >= srcBitmap.getHeight()) {
            x = (srcBitmap.getWidth() / 2) - (srcBitmap.getHeight() / 2);
        } else {
            y = (srcBitmap.getHeight() / 2) - (srcBitmap.getWidth() / 2);
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(srcBitmap, x, y, srcMin, srcMin, matrix, true);
            // setHasAlpha exists from API 12, hence the version check; it carries the source's
            // alpha flag over to the result.
            if (VersionUtils.hasHoneycombMr1()) {
                bitmap.setHasAlpha(srcBitmap.hasAlpha());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return bitmap;
    }

    public static String buildCachePath(String url, String key) {
        // An empty key falls back to the hash of the URL as the file name.
        return new StringBuilder(CacheManager.getCache().getCachePath()).append(File.separator).append(StringUtils.isEmpty(key) ? Hasher.hash(url) : key).toString();
    }

    public static void loadImage(final ImageView imageView, final String url, int width, int height, int defResId) {
        // The tag is set first, even for an empty URL, so a pending load for an earlier URL on a
        // reused view is ignored.
        imageView.setTag(url);
        if (StringUtils.isEmpty(url)) {
            ActivityRouter.setDefaultImage(imageView, defResId);
            return;
        }
        Bitmap bitmap = CacheManager.getCache().getBitmap(url, null, width, height);
        if (bitmap == null) {
            ActivityRouter.setDefaultImage(imageView, defResId);
            // On a cache miss the default image stays up while the bitmap loads.
            CacheManager.getCache().loadBitmap(url, width, height, new ImageLoadCallbacks.ImageLoadCallback() {
                @Override
                public void onImageLoaded(String loadedUrl, int w, int h, Bitmap loadedBitmap) {
                    // The result is applied only if the view still carries this URL; otherwise
                    // nothing is shown and no event is posted.
                    if (loadedUrl != null && loadedUrl.equals(imageView.getTag())) {
                        imageView.setImageBitmap(loadedBitmap);
                        imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), AppResources.anim.fade_in));
                        EventCenter.getInstance().post(EventType.LOAD_IMAGE_OVER, url);
                    }
                }
            });
            return;
        }
        // A cache hit is shown at once, without the fade-in.
        imageView.setImageBitmap(bitmap);
        EventCenter.getInstance().post(EventType.LOAD_IMAGE_OVER, url);
    }

    public static void preloadImage(String url, int width, int height) {
        if (!StringUtils.isEmpty(url)) {
            CacheManager.getCache().preload(url, width, height);
        }
    }

    /**
     * Passes straight to the cache, with no empty-URL check, unlike preloadImage and loadImage.
     */
    public static void loadImageAsync(String url, int width, int height, ImageLoadCallbacks.ImageLoadCallback callback) {
        CacheManager.getCache().loadBitmap(url, width, height, callback);
    }

    public static void displayImage(ImageView imageView, String url, int width, int height, int defResId) {
        // preloadImage is skipped for an empty URL, and loadImage then shows the default image.
        preloadImage(url, width, height);
        loadImage(imageView, url, width, height, defResId);
    }
}
