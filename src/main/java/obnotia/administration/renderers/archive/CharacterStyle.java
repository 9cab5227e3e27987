/*
 * Plain record of one cell's styling, bound to a DomHtmlWriter. It holds position flags (first or
 * last row and column, horizontal and vertical banding, justification), style and colour names,
 * row, column and row-count counters, and pending style text. The constructor resets every field
 * to false, zero or an empty string.
 */
package obnotia.administration.renderers.archive;

class CharacterStyle {

  boolean firstColumn;
  boolean noHBand;
  boolean lastColumn;
  boolean lastRow;
  boolean justified;
  boolean noVBand;
  String styleName;
  String colorName;
  int row;
  int column;
  int rowCount;
  String alignment;
  String prefix;
  String pendingStyle;
  String pendingStyleSuffix;
  boolean firstRow;
  private final DomHtmlWriter sheet;

  CharacterStyle(DomHtmlWriter sheet) {
    this.sheet = sheet;
    firstColumn = false;
    noHBand = false;
    lastColumn = false;
    lastRow = false;
    justified = false;
    noVBand = false;
    styleName = "";
    colorName = "";
    row = 0;
    column = 0;
    rowCount = 0;
    alignment = "";
    prefix = "";
    pendingStyle = "";
    pendingStyleSuffix = "";
    firstRow = false;
  }
}
