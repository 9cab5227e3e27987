package obnotia.administration.renderers.archive;

class CharacterStyle {

  boolean bold;
  boolean italic;
  boolean underline;
  boolean strikethrough;
  boolean justified;
  boolean visible;
  String fontName;
  String colorName;
  int size;
  int indent;
  int spacing;
  String alignment;
  String prefix;
  String pendingStyle;
  String pendingStyleSuffix;
  boolean firstRow;
  private final DomHtmlWriter sheet;

  CharacterStyle(DomHtmlWriter sheet) {
    this.sheet = sheet;
    bold = false;
    italic = false;
    underline = false;
    strikethrough = false;
    justified = false;
    visible = false;
    fontName = "";
    colorName = "";
    size = 0;
    indent = 0;
    spacing = 0;
    alignment = "";
    prefix = "";
    pendingStyle = "";
    pendingStyleSuffix = "";
    firstRow = false;
  }
}
