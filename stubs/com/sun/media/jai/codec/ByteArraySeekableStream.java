package com.sun.media.jai.codec;

/**
 * Stand-in for the JAI codec class of the same name: a SeekableStream over
 * an array of bytes.
 */
public class ByteArraySeekableStream extends SeekableStream {

    private final byte[] data;
    private int pos;

    public ByteArraySeekableStream(byte[] data) {
        this.data = data;
    }

    public int read() {
        return pos < data.length ? data[pos++] & 0xff : -1;
    }

    public void seek(long pos) {
        this.pos = (int) Math.min(Math.max(0, pos), data.length);
    }
}
