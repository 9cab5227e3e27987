package obnotia.administration.renderers;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.AccessController;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.renderers.archive.ConfigFile;
import obnotia.administration.renderers.html.RenderState;

/**
 * The HTML editor component: a WYSIWYG pane, the HTML source and a preview in
 * tabs, laid on a root pane whose layered pane carries the trial notice.
 */
public class HTMLBrowser extends JRootPane implements HyperlinkListener {

    /** The applet that hosts the browser, null outside an applet. */
    public static Applet applet;

    public static int counter;
    public static int flagCount;
    public static int toggleCount;

    public static String mode = "";
    public static String environmentName = System.getProperty("os.name", "");
    public static String platformVersion = System.getProperty("os.version", "");
    public static String versionString = System.getProperty("java.version", "");
    public static String sourcePrefix = "";
    public static String fontSizeMode = "";

    static boolean simpleTagGeneration = false;

    /** Whether U is read by the editor's own tag action when HTML is inserted. */
    public static boolean underlineEnabled = true;
    /** Whether a line break is added where a DIV or TABLE closes into its parent. */
    public static boolean flushOnBreak = false;
    /** Whether the extended set of block views is used. */
    public static boolean useExtendedViews = false;

    JEditorPane editorPane;
    public JTextComponent sourceTextPane;
    public JScrollPane sourceEditorScrollPane;
    public JTabbedPane editorTabs;
    JEditorPane previewPane;
    int selectedTab = 0;
    /** The width of the WYSIWYG pane at its last refresh. */
    int editorWidth;
    boolean browsingInPreviewEnabled;

    BrowserWindow noticeWindow;
    String externalStyleSheetLocation;
    String defaultCharset;
    StringBuffer contentBuffer;
    boolean documentEdited;
    Vector documentListeners = new Vector();
    public Properties loadedProperties = new Properties();

    public HTMLBrowser() {
        this(true, true, true, true);
    }

    public HTMLBrowser(boolean toolBarVisible, boolean mainMenuVisible, boolean statusBarVisible,
            boolean popupMenuVisible) {
        editorPane = new JEditorPane();
        editorPane.setEditorKit(new HTMLBrowserKit(this));
        // the form controls of the views write their state back into the document
        formControlListener = new FormControlListener(this);
        editorPane.addContainerListener(new BrowserContainerListener(this));
        editorPane.setDocument(editorPane.getEditorKit().createDefaultDocument());
        documentListeners.add(new EditedFlagListener());
        editorPane.getDocument().addDocumentListener((DocumentListener) documentListeners.get(0));
        sourceTextPane = new JTextArea();
        sourceEditorScrollPane = new JScrollPane(sourceTextPane);
        previewPane = new JEditorPane();
        previewPane.setEditable(false);
        previewPane.setEditorKit(new HTMLBrowserKit(this));

        editorTabs = new JTabbedPane(JTabbedPane.BOTTOM);
        editorTabs.addTab(getTranslatedString("Edit"), new JScrollPane(editorPane));
        editorTabs.addTab(getTranslatedString("HTML"), sourceEditorScrollPane);
        editorTabs.addTab(getTranslatedString("Preview"), new JScrollPane(previewPane));
        editorTabs.addChangeListener(new TabSwitchListener());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(editorTabs, BorderLayout.CENTER);

        noticeWindow = new BrowserWindow((Frame) null, this);
    }

    /** Keeps the source and the preview tabs in step with the WYSIWYG pane. */
    class TabSwitchListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            int tab = editorTabs.getSelectedIndex();
            if (selectedTab == 1 && tab != 1) {
                setContent(sourceTextPane.getText());
            }
            selectedTab = tab;
            if (tab == 1) {
                sourceTextPane.setText(getContent());
                sourceTextPane.setCaretPosition(0);
            } else if (tab == 2) {
                previewPane.setDocument(previewPane.getEditorKit().createDefaultDocument());
                ((HTMLDocument) previewPane.getDocument()).setBase(((HTMLDocument) editorPane.getDocument()).getBase());
                previewPane.setText(getContent());
            }
        }
    }

    /** Marks the document edited on every change. */
    class EditedFlagListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            documentEdited = true;
        }

        public void removeUpdate(DocumentEvent e) {
            documentEdited = true;
        }

        public void changedUpdate(DocumentEvent e) {
            documentEdited = true;
        }
    }

    public static JEditorPane getEditorPane(HTMLBrowser browser) {
        return browser.editorPane;
    }

    public JEditorPane getInternalJEditorPane() {
        return editorPane;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
    }

    /** Lets links in the preview be followed. */
    public void setBrowsingInPreviewEnabled(boolean enabled) {
        browsingInPreviewEnabled = enabled;
    }

    public String getTranslatedString(String key) {
        return loadedProperties.getProperty(key, key);
    }

    // ---- content ----

    /** Reads html into a new document of the editor, resolving relative locations against base. */
    void loadContent(String html, URL base) {
        BrowserDocument doc = (BrowserDocument) editorPane.getEditorKit().createDefaultDocument();
        if (base != null) {
            doc.setBase(base);
        }
        try {
            editorPane.getEditorKit().read(new StringReader(html), doc, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        doc.caret = editorPane.getCaret();
        editorPane.setDocument(doc);
        for (int i = 0; i < documentListeners.size(); i++) {
            doc.addDocumentListener((DocumentListener) documentListeners.get(i));
        }
        SwingUtilities.invokeLater(new CaretResetTask(this));
    }

    public void setContent(String html) {
        new TextTokenizer(html);
        loadContent(new TokenFilter(html).getText(), ((HTMLDocument) editorPane.getDocument()).getBase());
    }

    public String getContent() {
        StringWriter out = new StringWriter();
        try {
            Document doc = editorPane.getDocument();
            editorPane.getEditorKit().write(out, doc, 0, doc.getLength());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return out.toString();
    }

    /** The part of html between its BODY tags. */
    static String bodyOf(String html) {
        String lower = html.toLowerCase();
        int start = lower.indexOf("<body");
        int end = lower.lastIndexOf("</body>");
        if (start < 0 || end < 0) {
            return html;
        }
        return html.substring(lower.indexOf('>', start) + 1, end).trim();
    }

    /** Turns the numeric character references of html back into characters. */
    static String unicodeOf(String html) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < html.length()) {
            int end = html.indexOf(';', i);
            if (html.startsWith("&#", i) && end > i + 2 && html.substring(i + 2, end).chars().allMatch(Character::isDigit)) {
                sb.appendCodePoint(Integer.parseInt(html.substring(i + 2, end)));
                i = end + 1;
            } else {
                sb.append(html.charAt(i++));
            }
        }
        return sb.toString();
    }

    public String getBodyContent() {
        return bodyOf(getContent());
    }

    public String getBodyUnicodeContent() {
        return unicodeOf(getBodyContent());
    }

    /** The content written with plain B, I and U tags in place of styled spans. */
    public String getContentAccessibleForScreenReaders() {
        simpleTagGeneration = true;
        try {
            return getContent();
        } finally {
            simpleTagGeneration = false;
        }
    }

    public String getBodyContentAccessibleForScreenReaders() {
        return bodyOf(getContentAccessibleForScreenReaders());
    }

    public static boolean isForcedSpanGeneration() {
        return simpleTagGeneration;
    }

    public int getContentLenght() {
        return getContent().length();
    }

    public int getBodyContentLenght() {
        return getBodyContent().length();
    }

    public String getContentPortion(int start, int end) {
        return getContent().substring(start, end);
    }

    public String getBodyContentPortion(int start, int end) {
        return getBodyContent().substring(start, end);
    }

    public void setPlainText(String text) {
        StringBuffer html = new StringBuffer("<html><body><p>");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<') {
                html.append("&lt;");
            } else if (c == '>') {
                html.append("&gt;");
            } else if (c == '&') {
                html.append("&amp;");
            } else if (c == '\n') {
                html.append("</p><p>");
            } else {
                html.append(c);
            }
        }
        setContent(html.append("</p></body></html>").toString());
    }

    public String getPlainText() {
        try {
            Document doc = editorPane.getDocument();
            return doc.getText(0, doc.getLength()).trim();
        } catch (Exception ex) {
            return "";
        }
    }

    /** Inserts html at the caret of the WYSIWYG pane. */
    public void insertContent(String html) {
        try {
            HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
            if (editorPane.getCaretPosition() == 0) {
                // the reader inserts into a paragraph before the caret, which offset 0 lacks
                doc.insertAfterStart(doc.getElement(doc.getDefaultRootElement(), StyleConstants.NameAttribute,
                        HTML.Tag.BODY), html);
            } else {
                editorPane.getEditorKit().read(new StringReader(html), doc, editorPane.getCaretPosition());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void beginContentBuffer() {
        contentBuffer = new StringBuffer();
    }

    public void appendToContentBuffer(String text) {
        contentBuffer.append(text);
    }

    public void insertContentBuffer() {
        insertContent(contentBuffer.toString());
        contentBuffer = null;
    }

    public void setDefaultCharset(String charset) {
        defaultCharset = charset;
    }

    /** Opens a URL, or a file name where the location is no URL. */
    public void openLocation(String location) {
        try {
            openLocation(toURL(location));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static URL toURL(String location) throws Exception {
        try {
            return new URL(location);
        } catch (Exception ex) {
            return new File(location).toURI().toURL();
        }
    }

    /** Reads the page at url through a pipe and loads it into the editor. */
    public void openLocation(URL url) {
        try {
            if (url.getPath().toLowerCase().endsWith(".rtf")) {
                try (InputStream rtf = url.openStream()) {
                    loadContent(RenderState.toHtml(rtf), url);
                }
                return;
            }
            if (url.getPath().toLowerCase().endsWith(".docx")) {
                loadContent(new ConfigFile(url).getContent(), url);
                return;
            }
            URLConnection uc = url.openConnection();
            InputStream in = (InputStream) AccessController.doPrivileged(new PrivilegedInputOpener(this, uc));
            PipedPageLoader loader = new PipedPageLoader(this);
            PipedOutputStream out = new PipedOutputStream();
            loader.setPipedOutput(out);
            Thread reader = new Thread(loader);
            reader.start();
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            reader.join();
            loadContent(loader.getStringBuffer().toString(), url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Reads a page from the pipe in the default charset. */
    public StringBuffer readPipedContent(PipedInputStream in) throws Exception {
        Reader reader = new InputStreamReader(in,
                defaultCharset != null ? Charset.forName(defaultCharset) : Charset.defaultCharset());
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[4096];
        for (int n = reader.read(buf); n >= 0; n = reader.read(buf)) {
            sb.append(buf, 0, n);
        }
        return sb;
    }

    // ---- style sheets ----

    /** Adds CSS rules to the pages of the browser. */
    public void applyStyleSheetRules(String css) {
        ((HTMLBrowserKit) editorPane.getEditorKit()).browserRules.addRule(css);
        setContent(getContent());
    }

    public String getExternalStyleSheetLocation() {
        return externalStyleSheetLocation;
    }

    public void setExternalStyleSheetLocation(String location) {
        externalStyleSheetLocation = location;
    }

    /** Adds the style sheet at location (a URL or a file) to the pages of the browser. */
    public void loadExternalStyleSheet(String location) {
        try {
            ((HTMLBrowserKit) editorPane.getEditorKit()).browserRules.importStyleSheet(toURL(location));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setExternalStyleSheetLocation(location);
        setContent(getContent());
    }

    /** Adds a style sheet read from location to the pages of the browser. */
    public void loadExternalStyleSheet(StyleSheet styleSheet, String location) {
        ((HTMLBrowserKit) editorPane.getEditorKit()).browserRules.addStyleSheet(styleSheet);
        setExternalStyleSheetLocation(location);
        setContent(getContent());
    }

    public void clearDocumentEditedFlag() {
        documentEdited = false;
    }

    public void addDocumentListener(DocumentListener listener) {
        documentListeners.add(listener);
        editorPane.getDocument().addDocumentListener(listener);
    }

    // ---- used by the views (HtmlViewFactory and the form controls) ----

    /** The labels of the content buttons of forms (FormInputView), by the VALUE of their element. */
    public static java.util.Map buttonLabels = new java.util.HashMap();

    /** Writes the state of the check boxes and lists of the views into the document (BrowserContainerListener). */
    FormControlListener formControlListener;
}
