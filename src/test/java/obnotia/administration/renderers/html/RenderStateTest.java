/*
 * Checks RenderState, which reads RTF from a byte stream: it splits the input into groups, control
 * words and text, passes these to the RenderHandler in its handler field, and collects the font
 * and colour tables itself. A recording handler turns those calls into a list of strings, and a
 * last test decodes a tiny metafile with PictureConverter.
 */
package obnotia.administration.renderers.html;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

import obnotia.administration.renderers.graphics.convert.PictureConverter;

class RenderStateTest {

    /**
     * ISO-8859-1 maps each char to one byte, so the test strings reach the reader byte for byte.
     */
    private static InputStream rtf(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Writes down what the reader hands to the current handler. */
    static class Recorder implements RenderHandler {
        /**
         * Control words are recorded with a leading backslash, and group starts and ends as "{"
         * and "}", so one list keeps them apart from text.
         */
        final List<String> calls = new ArrayList<>();

        public void insertImage(byte[] data) {
            calls.add("bin " + new String(data, StandardCharsets.ISO_8859_1));
        }

        public void insertText(String text) {
            calls.add(text);
        }

        public boolean handleTag(String tag) {
            calls.add("\\" + tag);
            return false;
        }

        public boolean applyTagValue(String tag, int value) {
            calls.add("\\" + tag + value);
            return false;
        }

        public void resetAttributes() {
            calls.add("{");
        }

        public void restoreAttributes(Dictionary closedState) {
            calls.add("}");
        }

        public void onPrepare() {
        }
    }

    @Test
    void splitsGroupsControlWordsAndText() throws Exception {
        RenderState state = new RenderState();
        Recorder recorder = new Recorder();
        state.handler = recorder;
        state.read(rtf("{\\b\\fs-20 a\\'e9\\u8364?b\\{\\~c\\tab}{\\*\\unknown skipped {\\b no}}\\bin3 }{x\\par d"));
        assertEquals(List.of("{", "\\b", "\\fs-20", "a\u00e9\u20acb{\u00a0c\t", "}",
                             "{", "\\unknown", "}", "bin }{x", "\\par", "d"), recorder.calls);
        assertFalse(state.suppressed);
        // Leaving the skipped destination turns suppression off again, and every group is closed,
        // so the depth is back at zero.
        assertEquals(0, state.depth);
    }

    @Test
    void readsFontAndColourTables() throws Exception {
        RenderState state = new RenderState();
        state.read(rtf("{\\fonttbl{\\f0\\froman Times New Roman;}{\\f1 Ar{\\*\\falt Helv}ial;}}"
                       + "{\\colortbl;\\red255\\green0\\blue0;\\blue128;}"));
        // The \falt group inside a font name is dropped, joining "Ar" and "ial"; in the colour
        // table the empty first entry gives black, and missing components count as zero, so
        // \blue128 alone gives (0, 0, 128).
        assertEquals(Map.of(0, "Times New Roman", 1, "Arial"), state.fontTable);
        assertArrayEquals(new Color[] {Color.black, Color.red, new Color(0, 0, 128)}, state.colorTable);
        // Reading only the tables sets no handler.
        assertEquals(null, state.handler);
    }

    @Test
    void controlWordsSetAttributesThroughTheTable() throws Exception {
        RenderState state = new RenderState();
        // \i0 turns italic off again after \i, \qc sets centred paragraph alignment, and the
        // unknown word is passed over without an exception; the handler is then a SpanRenderer.
        state.read(rtf("\\rtf1\\b\\i\\qc\\i0\\nosuchword"));
        SpanRenderer body = (SpanRenderer) state.handler;
        assertTrue(StyleConstants.isBold(body.charAttributes));
        assertFalse(StyleConstants.isItalic(body.charAttributes));
        assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(body.paragraphAttributes));
    }

    @Test
    void convertsAMetafileToAnImage() throws Exception {
        // 46 bytes is exactly the 22-byte placeable header, the 18-byte header and the 6-byte end
        // record written below, so array() holds no trailing zeros.
        ByteBuffer wmf = ByteBuffer.allocate(46).order(ByteOrder.LITTLE_ENDIAN);
        // placeable header: 100 x 50 units at 1440 units an inch
        wmf.putInt(0x9AC6CDD7).putShort((short) 0).putShort((short) 0).putShort((short) 0)
            .putShort((short) 100).putShort((short) 50).putShort((short) 1440).putInt(0).putShort((short) 0);
        // header, then the end record
        wmf.putShort((short) 1).putShort((short) 9).putShort((short) 0x300).putInt(12)
            .putShort((short) 0).putInt(3).putShort((short) 0);
        wmf.putInt(3).putShort((short) 0);
        BufferedImage image = ImageIO.read(new PictureConverter().convert(new ByteArrayInputStream(wmf.array())));
        // The expected 5 by 3 equals 100 and 50 units at 72 pixels an inch (5 and 2.5), with the
        // half taken up.
        assertEquals(5, image.getWidth());
        assertEquals(3, image.getHeight());
    }
}
