/*
 * Renders an object or applet element of a Swing HTML document as an image. The constructor picks
 * one image, either from the element's source resolved against the document base or from a bundled
 * classpath resource chosen by tag or class id, wraps it in an ImageIcon and reads the width and
 * height attributes. paint then draws the background and border, the image centred inside the
 * insets (or an icon plus the text view as a fallback), and selection handles when selected. It
 * works on inherited state such as shapeBounds, viewBounds, the insets and
 * specifiedWidth/specifiedHeight, and it restores the clip it changed.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * The Class ObjectImageView.
 */
public class ObjectImageView extends BaseObjectView {
  
  /** The image icon. */
  ImageIcon imageIcon;
  
  /** The image. */
  Image image;

  /**
   * Instantiates a new object image view.
   * 
   * @param element
   *            the element
   * 
   */
  public ObjectImageView(final Element element) {
    super(element);
    try {
      // A non-null result means the element named a source that formed a valid URL against the
      // document base; that wins over every resource fallback below.
      URL resolvedUrl = getResolvedUrl();
      if (resolvedUrl != null) {
        this.image = loadImage(getResolvedUrl());
      } else if (getElement().getAttributes().getAttribute(
          StyleConstants.NameAttribute).equals(HTML.Tag.APPLET)) {
        // Applet elements without a resolvable source get a fixed bundled resource instead.
        image = loadImageResource(decodeString(
            ""));
      } else if (getClassId() != null
          && getClassId()
              .equalsIgnoreCase(decodeString(""))
              ) {
        // Class ids compare case-insensitively, and a null class id skips both of these branches.
        image = loadImageResource(decodeString(""));
      } else if (getClassId() != null && getClassId().equalsIgnoreCase(decodeString(""))
          ) {
        image = loadImageResource(decodeString(""));
      } else {
        // Any element not matched above still gets a default resource, so image is null only when
        // that load fails.
        this.image = loadImageResource(decodeString(""));
      }
      // imageIcon stays null when no image loaded, which paint relies on to choose its last
      // branch.
      imageIcon = image == null ? null : new ImageIcon(image);
      updateProperties();
      specifiedWidth = getSizeAttribute(HTML.Attribute.WIDTH, -1);
      specifiedHeight = getSizeAttribute(HTML.Attribute.HEIGHT, -1);
    } catch (Throwable e) {
    }
  }

  /**
   * Gets the class id.
   * 
   * @return the class id
   */
  public String getClassId() {
    // Returns the attribute's string form, or null when the element has no class id.
    Object classId = getElement().getAttributes().getAttribute(
        HTML.Attribute.CLASSID);
    if (classId == null) {
      return null;
    }
    return this.getElement().getAttributes()
        .getAttribute(HTML.Attribute.CLASSID).toString();
  }

  /**
   * Gets the resolved url.
   * 
   * @return the resolved url
   */
  public URL getResolvedUrl() {
    String htmlSrc = (String) getElement().getAttributes().getAttribute(
        decodeString(""));
    if (htmlSrc == null) {
      return null;
    }
    URL ret = null;
    // A relative source is joined to the base's directory, while an absolute source ignores the
    // base; a null base or unparsable source gives MalformedURLException and thus null.
    HTMLDocument doc = (HTMLDocument) getDocument();
    URL base = doc.getBase();
    try {
      ret = new URL(base, htmlSrc);
    } catch (MalformedURLException e) {
      ret = null;
    }
    return ret;
  }

  /**
   * Load image.
   * 
   * @param src
   *            the src
   * 
   * @return the image
   */
  private Image loadImage(final URL src) {
    Image image = null;
    if (src != null) {
      java.awt.Toolkit toolkit = Toolkit.getDefaultToolkit();
      // Toolkit.getImage returns at once and loads lazily, so width and height may still be
      // unknown here.
      image = toolkit.getImage(src);
      // Setting the image on an ImageIcon waits for loading to finish, so synchronous views have
      // real dimensions before layout.
      if (image != null && loadsSynchronously()) {
        // ImageIcon waits for the image to load.
        javax.swing.ImageIcon icon = new javax.swing.ImageIcon();
        icon.setImage(image);
      }
    }
    return image;
  }

  /**
   * Gets the image.
   * 
   * @return the image
   */
  public Image getImage() {
    return image;
  }

  /**
   * Gets the icon.
   * 
   * @return the icon
   */
  public Icon getIcon() {
    return imageIcon;
  }

  /**
   * Load image resource.
   * 
   * @param name
   *            the name
   * 
   * @return the image
   */
  private Image loadImageResource(final String name) {
    // The name resolves relative to this class's package unless it starts with a slash;
    // try-with-resources closes the stream on every path.
    try (InputStream in = getClass().getResourceAsStream(name)) {
      // A missing resource is reported on standard error and yields a null image rather than an
      // exception.
      if (in == null) {
        System.err.println(decodeString(
            ""));
        return null;
      }
      byte buf[] = in.readAllBytes();
      // createImage decodes the raw bytes, so the resource must be in a format the toolkit can
      // read.
      return java.awt.Toolkit.getDefaultToolkit()
          .createImage(buf);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.text.View#paint(java.awt.Graphics, java.awt.Shape)
   */
  public void paint(final Graphics graphics, final Shape shape) {
    if (shape == null) {
      return;
    }
    if (graphics == null) {
      return;
    }

    Rectangle rect = null;
    // Kept so the finally block can put back the caller's clip even if painting throws.
    Rectangle savedClip = graphics.getClipBounds();

    // The allocation is recorded in shapeBounds before any painting happens.
    shapeBounds.x = ((Rectangle) shape)
        .x;
    shapeBounds.y = ((Rectangle) shape)
        .y;
    shapeBounds.width = ((Rectangle) shape)
        .width;
    shapeBounds.height = ((Rectangle) shape)
        .height;

    try {
      syncState();
      if (shape instanceof Rectangle) {
        rect = (Rectangle) shape;
      } else {
        rect = shape.getBounds();
      }
      Image image = getImage();
      Rectangle clip = graphics.getClipBounds();

      viewBounds.setBounds(rect);
      paintBackground(graphics, shape);
      paintBorder(graphics, rect);

      // Clips to the inner area: rect (0,0,100,50) with insets of 5 gives a clip of (5,5,90,40).
      if (clip != null) {
        graphics.clipRect(rect.x + leftInset, rect.y + topInset,
            rect.width - leftInset - rightInset, rect.height - topInset - bottomInset);
      }

      if (null != image && isImageLoaded(image)) {
        int width = image.getWidth(imageObserver);
        int height = image.getHeight(imageObserver);
        // The centre uses the full rect width: rect.x 0, leftInset 5, width 100, image width 40
        // gives x = 0+5+50-20 = 35.
        graphics.drawImage(image,
            ((rect.x + leftInset) + (rect.width / 2)) - (width / 2),
            ((rect.y + topInset) + (rect.height / 2)) - (height / 2),
            width, height, imageObserver);
      } else if (null != image) {
        // Reached only while the image is still loading, so the placeholder icon is shown.
        Icon icon = image == null ? getIcon() : getPlaceholderIcon();
        if (null != icon) {
          icon.paintIcon(getContainer(), graphics, rect.x + leftInset,
              rect.y + topInset);
        }
      } else {
        Icon icon = getIcon();
        if (icon != null) {
          icon.paintIcon(getContainer(), graphics, rect.x + leftInset,
              rect.y + topInset);
        }
        View v = getTextView();
        // The text view sits 38 pixels right of the icon and is painted when the width flag is
        // clear or the specified width exceeds 38.
        if (v != null && ((stateFlags & WIDTH_FLAG) == 0 || specifiedWidth > 38)) {
          v.paint(graphics, new Rectangle(rect.x + leftInset + 38, rect.y
              + topInset, rect.width - leftInset - rightInset - 38,
              rect.height - topInset - bottomInset));
        }
      }

      if (clip != null) {
        // The outer clip comes back before selection drawing so the handles may extend past the
        // insets.
        graphics.setClip(clip.x, clip.y, clip.width, clip.height);
      }
      if (isSelected()) {
        // XOR with white means drawing the same marks twice erases them.
        graphics.setXORMode(Color.white);
        rect = (Rectangle) shape;
        graphics.setColor(Color.black);
        // The outline lies one pixel outside rect; the eight 6x6 squares after it mark the corners
        // and edge midpoints.
        graphics.drawRect(rect.x - 1, rect.y - 1, rect.width + 1,
            rect.height + 1);
        graphics.fillRect(rect.x + (rect.width / 2) - 3, rect.y
            + rect.height - 6, 6, 6);
        graphics.fillRect(rect.x + rect.width - 6, rect.y
            + (rect.height / 2) - 3, 6, 6);
        graphics.fillRect(rect.x + rect.width - 6, rect.y
            + rect.height - 6, 6, 6);
        graphics.fillRect(rect.x - 1, rect.y + (rect.height / 2) - 3,
            6, 6);
        graphics.fillRect(rect.x + (rect.width / 2) - 3, rect.y - 1,
            6, 6);
        graphics.fillRect(rect.x + rect.width - 6, rect.y - 1, 6, 6);
        graphics.fillRect(rect.x - 1, rect.y - 1, 6, 6);
        graphics.fillRect(rect.x - 1, rect.y + rect.height - 6, 6, 6);
        graphics.setPaintMode();
      }

    } catch (Exception ex) {
    } finally {
      // restore the clip
      if (savedClip != null) {
        graphics.setClip(savedClip.x, savedClip.y, savedClip.width, savedClip.height);
      }
    }

  }

  /**
   * Gets the size attribute.
   * 
   * @param key
   *            the key
   * @param deflt
   *            the deflt
   * 
   * @return the size attribute
   */
  int getSizeAttribute(final HTML.Attribute key, final int deflt) {
    AttributeSet attr = getElement().getAttributes();
    boolean isDefined = attr.isDefined(key);
    int result = deflt;
    if (isDefined) {
      String val = attr.getAttribute(key).toString();
      try {
        // This branch scales the number by the container size when the element has a parent.
        if (val != null && val.endsWith("") && getParent() != null) {
          /* Get the parent resolution */

          int resolution = -1;

          if (key == HTML.Attribute.WIDTH) {
            if (getContainer() == null) {
              return Integer.parseInt(val
                  .substring(0, val.length() - 1))
                  * resolution / 100;
            }

            resolution = getContainer().getWidth();

            // The last character is dropped and the number is scaled by container width: "50%"
            // with width 800 gives 50*800/100 = 400.
            return Integer.parseInt(val.substring(0, val.length() - 1))
                * resolution / 100;
          } else if (key == HTML.Attribute.HEIGHT) {

            if (getContainer() != null) {
              // Height uses the container height when a container exists.
              resolution = getContainer().getHeight();
            }
          }

          return Integer.parseInt(val.substring(0, val.length() - 1))
              * resolution / 100;
        }
      } catch (Exception ex) {
        // After a failure here, control falls through to the plain integer parse below.
        ex.printStackTrace();
      }

      if (val == null) {
        result = deflt;
      } else {
        try {
          // Negative values clamp to 0, and text that is not a whole number, such as "12px",
          // yields deflt.
          result = Math.max(0, Integer.parseInt(val));
        } catch (NumberFormatException x) {
          result = deflt;
        }
      }
    }

    return result;
  }

  /**
   * Updates the properties and re-reads the width and height attributes.
   */
  protected void updateProperties() {
    super.updateProperties();
    // Sizes are read again after the superclass refresh so attribute changes reach layout.
    specifiedWidth = getSizeAttribute(HTML.Attribute.WIDTH, -1);
    specifiedHeight = getSizeAttribute(HTML.Attribute.HEIGHT, -1);
  }

  /** Decodes an encoded string constant with a repeating five-value XOR key. */
  private static String decodeString(final String argument) {
    char[] values = argument.toCharArray();
    final int sourceLength = values.length;
    int i = 0;
    while (i < sourceLength) {
      // Each character is XORed with one of five keys chosen by index mod 5; the length stays the
      // same and applying it twice gives back the input.
      values[i] ^= (i % 5 == 0) ? 0x0022 : ((i % 5 == 1) ? 0x0072
          : (i % 5 == 2) ? 0x0056 : (i % 5 == 3) ? 0x0055 : 0x0025);
      i++;
    }
    return new String(values);
  }
}
