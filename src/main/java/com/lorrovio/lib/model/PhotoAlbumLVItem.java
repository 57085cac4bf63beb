package com.lorrovio.lib.model;

/**
 * A folder of photos on the device, shown as one row of the album list.
 */
public class PhotoAlbumLVItem {
    private String mPathName;
    private int mFileCount;
    private String mFirstImagePath;

    public PhotoAlbumLVItem(String pathName, int fileCount, String firstImagePath) {
        mPathName = pathName;
        mFileCount = fileCount;
        mFirstImagePath = firstImagePath;
    }

    public String getPathName() {
        return mPathName;
    }

    public int getFileCount() {
        return mFileCount;
    }

    public String getFirstImagePath() {
        return mFirstImagePath;
    }
}
