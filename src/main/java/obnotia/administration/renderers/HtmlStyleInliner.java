package obnotia.administration.renderers;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.Style;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

/**
 *  The HtmlStyleInliner class takes an html document and moves the style rules
 *  of its style blocks into the html tags that use them.
 */
public class HtmlStyleInliner {

    StringBuffer text;
    StringBuffer lowerText;
    StringBuffer styleBuffer;
    boolean preserveStyles = false;

    /**
     *  Processes an html document and inlines all class styles
     *
     *@param  htmlDoc  the html document to be cleaned up
     *@return          the cleaned up html document
     *@see             #setPreserveStyles
     */
    public String cleanHtml(String htmlDoc) {
        styleRules.clear();
        if (CssUtils.useStringProcessing()) {
            text = new StringBuffer(htmlDoc);
            lowerText = new StringBuffer(htmlDoc.toLowerCase());
            return CssUtils.replaceAllIgnoreCase(CssUtils.replaceAllIgnoreCase(CssUtils.replaceAllIgnoreCase(CssUtils.replaceAllIgnoreCase(CssUtils.replaceAllIgnoreCase(CssUtils.replaceAllIgnoreCase(CssUtils.replaceAllIgnoreCase(CssUtils.replaceAllIgnoreCase(
                    processStyleBlocks(htmlDoc), xorString(""), ""),
                    xorString(""), ""),
                    xorString(""), ""),
                    xorString(""), ""),
                    xorString(""), xorString("")),
                    xorString(""), xorString("")),
                    xorString(""), ""),
                    xorString(""), "");
        }
        try {
            text = new StringBuffer(htmlDoc);
            lowerText = new StringBuffer(htmlDoc.toLowerCase());
            processStyleBuffer();
            stripHtmlWrappers();
            stripEmptySpans();
            stripSpanAttributes();

            if (preserveStyles) {
                text = stripHeader();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return text.toString();
    }

    void stripHtmlWrappers() {
        replaceAllIgnoreCase(text, xorString(""), "");
        replaceAllIgnoreCase(text, xorString(""), "");
    }

    void replaceHtmlWrappers() {
        replaceAllIgnoreCase(text, xorString(""), xorString(""));
        replaceAllIgnoreCase(text, xorString(""), xorString(""));
    }

    void stripEmptySpans() {
        replaceAllIgnoreCase(text, xorString(""), "");
        replaceAllIgnoreCase(text, xorString(""), "");
    }

    void stripSpanAttributes() {
        replaceAllIgnoreCase(text, xorString(""), "");
        replaceAllIgnoreCase(text, xorString(""), "");
    }

    void replaceAllIgnoreCase(StringBuffer buffer, String find, String replace) {

        if (CssUtils.useStringProcessing()) {
            String reformatted = CssUtils.replaceAllIgnoreCase(buffer.toString(), find, replace);
            buffer = new StringBuffer(reformatted);
            lowerText = new StringBuffer(reformatted.toLowerCase());
            return;
        }
        int index = 0;
        StringBuffer lowerBuffer = lowerText;

        // Every search starts again at the beginning of the buffer
        while (index != -1) {
            int found = lowerBuffer.indexOf(find, index);
            if (found == -1) {
                found = lowerBuffer.indexOf(find.toLowerCase(), index);
            }
            if (found == -1) {
                found = lowerBuffer.indexOf(find.toUpperCase(), index);
            }
            if (found != -1) {
                lowerBuffer.replace(found, found + find.length(), replace);
                buffer.replace(found, found + find.length(), replace);
            } else {
                index = -1;
            }
        }
    }

    /**
     *  Scans all occurences of the find string and replaces them with replace String.
     *  When exceptions are given, an occurence is only replaced if it is followed by
     *  one of them.
     *@param  buffer     StringBuffer to modify
     *@param  find       find occurence of the string
     *@param  replace    replace found string with this string
     *@param  exceptions strings one of which must follow the found string, or null
     */
    void replaceAllExcept(StringBuffer buffer, String find, String replace, String[] exceptions) {

        if (CssUtils.useStringProcessing()) {
            String reformatted = CssUtils.replaceAllExcept(buffer.toString(), find, replace, exceptions);
            buffer = new StringBuffer(reformatted);
            lowerText = new StringBuffer(reformatted.toLowerCase());
            return;
        }

        int index = 0;
        StringBuffer lowerBuffer = lowerText;
        int exceptLength = 0;
        int bufferLength = 0;

        while (index != -1) {
            int found = lowerBuffer.indexOf(find, index);
            if (found == -1) {
                found = lowerBuffer.indexOf(find.toLowerCase(), index);
            }
            if (found == -1) {
                found = lowerBuffer.indexOf(find.toUpperCase(), index);
            }
            if (found != -1) {
                // Check for a following string
                boolean foundExcept = false;
                if (exceptions != null) {
                    for (int i = 0; i < exceptions.length; i++) {
                        exceptLength = exceptions[i].length();
                        bufferLength = lowerBuffer.length();
                        if (found + find.length() + exceptLength <= bufferLength) {
                            String following = lowerBuffer.substring(found + find.length(), found + find.length() + exceptLength);
                            if (following.equals(exceptions[i])) {
                                foundExcept = true;
                                break;
                            }
                        }
                    }
                }
                if (exceptions == null || foundExcept) {
                    lowerBuffer.replace(found, found + find.length(), replace);
                    buffer.replace(found, found + find.length(), replace);

                    index = found + replace.length();
                } else {
                    index = found + 1;
                }
            } else {
                index = -1;
            }
        }
    }

    /**
     * Extracts the style blocks
     *
     * @param htmlText
     *            The html text to search through for style blocks
     * @return The processed html text
     */
    String processStyleBlocks(String htmlText) {
        try {
            String beginStylePattern = xorString("");
            String endStylePattern = xorString("");
            int styleBegin = htmlText.indexOf(beginStylePattern);
            int styleEnd = htmlText.indexOf(endStylePattern);
            if (styleBegin == -1) {
                return htmlText;
            }
            if (styleEnd == -1) {
                return htmlText;
            }
            while (styleBegin != -1 && styleEnd != -1) {
                String styleText = htmlText.substring(styleBegin, styleEnd + 8);

                // Now take the style information and inline it with it's
                // associated style
                styleSheet = new StyleSheet();
                styleSheet.addRule(styleText);
                htmlText = inlineStyles(htmlText);

                styleBegin = htmlText.indexOf(beginStylePattern, styleEnd);
                styleEnd = htmlText.indexOf(endStylePattern, styleBegin);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return htmlText;
    }

    StyleSheet styleSheet;
    Hashtable styleRules = new Hashtable();

    void processStyleBuffer() {
        if (CssUtils.useStringProcessing()) {
            String htmlText = text.toString();
            htmlText = processStyleBlocks(htmlText);
            text = new StringBuffer(htmlText);
            return;
        }

        try {

            String beginStylePattern = xorString("");
            String endStylePattern = xorString("");
            int styleBegin = text.indexOf(beginStylePattern);
            int styleEnd = text.indexOf(endStylePattern);

            if (styleBegin == -1) {
                return;
            }
            if (styleEnd == -1) {
                return;
            }

            while (styleBegin != -1 && styleEnd != -1) {
                String styleText = this.text.substring(styleBegin, styleEnd + 8);

                styleSheet = new StyleSheet();
                styleSheet.addRule(styleText);

                buildStyleMap();

                styleBegin = text.indexOf(beginStylePattern, styleEnd);
                styleEnd = text.indexOf(endStylePattern, styleBegin);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Processes the specified html document, inserting the style attributes into
     * the html elements
     *
     *@param  htmlDoc  the html document to parse
     *@return          the html document with attributes inlined
     */
    public String inlineStyles(String htmlDoc) {
        String defaultStyles;
        Vector styleNames = new Vector();
        StyleSheet sheet = this.styleSheet;
        String tag = "";
        String styleRule = "";
        Enumeration sheetStyleNames = sheet.getStyleNames();

        styleBuffer = new StringBuffer();
        appendStyleAttributes("", sheet.getStyle(""), false);

        String defaultStyleText = styleBuffer.toString();
        defaultStyles = defaultStyleText == null ? "" : defaultStyleText + "";

        // Build a rule for each named style
        while (sheetStyleNames.hasMoreElements()) {
            tag = (String) sheetStyleNames.nextElement();
            styleBuffer = new StringBuffer();
            appendStyleAttributes(tag, sheet.getStyle(tag), false);

            StringBuffer ruleBuffer = new StringBuffer();
            ruleBuffer.append(xorString(""));
            ruleBuffer.append(defaultStyles);
            ruleBuffer.append(styleBuffer.toString());
            ruleBuffer.append("");
            styleRule = ruleBuffer.toString();

            boolean hasSeparator = tag.indexOf("") != -1;
            if (hasSeparator) {
                tag = tag.substring(tag.indexOf("") + 1);
            }
            styleRules.put(tag, styleRule);

            boolean excluded = tag.equals(xorString(""));
            if (!excluded) {
                styleNames.addElement(tag);
            }
        }
        htmlDoc = applyStyleRulesToText(htmlDoc);
        return htmlDoc;
    }

    /**
     * Goes through the style names in the style sheet and build up the style
     * map
     *
     *@return    a vector of stylenames
     */
    public Vector buildStyleMap() {
        String defaultStyles;
        Vector styleNames = new Vector();
        StyleSheet sheet = this.styleSheet;
        String tag = "";
        String styleRule = "";
        Enumeration sheetStyleNames = sheet.getStyleNames();

        styleBuffer = new StringBuffer();
        appendStyleAttributes("", sheet.getStyle(""), false);

        String defaultStyleText = styleBuffer.toString();
        defaultStyles = defaultStyleText == null ? "" : defaultStyleText + "";

        // Build a rule for each named style
        while (sheetStyleNames.hasMoreElements()) {
            tag = (String) sheetStyleNames.nextElement();
            styleBuffer = new StringBuffer();
            appendStyleAttributes(tag, sheet.getStyle(tag), false);

            StringBuffer ruleBuffer = new StringBuffer();
            ruleBuffer.append(xorString(""));
            ruleBuffer.append(defaultStyles);
            ruleBuffer.append(styleBuffer.toString());
            ruleBuffer.append("");
            styleRule = ruleBuffer.toString();

            boolean hasSeparator = tag.indexOf("") != -1;
            if (hasSeparator) {
                tag = tag.substring(tag.indexOf("") + 1);
            }
            styleRules.put(tag, styleRule);

            boolean excluded = tag.equals(xorString(""));
            if (!excluded) {
                styleNames.addElement(tag);
            }
        }
        applyStyleRules();
        return styleNames;
    }

    /**
     * Scans the text buffer looking for the tagName within it and then adds
     * based on the styleRule
     */
    void applyStyleRules() {
        Enumeration tags = styleRules.keys();
        String tag = "";
        String styleRule = "";
        StringBuffer lowerBuffer = new StringBuffer(this.text.toString().toLowerCase());

        while (tags.hasMoreElements()) {
            tag = (String) tags.nextElement();
            styleRule = (String) styleRules.get(tag);

            if (!preserveStyles) {
                replaceAllExcept(text, xorString("") + tag, styleRule, new String[]{" ", ""});
                replaceAllExcept(text, "" + tag, "" + tag + " " + styleRule, new String[]{" ", ""});
                replaceAllIgnoreCase(text, xorString(""), xorString(""));
                replaceAllExcept(text, xorString("") + tag, styleRule, new String[]{" ", "", ""});
                replaceAllIgnoreCase(text, xorString(""), "");
            } else {
                replaceAllIgnoreCase(text, xorString("") + tag, "");
                replaceAllIgnoreCase(text, xorString(""), "");
            }
        }
    }

    /**
     * Scans the specified text buffer looking for the tagName within it and
     * then adds the attributes based on the styleRule
     *
     *@param  htmlDoc  the html doc buffer to process
     *@return          the resulting html doc
     */
    String applyStyleRulesToText(String htmlDoc) {
        Enumeration tags = styleRules.keys();
        String tag = "";
        String styleRule = "";
        StringBuffer lowerBuffer = new StringBuffer(htmlDoc.toString().toLowerCase());

        while (tags.hasMoreElements()) {
            tag = (String) tags.nextElement();
            styleRule = (String) styleRules.get(tag);

            if (!preserveStyles) {
                htmlDoc = CssUtils.replaceAllExcept(htmlDoc, xorString("") + tag, styleRule, new String[]{" ", ""});
                htmlDoc = CssUtils.replaceAllExcept(htmlDoc, "" + tag, "" + tag + " " + styleRule, new String[]{" ", ""});
                htmlDoc = CssUtils.replaceAllIgnoreCase(htmlDoc, xorString(""), xorString(""));
                htmlDoc = CssUtils.replaceAllExcept(htmlDoc, xorString("") + tag, styleRule, new String[]{" ", "", ""});
                htmlDoc = CssUtils.replaceAllIgnoreCase(htmlDoc, xorString(""), "");
            } else {
                htmlDoc = CssUtils.replaceAllIgnoreCase(htmlDoc, xorString("") + tag, "");
                htmlDoc = CssUtils.replaceAllIgnoreCase(htmlDoc, xorString(""), "");
            }
        }
        return htmlDoc;
    }

    /**
     * Constructs a style attributes based on the style passed in
     *
     *@param  tag         the tag of the style
     *@param  style       the style attributes
     *@param  attributeWritten  flag set once an attribute is written; it does not affect the output
     *@return             whether any attribute was appended
     */
    boolean appendStyleAttributes(String tag, Style style, boolean attributeWritten) {
        boolean attributeAppended = false;
        if (style == null) {
            return false;
        }
        Enumeration enumeratedStyleAttributes = style.getAttributeNames();
        if (enumeratedStyleAttributes == null) {
            return attributeAppended;
        }
        while (enumeratedStyleAttributes.hasMoreElements()) {
            Object nextAttributeObj = enumeratedStyleAttributes.nextElement();
            Object value = nextAttributeObj;
            if (!(nextAttributeObj instanceof CSS.Attribute)) {
                continue;
            }
            value = style.getAttribute(nextAttributeObj);

            String attrValue = value.toString();
            if (attrValue != null) {
                if (!attributeWritten) {
                    attributeWritten = true;
                }
                if (attributeAppended) {
                    appendToStyleBuffer("");
                } else {
                    attributeAppended = true;
                }
                String attrName = nextAttributeObj.toString();
                appendToStyleBuffer(attrName);
                appendToStyleBuffer(xorString(""));
                appendToStyleBuffer(attrValue);
            }
        }
        return attributeAppended;
    }

    /**
     * Add the specified string to the styleBuffer
     *
     *@param  text  append text to style buffer
     */
    void appendToStyleBuffer(String text) {
        styleBuffer.append(text);
    }

    ////  Public access methods

    /**
     * Sets the preserveStyles attribute of the HtmlStyleInliner object
     *
     *@param  preserve  whether styles are preserved
     */
    public void setPreserveStyles(boolean preserve) {
        this.preserveStyles = preserve;
    }

    /**
     *  Runs the cleaner on a built-in sample document
     *
     *@param  args  The command line arguments
     */
    public static void main(String[] args) {
        new HtmlStyleInliner().cleanHtml(xorString(""));
    }

    /**
     * Removes each delimited block from the text
     *
     * @return the text without those blocks
     */
    public StringBuffer stripHeader() {
        int count = 0;
        int indexOfStart = 0;
        StringBuffer buffer = text;
        String startDelim = xorString("");
        String endDelim = "";
        String replacement = "";
        indexOfStart = buffer.indexOf(xorString(""));
        if (indexOfStart != -1) {
            startDelim = xorString("");
            endDelim = "";
        }
        indexOfStart = count;
        // Every search starts again at the beginning of the buffer
        while (indexOfStart != -1) {
            int index = buffer.indexOf(startDelim, count);
            if (index == -1) {
                index = buffer.indexOf(startDelim.toLowerCase(), count);
            }
            if (index == -1) {
                index = buffer.indexOf(startDelim.toUpperCase(), count);
            }
            if (index != -1) {
                int endIndex = buffer.indexOf(endDelim, index + 8);
                if (endIndex == -1) {
                    break;
                }
                buffer.replace(index, endIndex + 1, replacement);
            } else {
                count = -1;
            }
            indexOfStart = count;
        }
        return buffer;
    }

    /**
     * Decodes a string literal by XOR with a repeating five-value key
     *
     * @param text
     *            the encoded text
     * @return The decoded text
     */
    private static String xorString(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key = 0;
            switch (i % 5) {
                case 2:
                    key = 0x2b;
                    break;
                case 3:
                    key = 0x22;
                    break;
                case 0:
                    key = 0x01;
                    break;
                case 1:
                    key = 0x40;
                    break;
                default:
                    key = 0x61;
            }
            char fixedChar = (char) (chars[i] ^ key);
            chars[i] = fixedChar;
        }
        return new String(chars);
    }
}
