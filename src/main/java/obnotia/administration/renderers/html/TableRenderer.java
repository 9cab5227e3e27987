package obnotia.administration.renderers.html;

import java.awt.Color;
import java.util.Dictionary;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import obnotia.administration.renderers.CssUtils;

class ParagraphRenderer2 extends SpanRenderer implements RenderHandler {

    boolean itemOpen;
    boolean listEnded;
    boolean breakPending;
    StringBuffer scratch;
    boolean pendingBreak;
    int depth;
    int itemIndex;
    StringBuffer textBuffer;
    StringBuffer bodyBuffer;
    private final RenderState context;

    public ParagraphRenderer2(RenderState renderState) {
        super(renderState);
        context = renderState;
        itemOpen = false;
        listEnded = false;
        breakPending = false;
        pendingBreak = false;
        depth = 0;
        itemIndex = 0;
        if (!renderState.inBlock) {
            renderState.output.append(decodeString(""));
            renderState.inBlock = true;
            renderState.table.removeAllElements();
            renderState.headerOpen = false;
        }
        if (renderState.headerOpen) {
            renderState.output.append(decodeString(""));
            renderState.needsBreak = true;
        }
        renderState.headerOpen = false;
        renderState.inItem = true;
        renderState.lineActive = false;
    }

    public void onPrepare() {
        if ((context.parent instanceof ParagraphRenderer2) && !context.inBlock) {
            RenderHandler hr = (RenderHandler) context.handlers.get(decodeString(""));
            if (hr != null) {
                hr.onPrepare();
                context.handlers.remove(decodeString(""));
            }
        }
        super.onPrepare();
    }

    protected void endParagraph2() {
        if (!context.lineActive) {
            return;
        }
        context.output.append(decodeString(""));
        context.lineActive = false;
    }

    protected void startParagraph() {
        if (context.blockMode) {
            return;
        }
        context.lineActive = true;
        AttributeSet attributeset = buildParagraphAttributes();
        String s = "";
        if (attributeset.getAttribute(StyleConstants.Alignment) != null && attributeset.isDefined(StyleConstants.Alignment)) {
            int i = StyleConstants.getAlignment(attributeset);
            if (i == 0 || i == 2 || i == 1 || i == 3) {
                s = decodeString("");
            }
            if (!s.equals("")) {
                s = (new StringBuffer(decodeString(""))).append(s).append("").toString();
            }
        }
        float f = (float) (StyleConstants.getLeftIndent(attributeset) * 1.3300000000000001D);
        String s1 = (new StringBuffer(decodeString(""))).append(f).append(decodeString("")).toString();
        f = (float) (StyleConstants.getRightIndent(attributeset) * 1.3300000000000001D);
        String s2 = (new StringBuffer(s1)).append(decodeString("")).append(f).append(decodeString("")).toString();
        f = (float) (StyleConstants.getFirstLineIndent(attributeset) * 1.3300000000000001D);
        String s3 = (new StringBuffer(s2)).append(decodeString("")).append(f).append(decodeString("")).toString();
        String s4 = "";
        if (attributeset.getAttribute(decodeString("")) == null) {
            if (attributeset.getAttribute(decodeString("")) != null) {
                s4 = (new StringBuffer(decodeString(""))).append(attributeset.getAttribute(decodeString(""))).toString();
            }
            if (attributeset.getAttribute(decodeString("")) != null) {
                if (s4.equals("")) {
                    s4 = (new StringBuffer(decodeString(""))).append(attributeset.getAttribute(decodeString(""))).toString();
                } else {
                    s4 = (new StringBuffer(s4)).append(decodeString("")).append(attributeset.getAttribute(decodeString(""))).toString();
                }
            }
        }
        String obj = StyleConstants.getFontFamily(charAttributes);
        String s5 = "";
        if (charAttributes.getAttribute(StyleConstants.FontFamily) != null) {
            s5 = (new StringBuffer(decodeString(""))).append(obj).append(decodeString("")).append(StyleConstants.getFontSize(charAttributes)).append(decodeString("")).toString();
        } else {
            s5 = (new StringBuffer(decodeString(""))).append(StyleConstants.getFontSize(charAttributes)).append(decodeString("")).toString();
        }
        context.output.append((new StringBuffer(decodeString(""))).append(s3).append(s4).append(s5).append(s).append(decodeString("")).toString());
        if (context.lineActive) {
            return;
        } else {
            context.lineActive = true;
            return;
        }
    }

    public boolean applyTagValue(String s, int i) {
        if (context.skipAll) {
            return true;
        }
        if (s.equals(decodeString("")) && i == 0) {
            context.currentLevel = i;
        }
        if (s.equals(decodeString("")) && i > context.currentLevel) {
            context.output.append(decodeString(""));
            context.currentLevel = i;
        }
        if (s.equals(decodeString("")) && i < context.currentLevel) {
            endParagraph2();
            context.output.append(decodeString(""));
            context.currentLevel = i;
        }
        if (s.equals(decodeString("")) && i >= 2 && !pendingBreak) {
            context.currentLevel = i;
        }
        if (s.equals(decodeString("")) && i == 0 && context.inItem) {
            context.currentLevel = i;
            return super.applyTagValue(s, i);
        }
        if (s.equals(decodeString("")) && pendingBreak) {
            pendingBreak = false;
            context.currentLevel = i;
        }
        return super.applyTagValue(s, i);
    }

    public boolean handleTag(String s) {
        if (context.skipAll) {
            return true;
        }
        // Only marks the break; the tag is still checked against the cases below
        if (s.equals(decodeString(""))) {
            pendingBreak = true;
        }
        if (s.equals(decodeString(""))) {
            return true;
        }
        if (s.equals(decodeString(""))) {
            breakPending = true;
            return true;
        }
        if (s.equals(decodeString(""))) {
            context.output.append(decodeString(""));
            context.needsBreak = false;
            context.sectionOpen = true;
            return true;
        }
        if (s.equals(decodeString(""))) {
            if (context.sectionOpen) {
                endParagraph2();
                context.output.append(decodeString(""));
                context.sectionOpen = false;
            }
            context.blockMode = false;
            return true;
        }
        if ((s.equals(decodeString("")) || s.equals(decodeString(""))) && context.inItem) {
            if (!itemOpen) {
                if (!context.blockMode) {
                    handleTag(decodeString(""));
                }
                writeText(" ", buildCharAttributes());
            }
            if (context.lineActive) {
                context.output.append(decodeString(""));
                context.lineActive = false;
            }
            context.output.append(decodeString(""));
            itemOpen = false;
            if (context.levels.size() == itemIndex) {
                context.output.append(decodeString(""));
                context.needsBreak = false;
                context.pendingText = "";
                context.headerOpen = true;
                context.inItem = false;
                listEnded = true;
                itemIndex = 0;
                context.table.addElement(context.levels.clone());
            }
            return true;
        }
        return super.handleTag(s);
    }

    void writeBlockStart() {
        AttributeSet attributeset = buildParagraphAttributes();
        String s = "";
        if (attributeset.getAttribute(StyleConstants.Alignment) != null && attributeset.isDefined(StyleConstants.Alignment)) {
            int i = StyleConstants.getAlignment(attributeset);
            if (i == 0 || i == 2 || i == 1 || i == 3) {
                s = decodeString("");
            }
            if (!s.equals("")) {
                s = (new StringBuffer(decodeString(""))).append(s).append("").toString();
            }
        }
        float f = (float) (StyleConstants.getLeftIndent(attributeset) * 1.3300000000000001D);
        String s1 = (new StringBuffer(decodeString(""))).append(f).append(decodeString("")).toString();
        f = (float) (StyleConstants.getRightIndent(attributeset) * 1.3300000000000001D);
        String s2 = (new StringBuffer(s1)).append(decodeString("")).append(f).append(decodeString("")).toString();
        f = (float) (StyleConstants.getFirstLineIndent(attributeset) * 1.3300000000000001D);
        String s3 = (new StringBuffer(s2)).append(decodeString("")).append(f).append(decodeString("")).toString();
        String obj = StyleConstants.getFontFamily(charAttributes);
        String s5 = "";
        if (charAttributes.getAttribute(StyleConstants.FontFamily) != null) {
            s5 = (new StringBuffer(decodeString(""))).append(obj).append(decodeString("")).append(StyleConstants.getFontSize(charAttributes)).append(decodeString("")).toString();
        } else {
            s5 = (new StringBuffer(decodeString(""))).append(StyleConstants.getFontSize(charAttributes)).append(decodeString("")).toString();
        }
        context.output.append((new StringBuffer(decodeString(""))).append(s3).append(s).append(s5).append(decodeString("")).toString());
        if (context.lineActive) {
            return;
        } else {
            context.lineActive = true;
            return;
        }
    }

    String buildStyleString() {
        AttributeSet attributeset = buildParagraphAttributes();
        String s = "";
        if (attributeset.getAttribute(StyleConstants.Alignment) != null && attributeset.isDefined(StyleConstants.Alignment)) {
            int i = StyleConstants.getAlignment(attributeset);
            if (i == 0 || i == 2 || i == 1 || i == 3) {
                s = decodeString("");
            }
            if (!s.equals("")) {
                s = (new StringBuffer(decodeString(""))).append(s).append("").toString();
            }
        }
        float f = (float) (StyleConstants.getLeftIndent(attributeset) * 1.3300000000000001D);
        String s1 = (new StringBuffer(decodeString(""))).append(f).append(decodeString("")).toString();
        f = (float) (StyleConstants.getRightIndent(attributeset) * 1.3300000000000001D);
        s1 = (new StringBuffer(s1)).append(decodeString("")).append(f).append(decodeString("")).toString();
        f = (float) (StyleConstants.getFirstLineIndent(attributeset) * 1.3300000000000001D);
        s1 = (new StringBuffer(s1)).append(decodeString("")).append(f).append(decodeString("")).toString();
        String obj = StyleConstants.getFontFamily(charAttributes);
        String s2 = "";
        if (charAttributes.getAttribute(StyleConstants.FontFamily) != null) {
            s2 = (new StringBuffer(decodeString(""))).append(obj).append(decodeString("")).append(StyleConstants.getFontSize(charAttributes)).append(decodeString("")).toString();
        } else {
            s2 = (new StringBuffer(decodeString(""))).append(StyleConstants.getFontSize(charAttributes)).append(decodeString("")).toString();
        }
        return (new StringBuffer(decodeString(""))).append(s1).append(s).append(s2).append("").toString();
    }

    public void writeText(String s, AttributeSet attributeset) {
        if (!context.blockMode) {
            if (context.inBlock) {
                endParagraph2();
                context.output.append(decodeString(""));
                context.inBlock = false;
                layoutColumns();
            }
            super.writeText(s, buildCharAttributes());
        } else if (itemOpen || !context.inItem || !context.blockMode) {
            super.writeText(s, buildCharAttributes());
        } else {
            String s1 = "";
            String s2 = "";
            if (context.colors != null && context.colors.size() > itemIndex && (context.colors.elementAt(itemIndex) instanceof Color)) {
                s1 = (new StringBuffer(decodeString(""))).append(CssUtils.toHex((Color) context.colors.elementAt(itemIndex))).toString();
            }
            if (context.levels != null && context.levels.size() > itemIndex && (context.levels.elementAt(itemIndex) instanceof Integer)) {
                s2 = (new StringBuffer(decodeString(""))).append(((Integer) context.levels.elementAt(itemIndex)).intValue()).toString();
            }
            String s3 = "";
            if (context.extraStyles != null && context.extraStyles.size() > itemIndex) {
                s3 = (String) context.extraStyles.elementAt(itemIndex);
                if (s3 != null && s3.equals("")) {
                    s3 = decodeString("");
                }
            }
            String s4 = "";
            if (context.markers != null && context.markers.size() > itemIndex) {
                s4 = (String) context.markers.elementAt(itemIndex);
                if (s4 != null && s4.equals("")) {
                    s4 = "";
                }
            }
            String s5 = "";
            if (context.indentScale > 0.0F) {
                s5 = (new StringBuffer(decodeString(""))).append(context.indentScale).append(decodeString("")).toString();
            }
            String s6 = buildStyleString();
            context.output.append((new StringBuffer(decodeString(""))).append(context.table.size()).append("").append(itemIndex).append(decodeString("")).append(s1).append(s2).append(s5).append(s3).append(s4).append(s6).append(decodeString("")).toString());
            itemOpen = true;
            itemIndex++;
            if (s.trim().equals("")) {
                return;
            } else {
                writeBlockStart();
                super.writeText(s, buildCharAttributes());
                return;
            }
        }
    }

    public void lineBreak() {
        super.lineBreak();
    }

    public void restoreAttributes(Dictionary dictionary) {
        if ((context.parent instanceof ParagraphRenderer2) && !context.inBlock) {
            RenderHandler hr = (RenderHandler) context.handlers.get(decodeString(""));
            if (hr != null) {
                hr.onPrepare();
                context.handlers.remove(decodeString(""));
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
