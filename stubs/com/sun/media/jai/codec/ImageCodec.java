package com.sun.media.jai.codec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for the JAI codec registry of the same name: the decoders are the
 * readers of javax.imageio.
 */
public final class ImageCodec {

    private ImageCodec() {
    }

    /** The format names of the readers that can decode the stream. */
    public static String[] getDecoderNames(SeekableStream src) throws IOException {
        src.seek(0);
        ImageInputStream in = ImageIO.createImageInputStream(src);
        List names = new ArrayList();
        for (Iterator it = ImageIO.getImageReaders(in); it.hasNext();) {
            names.add(((ImageReader) it.next()).getFormatName());
        }
        in.close();
        return (String[]) names.toArray(new String[0]);
    }

    /** A decoder of the format named, reading src; param is not used. */
    public static ImageDecoder createImageDecoder(String name, SeekableStream src, Object param) {
        return new ImageDecoder(name, src);
    }
}
