package obnotia.administration.renderers;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.Utilities;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;
import javax.swing.undo.UndoableEdit;

import obnotia.administration.find.FindDialog;

import obnotia.administration.renderers.archive.ConfigFile;
import obnotia.administration.renderers.html.RenderState;
import obnotia.administration.renderers.printing.PrintableDocument;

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
    static boolean fontTagGeneration = false;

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
    JScrollPane editorScrollPane;
    JScrollPane previewScrollPane;
    Component selectedTab;
    /** The width of the WYSIWYG pane at its last refresh. */
    int editorWidth;
    boolean browsingInPreviewEnabled;

    BrowserWindow noticeWindow;
    public BrowserUndoManager undo;
    public BrowserUndoManager sourceUndo;
    public UndoAction undoAction;
    public RedoAction redoAction;
    UndoTracker undoTracker;
    /** Whether the edits made now are left out of the undo history. */
    public boolean ignoreUndoEdits;
    public boolean undoInProgress;
    public UndoableEdit lastEdit;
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
        editorPane = new OverlayResources();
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

        editorScrollPane = new JScrollPane(editorPane);
        previewScrollPane = new JScrollPane(previewPane);
        editorScrollPane.setName("Edit");
        sourceEditorScrollPane.setName("HTML");
        previewScrollPane.setName("Preview");
        editorTabs = new JTabbedPane(JTabbedPane.BOTTOM);
        editorTabs.addTab(getTranslatedString("Edit"), editorScrollPane);
        editorTabs.addTab(getTranslatedString("HTML"), sourceEditorScrollPane);
        editorTabs.addTab(getTranslatedString("Preview"), previewScrollPane);
        selectedTab = editorScrollPane;
        editorTabs.addChangeListener(new TabSwitchListener());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(editorTabs, BorderLayout.CENTER);

        undo = new BrowserUndoManager(this);
        sourceUndo = new BrowserUndoManager(this);
        undoAction = new UndoAction(this);
        redoAction = new RedoAction(this);
        undoTracker = new UndoTracker(this);
        editorPane.getDocument().addUndoableEditListener(undoTracker);
        sourceTextPane.getDocument().addUndoableEditListener(undoTracker);
        SwingUtilities.invokeLater(new HyperlinkListenerAttacher(this));
        previewPane.addHyperlinkListener(this);
        buildUserInterface();
        setToolBarVisible(toolBarVisible);
        setShortcutToolbarVisible(toolBarVisible);
        setMainMenuVisible(mainMenuVisible);
        setStatusBarVisible(statusBarVisible);
        setPopupMenuVisible(popupMenuVisible);

        noticeWindow = new BrowserWindow((Frame) null, this);
    }

    /** Keeps the source and the preview tabs in step with the WYSIWYG pane. */
    class TabSwitchListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            Component tab = editorTabs.getSelectedComponent();
            if (selectedTab == sourceEditorScrollPane && tab != sourceEditorScrollPane) {
                setContent(sourceTextPane.getText());
            }
            selectedTab = tab;
            if (tab == sourceEditorScrollPane) {
                sourceTextPane.setText(getContent());
                sourceTextPane.setCaretPosition(0);
                // filling the pane is no edit of the user's
                sourceUndo.discardAllEdits();
                undoAction.updateUndoEnabled();
                redoAction.updateRedoEnabled();
            } else if (tab == previewScrollPane) {
                previewPane.setDocument(previewPane.getEditorKit().createDefaultDocument());
                ((HTMLDocument) previewPane.getDocument()).setBase(((HTMLDocument) editorPane.getDocument()).getBase());
                previewPane.setText(getContent());
                previewPane.setCaretPosition(0);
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

    /** Follows an activated link: an #anchor scrolls to it, another link opens its page. */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED
                || (e.getSource() == previewPane && !browsingInPreviewEnabled)) {
            return;
        }
        String description = e.getDescription();
        if (description != null && description.startsWith("#")) {
            SwingUtilities.invokeLater(new ScrollToReferenceTask(this, description.substring(1)));
            return;
        }
        if (e.getURL() != null) {
            openLocation(e.getURL());
            if (e.getSource() == previewPane) {
                previewPane.setText(getContent());
            }
        }
    }

    /** Lets links in the preview be followed. */
    public void setBrowsingInPreviewEnabled(boolean enabled) {
        browsingInPreviewEnabled = enabled;
    }

    public String getTranslatedString(String key) {
        return loadedProperties.getProperty(key, key);
    }

    // ---- user interface ----

    JToolBar toolBar = new JToolBar();
    JToolBar shortcutsToolBar = new JToolBar();
    JMenuBar menuBar = new JMenuBar();
    JPopupMenu popupMenu = new JPopupMenu();
    JLabel statusBar = new JLabel(" ");
    boolean popupMenuEnabled;
    /** The buttons and menus whose names are the keys of their translated labels. */
    Vector labelled = new Vector();
    JComboBox styleBox = new JComboBox();
    /** Descriptions shown in place of style names, or null. */
    public Properties styleDescriptionsTable;
    /** Whether the font and style lists show each entry in its own font. */
    public boolean fontRenderingEnabled = true;
    Dimension defaultPrintPreviewDimension;
    /** Where the print preview was last shown. */
    public Rectangle printPreviewBounds;
    boolean quickPrint;
    boolean fastEditForLargeTextFiles;
    String pdfExportOutputEncoding;

    /** Runs one of the browser's own commands. */
    class BrowserCommand extends AbstractAction {
        final String command;

        BrowserCommand(String command) {
            this.command = command;
        }

        public void actionPerformed(ActionEvent e) {
            if (command.equals("Find")) {
                find();
            } else if (command.equals("Complete word")) {
                completeWord();
            } else if (command.equals("Print preview")) {
                printPreview();
            } else {
                print();
            }
        }
    }

    /** Builds the toolbars, the menus, the popup menu and the status bar from the editor's actions. */
    void buildUserInterface() {
        String[] keys = {"Cut", "Copy", "Paste", "Undo", "Redo", "Bold", "Italic", "Underline", "Align left",
                "Align center", "Align right", "Justify", "Decrease indent", "Find", "Complete word", "Print preview",
                "Print"};
        Action[] actions = {new CutTextAction(this), new CopyTextAction(this), new DefaultEditorKit.PasteAction(),
                undoAction, redoAction, new StyledEditorKit.BoldAction(), new StyledEditorKit.ItalicAction(),
                new StyledEditorKit.UnderlineAction(), new AlignLeftAction(this), new AlignCenterAction(this),
                new AlignRightAction(this), new AlignJustifyAction(this), new DecreaseIndentAction(this),
                new BrowserCommand(keys[13]), new BrowserCommand(keys[14]), new BrowserCommand(keys[15]),
                new BrowserCommand(keys[16])};
        String[] accelerators = {"control X", "control C", "control V", "control Z", "control Y", "control B",
                "control I", "control U", null, null, null, null, null, "control F", "control SPACE", null,
                "control P"};
        String[][] menus = {{"File", "Print preview", "Print"},
                {"Edit", "Undo", "Redo", "Cut", "Copy", "Paste", "Find", "Complete word"},
                {"Format", "Bold", "Italic", "Underline", "Align left", "Align center", "Align right", "Justify",
                        "Decrease indent"}};
        toolBar.addContainerListener(new ButtonDecorator(this));
        ButtonBorderListener borderListener = new ButtonBorderListener(this);
        for (int i = 0; i < keys.length; i++) {
            JButton button = label(new JButton(actions[i]), keys[i]);
            button.setFocusable(false);
            button.setBorderPainted(false);
            button.addMouseListener(borderListener);
            JPanel holder = new JPanel(new BorderLayout());
            holder.setName(keys[i]);
            holder.add(button);
            toolBar.add(holder);
            if (i < 5) {
                popupMenu.add(label(new JMenuItem(actions[i]), keys[i]));
            }
            if (accelerators[i] != null) {
                editorPane.getInputMap().put(KeyStroke.getKeyStroke(accelerators[i]), keys[i]);
                editorPane.getActionMap().put(keys[i], actions[i]);
            }
        }
        for (int m = 0; m < menus.length; m++) {
            JMenu menu = label(new JMenu(), menus[m][0]);
            for (int k = 1; k < menus[m].length; k++) {
                int i = Arrays.asList(keys).indexOf(menus[m][k]);
                JMenuItem item = label(new JMenuItem(actions[i]), keys[i]);
                item.setAccelerator(accelerators[i] == null ? null : KeyStroke.getKeyStroke(accelerators[i]));
                menu.add(item);
            }
            menuBar.add(menu);
        }
        editorPane.addMouseListener(new PopupTrigger());

        boolean styled = fontRenderingEnabled;
        styleBox.setName("Style");
        styleBox.setRenderer(styled ? new StyledListCellRenderer(this)
                : new DescriptionListCellRenderer(this));
        JComboBox fontBox = new JComboBox(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        fontBox.setName("Font");
        fontBox.setRenderer(new FontListCellRenderer(this));
        JComboBox formatBox = new JComboBox(new String[] {"Normal", "Heading 1", "Heading 2", "Heading 3"});
        formatBox.setName("Paragraph");
        formatBox.setRenderer(new TranslatedListCellRenderer(this));
        FormatListener formatListener = new FormatListener();
        JComboBox[] boxes = {formatBox, styleBox, fontBox};
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setFocusable(false);
            boxes[i].addActionListener(formatListener);
            shortcutsToolBar.add(boxes[i]);
        }
        fillStyleBox();

        Box toolBars = Box.createVerticalBox();
        toolBars.add(toolBar);
        toolBars.add(shortcutsToolBar);
        getContentPane().add(toolBars, BorderLayout.NORTH);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        setJMenuBar(menuBar);
    }

    /** Names a button or a menu by its key and gives it the key's translated label. */
    <T extends AbstractButton> T label(T button, String key) {
        button.setName(key);
        button.setText(getTranslatedString(key));
        labelled.add(button);
        return button;
    }

    /** Fills the style list with the class styles of the page, sorted by their descriptions. */
    void fillStyleBox() {
        StyleSheet styles = ((HTMLDocument) editorPane.getDocument()).getStyleSheet();
        TreeSet names = new TreeSet(new StyleNameComparator(this));
        for (Enumeration e = styles.getStyleNames(); e.hasMoreElements();) {
            String name = e.nextElement().toString();
            if (name.startsWith(".")) {
                names.add(name.substring(1));
            }
        }
        styleBox.setModel(new DefaultComboBoxModel(names.toArray()));
        styleBox.setSelectedIndex(-1);
    }

    /** Applies the paragraph format, the class style or the font chosen in the shortcuts toolbar. */
    class FormatListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JComboBox box = (JComboBox) e.getSource();
            Object value = box.getSelectedItem();
            if (value == null) {
                return;
            }
            HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
            int start = editorPane.getSelectionStart();
            int length = editorPane.getSelectionEnd() - start;
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            if (box.getName().equals("Font")) {
                StyleConstants.setFontFamily(attributes, value.toString());
                doc.setCharacterAttributes(start, length, attributes, false);
            } else {
                if (box.getName().equals("Style")) {
                    attributes.addAttribute(HTML.Attribute.CLASS, value);
                } else {
                    HTML.Tag[] tags = {HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3};
                    attributes.addAttribute(StyleConstants.NameAttribute, tags[box.getSelectedIndex()]);
                }
                doc.setParagraphAttributes(start, length, attributes, false);
            }
            editorPane.requestFocus();
        }
    }

    /** Shows the popup menu on the editor where the platform asks for it. */
    class PopupTrigger extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            mouseReleased(e);
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger() && popupMenuEnabled) {
                popupMenu.show(editorPane, e.getX(), e.getY());
            }
        }
    }

    /** Shows in the status bar what the toolbar item under the mouse does. */
    public void handleMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_ENTERED && e.getComponent().getName() != null) {
            statusBar.setText(getTranslatedString(e.getComponent().getName()));
        } else if (e.getID() == MouseEvent.MOUSE_EXITED) {
            statusBar.setText(" ");
        }
    }

    /**
     * Keys on a toolbar item: Escape gives the focus back to the editor, and the
     * undo key undoes the last edit of the editor once the events before it are done.
     */
    public void handleKeyEvent(KeyEvent e) {
        if (e.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            getSelectedEditorComponent().requestFocus();
        } else if (e.getKeyCode() == KeyEvent.VK_Z && e.isControlDown() && !undoInProgress && undo.canUndo()) {
            undoInProgress = true;
            SwingUtilities.invokeLater(new UndoTask(this));
        }
    }

    public JToolBar getShortcutsToolBar() {
        return shortcutsToolBar;
    }

    public void setToolBarVisible(boolean visible) {
        toolBar.setVisible(visible);
    }

    public void setShortcutToolbarVisible(boolean visible) {
        shortcutsToolBar.setVisible(visible);
    }

    public void setMainMenuVisible(boolean visible) {
        menuBar.setVisible(visible);
    }

    public void setStatusBarVisible(boolean visible) {
        statusBar.setVisible(visible);
    }

    public void setPopupMenuVisible(boolean visible) {
        popupMenuEnabled = visible;
    }

    /** Shows or hides the tab of a pane, keeping the tabs in their order. */
    void setTabVisible(Component tab, boolean visible, int index) {
        if (!visible) {
            editorTabs.remove(tab);
        } else if (editorTabs.indexOfComponent(tab) < 0) {
            editorTabs.insertTab(getTranslatedString(tab.getName()), null, tab, null,
                    Math.min(index, editorTabs.getTabCount()));
        }
    }

    public void setSourceEditorVisible(boolean visible) {
        setTabVisible(sourceEditorScrollPane, visible, 1);
    }

    public void setPreviewVisible(boolean visible) {
        setTabVisible(previewScrollPane, visible, 2);
    }

    /** The names in a list such as ["Cut","Copy"] or Cut,Copy. */
    static List names(String list) {
        List names = new ArrayList();
        StringTokenizer st = new StringTokenizer(list, "[],\"");
        while (st.hasMoreTokens()) {
            String name = st.nextToken().trim();
            if (name.length() > 0) {
                names.add(name);
            }
        }
        return names;
    }

    /** Takes the named items out of the toolbars. */
    public void setRemovedToolbarItems(String items) {
        List removed = names(items);
        JToolBar[] bars = {toolBar, shortcutsToolBar};
        for (int b = 0; b < bars.length; b++) {
            Component[] children = bars[b].getComponents();
            for (int i = 0; i < children.length; i++) {
                if (removed.contains(children[i].getName())) {
                    bars[b].remove(children[i]);
                }
            }
            bars[b].revalidate();
        }
    }

    /** Takes the named items out of the menus and the popup menu. */
    public void setRemovedMenuItems(String items) {
        List removed = names(items);
        for (int m = 0; m <= menuBar.getMenuCount(); m++) {
            JComponent menu = m < menuBar.getMenuCount() ? menuBar.getMenu(m).getPopupMenu() : popupMenu;
            Component[] children = menu.getComponents();
            for (int i = 0; i < children.length; i++) {
                if (removed.contains(children[i].getName())) {
                    menu.remove(children[i]);
                }
            }
        }
    }

    /** Takes the named menus out of the main menu. */
    public void setRemovedMenus(String menus) {
        List removed = names(menus);
        for (int m = menuBar.getMenuCount() - 1; m >= 0; m--) {
            if (removed.contains(menuBar.getMenu(m).getName())) {
                menuBar.remove(m);
            }
        }
        menuBar.revalidate();
        menuBar.repaint();
    }

    /** Reads an interface language file (a URL or a resource of key=translation lines) and relabels the browser. */
    public void loadInterfaceLanguageFile(String location) {
        try {
            AccessController.doPrivileged(new PropertiesLoaderAction(this, location));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < labelled.size(); i++) {
            AbstractButton button = (AbstractButton) labelled.get(i);
            button.setText(getTranslatedString(button.getName()));
        }
        for (int i = 0; i < editorTabs.getTabCount(); i++) {
            editorTabs.setTitleAt(i, getTranslatedString(editorTabs.getComponentAt(i).getName()));
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editorPane.setEnabled(enabled);
        sourceTextPane.setEnabled(enabled);
        previewPane.setEnabled(enabled);
    }

    public Dimension getDefaultPrintPreviewDimension() {
        return defaultPrintPreviewDimension;
    }

    public void setQuickPrint(boolean quickPrint) {
        this.quickPrint = quickPrint;
    }

    public void setFastEditForLargeTextFiles(boolean fastEdit) {
        fastEditForLargeTextFiles = fastEdit;
    }

    public void setPDFExportOutputEncoding(String encoding) {
        pdfExportOutputEncoding = encoding;
    }

    /** Shows the pages of the document: a thumbnail a page, and the chosen page at full size. */
    public void printPreview() {
        PageFormat format = PrinterJob.getPrinterJob().defaultPage();
        PrintableDocument pages = new PrintableDocument(this, format);
        double scale = 0.2;
        Vector thumbnails = new Vector();
        for (int i = 0; i < pages.getNumberOfPages(); i++) {
            BufferedImage image = new BufferedImage((int) (format.getWidth() * scale),
                    (int) (format.getHeight() * scale), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.scale(scale, scale);
            pages.print(g, format, i);
            g.dispose();
            thumbnails.add(image);
        }
        pages.endPrinting();
        JList list = new JList(thumbnails);
        PageThumbnailRenderer renderer = new PageThumbnailRenderer(this, pages);
        renderer.iconLabel = new JLabel();
        list.setCellRenderer(renderer);
        list.addListSelectionListener(renderer);
        BrowserDialog dialog = new BrowserDialog(this, JOptionPane.getFrameForComponent(this),
                getTranslatedString("Print preview"), false);
        dialog.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list),
                new JScrollPane(renderer.iconLabel)));
        list.setSelectedIndex(0);
        dialog.setVisible(true);
    }

    /** Prints the document, asking for the printer first unless quick printing is set. */
    public void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        PrintableDocument pages = new PrintableDocument(this, job.defaultPage());
        job.setPrintable(pages, pages.getPageFormat());
        try {
            if (quickPrint || job.printDialog()) {
                job.print();
            }
        } catch (PrinterException ex) {
            ex.printStackTrace();
        }
        pages.endPrinting();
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
        doc.addUndoableEditListener(undoTracker);
        fillStyleBox();
        undo.discardAllEdits();
        undoAction.updateUndoEnabled();
        redoAction.updateRedoEnabled();
        SwingUtilities.invokeLater(new CaretResetTask(this));
    }

    public void setContent(String html) {
        new TextTokenizer(html);
        loadContent(new TokenFilter(html).getText(), ((HTMLDocument) editorPane.getDocument()).getBase());
    }

    public String getContent() {
        return write(0, editorPane.getDocument().getLength());
    }

    /** The HTML of a part of the editor's document, as the browser writes it. */
    String write(int start, int length) {
        StringWriter out = new StringWriter();
        try {
            new ForcedCssHtmlWriter(out, (HTMLDocument) editorPane.getDocument(), start, length).write();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return out.toString();
    }

    // ---- editing ----

    /**
     * The browser an action applies to: the one whose WYSIWYG pane the action's
     * text component is, or null.
     */
    public static HTMLBrowser getActiveHTMLEditor(ActionEvent e, BrowserAction action) {
        JTextComponent target = action.getFocusedTextComponent(e);
        HTMLBrowser browser = (HTMLBrowser) SwingUtilities.getAncestorOfClass(HTMLBrowser.class, target);
        return browser != null && browser.editorPane == target ? browser : null;
    }

    /** The text pane of the selected tab. */
    public JTextComponent getSelectedEditorComponent() {
        Component tab = editorTabs.getSelectedComponent();
        return tab == sourceEditorScrollPane ? sourceTextPane : tab == previewScrollPane ? previewPane : editorPane;
    }

    /** Sets the alignment of the selected paragraphs. */
    void alignParagraphs(int alignment) {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setAlignment(attributes, alignment);
        int start = editorPane.getSelectionStart();
        ((HTMLDocument) editorPane.getDocument()).setParagraphAttributes(start,
                editorPane.getSelectionEnd() - start, attributes, false);
    }

    public void alignLeftParagraph() {
        alignParagraphs(StyleConstants.ALIGN_LEFT);
    }

    public void alignCenterParagraph() {
        alignParagraphs(StyleConstants.ALIGN_CENTER);
    }

    public void alignRightParagraph() {
        alignParagraphs(StyleConstants.ALIGN_RIGHT);
    }

    public void alignJustifyParagraph() {
        alignParagraphs(StyleConstants.ALIGN_JUSTIFIED);
    }

    /**
     * Takes the paragraph at the caret out of the BLOCKQUOTE that holds it: the
     * block is replaced by what it holds, as one edit that can be undone.
     */
    public void decreaseIndent() {
        HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
        Element quote = doc.getParagraphElement(editorPane.getCaretPosition());
        while (quote != null && quote.getAttributes().getAttribute(StyleConstants.NameAttribute) != HTML.Tag.BLOCKQUOTE) {
            quote = quote.getParentElement();
        }
        if (quote == null) {
            return;
        }
        try {
            String body = bodyOf(write(quote.getStartOffset(), quote.getEndOffset() - quote.getStartOffset()));
            String oldHtml = body.substring(body.indexOf('<'), body.lastIndexOf('>') + 1);
            String newHtml = oldHtml.substring(oldHtml.indexOf('>') + 1, oldHtml.lastIndexOf('<'));
            Element parent = quote.getParentElement();
            int index = parent.getElementIndex(quote.getStartOffset());
            ignoreUndoEdits = true;
            doc.setOuterHTML(quote, newHtml);
            ignoreUndoEdits = false;
            undo.addEdit(new OuterHtmlEdit(this, doc, parent, parent.getElement(index), oldHtml, newHtml));
            undoAction.updateUndoEnabled();
            redoAction.updateRedoEnabled();
        } catch (Exception ex) {
            ignoreUndoEdits = false;
            ex.printStackTrace();
        }
    }

    /** Puts the selection on the clipboard as HTML, with its plain text. */
    public void copySelection() {
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        if (start == end) {
            return;
        }
        try {
            PlainTextSelection selection = new PlainTextSelection(this, write(start, end - start));
            selection.setPlainTextContent(editorPane.getSelectedText());
            getToolkit().getSystemClipboard().setContents(selection, selection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void cutFormattedTextToClipboard() {
        copySelection();
        editorPane.replaceSelection("");
    }

    /** Redraws the text around the caret after an undo or a redo. */
    public void refreshAfterEdit() {
        SwingUtilities.invokeLater(new DocumentRefreshTask(this, true, editorPane));
    }

    /** Lays the whole document out again after an undo or a redo, then scrolls to reference. */
    public void reloadAfterEdit(String reference) {
        BrowserDocument doc = (BrowserDocument) editorPane.getDocument();
        AbstractDocument.DefaultDocumentEvent change = doc.createChangeEvent(doc.getDefaultRootElement());
        change.end();
        doc.fireChangeEvent(change);
        if (reference.length() > 0) {
            SwingUtilities.invokeLater(new ScrollToReferenceTask(this, reference));
        }
    }

    /** Opens the find dialog on the pane of the selected tab. */
    public void find() {
        FindDialog dialog = new FindDialog(JOptionPane.getFrameForComponent(this), false);
        dialog.setTarget(getSelectedEditorComponent());
        dialog.setVisible(true);
    }

    /** Offers the words of the document that complete the word at the caret; the chosen one replaces it. */
    public void completeWord() {
        try {
            int caret = editorPane.getCaretPosition();
            int start = Utilities.getWordStart(editorPane, Math.max(0, caret - 1));
            String prefix = editorPane.getText(start, caret - start).trim();
            if (prefix.length() == 0) {
                return;
            }
            Document doc = editorPane.getDocument();
            StringTokenizer words = new StringTokenizer(doc.getText(0, doc.getLength()), " \t\n\r\f.,;:!?()[]{}\"'");
            TreeSet completions = new TreeSet();
            while (words.hasMoreTokens()) {
                String word = words.nextToken();
                if (word.length() > prefix.length() && word.startsWith(prefix)) {
                    completions.add(word);
                }
            }
            JPopupMenu menu = new JPopupMenu();
            for (Iterator i = completions.iterator(); i.hasNext();) {
                JMenuItem item = new JMenuItem((String) i.next());
                item.addActionListener(new WordCompletionListener(this) {
                    public void actionPerformed(ActionEvent e) {
                        // the listener completes the word at the caret, which typing leaves after the prefix
                        editorPane.setCaretPosition(start);
                        super.actionPerformed(e);
                    }
                });
                menu.add(item);
            }
            if (!completions.isEmpty()) {
                Rectangle at = editorPane.modelToView(caret);
                menu.show(editorPane, at.x, at.y + at.height);
            }
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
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

    /** Whether character styles are written as FONT tags rather than styled spans. */
    public static boolean isForcedFontTagGeneration() {
        return fontTagGeneration;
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

    /** Inserts html at the caret of the WYSIWYG pane, as one edit that can be undone. */
    public void insertContent(String html) {
        BrowserDocument doc = (BrowserDocument) editorPane.getDocument();
        // offset 0 lies in the head, before the body's first line
        int start = Math.max(editorPane.getCaretPosition(), doc.getElement(doc.getDefaultRootElement(),
                StyleConstants.NameAttribute, HTML.Tag.BODY).getStartOffset());
        int length = doc.getLength();
        ignoreUndoEdits = true;
        try {
            // the run at the caret is split there, and the html goes in before its second part
            doc.setCharacterAttributes(start, 1, SimpleAttributeSet.EMPTY, false);
            doc.insertBeforeStart(doc.getCharacterElement(start), html);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ignoreUndoEdits = false;
        }
        undo.addEdit(new TextRemovalEdit(doc, start, start + doc.getLength() - length));
        undoAction.updateUndoEnabled();
        redoAction.updateRedoEnabled();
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
            URLConnection connection = url.openConnection();
            InputStream in = (InputStream) AccessController.doPrivileged(new PrivilegedInputOpener(this, connection));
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
