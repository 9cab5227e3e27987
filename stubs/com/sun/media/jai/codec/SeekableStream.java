package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the JAI codec stream of the same name (no registry serves JAI):
 * an input stream that can go back to a position.
 */
public abstract class SeekableStream extends InputStream {

    public abstract void seek(long pos) throws IOException;
}
