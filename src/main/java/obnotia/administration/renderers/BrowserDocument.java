package obnotia.administration.renderers;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * The editor's document: it reads HTML through an HtmlReaderContext and keeps
 * what that reader and the views share.
 */
public class BrowserDocument extends HTMLDocument {

    static int mode;

    static final char[] NEWLINE = {'\n'};

    /** The font family given to every block and span read, or null. */
    String defaultFontFamily;
    /** Whether empty lines are kept where blocks break. */
    boolean emptyBreaks;
    /** Whether unknown tags, comments and their text are left out. */
    boolean hideUnknown;
    /** The attributes of the LINK tags read. */
    Vector styleAttrs = new Vector();
    /** The location relative links resolve against, or null for the document's base. */
    URL baseUrl;
    /** Style rules by class or tag name, or null. */
    Hashtable classStyles;
    /** The image map being read. */
    HtmlRenderContext currentMap;
    /** The image maps read, by name. */
    Hashtable maps = new Hashtable();
    /** Numbers the character runs read. */
    int sequence;
    /** The selected table cells. */
    Vector selectedElements = new Vector();
    /** Whether views are still being replaced. */
    boolean pending;
    /** The caret of the pane that shows the document. */
    Caret caret;

    public BrowserDocument(StyleSheet styles) {
        super(styles);
    }

    static char[] getNewlineChars() {
        return NEWLINE;
    }

    public HTMLEditorKit.ParserCallback getReader(int pos) {
        return new HtmlReaderContext(this, pos);
    }

    public HTMLEditorKit.ParserCallback getReader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {
        return new HtmlReaderContext(this, pos, popDepth, pushDepth, insertTag);
    }

    protected void create(ElementSpec[] data) {
        super.create(data);
    }

    protected void insert(int offset, ElementSpec[] data) throws BadLocationException {
        super.insert(offset, data);
    }

    void lockDocument() {
        writeLock();
    }

    void unlockDocument() {
        writeUnlock();
    }

    DefaultDocumentEvent createChangeEvent(Element e) {
        return new DefaultDocumentEvent(e.getStartOffset(), e.getEndOffset() - e.getStartOffset(),
                DocumentEvent.EventType.CHANGE);
    }

    void fireChangeEvent(DefaultDocumentEvent e) {
        fireChangedUpdate(e);
    }

    /** The character element at the caret. */
    Element getCaretElement() {
        return getCharacterElement(caret != null ? caret.getDot() : 0);
    }

    /** The value of key on the character element at offset. */
    public Object lookup(int offset, String key) {
        return getCharacterElement(offset).getAttributes().getAttribute(key);
    }

    /** The text between two offsets. */
    String getString(int start, int end) throws BadLocationException {
        return getText(start, end - start);
    }

    void insertString(int offset, String text) throws BadLocationException {
        insertString(offset, text, null);
    }

    /** Adds to saved (or a new Vector) the runs of character attributes between two offsets. */
    static Vector saveElements(BrowserDocument doc, Vector saved, int start, int end) {
        if (saved == null) {
            saved = new Vector();
        }
        for (int offset = start; offset < end; ) {
            Element run = doc.getCharacterElement(offset);
            int runEnd = Math.min(run.getEndOffset(), end);
            saved.addElement(new Object[] {Integer.valueOf(offset), Integer.valueOf(runEnd), run.getAttributes().copyAttributes()});
            offset = runEnd;
        }
        return saved;
    }

    /** Gives the text between two offsets back the runs of character attributes saved from it. */
    static void restoreElements(BrowserDocument doc, Vector saved, int start, int end) {
        for (int i = 0; i < saved.size(); i++) {
            Object[] run = (Object[]) saved.elementAt(i);
            int from = ((Integer) run[0]).intValue();
            doc.setCharacterAttributes(from, ((Integer) run[1]).intValue() - from, (AttributeSet) run[2], true);
        }
    }
}
