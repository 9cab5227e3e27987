/*
 * Turns a Swing attribute set of CSS character properties into the attributes an HTML writer
 * emits: a style string, FONT tag sets, and B, I, U, STRIKE, SUP, SUB and ALIGN entries. convert
 * first empties the target, then picks one of three builders using two HTMLBrowser switches. Each
 * builder walks the source names once, collecting a style string and copying tag entries. It then
 * attaches the style to the element itself, to a SPAN set or to a FONT set, converting any nested
 * SPAN set recursively. The static buildSpanFromAttributes and applyFontAttribute give a variant
 * that needs no document, while the instance builders read point sizes from the style sheet of the
 * document field.
 */
package obnotia.administration.renderers;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Converts CSS character attributes into HTML style spans, font tags and
 * formatting tags.
 */
public class HtmlStyleConverter {
  /**
   * Supplies the style sheet whose getFont gives the point size in every font-size fallback of the
   * instance builders. Those paths dereference it without a check, so it has to refer to a
   * document before a conversion reaches them. No method in this class assigns it.
   */
  HTMLDocument document;

  private boolean dirty = false;

  /**
   * Fallback target for convert when the caller passes null. convert empties it before each such
   * use, so all null-target calls share and reset this one object. When span generation is forced,
   * this same object is what convert returns, so a later null-target call empties the result of an
   * earlier one.
   */
  MutableAttributeSet defaultAttributes = new SimpleAttributeSet();

  MutableAttributeSet tempAttributes = new SimpleAttributeSet();

  /**
   * Returns the converted attributes. When span generation is forced, the result is the target
   * itself, or defaultAttributes for a null target, filled in place. Otherwise the result is a new
   * copy built from the emptied target, and the caller's set stays empty. Example: span generation
   * off and font-tag generation on gives buildFontTags(modifiedAttributes, copy) as the return
   * value.
   */
  public AttributeSet convert(AttributeSet modifiedAttributes,
      MutableAttributeSet targetAttr) {
    // Every method here reads this value from Flags and branches on it at nearly each step. The
    // comments in this class describe the path taken when it is zero.
    int mode = Flags.mode;
    MutableAttributeSet attr = targetAttr;
    if (mode == 0) {
      // A null target is replaced by the shared defaultAttributes, so the steps below never see
      // null on this path.
      if (attr == null) {
        targetAttr = defaultAttributes;
      }
      attr = targetAttr;
    }
    // Removes the set's own entries from itself, which leaves the target empty. Without this,
    // attributes from an earlier conversion into the same set would leak into this one. For a null
    // argument, this is where defaultAttributes gets cleared.
    attr.removeAttributes(targetAttr);
    // First switch: when HTMLBrowser forces span generation, buildSimpleStyle fills the target in
    // place and convert returns it at once. The builder's own return value is not needed, because
    // it is the same set.
    boolean buildStyle = HTMLBrowser.isForcedSpanGeneration();
    if (mode == 0) {
      if (buildStyle) {
        buildSimpleStyle(modifiedAttributes, targetAttr);
        if (mode == 0) { return targetAttr; }
      }
      // The font-tag switch is read only when span generation is off, so forced spans take
      // priority over forced font tags.
      buildStyle = HTMLBrowser.isForcedFontTagGeneration();
    }
    if (buildStyle) {
      // The builder gets a copy, cast to MutableAttributeSet. This relies on copyAttributes
      // returning a mutable set; otherwise the cast throws ClassCastException. The emptied target
      // itself is left untouched.
      targetAttr = buildFontTags(modifiedAttributes, (MutableAttributeSet) targetAttr
          .copyAttributes());
      if (mode == 0) { return targetAttr; }
    }
    // Default strategy when neither HTMLBrowser switch is set.
    targetAttr = buildStyleSpan(modifiedAttributes, (MutableAttributeSet) targetAttr
        .copyAttributes());
    return targetAttr;
  }

  /**
   * Reports whether the value that attr holds for attribute is also held, with an equal value, by
   * at least one nested set stored under HTML.Tag.SPAN, CustomTag.defaultTag or HTML.Tag.A. Each
   * present nested value must be an AttributeSet, or the cast fails. Example: attr maps a size key
   * to 12pt and its SPAN set maps the same key to 12pt, giving true. If the SPAN holds 14pt and
   * neither other set matches, the result is false.
   */
  public static boolean isAttributeInTags(AttributeSet attr, Object attribute) {
    int mode = Flags.mode;
    // Holds any hit found so far. test is reused both for "is the tag present" and "does it
    // match", and only takes this accumulated value at the very end.
    boolean returnValue = false;
    boolean test = attr.isDefined(HTML.Tag.SPAN);
    if (mode == 0) {
      if (test) {
        // The comparison value is the outer set's value for the same key, so a nested set that
        // carries the key with a different value does not count as a hit.
        test = ((AttributeSet) attr.getAttribute(HTML.Tag.SPAN))
            .containsAttribute(attribute, attr.getAttribute(attribute));
        if (mode == 0) {
          if (test) returnValue = true;
          // The custom tag is probed whether or not the SPAN matched, so all three nested sets are
          // always examined.
          test = attr.isDefined(CustomTag.defaultTag);
        }
      }
      else
        test = attr.isDefined(CustomTag.defaultTag);
    }
    if (mode == 0) {
      if (test) {
        test = ((AttributeSet) attr.getAttribute(CustomTag.defaultTag))
            .containsAttribute(attribute, attr.getAttribute(attribute));
        if (mode == 0) {
          if (test) returnValue = true;
          // Same pattern again for the anchor set: probed after the custom tag regardless of
          // earlier results.
          test = attr.isDefined(HTML.Tag.A);
        }
      }
      else
        test = attr.isDefined(HTML.Tag.A);
    }
    if (mode == 0) {
      if (test) {
        test = ((AttributeSet) attr.getAttribute(HTML.Tag.A))
            .containsAttribute(attribute, attr.getAttribute(attribute));
        if (mode == 0) {
          if (test) returnValue = true;
        }
        else { return test; }
      }
      // After the last probe, the accumulated flag replaces the probe result. A hit from SPAN or
      // the custom tag is therefore kept even when the A set is absent or differs.
      test = returnValue;
    }
    return test;
  }

  /**
   * Walks every name in modifiedAttributes once. CSS properties become style text, or B, I, U,
   * STRIKE, SUP, SUB and ALIGN entries on targetAttr. A FONT set is filtered, and other tag
   * entries are copied. At the end, a non-content element takes the style as its own STYLE
   * attribute, while a content run gets it wrapped in a SPAN set. A nested SPAN in the source is
   * converted by a recursive call. A null source returns targetAttr unchanged.
   */
  public MutableAttributeSet buildStyleSpan(AttributeSet modifiedAttributes,
      MutableAttributeSet targetAttr) {
    int mode = Flags.mode;
    AttributeSet target = modifiedAttributes;
    if (mode == 0) {
      if (target == null) return targetAttr;
      target = modifiedAttributes;
    }
    Enumeration<?> overrides = target.getAttributeNames();
    // Collects one fragment per declaration, each beginning with a space followed by the attribute
    // name and its value. The final trim removes the leading space of the first fragment before
    // the text is stored.
    String styleString = "";
    int check;
    while (true) {
      if (overrides.hasMoreElements()) {
        Object next = overrides.nextElement();
        // ExtendedStyleAttribute names are skipped before any other test, so they reach neither
        // the style string nor the target.
        check = next instanceof ExtendedStyleAttribute ? 1 : 0;
        if (mode != 0) break;
        handled: {
          Object current;
          nonCss: {
            cssAttribute: {
              Object candidate;
              resolved: {
                if (mode == 0) {
                  if (check != 0) continue;
                  candidate = next;
                  if (mode != 0) break resolved;
                  // A CSS.Attribute name goes straight to the property handling below.
                  check = candidate instanceof CSS.Attribute ? 1 : 0;
                }
                if (check == 0) {
                  candidate = next;
                  if (mode == 0) {
                    // A name that is neither a CSS.Attribute nor a StyleAttribute is handled as a
                    // CSS property only when AttributeFilter.isAllowed accepts it. Otherwise,
                    // breaking out of cssAttribute sends it to the tag handling that follows that
                    // block.
                    if (!(candidate instanceof StyleAttribute)) {
                      current = next;
                      if (mode != 0) break nonCss;
                      if (!AttributeFilter.isAllowed(current)) break cssAttribute;
                    }
                    candidate = next;
                  }
                }
                else {
                  candidate = next;
                }
              }
              // Property checks run in a fixed order: FONT_SIZE, FONT_WEIGHT, FONT_STYLE,
              // TEXT_DECORATION, VERTICAL_ALIGN, TEXT_ALIGN. Each compares by identity with the
              // CSS.Attribute constant, so only those exact instances match. Every other name
              // falls through to the generic append at the end of the block.
              CSS.Attribute cssKey = CSS.Attribute.FONT_SIZE;
              if (mode == 0) {
                if (candidate == cssKey) {
                  Object sizeValue = modifiedAttributes.getAttribute(next);
                  if (mode == 0) {
                    // A size key whose value is null is skipped entirely and adds nothing.
                    if (sizeValue == null) break handled;
                    sizeValue = modifiedAttributes.getAttribute(next);
                  }
                  String valueStr = sizeValue.toString();
                  boolean hasUnit = valueStr.endsWith(unscramble(""));
                  if (mode == 0) hasUnit = !hasUnit;
                  boolean hasDimensionUnit = valueStr.endsWith(unscramble(""));
                  if (mode == 0) hasDimensionUnit = !hasDimensionUnit;
                  // unitCheck is true only when the value ends with neither of the first two keys.
                  // A value ending with either of them breaks out to the plain append after
                  // sizeFallback and keeps its own text.
                  boolean unitCheck = hasUnit & hasDimensionUnit;
                  sizeDone: {
                    String style;
                    sizeAppend: {
                      sizeFallback: {
                        if (mode == 0) {
                          // In the chain below, a match on any further suffix or trimmed keyword
                          // stops the chain and falls through to the plain append, keeping the
                          // text as written. Only a value matching none of the tests reaches the
                          // style-sheet fallback.
                          if (!unitCheck) break sizeFallback;
                          style = valueStr;
                          if (mode != 0) break sizeAppend;
                          unitCheck = style.endsWith(unscramble(""));
                        }
                        if (!unitCheck) {
                          style = valueStr;
                          if (mode != 0) break sizeAppend;
                          if (!style.endsWith(unscramble(""))) {
                            style = valueStr;
                            if (mode != 0) break sizeAppend;
                            if (!style.endsWith("")) {
                              style = valueStr.trim();
                              if (mode != 0) break sizeAppend;
                              if (!style.equals(unscramble(""))) {
                                style = valueStr.trim();
                                if (mode != 0) break sizeAppend;
                                if (!style.equals(unscramble(""))) {
                                  style = valueStr.trim();
                                  if (mode != 0) break sizeAppend;
                                  if (!style.equals(unscramble(""))) {
                                    style = valueStr.trim();
                                    if (mode != 0) break sizeAppend;
                                    if (!style.equals(unscramble(""))) {
                                      style = valueStr.trim();
                                      if (mode != 0) break sizeAppend;
                                      if (!style.equals(unscramble(""))) {
                                        style = valueStr.trim();
                                        if (mode != 0) break sizeAppend;
                                        if (!style.equals(unscramble(""))) {
                                          style = valueStr.trim();
                                          if (mode != 0) break sizeAppend;
                                          if (!style.equals(unscramble(""))) {
                                            // Fallback: the size text is replaced by the point
                                            // size of the font the document's style sheet resolves
                                            // for the whole source set, framed by keys. Which keys
                                            // are used depends on whether HTMLBrowser.fontSizeMode
                                            // starts with a given key. Example: if that font
                                            // reports size 14, the fragment carries 14 and not the
                                            // original value.
                                            String built = HTMLBrowser.fontSizeMode;
                                            if (mode == 0) {
                                              if (built.startsWith(unscramble(""))) {
                                                styleString += unscramble("")
                                                    + document.getStyleSheet().getFont(modifiedAttributes).getSize()
                                                    + unscramble("") + "";
                                                if (mode == 0) break sizeDone;
                                              }
                                              built = styleString + unscramble("")
                                                  + document.getStyleSheet().getFont(modifiedAttributes).getSize()
                                                  + unscramble("") + "";
                                            }
                                            styleString = built;
                                            if (mode == 0) break sizeDone;
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                      // Plain path: a key and the original size text are appended unchanged to the
                      // style.
                      style = styleString + unscramble("") + valueStr + "";
                    }
                    styleString = style;
                  }
                  if (mode == 0) break handled;
                }
                candidate = next;
                cssKey = CSS.Attribute.FONT_WEIGHT;
              }
              if (mode == 0) {
                if (candidate == cssKey) {
                  // Reads FONT_WEIGHT directly rather than through next; both name the same key
                  // here, since next is that constant.
                  Object fontWeight = modifiedAttributes.getAttribute(CSS.Attribute.FONT_WEIGHT);
                  Object weight = fontWeight;
                  weightDone: {
                    if (mode == 0) {
                      if (weight != null) {
                        weight = fontWeight.toString();
                        if (mode == 0) {
                          // One distinguished value is set aside for the check further down. Any
                          // other weight is compared, ignoring case, against three keywords in
                          // turn.
                          if (!((String) weight).equals(unscramble(""))) {
                            boolean boldKeyword = fontWeight.toString().equalsIgnoreCase(unscramble(""));
                            String valueStr;
                            weightStyle: {
                              weightAppend: {
                                addBold: {
                                  if (mode == 0) {
                                    if (boldKeyword) break addBold;
                                    boldKeyword = fontWeight.toString().equalsIgnoreCase(unscramble(""));
                                  }
                                  if (mode == 0) {
                                    if (boldKeyword) break addBold;
                                    valueStr = fontWeight.toString();
                                    if (mode != 0) break weightStyle;
                                    boldKeyword = valueStr.equalsIgnoreCase(unscramble(""));
                                  }
                                  if (!boldKeyword) break weightAppend;
                                }
                                // A matching keyword becomes a B entry instead of a declaration.
                                // addOrMerge fills a missing B entry and leaves an existing one as
                                // it is, so repeated bold sources add only one B.
                                addOrMerge(targetAttr, HTML.Tag.B, SimpleAttributeSet.EMPTY);
                                if (mode == 0) break weightDone;
                              }
                              // A weight that matches none of the keywords stays in the style
                              // string as a normal declaration.
                              valueStr = styleString + " " + next + ""
                                  + modifiedAttributes.getAttribute(next) + "";
                            }
                            styleString = valueStr;
                            if (mode == 0) break weightDone;
                          }
                          weight = fontWeight;
                        }
                      }
                      else {
                        weight = fontWeight;
                      }
                    }
                    if (mode == 0) {
                      if (weight == null) break weightDone;
                      weight = fontWeight;
                    }
                    // The value set aside above reaches the style only when it equals a further
                    // key and modifiedAttributes defines FONT_WEIGHT itself. isDefined does not
                    // look through a resolve parent, so an inherited weight is not written here.
                    boolean setBold = weight.toString().equals(unscramble(""));
                    if (mode == 0) {
                      if (!setBold) break weightDone;
                      setBold = modifiedAttributes.isDefined(CSS.Attribute.FONT_WEIGHT);
                    }
                    if (setBold) {
                      styleString += " " + next + ""
                          + modifiedAttributes.getAttribute(next) + "";
                    }
                  }
                  if (mode == 0) break handled;
                }
                candidate = next;
                cssKey = CSS.Attribute.FONT_STYLE;
              }
              if (mode == 0) {
                if (candidate == cssKey) {
                  if (modifiedAttributes.getAttribute(next).toString().indexOf(unscramble("")) >= 0) {
                    addOrMerge(targetAttr, HTML.Tag.I, SimpleAttributeSet.EMPTY);
                  }
                  if (mode == 0) break handled;
                }
                candidate = next;
                cssKey = CSS.Attribute.TEXT_DECORATION;
              }
              if (mode == 0) {
                if (candidate == cssKey) {
                  String valueStr = modifiedAttributes.getAttribute(next).toString();
                  // The decoration text is searched for three keys independently. One value
                  // listing several decorations can add both U and STRIKE and also keep the
                  // declaration in the style string.
                  int position = valueStr.indexOf(unscramble(""));
                  if (mode == 0) {
                    if (position >= 0) {
                      addOrMerge(targetAttr, HTML.Tag.U, SimpleAttributeSet.EMPTY);
                    }
                    position = valueStr.indexOf(unscramble(""));
                  }
                  decorationDone: {
                    String style;
                    if (mode == 0) {
                      if (position >= 0) {
                        addOrMerge(targetAttr, HTML.Tag.STRIKE, SimpleAttributeSet.EMPTY);
                      }
                      style = valueStr;
                      if (mode != 0) {
                        styleString = style;
                        break decorationDone;
                      }
                      position = style.indexOf(unscramble(""));
                    }
                    // Only a decoration containing the third key is written to the style; U and
                    // STRIKE alone leave no style text.
                    if (position >= 0) {
                      style = styleString + " " + next + ""
                          + modifiedAttributes.getAttribute(next) + "";
                      styleString = style;
                    }
                  }
                  if (mode == 0) break handled;
                }
                candidate = next;
                cssKey = CSS.Attribute.VERTICAL_ALIGN;
              }
              alignDone: {
                if (mode == 0) {
                  if (candidate == cssKey) {
                    String valueStr = modifiedAttributes.getAttribute(next).toString();
                    // Vertical alignment maps only to SUP or SUB entries. It is never written to
                    // the style, so any other value is lost.
                    int position = valueStr.indexOf(unscramble(""));
                    if (mode == 0) {
                      if (position >= 0) {
                        addOrMerge(targetAttr, HTML.Tag.SUP, SimpleAttributeSet.EMPTY);
                      }
                      position = valueStr.indexOf(unscramble(""));
                    }
                    if (position >= 0) {
                      addOrMerge(targetAttr, HTML.Tag.SUB, SimpleAttributeSet.EMPTY);
                    }
                    if (mode == 0) break handled;
                  }
                  candidate = next;
                  if (mode != 0) break alignDone;
                  cssKey = CSS.Attribute.TEXT_ALIGN;
                }
                AttributeSet source;
                Object lookupKey;
                if (candidate == cssKey) {
                  source = modifiedAttributes;
                  lookupKey = HTML.Attribute.ALIGN;
                  if (mode == 0) {
                    // When the source also has an HTML ALIGN attribute, the CSS text-align value
                    // is stored as ALIGN on the target through addOrMerge. That keeps an ALIGN
                    // string already on the target and fills a missing one. Without HTML ALIGN,
                    // the declaration goes to the generic append like any other property.
                    if (source.isDefined(lookupKey)) {
                      addOrMerge(targetAttr, HTML.Attribute.ALIGN, modifiedAttributes
                          .getAttribute(next).toString());
                      if (mode == 0) break handled;
                    }
                    source = modifiedAttributes;
                    lookupKey = next;
                  }
                }
                else {
                  source = modifiedAttributes;
                  lookupKey = next;
                }
                candidate = source.getAttribute(lookupKey);
              }
              if (mode == 0) {
                // Generic path for every other CSS property: a null value is skipped.
                if (candidate == null) break handled;
                candidate = modifiedAttributes.getAttribute(next);
              }
              String valueStr = candidate.toString();
              if (mode == 0) {
                if (valueStr == null) break handled;
                valueStr = modifiedAttributes.getAttribute(next).toString();
              }
              if (mode == 0) {
                // Empty text is skipped, so a bare property name never lands in the style.
                if (valueStr.equals("")) break handled;
                valueStr = styleString + " " + next + ""
                    + modifiedAttributes.getAttribute(next) + "";
              }
              styleString = valueStr;
              if (mode == 0) break handled;
            }
            current = next;
          }
          HTML.Tag tag = HTML.Tag.FONT;
          tagResolved: {
            if (mode == 0) {
              if (current == tag) {
                current = modifiedAttributes.getAttribute(next);
                if (mode == 0) {
                  if (current != null) {
                    current = modifiedAttributes.getAttribute(next);
                    if (mode == 0) {
                      // A FONT value that is not an AttributeSet is not filtered. It falls through
                      // to the generic copy below under its own name.
                      if (current instanceof AttributeSet) {
                        AttributeSet fontAttrs = (AttributeSet) modifiedAttributes.getAttribute(next);
                        // filtered keeps only the FONT entries that should stay font attributes.
                        // CSS entries inside the FONT set are moved into the style string instead.
                        SimpleAttributeSet filtered = new SimpleAttributeSet();
                        Enumeration<?> fontNames = fontAttrs.getAttributeNames();
                        while (true) {
                          fontStored: {
                            boolean skip;
                            MutableAttributeSet holder;
                            fontScanned: {
                              if (fontNames.hasMoreElements()) {
                                Object innerName = fontNames.nextElement();
                                // As in the outer walk, ExtendedStyleAttribute entries inside the
                                // FONT set are skipped first.
                                skip = innerName instanceof ExtendedStyleAttribute;
                                if (mode != 0) break fontScanned;
                                innerHandled: {
                                  Object innerKey;
                                  innerNonCss: {
                                    innerCss: {
                                      Object innerValue;
                                      innerResolved: {
                                        if (mode == 0) {
                                          if (skip) continue;
                                          innerValue = innerName;
                                          if (mode != 0) break innerResolved;
                                          skip = innerValue instanceof CSS.Attribute;
                                        }
                                        if (!skip) {
                                          innerKey = innerName;
                                          if (mode != 0) break innerNonCss;
                                          // A non-CSS inner name that is not a StyleAttribute goes
                                          // to the exclusion test; CSS and StyleAttribute names go
                                          // to the size check.
                                          if (!(innerKey instanceof StyleAttribute)) break innerCss;
                                        }
                                        innerValue = innerName;
                                      }
                                      innerSize: {
                                        if (mode == 0) {
                                          // A FONT_SIZE inside the FONT set follows the same
                                          // suffix and keyword rule as the outer size. The
                                          // fallback, however, asks the style sheet for the font
                                          // of the FONT set rather than of the whole source.
                                          if (innerValue != CSS.Attribute.FONT_SIZE) break innerSize;
                                          innerValue = fontAttrs.getAttribute(innerName);
                                        }
                                        if (mode == 0) {
                                          if (innerValue == null) break innerHandled;
                                          innerValue = fontAttrs.getAttribute(innerName);
                                        }
                                        String valueStr = innerValue.toString();
                                        boolean hasUnit = valueStr.endsWith(unscramble(""));
                                        if (mode == 0) hasUnit = !hasUnit;
                                        boolean hasDimensionUnit = valueStr.endsWith(unscramble(""));
                                        if (mode == 0) hasDimensionUnit = !hasDimensionUnit;
                                        boolean unitCheck = hasUnit & hasDimensionUnit;
                                        innerSizeDone: {
                                          String style;
                                          innerSizeAppend: {
                                            innerSizeFallback: {
                                              if (mode == 0) {
                                                if (!unitCheck) break innerSizeFallback;
                                                style = valueStr;
                                                if (mode != 0) break innerSizeAppend;
                                                unitCheck = style.endsWith(unscramble(""));
                                              }
                                              if (!unitCheck) {
                                                style = valueStr;
                                                if (mode != 0) break innerSizeAppend;
                                                if (!style.endsWith("")) {
                                                  style = valueStr.trim();
                                                  if (mode != 0) break innerSizeAppend;
                                                  if (!style.equals(unscramble(""))) {
                                                    style = valueStr.trim();
                                                    if (mode != 0) break innerSizeAppend;
                                                    if (!style.equals(unscramble(""))) {
                                                      style = valueStr.trim();
                                                      if (mode != 0) break innerSizeAppend;
                                                      if (!style.equals(unscramble(""))) {
                                                        style = valueStr.trim();
                                                        if (mode != 0) break innerSizeAppend;
                                                        if (!style.equals(unscramble(""))) {
                                                          style = valueStr.trim();
                                                          if (mode != 0) break innerSizeAppend;
                                                          if (!style.equals(unscramble(""))) {
                                                            style = valueStr.trim();
                                                            if (mode != 0) break innerSizeAppend;
                                                            if (!style.equals(unscramble(""))) {
                                                              style = valueStr.trim();
                                                              if (mode != 0) break innerSizeAppend;
                                                              if (!style.equals(unscramble(""))) {
                                                                String built = HTMLBrowser.fontSizeMode;
                                                                if (mode == 0) {
                                                                  if (built.startsWith(unscramble(""))) {
                                                                    styleString += unscramble("")
                                                                        + document.getStyleSheet().getFont(fontAttrs).getSize()
                                                                        + unscramble("") + "";
                                                                    if (mode == 0) break innerSizeDone;
                                                                  }
                                                                  built = styleString + unscramble("")
                                                                      + document.getStyleSheet().getFont(fontAttrs).getSize()
                                                                      + unscramble("") + "";
                                                                }
                                                                styleString = built;
                                                                if (mode == 0) break innerSizeDone;
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                            style = styleString + unscramble("") + valueStr + "";
                                          }
                                          styleString = style;
                                        }
                                        if (mode == 0) break innerHandled;
                                      }
                                      // Any other CSS entry of the FONT set is appended to the
                                      // shared style string, so it ends up on the element or span,
                                      // not in the FONT tag.
                                      styleString += " " + innerName + ""
                                          + fontAttrs.getAttribute(innerName) + "";
                                      if (mode == 0) break innerHandled;
                                    }
                                    innerKey = innerName;
                                  }
                                  // COLOR, SIZE, FACE and the Flags.fontKey entry are dropped from
                                  // the filtered set. Every other non-CSS entry is kept with its
                                  // value.
                                  Object excluded = HTML.Attribute.COLOR;
                                  if (mode == 0) {
                                    if (innerKey == excluded) break innerHandled;
                                    innerKey = innerName;
                                    excluded = HTML.Attribute.SIZE;
                                  }
                                  if (mode == 0) {
                                    if (innerKey == excluded) break innerHandled;
                                    innerKey = innerName;
                                    excluded = HTML.Attribute.FACE;
                                  }
                                  if (mode == 0) {
                                    if (innerKey == excluded) break innerHandled;
                                    innerKey = innerName;
                                    excluded = Flags.fontKey;
                                  }
                                  if (innerKey != excluded) {
                                    filtered.addAttribute(innerName, fontAttrs.getAttribute(innerName));
                                  }
                                }
                                if (mode == 0) continue;
                              }
                              holder = filtered;
                              if (mode != 0) {
                                holder.addAttribute(HTML.Tag.FONT, filtered);
                                break fontStored;
                              }
                              // An empty filtered set is not stored. A FONT set holding only CSS
                              // or excluded entries therefore adds no FONT entry to the target.
                              skip = ((SimpleAttributeSet) holder).isEmpty();
                            }
                            if (!skip) {
                              holder = targetAttr;
                              // Storing with addAttribute replaces any FONT entry the target
                              // already holds.
                              holder.addAttribute(HTML.Tag.FONT, filtered);
                            }
                          }
                          if (mode != 0) break;
                          // Once its set has been scanned, the FONT name is fully handled and is
                          // never copied as a whole.
                          break handled;
                        }
                      }
                      current = next;
                    }
                  }
                  else {
                    current = next;
                  }
                }
              }
              else {
                current = next;
              }
              if (mode != 0) break tagResolved;
              tag = HTML.Tag.B;
            }
            if (current != tag) {
              current = next;
              if (mode == 0) {
                if (current != HTML.Tag.I) {
                  current = next;
                  if (mode == 0) {
                    if (current != HTML.Tag.U) {
                      // StyleAttribute names that reach the tag handling are not copied.
                      boolean skip = next instanceof StyleAttribute;
                      if (mode == 0) {
                        if (skip) break handled;
                        // String names are compared, ignoring case, with two keys and skipped on a
                        // match. Names that are neither strings nor StyleAttributes are copied
                        // directly.
                        skip = next instanceof String;
                      }
                      keyChecked: {
                        if (mode == 0) {
                          if (!skip) break keyChecked;
                          skip = next.toString().equalsIgnoreCase(unscramble(""));
                        }
                        if (mode == 0) {
                          if (skip) break handled;
                          skip = next.toString().equalsIgnoreCase(unscramble(""));
                        }
                        if (skip) break handled;
                      }
                      // Copies the name with its value as read from the source, replacing any
                      // entry of the same name on the target.
                      targetAttr.addAttribute(next, modifiedAttributes.getAttribute(next));
                      if (mode == 0) break handled;
                    }
                    current = modifiedAttributes.getAttribute(next);
                  }
                }
                else {
                  current = modifiedAttributes.getAttribute(next);
                }
              }
            }
            else {
              current = modifiedAttributes.getAttribute(next);
            }
          }
          if (mode == 0) {
            if (current == null) break handled;
            current = modifiedAttributes.getAttribute(next);
          }
          int count = current instanceof AttributeSet ? 1 : 0;
          if (mode == 0) {
            if (count == 0) break handled;
            count = ((AttributeSet) modifiedAttributes.getAttribute(next)).getAttributeCount();
          }
          if (count > 0) {
            targetAttr.addAttribute(next, modifiedAttributes.getAttribute(next));
          }
        }
        if (mode == 0) continue;
      }
      // Reached once the names run out; check now holds the length of the collected style for the
      // placement step.
      check = styleString.length();
      break;
    }
    contentTag: {
      AttributeSet source;
      HTML.Tag tag;
      spanChecked: {
        if (mode == 0) {
          // No style text: the target holds only tag entries and is returned as is.
          if (check <= 0) return targetAttr;
          source = modifiedAttributes;
          tag = HTML.Tag.CONTENT;
          if (mode != 0) break spanChecked;
          // When CssUtils.hasTag reports the source as a CONTENT element, the style is wrapped in
          // a SPAN set below. Any other element takes the style directly as its STYLE attribute.
          check = CssUtils.hasTag(source, tag) ? 1 : 0;
        }
        if (check != 0) break contentTag;
        source = modifiedAttributes;
        tag = HTML.Tag.SPAN;
      }
      if (source.getAttribute(tag) != null) {
        // For a non-content element, a nested SPAN is converted recursively into a fresh set and
        // stored beside the element's own STYLE. The cast requires that nested value to be a
        // MutableAttributeSet.
        MutableAttributeSet oldAttr = buildStyleSpan((MutableAttributeSet) modifiedAttributes
            .getAttribute(HTML.Tag.SPAN), new SimpleAttributeSet());
        targetAttr.addAttribute(HTML.Tag.SPAN, oldAttr);
        targetAttr.addAttribute(HTML.Attribute.STYLE, styleString.trim());
        if (mode == 0) return targetAttr;
      }
      // A style that trims to nothing is not stored, leaving the target as the walk left it.
      if (styleString.trim().equals("")) return targetAttr;
      targetAttr.addAttribute(HTML.Attribute.STYLE, styleString.trim());
      if (mode == 0) return targetAttr;
    }
    // Content run: the style goes into a new SPAN set, stored on the target rather than as the
    // element's STYLE.
    SimpleAttributeSet temp = new SimpleAttributeSet();
    MutableAttributeSet holder = temp;
    if (mode == 0) {
      holder.addAttribute(HTML.Attribute.STYLE, styleString.trim());
      if (modifiedAttributes.getAttribute(HTML.Tag.SPAN) != null) {
        MutableAttributeSet oldAttr = buildStyleSpan((MutableAttributeSet) modifiedAttributes
            .getAttribute(HTML.Tag.SPAN), new SimpleAttributeSet());
        // If the converted nested SPAN has no style of its own, its entries are added as they are.
        // Otherwise the two style strings are joined, this element's text first, and the joined
        // text replaces the nested STYLE after the nested entries are copied in.
        spanMerged: {
          if (mode == 0) {
            if (oldAttr.getAttribute(HTML.Attribute.STYLE) == null) {
              temp.addAttributes(oldAttr);
              break spanMerged;
            }
            String mergedStyle = styleString + ""
                + (String) oldAttr.getAttribute(HTML.Attribute.STYLE);
            temp.addAttributes(oldAttr);
            temp.addAttribute(HTML.Attribute.STYLE, mergedStyle.trim());
          }
          if (mode != 0) temp.addAttributes(oldAttr);
        }
        // The merged span replaces any SPAN entry already on the target, and the method returns.
        targetAttr.addAttribute(HTML.Tag.SPAN, temp);
        if (mode == 0) return targetAttr;
      }
      holder = targetAttr;
    }
    // Without a nested SPAN, the new set holding only the style becomes the target's SPAN entry.
    holder.addAttribute(HTML.Tag.SPAN, temp);
    return targetAttr;
  }

  /**
   * Same walk and rules as buildStyleSpan, except that size, family and colour go into a FONT set
   * on the target wherever possible, so output uses FONT tags instead of styles. Size maps to an
   * HTML size index through HtmlStyleSheet, FONT_FAMILY sets FACE, and COLOR sets COLOR. Remaining
   * style text ends up on the element, or for a content run in a merged SPAN or in the FONT set. A
   * null source returns targetAttr unchanged.
   */
  public MutableAttributeSet buildFontTags(AttributeSet modifiedAttributes,
      MutableAttributeSet targetAttr) {
    int mode = Flags.mode;
    AttributeSet target = modifiedAttributes;
    if (mode == 0) {
      if (target == null) return targetAttr;
      target = modifiedAttributes;
    }
    Enumeration<?> overrides = target.getAttributeNames();
    String styleString = "";
    int check;
    while (true) {
      if (overrides.hasMoreElements()) {
        Object next = overrides.nextElement();
        check = next instanceof ExtendedStyleAttribute ? 1 : 0;
        if (mode != 0) break;
        handled: {
          Object current;
          nonCss: {
            cssAttribute: {
              Object candidate;
              resolved: {
                if (mode == 0) {
                  if (check != 0) continue;
                  candidate = next;
                  if (mode != 0) break resolved;
                  check = candidate instanceof CSS.Attribute ? 1 : 0;
                }
                if (check == 0) {
                  candidate = next;
                  if (mode == 0) {
                    if (!(candidate instanceof StyleAttribute)) {
                      current = next;
                      if (mode != 0) break nonCss;
                      if (!AttributeFilter.isAllowed(current)) break cssAttribute;
                    }
                    candidate = next;
                  }
                }
                else {
                  candidate = next;
                }
              }
              CSS.Attribute cssKey = CSS.Attribute.FONT_SIZE;
              if (mode == 0) {
                if (candidate == cssKey) {
                  Object sizeValue = modifiedAttributes.getAttribute(next);
                  if (mode == 0) {
                    if (sizeValue == null) break handled;
                    sizeValue = modifiedAttributes.getAttribute(next);
                  }
                  String valueStr = sizeValue.toString();
                  int hasUnit = valueStr.endsWith(unscramble("")) ? 1 : 0;
                  if (mode == 0) hasUnit = hasUnit == 0 ? 1 : 0;
                  int hasDimensionUnit = valueStr.endsWith(unscramble("")) ? 1 : 0;
                  if (mode == 0) hasDimensionUnit = hasDimensionUnit == 0 ? 1 : 0;
                  // sizeIndex starts as 1 only when the value ends with neither of the first two
                  // keys. A value ending with either of them skips the chain and goes straight to
                  // the index lookup.
                  int sizeIndex = hasUnit & hasDimensionUnit;
                  sizeDone: {
                    sizeAppend: {
                      Object font;
                      fontSize: {
                        sizeComputed: {
                          if (mode == 0) {
                            // In this chain, a match on any suffix or trimmed keyword sets
                            // sizeIndex to 1 and drops to the index lookup. A value matching
                            // nothing writes the style-sheet fallback text instead, as in
                            // buildStyleSpan, and gets no FONT size.
                            if (sizeIndex != 0) {
                              sizeIndex = valueStr.endsWith(unscramble("")) ? 1 : 0;
                              if (mode != 0) break sizeComputed;
                              if (sizeIndex == 0) {
                                sizeIndex = valueStr.endsWith(unscramble("")) ? 1 : 0;
                                if (mode != 0) break sizeComputed;
                                if (sizeIndex == 0) {
                                  sizeIndex = valueStr.endsWith("") ? 1 : 0;
                                  if (mode != 0) break sizeComputed;
                                  if (sizeIndex == 0) {
                                    sizeIndex = valueStr.trim().equals(unscramble("")) ? 1 : 0;
                                    if (mode != 0) break sizeComputed;
                                    if (sizeIndex == 0) {
                                      sizeIndex = valueStr.trim().equals(unscramble("")) ? 1 : 0;
                                      if (mode != 0) break sizeComputed;
                                      if (sizeIndex == 0) {
                                        sizeIndex = valueStr.trim().equals(unscramble("")) ? 1 : 0;
                                        if (mode != 0) break sizeComputed;
                                        if (sizeIndex == 0) {
                                          sizeIndex = valueStr.trim().equals(unscramble("")) ? 1 : 0;
                                          if (mode != 0) break sizeComputed;
                                          if (sizeIndex == 0) {
                                            sizeIndex = valueStr.trim().equals(unscramble("")) ? 1 : 0;
                                            if (mode != 0) break sizeComputed;
                                            if (sizeIndex == 0) {
                                              sizeIndex = valueStr.trim().equals(unscramble("")) ? 1 : 0;
                                              if (mode != 0) break sizeComputed;
                                              if (sizeIndex == 0) {
                                                sizeIndex = valueStr.trim().equals(unscramble("")) ? 1 : 0;
                                                if (mode != 0) break sizeComputed;
                                                if (sizeIndex == 0) {
                                                  String built = HTMLBrowser.fontSizeMode;
                                                  if (mode == 0) {
                                                    if (built.startsWith(unscramble(""))) {
                                                      styleString += unscramble("")
                                                          + document.getStyleSheet().getFont(modifiedAttributes).getSize()
                                                          + unscramble("") + "";
                                                      if (mode == 0) break sizeDone;
                                                    }
                                                    built = styleString + unscramble("")
                                                        + document.getStyleSheet().getFont(modifiedAttributes).getSize()
                                                        + unscramble("") + "";
                                                  }
                                                  styleString = built;
                                                  if (mode == 0) break sizeDone;
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                            // The cast requires the document's style sheet to be an
                            // HtmlStyleSheet; another sheet type throws ClassCastException here.
                            HtmlStyleSheet styleSheet = (HtmlStyleSheet) document.getStyleSheet();
                            font = document.getStyleSheet().getFont(modifiedAttributes);
                            if (mode != 0) break fontSize;
                            // The resolved point size is divided by 1.33 and truncated before
                            // lookup. Example: a font of size 16 gives 12.03, then 12, which is
                            // passed to findSizeIndex. A result of -1 means no index was found,
                            // and the original text is kept in the style instead.
                            sizeIndex = HtmlStyleSheet.findSizeIndex((int) (((Font) font).getSize() / 1.33F));
                          }
                        }
                        if (sizeIndex == -1) break sizeAppend;
                        // The size joins any FONT set already built for this target, so family,
                        // colour and size from one source can share one set.
                        font = targetAttr.getAttribute(HTML.Tag.FONT);
                      }
                      MutableAttributeSet fontAttrs = (MutableAttributeSet) font;
                      MutableAttributeSet holder = fontAttrs;
                      if (mode == 0) {
                        if (holder == null) fontAttrs = new SimpleAttributeSet();
                        // The stored SIZE is the text of findSizeIndexOrCount applied to the same
                        // truncated value. The FONT set is created when missing and written back,
                        // so a new set is attached.
                        fontAttrs.addAttribute(HTML.Attribute.SIZE,
                            HtmlStyleSheet.findSizeIndexOrCount((int) (document.getStyleSheet()
                                .getFont(modifiedAttributes).getSize() / 1.33F)) + "");
                        holder = targetAttr;
                      }
                      holder.addAttribute(HTML.Tag.FONT, fontAttrs);
                      if (mode == 0) break sizeDone;
                    }
                    // No index found: a key and the original size text go into the style string,
                    // as in the plain path of buildStyleSpan.
                    styleString += unscramble("") + valueStr + "";
                  }
                  if (mode == 0) break handled;
                }
                candidate = next;
                cssKey = CSS.Attribute.FONT_WEIGHT;
              }
              if (mode == 0) {
                if (candidate == cssKey) {
                  // Weight, font style, decoration and vertical alignment follow the same rules as
                  // in buildStyleSpan, producing B, I, U, STRIKE, SUP and SUB entries or style
                  // text.
                  Object fontWeight = modifiedAttributes.getAttribute(CSS.Attribute.FONT_WEIGHT);
                  Object weight = fontWeight;
                  weightDone: {
                    if (mode == 0) {
                      if (weight != null) {
                        weight = fontWeight.toString();
                        if (mode == 0) {
                          if (!((String) weight).equals(unscramble(""))) {
                            boolean boldKeyword = fontWeight.toString().equalsIgnoreCase(unscramble(""));
                            String valueStr;
                            weightStyle: {
                              weightAppend: {
                                addBold: {
                                  if (mode == 0) {
                                    if (boldKeyword) break addBold;
                                    boldKeyword = fontWeight.toString().equalsIgnoreCase(unscramble(""));
                                  }
                                  if (mode == 0) {
                                    if (boldKeyword) break addBold;
                                    valueStr = fontWeight.toString();
                                    if (mode != 0) break weightStyle;
                                    boldKeyword = valueStr.equalsIgnoreCase(unscramble(""));
                                  }
                                  if (!boldKeyword) break weightAppend;
                                }
                                addOrMerge(targetAttr, HTML.Tag.B, SimpleAttributeSet.EMPTY);
                                if (mode == 0) break weightDone;
                              }
                              valueStr = styleString + " " + next + ""
                                  + modifiedAttributes.getAttribute(next) + "";
                            }
                            styleString = valueStr;
                            if (mode == 0) break weightDone;
                          }
                          weight = fontWeight;
                        }
                      }
                      else {
                        weight = fontWeight;
                      }
                    }
                    if (mode == 0) {
                      if (weight == null) break weightDone;
                      weight = fontWeight;
                    }
                    boolean setBold = weight.toString().equals(unscramble(""));
                    if (mode == 0) {
                      if (!setBold) break weightDone;
                      setBold = modifiedAttributes.isDefined(CSS.Attribute.FONT_WEIGHT);
                    }
                    if (setBold) {
                      styleString += " " + next + ""
                          + modifiedAttributes.getAttribute(next) + "";
                    }
                  }
                  if (mode == 0) break handled;
                }
                candidate = next;
                cssKey = CSS.Attribute.FONT_STYLE;
              }
              if (mode == 0) {
                if (candidate == cssKey) {
                  if (modifiedAttributes.getAttribute(next).toString().indexOf(unscramble("")) >= 0) {
                    addOrMerge(targetAttr, HTML.Tag.I, SimpleAttributeSet.EMPTY);
                  }
                  if (mode == 0) break handled;
                }
                candidate = next;
                cssKey = CSS.Attribute.TEXT_DECORATION;
              }
              if (mode == 0) {
                if (candidate == cssKey) {
                  String valueStr = modifiedAttributes.getAttribute(next).toString();
                  int position = valueStr.indexOf(unscramble(""));
                  if (mode == 0) {
                    if (position >= 0) {
                      addOrMerge(targetAttr, HTML.Tag.U, SimpleAttributeSet.EMPTY);
                    }
                    position = valueStr.indexOf(unscramble(""));
                  }
                  decorationDone: {
                    String style;
                    if (mode == 0) {
                      if (position >= 0) {
                        addOrMerge(targetAttr, HTML.Tag.STRIKE, SimpleAttributeSet.EMPTY);
                      }
                      style = valueStr;
                      if (mode != 0) {
                        styleString = style;
                        break decorationDone;
                      }
                      position = style.indexOf(unscramble(""));
                    }
                    if (position >= 0) {
                      style = styleString + " " + next + ""
                          + modifiedAttributes.getAttribute(next) + "";
                      styleString = style;
                    }
                  }
                  if (mode == 0) break handled;
                }
                candidate = next;
                cssKey = CSS.Attribute.VERTICAL_ALIGN;
              }
              if (mode == 0) {
                if (candidate == cssKey) {
                  String valueStr = modifiedAttributes.getAttribute(next).toString();
                  int position = valueStr.indexOf(unscramble(""));
                  if (mode == 0) {
                    if (position >= 0) {
                      addOrMerge(targetAttr, HTML.Tag.SUP, SimpleAttributeSet.EMPTY);
                    }
                    position = valueStr.indexOf(unscramble(""));
                  }
                  if (position >= 0) {
                    addOrMerge(targetAttr, HTML.Tag.SUB, SimpleAttributeSet.EMPTY);
                  }
                  if (mode == 0) break handled;
                }
                candidate = next;
                cssKey = CSS.Attribute.TEXT_ALIGN;
              }
              if (mode == 0) {
                if (candidate == cssKey) {
                  // TEXT_ALIGN becomes ALIGN only when the source also has HTML ALIGN. Otherwise
                  // the name moves on to the family and colour checks and then the generic append.
                  candidate = modifiedAttributes;
                  if (mode == 0) {
                    if (((AttributeSet) candidate).isDefined(HTML.Attribute.ALIGN)) {
                      addOrMerge(targetAttr, HTML.Attribute.ALIGN, modifiedAttributes
                          .getAttribute(next).toString());
                      if (mode == 0) break handled;
                    }
                    candidate = next;
                  }
                }
                else {
                  candidate = next;
                }
                cssKey = CSS.Attribute.FONT_FAMILY;
              }
              colorDone: {
                if (mode == 0) {
                  if (candidate == cssKey) {
                    // Family becomes the FACE attribute of the target's FONT set. The set is
                    // created when missing and written back under FONT, so a new set is attached
                    // and an existing one updated.
                    MutableAttributeSet font = (MutableAttributeSet) targetAttr.getAttribute(HTML.Tag.FONT);
                    MutableAttributeSet holder = font;
                    if (mode == 0) {
                      if (holder == null) font = new SimpleAttributeSet();
                      font.addAttribute(HTML.Attribute.FACE, modifiedAttributes
                          .getAttribute(next).toString() + "");
                      holder = targetAttr;
                    }
                    holder.addAttribute(HTML.Tag.FONT, font);
                    if (mode == 0) break handled;
                  }
                  candidate = next;
                  if (mode != 0) break colorDone;
                  cssKey = CSS.Attribute.COLOR;
                }
                if (candidate == cssKey) {
                  // Colour becomes the COLOR attribute of the same FONT set, with the same
                  // create-and-store steps as for the family.
                  MutableAttributeSet font = (MutableAttributeSet) targetAttr.getAttribute(HTML.Tag.FONT);
                  MutableAttributeSet holder = font;
                  if (mode == 0) {
                    if (holder == null) font = new SimpleAttributeSet();
                    font.addAttribute(HTML.Attribute.COLOR, modifiedAttributes
                        .getAttribute(next).toString() + "");
                    holder = targetAttr;
                  }
                  holder.addAttribute(HTML.Tag.FONT, font);
                  if (mode == 0) break handled;
                }
                // Every other CSS property takes the generic path: null and empty values are
                // skipped, and the rest are appended as style text.
                candidate = modifiedAttributes.getAttribute(next);
              }
              if (mode == 0) {
                if (candidate == null) break handled;
                candidate = modifiedAttributes.getAttribute(next);
              }
              String valueStr = candidate.toString();
              if (mode == 0) {
                if (valueStr == null) break handled;
                valueStr = modifiedAttributes.getAttribute(next).toString();
              }
              if (mode == 0) {
                if (valueStr.equals("")) break handled;
                valueStr = styleString + " " + next + ""
                    + modifiedAttributes.getAttribute(next) + "";
              }
              styleString = valueStr;
              if (mode == 0) break handled;
            }
            current = next;
          }
          HTML.Tag tag = HTML.Tag.FONT;
          tagResolved: {
            if (mode == 0) {
              if (current == tag) {
                current = modifiedAttributes.getAttribute(next);
                if (mode == 0) {
                  if (current != null) {
                    current = modifiedAttributes.getAttribute(next);
                    if (mode == 0) {
                      if (current instanceof AttributeSet) {
                        // A FONT set in the source is filtered exactly as in buildStyleSpan. Its
                        // CSS entries go into the style string, COLOR, SIZE, FACE and
                        // Flags.fontKey are dropped, and the rest are kept.
                        AttributeSet fontAttrs = (AttributeSet) modifiedAttributes.getAttribute(next);
                        SimpleAttributeSet filtered = new SimpleAttributeSet();
                        Enumeration<?> fontNames = fontAttrs.getAttributeNames();
                        while (true) {
                          fontStored: {
                            boolean skip;
                            MutableAttributeSet holder;
                            fontScanned: {
                              if (fontNames.hasMoreElements()) {
                                Object innerName = fontNames.nextElement();
                                skip = innerName instanceof ExtendedStyleAttribute;
                                if (mode != 0) break fontScanned;
                                innerHandled: {
                                  Object innerKey;
                                  innerNonCss: {
                                    innerCss: {
                                      Object innerValue;
                                      innerResolved: {
                                        if (mode == 0) {
                                          if (skip) continue;
                                          innerValue = innerName;
                                          if (mode != 0) break innerResolved;
                                          skip = innerValue instanceof CSS.Attribute;
                                        }
                                        if (!skip) {
                                          innerKey = innerName;
                                          if (mode != 0) break innerNonCss;
                                          if (!(innerKey instanceof StyleAttribute)) break innerCss;
                                        }
                                        innerValue = innerName;
                                      }
                                      innerSize: {
                                        if (mode == 0) {
                                          if (innerValue != CSS.Attribute.FONT_SIZE) break innerSize;
                                          innerValue = fontAttrs.getAttribute(innerName);
                                        }
                                        if (mode == 0) {
                                          if (innerValue == null) break innerHandled;
                                          innerValue = fontAttrs.getAttribute(innerName);
                                        }
                                        String valueStr = innerValue.toString();
                                        boolean hasUnit = valueStr.endsWith(unscramble(""));
                                        if (mode == 0) hasUnit = !hasUnit;
                                        boolean hasDimensionUnit = valueStr.endsWith(unscramble(""));
                                        if (mode == 0) hasDimensionUnit = !hasDimensionUnit;
                                        boolean unitCheck = hasUnit & hasDimensionUnit;
                                        innerSizeDone: {
                                          String style;
                                          innerSizeAppend: {
                                            innerSizeFallback: {
                                              if (mode == 0) {
                                                if (!unitCheck) break innerSizeFallback;
                                                style = valueStr;
                                                if (mode != 0) break innerSizeAppend;
                                                unitCheck = style.endsWith(unscramble(""));
                                              }
                                              if (!unitCheck) {
                                                style = valueStr;
                                                if (mode != 0) break innerSizeAppend;
                                                if (!style.endsWith("")) {
                                                  style = valueStr.trim();
                                                  if (mode != 0) break innerSizeAppend;
                                                  if (!style.equals(unscramble(""))) {
                                                    style = valueStr.trim();
                                                    if (mode != 0) break innerSizeAppend;
                                                    if (!style.equals(unscramble(""))) {
                                                      style = valueStr.trim();
                                                      if (mode != 0) break innerSizeAppend;
                                                      if (!style.equals(unscramble(""))) {
                                                        style = valueStr.trim();
                                                        if (mode != 0) break innerSizeAppend;
                                                        if (!style.equals(unscramble(""))) {
                                                          style = valueStr.trim();
                                                          if (mode != 0) break innerSizeAppend;
                                                          if (!style.equals(unscramble(""))) {
                                                            style = valueStr.trim();
                                                            if (mode != 0) break innerSizeAppend;
                                                            if (!style.equals(unscramble(""))) {
                                                              style = valueStr.trim();
                                                              if (mode != 0) break innerSizeAppend;
                                                              if (!style.equals(unscramble(""))) {
                                                                String built = HTMLBrowser.fontSizeMode;
                                                                if (mode == 0) {
                                                                  if (built.startsWith(unscramble(""))) {
                                                                    styleString += unscramble("")
                                                                        + document.getStyleSheet().getFont(fontAttrs).getSize()
                                                                        + unscramble("") + "";
                                                                    if (mode == 0) break innerSizeDone;
                                                                  }
                                                                  built = styleString + unscramble("")
                                                                      + document.getStyleSheet().getFont(fontAttrs).getSize()
                                                                      + unscramble("") + "";
                                                                }
                                                                styleString = built;
                                                                if (mode == 0) break innerSizeDone;
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                            style = styleString + unscramble("") + valueStr + "";
                                          }
                                          styleString = style;
                                        }
                                        if (mode == 0) break innerHandled;
                                      }
                                      styleString += " " + innerName + ""
                                          + fontAttrs.getAttribute(innerName) + "";
                                      if (mode == 0) break innerHandled;
                                    }
                                    innerKey = innerName;
                                  }
                                  Object excluded = HTML.Attribute.COLOR;
                                  if (mode == 0) {
                                    if (innerKey == excluded) break innerHandled;
                                    innerKey = innerName;
                                    excluded = HTML.Attribute.SIZE;
                                  }
                                  if (mode == 0) {
                                    if (innerKey == excluded) break innerHandled;
                                    innerKey = innerName;
                                    excluded = HTML.Attribute.FACE;
                                  }
                                  if (mode == 0) {
                                    if (innerKey == excluded) break innerHandled;
                                    innerKey = innerName;
                                    excluded = Flags.fontKey;
                                  }
                                  if (innerKey != excluded) {
                                    filtered.addAttribute(innerName, fontAttrs.getAttribute(innerName));
                                  }
                                }
                                if (mode == 0) continue;
                              }
                              holder = filtered;
                              if (mode != 0) {
                                holder.addAttribute(HTML.Tag.FONT, filtered);
                                break fontStored;
                              }
                              skip = ((SimpleAttributeSet) holder).isEmpty();
                            }
                            if (!skip) {
                              holder = targetAttr;
                              // Storing with addAttribute replaces any FONT set already on the
                              // target, including one built earlier in this walk from size, family
                              // or colour. A family or colour read after this step is added into
                              // the filtered set instead.
                              holder.addAttribute(HTML.Tag.FONT, filtered);
                            }
                          }
                          if (mode != 0) break;
                          break handled;
                        }
                      }
                      current = next;
                    }
                  }
                  else {
                    current = next;
                  }
                }
              }
              else {
                current = next;
              }
              if (mode != 0) break tagResolved;
              tag = HTML.Tag.B;
            }
            if (current != tag) {
              current = next;
              if (mode == 0) {
                if (current != HTML.Tag.I) {
                  current = next;
                  if (mode == 0) {
                    if (current != HTML.Tag.U) {
                      boolean skip = next instanceof StyleAttribute;
                      if (mode == 0) {
                        if (skip) break handled;
                        skip = next instanceof String;
                      }
                      keyChecked: {
                        if (mode == 0) {
                          if (!skip) break keyChecked;
                          skip = next.toString().equalsIgnoreCase(unscramble(""));
                        }
                        if (mode == 0) {
                          if (skip) break handled;
                          skip = next.toString().equalsIgnoreCase(unscramble(""));
                        }
                        if (skip) break handled;
                      }
                      targetAttr.addAttribute(next, modifiedAttributes.getAttribute(next));
                      if (mode == 0) break handled;
                    }
                    current = modifiedAttributes.getAttribute(next);
                  }
                }
                else {
                  current = modifiedAttributes.getAttribute(next);
                }
              }
            }
            else {
              current = modifiedAttributes.getAttribute(next);
            }
          }
          if (mode == 0) {
            if (current == null) break handled;
            current = modifiedAttributes.getAttribute(next);
          }
          int count = current instanceof AttributeSet ? 1 : 0;
          if (mode == 0) {
            if (count == 0) break handled;
            count = ((AttributeSet) modifiedAttributes.getAttribute(next)).getAttributeCount();
          }
          if (count > 0) {
            targetAttr.addAttribute(next, modifiedAttributes.getAttribute(next));
          }
        }
        if (mode == 0) continue;
      }
      check = styleString.length();
      break;
    }
    contentTag: {
      AttributeSet source;
      HTML.Tag tag;
      spanChecked: {
        if (mode == 0) {
          // No style text means no SPAN or STYLE entry at all; only FONT and tag entries remain.
          if (check <= 0) return targetAttr;
          source = modifiedAttributes;
          tag = HTML.Tag.CONTENT;
          if (mode != 0) break spanChecked;
          check = CssUtils.hasTag(source, tag) ? 1 : 0;
        }
        if (check != 0) break contentTag;
        source = modifiedAttributes;
        tag = HTML.Tag.SPAN;
      }
      // For a non-content element, a nested SPAN is converted with buildStyleSpan, not with this
      // method, so that nested part keeps style text instead of font tags.
      if (source.getAttribute(tag) != null) {
        MutableAttributeSet oldAttr = buildStyleSpan((MutableAttributeSet) modifiedAttributes
            .getAttribute(HTML.Tag.SPAN), new SimpleAttributeSet());
        targetAttr.addAttribute(HTML.Tag.SPAN, oldAttr);
        targetAttr.addAttribute(HTML.Attribute.STYLE, styleString.trim());
        if (mode == 0) return targetAttr;
      }
      // A style that trims to nothing is not stored on the element.
      if (styleString.trim().equals("")) return targetAttr;
      targetAttr.addAttribute(HTML.Attribute.STYLE, styleString.trim());
      if (mode == 0) return targetAttr;
    }
    // Content run: the leftover style is prepared in a temporary set before it is placed in a SPAN
    // or the FONT set.
    SimpleAttributeSet temp = new SimpleAttributeSet();
    temp.addAttribute(HTML.Attribute.STYLE, styleString.trim());
    Object attr = modifiedAttributes.getAttribute(HTML.Tag.SPAN);
    if (mode == 0) {
      if (attr != null) {
        // With a nested SPAN, a content run converts it with buildFontTags itself, then merges it
        // as buildStyleSpan does: the joined style replaces the nested one and the rest is copied.
        MutableAttributeSet oldAttr = buildFontTags((MutableAttributeSet) modifiedAttributes
            .getAttribute(HTML.Tag.SPAN), new SimpleAttributeSet());
        spanMerged: {
          if (mode == 0) {
            if (oldAttr.getAttribute(HTML.Attribute.STYLE) == null) {
              temp.addAttributes(oldAttr);
              break spanMerged;
            }
            String mergedStyle = styleString + ""
                + (String) oldAttr.getAttribute(HTML.Attribute.STYLE);
            temp.addAttributes(oldAttr);
            temp.addAttribute(HTML.Attribute.STYLE, mergedStyle.trim());
          }
          if (mode != 0) temp.addAttributes(oldAttr);
        }
        targetAttr.addAttribute(HTML.Tag.SPAN, temp);
        if (mode == 0) return targetAttr;
      }
      // Without a nested SPAN, the style is not wrapped in a span. It is added to the target's
      // FONT set, created when missing, replacing any STYLE that set already had.
      attr = targetAttr.getAttribute(HTML.Tag.FONT);
    }
    MutableAttributeSet fontAttrs = (MutableAttributeSet) attr;
    MutableAttributeSet holder = fontAttrs;
    if (mode == 0) {
      if (holder == null) fontAttrs = new SimpleAttributeSet();
      fontAttrs.addAttributes(temp);
      holder = targetAttr;
    }
    // The FONT set is written back so a newly created one is attached to the target.
    holder.addAttribute(HTML.Tag.FONT, fontAttrs);
    return targetAttr;
  }

  /**
   * Static conversion that needs no document. Font family, size and colour go into a FONT set
   * through applyFontAttribute; weight, style, decoration and vertical alignment become tag
   * entries. Other CSS properties form a style string placed as STYLE on the target, and also in
   * its SPAN set when one exists or the target is a content run. Tag entries and other names are
   * copied across, skipping FONT sets of script, comment and unknown elements. A null source
   * returns targetAttr unchanged.
   */
  public static MutableAttributeSet buildSpanFromAttributes(
      AttributeSet source, MutableAttributeSet targetAttr) {
    int mode = Flags.mode;
    AttributeSet attributes = source;

    if (mode == 0) {
      if (attributes == null) { return targetAttr; }
      attributes = source;
    }

    Enumeration<?> en = attributes.getAttributeNames();
    String styleString = "";
    int check;
    while (true) {
      if (en.hasMoreElements()) {
        Object aName = en.nextElement();
        Object current = aName;
        handled: {
          boolean isNamed;
          nonCss: {
            cssAttribute: {
              if (mode == 0) {
                // Unlike the instance builders, ExtendedStyleAttribute names get no early skip
                // here. A non-CSS name is treated as a CSS property only when it is a
                // StyleAttribute, and AttributeFilter is not consulted.
                check = current instanceof CSS.Attribute ? 1 : 0;
                if (mode != 0) break;
                if (check == 0) {
                  isNamed = aName instanceof StyleAttribute;
                  if (mode != 0) break nonCss;
                  if (!isNamed) break cssAttribute;
                }
                current = aName;
              }
              CSS.Attribute cssKey = CSS.Attribute.FONT_FAMILY;
              fontProps: {
                notFontProp: {
                  fontProp: {
                    if (mode == 0) {
                      // Family, size and colour share one branch, checked by identity in that
                      // order.
                      if (current == cssKey) break fontProp;
                      current = aName;
                      cssKey = CSS.Attribute.FONT_SIZE;
                    }
                    if (mode == 0) {
                      if (current == cssKey) break fontProp;
                      current = aName;
                      cssKey = CSS.Attribute.COLOR;
                    }
                    if (mode != 0) break fontProps;
                    if (current != cssKey) break notFontProp;
                  }
                  Object parent = source;
                  if (mode == 0) {
                    if (parent == null) break handled;
                    // The element's own tag is read from StyleConstants.NameAttribute. For an
                    // HTML.UnknownTag, these three properties are skipped entirely.
                    parent = source.getAttribute(StyleConstants.NameAttribute);
                  }
                  boolean inTags = parent instanceof HTML.UnknownTag;
                  Object parentSpanOrFont;
                  fontChecked: {
                    fontFound: {
                      Object key;
                      applyKey: {
                        if (mode == 0) {
                          if (inTags) break handled;
                          key = source;
                          if (mode != 0) break applyKey;
                          // When the same value also sits in the source's SPAN, custom-tag or A
                          // set and the source has a FONT set, that FONT set is copied whole. In
                          // every other case applyFontAttribute builds the FONT entry from this
                          // single property.
                          inTags = isAttributeInTags((AttributeSet) key, aName);
                        }
                        if (inTags) {
                          parentSpanOrFont = source.getAttribute(HTML.Tag.FONT);
                          if (mode != 0) break fontChecked;
                          if (parentSpanOrFont != null) break fontFound;
                        }
                        key = aName;
                      }
                      // applyFontAttribute updates the target's FONT set in place, so family, size
                      // and colour from one source collect in a single set.
                      applyFontAttribute((CSS.Attribute) key, source, targetAttr);
                      if (mode == 0) break handled;
                    }
                    parentSpanOrFont = source.getAttribute(HTML.Tag.FONT);
                  }
                  if (mode == 0) {
                    if (parentSpanOrFont != null) {
                      // addAttribute replaces the target's FONT set, including entries
                      // applyFontAttribute added for names enumerated earlier.
                      targetAttr.addAttribute(HTML.Tag.FONT, source.getAttribute(HTML.Tag.FONT));
                      if (mode == 0) break handled;
                    }
                    parentSpanOrFont = source.getAttribute(HTML.Tag.SPAN);
                  }
                  // Copies the source SPAN set, adds this property, then merges any SPAN already
                  // on the target into the copy. Target entries are added last, so they win on
                  // equal keys, and the result replaces the target's SPAN.
                  MutableAttributeSet newSpan = (MutableAttributeSet) ((AttributeSet) parentSpanOrFont)
                      .copyAttributes();
                  newSpan.addAttribute(aName, source.getAttribute(aName));
                  Object existingSpan = targetAttr.getAttribute(HTML.Tag.SPAN);
                  if (mode == 0) {
                    if (existingSpan == null) {
                      targetAttr.addAttribute(HTML.Tag.SPAN, newSpan);
                      if (mode != 0) {
                        existingSpan = targetAttr.getAttribute(HTML.Tag.SPAN);
                        newSpan.addAttributes((MutableAttributeSet) existingSpan);
                        targetAttr.addAttribute(HTML.Tag.SPAN, newSpan);
                      }
                    }
                    else {
                      existingSpan = targetAttr.getAttribute(HTML.Tag.SPAN);
                      newSpan.addAttributes((MutableAttributeSet) existingSpan);
                      targetAttr.addAttribute(HTML.Tag.SPAN, newSpan);
                    }
                  }
                  else {
                    newSpan.addAttributes((MutableAttributeSet) existingSpan);
                    targetAttr.addAttribute(HTML.Tag.SPAN, newSpan);
                  }
                  if (mode == 0) break handled;
                }
                current = aName;
                cssKey = CSS.Attribute.FONT_WEIGHT;
              }
              if (mode == 0) {
                if (current == cssKey) {
                  Object fontWeight = source.getAttribute(CSS.Attribute.FONT_WEIGHT);
                  Object weight = fontWeight;
                  weightDone: {
                    if (mode == 0) {
                      if (weight == null) break weightDone;
                      weight = fontWeight;
                    }
                    // Any weight whose text differs from a single key adds a B entry. There is no
                    // keyword list as in the instance builders, and the weight itself is never
                    // written to the style.
                    if (!weight.toString().equals(unscramble(""))) {
                      addOrMerge(targetAttr, HTML.Tag.B, SimpleAttributeSet.EMPTY);
                    }
                  }
                  if (mode == 0) break handled;
                }
                current = aName;
                cssKey = CSS.Attribute.FONT_STYLE;
              }
              if (mode == 0) {
                if (current == cssKey) {
                  // A font style containing the key adds I; nothing reaches the style string.
                  if (source.getAttribute(aName).toString().indexOf(unscramble("")) >= 0) {
                    addOrMerge(targetAttr, HTML.Tag.I, SimpleAttributeSet.EMPTY);
                  }
                  if (mode == 0) break handled;
                }
                current = aName;
                cssKey = CSS.Attribute.TEXT_DECORATION;
              }
              if (mode == 0) {
                if (current == cssKey) {
                  String style = source.getAttribute(aName).toString();
                  // Decoration is searched for two keys here, adding U and STRIKE. Unlike
                  // buildStyleSpan, no decoration text is kept as style.
                  int hasUnderline = style.indexOf(unscramble(""));
                  if (mode == 0) {
                    if (hasUnderline >= 0) {
                      addOrMerge(targetAttr, HTML.Tag.U, SimpleAttributeSet.EMPTY);
                    }
                    hasUnderline = style.indexOf(unscramble(""));
                  }
                  if (hasUnderline >= 0) {
                    addOrMerge(targetAttr, HTML.Tag.STRIKE, SimpleAttributeSet.EMPTY);
                  }
                  if (mode == 0) break handled;
                }
                current = aName;
                cssKey = CSS.Attribute.VERTICAL_ALIGN;
              }
              alignDone: {
                if (mode == 0) {
                  if (current == cssKey) {
                    String style = source.getAttribute(aName).toString();
                    // Vertical alignment adds SUP and SUB entries only, as in the instance
                    // builders.
                    int hasSub = style.indexOf(unscramble(""));
                    if (mode == 0) {
                      if (hasSub >= 0) {
                        addOrMerge(targetAttr, HTML.Tag.SUP, SimpleAttributeSet.EMPTY);
                      }
                      hasSub = style.indexOf(unscramble(""));
                    }
                    if (hasSub >= 0) {
                      addOrMerge(targetAttr, HTML.Tag.SUB, SimpleAttributeSet.EMPTY);
                    }
                    if (mode == 0) break handled;
                  }
                  current = aName;
                  if (mode != 0) break alignDone;
                  cssKey = CSS.Attribute.TEXT_ALIGN;
                }
                AttributeSet lookupSource;
                Object lookupKey;
                if (current == cssKey) {
                  lookupSource = source;
                  lookupKey = HTML.Attribute.ALIGN;
                  if (mode == 0) {
                    // TEXT_ALIGN becomes ALIGN through addOrMerge only when the source also has
                    // HTML ALIGN; otherwise it joins the style string.
                    if (lookupSource.isDefined(lookupKey)) {
                      addOrMerge(targetAttr, HTML.Attribute.ALIGN, source
                          .getAttribute(aName).toString());
                      if (mode == 0) break handled;
                    }
                    lookupSource = source;
                    lookupKey = aName;
                  }
                }
                else {
                  lookupSource = source;
                  lookupKey = aName;
                }
                current = lookupSource.getAttribute(lookupKey);
              }
              if (mode == 0) {
                if (current == null) break handled;
                current = source.getAttribute(aName);
              }
              Object text = current.toString();
              if (mode == 0) {
                if (text == null) break handled;
                text = styleString;
              }
              if (mode == 0) {
                // A separator key is added only between declarations, never before the first. Each
                // declaration is the name, a key, then the value. Example: two properties give the
                // first declaration, a separator, then the second, with no leading space to trim.
                if (((String) text).length() > 0) {
                  styleString = styleString + unscramble("");
                }
                text = source.getAttribute(aName);
              }
              if (text == null) break handled;
              styleString = styleString + aName + unscramble("") + source.getAttribute(aName);
              if (mode == 0) break handled;
            }
            // Non-CSS names: one string name, matched ignoring case, is added to the style like a
            // declaration; all others go on to the tag handling.
            isNamed = aName.toString().equalsIgnoreCase(unscramble(""));
          }
          Object value;
          tagChecked: {
            if (mode == 0) {
              if (isNamed) {
                Object prefix = styleString;
                if (mode == 0) {
                  if (((String) prefix).length() > 0) {
                    styleString = styleString + unscramble("");
                  }
                  prefix = source.getAttribute(aName);
                }
                if (prefix == null) break handled;
                styleString = styleString + aName + unscramble("") + source.getAttribute(aName);
                if (mode == 0) break handled;
              }
              value = aName;
              if (mode != 0) break tagChecked;
              // Only HTML.Tag names whose value is an AttributeSet get special treatment; other
              // names go to the plain copy at the end.
              isNamed = value instanceof HTML.Tag;
            }
            if (isNamed) {
              value = source.getAttribute(aName);
              if (mode == 0) {
                if (value instanceof AttributeSet) {
                  value = aName;
                  if (mode == 0) {
                    // A FONT set is copied only when the element is neither SCRIPT nor COMMENT and
                    // its name is not an HTML.UnknownTag. Otherwise the FONT entry is dropped.
                    if (value == HTML.Tag.FONT) {
                      Object name = source.getAttribute(StyleConstants.NameAttribute);
                      HTML.Tag tag = HTML.Tag.SCRIPT;
                      Object holder;
                      scriptChecked: {
                        if (mode == 0) {
                          if (name == tag) break handled;
                          holder = source;
                          if (mode != 0) break scriptChecked;
                          name = ((AttributeSet) holder).getAttribute(StyleConstants.NameAttribute);
                          tag = HTML.Tag.COMMENT;
                        }
                        if (name == tag) break handled;
                        holder = source;
                      }
                      if (mode == 0) {
                        if (holder == null) break handled;
                        holder = source.getAttribute(StyleConstants.NameAttribute);
                      }
                      if (holder instanceof HTML.UnknownTag) break handled;
                      new SimpleAttributeSet();
                      // The FONT set is copied by reference under FONT, replacing any FONT entry
                      // built earlier in this walk.
                      targetAttr.addAttribute(HTML.Tag.FONT, source.getAttribute(aName));
                      if (mode == 0) break handled;
                    }
                    value = source.getAttribute(aName);
                  }
                }
                else {
                  value = source.getAttribute(aName);
                }
              }
            }
            else {
              value = source.getAttribute(aName);
            }
          }
          if (mode == 0) {
            if (value == null) break handled;
            value = source.getAttribute(aName);
          }
          // Everything else is copied with its value, including non-FONT tag sets, non-set tag
          // values and plain attributes. A null value is skipped just above.
          if (value.toString() != null) {
            targetAttr.addAttribute(aName, source.getAttribute(aName));
          }
        }
        if (mode == 0) continue;
      }
      check = styleString.length();
      break;
    }

    Object spanValue;
    spanChecked: {
      if (mode == 0) {
        // No style text: only font and tag entries are returned.
        if (check <= 0) return targetAttr;
        spanValue = source;
        if (mode != 0) break spanChecked;
        // When CssUtils.hasTag reports a SCRIPT element, no style is stored at all.
        check = CssUtils.hasTag((AttributeSet) spanValue, HTML.Tag.SCRIPT) ? 1 : 0;
      }
      if (check != 0) return targetAttr;
      // The style is stored untrimmed on the target in every remaining case. The SPAN steps below
      // may add the same text a second time inside the span set.
      targetAttr.addAttribute(HTML.Attribute.STYLE, styleString);
      spanValue = targetAttr.getAttribute(HTML.Tag.SPAN);
    }
    MutableAttributeSet result;
    spanStyled: {
      if (mode == 0) {
        if (spanValue != null) {
          spanValue = targetAttr.getAttribute(HTML.Tag.SPAN);
          if (mode != 0) break spanStyled;
          // An existing mutable SPAN set on the target also gets the style, replacing any STYLE it
          // had.
          if (spanValue instanceof MutableAttributeSet) {
            ((MutableAttributeSet) targetAttr.getAttribute(HTML.Tag.SPAN)).addAttribute(
                HTML.Attribute.STYLE, styleString);
            if (mode == 0) return targetAttr;
          }
        }
        result = targetAttr;
        if (mode != 0) return result;
        spanValue = result.getAttribute(HTML.Tag.SPAN);
      }
    }
    if (spanValue == null) {
      result = targetAttr;
      if (mode != 0) return result;
      // With no SPAN yet, a content run gets a new SPAN holding the style. Other elements keep
      // only the STYLE attribute set above.
      if (CssUtils.hasTag(result, HTML.Tag.CONTENT)) {
        SimpleAttributeSet newSpan = new SimpleAttributeSet();
        newSpan.addAttribute(HTML.Attribute.STYLE, styleString);
        targetAttr.addAttribute(HTML.Tag.SPAN, newSpan);
      }
    }
    result = targetAttr;
    return result;
  }

  /**
   * Writes one font property from source into the target's FONT set, creating and attaching that
   * set when it is missing. Family becomes FACE, colour becomes COLOR, background colour is stored
   * under its CSS key, and size becomes SIZE or style text depending on its value. Each path then
   * copies the Flags.fontKey entry from the source's FONT set. The property must have a value in
   * source, since its text is read without a null check.
   */
  private static void applyFontAttribute(CSS.Attribute fontProp, AttributeSet source,
      MutableAttributeSet target) {
    int mode = Flags.mode;
    MutableAttributeSet font = (MutableAttributeSet) target.getAttribute(HTML.Tag.FONT);
    Object current = font;
    if (mode == 0) {
      if (current == null) {
        font = new SimpleAttributeSet();
        // The new set is attached to the target before it is filled.
        target.addAttribute(HTML.Tag.FONT, font);
      }
      current = source.getAttribute(fontProp);
    }
    String value = current.toString();
    Object prop = fontProp;
    CSS.Attribute cssKey = CSS.Attribute.FONT_FAMILY;
    fontChecked: {
      applied: {
        if (mode == 0) {
          if (prop == cssKey) {
            font.addAttribute(HTML.Attribute.FACE, value);
            if (mode == 0) break applied;
          }
          prop = fontProp;
          cssKey = CSS.Attribute.FONT_SIZE;
        }
        if (mode == 0) {
          if (prop == cssKey) {
            // Sizes ending with either of the first two keys, or matching any later suffix or
            // trimmed keyword, skip the numeric path. They are added to the FONT set's STYLE as a
            // key plus the value.
            boolean hasUnit = value.endsWith(unscramble(""));
            if (mode == 0) hasUnit = !hasUnit;
            boolean hasDimensionUnit = value.endsWith(unscramble(""));
            if (mode == 0) hasDimensionUnit = !hasDimensionUnit;
            boolean unitCheck = hasUnit & hasDimensionUnit;
            MutableAttributeSet styleTarget;
            HTML.Attribute styleKey;
            styleReady: {
              Object style;
              styleRead: {
                sizeUnit: {
                  if (mode == 0) {
                    if (!unitCheck) break sizeUnit;
                    style = value;
                    if (mode != 0) break styleRead;
                    unitCheck = ((String) style).endsWith(unscramble(""));
                  }
                  if (!unitCheck) {
                    style = value;
                    if (mode != 0) break styleRead;
                    if (!((String) style).endsWith("")) {
                      style = value.trim();
                      if (mode != 0) break styleRead;
                      if (!((String) style).equals(unscramble(""))) {
                        style = value.trim();
                        if (mode != 0) break styleRead;
                        if (!((String) style).equals(unscramble(""))) {
                          style = value.trim();
                          if (mode != 0) break styleRead;
                          if (!((String) style).equals(unscramble(""))) {
                            style = value.trim();
                            if (mode != 0) break styleRead;
                            if (!((String) style).equals(unscramble(""))) {
                              style = value.trim();
                              if (mode != 0) break styleRead;
                              if (!((String) style).equals(unscramble(""))) {
                                style = value.trim();
                                if (mode != 0) break styleRead;
                                if (!((String) style).equals(unscramble(""))) {
                                  style = value.trim();
                                  if (mode != 0) break styleRead;
                                  if (!((String) style).equals(unscramble(""))) {
                                    try {
                                      // Numeric path: the value is parsed as a float and compared
                                      // with 8. Below 8, it is stored as SIZE: mapped by
                                      // findSizeIndexOrEnd when fontSizeMode starts with a key,
                                      // otherwise as written. From 8 upward it goes into the FONT
                                      // set's style. Example: 3 gives SIZE, while 8 or 12 gives
                                      // style text.
                                      float size = Float.parseFloat(value);
                                      int compare = size < 8.0F ? -1 : size == 8.0F ? 0 : 1;
                                      sizeMapped: {
                                        if (mode == 0) {
                                          if (compare >= 0) break sizeMapped;
                                          compare = HTMLBrowser.fontSizeMode.startsWith(unscramble("")) ? 1 : 0;
                                        }
                                        if (compare != 0) {
                                          font.addAttribute(HTML.Attribute.SIZE,
                                              HtmlStyleSheet.findSizeIndexOrEnd(Float.parseFloat(value)) + "");
                                          if (mode == 0) break applied;
                                        }
                                        font.addAttribute(HTML.Attribute.SIZE, value);
                                        if (mode == 0) break applied;
                                      }
                                      MutableAttributeSet styleHolder = font;
                                      HTML.Attribute holderKey = HTML.Attribute.STYLE;
                                      if (mode == 0) {
                                        // Sizes of 8 and above are appended, framed by keys, to an
                                        // existing STYLE of the FONT set. When the set has no
                                        // STYLE yet, that framed text becomes its whole STYLE.
                                        if (styleHolder.getAttribute(holderKey) != null) {
                                          styleHolder = font;
                                          holderKey = HTML.Attribute.STYLE;
                                          if (mode == 0) {
                                            if (styleHolder.isDefined(holderKey)) {
                                              String oldStyle = font.getAttribute(HTML.Attribute.STYLE).toString();
                                              MutableAttributeSet styleOwner = font;
                                              HTML.Attribute ownerKey = HTML.Attribute.STYLE;
                                              String newStyle = oldStyle.trim();
                                              if (mode == 0) {
                                                newStyle = newStyle.endsWith("")
                                                    ? oldStyle + unscramble("") + value + unscramble("")
                                                    : oldStyle + unscramble("") + value + unscramble("");
                                              }
                                              styleOwner.addAttribute(ownerKey, newStyle);
                                              if (mode == 0) break applied;
                                            }
                                            styleHolder = font;
                                            holderKey = HTML.Attribute.STYLE;
                                          }
                                        }
                                        else {
                                          styleHolder = font;
                                          holderKey = HTML.Attribute.STYLE;
                                        }
                                      }
                                      styleHolder.addAttribute(holderKey,
                                          unscramble("") + value + unscramble(""));
                                      break applied;
                                    }
                                    catch (Throwable e) {
                                      if (mode == 0) break applied;
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
                styleTarget = font;
                styleKey = HTML.Attribute.STYLE;
                if (mode != 0) break styleReady;
                style = styleTarget.getAttribute(styleKey);
              }
              if (style != null) {
                styleTarget = font;
                styleKey = HTML.Attribute.STYLE;
                if (mode == 0) {
                  if (styleTarget.isDefined(styleKey)) {
                    String oldStyle = font.getAttribute(HTML.Attribute.STYLE).toString();
                    // The value is appended only if the existing style does not already contain it
                    // after the same key, so repeated calls with one size do not duplicate it.
                    if (oldStyle.indexOf(unscramble("") + value) == -1) {
                      MutableAttributeSet styleOwner = font;
                      HTML.Attribute ownerKey = HTML.Attribute.STYLE;
                      String newStyle = oldStyle.trim();
                      if (mode == 0) {
                        newStyle = newStyle.endsWith("")
                            ? oldStyle + unscramble("") + value
                            : oldStyle + unscramble("") + value;
                      }
                      styleOwner.addAttribute(ownerKey, newStyle);
                    }
                    if (mode == 0) break applied;
                  }
                  styleTarget = font;
                  styleKey = HTML.Attribute.STYLE;
                }
              }
              else {
                styleTarget = font;
                styleKey = HTML.Attribute.STYLE;
              }
            }
            // Without an existing style, the key and value become the whole STYLE of the FONT set.
            styleTarget.addAttribute(styleKey, unscramble("") + value);
            if (mode == 0) break applied;
          }
          prop = fontProp;
          cssKey = CSS.Attribute.COLOR;
        }
        if (mode == 0) {
          if (prop == cssKey) {
            font.addAttribute(HTML.Attribute.COLOR, value);
            if (mode == 0) break applied;
          }
          prop = fontProp;
          if (mode != 0) break fontChecked;
          cssKey = CSS.Attribute.BACKGROUND_COLOR;
        }
        if (prop == cssKey) {
          // Background colour is stored in the FONT set under its CSS key rather than an HTML
          // attribute.
          font.addAttribute(CSS.Attribute.BACKGROUND_COLOR, value);
        }
      }
      // Each branch ends here. The source's FONT set, when present, must be an AttributeSet, and
      // its Flags.fontKey entry, if any, is carried into the target FONT set.
      prop = source.getAttribute(HTML.Tag.FONT);
    }
    if (mode == 0) {
      if (prop == null) return;
      prop = ((AttributeSet) source.getAttribute(HTML.Tag.FONT)).getAttribute(Flags.fontKey);
    }
    if (prop != null) {
      font.addAttribute(Flags.fontKey,
          ((AttributeSet) source.getAttribute(HTML.Tag.FONT)).getAttribute(Flags.fontKey));
    }
  }

  /**
   * Variant of buildStyleSpan that convert uses when span generation is forced. Only FONT_SIZE
   * gets special handling. Every other CSS property, weight and decoration included, is written
   * into the style string as is, so no B, I, U, STRIKE, SUP, SUB or ALIGN entries come from CSS
   * here. FONT filtering, tag copying and the final placement match buildStyleSpan, including
   * recursion into buildStyleSpan for a nested SPAN.
   */
  public MutableAttributeSet buildSimpleStyle(AttributeSet modifiedAttributes,
      MutableAttributeSet targetAttr) {
    int mode = Flags.mode;
    AttributeSet target = modifiedAttributes;
    if (mode == 0) {
      if (target == null) return targetAttr;
      target = modifiedAttributes;
    }
    Enumeration<?> overrides = target.getAttributeNames();
    String styleString = "";
    int check;
    while (true) {
      if (overrides.hasMoreElements()) {
        Object next = overrides.nextElement();
        // ExtendedStyleAttribute names are skipped, and AttributeFilter decides for other non-CSS,
        // non-StyleAttribute names, as in buildStyleSpan.
        check = next instanceof ExtendedStyleAttribute ? 1 : 0;
        if (mode != 0) break;
        handled: {
          Object current;
          nonCss: {
            cssAttribute: {
              Object candidate;
              resolved: {
                if (mode == 0) {
                  if (check != 0) continue;
                  candidate = next;
                  if (mode != 0) break resolved;
                  check = candidate instanceof CSS.Attribute ? 1 : 0;
                }
                if (check == 0) {
                  candidate = next;
                  if (mode == 0) {
                    if (!(candidate instanceof StyleAttribute)) {
                      current = next;
                      if (mode != 0) break nonCss;
                      if (!AttributeFilter.isAllowed(current)) break cssAttribute;
                    }
                    candidate = next;
                  }
                }
                else {
                  candidate = next;
                }
              }
              if (mode == 0) {
                // Size uses the same suffix, keyword and style-sheet fallback rule as
                // buildStyleSpan, with the fallback font resolved for the whole source set.
                if (candidate == CSS.Attribute.FONT_SIZE) {
                  Object sizeValue = modifiedAttributes.getAttribute(next);
                  if (mode == 0) {
                    if (sizeValue == null) break handled;
                    sizeValue = modifiedAttributes.getAttribute(next);
                  }
                  String valueStr = sizeValue.toString();
                  boolean hasUnit = valueStr.endsWith(unscramble(""));
                  if (mode == 0) hasUnit = !hasUnit;
                  boolean hasDimensionUnit = valueStr.endsWith(unscramble(""));
                  if (mode == 0) hasDimensionUnit = !hasDimensionUnit;
                  boolean unitCheck = hasUnit & hasDimensionUnit;
                  sizeDone: {
                    String style;
                    sizeAppend: {
                      sizeFallback: {
                        if (mode == 0) {
                          if (!unitCheck) break sizeFallback;
                          style = valueStr;
                          if (mode != 0) break sizeAppend;
                          unitCheck = style.endsWith(unscramble(""));
                        }
                        if (!unitCheck) {
                          style = valueStr;
                          if (mode != 0) break sizeAppend;
                          if (!style.endsWith(unscramble(""))) {
                            style = valueStr;
                            if (mode != 0) break sizeAppend;
                            if (!style.endsWith("")) {
                              style = valueStr.trim();
                              if (mode != 0) break sizeAppend;
                              if (!style.equals(unscramble(""))) {
                                style = valueStr.trim();
                                if (mode != 0) break sizeAppend;
                                if (!style.equals(unscramble(""))) {
                                  style = valueStr.trim();
                                  if (mode != 0) break sizeAppend;
                                  if (!style.equals(unscramble(""))) {
                                    style = valueStr.trim();
                                    if (mode != 0) break sizeAppend;
                                    if (!style.equals(unscramble(""))) {
                                      style = valueStr.trim();
                                      if (mode != 0) break sizeAppend;
                                      if (!style.equals(unscramble(""))) {
                                        style = valueStr.trim();
                                        if (mode != 0) break sizeAppend;
                                        if (!style.equals(unscramble(""))) {
                                          style = valueStr.trim();
                                          if (mode != 0) break sizeAppend;
                                          if (!style.equals(unscramble(""))) {
                                            String built = HTMLBrowser.fontSizeMode;
                                            if (mode == 0) {
                                              if (built.startsWith(unscramble(""))) {
                                                styleString += unscramble("")
                                                    + document.getStyleSheet().getFont(modifiedAttributes).getSize()
                                                    + unscramble("") + "";
                                                if (mode == 0) break sizeDone;
                                              }
                                              built = styleString + unscramble("")
                                                  + document.getStyleSheet().getFont(modifiedAttributes).getSize()
                                                  + unscramble("") + "";
                                            }
                                            styleString = built;
                                            if (mode == 0) break sizeDone;
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                      style = styleString + unscramble("") + valueStr + "";
                    }
                    styleString = style;
                  }
                  if (mode == 0) break handled;
                }
                // Every property other than size lands here. A null or empty value is skipped, and
                // any other value is appended as a space, the name and the value.
                candidate = modifiedAttributes.getAttribute(next);
              }
              if (mode == 0) {
                if (candidate == null) break handled;
                candidate = modifiedAttributes.getAttribute(next);
              }
              String valueStr = candidate.toString();
              if (mode == 0) {
                if (valueStr == null) break handled;
                valueStr = modifiedAttributes.getAttribute(next).toString();
              }
              if (mode == 0) {
                if (valueStr.equals("")) break handled;
                valueStr = styleString + " " + next + ""
                    + modifiedAttributes.getAttribute(next) + "";
              }
              styleString = valueStr;
              if (mode == 0) break handled;
            }
            current = next;
          }
          HTML.Tag tag = HTML.Tag.FONT;
          tagResolved: {
            if (mode == 0) {
              if (current == tag) {
                current = modifiedAttributes.getAttribute(next);
                if (mode == 0) {
                  if (current != null) {
                    current = modifiedAttributes.getAttribute(next);
                    if (mode == 0) {
                      if (current instanceof AttributeSet) {
                        AttributeSet fontAttrs = (AttributeSet) modifiedAttributes.getAttribute(next);
                        // FONT filtering matches buildStyleSpan: CSS entries move into the style,
                        // COLOR, SIZE, FACE and Flags.fontKey are dropped, and a non-empty
                        // remainder replaces the target's FONT entry.
                        SimpleAttributeSet filtered = new SimpleAttributeSet();
                        Enumeration<?> fontNames = fontAttrs.getAttributeNames();
                        while (true) {
                          fontStored: {
                            boolean skip;
                            MutableAttributeSet holder;
                            fontScanned: {
                              if (fontNames.hasMoreElements()) {
                                Object innerName = fontNames.nextElement();
                                skip = innerName instanceof ExtendedStyleAttribute;
                                if (mode != 0) break fontScanned;
                                innerHandled: {
                                  Object innerKey;
                                  innerNonCss: {
                                    innerCss: {
                                      Object innerValue;
                                      innerResolved: {
                                        if (mode == 0) {
                                          if (skip) continue;
                                          innerValue = innerName;
                                          if (mode != 0) break innerResolved;
                                          skip = innerValue instanceof CSS.Attribute;
                                        }
                                        if (!skip) {
                                          innerKey = innerName;
                                          if (mode != 0) break innerNonCss;
                                          if (!(innerKey instanceof StyleAttribute)) break innerCss;
                                        }
                                        innerValue = innerName;
                                      }
                                      innerSize: {
                                        if (mode == 0) {
                                          if (innerValue != CSS.Attribute.FONT_SIZE) break innerSize;
                                          innerValue = fontAttrs.getAttribute(innerName);
                                        }
                                        if (mode == 0) {
                                          if (innerValue == null) break innerHandled;
                                          innerValue = fontAttrs.getAttribute(innerName);
                                        }
                                        String valueStr = innerValue.toString();
                                        boolean hasUnit = valueStr.endsWith(unscramble(""));
                                        if (mode == 0) hasUnit = !hasUnit;
                                        boolean hasDimensionUnit = valueStr.endsWith(unscramble(""));
                                        if (mode == 0) hasDimensionUnit = !hasDimensionUnit;
                                        boolean unitCheck = hasUnit & hasDimensionUnit;
                                        innerSizeDone: {
                                          String style;
                                          innerSizeAppend: {
                                            innerSizeFallback: {
                                              if (mode == 0) {
                                                if (!unitCheck) break innerSizeFallback;
                                                style = valueStr;
                                                if (mode != 0) break innerSizeAppend;
                                                unitCheck = style.endsWith(unscramble(""));
                                              }
                                              if (!unitCheck) {
                                                style = valueStr;
                                                if (mode != 0) break innerSizeAppend;
                                                if (!style.endsWith("")) {
                                                  style = valueStr.trim();
                                                  if (mode != 0) break innerSizeAppend;
                                                  if (!style.equals(unscramble(""))) {
                                                    style = valueStr.trim();
                                                    if (mode != 0) break innerSizeAppend;
                                                    if (!style.equals(unscramble(""))) {
                                                      style = valueStr.trim();
                                                      if (mode != 0) break innerSizeAppend;
                                                      if (!style.equals(unscramble(""))) {
                                                        style = valueStr.trim();
                                                        if (mode != 0) break innerSizeAppend;
                                                        if (!style.equals(unscramble(""))) {
                                                          style = valueStr.trim();
                                                          if (mode != 0) break innerSizeAppend;
                                                          if (!style.equals(unscramble(""))) {
                                                            style = valueStr.trim();
                                                            if (mode != 0) break innerSizeAppend;
                                                            if (!style.equals(unscramble(""))) {
                                                              style = valueStr.trim();
                                                              if (mode != 0) break innerSizeAppend;
                                                              if (!style.equals(unscramble(""))) {
                                                                String built = HTMLBrowser.fontSizeMode;
                                                                if (mode == 0) {
                                                                  if (built.startsWith(unscramble(""))) {
                                                                    styleString += unscramble("")
                                                                        + document.getStyleSheet().getFont(fontAttrs).getSize()
                                                                        + unscramble("") + "";
                                                                    if (mode == 0) break innerSizeDone;
                                                                  }
                                                                  built = styleString + unscramble("")
                                                                      + document.getStyleSheet().getFont(fontAttrs).getSize()
                                                                      + unscramble("") + "";
                                                                }
                                                                styleString = built;
                                                                if (mode == 0) break innerSizeDone;
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                            style = styleString + unscramble("") + valueStr + "";
                                          }
                                          styleString = style;
                                        }
                                        if (mode == 0) break innerHandled;
                                      }
                                      styleString += " " + innerName + ""
                                          + fontAttrs.getAttribute(innerName) + "";
                                      if (mode == 0) break innerHandled;
                                    }
                                    innerKey = innerName;
                                  }
                                  Object excluded = HTML.Attribute.COLOR;
                                  if (mode == 0) {
                                    if (innerKey == excluded) break innerHandled;
                                    innerKey = innerName;
                                    excluded = HTML.Attribute.SIZE;
                                  }
                                  if (mode == 0) {
                                    if (innerKey == excluded) break innerHandled;
                                    innerKey = innerName;
                                    excluded = HTML.Attribute.FACE;
                                  }
                                  if (mode == 0) {
                                    if (innerKey == excluded) break innerHandled;
                                    innerKey = innerName;
                                    excluded = Flags.fontKey;
                                  }
                                  if (innerKey != excluded) {
                                    filtered.addAttribute(innerName, fontAttrs.getAttribute(innerName));
                                  }
                                }
                                if (mode == 0) continue;
                              }
                              holder = filtered;
                              if (mode != 0) {
                                holder.addAttribute(HTML.Tag.FONT, filtered);
                                break fontStored;
                              }
                              skip = ((SimpleAttributeSet) holder).isEmpty();
                            }
                            if (!skip) {
                              holder = targetAttr;
                              holder.addAttribute(HTML.Tag.FONT, filtered);
                            }
                          }
                          if (mode != 0) break;
                          break handled;
                        }
                      }
                      current = next;
                    }
                  }
                  else {
                    current = next;
                  }
                }
              }
              else {
                current = next;
              }
              if (mode != 0) break tagResolved;
              tag = HTML.Tag.B;
            }
            if (current != tag) {
              current = next;
              if (mode == 0) {
                if (current != HTML.Tag.I) {
                  current = next;
                  if (mode == 0) {
                    if (current != HTML.Tag.U) {
                      // Tag handling matches buildStyleSpan: StyleAttribute names and two string
                      // keys are skipped, and other names are copied directly.
                      boolean skip = next instanceof StyleAttribute;
                      if (mode == 0) {
                        if (skip) break handled;
                        skip = next instanceof String;
                      }
                      keyChecked: {
                        if (mode == 0) {
                          if (!skip) break keyChecked;
                          skip = next.toString().equalsIgnoreCase(unscramble(""));
                        }
                        if (mode == 0) {
                          if (skip) break handled;
                          skip = next.toString().equalsIgnoreCase(unscramble(""));
                        }
                        if (skip) break handled;
                      }
                      targetAttr.addAttribute(next, modifiedAttributes.getAttribute(next));
                      if (mode == 0) break handled;
                    }
                    current = modifiedAttributes.getAttribute(next);
                  }
                }
                else {
                  current = modifiedAttributes.getAttribute(next);
                }
              }
            }
            else {
              current = modifiedAttributes.getAttribute(next);
            }
          }
          if (mode == 0) {
            if (current == null) break handled;
            current = modifiedAttributes.getAttribute(next);
          }
          int count = current instanceof AttributeSet ? 1 : 0;
          if (mode == 0) {
            if (count == 0) break handled;
            count = ((AttributeSet) modifiedAttributes.getAttribute(next)).getAttributeCount();
          }
          if (count > 0) {
            targetAttr.addAttribute(next, modifiedAttributes.getAttribute(next));
          }
        }
        if (mode == 0) continue;
      }
      check = styleString.length();
      break;
    }
    contentTag: {
      AttributeSet source;
      HTML.Tag tag;
      spanChecked: {
        if (mode == 0) {
          // With no style text, the tag entries alone are returned.
          if (check <= 0) return targetAttr;
          source = modifiedAttributes;
          tag = HTML.Tag.CONTENT;
          if (mode != 0) break spanChecked;
          check = CssUtils.hasTag(source, tag) ? 1 : 0;
        }
        if (check != 0) break contentTag;
        source = modifiedAttributes;
        tag = HTML.Tag.SPAN;
      }
      if (source.getAttribute(tag) != null) {
        // A non-content element with a nested SPAN stores the recursively converted span plus its
        // own trimmed STYLE.
        MutableAttributeSet oldAttr = buildStyleSpan((MutableAttributeSet) modifiedAttributes
            .getAttribute(HTML.Tag.SPAN), new SimpleAttributeSet());
        targetAttr.addAttribute(HTML.Tag.SPAN, oldAttr);
        targetAttr.addAttribute(HTML.Attribute.STYLE, styleString.trim());
        if (mode == 0) return targetAttr;
      }
      // A style that trims to nothing is not stored.
      if (styleString.trim().equals("")) return targetAttr;
      targetAttr.addAttribute(HTML.Attribute.STYLE, styleString.trim());
      if (mode == 0) return targetAttr;
    }
    // A content run gets the style wrapped in a SPAN set, merged with a converted nested SPAN when
    // one exists, exactly as buildStyleSpan does.
    SimpleAttributeSet temp = new SimpleAttributeSet();
    MutableAttributeSet holder = temp;
    if (mode == 0) {
      holder.addAttribute(HTML.Attribute.STYLE, styleString.trim());
      if (modifiedAttributes.getAttribute(HTML.Tag.SPAN) != null) {
        MutableAttributeSet oldAttr = buildStyleSpan((MutableAttributeSet) modifiedAttributes
            .getAttribute(HTML.Tag.SPAN), new SimpleAttributeSet());
        spanMerged: {
          if (mode == 0) {
            if (oldAttr.getAttribute(HTML.Attribute.STYLE) == null) {
              temp.addAttributes(oldAttr);
              break spanMerged;
            }
            String mergedStyle = styleString + ""
                + (String) oldAttr.getAttribute(HTML.Attribute.STYLE);
            temp.addAttributes(oldAttr);
            temp.addAttribute(HTML.Attribute.STYLE, mergedStyle.trim());
          }
          if (mode != 0) temp.addAttributes(oldAttr);
        }
        targetAttr.addAttribute(HTML.Tag.SPAN, temp);
        if (mode == 0) return targetAttr;
      }
      holder = targetAttr;
    }
    holder.addAttribute(HTML.Tag.SPAN, temp);
    return targetAttr;
  }

  private void addStyleSpan(AttributeSet modifiedAttributes,
      MutableAttributeSet target) {
    int mode = Flags.mode;
    AttributeSet attributes = modifiedAttributes;
    if (mode == 0) {
      if (attributes == null) return;
      attributes = modifiedAttributes;
    }
    Enumeration<?> en = attributes.getAttributeNames();
    String styleString = "";
    // Each pass of the outer loop reads hasMore afresh and handles one name. The break after a
    // handled name leaves the scan loop, and the next pass starts with a new read.
    while (true) {
      boolean hasMore = en.hasMoreElements();
      scan: while (true) {
        int check;
        counted: {
          if (hasMore) {
            Object aName = en.nextElement();
            Object current = aName;
            handled: {
              if (mode == 0) {
                // Unlike the public builders, there is no ExtendedStyleAttribute skip or
                // AttributeFilter check. Only CSS.Attribute names count as properties, and
                // everything else goes to tag handling.
                check = current instanceof CSS.Attribute ? 1 : 0;
                if (mode != 0) break counted;
                if (check != 0) {
                  Object candidate = aName;
                  if (mode == 0) {
                    // Size follows the shared suffix, keyword and style-sheet fallback rule, with
                    // the fallback font resolved for the whole source.
                    if (candidate == CSS.Attribute.FONT_SIZE) {
                      Object sizeValue = modifiedAttributes.getAttribute(aName);
                      if (mode == 0) {
                        if (sizeValue == null) break handled;
                        sizeValue = modifiedAttributes.getAttribute(aName);
                      }
                      String valueStr = sizeValue.toString();
                      boolean hasUnit = valueStr.endsWith(unscramble(""));
                      if (mode == 0) hasUnit = !hasUnit;
                      boolean hasDimensionUnit = valueStr.endsWith(unscramble(""));
                      if (mode == 0) hasDimensionUnit = !hasDimensionUnit;
                      boolean unitCheck = hasUnit & hasDimensionUnit;
                      sizeDone: {
                        String style;
                        sizeAppend: {
                          sizeFallback: {
                            if (mode == 0) {
                              if (!unitCheck) break sizeFallback;
                              style = valueStr;
                              if (mode != 0) break sizeAppend;
                              unitCheck = style.endsWith(unscramble(""));
                            }
                            if (!unitCheck) {
                              style = valueStr;
                              if (mode != 0) break sizeAppend;
                              if (!style.endsWith(unscramble(""))) {
                                style = valueStr;
                                if (mode != 0) break sizeAppend;
                                if (!style.endsWith("")) {
                                  style = valueStr.trim();
                                  if (mode != 0) break sizeAppend;
                                  if (!style.equals(unscramble(""))) {
                                    style = valueStr.trim();
                                    if (mode != 0) break sizeAppend;
                                    if (!style.equals(unscramble(""))) {
                                      style = valueStr.trim();
                                      if (mode != 0) break sizeAppend;
                                      if (!style.equals(unscramble(""))) {
                                        style = valueStr.trim();
                                        if (mode != 0) break sizeAppend;
                                        if (!style.equals(unscramble(""))) {
                                          style = valueStr.trim();
                                          if (mode != 0) break sizeAppend;
                                          if (!style.equals(unscramble(""))) {
                                            style = valueStr.trim();
                                            if (mode != 0) break sizeAppend;
                                            if (!style.equals(unscramble(""))) {
                                              style = valueStr.trim();
                                              if (mode != 0) break sizeAppend;
                                              if (!style.equals(unscramble(""))) {
                                                String built = HTMLBrowser.fontSizeMode;
                                                if (mode == 0) {
                                                  if (built.startsWith(unscramble(""))) {
                                                    styleString += unscramble("")
                                                        + document.getStyleSheet().getFont(modifiedAttributes).getSize()
                                                        + unscramble("") + "";
                                                    if (mode == 0) break sizeDone;
                                                  }
                                                  built = styleString + unscramble("")
                                                      + document.getStyleSheet().getFont(modifiedAttributes).getSize()
                                                      + unscramble("") + "";
                                                }
                                                styleString = built;
                                                if (mode == 0) break sizeDone;
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                          style = styleString + unscramble("") + valueStr + "";
                        }
                        styleString = style;
                      }
                      if (mode == 0) break handled;
                    }
                    // Other CSS properties with a non-null, non-empty value are appended as a
                    // space, the name and the value.
                    candidate = modifiedAttributes.getAttribute(aName);
                  }
                  if (mode == 0) {
                    if (candidate == null) break handled;
                    candidate = modifiedAttributes.getAttribute(aName);
                  }
                  String valueStr = candidate.toString();
                  if (mode == 0) {
                    if (valueStr == null) break handled;
                    valueStr = modifiedAttributes.getAttribute(aName).toString();
                  }
                  if (mode == 0) {
                    if (valueStr.equals("")) break handled;
                    valueStr = styleString + " " + aName + ""
                        + modifiedAttributes.getAttribute(aName) + "";
                  }
                  styleString = valueStr;
                  if (mode == 0) break handled;
                }
                current = aName;
              }
              // No weight, style or decoration mapping happens in this method. Such properties
              // already took the generic CSS append above.
              HTML.Tag tag = HTML.Tag.FONT;
              tagResolved: {
                if (mode == 0) {
                  if (current == tag) {
                    current = modifiedAttributes.getAttribute(aName);
                    if (mode == 0) {
                      if (current != null) {
                        current = modifiedAttributes.getAttribute(aName);
                        if (mode == 0) {
                          if (current instanceof AttributeSet) {
                            // Only the CSS entries of a FONT set are used here; no filtered FONT
                            // set is kept on target.
                            AttributeSet fontAttrs = (AttributeSet) modifiedAttributes.getAttribute(aName);
                            Enumeration<?> fontNames = fontAttrs.getAttributeNames();
                            while (fontNames.hasMoreElements()) {
                              Object innerName = fontNames.nextElement();
                              Object innerValue = innerName;
                              innerHandled: {
                                if (mode == 0) {
                                  // hasMore is reused as scratch for the inner CSS test. The outer
                                  // loop recomputes it before it is read again, so the name scan
                                  // is not affected.
                                  hasMore = innerValue instanceof CSS.Attribute;
                                  if (mode != 0) continue scan;
                                  // Non-CSS entries of the FONT set, such as its face or colour
                                  // attributes, are ignored.
                                  if (!hasMore) break innerHandled;
                                  innerValue = innerName;
                                }
                                innerSize: {
                                  if (mode == 0) {
                                    // A size inside the FONT set resolves its fallback font from
                                    // the FONT set rather than the whole source.
                                    if (innerValue != CSS.Attribute.FONT_SIZE) break innerSize;
                                    innerValue = fontAttrs.getAttribute(innerName);
                                  }
                                  if (mode == 0) {
                                    if (innerValue == null) break innerHandled;
                                    innerValue = fontAttrs.getAttribute(innerName);
                                  }
                                  String valueStr = innerValue.toString();
                                  boolean hasUnit = valueStr.endsWith(unscramble(""));
                                  if (mode == 0) hasUnit = !hasUnit;
                                  boolean hasDimensionUnit = valueStr.endsWith(unscramble(""));
                                  if (mode == 0) hasDimensionUnit = !hasDimensionUnit;
                                  boolean unitCheck = hasUnit & hasDimensionUnit;
                                  innerSizeDone: {
                                    String style;
                                    innerSizeAppend: {
                                      innerSizeFallback: {
                                        if (mode == 0) {
                                          if (!unitCheck) break innerSizeFallback;
                                          style = valueStr;
                                          if (mode != 0) break innerSizeAppend;
                                          unitCheck = style.endsWith(unscramble(""));
                                        }
                                        if (!unitCheck) {
                                          style = valueStr;
                                          if (mode != 0) break innerSizeAppend;
                                          if (!style.endsWith("")) {
                                            style = valueStr.trim();
                                            if (mode != 0) break innerSizeAppend;
                                            if (!style.equals(unscramble(""))) {
                                              style = valueStr.trim();
                                              if (mode != 0) break innerSizeAppend;
                                              if (!style.equals(unscramble(""))) {
                                                style = valueStr.trim();
                                                if (mode != 0) break innerSizeAppend;
                                                if (!style.equals(unscramble(""))) {
                                                  style = valueStr.trim();
                                                  if (mode != 0) break innerSizeAppend;
                                                  if (!style.equals(unscramble(""))) {
                                                    style = valueStr.trim();
                                                    if (mode != 0) break innerSizeAppend;
                                                    if (!style.equals(unscramble(""))) {
                                                      style = valueStr.trim();
                                                      if (mode != 0) break innerSizeAppend;
                                                      if (!style.equals(unscramble(""))) {
                                                        style = valueStr.trim();
                                                        if (mode != 0) break innerSizeAppend;
                                                        if (!style.equals(unscramble(""))) {
                                                          String built = HTMLBrowser.fontSizeMode;
                                                          if (mode == 0) {
                                                            if (built.startsWith(unscramble(""))) {
                                                              styleString += unscramble("")
                                                                  + document.getStyleSheet().getFont(fontAttrs).getSize()
                                                                  + unscramble("") + "";
                                                              if (mode == 0) break innerSizeDone;
                                                            }
                                                            built = styleString + unscramble("")
                                                                + document.getStyleSheet().getFont(fontAttrs).getSize()
                                                                + unscramble("") + "";
                                                          }
                                                          styleString = built;
                                                          if (mode == 0) break innerSizeDone;
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                      style = styleString + unscramble("") + valueStr + "";
                                    }
                                    styleString = style;
                                  }
                                  if (mode == 0) break innerHandled;
                                }
                                styleString += " " + innerName + ""
                                    + fontAttrs.getAttribute(innerName) + "";
                              }
                              if (mode != 0) break;
                            }
                            if (mode == 0) break handled;
                          }
                          current = aName;
                        }
                      }
                      else {
                        current = aName;
                      }
                    }
                  }
                  else {
                    current = aName;
                  }
                  if (mode != 0) break tagResolved;
                  tag = HTML.Tag.B;
                }
                if (current != tag) {
                  current = aName;
                  if (mode == 0) {
                    if (current != HTML.Tag.I) {
                      current = aName;
                      if (mode == 0) {
                        if (current != HTML.Tag.U) {
                          target.addAttribute(aName, modifiedAttributes.getAttribute(aName));
                          if (mode == 0) break handled;
                        }
                        current = modifiedAttributes.getAttribute(aName);
                      }
                    }
                    else {
                      current = modifiedAttributes.getAttribute(aName);
                    }
                  }
                }
                else {
                  current = modifiedAttributes.getAttribute(aName);
                }
              }
              if (mode == 0) {
                if (current == null) break handled;
                current = modifiedAttributes.getAttribute(aName);
              }
              int count = current instanceof AttributeSet ? 1 : 0;
              if (mode == 0) {
                if (count == 0) break handled;
                count = ((AttributeSet) modifiedAttributes.getAttribute(aName)).getAttributeCount();
              }
              if (count > 0) {
                target.addAttribute(aName, modifiedAttributes.getAttribute(aName));
              }
            }
            if (mode == 0) break;
          }
          // Reached when the names run out; check takes the style length for the final step.
          check = styleString.length();
        }
        if (check > 0) {
          SimpleAttributeSet newSpan = new SimpleAttributeSet();
          MutableAttributeSet holder = newSpan;
          if (mode == 0) {
            // STYLE is stored untrimmed, so the first fragment keeps its leading space.
            holder.addAttribute(HTML.Attribute.STYLE, styleString);
            if (modifiedAttributes.getAttribute(HTML.Tag.SPAN) != null) {
              // The source SPAN copy is added after STYLE, so a STYLE inside that SPAN replaces
              // the text just built. The merged set then becomes the target's SPAN.
              newSpan.addAttributes(((MutableAttributeSet) modifiedAttributes
                  .getAttribute(HTML.Tag.SPAN)).copyAttributes());
              target.addAttribute(HTML.Tag.SPAN, newSpan);
              if (mode == 0) return;
            }
            holder = target;
          }
          // With no source SPAN, the new set holding only the style becomes the target's SPAN
          // entry.
          holder.addAttribute(HTML.Tag.SPAN, newSpan);
        }
        return;
      }
    }
  }

  /**
   * Adds value under key, or merges it into the existing value. A missing or
   * SimpleAttributeSet.EMPTY entry is replaced by value. An existing MutableAttributeSet absorbs
   * value when value is an AttributeSet. Anything else leaves the existing entry as it is.
   * Example: ALIGN already holding a string keeps it when a second string arrives, while a B entry
   * holding EMPTY is overwritten.
   */
  private static void addOrMerge(MutableAttributeSet container, Object key,
      Object value) {
    int mode = Flags.mode;
    Object existingValue = container.getAttribute(key);
    Object existing;
    replaced: {
      merge: {
        if (mode == 0) {
          if (existingValue != null) {
            existing = existingValue;
            if (mode != 0) break replaced;
            // Identity comparison with the shared EMPTY instance; a different set that is merely
            // empty counts as existing and goes to the merge step.
            if (existing != SimpleAttributeSet.EMPTY) break merge;
          }
          container.addAttribute(key, value);
        }
        if (mode == 0) return;
      }
      existing = existingValue;
    }
    boolean mergeable = existing instanceof MutableAttributeSet;
    Object operand;
    if (mode == 0) {
      // An existing value that is not mutable, such as a string, is kept and the new value is
      // discarded.
      if (!mergeable) return;
      operand = value;
      if (mode != 0) {
        ((MutableAttributeSet) operand).addAttributes((AttributeSet) value);
        return;
      }
      mergeable = operand instanceof AttributeSet;
    }
    if (!mergeable) return;
    // Mutates the existing set in place, so the container entry is not rewritten and other holders
    // of that set see the added entries.
    operand = existingValue;
    ((MutableAttributeSet) operand).addAttributes((AttributeSet) value);
  }

  /**
   * Applies XOR with a cycle of five mask values, one per character position, and returns a new
   * string of the same length. Applying it twice gives back the input, so one routine serves both
   * directions. Work is done on the array from toCharArray, so the argument string itself is not
   * changed.
   */
  private static String unscramble(String s) {
    char[] chars = s.toCharArray();
    int index = 0;
    // XOR every character with a repeating five-value key
    while (index < chars.length) {
      int mask;
      // The position modulo 5 picks the mask. For example, index 7 uses the index-2 mask, since 7
      // % 5 = 2, and the default case serves index 4 and every fifth position after it.
      switch (index % 5) {
      case 0:
        mask = 105;
        break;
      case 1:
        mask = 116;
        break;
      case 2:
        mask = 57;
        break;
      case 3:
        mask = 55;
        break;
      default:
        mask = 57;
      }
      // The compound XOR narrows the int result back to char implicitly, so no explicit cast is
      // needed.
      chars[index] ^= mask;
      index++;
    }
    return new String(chars);
  }
}
