package obnotia.administration.renderers.archive;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Writes DOM nodes as HTML text. Resources read from a zip archive are embedded in the
 * output as base 64 data.
 */
public class DomHtmlWriter implements NodeRenderer {
  Hashtable cache;

  ConfigFile context;

  /** Our output buffer */
  StringBuffer output;

  Stack nodeStack;

  boolean inTextBox;

  boolean finished;

  boolean hasSize;

  /** Base 64 alphabet */
  private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  /** The zip file to read resources from */
  ZipFile zipFile;

  /** The URL of a zip archive to read resources from */
  URL baseUrl;

  /** The stream over the archive at the base URL */
  ZipInputStream zipStream;

  /**
   * Convert a hex color value to a java.awt.Color.
   * 
   * @param value value to parse
   * 
   * @return decoded as Color, null on error
   */
  public Color parseColor(String value) {
    // Black
    if (value.equalsIgnoreCase(decryptText("")))
      return Color.black;
    if (value.startsWith(""))
      value = value.substring(1, Math.min(value.length(), 7));
    String color = decryptText("") + value;
    try {
      return Color.decode(color);
    } catch (NumberFormatException _ex) {
      // Value could not be decoded
      return null;
    }
  }

  public String appendUrlResource(String resource) {
    try {
      zipStream = new ZipInputStream(baseUrl.openConnection().getInputStream());
      ZipEntry e;
      while ((e = zipStream.getNextEntry()) != null) {
        if (!e.getName().equals(decryptText("") + resource))
          continue;
        try {
          // Get input stream
          InputStream is = zipStream;
          ByteArrayOutputStream bs = new ByteArrayOutputStream();
          byte[] b = new byte[1000];
          while (true) {
            int i = is.available();
            if (i == 0)
              break;
            int count;
            if (i >= b.length)
              count = is.read(b, 0, b.length);
            else
              count = is.read(b, 0, i);
            // A zip stream reports data available until the end of the entry is read
            if (count < 0)
              break;
            bs.write(b, 0, count);
          }
          bs.flush();
          String type = decryptText("");
          output.append(decryptText("") + type + base64Encode(bs.toByteArray()) + "");
        } catch (Throwable _ex1) {
          _ex1.printStackTrace();
        }
        break;
      }
    } catch (Throwable _ex2) {
      _ex2.printStackTrace();
    }
    return "";
  }

  public String appendZipResource(String resource) {
    ZipEntry e = zipFile.getEntry(decryptText("") + resource);
    if (e != null)
      try {
        // Get input stream
        InputStream is = zipFile.getInputStream(e);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        byte b[] = new byte[1000];
        for (boolean more = true; more;) {
          int i = is.available();
          int count;
          if (i >= b.length)
            count = is.read(b, 0, b.length);
          else {
            // Last chunk: read what remains and stop
            count = i;
            is.read(b, 0, count);
            more = false;
          }
          bs.write(b, 0, count);
        }
        bs.flush();
        is.close();
        String type = decryptText("");
        if (resource.toString().toLowerCase().endsWith(decryptText("")))
          type = decryptText("");
        else if (resource.toString().toLowerCase().endsWith(decryptText("")))
          type = decryptText("");
        else if (resource.toString().toLowerCase().endsWith(decryptText("")))
          type = decryptText("");
        else if (resource.toString().toLowerCase().endsWith(decryptText("")))
          type = decryptText("");
        output.append(decryptText("") + type + base64Encode(bs.toByteArray()) + "");
        return "";
      } catch (Throwable _ex) {
        // The resource is skipped on any error
      }
    return "";
  }

  /**
   * Apply a fixed series of case-insensitive replacements to the text.
   * 
   * @param text to be normalized
   */
  public static String normalizeText(String text) {
    text = replaceIgnoreCase(text, "", decryptText(""));
    text = replaceIgnoreCase(text, "", decryptText(""));
    text = replaceIgnoreCase(text, "", decryptText(""));
    text = replaceIgnoreCase(text, decryptText(""), decryptText(""));

    return text;
  }

  /**
   * Return a string with all occurrences of a substring replaced by another string,
   * matching the search value as given, in lower case or in upper case.
   * 
   * @param text to be scanned
   * @param search value to replace
   * @param replace with this value
   * @return text with matched string replaced
   */
  public static String replaceIgnoreCase(String text, String search, String replace) {
    // Equal values or an empty search mean no replacement
    if (search.equals(replace) || search.equals(""))
      return text;
    int start = 0;
    String result = text;
    while (start != -1) {
      // First attempt as given; if that fails, try all lower case, then all upper case
      int i = result.indexOf(search, start);
      if (i == -1)
        i = result.indexOf(search.toLowerCase(), start);
      if (i == -1)
        i = result.indexOf(search.toUpperCase(), start);
      if (i != -1) {
        // Insert the replace value
        String before = result.substring(0, i);
        result = before + replace + result.substring(i + search.length());
        start = before.length() + replace.length();
      } else
        start = -1;
    }

    return result;
  }

  /**
   * Convert bytes to base 64 text, padded with equal signs.
   * 
   * @param data of bytes to convert to base 64 text
   * @return string of base 64 encode characters
   */
  public static String base64Encode(byte[] data) {
    int length = data.length;
    char[] out = new char[(length + 2) / 3 * 4];

    int j = 0;
    for (int i = 0; i < length;) {
      // Read up to three bytes, using zero for missing ones
      byte v0 = data[i++];
      int v1 = i < length ? (int) data[i++] : 0;
      int v2 = i < length ? (int) data[i++] : 0;

      out[j++] = alphabet[v0 >> 2 & 63];
      out[j++] = alphabet[(v0 << 4 | (v1 & 0xff) >> 4) & 63];
      out[j++] = alphabet[(v1 << 2 | (v2 & 0xff) >> 6) & 63];
      out[j++] = alphabet[v2 & 63];
    }

    // Replace the characters of missing bytes with padding (equal sign)
    switch (length % 3) {
    case 1:
      // Last group contains only one byte
      out[--j] = '=';
    // No break statement by design!
    case 2:
      // Last group contains only two bytes
      out[--j] = '=';
      break;
    default:
      break;
    }

    return new String(out);
  }

  /**
   * Set the zip resource file.
   * 
   * @param f zip file to set
   */
  public void setZipFile(ZipFile f) {
    zipFile = f;
  }

  /**
   * Set the base URL for resources.
   * 
   * @param url location of a zip archive with resources
   */
  public void setUrl(URL url) {
    baseUrl = url;
  }

  /**
   * Build a size string from the size attributes of the node.
   * 
   * @param node element to read the attributes from
   * @return formatted size, empty if the node has no size attribute
   */
  public String convertSize(Node node) {
    String size = "";
    Node w = node.getAttributes().getNamedItem(decryptText(""));
    if (w == null)
      return size;
    try {
      w = node.getAttributes().getNamedItem(decryptText(""));
    } catch (Throwable _ex) {
      return size;
    }

    try {
      int value;
      if (w != null) {
        if (node.getAttributes().getNamedItem(decryptText("")).getNodeValue().equals(decryptText(""))) {
          if (node.getAttributes().getNamedItem(decryptText("")).getNodeValue().endsWith("")) {
            size += " " + node.getAttributes().getNamedItem(decryptText("")).getNodeValue();
            return size;
          }
          value = (int) Float.parseFloat(node.getAttributes().getNamedItem(decryptText("")).getNodeValue());
          size += " " + (value / 50.0F) + "";
          return size;
        }
        w = node.getAttributes().getNamedItem(decryptText(""));
      } else
        w = node.getAttributes().getNamedItem(decryptText(""));
      value = (int) Float.parseFloat(w.getNodeValue());
      float width = value;

      if (width == 0.0F) {
        Node unit = node.getAttributes().getNamedItem(decryptText(""));
        if (unit != null) {
          unit = node.getAttributes().getNamedItem(decryptText(""));
          if (unit.getNodeValue().equals(decryptText(""))) {
            size += decryptText("");
            return size;
          }
        }
        size += " " + width + decryptText("");
        return size;
      }
      size += " " + (float) Math.round(width / 20.0F) + decryptText("");
    } catch (Throwable _ex) {
      // Unparseable sizes are left out
    }

    return size;
  }

  /**
   * Build a length string from the attributes of the node. The numeric value is
   * divided by eight and kept between 0 and 10.
   * 
   * @param node element to read the attributes from
   * @return formatted length
   */
  public String convertLength(Node node) {
    String size = "";

    Node w = node.getAttributes().getNamedItem(decryptText(""));
    attributes: {
      if (w != null) {
        w = node.getAttributes().getNamedItem(decryptText(""));
        if (w.getNodeValue().equals(decryptText(""))) {
          size += decryptText("");
          w = node.getAttributes().getNamedItem(decryptText(""));
          break attributes;
        }
        w = node.getAttributes().getNamedItem(decryptText(""));
      } else
        w = node.getAttributes().getNamedItem(decryptText(""));
      if (w != null) {
        w = node.getAttributes().getNamedItem(decryptText(""));
        if (w.getNodeValue().equals(decryptText(""))) {
          size += decryptText("");
          w = node.getAttributes().getNamedItem(decryptText(""));
          break attributes;
        }
        w = node.getAttributes().getNamedItem(decryptText(""));
      } else
        w = node.getAttributes().getNamedItem(decryptText(""));
      if (w != null) {
        w = node.getAttributes().getNamedItem(decryptText(""));
        if (w.getNodeValue().equals(decryptText(""))) {
          size += decryptText("");
          w = node.getAttributes().getNamedItem(decryptText(""));
          break attributes;
        }
        w = node.getAttributes().getNamedItem(decryptText(""));
      } else
        w = node.getAttributes().getNamedItem(decryptText(""));
      if (w != null) {
        w = node.getAttributes().getNamedItem(decryptText(""));
        if (w.getNodeValue().equals(decryptText(""))) {
          size += decryptText("");
          w = node.getAttributes().getNamedItem(decryptText(""));
          break attributes;
        }
        w = node.getAttributes().getNamedItem(decryptText(""));
      } else
        w = node.getAttributes().getNamedItem(decryptText(""));
      if (w != null) {
        w = node.getAttributes().getNamedItem(decryptText(""));
        if (w.getNodeValue().equals(decryptText(""))) {
          size += decryptText("");
          w = node.getAttributes().getNamedItem(decryptText(""));
          break attributes;
        }
        w = node.getAttributes().getNamedItem(decryptText(""));
      } else
        w = node.getAttributes().getNamedItem(decryptText(""));
      if (w != null) {
        w = node.getAttributes().getNamedItem(decryptText(""));
        if (w.getNodeValue().equals(decryptText("")))
          size += decryptText("");
        w = node.getAttributes().getNamedItem(decryptText(""));
      } else
        w = node.getAttributes().getNamedItem(decryptText(""));
    }

    if (w != null)
      try {
        float indent = Float.parseFloat(node.getAttributes().getNamedItem(decryptText("")).getNodeValue());

        if (indent == 0.0F)
          size += " " + indent + decryptText("");
        else {
          indent /= 8.0F;
          if (indent < 0.0F)
            indent = 0.0F;
          if (indent > 10.0F)
            indent = 10.0F;
          size += " " + indent + decryptText("");
        }
      } catch (Throwable _ex) {
        // Unparseable lengths are left out
      }

    w = node.getAttributes().getNamedItem(decryptText(""));
    if (w == null)
      return size;
    w = node.getAttributes().getNamedItem(decryptText(""));
    if (w.getNodeValue().equals(decryptText(""))) {
      size += decryptText("");
      return size;
    }
    size += decryptText("") + node.getAttributes().getNamedItem(decryptText("")).getNodeValue();

    return size;
  }

  /**
   * Returns false only for a node of the checked name whose text data is empty, true
   * otherwise.
   */
  public boolean isEmptyText(Node item) {
    if (item.getNodeName().equals(decryptText(""))) {
      if (((Text) item).getData().equals(""))
        return false;
    }

    return true;
  }

  /** Symbols for one and for five at each decimal place, indexed by [place][variation] */
  static final char nameTable[][] = { { 'I', 'V' }, { 'X', 'L' }, { 'C', 'D' }, { 'M', ' ' } };

  /**
   * Convert the number to Roman-numeral style.
   * 
   * @param n nonnegative number to convert
   * 
   * @return Roman representation
   */
  public static String toRoman(int n) {
    return toRomanPart(0, n);
  }

  /**
   * Convert the number starting at the given decimal place.
   * 
   * @param place decimal place of the lowest digit
   * @param n number to convert
   * 
   * @return resulting string
   */
  public static String toRomanPart(int place, int n) {
    if (n >= 10)
      return toRomanPart(place + 1, n / 10) + toRomanDigit(place, n % 10);

    return toRomanDigit(place, n);
  }

  /**
   * Convert a single digit at the given decimal place, using the symbols of
   * nameTable.
   * 
   * @param place decimal place of the digit
   * @param n single digit of place
   * 
   * @return resulting string
   */
  public static String toRomanDigit(int place, int n) {
    String result = "";

    // Nine is one before the one of the next place
    if (n == 9) {
      result += nameTable[place][0];
      result += nameTable[place + 1][0];

      return result;
    }
    // Four is one before the five
    if (n == 4) {
      result += nameTable[place][0];
      result += nameTable[place][1];

      return result;
    }
    if (n >= 5) {
      result += nameTable[place][1];
      n -= 5; // only need to add this many ones
    }

    for (int i = 0; i < n; i++)
      result += nameTable[place][0];

    return result;
  }

  private static String decryptText(String ct) {
    char[] clearText = ct.toCharArray();
    int length = clearText.length;
    int i = 0;
    while (i < length) {
      int n;
      switch (i % 5) {
      case 0:
        n = 93;
        break;
      case 1:
        n = 107;
        break;
      case 2:
        n = 4;
        break;
      case 3:
        n = 60;
        break;
      default:
        n = 68;
        break;
      }
      clearText[i] = (char) (clearText[i] ^ n);
      i++;
    }
    return new String(clearText);
  }
}
