/*
 * Gathers the hex text of one embedded picture and, when its paragraph ends, turns it into a
 * single markup fragment appended to the shared output of the RenderState. Tag values set the size
 * and scale fields, and certain tag names mark the picture as pending. writeText accumulates
 * trimmed hex into data, and endParagraph calls applyStyle. applyStyle decodes the hex, optionally
 * passes the bytes through PictureConverter, and writes the result. Nothing is written unless
 * pending was set first.
 */
package obnotia.administration.renderers.html;

import java.io.ByteArrayInputStream;

import javax.swing.text.AttributeSet;

import obnotia.administration.renderers.TextUtils;
import obnotia.administration.renderers.graphics.convert.PictureConverter;

class ImageTag extends ParagraphRenderer implements RenderHandler {
    private final RenderState owner;
    /**
     * -1 means no size was given, and applyStyle then leaves the matching size text empty.
     */
    int imageWidth;
    int imageHeight;
    boolean pending;
    boolean needsConversion;
    /**
     * Percent applied to the stored size in applyStyle; 100 leaves it unchanged.
     */
    int widthPercent;
    int heightPercent;
    /**
     * Hex digits collected across writeText calls, without surrounding whitespace.
     */
    StringBuffer data;

    ImageTag(RenderState state) {
        super(state);
        owner = state;
        imageWidth = -1;
        imageHeight = -1;
        pending = false;
        needsConversion = false;
        widthPercent = 100;
        heightPercent = 100;
        data = new StringBuffer();
    }

    public boolean applyTagValue
        (String tag, int value) {
        if (tag.equals(decode("")))
            {
                // The float cast makes the division fractional before truncation: 1430 gives 71.5,
                // then 95.095, stored as 95.
                imageWidth = (int) ((float) value / 20 * 1.33);
                return true;
            }
        if (tag.equals(decode("")))
            {
                imageHeight = (int) ((float) value / 20 * 1.33);
                return true;
            }
        if (tag.equals(decode("")))
            {
                widthPercent = value;
                return true;
            }
        if (tag.equals(decode("")))
            {
                heightPercent = value;
                return true;
            }
        // Unlike the branches above, this one does not return: it marks the picture pending and
        // needing conversion, then still lets the superclass apply the value.
        if (tag.equals(decode("")))
            {
                pending = true;
                needsConversion = true;
            }
        return super.applyTagValue(tag, value);
    }

    public boolean handleTag
        (String tag) {
        // The checks run when collecting is off or no tag has been seen yet; once both hold, tags
        // go straight to the superclass.
        if (!owner.collecting || !owner.tagSeen) {
            if (tag.equals(decode(""))) {
                pending = true;
            } else if (tag.equals(decode("")))
                pending = true;
            else if (tag.equals(decode(""))) {
                pending = true;
            } else if (tag.equals(decode("")))
                pending = true;
            // Set whether or not a name matched, so while collecting only the first tag is
            // inspected here.
            owner.tagSeen = true;
        }
        return super.handleTag(tag);
    }

    public void writeText(String text, AttributeSet attributeset) {
        // The built attributes are not used here.
        buildCharAttributes();
        // Trimming each chunk lets hex split across several text runs join into one unbroken
        // string.
        data.append(text.trim());
    }

    /**
     * Reads two hex digits per byte, high digit first: "4A0F" gives (4 << 4) + 10 = 74 and 0 + 15
     * = 15. An odd length makes charAt(j + 1) throw StringIndexOutOfBoundsException, and a non-hex
     * character yields Character.digit of -1, which is added into the byte.
     */
    public byte[] hexToBytes(String hex) {
        int length = hex.length();
        byte bytes[] = new byte[length / 2];
        for (int j = 0; j < length; j += 2)
            bytes[j / 2] = (byte) ((Character
                                     .digit(hex.charAt(j), 16) << 4) +
                                    (Character
                                     .digit(hex.charAt(j + 1), 16)));
        return bytes;
    }

    public void applyStyle(AttributeSet paragraphAttributes, AttributeSet charAttributes) {
        // Skipped unless a tag name or tag value marked the picture pending.
        if (!pending)
            return;

        String encoded = "";
        if (needsConversion) {
            try {
                // Counted before conversion, so attempts that later fail are included.
                owner.parseCount++;
                PictureConverter converter = new PictureConverter();
                byte bytes[] = hexToBytes(data.toString());
                encoded = TextUtils.toText(converter.convert
                    (new ByteArrayInputStream(bytes)));
            } catch (Throwable throwable) {
                // Any failure in decoding or converting drops the picture with no output at all.
                return;
            }
        } else {
            // Without conversion the raw bytes go straight to text, and exceptions from hexToBytes
            // are not caught on this path.
            byte bytes[] = hexToBytes(data.toString());
            encoded = TextUtils.toText(bytes);
        }
        String width = "";
        if (imageWidth != -1) {
            // Integer arithmetic: a size of 95 at 50 percent gives 95 * 50 / 100 = 47.
            width = decode("") + (imageWidth *
                                       widthPercent / 100) + "";
        }
        String height = "";
        if (imageHeight != -1) {
            height = decode("") + (imageHeight *
                                         heightPercent / 100) + "";
        }
        // Depends only on needsConversion, which is set solely by the last tag value branch in
        // applyTagValue.
        String type = needsConversion ?
                                            decode("") :
                                            decode("");
        owner.output.append("" + decode("") + type +
            decode("") +
            encoded + decode("") + width +
            " " + height + "");
    }

    /**
     * Line breaks inside the picture data produce no output.
     */
    public void lineBreak() {
    }

    protected void endParagraph() {
        // Ending the paragraph is what writes the picture out.
        applyStyle(buildParagraphAttributes(), buildCharAttributes());
    }

    // Reverses the XOR masking applied to the string constants of this class
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
