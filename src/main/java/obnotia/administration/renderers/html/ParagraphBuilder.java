/*
 * Captures the markup rendered while it is active into headerBuffer, or firstHeaderBuffer when
 * firstPage is true. The constructor saves the current output and points output at a new buffer,
 * and onPrepare puts the saved buffer back. buildStyle turns the paragraph attributes into style
 * text and consumes any pending spaceBefore and spaceAfter values on the RenderState.
 */
package obnotia.administration.renderers.html;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

class ParagraphBuilder extends SpanRenderer implements RenderHandler {
    private final RenderState owner;
    StringBuffer savedBuffer;
    /**
     * The default 47.88 is what applyTagValue yields for 720: 720 / 20 = 36, times 1.33.
     */
    float size;

    public ParagraphBuilder(RenderState state, boolean firstPage) {
        super(state);
        owner = state;
        size = 47.88F;

        // Output is redirected into a fresh buffer until onPrepare restores the saved one
        savedBuffer = owner.output;
        if (!firstPage) {
            // A new buffer on each construction, so an earlier one stored on the RenderState is
            // replaced, not appended to.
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
                // Float arithmetic throughout: 480 gives 24, then 31.92.
                size = value / 20.0F * 1.33F;
                return true;
            }
        return super.applyTagValue(tag, value);
    }

    protected String buildStyle() {
        String alignment = "";
        AttributeSet paragraph = buildParagraphAttributes();
        // isDefined only looks at this set, not resolving parents, so alignment is written only
        // when set on the paragraph itself.
        if (paragraph.getAttribute(StyleConstants.Alignment) != null
            && paragraph.isDefined(StyleConstants.Alignment)) {
            int align = StyleConstants.getAlignment(paragraph);
            if (align == StyleConstants.ALIGN_LEFT)
                alignment = decode("");
            if (align == StyleConstants.ALIGN_RIGHT)
                alignment = decode("");
            if (align == StyleConstants.ALIGN_CENTER)
                alignment = decode("");
            if (align == StyleConstants.ALIGN_JUSTIFIED)
                alignment = decode("");
        }
        // The prefix is added only when one of the four alignments matched, so an absent or other
        // alignment leaves no text.
        if (!alignment.equals("")) {
            alignment = decode("") + alignment;
        }
        // Each indent is scaled by 1.33 and printed as a float: a left indent of 18 gives 23.94.
        String indents = decode("") + (float) ((StyleConstants.getLeftIndent
                                           (paragraph)) *
                                          1.33) + decode("");
        String bothIndents = indents + decode("") + (float) ((StyleConstants.getRightIndent
                                                (paragraph)) * 1.33) +
            decode("");

        String allIndents = bothIndents + decode("") + (float) ((StyleConstants.getFirstLineIndent
                                                (paragraph)) * 1.33) +
            decode("");
        // Both spacings stay 0.0 unless defined locally, and both are always part of the returned
        // style.
        float spaceBelow = 0.0F;
        float spaceAbove = 0.0F;
        if (paragraph.isDefined(StyleConstants.SpaceBelow)) {
            if (paragraph.containsAttribute(StyleConstants.SpaceBelow,
                paragraph.getAttribute(StyleConstants.SpaceBelow)))
                spaceBelow = (float) ((StyleConstants.getSpaceBelow(paragraph)) * 1.33);
        }
        if (paragraph.isDefined(StyleConstants.SpaceAbove)) {
            if (paragraph.containsAttribute(StyleConstants.SpaceAbove,
                paragraph.getAttribute(StyleConstants.SpaceAbove)))
                spaceAbove = (float) (StyleConstants.getSpaceAbove(paragraph) * 1.33);
        }
        String spaceBelowStyle = decode("") + spaceBelow + decode("");
        String spaceAboveStyle = decode("") + spaceAbove + decode("");

        String extraSpacing = "";
        // The owner's spacing fields use -1 as unset; after being written each is reset to -1, so
        // a value is emitted by only one style build.
        if (paragraph.getAttribute(decode("")) != null ||
            owner.spaceBefore >= 0.0F) {
            extraSpacing = decode("") + owner.spaceBefore + decode("") + "";
            owner.spaceBefore = -1.0F;
        }

        if (paragraph.getAttribute(decode("")) != null ||
            owner.spaceAfter >= 0.0F) {
            // The text placed before spaceAfter differs depending on whether a before value was
            // already written.
            if (extraSpacing.equals(""))
                extraSpacing = decode("") + owner.spaceAfter + decode("") + "";
            else
                extraSpacing = extraSpacing + decode("") + owner.spaceAfter +
                    decode("") + "";
            owner.spaceAfter = -1.0F;
        }


        // Pieces are joined in the order: above, below, indents, extra spacing, alignment.
        return (spaceAboveStyle + spaceBelowStyle + allIndents + extraSpacing + alignment + "");
    }

    public void onPrepare() {
        // Only the buffer is restored; unlike ParagraphFinisher, this neither calls the superclass
        // onPrepare nor wraps the captured text.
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
