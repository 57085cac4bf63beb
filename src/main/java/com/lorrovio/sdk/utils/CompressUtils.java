/*
 * Gzips text into an in-memory stream, and decompresses a stream by peeking at its first two bytes
 * to choose gzip or otherwise an InflaterInputStream.
 */
package com.lorrovio.sdk.utils;

import com.lorrovio.sdk.io.ExposedByteStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

public class CompressUtils {

    /**
     * Gzips the UTF-8 bytes of the text.
     */
    public static ExposedByteStream compressString(String content) throws IOException {
        ExposedByteStream out = new ExposedByteStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(content.getBytes("UTF-8"));
        // Closing the gzip stream finishes it and writes the trailer, so the bytes in out are
        // complete only after this call.
        gzip.close();
        return out;
    }

    /**
     * Unpacks a gzip stream (told by its 0x1f8b header) or else a deflate stream.
     */
    public static InputStream decompress(InputStream in) throws IOException {
        BufferedInputStream buffered = new BufferedInputStream(in);
        // Marking before the two reads and resetting after them lets the chosen decompressor still
        // see the header bytes; an empty stream reads -1 twice and takes the inflater path.
        buffered.mark(2);
        int b1 = buffered.read();
        int b2 = buffered.read();
        buffered.reset();
        if (b1 == 0x1f && b2 == 0x8b) {
            return new GZIPInputStream(buffered);
        }
        return new InflaterInputStream(buffered);
    }
}
