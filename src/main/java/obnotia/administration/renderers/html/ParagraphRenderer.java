/*
 * Turns text and tag callbacks into styled markup appended to the output buffer of one shared
 * RenderState, and leaves writing text, applying styles and line breaks to subclasses. insertText
 * opens a paragraph when needed, treats heading text as a small set of commands, and can hold text
 * in pendingText until handleTag sees the tag that sets deferred. handleTag normalises CR and LF,
 * sets RenderState flags for specific tags, closes paragraphs, runs layoutColumns and passes
 * anything else to StyleApplier.handleTag. startParagraph and endParagraph build a style string
 * from Swing paragraph and character attributes plus the one-shot pendingSpacing and pendingMargin
 * values. Most methods test CustomParserDelegator.guardFlag at nearly every branch, and the
 * comments here follow the path taken when it is false.
 */
package obnotia.administration.renderers.html;

import java.util.Dictionary;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import obnotia.administration.renderers.CssUtils;

/**
 * Subclasses decide how text is written and how styles are applied; this class decides when that
 * happens and which paragraph the text belongs to.
 */
abstract class ParagraphRenderer extends StyleApplier implements RenderHandler {
   /**
    * The same object is passed to the StyleApplier superclass, so flags set there and here are
    * seen by both.
    */
   private final RenderState state;
   // the target of the hyperlink field the text is in
   String link;

   /**
    * Resets paragraphOpen so a new renderer does not start inside a paragraph left open by an
    * earlier user of the same state.
    */
   public ParagraphRenderer(RenderState state) {
      super(state);
      this.state = state;
      state.paragraphOpen = false;
   }

   public void restoreAttributes(Dictionary attributes) {
      super.restoreAttributes(attributes);
   }

   /**
    * Routes one run of text: it is dropped after a closed tag, read as a command inside a heading,
    * stashed while a break is pending, or written with the current character attributes.
    */
   public void insertText(String text) {
      // Read once so every later test in this call sees the same value.
      boolean guard = CustomParserDelegator.guardFlag;
      // Any text stashed by an earlier call and not yet flushed by handleTag is discarded here.
      this.state.pendingText = "";
      boolean flag = this.state.tagOpen;
      if(!guard) {
         // Once a tag has been both opened and closed, further text is ignored until something
         // clears tagClosed.
         if(flag) {
            flag = this.state.tagClosed;
            if(!guard) {
               if(flag) {
                  return;
               }
               // In text mode, content that is in neither a heading nor a block is dropped;
               // otherwise the heading flag decides the next branch.
               flag = this.state.inText;
            }
         } else {
            flag = this.state.inText;
         }
      }

      if(!guard) {
         if(flag) {
            flag = this.state.inHeading;
            if(!guard) {
               if(!flag) {
                  flag = this.state.inBlock;
                  if(!guard) {
                     if(!flag) {
                        return;
                     }
                     flag = this.state.inHeading;
                  }
               } else {
                  flag = this.state.inHeading;
               }
            }
         } else {
            // Outside text mode the heading flag is checked directly, without the block test.
            flag = this.state.inHeading;
         }
      }

      if(!guard) {
         if(flag) {
            // Inside a heading, text is only a command. A trimmed line starting with the first
            // marker carries a value: for '<marker> a b' the value is 'a b', everything after the
            // first space.
            boolean matches = text.trim().startsWith(unscramble2(""));
            if(!guard) {
               if(matches) {
                  String trimmed = text.trim();
                  if(!guard) {
                     // Without a space there is no value, so the line is ignored and neither the
                     // stored attribute nor link changes.
                     if(trimmed.indexOf(" ") <= -1) {
                        return;
                     }
                     // The value goes into state.attributes under a fixed key and into link;
                     // nothing is written to output for this line.
                     this.state.attributes.put(unscramble2(""), text.trim().substring(text.trim().indexOf(" ") + 1));
                  }
                  link = text.trim().substring(text.trim().indexOf(" ") + 1);
                  if(!guard) {
                     return;
                  }
               }
               // A line equal to the second marker is replaced by fixed text; setting tagClosed
               // then makes later insertText calls return early while tagOpen is also set.
               matches = text.trim().equals(unscramble2(""));
            }

            String value;
            if(!guard) {
               if(matches) {
                  text = unscramble2("");
                  this.writeText(text, this.buildCharAttributes());
                  this.state.tagClosed = true;
                  if(!guard) {
                     return;
                  }
               }
               value = text.trim();
               if(guard) {
                  String output = value;
                  this.writeText(output, this.buildCharAttributes());
                  this.state.tagClosed = true;
                  return;
               }
               // The third marker works the same way with its own replacement text; any other
               // heading text is dropped.
               matches = value.equals(unscramble2(""));
            }

            if(!matches) {
               return;
            }
            value = unscramble2("");
            String output = value;
            this.writeText(output, this.buildCharAttributes());
            this.state.tagClosed = true;
            return;
         }
         // Outside headings, the open-paragraph flag decides whether a paragraph has to be started
         // first.
         flag = this.state.paragraphOpen;
      }

      ParagraphRenderer renderer;
      Throwable error;
      prepared: {
         checkDeferred: {
            if(!guard) {
               openCheck: {
                  if(!flag) {
                     // Non-blank text always opens a paragraph; blank text opens one only while
                     // wrapping is set.
                     flag = text.trim().equals("");
                     if(!guard) {
                        if(!flag) {
                           this.startParagraph();
                           break openCheck;
                        }
                        flag = this.state.wrapping;
                     }
                     if(guard) {
                        break checkDeferred;
                     }
                     if(flag) {
                        this.startParagraph();
                     }
                  }
               }
               renderer = this;
               if(guard) {
                  break prepared;
               }
               // Checked whether or not a paragraph was just started.
               flag = renderer.state.pendingBreak;
            }
         }

         // While a break is pending and deferred is still unset, the text is stashed and later
         // written by handleTag. Only the latest stash survives, because each call begins by
         // clearing it.
         if(flag) {
            renderer = this;
            if(guard) {
               break prepared;
            }
            if(!renderer.state.deferred) {
               this.state.pendingText = text;
               return;
            }
         }

         try {
            // Two fixed substitutions are applied through CssUtils.replace before writing; a
            // failure prints the stack trace and the text is dropped.
            text = CssUtils.replace(CssUtils.replace(text, "", unscramble2("")), "", unscramble2(""));
            renderer = this;
         } catch (Throwable caught) {
            error = caught;
            error.printStackTrace();
            return;
         }
      }

      try {
         // Character attributes are rebuilt for each run, so style changes made by earlier tags
         // apply here; a failure is printed and not rethrown.
         renderer.writeText(text, this.buildCharAttributes());
         return;
      } catch (Throwable caught) {
         error = caught;
      }
      error.printStackTrace();
   }

   /**
    * Subclasses write the text with the given character attributes; insertText and handleTag are
    * its callers here.
    */
   abstract void writeText(String text, AttributeSet attributes);

   /**
    * Applies the current paragraph and character styles only while a paragraph is open, then lets
    * StyleApplier finish its own preparation.
    */
   public void onPrepare() {
      if(!CustomParserDelegator.guardFlag && this.state.paragraphOpen) {
         this.applyStyle(this.buildParagraphAttributes(), this.buildCharAttributes());
      }

      super.onPrepare();
   }

   /**
    * Reacts to one tag name and returns true when the tag was consumed here; unmatched names go to
    * StyleApplier.handleTag, and that call's result is returned.
    */
   public boolean handleTag(String tag) {
      boolean guard = CustomParserDelegator.guardFlag;
      String current = tag;
      boolean matches;
      if(!guard) {
         // Carriage return and line feed are mapped to a replacement tag name, so the checks below
         // treat them like named tags.
         if(!current.equals("\r")) {
            matches = tag.equals("\n");
            if(!guard) {
               if(matches) {
                  current = unscramble2("");
                  tag = current;
               }
               matches = tag.equals(unscramble2(""));
            }
         } else {
            current = unscramble2("");
            tag = current;
            matches = tag.equals(unscramble2(""));
         }
      } else {
         tag = current;
         matches = tag.equals(unscramble2(""));
      }

      if(!guard) {
         if(matches) {
            // This tag only appends fixed text and, unlike most checks below, still falls through
            // to the later tests and to the superclass.
            this.state.output.append(unscramble2(""));
         }
         matches = tag.equals(unscramble2(""));
      }

      if(!guard) {
         if(matches) {
            // Setting deferred stops insertText from stashing; text stashed while it was unset is
            // written now, ahead of anything that follows, and the tag counts as handled.
            this.state.deferred = true;
            boolean result = this.state.pendingText.equals("");
            if(!guard) {
               if(!result) {
                  this.writeText(this.state.pendingText, this.buildCharAttributes());
                  this.state.pendingText = "";
               }
               result = true;
            }
            return result;
         }
         matches = tag.equals(unscramble2(""));
      }

      if(!guard) {
         if(matches) {
            // A pending break is resolved first, only while deferred is unset: the paragraph is
            // closed, fixed text appended, pendingBreak cleared and column spans laid out.
            boolean result = this.state.deferred;
            if(!guard) {
               if(!result) {
                  result = this.state.pendingBreak;
                  if(guard) {
                     return result;
                  }
                  if(result) {
                     this.endParagraph();
                     this.state.output.append(unscramble2(""));
                     this.state.pendingBreak = false;
                     this.layoutColumns();
                  }
               }
               // Runs on this path even right after the call above; that call cleared
               // paragraphOpen, so this one takes endParagraph's not-open path.
               this.endParagraph();
               result = true;
            }
            return result;
         }
         matches = tag.equals(unscramble2(""));
      }

      if(!guard) {
         if(matches) {
            // Line breaks are delegated to the subclass, and the tag is not passed on.
            this.lineBreak();
            return true;
         }
         matches = tag.equals(unscramble2(""));
      }

      if(!guard) {
         if(matches) {
            // Setting inBlock lets later text in text mode reach output outside a heading; the tag
            // still goes on to the superclass.
            this.state.inBlock = true;
         }
         matches = tag.equals(unscramble2(""));
      }

      if(!guard) {
         if(matches) {
            // lineBroken is set here, and the tag still reaches StyleApplier.handleTag, whose
            // answer is returned.
            this.state.lineBroken = true;
         }
         matches = super.handleTag(tag);
      }
      return matches;
   }

   // Computes column spans from the collected cell widths and patches them into the output.
   void layoutColumns() {
      // state.table holds one Vector of Integer widths per row. Four passes follow: largest width,
      // smallest width, smallest and largest cell counts, then the rewrite of each cell's
      // placeholder in output.
      boolean guard = CustomParserDelegator.guardFlag;
      int maxColumns = 0;
      int minColumns = -1;
      // The first row that reaches maxColumns; the final pass indexes it by column.
      Vector widestRow = null;
      int maxWidth = 0;
      // first serves as the row index of the maximum scan, then holds the smallest width
      int minWidth = 0;
      // First pass: the maximum starts at 0, so negative widths never raise it and an empty table
      // leaves it at 0.
      scanRows: while(true) {
         int left = minWidth;
         int right = this.state.table.size();
         int firstIndex;
         scanMax: while(true) {
            if(left < right) {
               Vector cells = (Vector)this.state.table.elementAt(minWidth);
               firstIndex = 0;
               if(guard) {
                  break;
               }
               int column = firstIndex;
               while(column < cells.size()) {
                  int width = (Integer)cells.elementAt(column);
                  if(!guard) {
                     left = width;
                     right = maxWidth;
                     if(guard) {
                        continue scanMax;
                     }
                     // left and right are reused as comparison scratch; the outer loop recomputes
                     // them for the next row.
                     if(left > right) {
                        maxWidth = width;
                     }
                     column++;
                  }
                  if(guard) {
                     break;
                  }
               }
               minWidth++;
               if(!guard) {
                  continue scanRows;
               }
            }
            minWidth = 0;
            firstIndex = 0;
            break;
         }

         // first serves as the row index of the minimum scan, then holds the unit width
         int unitWidth = firstIndex;
         scanMin: while(true) {
            int compared = unitWidth;
            int nextIndex;
            scanCells: while(true) {
               if(compared < this.state.table.size()) {
                  Vector cells = (Vector)this.state.table.elementAt(unitWidth);
                  nextIndex = 0;
                  if(guard) {
                     break;
                  }
                  int column = nextIndex;
                  while(column < cells.size()) {
                     int width = (Integer)cells.elementAt(column);
                     compared = minWidth;
                     if(guard) {
                        continue scanCells;
                     }
                     checked: {
                        if(!guard) {
                           // Zero means no width seen yet, so the first cell seeds the minimum; a
                           // cell of width 0 resets it and the next cell seeds it again.
                           if(compared == 0) {
                              minWidth = width;
                              if(!guard) {
                                 break checked;
                              }
                           }
                           compared = width;
                        }
                        if(!guard) {
                           // After seeding, later cells can only lower the minimum.
                           if(compared < minWidth) {
                              compared = width;
                              minWidth = compared;
                           }
                        } else {
                           minWidth = compared;
                        }
                     }
                     column++;
                     if(guard) {
                        break;
                     }
                  }
                  unitWidth++;
                  if(!guard) {
                     continue scanMin;
                  }
               }
               // The ratio of largest to smallest width, rounded: widths 300 and 100 give
               // round(3.0) = 3. The division is in float, so an empty table gives 0/0 = NaN,
               // which Math.round turns into 0.
               unitWidth = Math.round((float)maxWidth / minWidth);
               nextIndex = 0;
               break;
            }

            // Third pass: row 0 seeds minColumns with its cell count, so the starting -1 remains
            // only when the table has no rows.
            int rowIndex = nextIndex;
            int rowSize;
            while(true) {
               if(rowIndex < this.state.table.size()) {
                  Vector cells = (Vector)this.state.table.elementAt(rowIndex);
                  rowSize = rowIndex;
                  if(guard) {
                     break;
                  }
                  if(!guard) {
                     if(rowSize == 0) {
                        minColumns = cells.size();
                     }
                     rowSize = cells.size();
                  }
                  int limit = maxColumns;
                  bounds: {
                     if(!guard) {
                        // A strict comparison keeps the first of several equally wide rows as
                        // widestRow.
                        if(rowSize > limit) {
                           maxColumns = cells.size();
                           widestRow = (Vector)this.state.table.elementAt(rowIndex);
                        }
                        rowSize = cells.size();
                        if(guard) {
                           minColumns = rowSize;
                           break bounds;
                        }
                        limit = minColumns;
                     }
                     if(rowSize < limit) {
                        rowSize = cells.size();
                        minColumns = rowSize;
                     }
                  }
                  rowIndex++;
                  if(!guard) {
                     continue;
                  }
               }
               rowSize = 0;
               break;
            }

            // Fourth pass, row by row and cell by cell from row 0.
            int row = rowSize;
            writeRows: while(true) {
               int current = row;
               while(current < this.state.table.size()) {
                  Vector cells = (Vector)this.state.table.elementAt(row);
                  int column = 0;
                  while(true) {
                     if(column < cells.size()) {
                        int span = 0;
                        int width = (Integer)cells.elementAt(column);
                        ((Integer)widestRow.elementAt(column)).intValue();
                        current = unitWidth;
                        if(guard) {
                           break;
                        }
                        int other;
                        computeSpan: {
                           if(!guard) {
                              // A zero unitWidth gives every cell a span of 1.
                              if(current == 0) {
                                 span = 1;
                                 if(!guard) {
                                    current = minColumns;
                                    other = maxColumns;
                                    break computeSpan;
                                 }
                              }
                              // Otherwise the span is width / unitWidth rounded, so width 90 with
                              // unitWidth 3 gives 30; when the result equals the width itself, as
                              // with unitWidth 1, the span becomes 1.
                              span = Math.round((float)width / unitWidth);
                              current = span;
                           }
                           other = width;
                           if(!guard) {
                              if(current == other) {
                                 span = 1;
                              }
                              current = minColumns;
                              other = maxColumns;
                           }
                        }
                        written: {
                           uniform: {
                              if(!guard) {
                                 // When every row has the same number of cells, this cell's
                                 // placeholder becomes a single space instead of span text.
                                 if(current == other) {
                                    break uniform;
                                 }
                                 current = minColumns;
                                 other = -1;
                              }
                              // The placeholder key combines the row and column index, so each
                              // cell's marker in output is matched on its own; output is rebuilt
                              // as a new StringBuffer from the replaced string.
                              if(current != other) {
                                 this.state.output = new StringBuffer(CssUtils.replace(this.state.output.toString(),
                                       (new StringBuffer()).append(unscramble2("")).append(row)
                                       .append("").append(column).append("").toString(),
                                       (new StringBuffer()).append(unscramble2("")).append(span)
                                       .append("").toString()));
                                 if(!guard) {
                                    break written;
                                 }
                              }
                           }
                           this.state.output = new StringBuffer(CssUtils.replace(this.state.output.toString(),
                                 (new StringBuffer()).append(unscramble2("")).append(row)
                                 .append("").append(column).append("").toString(), " "));
                        }
                        column++;
                        if(!guard) {
                           continue;
                        }
                     }
                     // After the last cell of a row the next row starts; the method returns once
                     // every row is done.
                     row++;
                     if(guard) {
                        return;
                     }
                     continue writeRows;
                  }
               }
               return;
            }
         }
      }
   }

   /**
    * Marks a paragraph as open and appends its opening style text to output, built from paragraph
    * attributes, the one-shot pending spacing and margin, and the character font.
    */
   protected void startParagraph() {
      boolean guard = CustomParserDelegator.guardFlag;
      this.state.paragraphOpen = true;
      AttributeSet attributes = this.buildParagraphAttributes();
      String alignment = "";
      AttributeSet source = attributes;
      alignmentCheck: {
         if(!guard) {
            // Alignment text is added only when the attribute is present and defined locally;
            // otherwise it stays empty.
            if(source.getAttribute(StyleConstants.Alignment) != null) {
               source = attributes;
               if(!guard) {
                  if(source.isDefined(StyleConstants.Alignment)) {
                     int align = StyleConstants.getAlignment(attributes);
                     int value = align;
                     String style;
                     emptyCheck: {
                        matched: {
                           if(!guard) {
                              // Each of the four StyleConstants alignments maps to its own fixed
                              // text, and any other value leaves it empty.
                              if(value == StyleConstants.ALIGN_LEFT) {
                                 alignment = unscramble2("");
                                 if(!guard) {
                                    break matched;
                                 }
                              }
                              value = align;
                           }
                           int expected = StyleConstants.ALIGN_RIGHT;
                           if(!guard) {
                              if(value == expected) {
                                 alignment = unscramble2("");
                                 if(!guard) {
                                    break matched;
                                 }
                              }
                              value = align;
                              expected = StyleConstants.ALIGN_CENTER;
                           }
                           if(!guard) {
                              if(value == expected) {
                                 alignment = unscramble2("");
                                 if(!guard) {
                                    break matched;
                                 }
                              }
                              value = align;
                              if(guard) {
                                 break emptyCheck;
                              }
                              expected = StyleConstants.ALIGN_JUSTIFIED;
                           }
                           if(value == expected) {
                              alignment = unscramble2("");
                           }
                        }
                        style = alignment;
                        if(guard) {
                           alignment = style;
                           source = attributes;
                           break alignmentCheck;
                        }
                        value = style.equals("") ? 1 : 0;
                     }
                     // Non-empty alignment text is wrapped with a fixed prefix; empty text adds
                     // nothing.
                     if(value == 0) {
                        style = (new StringBuffer()).append(unscramble2("")).append(alignment).append("").toString();
                        alignment = style;
                     }
                     source = attributes;
                  } else {
                     source = attributes;
                  }
               }
            } else {
               source = attributes;
            }
         }
      }

      // Indents are scaled by 1.33 and kept as float, so a left indent of 12 becomes 15.96 in the
      // style text.
      float leftIndent = (float)(StyleConstants.getLeftIndent(source) * 1.33);
      String indents = (new StringBuffer()).append(unscramble2("")).append(leftIndent).append(unscramble2("")).toString();
      float rightIndent = (float)(StyleConstants.getRightIndent(attributes) * 1.33);
      String bothIndents = (new StringBuffer()).append(indents).append(unscramble2("")).append(rightIndent)
            .append(unscramble2("")).toString();
      float firstLineIndent = (float)(StyleConstants.getFirstLineIndent(attributes) * 1.33);
      String allIndents = (new StringBuffer()).append(bothIndents).append(unscramble2("")).append(firstLineIndent).append(unscramble2(""))
            .toString();
      float spaceBelow = 0.0F;
      // Space below stays 0 unless the attribute is defined locally and containsAttribute confirms
      // the same value; then it is scaled by 1.33 like the indents.
      boolean defined = attributes.isDefined(StyleConstants.SpaceBelow);
      spacing: {
         AttributeSet spacingSource;
         if(!guard) {
            if(!defined) {
               break spacing;
            }
            spacingSource = attributes;
            if(guard) {
               spaceBelow = (float)(StyleConstants.getSpaceBelow(spacingSource) * 1.33);
               break spacing;
            }
            defined = spacingSource.containsAttribute(StyleConstants.SpaceBelow, attributes.getAttribute(StyleConstants.SpaceBelow));
         }
         if(defined) {
            spacingSource = attributes;
            spaceBelow = (float)(StyleConstants.getSpaceBelow(spacingSource) * 1.33);
         }
      }

      String spaceBelowStyle = (new StringBuffer()).append(unscramble2("")).append(spaceBelow).append(unscramble2(""))
            .toString();
      String extraSpacing = "";
      Object marker;
      lookup: {
         skipSpacing: {
            if(!guard) {
               // Pending spacing is used when a fixed attribute is present or pendingSpacing is
               // not negative, and the value is appended as it stands. Either way it is then reset
               // to -1 so it affects one paragraph; if neither holds it is left untouched.
               if(attributes.getAttribute(unscramble2("")) == null) {
                  marker = this.state;
                  if(guard) {
                     break lookup;
                  }
                  if(!(((RenderState)marker).pendingSpacing >= 0.0F)) {
                     break skipSpacing;
                  }
               }
               extraSpacing = (new StringBuffer()).append(unscramble2(""))
                     .append(this.state.pendingSpacing).append(unscramble2("")).toString();
            }
            this.state.pendingSpacing = -1.0F;
         }
         marker = attributes.getAttribute(unscramble2(""));
      }

      ParagraphRenderer renderer;
      margin: {
         skipMargin: {
            // Pending margin follows the same rule with another attribute key; it is joined onto
            // any spacing text already built, or stands alone when that is empty, and is then
            // reset to -1.
            if(marker == null) {
               renderer = this;
               if(guard) {
                  break margin;
               }
               if(!(renderer.state.pendingMargin >= 0.0F)) {
                  break skipMargin;
               }
            }
            String combined = extraSpacing;
            appended: {
               if(!guard) {
                  if(combined.equals("")) {
                     extraSpacing = (new StringBuffer()).append(unscramble2(""))
                           .append(this.state.pendingMargin).append(unscramble2("")).toString();
                     if(!guard) {
                        break appended;
                     }
                  }
                  combined = (new StringBuffer()).append(extraSpacing).append(unscramble2("")).append(this.state.pendingMargin).append(unscramble2(""))
                        .toString();
               }
               extraSpacing = combined;
            }
            this.state.pendingMargin = -1.0F;
         }
         renderer = this;
      }

      String fontFamily = StyleConstants.getFontFamily(renderer.charAttributes);
      String font = "";
      fontDone: {
         withFamily: {
            if(!guard) {
               // With a font family set, the font text carries family and size; without one, fixed
               // text is used here, whereas endParagraph still writes the size.
               if(this.charAttributes.getAttribute(StyleConstants.FontFamily) != null) {
                  break withFamily;
               }
               font = unscramble2("");
            }
            if(!guard) {
               break fontDone;
            }
         }
         font = (new StringBuffer()).append(unscramble2("")).append(fontFamily).append(unscramble2(""))
               .append(StyleConstants.getFontSize(this.charAttributes)).append(unscramble2("")).toString();
      }

      // The pieces go in a fixed order inside fixed opening and closing text: space below,
      // indents, spacing and margin, alignment, then font.
      this.state.output.append((new StringBuffer()).append(unscramble2(""))
            .append(spaceBelowStyle).append(allIndents).append(extraSpacing).append(alignment).append(font).append(unscramble2("")).toString());
      RenderState current = this.state;
      if(!guard) {
         if(current.paragraphOpen) {
            return;
         }
         current = this.state;
      }
      current.paragraphOpen = true;
   }

   /**
    * Applies the current styles, then either closes the open paragraph or, when none is open,
    * appends a styled opening built like startParagraph's, except in one case where it stops
    * early.
    */
   protected void endParagraph() {
      boolean guard = CustomParserDelegator.guardFlag;
      AttributeSet attributes = this.buildParagraphAttributes();
      // Styles are applied before any paragraph state changes.
      this.applyStyle(attributes, this.buildCharAttributes());
      boolean flag = this.state.paragraphOpen;
      if(!guard) {
         if(flag) {
            // An open paragraph is closed with fixed text and marked closed, and nothing else is
            // written.
            this.state.output.append(unscramble2(""));
            this.state.paragraphOpen = false;
            return;
         }
         // With no open paragraph, the call stops early only when suppressed is unset and both
         // wrapping and deferred are set.
         flag = this.state.suppressed;
      }

      if(!guard) {
         if(!flag) {
            flag = this.state.wrapping;
            if(!guard) {
               if(flag) {
                  flag = this.state.deferred;
                  if(!guard) {
                     if(flag && !guard) {
                        return;
                     }
                     flag = this.state.paragraphOpen;
                  }
               } else {
                  flag = this.state.paragraphOpen;
               }
            }
         } else {
            flag = this.state.paragraphOpen;
         }
      }

      if(!flag) {
         // The style building below mirrors startParagraph, so the appended text has the same
         // shape.
         String alignment = "";
         AttributeSet source = attributes;
         alignmentCheck: {
            if(!guard) {
               if(source.getAttribute(StyleConstants.Alignment) != null) {
                  source = attributes;
                  if(!guard) {
                     if(source.isDefined(StyleConstants.Alignment)) {
                        int align = StyleConstants.getAlignment(attributes);
                        int value = align;
                        String style;
                        emptyCheck: {
                           matched: {
                              if(!guard) {
                                 if(value == StyleConstants.ALIGN_LEFT) {
                                    alignment = unscramble2("");
                                    if(!guard) {
                                       break matched;
                                    }
                                 }
                                 value = align;
                              }
                              int expected = StyleConstants.ALIGN_RIGHT;
                              if(!guard) {
                                 if(value == expected) {
                                    alignment = unscramble2("");
                                    if(!guard) {
                                       break matched;
                                    }
                                 }
                                 value = align;
                                 expected = StyleConstants.ALIGN_CENTER;
                              }
                              if(!guard) {
                                 if(value == expected) {
                                    alignment = unscramble2("");
                                    if(!guard) {
                                       break matched;
                                    }
                                 }
                                 value = align;
                                 if(guard) {
                                    break emptyCheck;
                                 }
                                 expected = StyleConstants.ALIGN_JUSTIFIED;
                              }
                              if(value == expected) {
                                 alignment = unscramble2("");
                              }
                           }
                           style = alignment;
                           if(guard) {
                              alignment = style;
                              source = attributes;
                              break alignmentCheck;
                           }
                           value = style.equals("") ? 1 : 0;
                        }
                        if(value == 0) {
                           style = (new StringBuffer()).append(unscramble2("")).append(alignment).append("")
                                 .toString();
                           alignment = style;
                        }
                        source = attributes;
                     } else {
                        source = attributes;
                     }
                  }
               } else {
                  source = attributes;
               }
            }
         }

         // The same 1.33 scaling as in startParagraph.
         float leftIndent = (float)(StyleConstants.getLeftIndent(source) * 1.33);
         String indents = (new StringBuffer()).append(unscramble2("")).append(leftIndent).append(unscramble2(""))
               .toString();
         float rightIndent = (float)(StyleConstants.getRightIndent(attributes) * 1.33);
         String bothIndents = (new StringBuffer()).append(indents).append(unscramble2("")).append(rightIndent)
               .append(unscramble2("")).toString();
         float firstLineIndent = (float)(StyleConstants.getFirstLineIndent(attributes) * 1.33);
         String allIndents = (new StringBuffer()).append(bothIndents).append(unscramble2("")).append(firstLineIndent).append(unscramble2(""))
               .toString();
         float spaceBelow = 0.0F;
         boolean defined = attributes.isDefined(StyleConstants.SpaceBelow);
         spacing: {
            AttributeSet spacingSource;
            if(!guard) {
               if(!defined) {
                  break spacing;
               }
               spacingSource = attributes;
               if(guard) {
                  spaceBelow = (float)(StyleConstants.getSpaceBelow(spacingSource) * 1.33);
                  break spacing;
               }
               defined = spacingSource.containsAttribute(StyleConstants.SpaceBelow,
                     attributes.getAttribute(StyleConstants.SpaceBelow));
            }
            if(defined) {
               spacingSource = attributes;
               spaceBelow = (float)(StyleConstants.getSpaceBelow(spacingSource) * 1.33);
            }
         }

         String spaceBelowStyle = (new StringBuffer()).append(unscramble2("")).append(spaceBelow).append(unscramble2(""))
               .toString();
         // Pending spacing and margin are reset to -1 here when used, so a following
         // startParagraph does not reuse them unless they are set again.
         String extraSpacing = "";
         Object marker;
         lookup: {
            skipSpacing: {
               if(!guard) {
                  if(attributes.getAttribute(unscramble2("")) == null) {
                     marker = this.state;
                     if(guard) {
                        break lookup;
                     }
                     if(!(((RenderState)marker).pendingSpacing >= 0.0F)) {
                        break skipSpacing;
                     }
                  }
                  extraSpacing = (new StringBuffer()).append(unscramble2(""))
                        .append(this.state.pendingSpacing).append(unscramble2("")).toString();
               }
               this.state.pendingSpacing = -1.0F;
            }
            marker = attributes.getAttribute(unscramble2(""));
         }

         ParagraphRenderer renderer;
         margin: {
            skipMargin: {
               if(marker == null) {
                  renderer = this;
                  if(guard) {
                     break margin;
                  }
                  if(!(renderer.state.pendingMargin >= 0.0F)) {
                     break skipMargin;
                  }
               }
               String combined = extraSpacing;
               appended: {
                  if(!guard) {
                     if(combined.equals("")) {
                        extraSpacing = (new StringBuffer()).append(unscramble2(""))
                              .append(this.state.pendingMargin).append(unscramble2("")).toString();
                        if(!guard) {
                           break appended;
                        }
                     }
                     combined = (new StringBuffer()).append(extraSpacing).append(unscramble2("")).append(this.state.pendingMargin).append(unscramble2(""))
                           .toString();
                  }
                  extraSpacing = combined;
               }
               this.state.pendingMargin = -1.0F;
            }
            renderer = this;
         }

         String fontFamily = StyleConstants.getFontFamily(renderer.charAttributes);
         String font = "";
         fontDone: {
            withFamily: {
               if(!guard) {
                  if(this.charAttributes.getAttribute(StyleConstants.FontFamily) != null) {
                     break withFamily;
                  }
                  // Unlike startParagraph, a missing font family still yields size text.
                  font = (new StringBuffer()).append(unscramble2("")).append(StyleConstants.getFontSize(this.charAttributes))
                        .append(unscramble2("")).toString();
               }
               if(!guard) {
                  break fontDone;
               }
            }
            font = (new StringBuffer()).append(unscramble2("")).append(fontFamily).append(unscramble2(""))
                  .append(StyleConstants.getFontSize(this.charAttributes)).append(unscramble2("")).toString();
         }

         this.state.output.append((new StringBuffer()).append(unscramble2(""))
               .append(spaceBelowStyle).append(allIndents).append(extraSpacing).append(alignment).append(font).append(unscramble2("")).toString());
         // paragraphOpen stays false even though opening style text was appended.
         this.state.paragraphOpen = false;
      }
   }

   /**
    * Subclasses apply paragraph and character attributes; onPrepare and every endParagraph call
    * it.
    */
   abstract void applyStyle(AttributeSet paragraphAttributes, AttributeSet charAttributes);

   /**
    * Called by handleTag for its line-break tag.
    */
   abstract void lineBreak();

   // XORs each character with a five-value repeating key.
   private static String unscramble2(String s) {
      // Works on a copy of the characters and returns a new String of the same length; XOR is its
      // own inverse, so applying it twice restores the input.
      char[] chars = s.toCharArray();
      int length = chars.length;
      int index = 0;
      int advanced = 1;

      // advanced alternates: when set, the bound is checked and the method returns after the last
      // character; when clear, one character is transformed.
      while(true) {
         if(advanced != 0) {
            if(index >= length) {
               return new String(chars);
            }
            advanced = 0;
            continue;
         }

         char[] target = chars;
         int position = index;
         while(true) {
            char c = target[position];
            int key;
            // The key depends on the index modulo 5, so it repeats every five characters.
            switch(index % 5) {
            case 0:
               key = 72;
               break;
            case 1:
               key = 65;
               break;
            case 2:
               key = 57;
               break;
            case 3:
               key = 57;
               break;
            default:
               key = 126;
               break;
            }
            target[position] = (char)(c ^ key);
            index++;
            // length cannot be 0 here, since a character was just read, so the loop returns to the
            // bound check after each character.
            if(length != 0) {
               advanced = 1;
               break;
            }
            target = chars;
            position = length;
         }
      }
   }
}
