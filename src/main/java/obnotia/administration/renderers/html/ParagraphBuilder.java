package obnotia.administration.renderers.html;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

class ParagraphBuilder extends SpanRenderer implements RenderHandler {
    private final RenderState owner;
    StringBuffer savedBuffer;
    float size;

    public ParagraphBuilder(RenderState state, boolean flag) {
        super(state);
        owner = state;
        size = 47.88F;

        // Output is redirected into a fresh buffer until onPrepare restores the saved one
        savedBuffer = owner.output;
        if (!flag) {
            owner.headerBuffer = new StringBuffer();
            owner.output = owner.headerBuffer;
            return;
        }
        owner.firstHeaderBuffer = new StringBuffer();
        owner.output = owner.firstHeaderBuffer;
    }

    public boolean applyTagValue
    (String tag, int value)
    {
        if (tag.equals(decode("")))
            {
                size = value / 20.0F * 1.33F;
                return true;
            }
        return super.applyTagValue(tag, value);
    }

    protected String buildStyle() {
        String s = "";
        AttributeSet paragraph = buildParagraphAttributes();
        if (paragraph.getAttribute(StyleConstants.Alignment) != null
            && paragraph.isDefined(StyleConstants.Alignment)) {
            int i = StyleConstants.getAlignment(paragraph);
            if (i == 0)
                s = decode("");
            if (i == 2)
                s = decode("");
            if (i == 1)
                s = decode("");
            if (i == 3)
                s = decode("");
        }
        if (!s.equals("")) {
            s = decode("") + s;
        }
        String s1 = decode("") + (float) ((StyleConstants.getLeftIndent
                                           (paragraph)) *
                                          1.33) + decode("");
        String s2 = s1 + decode("") + (float) ((StyleConstants.getRightIndent
                                                (paragraph)) * 1.33) +
            decode("");

        String s3 = s2 + decode("") + (float) ((StyleConstants.getFirstLineIndent
                                                (paragraph)) * 1.33) +
            decode("");
        float f = 0.0F;
        float f1 = 0.0F;
        if (paragraph.isDefined(StyleConstants.SpaceBelow)) {
            if (paragraph.containsAttribute(StyleConstants.SpaceBelow,
                paragraph.getAttribute(StyleConstants.SpaceBelow)))
                f = (float) ((StyleConstants.getSpaceBelow(paragraph)) * 1.33);
        }
        if (paragraph.isDefined(StyleConstants.SpaceAbove)) {
            if (paragraph.containsAttribute(StyleConstants.SpaceAbove,
                paragraph.getAttribute(StyleConstants.SpaceAbove)))
                f1 = (float) (StyleConstants.getSpaceAbove(paragraph) * 1.33);
        }
        String s4 = decode("") + f + decode("");
        String s5 = decode("") + f1 + decode("");

        String s6 = "";
        if (paragraph.getAttribute(decode("")) != null ||
            owner.spaceBefore >= 0.0F) {
            s6 = decode("") + owner.spaceBefore + decode("") + "";
            owner.spaceBefore = -1.0F;
        }

        if (paragraph.getAttribute(decode("")) != null ||
            owner.spaceAfter >= 0.0F) {
            if (s6.equals(""))
                s6 = decode("") + owner.spaceAfter + decode("") + "";
            else
                s6 = s6 + decode("") + owner.spaceAfter +
                    decode("") + "";
            owner.spaceAfter = -1.0F;
        }


        return (s5 + s4 + s3 + s6 + s + "");
    }

    public void onPrepare() {
        owner.output = savedBuffer;
    }

    // Reverses the XOR masking applied to the string constants of this class
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
