/*
 * Filters and rewrites CSS declarations as they are stored into a Swing attribute set.
 * addCSSAttribute looks at each key/value pair and does one of four things: drops it, records it
 * under the StyleAttribute and ExtendedStyleAttribute keys, adds extra string-named attributes, or
 * hands it to StyleSheet's own conversion. Margin and padding shorthands are split into per-side
 * entries following the one-, two-, three- and four-value CSS patterns. Background image locations
 * are resolved against baseUrl when it is set, otherwise against the stylesheet's base. Every
 * literal the checks compare against is produced by decodeString at the moment of the comparison.
 * Font sizes come from a shared seven-entry point-size table, which getPointSize reads by 1-based
 * HTML size index and the findSizeIndex methods search in reverse.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

/**
 * Subclasses StyleSheet and overrides addCSSAttribute, while still using the inherited
 * super.addCSSAttribute, stringToColor and getBase for declarations it does not fully take over.
 */
public class HtmlStyleSheet extends StyleSheet {

    /**
     * When non-null, this replaces getBase() as the base for resolving background locations. It
     * starts null and is package-visible, so code in the same package must set it before rules are
     * added for it to have any effect.
     */
    URL baseUrl = null;
    /**
     * Point sizes for HTML size indexes 1 through 7, in ascending order; the findSizeIndex methods
     * rely on that order because they stop at the first entry not smaller than the requested size.
     * The array is static and mutable, so changing it affects every instance.
     */
    static int[] fontSizes = {8, 10, 12, 14, 18, 24, 36};

    /**
     * The checks run top to bottom and the first branch that returns decides where a declaration
     * ends up, so moving a branch changes which rule applies. Typed keys and plain string keys end
     * up side by side in the same set. Most branches call value.indexOf or value.trim directly, so
     * value has to be non-null for them.
     */
    @Override
    public void addCSSAttribute(final MutableAttributeSet attr, final CSS.Attribute key, String value) {
        // newKey and key are the same reference and are used interchangeably below; the identity
        // tests with == work because the CSS.Attribute values are shared constants.
        CSS.Attribute newKey = key;
        // When HTMLBrowser.mode matches the decoded prefixes and the key's lowercase name starts
        // with a decoded prefix, the raw value is stored under the CSS key and every conversion
        // below is skipped.
        if (HTMLBrowser.mode.startsWith(decodeString("")) &&
            HTMLBrowser.mode.startsWith(decodeString("")) &&
            HTMLBrowser.mode.startsWith("") &&
            newKey != null &&
            newKey.toString().toLowerCase().startsWith(decodeString(""))) {
            attr.addAttribute(key, value);
        } else {
            // Font, font-size and font-family values containing the decoded marker are dropped
            // completely and nothing is recorded for them; other font values go on to the later
            // branches.
            if (newKey == CSS.Attribute.FONT || newKey == CSS.Attribute.FONT_SIZE ||
                newKey == CSS.Attribute.FONT_FAMILY) {
                if (value.indexOf(decodeString("")) != -1) {
                    return;
                }
            }

            // A text-align value equal to the decoded keyword, ignoring case, is discarded; the
            // null test lets a null text-align value fall through instead.
            if (newKey == CSS.Attribute.TEXT_ALIGN) {
                if (value != null && value.equalsIgnoreCase(decodeString(""))) {
                    return;
                }
            }
            // Padding-right is stored twice with the raw value, once under each of the two
            // attribute classes. If the value contains the decoded marker, a third string-keyed
            // entry gets the value with every occurrence of the marker removed. Returning here
            // means StyleSheet never converts this side.
            if (newKey == CSS.Attribute.PADDING_RIGHT) {
                attr.addAttribute(StyleAttribute.PADDING_RIGHT, value);
                attr.addAttribute(ExtendedStyleAttribute.PADDING_RIGHT, value);
                if (value.indexOf(decodeString("")) != -1) {
                    attr.addAttribute(decodeString(""), CssUtils.replace(value, decodeString(""), ""));
                }
                return;
            }

            // A width that CssUtils.parseLength rejects (returns -1) is kept verbatim under
            // StyleAttribute.WIDTH and never reaches StyleSheet; parseable widths go on to the
            // later width branch.
            if (newKey == CSS.Attribute.WIDTH) {
                if (CssUtils.parseLength(value) == -1.0f) {
                    attr.addAttribute(StyleAttribute.WIDTH, value);
                    return;
                }
            }

            // Same split as width: unparseable heights are kept verbatim, and parseable ones reach
            // the later height branch that forwards them to StyleSheet.
            if (newKey == CSS.Attribute.HEIGHT) {
                if (CssUtils.parseLength(value) == -1.0f) {
                    attr.addAttribute(StyleAttribute.HEIGHT, value);
                    return;
                }
            }

            // Same three-entry pattern as padding-right, for the left side.
            if (newKey == CSS.Attribute.PADDING_LEFT) {
                attr.addAttribute(StyleAttribute.PADDING_LEFT, value);
                attr.addAttribute(ExtendedStyleAttribute.PADDING_LEFT, value);
                if (value.indexOf(decodeString("")) != -1) {
                    attr.addAttribute(decodeString(""), CssUtils.replace(value, decodeString(""), ""));
                }
                return;
            }

            // Same three-entry pattern, for the top padding; nothing after this point sees a
            // padding-top key.
            if (newKey == CSS.Attribute.PADDING_TOP) {
                attr.addAttribute(StyleAttribute.PADDING_TOP, value);
                attr.addAttribute(ExtendedStyleAttribute.PADDING_TOP, value);
                if (value.indexOf(decodeString("")) != -1) {
                    attr.addAttribute(decodeString(""), CssUtils.replace(value, decodeString(""), ""));
                }
                return;
            }

            // Same three-entry pattern, for the bottom padding.
            if (newKey == CSS.Attribute.PADDING_BOTTOM) {
                attr.addAttribute(StyleAttribute.PADDING_BOTTOM, value);
                attr.addAttribute(ExtendedStyleAttribute.PADDING_BOTTOM, value);
                if (value.indexOf(decodeString("")) != -1) {
                    attr.addAttribute(decodeString(""), CssUtils.replace(value, decodeString(""), ""));
                }
                return;
            }

            // Margins use the same pattern as the paddings: both typed keys get the raw value, and
            // the decoded marker adds a stripped string-keyed copy.
            if (newKey == CSS.Attribute.MARGIN_RIGHT) {
                attr.addAttribute(StyleAttribute.MARGIN_RIGHT, value);
                attr.addAttribute(ExtendedStyleAttribute.MARGIN_RIGHT, value);
                if (value.indexOf(decodeString("")) != -1) {
                    attr.addAttribute(decodeString(""), CssUtils.replace(value, decodeString(""), ""));
                }
                return;
            }

            if (newKey == CSS.Attribute.MARGIN_LEFT) {
                attr.addAttribute(StyleAttribute.MARGIN_LEFT, value);
                attr.addAttribute(ExtendedStyleAttribute.MARGIN_LEFT, value);
                if (value.indexOf(decodeString("")) != -1) {
                    attr.addAttribute(decodeString(""), CssUtils.replace(value, decodeString(""), ""));
                }
                return;
            }

            // Same margin pattern, for the top side.
            if (newKey == CSS.Attribute.MARGIN_TOP) {
                attr.addAttribute(StyleAttribute.MARGIN_TOP, value);
                attr.addAttribute(ExtendedStyleAttribute.MARGIN_TOP, value);
                if (value.indexOf(decodeString("")) != -1) {
                    attr.addAttribute(decodeString(""), CssUtils.replace(value, decodeString(""), ""));
                }
                return;
            }

            // Same margin pattern, for the bottom side.
            if (newKey == CSS.Attribute.MARGIN_BOTTOM) {
                attr.addAttribute(StyleAttribute.MARGIN_BOTTOM, value);
                attr.addAttribute(ExtendedStyleAttribute.MARGIN_BOTTOM, value);
                if (value.indexOf(decodeString("")) != -1) {
                    attr.addAttribute(decodeString(""), CssUtils.replace(value, decodeString(""), ""));
                }
                return;
            }

            // Margin shorthand: the trimmed value is stored whole under StyleAttribute.MARGIN, and
            // then, once any marker is removed, split on spaces into per-side
            // ExtendedStyleAttribute entries. When the marker was present, each side also gets a
            // string key built from its lowercase name plus a decoded suffix.
            if (newKey == CSS.Attribute.MARGIN) {
                String v = value.trim();
                attr.addAttribute(StyleAttribute.MARGIN, v);
                boolean showNewAttr = false;
                if (v.indexOf(decodeString("")) != -1) {
                    showNewAttr = true;
                    v = CssUtils.replace(v, decodeString(""), "");
                }

                final StringTokenizer st = new StringTokenizer(v, " ");


                // The order top, right, bottom, left matches CSS shorthand order, so in the
                // four-value form index i is the side for the i-th token.
                final ExtendedStyleAttribute[] attrMargins = new ExtendedStyleAttribute[]{
                    ExtendedStyleAttribute.MARGIN_TOP,
                    ExtendedStyleAttribute.MARGIN_RIGHT,
                    ExtendedStyleAttribute.MARGIN_BOTTOM,
                    ExtendedStyleAttribute.MARGIN_LEFT
                };

                int i = 0;
                // The count is capped at 4, so five or more tokens are treated as the four-value
                // form, and only the first four are used because the loop also stops once i
                // reaches 4. A blank value gives zero tokens, the loop ends at once, and only
                // StyleAttribute.MARGIN is set.
                int length = st.countTokens();
                boolean hasMoreTokens = true;
                if (length > 4) {
                    length = 4;
                }
                // hasMoreTokens is checked before each token is read. The two- and three-value
                // forms pull their extra tokens themselves and return, so they never loop back.
                while (hasMoreTokens) {
                    hasMoreTokens = st.hasMoreTokens();
                    if (!hasMoreTokens || i >= attrMargins.length) {
                        break;
                    }
                    String token = st.nextToken();
                    // Four values set one side per pass, for example "1px 2px 3px 4px" gives top
                    // 1px, right 2px, bottom 3px and left 4px.
                    if (length == 4) {
                        attr.addAttribute(attrMargins[i], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[i].toString().toLowerCase() + decodeString(""), token);
                        }
                        i++;
                    }
                    // Two values: the first token sets top and bottom and the second sets right
                    // and left, so "5px 10px" gives 5px vertically and 10px horizontally.
                    if (length == 2) {
                        attr.addAttribute(attrMargins[0], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[0].toString().toLowerCase() + decodeString(""), token);
                        }
                        attr.addAttribute(attrMargins[2], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[2].toString().toLowerCase() + decodeString(""), token);
                        }
                        token = st.nextToken();
                        attr.addAttribute(attrMargins[1], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[1].toString().toLowerCase() + decodeString(""), token);
                        }
                        attr.addAttribute(attrMargins[3], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[3].toString().toLowerCase() + decodeString(""), token);
                        }
                        return;
                    }
                    // One value is applied to all four sides, so "8px" sets each side to 8px.
                    if (length == 1) {
                        attr.addAttribute(attrMargins[0], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[0].toString().toLowerCase() + decodeString(""), token);
                        }
                        attr.addAttribute(attrMargins[1], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[1].toString().toLowerCase() + decodeString(""), token);
                        }
                        attr.addAttribute(attrMargins[2], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[2].toString().toLowerCase() + decodeString(""), token);
                        }
                        attr.addAttribute(attrMargins[3], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[3].toString().toLowerCase() + decodeString(""), token);
                        }
                        return;
                    }
                    // Three values: the first is top, the second is right and left, and the third
                    // is bottom, so "1px 2px 3px" gives top 1px, right and left 2px, bottom 3px.
                    if (length == 3) {
                        attr.addAttribute(attrMargins[0], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[0].toString().toLowerCase() + decodeString(""), token);
                        }
                        token = st.nextToken();
                        attr.addAttribute(attrMargins[1], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[1].toString().toLowerCase() + decodeString(""), token);
                        }
                        attr.addAttribute(attrMargins[3], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[3].toString().toLowerCase() + decodeString(""), token);
                        }
                        token = st.nextToken();
                        attr.addAttribute(attrMargins[2], token);
                        if (showNewAttr) {
                            attr.addAttribute(attrMargins[2].toString().toLowerCase() + decodeString(""), token);
                        }
                        return;
                    }
                }
                return;

            }

            // Background shorthand: if the value contains the decoded marker and the extracted
            // location does not start with the decoded prefix, the location is resolved to an
            // absolute URL and spliced back in. The rewritten value goes under
            // ExtendedStyleAttribute.BACKGROUND and the untouched original under the CSS key, and
            // StyleSheet's own conversion is not run for it.
            if (newKey == CSS.Attribute.BACKGROUND) {
                final String originalValue = value;
                if (value.indexOf(decodeString("")) != -1) {
                    final String newValue = CssUtils.extractUrl(value);
                    if (!newValue.startsWith(decodeString(""))) {
                        // If the location cannot be resolved or the splice indexes fail, the empty
                        // catch leaves value unchanged, so the extended entry just repeats the
                        // original text.
                        try {
                            URL tmpURL;
                            if (baseUrl != null) {
                                tmpURL = new URL(baseUrl, newValue);
                            } else {
                                tmpURL = new URL(getBase(), newValue);
                            }
                            // The new value keeps the text up to four characters past the marker,
                            // then the resolved URL, then whatever follows the next delimiter
                            // literal found from the marker onward.
                            value = value.substring(0, value.indexOf(decodeString("")) + 4) +
                                tmpURL.toString() +
                                "" +
                                value.substring(value.indexOf("", value.indexOf(decodeString("")))+1);
                        } catch (final Throwable ex) {
                        }
                    }
                }
                attr.addAttribute(ExtendedStyleAttribute.BACKGROUND, value);
                attr.addAttribute(key, originalValue);
                return;
            }

            // Unlike the first mode test, this one checks mode for null and needs only one mode
            // prefix; matching keys are stored raw and skip the rest.
            if (HTMLBrowser.mode != null && HTMLBrowser.mode.startsWith(decodeString("")) &&
                newKey != null &&
                newKey.toString().toLowerCase().startsWith(decodeString(""))) {
                attr.addAttribute(key, value);
                return;
            }

            // A height that parseLength accepts is passed to StyleSheet unchanged. If it also
            // contains the decoded marker, the parsed float is stored as text under a string key,
            // so a parsed 20 is stored as "20.0".
            if (newKey == CSS.Attribute.HEIGHT) {
                boolean addNewAttr = false;
                if (value.indexOf(decodeString("")) != -1) {
                    addNewAttr = true;
                }
                final float parsedLength = CssUtils.parseLength(value);
                if (parsedLength != -1.0f) {
                    super.addCSSAttribute(attr, key, value);
                    if (addNewAttr) {
                        attr.addAttribute(decodeString(""), parsedLength + "");
                    }
                    return;
                }
            }



            if (newKey == CSS.Attribute.PADDING_TOP) {
                boolean addNewAttr = false;
                if (value.indexOf(decodeString("")) != -1) {
                    addNewAttr = true;
                }
                final float parsedLength = CssUtils.parseLength(value);
                if (parsedLength != -1.0f) {
                    super.addCSSAttribute(attr, key, parsedLength + "");
                    if (addNewAttr) {
                        attr.addAttribute(decodeString(""), parsedLength + "");
                    }
                    return;
                }
            }
            // Background-position is passed to StyleSheet whenever it reaches this point and does
            // not return. A marker in the value adds a string-keyed copy, and the later
            // background-position branches then see the same key again.
            if (newKey == CSS.Attribute.BACKGROUND_POSITION) {
                super.addCSSAttribute(attr, key, value);
                if (value.indexOf(decodeString("")) != -1) {
                    attr.addAttribute(decodeString(""), value);
                }
            }
            // A width equal to the decoded keyword is dropped. The check comes before the parse,
            // so such a value never reaches StyleSheet.
            if (value.trim().equalsIgnoreCase(decodeString("")) && newKey == CSS.Attribute.WIDTH) {
                return;
            }

            // Parseable widths follow the height pattern: StyleSheet converts the original text,
            // and a marker adds the parsed number as a string-keyed entry.
            if (newKey == CSS.Attribute.WIDTH) {
                final float parsedLength = CssUtils.parseLength(value);
                if (parsedLength != -1.0f) {
                    super.addCSSAttribute(attr, key, value);
                    if (value.indexOf(decodeString("")) != -1) {
                        attr.addAttribute(decodeString(""), parsedLength + "");
                    }
                    return;
                }
            }

            if (value.trim().indexOf(decodeString("")) != -1) {
                if (newKey == CSS.Attribute.PADDING_BOTTOM || newKey == CSS.Attribute.PADDING_TOP ||
                    newKey == CSS.Attribute.PADDING_RIGHT || newKey == CSS.Attribute.PADDING_LEFT) {
                    attr.addAttribute(StyleAttribute.of(key), value);
                    return;
                }
            }
            if (value.trim().equalsIgnoreCase(decodeString(""))) {
                if (newKey == CSS.Attribute.MARGIN_LEFT || newKey == CSS.Attribute.MARGIN_RIGHT) {
                    attr.addAttribute(StyleAttribute.of(key), value);
                    return;
                }
            }
            if (value.trim().indexOf("") != -1 ||
                value.trim().indexOf(decodeString("")) != -1) {
                if (newKey == CSS.Attribute.MARGIN_LEFT || newKey == CSS.Attribute.MARGIN_RIGHT ||
                    newKey == CSS.Attribute.MARGIN_TOP || newKey == CSS.Attribute.MARGIN_BOTTOM ||
                    newKey == CSS.Attribute.PADDING_RIGHT || newKey == CSS.Attribute.PADDING_LEFT ||
                    newKey == CSS.Attribute.PADDING_TOP || newKey == CSS.Attribute.PADDING_BOTTOM) {
                    attr.addAttribute(StyleAttribute.of(key), value);
                    return;
                }
            }
            if (value.trim().indexOf(decodeString("")) != -1) {
                if (newKey == CSS.Attribute.MARGIN_BOTTOM || newKey == CSS.Attribute.MARGIN_TOP ||
                    newKey == CSS.Attribute.MARGIN_RIGHT || newKey == CSS.Attribute.MARGIN_LEFT) {
                    attr.addAttribute(StyleAttribute.of(key), value);
                    return;
                }
            }
            // Everything below runs inside a try whose catch discards any Throwable. A failing
            // conversion, such as an unresolvable URL, leaves the declaration unrecorded and
            // reports no error.
            CSS.Attribute k = key;
            try {
                // A value equal to the decoded keyword is swapped for decoded replacements when
                // the key is background-color or color; other keys keep the keyword and go on.
                if (value.equalsIgnoreCase(decodeString(""))) {
                    if (k == CSS.Attribute.BACKGROUND_COLOR) {
                        value = decodeString("");
                    } else if (k == CSS.Attribute.COLOR) {
                        value = decodeString("");
                    }
                }

                if (k == CSS.Attribute.LIST_STYLE) {
                    // route each token either to list-style-image or to list-style-type
                    boolean showNewAttr = false;
                    final StringTokenizer tokens = new StringTokenizer(value, " ");
                    while (tokens.hasMoreTokens()) {
                        final String token = tokens.nextToken();
                        // Tokens starting with the decoded prefix go to list-style-image, and
                        // tokens equal to one of the eleven decoded names go to list-style-type.
                        // Any other token is ignored, and the list-style shorthand itself is never
                        // stored.
                        showNewAttr = token.toLowerCase().startsWith(decodeString(""));
                        if (showNewAttr) {
                            super.addCSSAttribute(attr, CSS.Attribute.LIST_STYLE_IMAGE, token);
                            continue;
                        }
                        if (token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString(""))) {
                            super.addCSSAttribute(attr, CSS.Attribute.LIST_STYLE_TYPE, token);
                            continue;
                        }
                    }
                    return;
                }
                if (k == CSS.Attribute.PADDING) {
                    boolean showNewAttr = false;
                    // parse padding and create a separate attribute for each side
                    String v = value.trim();
                    // The whole trimmed padding shorthand is kept under the CSS key before
                    // splitting. The sides are then written under ExtendedStyleAttribute keys
                    // directly, without going through StyleSheet, following the same token
                    // patterns as the margin shorthand.
                    attr.addAttribute(key, v);
                    if (v.indexOf(decodeString("")) != -1) {
                        showNewAttr = true;
                        v = CssUtils.replace(v, decodeString(""), "");
                    }
                    final StringTokenizer st = new StringTokenizer(v, " ");
                    final ExtendedStyleAttribute[] attrPaddings = new ExtendedStyleAttribute[]{
                        ExtendedStyleAttribute.PADDING_TOP,
                        ExtendedStyleAttribute.PADDING_RIGHT,
                        ExtendedStyleAttribute.PADDING_BOTTOM,
                        ExtendedStyleAttribute.PADDING_LEFT
                    };
                    int i = 0;
                    int length = st.countTokens();
                    boolean hasMoreTokens = true;
                    if (length > 4) {
                        length = 4;
                    }
                    while (hasMoreTokens) {
                        hasMoreTokens = st.hasMoreTokens();
                        if (!hasMoreTokens || i >= attrPaddings.length) {
                            break;
                        }
                        // Tokens are trimmed here, unlike in the margin shorthand. The tokenizer
                        // already removes spaces, so this only affects other whitespace such as
                        // tabs inside a token.
                        final String token = st.nextToken().trim();
                        if (length == 4) {
                            attr.addAttribute(attrPaddings[i], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[i].toString().toLowerCase() + decodeString(""), token);
                            }
                            i++;
                        }
                        if (length == 2) {
                            attr.addAttribute(attrPaddings[0], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[0].toString().toLowerCase() + decodeString(""), token);
                            }
                            attr.addAttribute(attrPaddings[2], token);

                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[2].toString().toLowerCase() + decodeString(""), token);
                            }
                            final String followingToken = st.nextToken();
                            attr.addAttribute(attrPaddings[1], followingToken);

                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[1].toString().toLowerCase() + decodeString(""), followingToken);
                            }
                            attr.addAttribute(attrPaddings[3], followingToken);

                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[3].toString().toLowerCase() + decodeString(""), followingToken);
                            }
                            return;
                        } else if (length == 1) {
                            attr.addAttribute(attrPaddings[0], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[0].toString().toLowerCase() + decodeString(""), token);
                            }
                            attr.addAttribute(attrPaddings[1], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[1].toString().toLowerCase() + decodeString(""), token);
                            }
                            attr.addAttribute(attrPaddings[2], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[2].toString().toLowerCase() + decodeString(""), token);
                            }
                            attr.addAttribute(attrPaddings[3], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[3].toString().toLowerCase() + decodeString(""), token);
                            }
                            return;
                        } else if (length == 3) {
                            attr.addAttribute(attrPaddings[0], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[0].toString().toLowerCase() + decodeString(""), token);
                            }
                            String followingToken = st.nextToken();
                            attr.addAttribute(attrPaddings[1], followingToken);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[1].toString().toLowerCase() + decodeString(""), followingToken);
                            }
                            attr.addAttribute(attrPaddings[3], followingToken);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[3].toString().toLowerCase() + decodeString(""), followingToken);
                            }
                            followingToken = st.nextToken();
                            attr.addAttribute(attrPaddings[2], followingToken);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[2].toString().toLowerCase() + decodeString(""), followingToken);
                            }
                            return;
                        }
                    }
                    return;
                }
                if (k == CSS.Attribute.PADDING) {
                    boolean showNewAttr = false;
                    String v = value.trim();
                    if (v.indexOf(decodeString("")) != -1) {
                        showNewAttr = true;
                        v = CssUtils.replace(v, decodeString(""), "");
                    }
                    final StringTokenizer st = new StringTokenizer(v, " ");
                    final CSS.Attribute[] attrPaddings = new CSS.Attribute[]{
                        CSS.Attribute.PADDING_TOP,
                        CSS.Attribute.PADDING_RIGHT,
                        CSS.Attribute.PADDING_BOTTOM,
                        CSS.Attribute.PADDING_LEFT
                    };
                    int i = 0;
                    int length = st.countTokens();
                    boolean hasMoreTokens = true;
                    if (length > 4) {
                        length = 4;
                    }
                    while (hasMoreTokens) {
                        hasMoreTokens = st.hasMoreTokens();
                        if (!hasMoreTokens || i >= attrPaddings.length) {
                            break;
                        }
                        String token = st.nextToken().trim();
                        if (length == 4) {
                            addCSSAttribute(attr, attrPaddings[i], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[i].toString().toLowerCase() + decodeString(""), token);
                            }
                            i++;
                        }
                        if (length == 2) {
                            addCSSAttribute(attr, attrPaddings[0], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[0].toString().toLowerCase() + decodeString(""), token);
                            }
                            addCSSAttribute(attr, attrPaddings[2], token);

                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[2].toString().toLowerCase() + decodeString(""), token);
                            }
                            token = st.nextToken();
                            addCSSAttribute(attr, attrPaddings[1], token);

                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[1].toString().toLowerCase() + decodeString(""), token);
                            }
                            addCSSAttribute(attr, attrPaddings[3], token);

                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[3].toString().toLowerCase() + decodeString(""), token);
                            }
                            return;
                        } else if (length == 1) {
                            addCSSAttribute(attr, attrPaddings[0], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[0].toString().toLowerCase() + decodeString(""), token);
                            }
                            addCSSAttribute(attr, attrPaddings[1], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[1].toString().toLowerCase() + decodeString(""), token);
                            }
                            addCSSAttribute(attr, attrPaddings[2], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[2].toString().toLowerCase() + decodeString(""), token);
                            }
                            addCSSAttribute(attr, attrPaddings[3], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[3].toString().toLowerCase() + decodeString(""), token);
                            }
                            return;
                        } else if (length == 3) {
                            addCSSAttribute(attr, attrPaddings[0], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[0].toString().toLowerCase() + decodeString(""), token);
                            }
                            String followingToken = st.nextToken();
                            addCSSAttribute(attr, attrPaddings[1], followingToken);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[1].toString().toLowerCase() + decodeString(""), followingToken);
                            }
                            addCSSAttribute(attr, attrPaddings[3], followingToken);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[3].toString().toLowerCase() + decodeString(""), followingToken);
                            }
                            followingToken = st.nextToken();
                            addCSSAttribute(attr, attrPaddings[2], followingToken);
                            if (showNewAttr) {
                                attr.addAttribute(attrPaddings[2].toString().toLowerCase() + decodeString(""), followingToken);
                            }
                            return;
                        }
                    }
                    return;
                }
                if (k == CSS.Attribute.MARGIN) {
                    String v = value.trim();
                    final CSS.Attribute[] attrMargins = new CSS.Attribute[]{
                        CSS.Attribute.MARGIN_TOP,
                        CSS.Attribute.MARGIN_RIGHT,
                        CSS.Attribute.MARGIN_BOTTOM,
                        CSS.Attribute.MARGIN_LEFT
                    };
                    boolean showNewAttr = false;
                    if (v.indexOf(decodeString("")) != -1) {
                        showNewAttr = true;
                        v = CssUtils.replace(v, decodeString(""), "");
                    }
                    final StringTokenizer st = new StringTokenizer(v, " ");

                    int i = 0;
                    int length = st.countTokens();
                    boolean hasMoreTokens = true;
                    if (length > 4) {
                        length = 4;
                    }
                    while (hasMoreTokens) {
                        hasMoreTokens = st.hasMoreTokens();
                        if (!hasMoreTokens || i >= attrMargins.length) {
                            break;
                        }
                        String token = st.nextToken();
                        if (length == 4) {
                            addCSSAttribute(attr, attrMargins[i], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[i].toString().toLowerCase() + decodeString(""), token);
                            }
                            i++;
                        }
                        if (length == 2) {
                            addCSSAttribute(attr, attrMargins[0], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[0].toString().toLowerCase() + decodeString(""), token);
                            }
                            addCSSAttribute(attr, attrMargins[2], token);

                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[2].toString().toLowerCase() + decodeString(""), token);
                            }
                            token = st.nextToken();
                            addCSSAttribute(attr, attrMargins[1], token);

                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[1].toString().toLowerCase() + decodeString(""), token);
                            }
                            addCSSAttribute(attr, attrMargins[3], token);

                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[3].toString().toLowerCase() + decodeString(""), token);
                            }
                            return;
                        }
                        if (length == 1) {
                            addCSSAttribute(attr, attrMargins[0], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[0].toString().toLowerCase() + decodeString(""), token);
                            }
                            addCSSAttribute(attr, attrMargins[1], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[1].toString().toLowerCase() + decodeString(""), token);
                            }
                            addCSSAttribute(attr, attrMargins[2], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[2].toString().toLowerCase() + decodeString(""), token);
                            }
                            addCSSAttribute(attr, attrMargins[3], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[3].toString().toLowerCase() + decodeString(""), token);
                            }
                            return;
                        }
                        if (length == 3) {
                            addCSSAttribute(attr, attrMargins[0], token);
                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[0].toString().toLowerCase() + decodeString(""), token);
                            }
                            String followingToken = st.nextToken();
                            addCSSAttribute(attr, attrMargins[1], followingToken);
                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[1].toString().toLowerCase() + decodeString(""), followingToken);
                            }
                            addCSSAttribute(attr, attrMargins[3], followingToken);
                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[3].toString().toLowerCase() + decodeString(""), followingToken);
                            }
                            followingToken = st.nextToken();
                            addCSSAttribute(attr, attrMargins[2], followingToken);
                            if (showNewAttr) {
                                attr.addAttribute(attrMargins[2].toString().toLowerCase() + decodeString(""), followingToken);
                            }
                            return;
                        }
                    }
                    return;
                }
                // Values containing the decoded marker have it removed. Color, font, font-size and
                // font-family are then stored by StyleSheet and again under a string key, and the
                // method returns. Color is first parsed with stringToColor and reformatted by
                // colorToHex, so both entries hold the same hex text; a null from stringToColor
                // makes colorToHex throw, and the outer catch absorbs it.
                if (value != null && value.indexOf(decodeString("")) != -1) {
                    value = CssUtils.replace(value, decodeString(""), "");
                    if (k == CSS.Attribute.COLOR) {
                        super.addCSSAttribute(attr, key, colorToHex(stringToColor(value)));
                        attr.addAttribute(decodeString(""), colorToHex(stringToColor(value)));
                        return;
                    }
                    if (k == CSS.Attribute.FONT) {
                        super.addCSSAttribute(attr, key, value);
                        attr.addAttribute(decodeString(""), value);
                        return;
                    }
                    if (k == CSS.Attribute.FONT_SIZE) {
                        super.addCSSAttribute(attr, key, value);
                        attr.addAttribute(decodeString(""), value);
                        return;
                    }
                    if (k == CSS.Attribute.FONT_FAMILY) {
                        super.addCSSAttribute(attr, key, value);
                        attr.addAttribute(decodeString(""), value);
                        return;
                    }
                    // Background-position, background-repeat and display do not return here.
                    // Background-repeat and display go on to the final StyleSheet call, which
                    // converts the same value a second time.
                    if (k == CSS.Attribute.BACKGROUND_POSITION) {
                        super.addCSSAttribute(attr, key, value);
                        attr.addAttribute(decodeString(""), value);
                    }
                    if (k == CSS.Attribute.BACKGROUND_REPEAT) {
                        super.addCSSAttribute(attr, key, value);
                        attr.addAttribute(decodeString(""), value);
                    }

                    if (k == CSS.Attribute.DISPLAY) {
                        super.addCSSAttribute(attr, key, value);
                        attr.addAttribute(decodeString(""), value);
                    }
                }

                // For background-image, a location found by the decoded marker (ignoring case) is
                // replaced by its absolute form, resolved against baseUrl or else getBase(). The
                // result is stored only under StyleAttribute.BACKGROUND_IMAGE, so StyleSheet's own
                // background-image conversion is skipped; a bad location ends in the outer catch.
                if (k == CSS.Attribute.BACKGROUND_IMAGE ||
                    k == CSS.Attribute.BACKGROUND) {
                    if (value.toLowerCase().indexOf(decodeString("")) != -1) {
                        final String srcLoc = CssUtils.extractUrl(value);
                        if (baseUrl != null) {
                            value = CssUtils.replace(value, srcLoc, new URL(baseUrl, srcLoc).toString());
                        } else {
                            final URL resolvedUrl = new URL(getBase(), srcLoc);
                            value = CssUtils.replace(value, srcLoc, resolvedUrl.toString());
                        }
                    }
                    if (k == CSS.Attribute.BACKGROUND_IMAGE) {
                        attr.addAttribute(StyleAttribute.BACKGROUND_IMAGE, value);
                        return;
                    }
                }
                // Background-position arriving here is stored under a string key only when it
                // contains the tested literal, and it is never handed to the final StyleSheet
                // call.
                if (k == CSS.Attribute.BACKGROUND_POSITION) {
                    if (value == null || value.indexOf("") == -1) {
                        return;
                    }
                    attr.addAttribute(decodeString(""), value);
                    return;
                }

                if (k == CSS.Attribute.BACKGROUND) {
                    final StringTokenizer tokens = new StringTokenizer(value, " ");
                    while (tokens.hasMoreTokens()) {
                        final String token = tokens.nextToken();

                        if (token.toLowerCase().startsWith(decodeString("")) ||
                            token.toLowerCase().startsWith(decodeString(""))) {
                            final String location = token.substring(4, token.length() - 1);
                            // an invalid location ends the whole method through the outer catch
                            new URL(getBase(), location);
                            continue;
                        }
                        if (token.toLowerCase().startsWith("") ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString(""))) {
                            continue;
                        }
                        if (token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().equals(decodeString("")) ||
                            token.toLowerCase().endsWith("") ||
                            token.toLowerCase().endsWith(decodeString(""))) {
                            if (tokens.hasMoreTokens()) {
                                attr.addAttribute(decodeString(""), token + " " + tokens.nextToken());
                                break;
                            }
                        }
                    }
                }
                // Keys not taken by any branch above go to StyleSheet's standard conversion, with
                // value rewritten by the marker removal or keyword replacement above if those
                // applied.
                super.addCSSAttribute(attr, key, value);
                return;
            } catch (final Throwable ex) {
            }
        }
    }
    // get color hex string from awt color
    String colorToHex(final Color color) {
        // getRGB puts alpha in the top byte, so an opaque color gives eight hex digits and the
        // first two are cut off: Color(255, 0, 0) gives "ffff0000", then "ff0000". An alpha below
        // 0x10 gives fewer digits because toHexString drops leading zeros, so nothing is cut and
        // the result is not six characters long.
        String colorstr = Integer.toHexString(color.getRGB());
        if (colorstr.length() == 8) {
            colorstr = colorstr.substring(2);
        }
        // A prefix literal is put in front of the hex digits before they are returned.
        colorstr = "" + colorstr;
        return colorstr;
    }
    /**
     * Returns the 1-based position of the first table entry at least as large as size, so sizes
     * between entries round up: 13 gives 4 (entry 14), 8 gives 1 and 36 gives 7. Sizes above 36
     * give -1, and so does NaN, because every comparison with it is false.
     */
    public static int findSizeIndex(final float size) {
        for (int i = 0; i < fontSizes.length; i++) {
            // res is -1, 0 or 1 like a comparator, but only its sign matters: the first entry
            // greater than or equal to size ends the search.
            final int res = size < fontSizes[i] ? -1 : size == fontSizes[i] ? 0 : 1;
            if (res <= 0) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Same search as findSizeIndex, but a size past the last entry returns the table length, 7, so
     * the result is always a 1-based index that getPointSize can take.
     */
    public static int findSizeIndexOrCount(final float size) {
        for (int i = 0; i < fontSizes.length; i++) {
            final int res = size < fontSizes[i] ? -1 : size == fontSizes[i] ? 0 : 1;
            if (res <= 0) {
                return i + 1;
            }
        }
        return fontSizes.length;
    }

    /**
     * Gives the same result as findSizeIndexOrCount for every input, including NaN and sizes above
     * the largest entry.
     */
    public static int findSizeIndexOrEnd(final float size) {
        for (int i = 0; i < fontSizes.length; i++) {
            final int res = size < fontSizes[i] ? -1 : size == fontSizes[i] ? 0 : 1;
            if (res <= 0) {
                return i + 1;
            }
        }
        return fontSizes.length;
    }

    /**
     * Null gives 0. A value starting with the first prefix literal adds its number to base index
     * 4, and one starting with the second subtracts it, so an offset of 2 gives index 6 (24 pt) or
     * index 2 (10 pt). Other values are read as a plain index; if that parse fails the index stays
     * 2, giving 10 pt.
     */
    public float getPointSize(final String size) {
        if (size == null) {
            return 0;
        }
        if (size.startsWith("")) {
            // substring(1) drops only the leading character. A suffix that is not an integer
            // throws NumberFormatException out of this method, because only the plain-index parse
            // is inside a try.
            return getPointSize(4 + Integer.valueOf(size.substring(1)).intValue());
        }
        if (size.startsWith("")) {
            return getPointSize(4 + -Integer.valueOf(size.substring(1)).intValue());
        }
        int index = 2;
        try {
            // The literal is removed from the trimmed text before parsing, and Integer.valueOf is
            // unboxed into index.
            index = Integer.valueOf(CssUtils.replace(size.trim(), "", ""));
        } catch (final Throwable e) {
        }

        return getPointSize(index);
    }

    /**
     * The index is 1-based. After the decrement it is clamped to the table, so 0 or negative gives
     * 8 pt, 1 gives 8, 3 gives 12, and 8 or more gives 36.
     */
    public float getPointSize(int index) {
        if (--index < 0) {
            return fontSizes[0];
        }
        if (index > fontSizes.length - 1) {
            return fontSizes[fontSizes.length - 1];
        }
        return fontSizes[index];
    }

    /**
     * Returns a new string of the same length and leaves the argument untouched; because XOR with
     * the same key undoes itself, applying it twice returns the input. addCSSAttribute calls it
     * afresh for every comparison, so each declaration recomputes every literal it tests.
     */
    private static String decodeString(final String s) {
        final char[] chars = s.toCharArray();
        final int length = chars.length;
        int i = 0;
        // XOR each character with a repeating five-value key
        while (i < length) {
            char enc = 0;
            // The key depends only on the character position modulo 5, so position 5 uses the same
            // key as position 0.
            switch (i % 5) {
                case 0:{
                    enc = 30;
                    break;
                }
                case 1:{
                    enc = 36;
                    break;
                }
                case 2:{
                    enc = 23;
                    break;
                }
                case 3:{
                    enc = 34;
                    break;
                }
                default:{
                    enc = 15;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ enc);
            i++;
        }
        return new String(chars);
    }
}
