package com.lorrovio.sdk.utils;

import java.io.File;

public class FileCheckUtils {

    /**
     * A downloaded file is usable when it is a non-empty file inside the given storage directory.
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
        return file.getAbsolutePath().startsWith(dir);
    }
}
