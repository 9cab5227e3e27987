/*
 * Writes the table rows of the rendered output into the shared RenderState, on top of
 * SpanRenderer's text handling. The constructor opens a table block when none is open; then, in
 * block mode, writeText opens one cell per item and styles it from the column vectors colors,
 * cellWidths, cellStyles and markers, all read at itemIndex. handleTag closes each item, and once
 * as many cells as there are widths have been written it closes the row and stores a copy of the
 * widths in state.table. Text that arrives outside block mode while the table block is still open
 * closes the block and calls layoutColumns. The renderer keeps little state of its own: most flags
 * live in RenderState and are shared with the handlers before and after it.
 */
package obnotia.administration.renderers.html;

import java.awt.Color;
import java.util.Dictionary;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import obnotia.administration.renderers.CssUtils;

class TableRenderer extends SpanRenderer implements RenderHandler {

    /**
     * True from the moment writeText writes a cell's opening until handleTag closes that item;
     * while it is true, writeText passes text straight to SpanRenderer.
     */
    boolean itemOpen;
    boolean listEnded;
    boolean breakPending;
    StringBuffer scratch;
    /**
     * Set by handleTag and cleared by applyTagValue, which then takes the tag's value as the
     * current level.
     */
    boolean pendingBreak;
    int depth;
    /**
     * Column of the next cell; it indexes every per-column vector in RenderState and goes back to
     * 0 when a row closes.
     */
    int itemIndex;
    StringBuffer textBuffer;
    StringBuffer bodyBuffer;
    private final RenderState state;

    public TableRenderer(RenderState renderState) {
        super(renderState);
        state = renderState;
        itemOpen = false;
        listEnded = false;
        breakPending = false;
        pendingBreak = false;
        depth = 0;
        itemIndex = 0;
        // Only a renderer that finds no block open writes the opening and clears the recorded
        // rows; renderers for later rows join the same block.
        if (!renderState.inBlock) {
            renderState.output.append(decodeString(""));
            renderState.inBlock = true;
            renderState.table.removeAllElements();
            renderState.headerOpen = false;
        }
        // headerOpen is set when a row closes, so this branch runs between consecutive rows and
        // asks for a break.
        if (renderState.headerOpen) {
            renderState.output.append(decodeString(""));
            renderState.needsBreak = true;
        }
        renderState.headerOpen = false;
        renderState.inItem = true;
        renderState.lineActive = false;
    }

    public void onPrepare() {
        // With a TableRenderer as parent and no block open, the handler stored under this key is
        // prepared once and then removed, so it cannot run a second time from here or from
        // restoreAttributes.
        if ((state.parent instanceof TableRenderer) && !state.inBlock) {
            RenderHandler handler = (RenderHandler) state.handlers.get(decodeString(""));
            if (handler != null) {
                handler.onPrepare();
                state.handlers.remove(decodeString(""));
            }
        }
        super.onPrepare();
    }

    protected void endActiveLine() {
        // The closing is written only after startParagraph or writeBlockStart has made a line
        // active, so calling this twice writes it once.
        if (!state.lineActive) {
            return;
        }
        state.output.append(decodeString(""));
        state.lineActive = false;
    }

    protected void startParagraph() {
        // In block mode nothing is written here; writeText writes each cell's paragraph style
        // through writeBlockStart instead.
        if (state.blockMode) {
            return;
        }
        state.lineActive = true;
        AttributeSet attributeset = buildParagraphAttributes();
        String alignment = "";
        // Alignment counts only when it is defined on this set itself, not resolved from a parent,
        // and only for the four named constants; any other value leaves it empty.
        if (attributeset.getAttribute(StyleConstants.Alignment) != null && attributeset.isDefined(StyleConstants.Alignment)) {
            int align = StyleConstants.getAlignment(attributeset);
            if (align == StyleConstants.ALIGN_LEFT || align == StyleConstants.ALIGN_RIGHT || align == StyleConstants.ALIGN_CENTER || align == StyleConstants.ALIGN_JUSTIFIED) {
                alignment = decodeString("");
            }
            if (!alignment.equals("")) {
                alignment = (new StringBuffer(decodeString(""))).append(alignment).append("").toString();
            }
        }
        // Each indent is scaled by 1.33 before it is written; a left indent of 30 becomes 39.9.
        float indent = (float) (StyleConstants.getLeftIndent(attributeset) * 1.3300000000000001D);
        String indents = (new StringBuffer(decodeString(""))).append(indent).append(decodeString("")).toString();
        indent = (float) (StyleConstants.getRightIndent(attributeset) * 1.3300000000000001D);
        String bothIndents = (new StringBuffer(indents)).append(decodeString("")).append(indent).append(decodeString("")).toString();
        indent = (float) (StyleConstants.getFirstLineIndent(attributeset) * 1.3300000000000001D);
        String allIndents = (new StringBuffer(bothIndents)).append(decodeString("")).append(indent).append(decodeString("")).toString();
        String extraStyle = "";
        // The extra style is added only when the first attribute is absent; when both later
        // attributes are present they are joined with a separator.
        if (attributeset.getAttribute(decodeString("")) == null) {
            if (attributeset.getAttribute(decodeString("")) != null) {
                extraStyle = (new StringBuffer(decodeString(""))).append(attributeset.getAttribute(decodeString(""))).toString();
            }
            if (attributeset.getAttribute(decodeString("")) != null) {
                if (extraStyle.equals("")) {
                    extraStyle = (new StringBuffer(decodeString(""))).append(attributeset.getAttribute(decodeString(""))).toString();
                } else {
                    extraStyle = (new StringBuffer(extraStyle)).append(decodeString("")).append(attributeset.getAttribute(decodeString(""))).toString();
                }
            }
        }
        String fontFamily = StyleConstants.getFontFamily(charAttributes);
        String font = "";
        // The family is written only when it is set on charAttributes; otherwise the font part
        // carries the size alone.
        if (charAttributes.getAttribute(StyleConstants.FontFamily) != null) {
            font = (new StringBuffer(decodeString(""))).append(fontFamily).append(decodeString("")).append(StyleConstants.getFontSize(charAttributes)).append(decodeString("")).toString();
        } else {
            font = (new StringBuffer(decodeString(""))).append(StyleConstants.getFontSize(charAttributes)).append(decodeString("")).toString();
        }
        state.output.append((new StringBuffer(decodeString(""))).append(allIndents).append(extraStyle).append(font).append(alignment).append(decodeString("")).toString());
        // lineActive was already set at the top, so the method always returns with it true.
        if (state.lineActive) {
            return;
        } else {
            state.lineActive = true;
            return;
        }
    }

    public boolean applyTagValue(String tag, int value) {
        // While skipAll is set, every value is swallowed and reported as handled.
        if (state.skipAll) {
            return true;
        }
        if (tag.equals(decodeString("")) && value == 0) {
            state.currentLevel = value;
        }
        // A value above the current level writes an opening and raises the level: level 1 with
        // value 3 gives level 3. A lower value first ends the active line, then writes a closing.
        // These checks are not exclusive, so one call can pass through several of them.
        if (tag.equals(decodeString("")) && value > state.currentLevel) {
            state.output.append(decodeString(""));
            state.currentLevel = value;
        }
        if (tag.equals(decodeString("")) && value < state.currentLevel) {
            endActiveLine();
            state.output.append(decodeString(""));
            state.currentLevel = value;
        }
        if (tag.equals(decodeString("")) && value >= 2 && !pendingBreak) {
            state.currentLevel = value;
        }
        // Value 0 inside an item returns early, which skips the branch below, so pendingBreak
        // stays set.
        if (tag.equals(decodeString("")) && value == 0 && state.inItem) {
            state.currentLevel = value;
            return super.applyTagValue(tag, value);
        }
        if (tag.equals(decodeString("")) && pendingBreak) {
            pendingBreak = false;
            state.currentLevel = value;
        }
        return super.applyTagValue(tag, value);
    }

    public boolean handleTag(String tag) {
        if (state.skipAll) {
            return true;
        }
        // Only marks the break; the tag is still checked against the cases below
        if (tag.equals(decodeString(""))) {
            pendingBreak = true;
        }
        if (tag.equals(decodeString(""))) {
            return true;
        }
        if (tag.equals(decodeString(""))) {
            breakPending = true;
            return true;
        }
        if (tag.equals(decodeString(""))) {
            state.output.append(decodeString(""));
            state.needsBreak = false;
            state.sectionOpen = true;
            return true;
        }
        if (tag.equals(decodeString(""))) {
            // The section's closing is written only if a section is open, but block mode is left
            // in every case.
            if (state.sectionOpen) {
                endActiveLine();
                state.output.append(decodeString(""));
                state.sectionOpen = false;
            }
            state.blockMode = false;
            return true;
        }
        // Ends the current item. If no cell was opened for it, a space is written so that
        // writeText opens one; every item then counts as a column, and itemIndex stays in step
        // with the widths.
        if ((tag.equals(decodeString("")) || tag.equals(decodeString(""))) && state.inItem) {
            if (!itemOpen) {
                if (!state.blockMode) {
                    handleTag(decodeString(""));
                }
                writeText(" ", buildCharAttributes());
            }
            if (state.lineActive) {
                state.output.append(decodeString(""));
                state.lineActive = false;
            }
            state.output.append(decodeString(""));
            itemOpen = false;
            // The row closes after its last cell: with 3 widths, itemIndex reaches 3 after the
            // third cell opens, so the third item's end closes the row. The clone keeps the
            // recorded widths unaffected by later changes to cellWidths.
            if (state.cellWidths.size() == itemIndex) {
                state.output.append(decodeString(""));
                state.needsBreak = false;
                state.pendingText = "";
                state.headerOpen = true;
                state.inItem = false;
                listEnded = true;
                itemIndex = 0;
                state.table.addElement(state.cellWidths.clone());
            }
            return true;
        }
        return super.handleTag(tag);
    }

    /**
     * Writes the same indents and font as startParagraph but without the extra style and with
     * alignment before font; it does not check block mode, because writeText calls it while block
     * mode is on.
     */
    void writeBlockStart() {
        AttributeSet attributeset = buildParagraphAttributes();
        String alignment = "";
        if (attributeset.getAttribute(StyleConstants.Alignment) != null && attributeset.isDefined(StyleConstants.Alignment)) {
            int align = StyleConstants.getAlignment(attributeset);
            if (align == StyleConstants.ALIGN_LEFT || align == StyleConstants.ALIGN_RIGHT || align == StyleConstants.ALIGN_CENTER || align == StyleConstants.ALIGN_JUSTIFIED) {
                alignment = decodeString("");
            }
            if (!alignment.equals("")) {
                alignment = (new StringBuffer(decodeString(""))).append(alignment).append("").toString();
            }
        }
        float indent = (float) (StyleConstants.getLeftIndent(attributeset) * 1.3300000000000001D);
        String indents = (new StringBuffer(decodeString(""))).append(indent).append(decodeString("")).toString();
        indent = (float) (StyleConstants.getRightIndent(attributeset) * 1.3300000000000001D);
        String bothIndents = (new StringBuffer(indents)).append(decodeString("")).append(indent).append(decodeString("")).toString();
        indent = (float) (StyleConstants.getFirstLineIndent(attributeset) * 1.3300000000000001D);
        String allIndents = (new StringBuffer(bothIndents)).append(decodeString("")).append(indent).append(decodeString("")).toString();
        String fontFamily = StyleConstants.getFontFamily(charAttributes);
        String font = "";
        if (charAttributes.getAttribute(StyleConstants.FontFamily) != null) {
            font = (new StringBuffer(decodeString(""))).append(fontFamily).append(decodeString("")).append(StyleConstants.getFontSize(charAttributes)).append(decodeString("")).toString();
        } else {
            font = (new StringBuffer(decodeString(""))).append(StyleConstants.getFontSize(charAttributes)).append(decodeString("")).toString();
        }
        state.output.append((new StringBuffer(decodeString(""))).append(allIndents).append(alignment).append(font).append(decodeString("")).toString());
        if (state.lineActive) {
            return;
        } else {
            state.lineActive = true;
            return;
        }
    }

    /**
     * Builds the same paragraph style as writeBlockStart but returns it instead of writing it;
     * writeText puts it inside each cell's opening.
     */
    String buildStyleString() {
        AttributeSet attributeset = buildParagraphAttributes();
        String alignment = "";
        if (attributeset.getAttribute(StyleConstants.Alignment) != null && attributeset.isDefined(StyleConstants.Alignment)) {
            int align = StyleConstants.getAlignment(attributeset);
            if (align == StyleConstants.ALIGN_LEFT || align == StyleConstants.ALIGN_RIGHT || align == StyleConstants.ALIGN_CENTER || align == StyleConstants.ALIGN_JUSTIFIED) {
                alignment = decodeString("");
            }
            if (!alignment.equals("")) {
                alignment = (new StringBuffer(decodeString(""))).append(alignment).append("").toString();
            }
        }
        float indent = (float) (StyleConstants.getLeftIndent(attributeset) * 1.3300000000000001D);
        String indents = (new StringBuffer(decodeString(""))).append(indent).append(decodeString("")).toString();
        indent = (float) (StyleConstants.getRightIndent(attributeset) * 1.3300000000000001D);
        indents = (new StringBuffer(indents)).append(decodeString("")).append(indent).append(decodeString("")).toString();
        indent = (float) (StyleConstants.getFirstLineIndent(attributeset) * 1.3300000000000001D);
        indents = (new StringBuffer(indents)).append(decodeString("")).append(indent).append(decodeString("")).toString();
        String fontFamily = StyleConstants.getFontFamily(charAttributes);
        String font = "";
        if (charAttributes.getAttribute(StyleConstants.FontFamily) != null) {
            font = (new StringBuffer(decodeString(""))).append(fontFamily).append(decodeString("")).append(StyleConstants.getFontSize(charAttributes)).append(decodeString("")).toString();
        } else {
            font = (new StringBuffer(decodeString(""))).append(StyleConstants.getFontSize(charAttributes)).append(decodeString("")).toString();
        }
        return (new StringBuffer(decodeString(""))).append(indents).append(alignment).append(font).append("").toString();
    }

    public void writeText(String text, AttributeSet attributeset) {
        // Outside block mode an open table block is closed first, ending the active line and
        // laying out the columns, before the text is written.
        if (!state.blockMode) {
            if (state.inBlock) {
                endActiveLine();
                state.output.append(decodeString(""));
                state.inBlock = false;
                layoutColumns();
            }
            super.writeText(text, buildCharAttributes());
        } else if (itemOpen || !state.inItem || !state.blockMode) {
            super.writeText(text, buildCharAttributes());
        } else {
            String background = "";
            String width = "";
            // Each part of the cell's style comes from its column's entry; a missing or wrongly
            // typed entry leaves that part empty. With itemIndex 2 and only two colors, the cell
            // gets no background.
            if (state.colors != null && state.colors.size() > itemIndex && (state.colors.elementAt(itemIndex) instanceof Color)) {
                background = (new StringBuffer(decodeString(""))).append(CssUtils.toHex((Color) state.colors.elementAt(itemIndex))).toString();
            }
            if (state.cellWidths != null && state.cellWidths.size() > itemIndex && (state.cellWidths.elementAt(itemIndex) instanceof Integer)) {
                width = (new StringBuffer(decodeString(""))).append(((Integer) state.cellWidths.elementAt(itemIndex)).intValue()).toString();
            }
            String cellStyle = "";
            if (state.cellStyles != null && state.cellStyles.size() > itemIndex) {
                cellStyle = (String) state.cellStyles.elementAt(itemIndex);
                if (cellStyle != null && cellStyle.equals("")) {
                    cellStyle = decodeString("");
                }
            }
            String marker = "";
            if (state.markers != null && state.markers.size() > itemIndex) {
                marker = (String) state.markers.elementAt(itemIndex);
                if (marker != null && marker.equals("")) {
                    marker = "";
                }
            }
            String scale = "";
            // The scale is written only when it is positive.
            if (state.indentScale > 0.0F) {
                scale = (new StringBuffer(decodeString(""))).append(state.indentScale).append(decodeString("")).toString();
            }
            String style = buildStyleString();
            // The opening carries the row number (the count of rows recorded so far in
            // state.table) and the column index, followed by the style parts.
            state.output.append((new StringBuffer(decodeString(""))).append(state.table.size()).append("").append(itemIndex).append(decodeString("")).append(background).append(width).append(scale).append(cellStyle).append(marker).append(style).append(decodeString("")).toString());
            itemOpen = true;
            itemIndex++;
            // Blank text only opens the cell; the paragraph style and the text are written with
            // the next non-blank text.
            if (text.trim().equals("")) {
                return;
            } else {
                writeBlockStart();
                super.writeText(text, buildCharAttributes());
                return;
            }
        }
    }

    public void lineBreak() {
        super.lineBreak();
    }

    public void restoreAttributes(Dictionary dictionary) {
        // Same preparation as in onPrepare, done here before the closed attributes are restored.
        if ((state.parent instanceof TableRenderer) && !state.inBlock) {
            RenderHandler handler = (RenderHandler) state.handlers.get(decodeString(""));
            if (handler != null) {
                handler.onPrepare();
                state.handlers.remove(decodeString(""));
            }
        }
        super.restoreAttributes(dictionary);
    }

    // XOR-decodes an encoded string literal with a repeating five-character key
    private static String decodeString(String s) {
        char[] ac = s.toCharArray();
        int i = 0;
        while (i < ac.length) {
            ac[i] = (char) (ac[i] ^ "\b\fvC;".charAt(i % 5));
            i++;
        }
        return new String(ac);
    }
}
