package obnotia.administration.renderers.html;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

class ParagraphFinisher extends SpanRenderer implements RenderHandler {
    private final RenderState owner;
    StringBuffer savedBuffer;
    float size;

    public ParagraphFinisher(RenderState state, boolean flag) {
        super(state);
        owner = state;
        savedBuffer = owner.output;
        size = 47.88F;
        // Output is redirected into a fresh buffer until onPrepare wraps it and restores the saved one
        if (!flag) {
            owner.footerBuffer = new StringBuffer();
            owner.output = owner.footerBuffer;
            return;
        }
        owner.firstFooterBuffer = new StringBuffer();
        owner.output = owner.firstFooterBuffer;
    }

    public boolean applyTagValue(String s, int i) {
        if (s.equals(decode(""))) {
            size = i / 20.0F * 1.33F;
            return true;
        } else {
            return super.applyTagValue(s, i);
        }
    }

    protected String buildStyle() {
        String s = "";
        AttributeSet attributeset = buildParagraphAttributes();
        if (attributeset.getAttribute(StyleConstants.Alignment) != null
            && attributeset.isDefined(StyleConstants.Alignment)) {
            int i = StyleConstants.getAlignment(attributeset);
            if (i == 0) {
                s = decode("");
            }
            if (i == 2) {
                s = decode("");
            }
            if (i == 1) {
                s = decode("");
            }
            if (i == 3) {
                s = decode("");
            }
        }
        if (!s.equals("")) {
            s = decode("") + s;
        }
        String s1 = decode("") + (float) ((StyleConstants.getLeftIndent
                                           (attributeset)) *
                                          1.33) + decode("");
        String s2 = s1 + decode("") + (float) ((StyleConstants.getRightIndent
                                                (attributeset)) * 1.33) +
            decode("");
        String s3 = s2 + decode("") + (float) ((StyleConstants.getFirstLineIndent
                                                (attributeset)) * 1.33) +
            decode("");
        float f = 0.0F;
        float f1 = 0.0F;
        if (attributeset.isDefined(StyleConstants.SpaceBelow)) {
            if (attributeset.containsAttribute(StyleConstants.SpaceBelow,
                attributeset.getAttribute(StyleConstants.SpaceBelow))) {
                f = (float) ((StyleConstants.getSpaceBelow(attributeset))
                             * 1.33);
            }
        }
        if (attributeset.isDefined(StyleConstants.SpaceAbove)) {
            if (attributeset.containsAttribute(StyleConstants.SpaceAbove,
                attributeset.getAttribute(StyleConstants.SpaceAbove))) {
                f1 = (float) (StyleConstants.getSpaceAbove(attributeset) * 1.33);
            }
        }
        String s4 = decode("") + f + decode("");
        String s5 = decode("") + f1 + decode("");

        String s6 = "";
        if (attributeset.getAttribute(decode("")) != null ||
            owner.spaceBefore >= 0.0F) {
            s6 = decode("") + owner.spaceBefore + decode("") +
                "";
            owner.spaceBefore = -1.0F;
        }
        if (attributeset.getAttribute(decode("")) != null ||
            owner.spaceAfter >= 0.0F) {
            if (s6.equals("")) {
                s6 = decode("") + owner.spaceAfter + decode("") + "";
            } else {
                s6 = s6 + decode("") + owner.spaceAfter +
                    decode("") + "";
            }
            owner.spaceAfter = -1.0F;
        }
        return (s5 + s4 + s3 + s6 + s + "");
    }

    public void onPrepare() {
        super.onPrepare();
        owner.output.insert(0, decode("") +
                            this.buildStyle() + decode("") + size +
                            decode( "") +
                            decode(""));
        owner.output.append(decode(""));
        owner.output = savedBuffer;

    }

    // Reverses the XOR masking applied to the string constants of this class
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
