/*
 * Shared machinery for frame-by-frame sprite animations drawn on a BaseSurfaceView: it finds a
 * folder of numbered PNG frames, decodes and caches them by path, and keeps the position, size and
 * frame counters that subclasses advance. A caller runs prepare to measure the surface, then start
 * to check the folder and set folderPath, then draw repeatedly. Each subclass's draw takes a
 * bitmap from nextFrame, builds a Rect from posX and posY, and asks frameListener for the next
 * frame through scheduleFrame. The drawn left edge is the surface width minus posX.
 */
package com.quaberia.weibo.activity.animation.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.quaberia.weibo.activity.animation.BaseSurfaceView;
import com.quaberia.weibo.activity.animation.DrawThread;
import com.quaberia.weibo.activity.animation.DrawThread.AnimationItem;
import com.quaberia.weibo.activity.animation.bean.ZuoJia;
import com.quaberia.weibo.activity.animation.bean.ZuoJia.EffectItem;
import com.lorrovio.sdk.utils.JsonUtils;
import com.lorrovio.sdk.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFrameAnimation implements FrameDrawer {
    protected Context context;
    protected BaseSurfaceView surfaceView;
    protected DrawThread frameListener;
    /**
     * posX counts from the right edge: subclasses draw at left = surface width - posX, so a larger
     * posX puts the image further left; posY is the top edge.
     */
    protected int posX, posY;
    protected int startX, startY;
    protected int minX, maxY;
    protected int frameTotal = 0;
    protected int viewWidth, viewHeight;
    protected int frameWidth, frameHeight;
    protected int frameDelay;
    /**
     * 1-based number of the last frame file fetched; 0 means none yet.
     */
    protected int frameIndex = 0;
    /**
     * Set by start; frame files are read as folderPath/1.png, folderPath/2.png and so on.
     */
    protected String folderPath = "";
    protected ZuoJia config;
    protected int repeatCount;
    protected Class<ZuoJia> configClass = ZuoJia.class;
    protected Paint paint;
    /**
     * Successful decodes are kept here under their full path so later passes reuse them; a failed
     * decode is not stored and is tried again on the next fetch.
     */
    protected Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public BaseFrameAnimation(Context context, Paint paint, View surface, DrawThread listener) {
        this.context = context;
        this.paint = paint;
        this.surfaceView = (BaseSurfaceView) surface;
        this.frameListener = listener;
    }

    // Horizontally mirror a bitmap
    public Bitmap flipHorizontal(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        Matrix mtx = new Matrix();
        // A scale of -1 on x mirrors the image left to right.
        mtx.postScale(-1, 1);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        // The mirrored copy is redrawn into a new ARGB_8888 bitmap of the source size, so the
        // result has that config whatever the source used.
        canvas.drawBitmap(flipped, new Rect(0, 0, flipped.getWidth(), flipped.getHeight()),
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        return dest;
    }

    protected Bitmap scaleBitmap(Bitmap src, float x, float y) {
        Matrix matrix = new Matrix();
        matrix.postScale(x, y);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    protected Bitmap loadScaled(String path, float x, float y) {
        return decodeScaled(path, x, y);
    }

    /**
     * Any exception from frameListener is printed and absorbed, so it does not reach the calling
     * draw method.
     */
    protected void scheduleFrame(int delay) {
        try {
            frameListener.delay(delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the config stored as folder/last-segment.txt, so /data/car becomes /data/car/car.txt.
     * The loop stops at the first item with status > 0 and effects > 0. If no item has positive
     * effects, the result is the effects value of the last item with status > 0. It is 0 when
     * there is no such item, when the code is not above 0, or when any exception occurs.
     */
    public static int readEffects(Context context, String filePath) {
        int effects = 0;
        try {
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            filePath = filePath + "/" + fileName + ".txt";
            File file = new File(filePath);
            InputStream reader = new FileInputStream(file);
            String json = StringUtils.readStream(reader);
            if (json != null) {
                ZuoJia config = JsonUtils.fromJson(json, ZuoJia.class);
                if (config != null && config.getCode() > 0 && config.getDataList() != null) {
                    List<EffectItem> datas = config.getDataList();
                    if (datas != null && datas.size() > 0) {
                        for (EffectItem item : datas) {
                            if (item != null && item.getStatus() > 0) {
                                effects = item.getEffects();
                                if (effects > 0) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return effects;
    }

    /**
     * Returns false only when no surface was given. The surface size is read here, and a view that
     * has not been laid out reports 0. A 1080x1920 surface gives startY 384, posY 384 and posX 0.
     * Subclasses call this first, then set their own frameTotal and start positions.
     */
    public boolean prepare() {
        if (surfaceView == null) return false;
        frameIndex = 0;
        startX = surfaceView.getWidth();
        startY = surfaceView.getHeight() / 5;
        minX = 0;
        maxY = surfaceView.getHeight();
        posX = 0;
        posY = startY;
        viewWidth = surfaceView.getWidth();
        viewHeight = surfaceView.getHeight();
        return true;
    }

    /**
     * A "gift" folder counts only .png files and that count becomes frameTotal. Other types count
     * every entry and leave frameTotal to the subclass's prepare. A "mountMall" item also needs
     * loadConfig to succeed. item.type must be non-null because equals is called on it. On success
     * frameIndex is rewound and folderPath becomes the key.
     */
    public boolean start(AnimationItem item) {
        if (item.type.equals("gift")) {
            frameTotal = countPngs(item.key);
            if (frameTotal <= 0) {
                frameIndex = 0;
                return false;
            }
        } else {
            if (countFrames(item.key) <= 0) {
                frameIndex = 0;
                return false;
            }
        }

        if (item.type.equals("mountMall") && !loadConfig(item.key)) {
            return false;
        }
        frameIndex = 0;
        folderPath = item.key;
        return true;
    }

    /**
     * Same file naming as readEffects. config is assigned even when this returns false. True
     * only when an item with status > 0 has effects > 0, which is stored in repeatCount.
     */
    public boolean loadConfig(String filePath) {
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        filePath = filePath + "/" + fileName + ".txt";
        // openStream gives null when the file cannot be opened, which falls through to false.
        InputStream reader = openStream(filePath);
        if (reader != null) {
            String json = StringUtils.readStream(reader);
            if (json != null) {
                config = JsonUtils.fromJson(json, configClass);
                if (config != null && config.getCode() > 0 && config.getDataList() != null) {
                    List<EffectItem> datas = config.getDataList();
                    if (datas != null && datas.size() > 0) {
                        for (EffectItem item : datas) {
                            if (item != null && item.getStatus() > 0) {
                                // If the loop ends without returning, repeatCount keeps the last
                                // value read, which may be 0 or negative.
                                repeatCount = item.getEffects();
                                if (repeatCount > 0) return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Advances frameIndex and wraps past frameTotal to 1, so frameTotal 3 reads 1.png, 2.png,
     * 3.png, 1.png. On a failed load frameWidth and frameHeight keep their old values and null is
     * returned; subclass draw methods then return false.
     */
    protected Bitmap nextFrame() {
        frameIndex++;
        if (frameIndex > frameTotal) frameIndex = 1;
        String path = folderPath + "/" + frameIndex + ".png";
        Bitmap src = bitmapCache.get(path);
        if (src == null) {
            src = loadBitmap(path);
            if (src != null) bitmapCache.put(path, src);
        }
        if (src == null) return null;
        frameWidth = src.getWidth();
        frameHeight = src.getHeight();
        return src;
    }

    /**
     * Returns a copy scaled by x and y, so 0.8 turns 200x300 into 160x240. If decodeFile yields
     * null, getWidth throws, the catch absorbs it and null is returned.
     */
    protected Bitmap decodeScaled(String path, float x, float y) {
        Bitmap src = null;
        try {
            src = BitmapFactory.decodeFile(path);
            Matrix matrix = new Matrix();
            matrix.postScale(x, y);
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }

    protected InputStream openStream(String path) {
        return openFile(path);
    }

    protected int countFrames(String path) {
        return countFiles(path);
    }

    protected Bitmap loadBitmap(String path) {
        return decodeBitmap(path);
    }

    /**
     * A missing or unreadable file throws FileNotFoundException, an IOException, so the caller
     * gets null instead of an exception.
     */
    protected InputStream openFile(String path) {
        InputStream is = null;
        try {
            File file = new File(path);
            is = new FileInputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return is;
    }

    /**
     * Counts every entry, including subfolders and non-image files such as the .txt config. Gives
     * 0 when listFiles returns null because the path is not a readable directory.
     */
    protected int countFiles(String folderPath) {
        int count = 0;
        try {
            File file = new File(folderPath);
            File[] files = file.listFiles();
            if (files != null) {
                return files.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts names ending in .png in any letter case; gives 0 when the folder cannot be listed or
     * listing throws.
     */
    protected int countPngs(String folderPath) {
        int count = 0;
        try {
            File file = new File(folderPath);
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    String name = null;
                    if (f != null)
                        name = f.getName();
                    if (name != null && name.length() > 0 && name.toLowerCase().endsWith(".png"))
                        count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    /**
     * Returns null for a missing or undecodable file; nextFrame then leaves that path out of
     * bitmapCache.
     */
    protected Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
