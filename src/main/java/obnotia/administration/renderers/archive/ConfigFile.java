/*
 * Holds one loaded document configuration: a table of named values, two ordered lists of settings,
 * section, tag and attribute tables, scale factors, and a text buffer with an optional appended
 * tail. The File, URL and URL-string constructors first create empty tables, then pass this
 * instance to ZipDocumentLoader and ConfigParser, which work on those shared fields. The lookup
 * methods scan a settings list for a setting named by a decoded constant. They return either its
 * raw value or that value wrapped with a scale and the separator. getContent joins the main text
 * and any appended text.
 */
package obnotia.administration.renderers.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class ConfigFile {

  Hashtable namedValues;

  /**
   * items is scanned by the primary lookups and lines by the alternate ones; both hold
   * ConfigSetting objects, cast as they are read.
   */
  Vector items;
  Vector lines;
  Hashtable sections;
  public String title = null;
  public String separator;
  /**
   * A primaryScale above zero makes resolveValue and findFirstValue wrap the matched value with
   * it; secondaryScale does the same for resolveAltValue.
   */
  public float primaryScale;
  public float secondaryScale;
  public float tertiaryScale;
  public float quaternaryScale;
  public float quinaryScale;
  public float senaryScale;
  public float septenaryScale;
  public float octonaryScale;
  /**
   * When true, resolveValue and resolveAltValue return a fixed decoded string instead of null if
   * no setting matches.
   */
  public boolean defaultEnabled = false;
  String defaultStyleValue;
  Vector entries = new Vector();
  Vector overrideEntries = new Vector();
  boolean markerSeen = false;
  Hashtable tagMap;
  Hashtable attributeMap;
  String content;
  String appendedContent;
  public static boolean disabled = false;

  /**
   * Returns the first match in list order, skipping settings with a null name so equals is never
   * called on null. Example: with primaryScale 2.0 the result holds "2.0", the separator and the
   * value between decoded pieces; with primaryScale 0 only the raw value comes back.
   */
  public String resolveValue() {
    for (int i = 0; i < items.size(); i++) {
      ConfigSetting setting = (ConfigSetting) items.elementAt(i);
      if (setting.name == null) continue;
      if (!setting.name.equals("" + (decodeString("")))) continue;
      if (primaryScale > 0) {
        return "" + decodeString("") + (primaryScale) + decodeString("") + (separator) + "" + decodeString("") +
                (setting.value) + decodeString("");
      }
      return setting.value;
    }
    if (defaultEnabled) {
      return "" + decodeString("");
    }
    return null;
  }

  /**
   * Same search as resolveValue, but it runs over lines and the wrapping is gated by
   * secondaryScale.
   */
  public String resolveAltValue() {
    for (int i = 0; i < lines.size(); i++) {
      ConfigSetting setting = (ConfigSetting) lines.elementAt(i);
      if (setting.name == null) continue;
      if (!setting.name.equals("" + (decodeString("")))) continue;
      if (secondaryScale > 0) {
        return "" + decodeString("") + (secondaryScale) + decodeString("") + (separator) + "" + decodeString("") +
                (setting.value) + decodeString("");
      }
      return setting.value;
    }
    if (defaultEnabled) {
      return "" + decodeString("");
    }
    return null;
  }

  /**
   * Like resolveValue without the defaultEnabled fallback, so a failed search always gives null.
   */
  public String findFirstValue() {
    for (int i = 0; i < items.size(); i++) {
      ConfigSetting setting = (ConfigSetting) items.elementAt(i);
      if (setting.name == null) continue;
      if (!setting.name.equals("" + (decodeString("")))) continue;
      if (primaryScale > 0) {
        return "" + decodeString("") + (primaryScale) + decodeString("") + (separator) + "" + decodeString("") +
                (setting.value) + decodeString("");
      }
      return setting.value;
    }
    return null;
  }

  /**
   * Unlike resolveAltValue, this wraps a match even when secondaryScale is zero or negative; a
   * zero scale appears as "0.0" in the result.
   */
  public String findFirstAltValue() {
    for (int i = 0; i < lines.size(); i++) {
      ConfigSetting setting = (ConfigSetting) lines.elementAt(i);
      if (setting.name == null) continue;
      if (setting.name.equals("" + (decodeString("")))) {
        return "" + decodeString("") + (secondaryScale) + decodeString("") + (separator) + "" + decodeString("") +
                (setting.value) + decodeString("");
      }
    }
    return null;
  }

  public Hashtable getNamedValues() {
    return namedValues;
  }

  public Hashtable getSections() {
    return sections;
  }

  public Hashtable getTagMap() {
    return tagMap;
  }

  public Hashtable getAttributeMap() {
    return attributeMap;
  }

  /**
   * The tables are created before the loaders run because both loaders receive this instance. The
   * zip loader runs before the parser on the same file, and no finish call follows, unlike the URL
   * constructors.
   */
  public ConfigFile(File f) {
    namedValues = new Hashtable();
    items = new Vector();
    lines = new Vector();
    sections = new Hashtable();
    separator = decodeString("");
    tagMap = new Hashtable();
    attributeMap = new Hashtable();
    content = "";
    new ZipDocumentLoader(this).loadFromFile(f);
    new ConfigParser(this).parseFile(f);
  }

  /**
   * Builds only empty tables; the setting argument is not read and nothing is loaded, which is
   * what ProxyConfigFile relies on through super.
   */
  public ConfigFile(ConfigSetting cs) {
    namedValues = new Hashtable();
    items = new Vector();
    lines = new Vector();
    sections = new Hashtable();
    separator = decodeString("");
    tagMap = new Hashtable();
    attributeMap = new Hashtable();
    content = "";
  }

  public ConfigFile(URL url) {
    namedValues = new Hashtable();
    items = new Vector();
    lines = new Vector();
    sections = new Hashtable();
    separator = decodeString("");
    tagMap = new Hashtable();
    attributeMap = new Hashtable();
    content = "";
    new ZipDocumentLoader(this).loadFromUrl(url);
    ConfigParser parser = new ConfigParser(this);
    parser.parseUrl(url);
    // finish is called only after parseUrl has read the whole URL.
    parser.finish();
  }

  public ConfigFile(String url, String outputFileName) {
    namedValues = new Hashtable();
    items = new Vector();
    lines = new Vector();
    sections = new Hashtable();
    separator = decodeString("");
    tagMap = new Hashtable();
    attributeMap = new Hashtable();
    content = "";
    new ZipDocumentLoader(this).loadFromUrlString(url);
    ConfigParser parser = new ConfigParser(this);
    // The same string goes to both the loader and parseString.
    parser.parseString(url);
    parser.finish();
    // Writes content rather than getContent, so appended text is left out, and encodes with the
    // platform default charset. Any failure is printed and swallowed, so the object is still
    // built.
    try (FileOutputStream fout = new FileOutputStream(outputFileName)) {
      fout.write(content.getBytes());
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getContent() {
    // With nothing appended, content comes back unchanged; otherwise a decoded separator goes
    // between the two parts.
    if (appendedContent == null) return content;
    return content + decodeString("") + appendedContent;
  }

  public void appendContent(String content) {
    // Appended pieces are joined with no separator: appending "a" and then "b" leaves "ab".
    if (appendedContent == null) appendedContent = content;
    else appendedContent += content;
  }

  public static void main(String[] args) {
  }

  // XOR-decodes an encoded string constant
  private static String decodeString(String in) {
    char arout[] = in.toCharArray();
    boolean skip = true;
    int i = 0;
    // Each outer pass either checks for the end or, through the inner loop, XORs exactly one
    // character and advances the index, so every character is changed once.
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
        array[i] ^= (i % 5) == 0 ? 0x6a :
                (i % 5) == 1 ? 0x5e :
                        (i % 5) == 3 ? 0x7a : 0xe;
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
