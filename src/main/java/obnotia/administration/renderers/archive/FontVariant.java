package obnotia.administration.renderers.archive;

import java.util.Hashtable;

/**
 * Mutable font entry holding family, style, file and source names, null at first, plus an
 * attribute table and its owning ConfigFile.
 */
public class FontVariant {

  String family;
  Hashtable attributes;
  String style;
  String file;
  String source;

  private final ConfigFile sheet;

  public FontVariant(ConfigFile sheet) {
    this.sheet = sheet;
    family = null;
    attributes = new Hashtable();
    style = null;
    file = null;
    source = null;
  }

}
