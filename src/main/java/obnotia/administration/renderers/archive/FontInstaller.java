/*
 * Restores keyed font data and registers embedded fonts with AWT and the PDF exporter's lookup
 * maps. Each decoding method reads its whole input into memory and builds a 16-byte key from
 * hexadecimal text. It then XORs the first 32 data bytes with that key taken in reverse order and
 * leaves the remaining bytes unchanged. installEmbeddedFont writes the result to a temporary file,
 * creates a TrueType font from it, wraps it as EmbeddedFont and records both file and font under a
 * lowercase family-plus-style key. readAll and replaceAllOccurrences are shared helpers.
 */
package obnotia.administration.renderers.archive;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Locale;

import obnotia.administration.renderers.pdfexport.PDFExportSystem;

public class FontInstaller {


  /**
   * Copies the stream in 1024-byte chunks until read returns -1, and leaves the stream open for
   * the caller to close.
   */
  public static byte[] readAll(InputStream fis) throws FileNotFoundException, IOException {

    ByteArrayOutputStream fos = new ByteArrayOutputStream();
    int bytesRead;
    byte[] bytes = new byte[1024];
    while ((bytesRead = fis.read(bytes, 0, bytes.length)) != -1) {
      fos.write(bytes, 0, bytesRead);
    }
    fos.flush();
    return fos.toByteArray();
  }

  public static byte[] readFileBytes(String fileName) throws FileNotFoundException, IOException {

    // try-with-resources closes the file even when reading fails.
    try (FileInputStream fis = new FileInputStream(fileName)) {
      return readAll(fis);
    }
  }

  /**
   * Shared across calls and changed only by installEmbeddedFont, so each install gets a different
   * temp file prefix.
   */
  static int fileCounter = 0;

  /**
   * decodes the font data with the given key, writes it to a temporary
   * file and registers the resulting font
   */
  public static void installEmbeddedFont(InputStream ifs,
                                         String key, String fullName, String family
  )
      throws FileNotFoundException, IOException {


    key = replaceAllOccurrences(key, "", "");
    key = replaceAllOccurrences(key, "", "");
    key = replaceAllOccurrences(key, "", "");
    byte[] fbuf = readAll(ifs);
    // The key needs at least 32 hex digits: fewer throw StringIndexOutOfBoundsException, and
    // non-hex pairs throw NumberFormatException. Example: "0aff..." gives keybuf[0] = 0x0a and
    // keybuf[1] = (byte) 0xff, which is -1.
    byte[] keybuf = new byte[16];
    for (int i = 0; i < keybuf.length; i++) {
      keybuf[i] = (byte) Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
    }
    // Byte i is XORed with keybuf[15 - i % 16]: byte 0 uses keybuf[15], byte 15 uses keybuf[0],
    // and byte 16 uses keybuf[15] again. Data shorter than 32 bytes throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < 32; i++) {
      fbuf[i] ^= keybuf[keybuf.length - i % keybuf.length - 1];
    }


    fileCounter++;
    // The file is removed only at JVM exit, because the PDF mapping below keeps pointing at it.
    File tempFil = Files.createTempFile("" + (decodeString("")) + (fileCounter), "" + decodeString("")).toFile();
    tempFil.deleteOnExit();
    // The stream is closed before the file is reopened, so createFont reads the complete data.
    OutputStream fos = new FileOutputStream(tempFil);
    fos.write(fbuf, 0, fbuf.length);
    fos.flush();
    fos.close();
    try (InputStream fontIn = new FileInputStream(tempFil)) {
      Font baseFont = Font.createFont(Font.TRUETYPE_FONT, fontIn);
      Font awtFont = new EmbeddedFont(baseFont, family, fullName);
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      ge.registerFont(awtFont);
      // Names are lowercased with Locale.US so the map keys do not depend on the default locale.
      String familyName = awtFont.getFamily(Locale.US).toLowerCase();
      String fontName = awtFont.getFontName(Locale.US).toLowerCase();
      // One name check sets the style suffix and another appends to it; if neither matches, a
      // default suffix is used.
      String type = "";
      if (fontName.indexOf(decodeString("")) != -1) type = decodeString("");


      if (fontName.indexOf(decodeString("")) != -1 || fontName.indexOf(decodeString("")) != -1)
        type += decodeString("");
      if (type.equals("")) type = decodeString("");
      // Both maps share the same key, with spaces turned into hyphens, so the file and the font
      // stay paired. Example: family "open sans" with suffix "x" gives "open-sansx".
      PDFExportSystem.fontNamesToFilesMapping.put((familyName + "" + type).replace(' ', '-'), tempFil);
      PDFExportSystem.fontNamesToFontMapping.put((familyName + "" + type).replace(' ', '-'), awtFont);
    } catch (FontFormatException e) {
      // FontFormatException is rethrown as IOException so callers handle a single exception type.
      throw new IOException(e);
    }
  }

  /**
   * decrypts an input stream and outputs it to the given output stream
   */
  public static void decryptStreamTo(InputStream ifs, OutputStream ofs,
                                     String key
  )
      throws FileNotFoundException, IOException {


    key = replaceAllOccurrences(key, "", "");
    key = replaceAllOccurrences(key, "", "");
    key = replaceAllOccurrences(key, "", "");
    // Same decoding as installEmbeddedFont. The input stream is left open, but ofs is flushed and
    // closed here, so the caller cannot write to it afterwards.
    byte[] fbuf = readAll(ifs);
    byte[] keybuf = new byte[16];
    for (int i = 0; i < keybuf.length; i++) {
      keybuf[i] = (byte) Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
    }
    for (int i = 0; i < 32; i++) {
      fbuf[i] ^= keybuf[keybuf.length - i % keybuf.length - 1];
    }


    ofs.write(fbuf, 0, fbuf.length);
    ofs.flush();
    ofs.close();
  }

  /**
   * decrypts a file and outputs it to the given output stream
   */
  public static void decryptFileTo(String filePath, OutputStream ofs,
                                   String key
  )
      throws FileNotFoundException, IOException {


    key = replaceAllOccurrences(key, "", "");
    key = replaceAllOccurrences(key, "", "");
    key = replaceAllOccurrences(key, "", "");
    // The file is read and closed by readFileBytes before decoding; ofs is closed at the end.
    byte[] fbuf = readFileBytes(filePath);
    byte[] keybuf = new byte[16];
    for (int i = 0; i < keybuf.length; i++) {
      keybuf[i] = (byte) Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
    }
    for (int i = 0; i < 32; i++) {
      fbuf[i] ^= keybuf[keybuf.length - i % keybuf.length - 1];
    }


    ofs.write(fbuf, 0, fbuf.length);
    ofs.flush();
    ofs.close();
  }

  public static void main(String[] args) {
  }

  public static String replaceAllOccurrences(String originalString, String findStr, String replaceString) {


    // An empty search string would match at every index and never end the loop, so it returns
    // early.
    if (findStr.equals(replaceString)) return originalString;
    if (findStr.equals("")) return originalString;
    int i = 0;
    String s = originalString;

    while (i != -1) {
      // Tries the exact form, then the lowercase form, then the uppercase form from position i;
      // other mixed-case forms are not matched.
      int j = s.indexOf(findStr, i);
      if (j == -1) j = s.indexOf(findStr.toLowerCase(), i);
      if (j == -1) j = s.indexOf(findStr.toUpperCase(), i);
      if (j == -1) {
        i = -1;
        continue;
      }

      String res = s.substring(0, j);
      String res2 = s.substring(j + findStr.length());
      s = res + replaceString + res2;
      // Scanning resumes after the inserted text, so a replacement that contains findStr is not
      // scanned again. Example: "aXb" with find "x" and replace "yy" matches the uppercase form at
      // 1, giving "ayyb", and then stops.
      i = res.length() + replaceString.length();
    }
    return s;
  }

  // XOR-decodes an encoded string constant
  private static String decodeString(String in) {
    char arout[] = in.toCharArray();
    boolean skip = true;
    int i = 0;
    do {
      if (skip) {
        if (i >= arout.length) {
          return new String(arout);
        }
        skip = false;
        continue;
      }
      char[] array = arout;
      do {
        // Same per-character XOR walk as in ConfigFile, with its own five-step cycle of values
        // chosen by index modulo 5.
        array[i] ^= (i % 5) == 0 ? 0x69 :
                (i % 5) == 1 ? 0x67 :
                        (i % 5) == 2 ? 0x33 :
                                (i % 5) == 3 ? 0x3a : 0xe;
        i++;
        if (arout.length != 0) {
          skip = true;
          break;
        }
        array = arout;
      } while (true);
    } while (true);
  }


}
