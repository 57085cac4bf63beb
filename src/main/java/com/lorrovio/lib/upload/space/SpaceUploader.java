package com.lorrovio.lib.upload.space;

import com.lorrovio.lib.upyun.UpyunClient;

import java.io.File;
import java.io.IOException;

/**
 * Uploads a file into one storage space (bucket) with a signature handed out by the server.
 */
public class SpaceUploader extends UpyunClient {

    public SpaceUploader(String bucket) {
        super(bucket);
    }

    /**
     * Returns the file's MD5 on success, null on failure.
     */
    public String upload(String path, File file, String host, String date, String authorization) throws IOException {
        return uploadFile(path, file, host, date, authorization);
    }
}
