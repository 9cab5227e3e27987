/*
 * Reads a Windows metafile with Apache POI, draws it once into a transparent ARGB image of the
 * picture's size, and returns that image encoded as PNG from memory.
 */
package obnotia.administration.renderers.graphics.convert;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.poi.hwmf.usermodel.HwmfPicture;

/** Draws a Windows metafile picture into a PNG image. */
public class PictureConverter {

    public InputStream convert(InputStream metafile) throws IOException {
        HwmfPicture picture = new HwmfPicture(metafile);
        Dimension2D size = picture.getSize();
        // Sizes are rounded up and kept at one pixel or more, because BufferedImage rejects zero;
        // a size of 10.2 by 0 gives an 11 by 1 image.
        int width = Math.max(1, (int) Math.ceil(size.getWidth()));
        int height = Math.max(1, (int) Math.ceil(size.getHeight()));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // The picture is scaled to fill the whole image.
        picture.draw(g, new Rectangle2D.Double(0, 0, width, height));
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The whole PNG is held in memory, and the caller reads it back as a stream.
        return new ByteArrayInputStream(png.toByteArray());
    }
}
