package com.lorrovio.lib.cache;

import com.lorrovio.sdk.utils.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Key/value store for tokens, user info and cached server results. Every value is held in memory;
 * Serializable values are also written to one file per key under the cache directory, so they
 * survive a restart. Each entry remembers when it was saved and, when put with a lifetime, is
 * dropped once that lifetime has passed.
 */
public class DataCache {

    private static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        Object value;
        long saveTime;
        /** Lifetime in ms; 0 keeps the entry until it is removed. */
        long lifetime;

        boolean isExpired() {
            return lifetime > 0 && System.currentTimeMillis() > saveTime + lifetime;
        }
    }

    private final Map<String, Entry> entries = new HashMap<String, Entry>();
    private final File dir;

    private DataCache(File dir) {
        this.dir = dir;
    }

    /**
     * @param memoryPercent share of the heap the caller allows; values here are small model
     *            objects, so they are all kept
     * @param path directory for the persisted entries, created when missing
     */
    public static DataCache open(float memoryPercent, String path) {
        File dir = new File(path);
        dir.mkdirs();
        return new DataCache(dir);
    }

    public synchronized void put(String key, Object value) {
        put(key, value, 0L);
    }

    /**
     * @param lifetime ms after which get returns null; 0 or less keeps the value
     */
    public synchronized void put(String key, Object value, long lifetime) {
        if (value == null) {
            remove(key);
            return;
        }
        Entry entry = new Entry();
        entry.value = value;
        entry.saveTime = System.currentTimeMillis();
        entry.lifetime = Math.max(0L, lifetime);
        entries.put(key, entry);
        writeEntry(key, entry);
    }

    public void putWithExpiry(String key, Object value, long lifetime) {
        put(key, value, lifetime);
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    public synchronized Object get(String key) {
        Entry entry = getEntry(key);
        return entry == null ? null : entry.value;
    }

    public Object getValue(String key) {
        return get(key);
    }

    public Object getObject(String key) {
        return get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public boolean contains(String key) {
        return get(key) != null;
    }

    public boolean containsKey(String key) {
        return contains(key);
    }

    /**
     * Time in ms the value was saved; 0 when there is none.
     */
    public synchronized long getSaveTime(String key) {
        Entry entry = getEntry(key);
        return entry == null ? 0L : entry.saveTime;
    }

    public long getSavedTime(String key) {
        return getSaveTime(key);
    }

    public long getCacheTime(String key) {
        return getSaveTime(key);
    }

    public synchronized void remove(String key) {
        entries.remove(key);
        fileOf(key).delete();
    }

    public synchronized void clear() {
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private Entry getEntry(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = readEntry(key);
            if (entry != null) {
                entries.put(key, entry);
            }
        }
        if (entry != null && entry.isExpired()) {
            remove(key);
            return null;
        }
        return entry;
    }

    private File fileOf(String key) {
        return new File(dir, HashUtils.Digest.hash(key));
    }

    private void writeEntry(String key, Entry entry) {
        File file = fileOf(key);
        if (!(entry.value instanceof Serializable)) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            dir.mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(entry);
        } catch (Exception e) {
            // Part of the value is not serializable: it stays in memory only.
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    private Entry readEntry(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            return (Entry) in.readObject();
        } catch (Exception e) {
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(fileIn);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
