/*
 * Byte output stream that returns its internal buffer without copying; only the first size() bytes
 * hold data.
 */
package com.lorrovio.sdk.io;

import java.io.ByteArrayOutputStream;

public class ExposedByteStream extends ByteArrayOutputStream {

    public ExposedByteStream() {
    }

    public ExposedByteStream(int size) {
        super(size);
    }

    public byte[] getBuffer() {
        return buf;
    }
}
