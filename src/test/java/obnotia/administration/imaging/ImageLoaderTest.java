/*
 * Writes 30 by 20 indexed images as PNG and as GIF into a temporary folder and loads each back
 * through ImageLoader by file URL, checking the size. It also expects no image from bytes that are
 * not a picture, and none from a file that does not exist.
 */
package obnotia.administration.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageLoaderTest {

    @TempDir
    File dir;

    @Test
    void pngAndGifAreDecodedAndOtherBytesGiveNoImage() throws Throwable {
        for (String format : new String[] {"png", "gif"}) {
            File file = new File(dir, "a." + format);
            ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_BYTE_INDEXED), format, file);
            Image image = ImageLoader.loadImage(file.toURI().toURL());
            // The format is passed as the failure message, so a failing check names the format it
            // failed for.
            assertEquals(30, image.getWidth(null), format);
            assertEquals(20, image.getHeight(null), format);
        }
        assertNull(ImageLoader.decodeImage("not an image".getBytes()));
        assertNull(ImageLoader.loadImage(new File(dir, "missing.png").toURI().toURL()));
    }
}
