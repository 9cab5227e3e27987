package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for the JAI decoder of the same name: decodes the first image of
 * a stream with the javax.imageio reader of a format.
 */
public class ImageDecoder {

    private final String name;
    private final SeekableStream src;

    ImageDecoder(String name, SeekableStream src) {
        this.name = name;
        this.src = src;
    }

    public RenderedImage decodeAsRenderedImage() throws IOException {
        src.seek(0);
        ImageReader reader = ImageIO.getImageReadersByFormatName(name).next();
        try (ImageInputStream in = ImageIO.createImageInputStream(src)) {
            reader.setInput(in);
            return reader.read(0);
        } finally {
            reader.dispose();
        }
    }
}
