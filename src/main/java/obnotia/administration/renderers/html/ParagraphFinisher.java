/*
 * Captures a paragraph into footerBuffer, or into firstFooterBuffer when firstPage is true, and
 * wraps it when it is done. The constructor saves the current output and redirects it, so text
 * rendered meanwhile goes into the new buffer. onPrepare first lets the superclass finish. It then
 * puts a prefix with buildStyle's style text and the size at the front, appends a closing piece,
 * and only then restores the saved output. The wrapping therefore lands in the captured buffer.
 */
package obnotia.administration.renderers.html;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

class ParagraphFinisher extends SpanRenderer implements RenderHandler {
    private final RenderState owner;
    StringBuffer savedBuffer;
    /**
     * Starts at 47.88, which applyTagValue would give for 720 (720 / 20 * 1.33); it is written
     * into the prefix built in onPrepare.
     */
    float size;

    public ParagraphFinisher(RenderState state, boolean firstPage) {
        super(state);
        owner = state;
        savedBuffer = owner.output;
        size = 47.88F;
        // Output is redirected into a fresh buffer until onPrepare wraps it and restores the saved one
        if (!firstPage) {
            // A fresh buffer replaces any one stored earlier on the RenderState rather than adding
            // to it.
            owner.footerBuffer = new StringBuffer();
            owner.output = owner.footerBuffer;
            return;
        }
        owner.firstFooterBuffer = new StringBuffer();
        owner.output = owner.firstFooterBuffer;
    }

    public boolean applyTagValue(String tag, int value) {
        if (tag.equals(decode(""))) {
            // Example: 240 gives 12, then 15.96.
            size = value / 20.0F * 1.33F;
            return true;
        } else {
            return super.applyTagValue(tag, value);
        }
    }

    protected String buildStyle() {
        String alignment = "";
        AttributeSet attributeset = buildParagraphAttributes();
        // Alignment text appears only when it is set on this set directly, not through a resolving
        // parent, and only for the four handled constants.
        if (attributeset.getAttribute(StyleConstants.Alignment) != null
            && attributeset.isDefined(StyleConstants.Alignment)) {
            int align = StyleConstants.getAlignment(attributeset);
            if (align == StyleConstants.ALIGN_LEFT) {
                alignment = decode("");
            }
            if (align == StyleConstants.ALIGN_RIGHT) {
                alignment = decode("");
            }
            if (align == StyleConstants.ALIGN_CENTER) {
                alignment = decode("");
            }
            if (align == StyleConstants.ALIGN_JUSTIFIED) {
                alignment = decode("");
            }
        }
        if (!alignment.equals("")) {
            alignment = decode("") + alignment;
        }
        String indents = decode("") + (float) ((StyleConstants.getLeftIndent
                                           (attributeset)) *
                                          1.33) + decode("");
        String bothIndents = indents + decode("") + (float) ((StyleConstants.getRightIndent
                                                (attributeset)) * 1.33) +
            decode("");
        // The first-line indent is scaled the same way and may be negative: -10 becomes -13.3.
        String allIndents = bothIndents + decode("") + (float) ((StyleConstants.getFirstLineIndent
                                                (attributeset)) * 1.33) +
            decode("");
        float spaceBelow = 0.0F;
        float spaceAbove = 0.0F;
        // Space above and below default to 0.0 and are still written, so the result always carries
        // both.
        if (attributeset.isDefined(StyleConstants.SpaceBelow)) {
            if (attributeset.containsAttribute(StyleConstants.SpaceBelow,
                attributeset.getAttribute(StyleConstants.SpaceBelow))) {
                spaceBelow = (float) ((StyleConstants.getSpaceBelow(attributeset))
                             * 1.33);
            }
        }
        if (attributeset.isDefined(StyleConstants.SpaceAbove)) {
            if (attributeset.containsAttribute(StyleConstants.SpaceAbove,
                attributeset.getAttribute(StyleConstants.SpaceAbove))) {
                spaceAbove = (float) (StyleConstants.getSpaceAbove(attributeset) * 1.33);
            }
        }
        String spaceBelowStyle = decode("") + spaceBelow + decode("");
        String spaceAboveStyle = decode("") + spaceAbove + decode("");

        String extraSpacing = "";
        // A pending owner value is written by the first style built after it is set, then reset to
        // -1, the unset marker.
        if (attributeset.getAttribute(decode("")) != null ||
            owner.spaceBefore >= 0.0F) {
            extraSpacing = decode("") + owner.spaceBefore + decode("") +
                "";
            owner.spaceBefore = -1.0F;
        }
        // The text placed before spaceAfter depends on whether a before value was already written.
        if (attributeset.getAttribute(decode("")) != null ||
            owner.spaceAfter >= 0.0F) {
            if (extraSpacing.equals("")) {
                extraSpacing = decode("") + owner.spaceAfter + decode("") + "";
            } else {
                extraSpacing = extraSpacing + decode("") + owner.spaceAfter +
                    decode("") + "";
            }
            owner.spaceAfter = -1.0F;
        }
        return (spaceAboveStyle + spaceBelowStyle + allIndents + extraSpacing + alignment + "");
    }

    public void onPrepare() {
        // The superclass runs first, while output still points at the captured buffer.
        super.onPrepare();
        // Inserting at index 0 places the style prefix ahead of everything already captured;
        // buildStyle also resets the owner's spaceBefore and spaceAfter.
        owner.output.insert(0, decode("") +
                            this.buildStyle() + decode("") + size +
                            decode( "") +
                            decode(""));
        owner.output.append(decode(""));
        // Restoring last matters: doing it earlier would send the prefix and the closing piece
        // into the outer buffer instead.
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
