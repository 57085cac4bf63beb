/*
 * Checks a downloaded zip against a storage directory and, when it passes, replaces the zip file
 * with a directory at the same path that holds its entries. isValid runs the cheap checks first
 * (empty arguments, a missing or zero-length file, a path outside the directory) and calls unpack
 * only when all of them pass, so the file is left untouched on any of those failures.
 */
package com.lorrovio.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileCheckUtils {

    /**
     * A downloaded effect package is usable when it is a non-empty zip inside the given storage
     * directory; it is then unpacked into a folder of the same name (the frames and settings the
     * effects read).
     */
    public static boolean isValid(String filePath, String storageDir) {
        if (StringUtils.isEmpty(filePath) || StringUtils.isEmpty(storageDir)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        String dir = new File(storageDir).getAbsolutePath();
        return file.getAbsolutePath().startsWith(dir) && unpack(file);
    }

    private static boolean unpack(File file) {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(file));
            try {
                byte[] buffer = new byte[4096];
                // The whole archive is read into memory before anything is written, because the
                // zip file itself is deleted to make room for the directory.
                for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        bytes.write(buffer, 0, n);
                    }
                    // Only the last component of each entry name is kept, so folders inside the
                    // zip are flattened; two entries with the same file name keep the later one's
                    // bytes at the first one's position.
                    String name = new File(entry.getName()).getName();
                    if (!entry.isDirectory() && name.length() > 0) {
                        entries.put(name, bytes.toByteArray());
                    }
                }
            } finally {
                in.close();
            }
            if (entries.isEmpty() || !file.delete() || !file.mkdirs()) {
                return false;
            }
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                OutputStream out = new FileOutputStream(new File(file, entry.getKey()));
                try {
                    out.write(entry.getValue());
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
