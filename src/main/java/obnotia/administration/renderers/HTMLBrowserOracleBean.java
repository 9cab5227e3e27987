/*
 * Wraps an HTMLBrowser editor in an AWT container so it can sit inside a VBean, and relays the
 * editor's mouse, key, focus, document and action events upward. Each listener method calls
 * dispatchOracleFormsEvent. Once custom dispatching is switched on, that method finds the nearest
 * VBean ancestor, caches it, and sends it a CustomEvent whose text is an event label, a separator
 * and the event's toString. The public setters and getters delegate to the browser, and many of
 * them check it for null only while RendererFlags.mode is 0.
 */
package obnotia.administration.renderers;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.html.StyleSheet;

import oracle.forms.ui.CustomEvent;
import oracle.forms.ui.VBean;

public class HTMLBrowserOracleBean extends Container implements ActionListener, MouseListener, MouseMotionListener, FocusListener, DocumentListener, KeyListener {
    
    /**
     * Off by default; until setEnableCustomEventDispatching turns it on, events are dropped and no
     * ancestor search runs.
     */
    boolean customEventDispatching = false;
    Applet applet = null;
    /**
     * Filled lazily by findListener on the first dispatch that finds a bean, then kept for all
     * later dispatches.
     */
    VBean formsBean = null;
    HTMLBrowser browser;
    
    /**
     * Enabled state is read from and written to the wrapped browser rather than to this container.
     */
    public void setEnabled(boolean b) {
        browser.setEnabled(b);
    }
    
    public boolean isEnabled() {
        return browser.isEnabled();
    }
    
    /**
     * Listening on the parent lets focusGained move focus into the editor when the parent receives
     * it; the listener is added each time the component is attached.
     */
    public void addNotify(){
        super.addNotify();
        getParent().addFocusListener(this);
    }
    
    /**
     * Unregistering happens before super.removeNotify, while the parent is still reachable, and
     * only when RendererFlags.mode is 0.
     */
    public void removeNotify(){
        if(RendererFlags.mode == 0) {
            if(getParent()!=null) {
                getParent().removeFocusListener(this);
            }
        }
        super.removeNotify();
    }
    
    public HTMLBrowserOracleBean() {
        super();
        try {
            // Sets the system look and feel on the shared UIManager, which affects the whole Swing
            // UI and not just this bean. It runs before the browser is created so the browser's
            // components pick it up, and a failure keeps the current look and feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception e) {
        }
        
        setLayout(new BorderLayout());
        
        browser = new HTMLBrowser(true, true, true, true);
        try {
            // Any failure here, including a missing toolbar, is ignored so construction continues.
            browser.getShortcutsToolBar().setFloatable(false);
        } catch (Throwable ex) {
        }
        
        // These document and editor-pane registrations are what feed dispatchOracleFormsEvent; the
        // container itself is not listened to.
        browser.addDocumentListener(this);
        browser.getInternalJEditorPane().addMouseListener(this);
        browser.getInternalJEditorPane().addFocusListener(this);
        browser.getInternalJEditorPane().addMouseMotionListener(this);
        browser.getInternalJEditorPane().addKeyListener(this);
        
        try {
            JMenuBar mb = browser.getMenuBar();
            if(RendererFlags.mode == 0)  {
                if(mb!=null) {
                    // Removes one binding, named by decodeString, from the menu bar's UI action
                    // map; in mode 0 this happens only when a menu bar exists, and errors are
                    // ignored.
                    SwingUtilities.getUIActionMap(browser.getMenuBar()).remove(decodeString(""));
                }
            } else {
                SwingUtilities.getUIActionMap(mb).remove(decodeString(""));
            }
        } catch (Throwable ex) {
        }
        add(browser);
        System.out.println(decodeString(""));
    }
    
    public void setEnableCustomEventDispatching(boolean value){
        this.customEventDispatching=value;
    }
    
    public boolean isEnableCustomEventDispatching(){
        return customEventDispatching;
    }
    
    public void mouseReleased(MouseEvent e) {
        dispatchOracleFormsEvent(decodeString(""), e);
    }
    
    public void mousePressed(MouseEvent e) {
        dispatchOracleFormsEvent(decodeString(""), e);
    }
    
    public void mouseExited(MouseEvent e) {
        dispatchOracleFormsEvent(decodeString(""), e);
    }
    
    public void mouseEntered(MouseEvent e) {
        dispatchOracleFormsEvent(decodeString(""), e);
    }
    
    public void mouseClicked(MouseEvent e) {
        dispatchOracleFormsEvent(decodeString(""), e);
    }
    
    public void mouseMoved(MouseEvent e) {
        dispatchOracleFormsEvent(decodeString(""), e);
    }
    
    public void mouseDragged(MouseEvent e) {
        dispatchOracleFormsEvent(decodeString(""), e);
    }
    
    /**
     * Focus arriving at the parent, which addNotify registered, is forwarded into the editor
     * through requestFocus; the event is relayed in either case.
     */
    public void focusGained(FocusEvent e) {
        if(e.getSource()==getParent()){
            System.out.println(decodeString(""));
            requestFocus();
        }
        dispatchOracleFormsEvent(decodeString(""), e);
    }
    
    public void focusLost(FocusEvent e) {
        dispatchOracleFormsEvent(decodeString(""), e);
    }
    
    /**
     * Deletions from the document produce no relayed event, unlike insertions and attribute
     * changes.
     */
    public void removeUpdate(DocumentEvent event) {
    }
    
    public void insertUpdate(DocumentEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }
    
    public void changedUpdate(DocumentEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }
    
    public void actionPerformed(ActionEvent e) {
        dispatchOracleFormsEvent(decodeString(""), e);
    }
    
    public void keyTyped(KeyEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }
    
    public void keyPressed(KeyEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }
    
    public void keyReleased(KeyEvent event) {
        dispatchOracleFormsEvent(decodeString(""), event);
    }
    
    // Walks up the parent chain to find the enclosing Forms bean
    void findListener() {
        // The search stops at the first VBean ancestor and leaves formsBean null when the chain
        // ends without one; in mode 0 the direct parent is checked before climbing further.
        Container sourceProbe = getParent();
        try {
            if(RendererFlags.mode == 0) {
                if(sourceProbe==null){
                    return;
                }
                if(sourceProbe instanceof VBean){
                    formsBean = (VBean) sourceProbe;
                    return;
                }
            }
            while(sourceProbe!=null){
                sourceProbe = sourceProbe.getParent();
                if(sourceProbe instanceof VBean){
                    formsBean = (VBean) sourceProbe;
                    return;
                }
            }
        } catch (Throwable ex) {
            // Errors during the walk are printed and leave formsBean as it was.
            ex.printStackTrace();
        }
    }
    
    /**
     * Sends at most one CustomEvent per call, and only when dispatching is on, a VBean ancestor
     * exists and event is non-null. Because formsBean is cached, the ancestor search stops running
     * once a bean is found. For example, with dispatching on and no VBean above, every call
     * searches again and returns without sending.
     */
    public void dispatchOracleFormsEvent(String type, Object event) {
        try {
            if(formsBean==null && customEventDispatching){
                findListener();
            }
            if(formsBean==null || (!customEventDispatching)){
                return;
            } else {
                if(event!=null) {
                    formsBean.dispatchCustomEvent(new CustomEvent(this, type+decodeString("")+event.toString()));
                }
            }
        } catch (Throwable ex) {
            // Errors from the bean's dispatch are printed and never thrown back to the AWT or
            // document listener caller.
            ex.printStackTrace();
        }
    }
    
    /**
     * Does nothing when either browser or css is null.
     */
    public void setStyleSheetRules(String css) {
        if (browser != null && css != null){
            browser.applyStyleSheetRules(css);
        }
    }
    
    public void setQuickPrint(boolean quickPrint) {
        // The null guard is applied only when RendererFlags.mode is 0; the same pattern repeats in
        // the setters and getters below. browser is assigned in the constructor.
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.setQuickPrint(quickPrint);
    }
    
    public void setFastEditForLargeTextFiles(boolean fastEditForLargeTextFiles) {
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.setFastEditForLargeTextFiles(fastEditForLargeTextFiles);
    }
    
    public void setContent(String content) {
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.setContent(content);
    }
    
    public void setPlainText(String content) {
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.setPlainText(content);
    }
    
    public void setRemovedToolbarItems(String jsonString) {
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.setRemovedToolbarItems(jsonString);
    }
    
    public void setRemovedMenuItems(String jsonString) {
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.setRemovedMenuItems(jsonString);
    }
    
    public void setRemovedMenus(String jsonString){
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.setRemovedMenus(jsonString);
    }
    
    public void setStatusBarVisible(boolean visible) {
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.setStatusBarVisible(visible);
    }
    
    public void setPopupMenuVisible(boolean visible) {
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.setPopupMenuVisible(visible);
    }
    
    public String getContent() {
        if(RendererFlags.mode == 0){
            // In mode 0 with no browser, the getters return an empty string rather than null.
            if (browser == null) return "";
        }
        return browser.getContent();
    }
    
    public String getPlainText() {
        if(RendererFlags.mode == 0){
            if (browser == null) return "";
        }
        return browser.getPlainText();
    }
    
    /**
     * The flag value is ignored; any call moves focus into the editor.
     */
    public void setTransferFocusInside(boolean value) {
        requestFocus();
    }
    
    /**
     * The flag value is ignored; any call passes focus on through the transferFocus override
     * below.
     */
    public void setTransferFocusOutside(boolean value) {
        transferFocus();
    }
    
    /**
     * Overrides Component.transferFocus so that focus moves on from the browser rather than from
     * this container.
     */
    public void transferFocus() {
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.transferFocus();
    }
    
    /**
     * Overrides Component.requestFocus. In mode 0, focus goes straight to the browser's selected
     * editor component, and in every mode the caret is then made visible so the insertion point
     * shows.
     */
    public void requestFocus() {
        if(RendererFlags.mode == 0){
            if (browser == null) return;browser.getSelectedEditorComponent().grabFocus();
        }
        browser.getSelectedEditorComponent().getCaret().setVisible(true);
    }
    
    public void setToolBarVisible(boolean visible) {
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.setToolBarVisible(visible);
    }
    
    public String getBodyContent() {
        if(RendererFlags.mode == 0){
            if (browser == null) return "";
        }
        return browser.getBodyContent();
    }
    
    public void setDefaultCharset(String charset) {
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.setDefaultCharset(charset);
    }
    
    public void openLocation(String location) {
        if(RendererFlags.mode == 0){
            if (browser == null) return;
        }
        browser.openLocation(location);
    }
    
    public void openContentBuffer() {
        // From here on, the delegates call the browser with no null check at all.
        browser.beginContentBuffer();
    }
    
    public void appendContentToContentBuffer(String text) {
        browser.appendToContentBuffer(text);
    }
    
    public void start() {
    }
    
    public void closeBufferAndInsert() {
        browser.insertContentBuffer();
    }
    
    public int getBodyContentLenght() {
        return browser.getBodyContentLenght();
    }
    
    public int getContentLenght() {
        return browser.getContentLenght();
    }
    
    public String getBodyContentPortion(int startPos,int endPos) {
        return browser.getBodyContentPortion(startPos,endPos);
    }
    
    public String getContentPortion(int startPos,int endPos) {
        return browser.getContentPortion(startPos,endPos);
    }
    
    public void setMainMenuVisible(boolean visible) {
        browser.setMainMenuVisible(visible);
    }
    
    public void setShortcutToolbarVisible(boolean visible) {
        browser.setShortcutToolbarVisible(visible);
    }
    
    public void loadExternalStyleSheet(String externalStyleSheetLocation) {
        browser.loadExternalStyleSheet(externalStyleSheetLocation);
    }
    
    public String getBodyUnicodeContent() {
        return browser.getBodyUnicodeContent();
    }
    
    public String getExternalStyleSheetLocation() {
        return browser.getExternalStyleSheetLocation();
    }
    
    public void loadExternalStyleSheet(StyleSheet externalStyleSheet,String externalStyleSheetLocation) {
        browser.loadExternalStyleSheet(externalStyleSheet,externalStyleSheetLocation);
    }
    
    public void loadInterfaceLanguageFile(String interfaceLanguageFileLocation) {
        browser.loadInterfaceLanguageFile(interfaceLanguageFileLocation);
    }
    
    public void setExternalStyleSheetLocation(String externalStyleSheetLocation) {
        browser.setExternalStyleSheetLocation(externalStyleSheetLocation);
    }
    
    /**
     * Unlike setStyleSheetRules, this passes css on without checking browser or css for null.
     */
    public void loadStyleSheetRules(String css) {
        browser.applyStyleSheetRules(css);
    }
    
    public String getContentAccessibleForScreenReaders() {
        return browser.getContentAccessibleForScreenReaders();
    }
    
    public String getBodyContentAccessibleForScreenReaders() {
        return browser.getBodyContentAccessibleForScreenReaders();
    }
    
    public void resetDocumentEdited() {
        browser.clearDocumentEditedFlag();
    }
    
    public void setPDFExportOutputEncoding(String pdfExportOutputEncoding) {
        browser.setPDFExportOutputEncoding(pdfExportOutputEncoding);
    }
    
    /**
     * Exposes the wrapped browser itself, for operations this wrapper does not forward.
     */
    public HTMLBrowser getHTMLBrowserInstance() {
        return browser;
    }
    
    // XOR-decodes an encoded string literal
    private static String decodeString(String encoded){char c[]=encoded.toCharArray();int n=c.length;int i=0,k;while (i<n) {k=c[i];switch(i%5){case 0:k^=110;break;case 1:k^=95;break;case 2:k^=121;break;case 3:k^=21;break;default:k^=11;}c[i]=(char)k;i++;}return new String(c);}
    
}
