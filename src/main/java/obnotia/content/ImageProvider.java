/*
 * Supplies an image through the same signature ContentHolder declares.
 */
package obnotia.content;

import java.awt.Image;

public interface ImageProvider {
  public Image getImage();
}
