package com.lorrovio.sdk.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import com.lorrovio.sdk.net.HttpUtil;
import com.lorrovio.sdk.utils.BitmapDecoder;
import com.lorrovio.sdk.utils.FileUtils;
import com.lorrovio.sdk.utils.StringUtils;
import com.lorrovio.sdk.utils.hash.Hasher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image cache: downloaded files are kept under the cache directory, named after the hash of the
 * key (or of the url when there is no key), and decoded bitmaps are kept in a memory LRU sized as a
 * share of the heap. Loads run on a small pool; callbacks run on the main thread and only for a
 * bitmap that could be decoded.
 */
public class ImageLoadCallbacks {

    /**
     * Load callback. The cache calls onImageLoaded; implementations override one of the three
     * forms, the others hand on to it.
     */
    public static abstract class ImageLoadCallback {
        public void onImageLoaded(String url, int width, int height, Bitmap bitmap) {
            onBitmapLoaded(url, width, height, bitmap);
        }

        public void onBitmapLoaded(String url, int width, int height, Bitmap bitmap) {
            onLoaded(url, width, height, bitmap);
        }

        public void onLoaded(String url, int width, int height, Bitmap bitmap) {
        }
    }

    private final File dir;
    private final LruCache<String, Bitmap> memory;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoadCallbacks(File dir, int memoryBytes) {
        this.dir = dir;
        this.memory = new LruCache<String, Bitmap>(memoryBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return BitmapDecoder.getByteSize(value);
            }
        };
    }

    /**
     * @param memoryFraction share of the maximum heap used for decoded bitmaps, e.g. 0.05F
     * @param path directory of the downloaded files, created when missing
     */
    public static ImageLoadCallbacks open(float memoryFraction, String path) {
        File dir = new File(path);
        dir.mkdirs();
        int bytes = (int) (Runtime.getRuntime().maxMemory() * memoryFraction);
        return new ImageLoadCallbacks(dir, Math.max(bytes, 1));
    }

    public String getCachePath() {
        return dir.getAbsolutePath();
    }

    private String fileName(String url, String key) {
        return Hasher.hash(StringUtils.isEmpty(key) ? url : key);
    }

    private File fileOf(String url, String key) {
        return new File(dir, fileName(url, key));
    }

    private String memoryKey(String url, String key, int width, int height) {
        return fileName(url, key) + "_" + width + "x" + height;
    }

    // ---------------------------------------------------------------- synchronous lookups

    public Bitmap getMemoryBitmap(String url, String key, int width, int height) {
        if (StringUtils.isEmpty(url) && StringUtils.isEmpty(key)) {
            return null;
        }
        return memory.get(memoryKey(url, key, width, height));
    }

    public Bitmap getCachedBitmap(String url, String key, int width, int height) {
        return getMemoryBitmap(url, key, width, height);
    }

    /**
     * Decodes the downloaded file, if there is one, and keeps the bitmap in memory.
     */
    public Bitmap getDiskBitmap(String url, String key, int width, int height) {
        if (StringUtils.isEmpty(url) && StringUtils.isEmpty(key)) {
            return null;
        }
        File file = fileOf(url, key);
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapDecoder.decodeSampledFile(file.getAbsolutePath(), width, height);
        if (bitmap != null) {
            memory.put(memoryKey(url, key, width, height), bitmap);
        }
        return bitmap;
    }

    public Bitmap getLocalBitmap(String url, String key, int width, int height) {
        return getDiskBitmap(url, key, width, height);
    }

    /**
     * Memory first, then the downloaded file; never goes to the network.
     */
    public Bitmap getBitmap(String url, String key, int width, int height) {
        Bitmap bitmap = getMemoryBitmap(url, key, width, height);
        if (bitmap == null) {
            bitmap = getDiskBitmap(url, key, width, height);
        }
        return bitmap;
    }

    public Bitmap loadBitmap(String url, String key, int width, int height) {
        return getBitmap(url, key, width, height);
    }

    // ---------------------------------------------------------------- asynchronous loads

    /**
     * Returns the bitmap at once when it is in memory (the callback still follows on the main
     * thread); otherwise returns null and loads it from the file or the network.
     */
    public Bitmap loadBitmap(final String url, final int width, final int height, final ImageLoadCallback callback) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        final Bitmap cached = getMemoryBitmap(url, null, width, height);
        if (cached != null) {
            deliver(callback, url, width, height, cached);
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, url, width, height, fetch(url, width, height));
            }
        });
        return null;
    }

    public void loadImage(String url, int width, int height, ImageLoadCallback callback) {
        loadBitmap(url, width, height, callback);
    }

    public void loadAsync(String url, int width, int height, ImageLoadCallback callback) {
        loadBitmap(url, width, height, callback);
    }

    public void preload(String url, int width, int height) {
        loadBitmap(url, width, height, null);
    }

    private void deliver(final ImageLoadCallback callback, final String url, final int width, final int height, final Bitmap bitmap) {
        if (callback == null || bitmap == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onImageLoaded(url, width, height, bitmap);
            }
        });
    }

    /**
     * Runs on a pool thread: downloads the file when missing, then decodes it.
     */
    private Bitmap fetch(String url, int width, int height) {
        File file = fileOf(url, null);
        synchronized (file.getAbsolutePath().intern()) {
            if (!file.isFile() && !download(url, file)) {
                return null;
            }
        }
        return getDiskBitmap(url, null, width, height);
    }

    private boolean download(String url, File file) {
        HttpUtil.HttpResult result = HttpUtil.getQuery(url, null, null);
        if (result == null) {
            return false;
        }
        if (result.getStatusCode() != 200) {
            result.disconnect();
            return false;
        }
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        InputStream in = result.getStream();
        OutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            out = null;
            return tmp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---------------------------------------------------------------- housekeeping

    /**
     * Drops the decoded bitmaps; the downloaded files stay.
     */
    public void clear() {
        memory.evictAll();
    }

    public void removeOlderThan(long millis) {
        FileUtils.deleteFilesOlderThan(dir, millis);
    }

    /**
     * Deletes the oldest files until the directory holds at most maxBytes.
     */
    public void trimToSize(long maxBytes) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= maxBytes) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }
}
