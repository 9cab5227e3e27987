package obnotia.administration.renderers;

import java.awt.BorderLayout;
import java.awt.Panel;

import javax.swing.text.html.StyleSheet;

/**
 * Embeddable panel that wraps an internal {@link HTMLBrowser} instance and
 * delegates its calls to it.
 */
public class HTMLBrowserSWTBean extends Panel {
    HTMLBrowser browser;

    // paints directly, without clearing the background first
    public void update(java.awt.Graphics graphics) {
        this.paint(graphics);
    }

    /**
     * Component constructor. Sets a system property and creates the internal
     * browser instance.
     */
    public HTMLBrowserSWTBean() {
        super();
        try {
            System.setProperty(decodeString(""), decodeString(""));
        } catch (NoSuchMethodError ex) { /* ignore */
        } catch (Exception ex) { /* ignore */
        }
        this.setLayout(new BorderLayout());
        this.browser = new HTMLBrowser();
        this.add(this.browser);
    }

    /**
     * Sets the HTML content of the internal browser.
     * 
     * @param htmlText The <code>html</code> content.
     */
    public void setContent(String htmlText) {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return;
        }
        this.browser.setContent(htmlText);
    }

    /**
     * Inserts the specified HTML string into the internal browser.
     * 
     * @param htmlText The <code>html</code> content to be inserted.
     */
    public void insertContent(String htmlText) {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return;
        }
        this.browser.insertContent(htmlText);
    }

    /**
     * Sets the content of the internal browser as plain text.
     * 
     * @param plainText
     *            The <code>plain text</code> to be set.
     */
    public void setPlainText(String plainText) {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return;
        }
        this.browser.setPlainText(plainText);
    }

    /**
     * Sets the tool bar items to be removed from the internal browser.
     * 
     * @param removedItems The tool bar items to be removed.
     */
    public void setRemovedToolbarItems(String removedItems) {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return;
        }
        this.browser.setRemovedToolbarItems(removedItems);
    }

    /**
     * Sets the menu items to be removed from the internal browser.
     * 
     * @param removedItems The menu items to be removed.
     */
    public void setRemovedMenuItems(String removedItems) {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return;
        }
        this.browser.setRemovedMenuItems(removedItems);
    }

    /**
     * Sets the menus to be removed from the internal browser.
     * 
     * @param removedMenus The menus to be removed.
     */
    public void setRemovedMenus(String removedMenus) {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return;
        }
        this.browser.setRemovedMenus(removedMenus);
    }

    /**
     * Sets the visibility of the internal browser status bar.
     * 
     * @param show Whether the status bar is shown.
     */
    public void setStatusBarVisible(boolean show) {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return;
        }
        this.browser.setStatusBarVisible(show);
    }

    /**
     * Sets the popup menu visibility. This method invokes the
     * <b>HTMLBrowser.setPopupMenuVisible(boolean)</b> method.
     * 
     * @param show Whether the popup menu is shown.
     */
    public void setPopupMenuVisible(boolean show) {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return;
        }
        this.browser.setPopupMenuVisible(show);
    }

    /**
     * Returns the HTML content of the internal browser.
     * 
     * @return The current content, or an empty string if there is no
     *         browser.
     */
    public String getContent() {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return "";
        }
        return this.browser.getContent();
    }

    /**
     * Returns the plain text content of the internal browser.
     * 
     * @return The current plain text, or an empty string if there is no
     *         browser.
     */
    public String getPlainText() {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return "";
        }
        return this.browser.getPlainText();
    }

    /**
     * Sets the visibility of the internal browser tool bar.
     * 
     * @param show Whether the tool bar is shown.
     */
    public void setToolBarVisible(boolean show) {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return;
        }
        this.browser.setToolBarVisible(show);
    }

    /**
     * Returns the document body content of the internal browser.
     * 
     * @return The body content, or an empty string if there is no browser.
     */
    public String getBodyContent() {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return "";
        }
        return this.browser.getBodyContent();
    }

    /**
     * Sets the default charset of the internal browser.
     * 
     * @param charset The charset value.
     */
    public void setDefaultCharset(String charset) {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return;
        }
        this.browser.setDefaultCharset(charset);
    }

    /**
     * Opens the specified location in the internal browser.
     * 
     * @param location The target location.
     */
    public void openLocation(String location) {
        if (Flags.mode == 0 ? (browser == null) : false) {
            return;
        }
        this.browser.openLocation(location);
    }

    /**
     * Opens the content buffer of the internal browser.
     */
    public void openContentBuffer() {
        browser.beginContentBuffer();
    }

    /**
     * Appends the given string to the content buffer.
     * 
     * @param content The content to append.
     */
    public void appendContentToContentBuffer(String content) {
        browser.appendToContentBuffer(content);
    }

    /**
     * Closes the content buffer and inserts its content.
     */
    public void closeBufferAndInsert() {
        browser.insertContentBuffer();
    }

    /**
     * Returns the length of the current body content.
     * 
     * @return The current body content length.
     */
    public int getBodyContentLenght() {
        return browser.getBodyContentLenght();
    }

    /**
     * Returns the length of the current content.
     * 
     * @return The current content length.
     */
    public int getContentLenght() {
        return browser.getContentLenght();
    }

    /**
     * Retrieves a portion of the current body content.
     * 
     * @param startOffset The starting offset.
     * @param endOffset The ending offset.
     * @return The portion of the body content between the given offsets.
     */
    public String getBodyContentPortion(int startOffset, int endOffset) {
        return browser.getBodyContentPortion(startOffset, endOffset);
    }

    /**
     * Retrieves a portion of the current content.
     * 
     * @param startOffset The starting offset.
     * @param endOffset The ending offset.
     * @return The portion of the content between the given offsets.
     */
    public String getContentPortion(int startOffset, int endOffset) {
        return browser.getContentPortion(startOffset, endOffset);
    }

    /**
     * Loads the external style sheet at the specified location.
     * 
     * @param styleSheet The style sheet location.
     */
    public void loadExternalStyleSheet(String styleSheet) {
        browser.loadExternalStyleSheet(styleSheet);
    }

    /**
     * Returns the body content as a Unicode string.
     * 
     * @return The current body content.
     */
    public String getBodyUnicodeContent() {
        return browser.getBodyUnicodeContent();
    }

    /**
     * Returns the external style sheet location.
     * 
     * @return The external style sheet location.
     * @see <b>setExternalStyleSheetLocation</b> method.
     */
    public String getExternalStyleSheetLocation() {
        return browser.getExternalStyleSheetLocation();
    }

    /**
     * Loads the external style sheet at the given location into the given
     * style sheet.
     * 
     * @param styleSheet The target style sheet.
     * @param location The style sheet location.
     */
    public void loadExternalStyleSheet(StyleSheet styleSheet, String location) {
        browser.loadExternalStyleSheet(styleSheet, location);
    }

    /**
     * Sets the external style sheet location.
     * 
     * @param styleSheet The style sheet location.
     * @see <b>getExternalStyleSheetLocation</b> method.
     */
    public void setExternalStyleSheetLocation(String styleSheet) {
        browser.setExternalStyleSheetLocation(styleSheet);
    }

    /**
     * Loads the style sheet rules given as a string.
     * 
     * @param styleSheetRules The style sheet rules to be applied.
     */
    public void loadStyleSheetRules(String styleSheetRules) {
        browser.applyStyleSheetRules(styleSheetRules);
    }

    /**
     * Returns the content in a form accessible for screen readers.
     * 
     * @return The accessible content.
     * @see <b>getBodyContentAccessibleForScreenReaders</b> method.
     */
    public String getContentAccessibleForScreenReaders() {
        return browser.getContentAccessibleForScreenReaders();
    }

    /**
     * Returns the body content in a form accessible for screen readers.
     * 
     * @return The accessible body content.
     * @see <b>getContentAccessibleForScreenReaders</b> method.
     */
    public String getBodyContentAccessibleForScreenReaders() {
        return browser.getBodyContentAccessibleForScreenReaders();
    }

    /**
     * Returns the internal browser instance.
     * 
     * @return The HTMLBrowser instance.
     */
    public HTMLBrowser getHTMLBrowserInstance() {
        return browser;
    }

    public void start() {
        // do nothing
    }
    
    private static String decodeString(String str) {
    	char[] tab = str.toCharArray(); int[] key = { 0x51, 0x11, 0x74, 0x1E, 0x3D };
    	for(int i = 0, m = tab.length; i < m; i++)
    		tab[i] = (char) (tab[i] ^ key[i % 5]);
    	return new String(tab);
    }
}
