/*
 * Stand-in for the app's backend: the files under /files that the seed names but nobody uploaded,
 * made from the store. A picture (.png/.jpg) is a square in a colour taken from its path. The
 * effect package of a gift or mount with an animate_timestamp (files/gift/<id>, files/mount/<id>)
 * is a zip of frames 1.png..5.png; a mount's also holds <id>.txt with its effect settings. The
 * published app (files/app/<version code>.apk) is such a zip too, its .txt naming the version.
 */
package com.lorrovio.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class EffectFiles {
    private static final int FRAMES = 5;

    private EffectFiles() {
    }

    /** The file at path (e.g. "files/gift/3"), or null when the store knows no such file. */
    static byte[] make(Store s, String path) {
        String[] parts = path.split("/");
        if (path.matches(".*\\.(png|jpg)")) {
            return picture(path.hashCode(), 64);
        }
        if (path.equals("files/app/" + s.appVersion.versionCode + ".apk")) {
            // the published app's package, a zip naming its version
            return zip(s.appVersion.versionCode, s.appVersion.versionName);
        }
        if (parts.length != 3 || !parts[2].matches("\\d+")) {
            return null;
        }
        long id = Long.parseLong(parts[2]);
        if ("gift".equals(parts[1]) && s.gifts.containsKey(id) && s.gifts.get(id).animateTimestamp != 0) {
            return zip(id, null);
        }
        if ("mount".equals(parts[1]) && s.mounts.containsKey(id) && s.mounts.get(id).animateTimestamp != 0) {
            return zip(id, "{\"code\":1,\"data\":[{\"status\":1,\"effects\":" + s.mounts.get(id).effects + "}]}");
        }
        return null;
    }

    private static byte[] zip(long id, String settings) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (int i = 1; i <= FRAMES; i++) {
                zip.putNextEntry(new ZipEntry(i + ".png"));
                zip.write(picture((int) id * 31 + i, 32 + 8 * i));
            }
            if (settings != null) {
                zip.putNextEntry(new ZipEntry(id + ".txt"));
                zip.write(settings.getBytes(StandardCharsets.UTF_8));
            }
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] picture(int seed, int size) {
        try {
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xFF000000 | (seed * 0x9E3779B1 & 0xFFFFFF), true));
            g.fillRect(0, 0, size, size);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
