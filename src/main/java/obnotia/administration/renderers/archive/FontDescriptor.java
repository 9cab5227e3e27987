/*
 * Simple holder for a font's family, style, file and source names plus an attribute table, tied to
 * a ConfigFile; the names start as null.
 */
package obnotia.administration.renderers.archive;

import java.util.Hashtable;

public class FontDescriptor {

  String family;
  Hashtable attributes;
  String style;
  String file;
  String source;

  private final ConfigFile sheet;

  public FontDescriptor(ConfigFile sheet) {
    this.sheet = sheet;
    family = null;
    attributes = new Hashtable();
    style = null;
    file = null;
    source = null;
  }

}
