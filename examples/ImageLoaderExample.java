import java.awt.Image;
import java.io.File;

import obnotia.administration.imaging.ImageLoader;

/**
 * A caller of imaging/ImageLoader: loads each file named on the command line
 * and prints the size of the image it decodes, or that it decoded none.
 */
public class ImageLoaderExample {

    public static void main(String[] args) throws Exception {
        for (String name : args) {
            Image image = ImageLoader.loadImage(new File(name).toURI().toURL());
            System.out.println(name + ": " + (image == null
                ? "no image" : image.getWidth(null) + "x" + image.getHeight(null)));
        }
    }
}
