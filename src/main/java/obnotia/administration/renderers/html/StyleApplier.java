/*
 * Turns parsed formatting tags, with or without an integer value, into Swing attribute sets for
 * characters, paragraphs and sections, and into table-cell text and geometry kept in the shared
 * RenderState. handleTag and applyTagValue test each tag against an ordered chain of fixed
 * keywords. A match either edits one of the three MutableAttributeSet fields, stores a value in
 * state.parserState, updates the table vectors, or falls through to a registered TagHandler chosen
 * by its type code. resetAttributes later merges those fields with the parserState lookups through
 * the build methods and swaps in fresh copies. The static CustomParserDelegator.guardFlag, read at
 * the start of most methods, bypasses nearly every step when it is set.
 */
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

    /**
     * Character-level attributes, changed in place by strike-through, super/subscript and type 0
     * handlers; the same object is registered in state.parserState so restoreAttributes can fetch
     * it back.
     */
    MutableAttributeSet charAttributes;
    /**
     * Paragraph-level attributes holding indents, spacing, widths and the results of type 1
     * handlers.
     */
    MutableAttributeSet paragraphAttributes;
    /**
     * Section-level attributes, changed only by type 2 handlers and resetSection; the set starts
     * empty.
     */
    MutableAttributeSet sectionAttributes;

    String text;

    /**
     * Shared render state, through which every method reads and writes parserState, the color and
     * style tables and the table-building fields.
     */
    private final RenderState state;

    /** Constructor shared by all subclasses */
    public StyleApplier(RenderState state) {
        // state must be assigned before the create methods run, because they read the default
        // foreground and the document from it.
        this.state = state;
        text = null;
        previousEdge = 0;

        charAttributes = createCharAttributes();
        // Each new set is registered in parserState as soon as it is built, so restoreAttributes
        // can find the same objects by key.
        state.parserState.put(unscramble(""), charAttributes);

        paragraphAttributes = createParagraphAttributes();
        state.parserState.put(unscramble(""), paragraphAttributes);
        sectionAttributes = createSectionAttributes();
        state.parserState.put(unscramble(""), sectionAttributes);
    }

    /**
     * Implemented by the subclasses - handles the given text.
     */
    public abstract void insertText(String text);

    /**
     * Ignores the image data and passes a message to the render state.
     */
    public void insertImage(byte[] image) {
        // The image bytes are not placed in the document; only a message is sent to the render
        // state.
        state.showMessage(unscramble(""));
    }

    /**
     * Rebuilds the attribute sets from the current state.
     */
    public void resetAttributes() {
        // The three build calls read the current fields, so they must run before the fields are
        // replaced below; the built sets also pick up font, color, tab stop and default-style
        // values from parserState.
        AttributeSet attrs = buildCharAttributes();
        AttributeSet defParAttr = buildParagraphAttributes();
        AttributeSet defSectionAttr = buildSectionAttributes();

        // Each field becomes a new SimpleAttributeSet holding a copy of the built attributes, so
        // tags handled after this point change the new set and not one already handed out, and
        // parserState is re-pointed at the new object.
        charAttributes = new SimpleAttributeSet();
        charAttributes.addAttributes(attrs);
        state.parserState.put(unscramble(""), charAttributes);

        paragraphAttributes = new SimpleAttributeSet();
        paragraphAttributes.addAttributes(defParAttr);
        state.parserState.put(unscramble(""), paragraphAttributes);

        sectionAttributes = new SimpleAttributeSet();
        sectionAttributes.addAttributes(defSectionAttr);
        state.parserState.put(unscramble(""), sectionAttributes);
    }

    /**
     * Reloads the three fields from the sets registered in state.parserState; the dict argument is
     * not read, and an entry of another type makes the cast throw ClassCastException.
     */
    public void restoreAttributes(Dictionary dict) {
        charAttributes = (MutableAttributeSet)state.parserState.get(unscramble(""));
        paragraphAttributes = (MutableAttributeSet)state.parserState.get(unscramble(""));
        sectionAttributes = (MutableAttributeSet)state.parserState.get(unscramble(""));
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
        // The guard flag is read once per call, so a change to it during the call does not alter
        // which steps run; when it is set, nearly every block below is skipped.
        boolean guardFlag = CustomParserDelegator.guardFlag;
        // Matching works as a chain: each block acts on the previous comparison and, if it does
        // not return, stores the next comparison in handled or matched, so block order decides
        // which keyword wins and a new keyword needs a block at the right point.
        boolean handled = tag.equals(unscramble(""));
        if (!guardFlag) {
            if (handled) {
                // The first keyword is forwarded to applyTagValue with value 0 instead of being
                // handled here, so it shares the zero-value logic there.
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
        // This check sits outside the guard, so it also runs when guardFlag is set; handled then
        // still holds the comparison made at the top of the method.
        if (handled) {
            charAttributes.addAttribute(unscramble(""), unscramble(""));
            return true;
        }

        // Tags that none of the fixed keywords above consumed go to the registered TagHandler; its
        // type code picks the target: 0 characters, 1 paragraph, 2 section, 3 the render context,
        // 4 document attributes.
        TagHandler tagHandler = (TagHandler)RenderState.getTagHandlers().get(tag);
        int matched;
        // With no handler registered, the tag is simply compared with the next fixed keyword.
        if (!guardFlag && tagHandler == null) {
            matched = tag.equals(unscramble("")) ? 1 : 0;
        } else {
            int type = tagHandler.getType();
            if (!guardFlag) {
                switch (type) {
                    case 0:
                        matched = tagHandler.apply(charAttributes) ? 1 : 0;
                        break;
                    case 1:
                        matched = tagHandler.apply(paragraphAttributes) ? 1 : 0;
                        break;
                    case 2:
                        matched = tagHandler.apply(sectionAttributes) ? 1 : 0;
                        break;
                    case 3:
                        // For type 3 the context sees parserState only while apply runs and is
                        // cleared straight after, so handlers do not keep working against it
                        // between tags.
                        RenderState.contextOf(state).dictionary = state.parserState;
                        matched = tagHandler.apply(RenderState.contextOf(state)) ? 1 : 0;
                        RenderState.contextOf(state).dictionary = null;
                        break;
                    case 4:
                        matched = tagHandler.apply(state.documentAttributes) ? 1 : 0;
                        break;
                    default:
                        matched = 0;
                }
            } else {
                // With guardFlag set no handler is applied; the type code itself becomes matched,
                // and only its low bit reaches the return value.
                matched = type;
            }

            if (!guardFlag) {
                if (matched != 0) {
                    return true;
                } else {
                    // A handler that returns false does not end the search; the fixed keywords
                    // after it are still tried.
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
                // The paragraph-open flag is cleared together with the paragraph attributes, so
                // the two stay in step.
                state.paragraphOpen = false;
                resetParagraph();
                return true;
            } else {
                matched = tag.equals(unscramble("")) ? 1 : 0;
            }
        }

        if (!guardFlag) {
            if (matched != 0) {
                resetSection();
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
            // The remaining keywords are only examined in table mode; outside it matched becomes 0
            // and the method returns false.
            matched = state.tableMode ? 1 : 0;
        }

        if (!guardFlag) {
            if (matched != 0) {
                if (!guardFlag) {
                    handled = tag.equals(unscramble(""));
                }
                if (!guardFlag) {
                    if (handled) {
                        if (!guardFlag) {
                            // These four keywords only add their fixed fragment to state.cellText
                            // while a cell is open; with no open cell the tag is not consumed and
                            // the next keyword is tried.
                            if (state.cellOpen) {
                                StringBuffer sb = new StringBuffer();
                                state.cellText = sb.append(state.cellText).append(unscramble("")).toString();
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
                            if (state.cellOpen) {
                                StringBuffer sb = new StringBuffer();
                                state.cellText = sb.append(state.cellText).append(unscramble("")).toString();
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
                            if (state.cellOpen) {
                                StringBuffer sb = new StringBuffer();
                                state.cellText = sb.append(state.cellText).append(unscramble("")).toString();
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
                            if (state.cellOpen) {
                                StringBuffer sb = new StringBuffer();
                                state.cellText = sb.append(state.cellText).append(unscramble("")).toString();
                                return true;
                            } else {
                                handled = tag.equals(unscramble(""));
                            }
                        }
                    } else {
                        handled = tag.equals(unscramble(""));
                    }
                }

                // Marker keywords push one fixed entry onto state.markers; applyTagValue also
                // pushes an empty entry there when a cell closes without its own color.
                if (!guardFlag) {
                    if (handled) {
                        state.markers.addElement(unscramble(""));
                        return true;
                    } else {
                        handled = tag.equals(unscramble(""));
                    }
                }

                if (!guardFlag) {
                    if (handled) {
                        state.markers.addElement(unscramble(""));
                        return true;
                    } else {
                        handled = tag.equals(unscramble(""));
                    }
                }

                if (!guardFlag) {
                    if (handled) {
                        state.markers.addElement(unscramble(""));
                        return true;
                    } else {
                        handled = tag.equals(unscramble(""));
                    }
                }

                // These keywords start cell content: they append a fixed fragment to cellText and
                // mark the cell open, which enables the cell-only branches above and in
                // applyTagValue.
                if (!guardFlag) {
                    if (handled || tag.equals(unscramble(""))) {
                        StringBuffer sb = new StringBuffer();
                        state.cellText = sb.append(state.cellText).append(unscramble("")).toString();
                        state.cellOpen = true;
                        return true;
                    }

                    if (tag.equals(unscramble("")) || tag.equals(unscramble(""))) {
                        StringBuffer sb = new StringBuffer();
                        state.cellText = sb.append(state.cellText).append(unscramble("")).toString();
                        state.cellOpen = true;
                        return true;
                    }

                    if (tag.equals(unscramble("")) || tag.equals(unscramble(""))) {
                        StringBuffer sb = new StringBuffer();
                        state.cellText = sb.append(state.cellText).append(unscramble("")).toString();
                        state.cellOpen = true;
                        return true;
                    }

                    if (tag.equals(unscramble("")) || tag.equals(unscramble(""))) {
                        StringBuffer sb = new StringBuffer();
                        state.cellText = sb.append(state.cellText).append(unscramble("")).toString();
                        state.cellOpen = true;
                        return true;
                    }
                }
            }
            matched = 0;
        }

        // Only the low bit of matched decides the result; every path that reaches here with
        // guardFlag clear has matched set to 0, so the method returns false.
        return (matched & 1) != 0;
    }

    /**
     * Counterpart of handleTag for a keyword carrying an integer value: the keyword goes through a
     * similar ordered chain, and the value is stored, scaled into an attribute, used as a table
     * index or turned into cell geometry; the result is true when the keyword was consumed.
     */
    public boolean applyTagValue(String tag, int value) {
        boolean handled;
        boolean guardFlag = CustomParserDelegator.guardFlag;
        // A match on this keyword with value 0 outside table mode records 0 in state.resetValue;
        // matching does not stop, so the keyword is still tested against the chain below.
        handled = tag.equals(unscramble(""));
        if (!guardFlag) {
            if (handled) {
                if (value == 0) {
                    if (!state.tableMode) {
                        state.resetValue = value;
                    }
                }
            }
        }

        if (!guardFlag) {
            // When no cells are counted yet in the row, the left edge goes back to 0, so the first
            // cell's width is measured from 0.
            if (state.cellCount == 0) {
                previousEdge = 0;
            }
        }

        // Three keywords are renamed to other keywords before the chain proper, so each alias gets
        // its target's handling; from here on keyword, not tag, is compared.
        String keyword = tag;
        handled = keyword.equals(unscramble(""));
        if (!guardFlag) {
            if (handled) {
                keyword = unscramble("");
            }
            handled = keyword.equals(unscramble(""));
        }

        if (!guardFlag) {
            if (handled) {
                keyword = unscramble("");
            }
            handled = keyword.equals(unscramble(""));
        }

        if (!guardFlag) {
            if (handled) {
                keyword = unscramble("");
            }
            handled = keyword.equals("");
        }

        // These numeric selections are not turned into attributes here; the raw value is boxed
        // into parserState under the keyword for later lookup, and this first one also sets
        // state.fontSelected.
        if (!guardFlag) {
            if (handled) {
                state.fontSelected = true;
                state.parserState.put(keyword, new Integer(value));
                return true;
            } else {
                handled = keyword.equals(unscramble(""));
            }
        }

        if (!guardFlag) {
            if (handled) {
                state.parserState.put(keyword, new Integer(value));
                return true;
            }
            handled = keyword.equals(unscramble(""));
        }

        if (!guardFlag) {
            if (handled) {
                state.parserState.put(keyword, new Integer(value));
                return true;
            }
            handled = keyword.equals(unscramble(""));
        }
        if (!guardFlag) {
            if (handled) {
                // Indents are stored as value / 20 in float, e.g. 720 becomes 36.0 and 30 becomes
                // 1.5.
                StyleConstants.setLeftIndent(paragraphAttributes, value / 20f);
                return true;
            }
            handled = keyword.equals(unscramble(""));
        }
        if (!guardFlag) {
            if (handled) {
                StyleConstants.setRightIndent(paragraphAttributes, value / 20f);
                return true;
            }

            handled = keyword.equals(unscramble(""));
        }
        if (!guardFlag) {
            if (handled) {
                StyleConstants.setFirstLineIndent(paragraphAttributes, value / 20f);
                return true;

            } else {
                // In table mode the next block handles cell-level size and color while a cell is
                // open; otherwise only the next keyword comparison is made.
                handled = state.tableMode;
            }
        }
        if (!guardFlag) {
            if (handled) {
                if (!guardFlag) {
                    if (state.cellOpen) {
                        if (!guardFlag) {
                            handled = keyword.equals(unscramble(""));
                        }
                        if (!guardFlag) {
                            if (handled) {
                                StringBuffer sb = new StringBuffer();
                                // The appended number is value / 20 * 1.33, e.g. 300 gives 15.0 *
                                // 1.33 = 19.95, written after a space and before a fixed suffix.
                                state.cellText = sb.append(state.cellText).append(" ").append((float)value / 20 * 1.33).append(unscramble("")).toString();
                                return true;
                            } else {
                                handled = keyword.equals(unscramble(""));
                            }
                        }

                        if (!guardFlag) {
                            if (handled) {
                                // Without a color table the keyword is consumed with no effect;
                                // otherwise value indexes colorTable directly, and the red, green,
                                // blue and alpha components are written into the cell text in that
                                // order between fixed separators.
                                if (state.colorTable == null) {
                                    return true;
                                }
                                Color tagColor = state.colorTable[value];
                                StringBuffer sb = new StringBuffer();
                                state.cellText = sb.append(state.cellText).append(unscramble("")).append(tagColor.getRed()).append("").append
                                                               (tagColor.getGreen()).append("").append(tagColor.getBlue()).append("").append
                                                               (tagColor.getAlpha()).append("").toString();
                                return true;
                            } else {
                                handled = keyword.equals(unscramble(""));
                            }
                        }
                    } else {
                        handled = keyword.equals(unscramble(""));
                    }
                }
            } else {
                handled = keyword.equals(unscramble(""));
            }
        }
        // pixelWidth uses the same / 20 * 1.33 scaling and is set only for positive values; the
        // next comparison still runs, so this keyword is not consumed here.
        if (!guardFlag) {
            if (handled) {
                if (!guardFlag) {
                    if (value > 0) {
                        state.pixelWidth = (float)value / 20 * 1.33f;
                    }

                    handled = keyword.equals(unscramble(""));
                }
            } else {
                handled = keyword.equals(unscramble(""));
            }
        }
        // The cell's color, colorTable[value], is appended to state.colors; with no color table
        // nothing is appended and the keyword still counts as handled.
        if (!guardFlag) {
            if (handled) {
                if (state.colorTable == null) {
                    return true;
                }
                Color tagColor = state.colorTable[value];

                state.colors.addElement(tagColor);
                return true;
            } else {
                handled = keyword.equals(unscramble(""));
            }
        }
        // Shading becomes a gray with zero hue and saturation: 1000 and 2000 map to brightness 0.9
        // and 0.8, and any other value to 1 - value / 10000, e.g. 2500 gives 0.75 and 0 gives
        // white.
        if (!guardFlag) {
            if (handled) {
                float brightness;
                if (value == 1000) {
                    brightness = 0.9f;
                } else if (value == 2000) {
                    brightness = 0.8f;
                } else {
                    brightness = (float)(1.0 - value / 10000.0);
                }

                Color tagColor = Color.getHSBColor(0f, 0f, brightness);
                state.colors.addElement(tagColor);
                return true;
            }

            // This keyword is compared ignoring case and is consumed without any effect.
            handled = keyword.equalsIgnoreCase(unscramble(""));
        }
        if (!guardFlag) {
            if (handled) {
                return true;
            }

            handled = keyword.equals(unscramble(""));
        }
        // Records a cell edge without closing a cell, so the next cell boundary measures its width
        // from this value.
        if (!guardFlag) {
            if (handled) {
                previousEdge = value;
                return true;

            } else {
                handled = keyword.equals(unscramble(""));
            }
        }
        // Three outcomes follow: the two keywords tested first lead to the primary-width block at
        // the end, the two tested next lead to the secondary-width block, and every other keyword
        // continues through the chain inside.
        if (!guardFlag) {
            if (!handled && !keyword.equals(unscramble(""))) {
                if (!keyword.equals(unscramble("")) && !keyword.equals(unscramble(""))) {
                    if (keyword.equals(unscramble(""))) {
                        // A cell boundary closes the current cell: cellCount goes up, the
                        // accumulated cellText moves to cellStyles, and cellText starts empty for
                        // the next cell.
                        state.cellCount++;

                        // When this cell got no color, colors receives a filler entry so its size
                        // reaches cellCount and markers receives an empty entry at the same time,
                        // e.g. at the third boundary with two colors stored, colors grows to
                        // three.
                        if (state.colors.size() < state.cellCount) {
                            state.colors.addElement(unscramble(""));
                            state.cellStyles.addElement(state.cellText);
                            state.cellText = "";
                            state.markers.addElement("");
                        } else {
                            state.cellStyles.addElement(state.cellText);
                            state.cellText = "";
                        }

                        // Add the width in pixels to the cell widths
                        int diff = value - previousEdge;
                        // Width is the distance from the previous edge, scaled by / 20 * 1.33 and
                        // truncated: with previousEdge 1000 and value 2440, diff is 1440, giving
                        // 72 * 1.33 = 95.76 and a stored width of 95; this edge then becomes
                        // previousEdge.
                        state.cellWidths.addElement(new Integer((int)((float)diff / 20 * 1.33)));

                        previousEdge = value;
                        return true;
                    }

                    // Value 1 turns strike-through on and 0 turns it off; any other value leaves
                    // it unchanged, but the keyword is still consumed.
                    if (keyword.equals(unscramble(""))) {
                        if (value == 1) {
                            StyleConstants.setStrikeThrough(charAttributes, true);
                            return true;
                        }
                        if (value == 0) {
                            StyleConstants.setStrikeThrough(charAttributes, false);
                        }
                        return true;
                    }

                    // Keywords with a registered handler get the value, with the target chosen by
                    // the same type codes as in handleTag; a false result lets the fixed keywords
                    // below still be tried.
                    TagHandler tagHandler = (TagHandler)RenderState.getTagHandlers().get(keyword);

                    if (tagHandler == null) {
                        handled = keyword.equals(unscramble(""));
                    } else {
                        int type = tagHandler.getType();

                        switch (type) {
                            case 0:
                                handled = tagHandler.apply(charAttributes, value);
                                break;
                            case 1:
                                handled = tagHandler.apply(paragraphAttributes, value);
                                break;
                            case 2:
                                handled = tagHandler.apply(sectionAttributes, value);
                                break;
                            case 3:
                                RenderState.contextOf(state).dictionary = state.parserState;
                                handled = tagHandler.apply(RenderState.contextOf(state), value);
                                RenderState.contextOf(state).dictionary = null;
                                break;
                            case 4:
                                handled = tagHandler.apply(state.documentAttributes, value);
                                break;
                            default:
                                handled = false;
                                break;
                        }
                        if (handled) {
                            return true;
                        } else {
                            handled = keyword.equals(unscramble(""));
                        }
                    }

                    // The raw value is kept in state.fontSize and the character font size is value
                    // / 2 with integer division, e.g. 24 gives 12 and 25 also gives 12.
                    if (handled) {
                        state.fontSize = value;
                        StyleConstants.setFontSize(charAttributes, value / 2);
                        return true;
                    } else {
                        handled = keyword.equals(unscramble(""));
                    }

                    // For this keyword and the two spacing keywords after it, 1000 removes the
                    // attribute instead of setting it; any other value is stored as value / 20,
                    // e.g. 240 gives 12.0.
                    if (handled) {
                        if (value == 1000) {
                            charAttributes.removeAttribute(StyleConstants.LineSpacing);
                            return true;
                        }
                        StyleConstants.setLineSpacing(charAttributes, value / 20f);
                        return true;
                    } else {
                        handled = keyword.equals(unscramble(""));
                    }

                    if (handled) {
                        if (value == 1000) {
                            paragraphAttributes.removeAttribute(StyleConstants.SpaceBelow);
                            return true;
                        }
                        StyleConstants.setSpaceBelow(paragraphAttributes, value / 20f);
                        return true;
                    } else
                        handled = keyword.equals(unscramble(""));

                    if (handled) {
                        if (value == 1000) {
                            paragraphAttributes.removeAttribute(StyleConstants.SpaceAbove);
                            return true;
                        }
                        StyleConstants.setSpaceAbove(paragraphAttributes, value / 20f);
                        return true;
                    } else {
                        handled = keyword.equals(unscramble(""));
                    }

                    // Any keyword still unmatched, other than the one tested here, is tried as a
                    // style index: value indexes paragraphStyles, characterStyles or sectionStyles
                    // directly and the chosen Style goes into parserState; with the array null or
                    // no style keyword matched, the method returns false.
                    if (!handled && !keyword.equals(unscramble(""))) {
                        handled = keyword.equals("");
                        if (handled) {
                            if (state.paragraphStyles != null) {
                                state.parserState.put(unscramble(""), state.paragraphStyles[value]);
                                return true;
                            }
                        }
                        handled = keyword.equals(unscramble(""));
                        if (handled) {
                            if (state.characterStyles != null) {
                                state.parserState.put(unscramble(""), state.characterStyles[value]);
                                return true;
                            }
                        }
                        handled = keyword.equals(unscramble(""));
                        if (handled) {
                            if (state.sectionStyles != null) {
                                state.parserState.put(unscramble(""), state.sectionStyles[value]);
                                return true;
                            }
                        }
                        return false;
                    }

                    // tab stop handling

                    float tabSize = (float)value / 20;
                    // Only the two keywords that skip the style lookup reach tab-stop creation;
                    // the position is value / 20, e.g. 1440 gives 72.0, and alignment and leader
                    // are 0 unless earlier tags left them in parserState.
                    int prevAlign = 0, prevLeader = 0;
                    Number n = (Number)state.parserState.get(unscramble(""));
                    if (n != null) {
                        prevAlign = n.intValue();
                    }

                    n = (Number)state.parserState.get(unscramble(""));
                    if (n != null) {
                        prevLeader = n.intValue();
                    }

                    // One of the two keywords forces a bar tab, whatever alignment was pending.
                    if (keyword.equals(unscramble(""))) {
                        prevAlign = TabStop.ALIGN_BAR;
                    }
                    // The pending alignment and leader are removed once used, so they apply to
                    // this stop only and later stops fall back to 0.
                    state.parserState.remove(unscramble(""));
                    state.parserState.remove(unscramble(""));

                    // Make a new TabStop and add it to the dictionary
                    TabStop newStop = new TabStop(tabSize, prevAlign, prevLeader);
                    // Stops collect in a Hashtable under Integer keys 1, 2, 3 in arrival order,
                    // with the current count under a separate fixed key; the first stop creates
                    // the table with count 1.
                    Dictionary tabDict = (Dictionary)state.parserState.get(unscramble(""));
                    Integer numTabs;
                    if (tabDict == null) {
                        tabDict = new Hashtable();
                        state.parserState.put(unscramble(""), tabDict);
                        numTabs = new Integer(1);
                        tabDict.put(numTabs, newStop);
                        tabDict.put(unscramble(""), numTabs);
                        state.parserState.remove(unscramble(""));
                        return true;
                    }
                    // The count entry is present whenever the table exists, because it is written
                    // together with every stop; the fourth stop, for example, goes under 4 and
                    // sets the count to 4.
                    numTabs = (Integer)tabDict.get(unscramble(""));

                    numTabs = new Integer(numTabs.intValue() + 1);
                    tabDict.put(numTabs, newStop);
                    tabDict.put(unscramble(""), numTabs);
                    state.parserState.remove(unscramble(""));

                    return true;
                }

                // Each width block adds one paragraph attribute holding value / 20 * 1.33 followed
                // by a fixed suffix, whether or not its own width keyword matched; this block also
                // records secondaryWidth when it does.
                handled = keyword.equals(unscramble(""));
                if (handled) {
                    state.secondaryWidth = (float)value / 20 * 1.33f;
                }
                paragraphAttributes.addAttribute(unscramble(""),
                        new StringBuffer().append((float)value / 20 * 1.33).append(unscramble("")).toString());
                return true;
            }

            // primaryWidth uses the same scaling, e.g. 2880 gives 144 * 1.33 = 191.52, and every
            // keyword reaching this block counts as handled.
            handled = keyword.equals(unscramble(""));
            if (handled) {
                state.primaryWidth = (float)value / 20 * 1.33f;
            }
            paragraphAttributes.addAttribute(unscramble(""),
                    new StringBuffer().append((float)value / 20 * 1.33).append(unscramble("")).toString());
            handled = true;
        }

        // With guardFlag set every block is skipped, and the result is the single comparison made
        // just before the alias stage.
        return handled;
    }

    /**
     * Creates character attributes with extra custom attributes.
     *
     * @return AttributeSet with default values.
     */
    protected MutableAttributeSet createCharAttributes() {
        // Each standard character flag starts explicitly false and the foreground takes the state
        // default, so copies carry concrete values; background is removed, so text has none by
        // default.
        MutableAttributeSet attrs = new SimpleAttributeSet();

        StyleConstants.setItalic(attrs, false);
        StyleConstants.setBold(attrs, false);
        StyleConstants.setUnderline(attrs, false);
        StyleConstants.setForeground(attrs, state.getDefaultForeground());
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
        // Attributes not set here resolve through a named style fetched from state.document.
        attrs.setResolveParent(state.document.getStyle(unscramble("")));
        return attrs;
    }

    /**
     * Creates section attributes with extra custom attributes.
     *
     * @return section attribute set with default values.
     */
    protected MutableAttributeSet createSectionAttributes() {
        // Sections start with no attributes; only handlers and resetSection change them.
        return new SimpleAttributeSet();
    }

    /**
     * Builds attributes, based on predefined character attribute set
     *
     * @return rich attribute set
     */
    MutableAttributeSet buildCharAttributes() {
        boolean guardFlag = CustomParserDelegator.guardFlag;
        // The copy lets the lookups below add or remove attributes without touching
        // charAttributes.
        MutableAttributeSet attrs = new SimpleAttributeSet(charAttributes);

        String fontName = null;
        // The font family comes from fontTable through an Integer index in parserState; with no
        // index the family attribute is removed, so it can come from the resolve parent.
        Integer index = (Integer)state.parserState.get("");
        if (!guardFlag) {
            if (index == null) {
                fontName = null;
            } else {
                fontName = (String)state.fontTable.get(index);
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

        // Foreground is looked up only when a color table exists: a stored index selects
        // colorTable[index], and no stored index removes the foreground from the copy.
        if (!guardFlag) {
            if (state.colorTable != null) {
                index = (Integer)state.parserState.get(unscramble(""));
                if (index != null) {
                    StyleConstants.setForeground(attrs, state.colorTable[index.intValue()]);
                    if (guardFlag) {
                        attrs.removeAttribute(StyleConstants.Foreground);
                    }
                } else {
                    attrs.removeAttribute(StyleConstants.Foreground);
                }
            }

            // Ustaw kolor tła
            if (!guardFlag) {
                if (state.colorTable != null) {
                    index = (Integer)state.parserState.get(unscramble(""));

                    if (!guardFlag) {
                        if (index == null) {
                            attrs.removeAttribute(StyleConstants.Background);
                        } else {
                            // Background index 0 means no background: the attribute is removed
                            // instead of using colorTable[0].
                            if (index.intValue() != 0) {
                                Color backColor = state.colorTable[index.intValue()];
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
                // The stored font size is passed through applyTagValue again under a fixed
                // keyword.
                this.applyTagValue(unscramble(""), state.fontSize);
            }

            // resolve against the stored style
            Style defStyle = (Style)state.parserState.get(unscramble(""));
            // A Style stored in parserState becomes the resolve parent, so attributes not set on
            // the copy fall back to it.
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

        // The tab-stop array is cached in parserState; when only the counted dictionary exists, an
        // array is built from entries 1 to count and stored back, so later calls reuse it.
        MutableAttributeSet attrs = new SimpleAttributeSet(this.paragraphAttributes);

        // need to add all the tab stops
        TabStop[] stops = (TabStop[])state.parserState.get(unscramble(""));

        if (!guardFlag) {
            if (stops == null) {
                // check for a dictionary of tab stops
                Dictionary dict = (Dictionary)state.parserState.get(unscramble(""));

                if (!guardFlag) {
                    if (dict != null) {
                        // The dictionary must hold its count entry; a count of 3 yields stops[0],
                        // stops[1] and stops[2] from keys 1, 2 and 3.
                        int num = ((Integer)dict.get(unscramble(""))).intValue();

                        stops = new TabStop[num];

                        for (int i = 1; i <= num; i++) {
                            stops[i - 1] = (TabStop)dict.get(new Integer(i));
                        }
                        state.parserState.put(unscramble(""), stops);
                    }
                }
            }
        }

        if (!guardFlag) {
            if (stops != null) {
                attrs.addAttribute(unscramble(""), stops);
            }
            Style defStyle = (Style)state.parserState.get(unscramble(""));
            if (!guardFlag) {
                if (defStyle != null) {
                    attrs.setResolveParent(defStyle);
                }
            }
        }
        return attrs;
    }

    /**
     * Builds attributes, based on the section attribute set
     *@return rich attribute set
     */
    public AttributeSet buildSectionAttributes() {
        // The section copy resolves through the stored default Style when there is one; no font or
        // color lookups apply to sections.
        SimpleAttributeSet attrs = new SimpleAttributeSet(sectionAttributes);
        Style defStyle = (Style)state.parserState.get(unscramble(""));
        if (defStyle != null) {
            attrs.setResolveParent(defStyle);
        }
        return attrs;
    }

    // Resets to default values
    protected void resetToDefaults() {
        boolean guardFlag = CustomParserDelegator.guardFlag;
        // Character defaults are restored through applyTagValue, so its storage and side effects
        // apply: value 0 for the first two keywords and 24 for the third.
        applyTagValue("", 0); // font number
        applyTagValue(unscramble(""), 0);
        applyTagValue(unscramble(""), 24);
        // Only type 0 handlers reset against charAttributes; with guardFlag set, the loop stops at
        // the first handler and the final applyTagValue call is skipped.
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
            // 1000 is the value that the spacing branches of applyTagValue treat as removal rather
            // than as a size.
            applyTagValue(unscramble(""), 1000);
            break;
        }

        StyleConstants.setStrikeThrough(charAttributes, false); // turn strikeout off
        StyleConstants.setSubscript(charAttributes, false);
        StyleConstants.setSuperscript(charAttributes, false);
        // Besides the standard flags, the background and one further character attribute are
        // removed and one parserState entry is dropped.
        charAttributes.removeAttribute(StyleConstants.Background);
        charAttributes.removeAttribute(unscramble(""));
        state.parserState.remove(unscramble(""));
    }

    // resets paragraph attributes
    protected void resetParagraph() {
        // Three pending paragraph values are dropped from parserState before the attribute set
        // itself is cleared.
        boolean guardFlag = CustomParserDelegator.guardFlag;
        state.parserState.remove(unscramble(""));
        state.parserState.remove(unscramble(""));
        state.parserState.remove(unscramble(""));
        paragraphAttributes.removeAttribute(StyleConstants.Alignment); // turn off alignment
        StyleConstants.setSpaceBelow(paragraphAttributes, 0f);
        Enumeration e = RenderState.getTagHandlers().elements();
        // Type 1 handlers reset paragraphAttributes; with guardFlag set the method returns at the
        // first handler and the two final removals do not happen.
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

    // resets the section attributes
    protected void resetSection() {
        boolean guardFlag = CustomParserDelegator.guardFlag;
        // Same pattern for sections with type 2 handlers; the parserState entry is removed only
        // when the loop runs to its end.
        Enumeration e = RenderState.getTagHandlers().elements();
        while (e.hasMoreElements()) {
            TagHandler handler = (TagHandler)e.nextElement();
            if (guardFlag) {
                return;
            }
            int type = handler.getType();
            if (type == 2) {
                handler.reset(sectionAttributes);
            }
        }
        state.parserState.remove(unscramble(""));
    }

    // XORs each character with a key that repeats every five positions
    private static String unscramble(String str) {
        // toCharArray gives a fresh array, so the argument string itself is never changed.
        char[] chars = str.toCharArray();
        final int length = chars.length;
        boolean checkEnd = true;
        int index = 0;
        // The loop alternates between a bounds check and one XOR step, using checkEnd to pick
        // which runs next, and returns once index reaches the length.
        while (true) {
            if (checkEnd) {
                if (index >= length) {
                    return new String(chars);
                }
                checkEnd = false;
                continue;
            }
            int key;
            // The key depends on index % 5; because XOR is its own inverse, applying the method
            // twice gives back the original string.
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
