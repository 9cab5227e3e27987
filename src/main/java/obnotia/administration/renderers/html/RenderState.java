/*
 * Reads an RTF byte stream one character at a time, splits it into group braces, control words and
 * text, and passes each piece to the current RenderHandler. Each '{' pushes a copy of parserState
 * and the current handler onto a stack, and each '}' pops them back. So a handler chosen inside a
 * group lasts only until that group closes, and onPrepare tells it so. Text bytes are buffered and
 * decoded with the document's code page, then handed over as whole runs before any brace, control
 * word or \bin. Handlers share the tables, buffers and flags kept in the fields, and toHtml joins
 * the header, body and footer buffers once the whole stream has been read.
 */
package obnotia.administration.renderers.html;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * The RTF reader: it splits an RTF stream into groups, control words and
 * text, hands them to the handler of the current group and keeps the state
 * and the output that the handlers share.
 */
public class RenderState {

    /**
     * Filled once in the static block and shared by every reader. Nothing here looks words up in
     * it; it is reached through getTagHandlers.
     */
    private static final Hashtable TAG_HANDLERS = new Hashtable();

    // control words that stand for a character
    private static final Hashtable CHARACTERS = new Hashtable();

    static {
        // The b, i and ul entries pass kind 0, an attribute key and Boolean.FALSE as the last
        // argument. The alignment entries pass kind 1 with a fixed alignment constant and null as
        // the last argument.
        TAG_HANDLERS.put("b", new TagHandler(0, StyleConstants.Bold, null, Boolean.FALSE));
        TAG_HANDLERS.put("i", new TagHandler(0, StyleConstants.Italic, null, Boolean.FALSE));
        TAG_HANDLERS.put("ul", new TagHandler(0, StyleConstants.Underline, null, Boolean.FALSE));
        TAG_HANDLERS.put("ql", new TagHandler(1, StyleConstants.Alignment, StyleConstants.ALIGN_LEFT, null));
        TAG_HANDLERS.put("qc", new TagHandler(1, StyleConstants.Alignment, StyleConstants.ALIGN_CENTER, null));
        TAG_HANDLERS.put("qr", new TagHandler(1, StyleConstants.Alignment, StyleConstants.ALIGN_RIGHT, null));
        TAG_HANDLERS.put("qj", new TagHandler(1, StyleConstants.Alignment, StyleConstants.ALIGN_JUSTIFIED, null));

        // keyword appends these straight to the current run instead of passing them to a handler,
        // so a word like \emdash does not split the text. For example, \~ becomes U+00A0, a
        // no-break space.
        CHARACTERS.put("tab", "\t");
        CHARACTERS.put("~", "\u00a0");
        CHARACTERS.put("_", "\u2011");
        CHARACTERS.put("emdash", "\u2014");
        CHARACTERS.put("endash", "\u2013");
        CHARACTERS.put("bullet", "\u2022");
        CHARACTERS.put("lquote", "\u2018");
        CHARACTERS.put("rquote", "\u2019");
        CHARACTERS.put("ldblquote", "\u201c");
        CHARACTERS.put("rdblquote", "\u201d");
    }

    // the reader's state of the current group; each group starts from a copy
    Hashtable parserState = new Hashtable();
    /**
     * Handed out only through contextOf.
     */
    private final StateAttributes stateAttributes = new StateAttributes();
    final MutableAttributeSet documentAttributes = new SimpleAttributeSet();
    final StyleContext document = new StyleContext();

    Hashtable fontTable = new Hashtable();
    Color[] colorTable;
    // paragraph, character and section styles by number
    Style[] paragraphStyles;
    Style[] characterStyles;
    Style[] sectionStyles;

    /**
     * Receives every run, control word and group boundary. It is null until \rtf is read, and
     * while it is null, text and unused control words are dropped.
     */
    RenderHandler handler;
    // the handler that was current before this one
    RenderHandler parent;
    Hashtable handlers = new Hashtable();
    /**
     * Raised in beginGroup and lowered in endGroup; a NullHandler is given the depth at which it
     * was created.
     */
    int depth;
    /**
     * Each entry is an Object[] holding the parserState copy and the handler that were current
     * when its '{' was read.
     */
    private final Stack groups = new Stack();

    // the body; header and first page header; footer and first page footer
    StringBuffer output = new StringBuffer();
    StringBuffer headerBuffer;
    StringBuffer firstHeaderBuffer;
    StringBuffer footerBuffer;
    StringBuffer firstFooterBuffer;

    // paragraphs and runs
    boolean paragraphOpen;
    boolean deferred;
    boolean pendingBreak;
    boolean lineBroken;
    boolean wrapping;
    boolean suppressed;
    boolean visible;
    String pendingText = "";
    float pendingSpacing = -1;
    float pendingMargin = -1;
    float spaceBefore = -1;
    float spaceAfter = -1;
    int fontSize = 24;
    boolean fontSelected;
    int resetValue;

    // fields and parts of the document
    boolean inBody = true;
    boolean inHeader;
    boolean inTitle;
    boolean inList;
    boolean inHeading;
    boolean inText;
    boolean tagOpen;
    boolean tagClosed;
    Hashtable attributes = new Hashtable();

    // tables: the cell widths of each row, and of the current row its cells'
    // widths, colours, styles and markers
    boolean tableMode;
    boolean blockMode;
    boolean cellOpen;
    boolean inBlock;
    boolean inItem;
    boolean headerOpen;
    boolean lineActive;
    boolean needsBreak;
    boolean sectionOpen;
    boolean skipAll;
    String cellText = "";
    int cellCount;
    int currentLevel;
    float pixelWidth;
    float primaryWidth;
    float secondaryWidth;
    float indentScale;
    Vector table = new Vector();
    Vector cellWidths = new Vector();
    Vector colors = new Vector();
    Vector cellStyles = new Vector();
    Vector markers = new Vector();

    // pictures
    boolean collecting;
    boolean tagSeen;
    int parseCount;

    /**
     * The default code page; \ansicpg replaces it only when the JVM supports the named charset.
     */
    private Charset charset = Charset.forName("windows-1252");
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final StringBuilder text = new StringBuilder();
    private int unicodeSkip = 1;
    /**
     * How many more bytes addByte must drop.
     */
    private int skip;
    /**
     * True only while the word just read was \*.
     */
    private boolean skipUnknown;

    /** Turns an RTF stream into HTML: the header, the body and the footer. */
    public static String toHtml(InputStream in) throws IOException {
        RenderState state = new RenderState();
        state.read(in);
        StringBuffer html = new StringBuffer();
        // The first-page header or footer wins whenever one was read; if neither kind was read,
        // only the body is returned.
        StringBuffer header = state.firstHeaderBuffer != null ? state.firstHeaderBuffer : state.headerBuffer;
        StringBuffer footer = state.firstFooterBuffer != null ? state.firstFooterBuffer : state.footerBuffer;
        if (header != null) {
            html.append(header);
        }
        html.append(state.output);
        if (footer != null) {
            html.append(footer);
        }
        return html.toString();
    }

    /** The control words that set one attribute, by name. */
    static Hashtable getTagHandlers() {
        return TAG_HANDLERS;
    }

    /** The attribute set through which a control word writes the reader's state. */
    static StateAttributes contextOf(RenderState state) {
        return state.stateAttributes;
    }

    /**
     * Used for colour table entries that give no red, green or blue value. It is package-private
     * and non-final, so it can be overridden.
     */
    Color getDefaultForeground() {
        return Color.black;
    }

    void showMessage(String message) {
        System.err.println(message);
    }

    /**
     * Only the previous handler is remembered here. The handler restored at '}' is the one that
     * beginGroup saved.
     */
    void setHandler(RenderHandler next) {
        parent = handler;
        handler = next;
    }

    /**
     * Raw CR and LF are dropped. Braces flush pending text first, so each run reaches the handler
     * of the group it was written in. The final flush sends any text left after the last brace.
     */
    void read(InputStream stream) throws IOException {
        PushbackInputStream in = new PushbackInputStream(stream);
        for (int c = in.read(); c >= 0; c = in.read()) {
            if (c == '{') {
                flushText();
                beginGroup();
            } else if (c == '}') {
                flushText();
                endGroup();
            } else if (c == '\\') {
                readControl(in);
            } else if (c != '\r' && c != '\n') {
                addByte(c);
            }
        }
        flushText();
    }

    private void readControl(PushbackInputStream in) throws IOException {
        int c = in.read();
        // For \'hh, the two hex digits give one byte. For example, \'e9 gives 14*16+9 = 233, which
        // is decoded later along with the rest of the run.
        if (c == '\'') {
            addByte(Character.digit(in.read(), 16) * 16 + Character.digit(in.read(), 16));
            return;
        }
        if (c == '\\' || c == '{' || c == '}') {
            addByte(c);
            return;
        }
        // A control symbol such as \~ or \* becomes a keyword with no value; end of stream here
        // simply ends the word.
        if (!isLetter(c)) {
            if (c >= 0) {
                keyword(String.valueOf((char) c), false, 0);
            }
            return;
        }
        StringBuilder word = new StringBuilder();
        for (; isLetter(c); c = in.read()) {
            word.append((char) c);
        }
        // A '-' right after the letters negates the number, so \li-360 gives -360. A '-' with no
        // digits after it leaves hasValue false and value 0.
        boolean negative = c == '-';
        if (negative) {
            c = in.read();
        }
        boolean hasValue = Character.isDigit(c);
        int value = 0;
        for (; Character.isDigit(c); c = in.read()) {
            value = value * 10 + c - '0';
        }
        if (negative) {
            value = -value;
        }
        // A single space ends the word and is consumed. Any other delimiter is pushed back so it
        // is read as text or as the next token.
        if (c != ' ' && c >= 0) {
            in.unread(c);
        }
        String name = word.toString();
        // Bytes gathered so far are decoded first so the text keeps its order. A negative N wraps
        // through the char cast, so -4064 becomes 61472. The next unicodeSkip bytes, the fallback,
        // are then dropped by addByte.
        if (name.equals("u") && hasValue) {
            decodeBytes();
            text.append((char) value);
            skip = unicodeSkip;
        } else if (name.equals("uc")) {
            unicodeSkip = value;
        } else if (name.equals("bin")) {
            // Pending text is flushed first, then the next N bytes are read raw, bypassing the
            // text buffers.
            flushText();
            byte[] data = in.readNBytes(value);
            if (handler != null) {
                handler.insertImage(data);
            }
        } else {
            keyword(name, hasValue, value);
        }
    }

    private static boolean isLetter(int c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    private void keyword(String word, boolean hasValue, int value) {
        // These words only add to the current run; they do not flush it.
        String character = (String) CHARACTERS.get(word);
        if (character != null) {
            decodeBytes();
            text.append(character);
            return;
        }
        // Text before the word goes to the handler before the word can change attributes or
        // replace the handler.
        flushText();
        // Holds whether the previous word was \*. If the word after \* is used neither by the
        // reader nor by the handler, the rest of its group goes to a NullHandler.
        boolean ignorable = skipUnknown;
        skipUnknown = word.equals("*");
        // While a NullHandler is current, the reader's own words are skipped too, so nothing
        // inside an ignored group can switch handlers or touch table state.
        if (skipUnknown || !(handler instanceof NullHandler) && readKeyword(word, value)) {
            return;
        }
        // Any digits choose applyTagValue, even zero, so \b0 gets applyTagValue with 0 while a
        // bare \b goes to handleTag.
        boolean used = handler != null
            && (hasValue ? handler.applyTagValue(word, value) : handler.handleTag(word));
        if (!used && ignorable) {
            setHandler(new NullHandler(this, depth));
        }
    }

    /** The control words the reader acts on itself; true when the handler does not get them. */
    private boolean readKeyword(String word, int value) {
        switch (word) {
        case "rtf":
            setHandler(new SpanRenderer(this));
            return true;
        // For example, \ansicpg1251 selects windows-1251 for later bytes; bytes already flushed
        // keep their old decoding.
        case "ansicpg":
            if (Charset.isSupported("windows-" + value)) {
                charset = Charset.forName("windows-" + value);
            }
            return true;
        // A single reader class serves both tables, and the word tells it which one it is reading.
        case "fonttbl":
        case "colortbl":
            setHandler(new TableReader(word.equals("colortbl")));
            return true;
        case "stylesheet":
            setHandler(new RendererContext(this));
            return true;
        // These groups get a NullHandler for the rest of the group.
        case "info":
        case "nonshppict":
            setHandler(new NullHandler(this, depth));
            return true;
        // Returns true without changing the handler, so the \pict inside gets its own ImageTag.
        case "shppict":
            return true;
        case "pict":
            setHandler(new ImageTag(this));
            return true;
        case "field":
            setHandler(new FilteringRenderer(this, true));
            return true;
        case "header":
        case "headerl":
        case "headerr":
        case "headerf":
            // All header variants share one handler class; the flag is true only for \headerf, and
            // the footer words below follow the same pattern.
            setHandler(new ParagraphBuilder(this, word.equals("headerf")));
            return true;
        case "footer":
        case "footerl":
        case "footerr":
        case "footerf":
            setHandler(new ParagraphFinisher(this, word.equals("footerf")));
            return true;
        case "listtext":
        case "pntext":
            setHandler(new PlainRenderer(this));
            return true;
        // Starts a new row by clearing the per-row vectors and the cell count. The handler is
        // replaced only when it is exactly a SpanRenderer (the getClass test excludes subclasses)
        // or already a TableRenderer. Returning false lets the handler see \trowd as well.
        case "trowd":
            tableMode = true;
            cellCount = 0;
            cellText = "";
            cellWidths.removeAllElements();
            colors.removeAllElements();
            cellStyles.removeAllElements();
            markers.removeAllElements();
            if (handler != null && (handler.getClass() == SpanRenderer.class || handler instanceof TableRenderer)) {
                setHandler(new TableRenderer(this));
            }
            return false;
        // These four words only set flags and still reach the handler.
        case "row":
            tableMode = false;
            return false;
        case "intbl":
            blockMode = true;
            return false;
        case "pard":
            blockMode = false;
            return false;
        default:
            return false;
        }
    }

    private void beginGroup() {
        depth++;
        // The copy lets changes made inside the group be undone at '}'. resetAttributes goes to
        // the handler that was current before the group's first word.
        groups.push(new Object[] {parserState.clone(), handler});
        if (handler != null) {
            handler.resetAttributes();
        }
    }

    private void endGroup() {
        // A '}' with no matching '{' is ignored.
        if (groups.isEmpty()) {
            return;
        }
        Object[] group = (Object[]) groups.pop();
        Dictionary closed = parserState;
        // onPrepare goes to the inner handler only when the group switched handlers.
        // restoreAttributes then receives the closed group's state after the enclosing state is
        // back.
        if (group[1] != handler && handler != null) {
            handler.onPrepare();
        }
        handler = (RenderHandler) group[1];
        parserState = (Hashtable) group[0];
        if (handler != null) {
            handler.restoreAttributes(closed);
        }
        depth--;
    }

    private void addByte(int b) {
        if (skip > 0) {
            skip--;
        } else {
            bytes.write(b);
        }
    }

    private void decodeBytes() {
        // All buffered bytes are decoded in one pass, so a character spread over two bytes in a
        // double-byte code page comes out as one.
        text.append(new String(bytes.toByteArray(), charset));
        bytes.reset();
    }

    private void flushText() {
        decodeBytes();
        String run = text.toString();
        text.setLength(0);
        // Empty runs are not sent, so adjacent braces and control words cause no empty insertText
        // calls.
        if (run.length() > 0 && handler != null) {
            handler.insertText(run);
        }
    }

    /** Reads the font table (number to name) or the colour table. */
    private class TableReader implements RenderHandler {
        private final boolean colorList;
        private final Vector entries = new Vector();
        private String name = "";
        private int number;
        /**
         * Stays null until a component is read, which separates an empty colour entry from black.
         */
        private int[] rgb;

        TableReader(boolean colorList) {
            this.colorList = colorList;
        }

        /**
         * A ';' ends an entry. In a colour table it stores the collected components, or the
         * default foreground when none were given; any component not given stays 0. In a font
         * table it maps the last \f number to the trimmed name.
         */
        public void insertText(String run) {
            for (int i = 0; i < run.length(); i++) {
                char c = run.charAt(i);
                if (c != ';') {
                    name += c;
                } else if (colorList) {
                    entries.addElement(rgb == null ? getDefaultForeground() : new Color(rgb[0], rgb[1], rgb[2]));
                    rgb = null;
                } else {
                    fontTable.put(Integer.valueOf(number), name.trim());
                    name = "";
                }
            }
        }

        /**
         * Only \red, \green and \blue in a colour table, or \f in a font table, are used. Any
         * other word returns false, which keyword treats as unused.
         */
        public boolean applyTagValue(String tag, int value) {
            int component = colorList ? Arrays.asList("red", "green", "blue").indexOf(tag) : -1;
            if (component >= 0) {
                if (rgb == null) {
                    rgb = new int[3];
                }
                rgb[component] = value;
                return true;
            }
            if (!colorList && tag.equals("f")) {
                number = value;
                return true;
            }
            return false;
        }

        public boolean handleTag(String tag) {
            return false;
        }

        public void insertImage(byte[] data) {
        }

        public void resetAttributes() {
        }

        public void restoreAttributes(Dictionary closedState) {
        }

        /**
         * The colour table is published only here, when the group ends, while font entries enter
         * fontTable as each ';' is read.
         */
        public void onPrepare() {
            if (colorList) {
                colorTable = (Color[]) entries.toArray(new Color[entries.size()]);
            }
        }
    }
}
