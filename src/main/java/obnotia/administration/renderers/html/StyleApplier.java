package obnotia.administration.renderers.html;

import java.awt.Color;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabStop;

/**
 * A class for applying various styles to documents.
 */
abstract class StyleApplier implements RenderHandler {

    // where the previous cell of the row ends
    int previousEdge;

    MutableAttributeSet charAttributes;
    MutableAttributeSet paragraphAttributes;
    MutableAttributeSet extraAttributes;

    String text;

    private final RenderState editor;

    /** Constructor shared by all subclasses */
    public StyleApplier(RenderState rs) {
        this.editor = rs;
        text = null;
        previousEdge = 0;

        charAttributes = createCharAttributes();
        rs.parserState.put(unscramble(""), charAttributes);

        paragraphAttributes = createParagraphAttributes();
        rs.parserState.put(unscramble(""), paragraphAttributes);
        extraAttributes = createExtraAttributes();
        rs.parserState.put(unscramble(""), extraAttributes);
    }

    /**
     * Implemented by the subclasses - handles the given text.
     */
    public abstract void insertText(String text);

    /**
     * Ignores the image data and passes a message to the render state.
     */
    public void insertImage(byte[] image) {
        editor.showMessage(unscramble(""));
    }

    /**
     * Rebuilds the attribute sets from the current state.
     */
    public void resetAttributes() {
        AttributeSet attrs = buildCharAttributes();
        AttributeSet defParAttr = buildParagraphAttributes();
        AttributeSet defExtraAttr = buildExtraAttributes();

        charAttributes = new SimpleAttributeSet();
        charAttributes.addAttributes(attrs);
        editor.parserState.put(unscramble(""), charAttributes);

        paragraphAttributes = new SimpleAttributeSet();
        paragraphAttributes.addAttributes(defParAttr);
        editor.parserState.put(unscramble(""), paragraphAttributes);

        extraAttributes = new SimpleAttributeSet();
        extraAttributes.addAttributes(defExtraAttr);
        editor.parserState.put(unscramble(""), extraAttributes);
    }

    public void restoreAttributes(Dictionary dict) {
        charAttributes = (MutableAttributeSet)editor.parserState.get(unscramble(""));
        paragraphAttributes = (MutableAttributeSet)editor.parserState.get(unscramble(""));
        extraAttributes = (MutableAttributeSet)editor.parserState.get(unscramble(""));
    }

    public void onPrepare() {
        // do nothing
    }

    /**
     * Applies style according to the given Tag
     *
     * @param tag a tag to apply
     * @return true if tag was handled or false otherwise
     */
    public boolean handleTag(String tag) {
        boolean guardFlag = CustomParserDelegator.guardFlag;
        boolean handled = tag.equals(unscramble(""));
        if (!guardFlag) {
            if (handled) {
                return applyTagValue(unscramble(""), 0);
            } else {
                handled = tag.equals(unscramble(""));
            }
        }

        if (!guardFlag) {
            if (handled) {
                StyleConstants.setStrikeThrough(charAttributes, true);
                return true;
            } else {
                handled = tag.equals(unscramble(""));
            }
        }

        if (!guardFlag) {
            if (handled) {
                paragraphAttributes.addAttribute(unscramble(""), unscramble(""));
                return true;
            } else {
                handled = tag.equals(unscramble(""));
            }
        }

        if (!guardFlag) {
            if (handled) {
                charAttributes.addAttribute(unscramble(""), unscramble(""));
                return true;
            }
            handled = tag.equals(unscramble(""));
        }
        if (handled) {
            charAttributes.addAttribute(unscramble(""), unscramble(""));
            return true;
        }

        TagHandler tagHandler = (TagHandler)RenderState.getTagHandlers().get(tag);
        int matched;
        if (!guardFlag && tagHandler == null) {
            matched = tag.equals(unscramble("")) ? 1 : 0;
        } else {
            int styleBlock = tagHandler.getType();
            if (!guardFlag) {
                switch (styleBlock) {
                    case 0:
                        matched = tagHandler.apply(charAttributes) ? 1 : 0;
                        break;
                    case 1:
                        matched = tagHandler.apply(paragraphAttributes) ? 1 : 0;
                        break;
                    case 2:
                        matched = tagHandler.apply(extraAttributes) ? 1 : 0;
                        break;
                    case 3:
                        RenderState.contextOf(editor).dictionary = editor.parserState;
                        matched = tagHandler.apply(RenderState.contextOf(editor)) ? 1 : 0;
                        RenderState.contextOf(editor).dictionary = null;
                        break;
                    case 4:
                        matched = tagHandler.apply(editor.documentAttributes) ? 1 : 0;
                        break;
                    default:
                        matched = 0;
                }
            } else {
                matched = styleBlock;
            }

            if (!guardFlag) {
                if (matched != 0) {
                    return true;
                } else {
                    matched = tag.equals(unscramble("")) ? 1 : 0;
                }
            }
        }

        if (!guardFlag) {
            if (matched != 0) {
                resetToDefaults();
                return true;
            } else {
                matched = tag.equals(unscramble("")) ? 1 : 0;
            }
        }

        if (!guardFlag) {
            if (matched != 0) {
                editor.paragraphOpen = false;
                resetParagraph();
                return true;
            } else {
                matched = tag.equals(unscramble("")) ? 1 : 0;
            }
        }

        if (!guardFlag) {
            if (matched != 0) {
                clearStyleBlock();
                return true;
            } else {
                matched = tag.equals(unscramble("")) ? 1 : 0;
            }
        }

        if (!guardFlag) {
            if (matched != 0) {
                StyleConstants.setSuperscript(charAttributes, true);
                return true;
            } else {
                matched = tag.equals(unscramble("")) ? 1 : 0;
            }
        }

        if (!guardFlag) {
            if (matched != 0) {
                StyleConstants.setSubscript(charAttributes, true);
                return true;
            } else {
                matched = tag.equals(unscramble("")) ? 1 : 0;
            }
        }

        if (!guardFlag) {
            if (matched != 0) {
                StyleConstants.setSubscript(charAttributes, false);
                StyleConstants.setSuperscript(charAttributes, false);
                return true;
            }
            matched = editor.tableMode ? 1 : 0;
        }

        if (!guardFlag) {
            if (matched != 0) {
                if (!guardFlag) {
                    handled = tag.equals(unscramble(""));
                }
                if (!guardFlag) {
                    if (handled) {
                        if (!guardFlag) {
                            if (editor.cellOpen) {
                                StringBuffer sb = new StringBuffer();
                                editor.cellText = sb.append(editor.cellText).append(unscramble("")).toString();
                                return true;
                            } else {
                                handled = tag.equals(unscramble(""));
                            }
                        }
                    } else {
                        handled = tag.equals(unscramble(""));
                    }
                }

                if (!guardFlag) {
                    if (handled) {
                        if (!guardFlag) {
                            if (editor.cellOpen) {
                                StringBuffer sb = new StringBuffer();
                                editor.cellText = sb.append(editor.cellText).append(unscramble("")).toString();
                                return true;
                            } else {
                                handled = tag.equals(unscramble(""));
                            }
                        }
                    } else {
                        handled = tag.equals(unscramble(""));
                    }
                }

                if (!guardFlag) {
                    if (handled) {
                        if (!guardFlag) {
                            if (editor.cellOpen) {
                                StringBuffer sb = new StringBuffer();
                                editor.cellText = sb.append(editor.cellText).append(unscramble("")).toString();
                                return true;
                            } else {
                                handled = tag.equals(unscramble(""));
                            }
                        }
                    } else {
                        handled = tag.equals(unscramble(""));
                    }
                }

                if (!guardFlag) {
                    if (handled) {
                        if (!guardFlag) {
                            if (editor.cellOpen) {
                                StringBuffer sb = new StringBuffer();
                                editor.cellText = sb.append(editor.cellText).append(unscramble("")).toString();
                                return true;
                            } else {
                                handled = tag.equals(unscramble(""));
                            }
                        }
                    } else {
                        handled = tag.equals(unscramble(""));
                    }
                }

                if (!guardFlag) {
                    if (handled) {
                        editor.markers.addElement(unscramble(""));
                        return true;
                    } else {
                        handled = tag.equals(unscramble(""));
                    }
                }

                if (!guardFlag) {
                    if (handled) {
                        editor.markers.addElement(unscramble(""));
                        return true;
                    } else {
                        handled = tag.equals(unscramble(""));
                    }
                }

                if (!guardFlag) {
                    if (handled) {
                        editor.markers.addElement(unscramble(""));
                        return true;
                    } else {
                        handled = tag.equals(unscramble(""));
                    }
                }

                if (!guardFlag) {
                    if (handled || tag.equals(unscramble(""))) {
                        StringBuffer sb = new StringBuffer();
                        editor.cellText = sb.append(editor.cellText).append(unscramble("")).toString();
                        editor.cellOpen = true;
                        return true;
                    }

                    if (tag.equals(unscramble("")) || tag.equals(unscramble(""))) {
                        StringBuffer sb = new StringBuffer();
                        editor.cellText = sb.append(editor.cellText).append(unscramble("")).toString();
                        editor.cellOpen = true;
                        return true;
                    }

                    if (tag.equals(unscramble("")) || tag.equals(unscramble(""))) {
                        StringBuffer sb = new StringBuffer();
                        editor.cellText = sb.append(editor.cellText).append(unscramble("")).toString();
                        editor.cellOpen = true;
                        return true;
                    }

                    if (tag.equals(unscramble("")) || tag.equals(unscramble(""))) {
                        StringBuffer sb = new StringBuffer();
                        editor.cellText = sb.append(editor.cellText).append(unscramble("")).toString();
                        editor.cellOpen = true;
                        return true;
                    }
                }
            }
            matched = 0;
        }

        return (matched & 1) != 0;
    }

    public boolean applyTagValue(String tag, int value) {
        boolean handled;
        boolean guardFlag = CustomParserDelegator.guardFlag;
        handled = tag.equals(unscramble(""));
        if (!guardFlag) {
            if (handled) {
                if (value == 0) {
                    if (!editor.tableMode) {
                        editor.resetValue = value;
                    }
                }
            }
        }

        if (!guardFlag) {
            if (editor.cellCount == 0) {
                previousEdge = 0;
            }
        }

        String fontAttrName = tag;
        handled = fontAttrName.equals(unscramble(""));
        if (!guardFlag) {
            if (handled) {
                fontAttrName = unscramble("");
            }
            handled = fontAttrName.equals(unscramble(""));
        }

        if (!guardFlag) {
            if (handled) {
                fontAttrName = unscramble("");
            }
            handled = fontAttrName.equals(unscramble(""));
        }

        if (!guardFlag) {
            if (handled) {
                fontAttrName = unscramble("");
            }
            handled = fontAttrName.equals("");
        }

        if (!guardFlag) {
            if (handled) {
                editor.fontSelected = true;
                editor.parserState.put(fontAttrName, new Integer(value));
                return true;
            } else {
                handled = fontAttrName.equals(unscramble(""));
            }
        }

        if (!guardFlag) {
            if (handled) {
                editor.parserState.put(fontAttrName, new Integer(value));
                return true;
            }
            handled = fontAttrName.equals(unscramble(""));
        }

        if (!guardFlag) {
            if (handled) {
                editor.parserState.put(fontAttrName, new Integer(value));
                return true;
            }
            handled = fontAttrName.equals(unscramble(""));
        }
        if (!guardFlag) {
            if (handled) {
                StyleConstants.setLeftIndent(paragraphAttributes, value / 20f);
                return true;
            }
            handled = fontAttrName.equals(unscramble(""));
        }
        if (!guardFlag) {
            if (handled) {
                StyleConstants.setRightIndent(paragraphAttributes, value / 20f);
                return true;
            }

            handled = fontAttrName.equals(unscramble(""));
        }
        if (!guardFlag) {
            if (handled) {
                StyleConstants.setFirstLineIndent(paragraphAttributes, value / 20f);
                return true;

            } else {
                handled = editor.tableMode;
            }
        }
        if (!guardFlag) {
            if (handled) {
                if (!guardFlag) {
                    if (editor.cellOpen) {
                        if (!guardFlag) {
                            handled = fontAttrName.equals(unscramble(""));
                        }
                        if (!guardFlag) {
                            if (handled) {
                                StringBuffer sb = new StringBuffer();
                                editor.cellText = sb.append(editor.cellText).append(" ").append((float)value / 20 * 1.33).append(unscramble("")).toString();
                                return true;
                            } else {
                                handled = fontAttrName.equals(unscramble(""));
                            }
                        }

                        if (!guardFlag) {
                            if (handled) {
                                if (editor.colorTable == null) {
                                    return true;
                                }
                                Color tagColor = editor.colorTable[value];
                                StringBuffer sb = new StringBuffer();
                                editor.cellText = sb.append(editor.cellText).append(unscramble("")).append(tagColor.getRed()).append("").append
                                                               (tagColor.getGreen()).append("").append(tagColor.getBlue()).append("").append
                                                               (tagColor.getAlpha()).append("").toString();
                                return true;
                            } else {
                                handled = fontAttrName.equals(unscramble(""));
                            }
                        }
                    } else {
                        handled = fontAttrName.equals(unscramble(""));
                    }
                }
            } else {
                handled = fontAttrName.equals(unscramble(""));
            }
        }
        if (!guardFlag) {
            if (handled) {
                if (!guardFlag) {
                    if (value > 0) {
                        editor.pixelWidth = (float)value / 20 * 1.33f;
                    }

                    handled = fontAttrName.equals(unscramble(""));
                }
            } else {
                handled = fontAttrName.equals(unscramble(""));
            }
        }
        if (!guardFlag) {
            if (handled) {
                if (editor.colorTable == null) {
                    return true;
                }
                Color tagColor = editor.colorTable[value];

                editor.colors.addElement(tagColor);
                return true;
            } else {
                handled = fontAttrName.equals(unscramble(""));
            }
        }
        if (!guardFlag) {
            if (handled) {
                float color;
                if (value == 1000) {
                    color = 0.9f;
                } else if (value == 2000) {
                    color = 0.8f;
                } else {
                    color = (float)(1.0 - value / 10000.0);
                }

                Color tagColor = Color.getHSBColor(0f, 0f, color);
                editor.colors.addElement(tagColor);
                return true;
            }

            handled = fontAttrName.equalsIgnoreCase(unscramble(""));
        }
        if (!guardFlag) {
            if (handled) {
                return true;
            }

            handled = fontAttrName.equals(unscramble(""));
        }
        if (!guardFlag) {
            if (handled) {
                previousEdge = value;
                return true;

            } else {
                handled = fontAttrName.equals(unscramble(""));
            }
        }
        if (!guardFlag) {
            if (!handled && !fontAttrName.equals(unscramble(""))) {
                if (!fontAttrName.equals(unscramble("")) && !fontAttrName.equals(unscramble(""))) {
                    if (fontAttrName.equals(unscramble(""))) {
                        editor.cellCount++;

                        if (editor.colors.size() < editor.cellCount) {
                            editor.colors.addElement(unscramble(""));
                            editor.cellStyles.addElement(editor.cellText);
                            editor.cellText = "";
                            editor.markers.addElement("");
                        } else {
                            editor.cellStyles.addElement(editor.cellText);
                            editor.cellText = "";
                        }

                        // Add the width in pixels to the cell widths
                        int diff = value - previousEdge;
                        editor.cellWidths.addElement(new Integer((int)((float)diff / 20 * 1.33)));

                        previousEdge = value;
                        return true;
                    }

                    if (fontAttrName.equals(unscramble(""))) {
                        if (value == 1) {
                            StyleConstants.setStrikeThrough(charAttributes, true);
                            return true;
                        }
                        if (value == 0) {
                            StyleConstants.setStrikeThrough(charAttributes, false);
                        }
                        return true;
                    }

                    TagHandler tagHandler = (TagHandler)RenderState.getTagHandlers().get(fontAttrName);

                    if (tagHandler == null) {
                        handled = fontAttrName.equals(unscramble(""));
                    } else {
                        int styleBlock = tagHandler.getType();

                        switch (styleBlock) {
                            case 0:
                                handled = tagHandler.apply(charAttributes, value);
                                break;
                            case 1:
                                handled = tagHandler.apply(paragraphAttributes, value);
                                break;
                            case 2:
                                handled = tagHandler.apply(extraAttributes, value);
                                break;
                            case 3:
                                RenderState.contextOf(editor).dictionary = editor.parserState;
                                handled = tagHandler.apply(RenderState.contextOf(editor), value);
                                RenderState.contextOf(editor).dictionary = null;
                                break;
                            case 4:
                                handled = tagHandler.apply(editor.documentAttributes, value);
                                break;
                            default:
                                handled = false;
                                break;
                        }
                        if (handled) {
                            return true;
                        } else {
                            handled = fontAttrName.equals(unscramble(""));
                        }
                    }

                    if (handled) {
                        editor.fontSize = value;
                        StyleConstants.setFontSize(charAttributes, value / 2);
                        return true;
                    } else {
                        handled = fontAttrName.equals(unscramble(""));
                    }

                    if (handled) {
                        if (value == 1000) {
                            charAttributes.removeAttribute(StyleConstants.LineSpacing);
                            return true;
                        }
                        StyleConstants.setLineSpacing(charAttributes, value / 20f);
                        return true;
                    } else {
                        handled = fontAttrName.equals(unscramble(""));
                    }

                    if (handled) {
                        if (value == 1000) {
                            paragraphAttributes.removeAttribute(StyleConstants.SpaceBelow);
                            return true;
                        }
                        StyleConstants.setSpaceBelow(paragraphAttributes, value / 20f);
                        return true;
                    } else
                        handled = fontAttrName.equals(unscramble(""));

                    if (handled) {
                        if (value == 1000) {
                            paragraphAttributes.removeAttribute(StyleConstants.SpaceAbove);
                            return true;
                        }
                        StyleConstants.setSpaceAbove(paragraphAttributes, value / 20f);
                        return true;
                    } else {
                        handled = fontAttrName.equals(unscramble(""));
                    }

                    if (!handled && !fontAttrName.equals(unscramble(""))) {
                        handled = fontAttrName.equals("");
                        if (handled) {
                            if (editor.paragraphStyles != null) {
                                editor.parserState.put(unscramble(""), editor.paragraphStyles[value]);
                                return true;
                            }
                        }
                        handled = fontAttrName.equals(unscramble(""));
                        if (handled) {
                            if (editor.characterStyles != null) {
                                editor.parserState.put(unscramble(""), editor.characterStyles[value]);
                                return true;
                            }
                        }
                        handled = fontAttrName.equals(unscramble(""));
                        if (handled) {
                            if (editor.sectionStyles != null) {
                                editor.parserState.put(unscramble(""), editor.sectionStyles[value]);
                                return true;
                            }
                        }
                        return false;
                    }

                    // tab stop handling

                    float tabSize = (float)value / 20;
                    int prevAlign = 0, prevLeader = 0;
                    Number n = (Number)editor.parserState.get(unscramble(""));
                    if (n != null) {
                        prevAlign = n.intValue();
                    }

                    n = (Number)editor.parserState.get(unscramble(""));
                    if (n != null) {
                        prevLeader = n.intValue();
                    }

                    if (fontAttrName.equals(unscramble(""))) {
                        prevAlign = 5;
                    }
                    editor.parserState.remove(unscramble(""));
                    editor.parserState.remove(unscramble(""));

                    // Make a new TabStop and add it to the dictionary
                    TabStop newStop = new TabStop(tabSize, prevAlign, prevLeader);
                    Dictionary tabDict = (Dictionary)editor.parserState.get(unscramble(""));
                    Integer numTabs;
                    if (tabDict == null) {
                        tabDict = new Hashtable();
                        editor.parserState.put(unscramble(""), tabDict);
                        numTabs = new Integer(1);
                        tabDict.put(numTabs, newStop);
                        tabDict.put(unscramble(""), numTabs);
                        editor.parserState.remove(unscramble(""));
                        return true;
                    }
                    numTabs = (Integer)tabDict.get(unscramble(""));

                    numTabs = new Integer(numTabs.intValue() + 1);
                    tabDict.put(numTabs, newStop);
                    tabDict.put(unscramble(""), numTabs);
                    editor.parserState.remove(unscramble(""));

                    return true;
                }

                handled = fontAttrName.equals(unscramble(""));
                if (handled) {
                    editor.secondaryWidth = (float)value / 20 * 1.33f;
                }
                paragraphAttributes.addAttribute(unscramble(""),
                        new StringBuffer().append((float)value / 20 * 1.33).append(unscramble("")).toString());
                return true;
            }

            handled = fontAttrName.equals(unscramble(""));
            if (handled) {
                editor.primaryWidth = (float)value / 20 * 1.33f;
            }
            paragraphAttributes.addAttribute(unscramble(""),
                    new StringBuffer().append((float)value / 20 * 1.33).append(unscramble("")).toString());
            handled = true;
        }

        return handled;
    }

    /**
     * Creates character attributes with extra custom attributes.
     *
     * @return AttributeSet with default values.
     */
    protected MutableAttributeSet createCharAttributes() {
        MutableAttributeSet attrs = new SimpleAttributeSet();

        StyleConstants.setItalic(attrs, false);
        StyleConstants.setBold(attrs, false);
        StyleConstants.setUnderline(attrs, false);
        StyleConstants.setForeground(attrs, editor.getDefaultForeground());
        StyleConstants.setStrikeThrough(attrs, false);
        StyleConstants.setSubscript(attrs, false);
        StyleConstants.setSuperscript(attrs, false);
        attrs.removeAttribute(StyleConstants.Background);

        return attrs;
    }

    /**
     * Creates paragraph attributes with extra custom attributes.
     *
     * @return AttributeSet with default values.
     */
    protected MutableAttributeSet createParagraphAttributes() {
        MutableAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setLeftIndent(attrs, 0f);
        StyleConstants.setRightIndent(attrs, 0f);
        StyleConstants.setSpaceBelow(attrs, 0f);
        StyleConstants.setFirstLineIndent(attrs, 0f);
        attrs.setResolveParent(editor.document.getStyle(unscramble("")));
        return attrs;
    }

    /**
     * Creates extra attributes with extra custom attributes.
     *
     * @return extra attribute set with default values.
     */
    protected MutableAttributeSet createExtraAttributes() {
        return new SimpleAttributeSet();
    }

    /**
     * Builds attributes, based on predefined character attribute set
     *
     * @return rich attribute set
     */
    MutableAttributeSet buildCharAttributes() {
        boolean guardFlag = CustomParserDelegator.guardFlag;
        MutableAttributeSet attrs = new SimpleAttributeSet(charAttributes);

        String fontName = null;
        Integer ifontname = (Integer)editor.parserState.get("");
        if (!guardFlag) {
            if (ifontname == null) {
                fontName = null;
            } else {
                fontName = (String)editor.fontTable.get(ifontname);
            }
        }

        if (fontName != null) {
            StyleConstants.setFontFamily(attrs, fontName);
            if (guardFlag) {
                attrs.removeAttribute(StyleConstants.FontFamily);
            }
        } else {
            attrs.removeAttribute(StyleConstants.FontFamily);
        }

        if (!guardFlag) {
            if (editor.colorTable != null) {
                ifontname = (Integer)editor.parserState.get(unscramble(""));
                if (ifontname != null) {
                    StyleConstants.setForeground(attrs, editor.colorTable[ifontname.intValue()]);
                    if (guardFlag) {
                        attrs.removeAttribute(StyleConstants.Foreground);
                    }
                } else {
                    attrs.removeAttribute(StyleConstants.Foreground);
                }
            }

            // Ustaw kolor tła
            if (!guardFlag) {
                if (editor.colorTable != null) {
                    ifontname = (Integer)editor.parserState.get(unscramble(""));

                    if (!guardFlag) {
                        if (ifontname == null) {
                            attrs.removeAttribute(StyleConstants.Background);
                        } else {
                            if (ifontname.intValue() != 0) {
                                Color backColor = editor.colorTable[ifontname.intValue()];
                                attrs.addAttribute(StyleConstants.Background, backColor);
                                if (guardFlag) {
                                    attrs.removeAttribute(StyleConstants.Background);
                                }
                            } else {
                                attrs.removeAttribute(StyleConstants.Background);
                            }
                        }
                    }
                }
                this.applyTagValue(unscramble(""), editor.fontSize);
            }

            // resolve against the stored style
            Style defStyle = (Style)editor.parserState.get(unscramble(""));
            if (!guardFlag) {
                if (defStyle != null) {
                    attrs.setResolveParent(defStyle);
                }
            }
        }
        return attrs;
    }

    /**
     * Builds attributes, based on predefined paragraph and tab stop attribute
     * values
     *
     * @return rich attribute set
     */
    MutableAttributeSet buildParagraphAttributes() {
        boolean guardFlag = CustomParserDelegator.guardFlag;

        MutableAttributeSet attrs = new SimpleAttributeSet(this.paragraphAttributes);

        // need to add all the tab stops
        TabStop[] stops = (TabStop[])editor.parserState.get(unscramble(""));

        if (!guardFlag) {
            if (stops == null) {
                // check for a dictionary of tab stops
                Dictionary dict = (Dictionary)editor.parserState.get(unscramble(""));

                if (!guardFlag) {
                    if (dict != null) {
                        int num = ((Integer)dict.get(unscramble(""))).intValue();

                        stops = new TabStop[num];

                        for (int i = 1; i <= num; i++) {
                            stops[i - 1] = (TabStop)dict.get(new Integer(i));
                        }
                        editor.parserState.put(unscramble(""), stops);
                    }
                }
            }
        }

        if (!guardFlag) {
            if (stops != null) {
                attrs.addAttribute(unscramble(""), stops);
            }
            Style defStyle = (Style)editor.parserState.get(unscramble(""));
            if (!guardFlag) {
                if (defStyle != null) {
                    attrs.setResolveParent(defStyle);
                }
            }
        }
        return attrs;
    }

    /**
     * Builds attributes, based on "Other" attribute set
     *@return rich attribute set
     */
    public AttributeSet buildExtraAttributes() {
        SimpleAttributeSet attrs = new SimpleAttributeSet(extraAttributes);
        Style defStyle = (Style)editor.parserState.get(unscramble(""));
        if (defStyle != null) {
            attrs.setResolveParent(defStyle);
        }
        return attrs;
    }

    // Resets to default values
    protected void resetToDefaults() {
        boolean guardFlag = CustomParserDelegator.guardFlag;
        applyTagValue("", 0); // font number
        applyTagValue(unscramble(""), 0);
        applyTagValue(unscramble(""), 24);
        Enumeration e = RenderState.getTagHandlers().elements();

        while (true) {
            if (e.hasMoreElements()) {
                TagHandler handler = (TagHandler)e.nextElement();
                int type = handler.getType();
                if (guardFlag) {
                    break;
                }
                if (type == 0) {
                    handler.reset(charAttributes);
                }
                continue;
            }
            applyTagValue(unscramble(""), 1000);
            break;
        }

        StyleConstants.setStrikeThrough(charAttributes, false); // turn strikeout off
        StyleConstants.setSubscript(charAttributes, false);
        StyleConstants.setSuperscript(charAttributes, false);
        charAttributes.removeAttribute(StyleConstants.Background);
        charAttributes.removeAttribute(unscramble(""));
        editor.parserState.remove(unscramble(""));
    }

    // resets paragraph attributes
    protected void resetParagraph() {
        boolean guardFlag = CustomParserDelegator.guardFlag;
        editor.parserState.remove(unscramble(""));
        editor.parserState.remove(unscramble(""));
        editor.parserState.remove(unscramble(""));
        paragraphAttributes.removeAttribute(StyleConstants.Alignment); // turn off alignment
        StyleConstants.setSpaceBelow(paragraphAttributes, 0f);
        Enumeration e = RenderState.getTagHandlers().elements();
        while (e.hasMoreElements()) {
            TagHandler handler = (TagHandler)e.nextElement();
            if (guardFlag) {
                return;
            }
            int type = handler.getType();
            if (type == 1) {
                handler.reset(paragraphAttributes);
            }
        }
        paragraphAttributes.removeAttribute(unscramble(""));
        paragraphAttributes.removeAttribute(unscramble(""));
    }

    // clears style block
    protected void clearStyleBlock() {
        boolean guardFlag = CustomParserDelegator.guardFlag;
        Enumeration e = RenderState.getTagHandlers().elements();
        while (e.hasMoreElements()) {
            TagHandler handler = (TagHandler)e.nextElement();
            if (guardFlag) {
                return;
            }
            int type = handler.getType();
            if (type == 2) {
                handler.reset(extraAttributes);
            }
        }
        editor.parserState.remove(unscramble(""));
    }

    // XORs each character with a key that repeats every five positions
    private static String unscramble(String str) {
        char[] chars = str.toCharArray();
        final int length = chars.length;
        boolean checkEnd = true;
        int index = 0;
        while (true) {
            if (checkEnd) {
                if (index >= length) {
                    return new String(chars);
                }
                checkEnd = false;
                continue;
            }
            int key;
            switch (index % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 120;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
            checkEnd = true;
        }
    }
}
