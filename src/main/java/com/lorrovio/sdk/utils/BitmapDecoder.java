/*
 * Decodes image files into bitmaps scaled down toward a requested size with a two-pass
 * BitmapFactory read: first only the bounds, then the pixels with a sample size derived from those
 * bounds. The static helpers work on their own. decodeBitmapResetting chains them on a
 * per-instance Options object. resetOptions rebuilds that object from defaultOptions before each
 * decode, and applyAlpha later reads it to decide alpha from the decoded MIME type. Because the
 * object lives in one field, each decode on an instance replaces the state the previous decode
 * left.
 */
package com.lorrovio.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class BitmapDecoder {
    /**
     * True only above API 10; it seeds inDither in the default options and makes usesArgb8888
     * false on those platforms.
     */
    private boolean ditherSupported = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
    private boolean decodePending = false;
    private Options options;
    /**
     * Template that copyOptions copies into a fresh object each time resetOptions runs; it is
     * never passed to BitmapFactory itself.
     */
    private Options defaultOptions = createDefaultOptions();

    public static int getByteSize(Bitmap bitmap) {
		if (bitmap == null) {
			throw new IllegalArgumentException("bitmap must be not null!");
		}
        // Before getByteCount is available, the size is row bytes times height, e.g. 100 rows of
        // 400 bytes gives 40000.
        return VersionUtils.isByteCountSupported() ? bitmap.getByteCount() : bitmap.getRowBytes() * bitmap.getHeight();
    }

    private Options createDefaultOptions() {
        Options options = new Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = ditherSupported;
        return options;
    }

    private void resetOptions(boolean flag) {
        // When flag is true, asks a decode still using the old options to stop before they are
        // replaced.
        if (flag && this.options != null) {
            this.options.requestCancelDecode();
        }
        this.options = copyOptions();
        this.decodePending = false;
    }

    /**
     * Returns null for a null or empty path; otherwise it returns the second decode's result,
     * which BitmapFactory gives as null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledFile(String pathName, int reqWidth, int reqHeight) {
        Bitmap bitmap;
        if (TextUtils.isEmpty(pathName)) {
            bitmap = null;
        } else {
            // First decode with inJustDecodeBounds=true to check dimensions
            final Options options = new Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapFactory.decodeFile(pathName, options);
            // The sample size must be set from the bounds before inJustDecodeBounds is cleared for
            // the pixel decode.
            options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(pathName, options);
        }
        return bitmap;
    }

    private Bitmap applyAlpha(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // setHasAlpha is used only above API 11; non-PNG decodes are marked opaque, while PNG and
        // unknown MIME types keep alpha.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            bitmap.setHasAlpha(!isNonPngMime(this.options));
        }
        return bitmap;
    }

    /**
     * Picks RGB_565 with dithering off for non-PNG images and ARGB_8888 for PNG; returns false and
     * leaves options untouched when the bounds pass reported no MIME type.
     */
    public static boolean setPreferredConfig(Options options) {
        boolean bvalid = true;
        if (!TextUtils.isEmpty(options.outMimeType)) {
            if (isNonPngMime(options)) {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = false;
            } else {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }
        } else {
            bvalid = false;
        }
        return bvalid;
    }

    public static int computeSampleSize(Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Scales only when both requested sides are positive and the image exceeds one of them,
        // using the shorter side's ratio, e.g. 4000x3000 to 800x600 rounds 3000/600 to 5.
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            // Calculate ratios of height and width to requested height and width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    public static boolean isNonPngMime(Options options) {
        String mimeType = options.outMimeType;
        // Case-insensitive suffix test: "image/jpeg" gives true, "image/PNG" false, and a null or
        // empty type false.
        return !TextUtils.isEmpty(mimeType) && !mimeType.toLowerCase(Locale.US).endsWith("png");
    }

    public static boolean applySampleSize(Options options, int reqWidth, int reqHeight) {
        // Needs a completed bounds pass (inJustDecodeBounds still set, positive outWidth and
        // outHeight) and positive requested sizes; otherwise it returns false so the caller skips
        // the pixel decode.
        if (options.inJustDecodeBounds && options.outHeight > 0 && options.outWidth > 0) {
            // Subsample only when the image is more than twice the requested width or height
            if (options.outWidth > reqWidth << 1 || options.outHeight > reqHeight << 1) {
                // E.g. 2000x1000 with 400x300 requested: 2000 exceeds 800, so inSampleSize becomes
                // max(5, 3) = 5; images within twice the request keep the sample size already in
                // options.
                options.inSampleSize = Math.max(options.outWidth / reqWidth, options.outHeight / reqHeight);
            }
            // Cleared here so the caller's next decodeFile returns pixels.
            options.inJustDecodeBounds = false;
            return true;
        }
        return false;
    }

    private Options copyOptions() {
        Options options = new Options();
        options.inDither = defaultOptions.inDither;
        options.inJustDecodeBounds = defaultOptions.inJustDecodeBounds;
        options.inPreferredConfig = defaultOptions.inPreferredConfig;
        options.inDensity = defaultOptions.inDensity;
        options.inInputShareable = defaultOptions.inInputShareable;
        options.inTempStorage = defaultOptions.inTempStorage;
        options.inTargetDensity = defaultOptions.inTargetDensity;
        options.inScreenDensity = defaultOptions.inScreenDensity;
        options.inSampleSize = defaultOptions.inSampleSize;
        options.inPurgeable = defaultOptions.inPurgeable;
        return options;
    }

    /**
     * Holds only where dithering is unsupported, so setPreferredConfig runs just on those older
     * platforms.
     */
    private boolean usesArgb8888() {
        return (options.inPreferredConfig == Bitmap.Config.ARGB_8888) && !ditherSupported;
    }

    public Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return decodeBitmapResetting(path, reqWidth, reqHeight, false);
    }

    public Bitmap decodeBitmapResetting(String path, int reqWidth, int reqHeight, boolean flag) {
        try {
            // Null results from an empty path, a non-positive size, a failed bounds pass, or an
            // OutOfMemoryError, which the catch below absorbs.
            if (!TextUtils.isEmpty(path) && reqWidth > 0 && reqHeight > 0) {
                // First decode with inJustDecodeBounds=true to check dimensions
                resetOptions(flag);
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (applySampleSize(options, reqWidth, reqHeight)) {
                    if (usesArgb8888()) {
                        setPreferredConfig(options);
                    }
                    return applyAlpha(BitmapFactory.decodeFile(path, options));
                }
            }
        } catch (OutOfMemoryError error) {
        }
        return null;
    }

}
