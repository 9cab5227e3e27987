/*
 * Turns a stream of DOM element start and end events into text fragments and keyed entries on a
 * ConfigFile, or into properties on a ConfigSetting. startElement filters each node through
 * hasText, pushes accepted nodes on nodeStack and hands them to processNode. processNode picks a
 * branch by node name, sets context flags such as inElement, inFont, inTitle and inCell, and
 * appends formatted fragments to currentText or bufferedText. endElement pops the stack, clears
 * the flag the matching start set and flushes the collected text into the target's sections or tag
 * map. parseColor, formatSpacing and formatSize turn colour, spacing and size attributes into the
 * fragments processNode appends, and every start must be followed by its end in document order
 * because all of this state lives in shared fields.
 */
package obnotia.administration.renderers.archive;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Stack;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * One instance carries its flags, keys and text buffers through every call for a document, and no
 * method resets them all, so a new document needs a new handler. Nearly every branch tests the
 * static ConfigFile.disabled. The comments below follow the path taken when it is false, where
 * most matched branches return as soon as their work is done.
 */
public class StyleHandler implements NodeHandler {
   Hashtable table = new Hashtable();
   /**
    * Set only by the ConfigSetting constructor. When it is non-null, processNode copies one
    * attribute pair per matching element into its properties and returns before any target work.
    */
   ConfigSetting sink;
   /**
    * Set only by the ConfigFile constructor. It receives sections, named values, the tag map, the
    * attribute map, items, lines, title and separator. endElement and the target branch of
    * processNode dereference it.
    */
   ConfigFile target;
   StringBuffer text;
   /**
    * Holds the nodes that passed hasText in startElement. endElement pops one per accepted end and
    * returns early when the stack is empty, so an end without a start does not raise
    * EmptyStackException.
    */
   Stack nodeStack;
   /**
    * When true, processNode stores each named value under a key formed from a fixed prefix plus
    * the name, instead of under the bare name.
    */
   boolean useNamespace;
   /**
    * Set at the start of one element and cleared at its end. While it holds, a child element
    * decides hasWidth, which then gates the half-size conversion of a later element.
    */
   boolean inHeading;
   boolean hasWidth;
   boolean skipping;
   boolean inList;
   boolean closed;
   /**
    * inParagraph, inTitle, inCell, inRow, inItalic, inUnderline and inStrike mirror which
    * enclosing elements are open. processNode tests pairs of them to decide whether size, spacing
    * and colour fragments go into currentText, go into bufferedText or are dropped.
    */
   boolean inParagraph;
   boolean inTitle;
   boolean inCell;
   boolean inRow;
   boolean inItalic;
   boolean pendingBreak;
   /**
    * Set when a keyed element or an anchor element starts, and cleared when either ends. Almost
    * every fragment-producing branch requires it, so formatting outside such an element adds
    * nothing.
    */
   boolean inElement;
   /**
    * Set only together with inElement, by the anchor start. It lets a later element copy an
    * attribute into target.separator, and the anchor's end clears it.
    */
   boolean inAnchor;
   /**
    * True between the start and end of the element that sets styleName. While it is true, the
    * style value and font name are collected, and one of the size branches is skipped.
    */
   boolean inFont;
   boolean inUnderline;
   boolean inStrike;
   /**
    * Set when a block element starts. It is cleared at the block's end, or at the end of a keyed
    * element that carries its key attribute.
    */
   boolean inBlock;
   /**
    * Set and cleared around one element. While it is true, a child element's attribute replaces
    * target.separator.
    */
   boolean inStyle;
   /**
    * styleName and styleValue are concatenated into the tag map key when the inFont element ends.
    * Both keep their last values, so an element without the attribute reuses the earlier one.
    */
   String styleName = "";
   String styleValue = "";
   /**
    * Key of the section being built. It is set from an attribute when a keyed element starts and
    * reset when that element ends with the attribute present. Title, cell and block entries use
    * currentKey plus keySuffix, and titles and cells also add a fixed suffix.
    */
   String currentKey = "";
   /**
    * When it differs from its initial value at the end of a keyed element, the section text is
    * stored a second time, under a fixed prefix plus this suffix.
    */
   String currentSuffix = "";
   String pendingText = "";
   /**
    * Holds currentText while a title element collects its own text. The title's end moves it back
    * into currentText. It keeps a single value only.
    */
   String savedBody = "";
   /**
    * Cell text, kept apart from currentText. It is reset when a cell starts, and when the cell
    * ends it is appended to any existing sections entry or stored as a new one.
    */
   String bufferedText = "";
   String placeholder = "";
   /**
    * Main accumulator for fragments. Depending on which element ends, endElement writes its
    * content to sections, to the tag map or to a block entry.
    */
   String currentText = "";
   String fallback = "";
   String indentText = "";
   String tail = "";
   String head = "";
   /**
    * Initialised once per instance from the static unscramble helper. Field initialisers run
    * before the body of either constructor.
    */
   String label = unscramble("");
   String prefixText = "";
   Stack tagStack;
   String separator = "";
   /**
    * Set from an attribute when a block element starts and reset otherwise. It is appended to
    * currentKey for block, title and cell entries.
    */
   String keySuffix = "";
   /**
    * Holds the text that came before a block element while the block collects into currentText.
    * The block's end swaps the two back.
    */
   String pendingBuffer = "";
   int pendingIndex = 0;
   int count = 0;

   /**
    * Builds a handler that fills a ConfigFile. sink stays null, so processNode skips the property
    * path and dispatches by node name into target.
    */
   public StyleHandler(ConfigFile target) {
      this.target = target;
      this.text = new StringBuffer();
      this.nodeStack = new Stack();
      this.tagStack = new Stack();
      this.useNamespace = false;
      this.inHeading = false;
      this.hasWidth = false;
      this.skipping = false;
      this.inList = false;
      this.closed = false;
      this.inParagraph = false;
      this.inTitle = false;
      this.inCell = false;
      this.inRow = false;
      this.inItalic = false;
      this.pendingBreak = false;
      this.inElement = false;
      this.inAnchor = false;
      this.inFont = false;
      this.inUnderline = false;
      this.inStrike = false;
      this.inBlock = false;
      this.inStyle = false;
   }

   /**
    * Builds a handler that only fills a ConfigSetting. The flags keep their default false and
    * target stays null, so processNode stops after the property path.
    */
   public StyleHandler(ConfigSetting sink) {
      this.sink = sink;
      this.text = new StringBuffer();
      this.nodeStack = new Stack();
      this.tagStack = new Stack();
      this.useNamespace = false;
   }

   /**
    * toString builds a new String, so later changes to the buffer do not alter a value already
    * returned.
    */
   public String getText() {
      return this.text.toString();
   }

   /**
    * Affects only named values stored after the call; entries already in target keep their keys.
    */
   public void setUseNamespace(boolean useNamespace) {
      this.useNamespace = useNamespace;
   }

   /**
    * Nodes that hasText rejects return before the push and before processing. endElement applies
    * the same check, which keeps pushes and pops paired. When ConfigFile.disabled is true, the
    * filter and the push are skipped and every node goes to processNode.
    */
   public void startElement(Node node) {
      if (!ConfigFile.disabled) {
         if (!this.hasText(node)) {
            return;
         }

         this.nodeStack.push(node);
      }

      this.processNode(node);
   }

   /**
    * Undoes what processNode did at the matching start. The early checks mirror startElement, and
    * then a chain of node-name tests picks the branch. The first four tests do not return, so
    * after the keyed-element branch runs, the same name is still compared with the names that
    * follow. From the title branch on, a match returns.
    */
   public void endElement(Node node) {
      // Read once into a local, so the whole call takes one consistent path even if the static
      // flag changes during it.
      boolean disabled = ConfigFile.disabled;
      boolean matches = this.hasText(node);
      if (!disabled) {
         if (!matches) {
            return;
         }

         // An end that passes hasText while the stack is empty is ignored rather than popped.
         matches = this.nodeStack.isEmpty();
      }

      if (!disabled) {
         if (matches) {
            return;
         }

         // The popped node is not compared with node. The stack only tracks whether any accepted
         // element is open.
         this.nodeStack.pop();
         matches = node.getNodeName().equals(unscramble(""));
      }

      if (!disabled) {
         if (matches) {
            // Only an element carrying the key attribute flushes its text. Without the attribute,
            // currentKey and currentText carry over into the next section.
            if (node.getAttributes().getNamedItem(unscramble("")) != null) {
               if (this.currentKey.equals(unscramble(""))) {
               }

               // Hashtable.put replaces an earlier entry with the same key, so when two keyed
               // elements share a key, the later text wins.
               this.target.getSections().put(this.currentKey, this.currentText);
               if (!disabled) {
                  if (!this.currentSuffix.equals("")) {
                     this.target.getSections().put(unscramble("") + this.currentSuffix, this.currentText);
                  }

                  // Resetting all per-section keys and buffers here keeps a stale suffix or block
                  // key from leaking into the next keyed element.
                  this.currentKey = "";
                  this.currentText = "";
                  this.currentSuffix = "";
                  this.keySuffix = "";
                  this.pendingBuffer = "";
               }

               // inBlock is cleared only when the attribute is present, while inElement is cleared
               // below for every end of this element.
               this.inBlock = false;
            }

            this.inElement = false;
         }

         matches = node.getNodeName().equals(unscramble(""));
      }

      if (!disabled) {
         if (matches) {
            // End of the anchor element: its text goes to one fixed sections key, and inElement
            // and inAnchor drop, so later fragments are ignored until another element opens.
            this.target.getSections().put(unscramble(""), this.currentText);
            this.currentText = "";
            this.inElement = false;
            this.inAnchor = false;
         }

         matches = node.getNodeName().equals(unscramble(""));
      }

      if (!disabled) {
         // End of the element that set inFont. The text gathered since its start is stored in the
         // tag map under the key built from styleName and styleValue, and currentText is reset.
         if (matches) {
            matches = this.inFont;
            if (!disabled) {
               if (matches) {
                  String key = this.styleName + this.styleValue + "";
                  this.target.getTagMap().put(key, this.currentText);
                  this.currentText = "";
               }

               matches = node.getNodeName().equals(unscramble(""));
            }
         } else {
            matches = node.getNodeName().equals(unscramble(""));
         }
      }

      if (!disabled) {
         // For this name, inFont is cleared and the collected text discarded, but only while
         // inFont is set; otherwise nothing changes.
         if (matches) {
            matches = this.inFont;
            if (!disabled) {
               if (matches) {
                  this.currentText = "";
                  this.inFont = false;
               }

               matches = node.getNodeName().equals(unscramble(""));
            }
         } else {
            matches = node.getNodeName().equals(unscramble(""));
         }
      }

      if (!disabled) {
         if (matches) {
            // End of a title element. Its text is appended to any existing entry under currentKey,
            // keySuffix and a fixed suffix, or stored new, so several titles in one section
            // concatenate. For example, an entry "ab" and title text "cd" give "abcd".
            this.inTitle = false;
            Object existing = this.target.getSections().get(this.currentKey + this.keySuffix + unscramble(""));
            appendTitle: {
               if (!disabled) {
                  if (existing != null) {
                     String combined = (String)this.target.getSections().get(this.currentKey + this.keySuffix + unscramble("")) + this.currentText;
                     this.target.getSections().put(this.currentKey + this.keySuffix + unscramble(""), combined);
                     if (!disabled) {
                        break appendTitle;
                     }
                  }

                  this.target.getSections().put(this.currentKey + this.keySuffix + unscramble(""), this.currentText);
               }
            }

            this.pendingText = "";
            // Restores the body text saved at the title's start, so text around the title
            // continues to accumulate as if the title were absent.
            this.currentText = this.savedBody;
            this.savedBody = "";
            if (!disabled) {
               return;
            }
         }

         matches = node.getNodeName().equals(unscramble(""));
      }

      if (!disabled) {
         if (matches) {
            // End of a cell. bufferedText is appended to the entry under currentKey, keySuffix and
            // a fixed suffix, or stored when no entry exists. Nothing is written while
            // bufferedText still has its initial value.
            this.inCell = false;
            if (!disabled) {
               appendCell: {
                  if (!this.bufferedText.equals("")) {
                     Object existing = this.target.getSections().get(this.currentKey + this.keySuffix + unscramble(""));
                     if (!disabled) {
                        if (existing != null) {
                           String combined = (String)this.target.getSections().get(this.currentKey + this.keySuffix + unscramble("")) + this.bufferedText;
                           this.target.getSections().put(this.currentKey + this.keySuffix + unscramble(""), combined);
                           if (!disabled) {
                              break appendCell;
                           }
                        }

                        this.target.getSections().put(this.currentKey + this.keySuffix + unscramble(""), this.bufferedText);
                     }
                  }
               }
            }

            // Reset after every cell end, whether or not anything was written, so the next cell
            // starts fresh.
            this.bufferedText = "";
            if (!disabled) {
               return;
            }
         }

         matches = node.getNodeName().equals(unscramble(""));
      }

      if (!disabled) {
         if (matches) {
            // This branch and the five that follow each clear the one flag their start set, and
            // flush nothing.
            this.inItalic = false;
            if (!disabled) {
               return;
            }
         }

         matches = node.getNodeName().equals(unscramble(""));
      }

      if (!disabled) {
         if (matches) {
            this.inRow = false;
            if (!disabled) {
               return;
            }
         }

         matches = node.getNodeName().equals(unscramble(""));
      }

      if (!disabled) {
         if (matches) {
            this.inStrike = false;
            if (!disabled) {
               return;
            }
         }

         matches = node.getNodeName().equals(unscramble(""));
      }

      if (!disabled) {
         if (matches) {
            this.inHeading = false;
            if (!disabled) {
               return;
            }
         }

         matches = node.getNodeName().equals(unscramble(""));
      }

      if (!disabled) {
         if (matches) {
            this.inParagraph = false;
            if (!disabled) {
               return;
            }
         }

         matches = node.getNodeName().equals(unscramble(""));
      }

      if (!disabled) {
         if (matches) {
            this.inUnderline = false;
            if (!disabled) {
               return;
            }
         }

         matches = node.getNodeName().equals(unscramble(""));
      }

      if (!disabled) {
         if (matches) {
            // End of a block. The block's own text, held in currentText, is stored under
            // currentKey plus keySuffix, and the text saved in pendingBuffer goes back into
            // currentText. For example, "intro" before the block and "body" inside leave
            // sections[key] = "body" and currentText = "intro".
            String previous = this.pendingBuffer;
            this.pendingBuffer = this.currentText;
            this.currentText = previous;
            this.target.getSections().put(this.currentKey + this.keySuffix, this.pendingBuffer);
            this.pendingBuffer = "";
            this.keySuffix = "";
            this.inBlock = false;
            if (!disabled) {
               return;
            }
         }

         matches = node.getNodeName().equals(unscramble(""));
      }

      if (!disabled) {
         // Same swap and store for a second block element name. The second assignment of previous
         // leaves currentText just as the branch above does.
         if (matches) {
            String previous = this.pendingBuffer;
            this.pendingBuffer = this.currentText;
            this.currentText = previous;
            this.target.getSections().put(this.currentKey + this.keySuffix, this.pendingBuffer);
            this.pendingBuffer = "";
            this.keySuffix = "";
            this.inBlock = false;
            this.currentText = previous;
            if (!disabled) {
               return;
            }
         }

         matches = node.getNodeName().equals(unscramble(""));
      }

      // Clears inStyle at the end of the element whose start set it.
      if (matches) {
         this.inStyle = false;
      }

   }

   /**
    * Dispatches one accepted node. With a sink, only the property path runs. With a target, the
    * node name is compared with a fixed sequence of names, and the first branch whose name and
    * context flags hold does its work and returns. When a branch's flags fail, matches moves to
    * the next name test, so dispatch falls through, and a node matching no name does nothing.
    */
   public void processNode(Node node) {
      boolean disabled = ConfigFile.disabled;
      node.getNodeName();
      StyleHandler handler = this;
      if (!disabled) {
         // Property path: the node must have the expected name and carry the key attribute. Its
         // value attribute is then read and the pair is stored.
         if (handler.sink != null) {
            Node keyNode = node;
            if (!disabled) {
               if (!keyNode.getNodeName().equals(unscramble(""))) {
                  return;
               }

               keyNode = node.getAttributes().getNamedItem(unscramble(""));
            }

            if (!disabled) {
               if (keyNode == null) {
                  return;
               }

               // The key attribute is looked up again after the presence test. The value attribute
               // is read without a test, so nodes reaching here must carry it; getNamedItem
               // returns null for a missing attribute, and the chained getNodeValue would throw.
               keyNode = node.getAttributes().getNamedItem(unscramble(""));
            }

            String key = keyNode.getNodeValue();
            String value = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            // A null value is skipped, because Hashtable rejects null values with
            // NullPointerException.
            if (!disabled && value != null) {
               this.sink.getProperties().put(key, value);
            }

            if (!disabled) {
               return;
            }
         }

         handler = this;
      }

      if (handler.target != null) {
         // Named-value element. It requires the name attribute and also reads the value and type
         // attributes, which must be present. The value goes into namedValues, and the ending of
         // type selects extra effects: setting target.title, adding a ConfigSetting to items, or
         // adding one to lines. The three ending tests are independent, so one type can trigger
         // more than one of them.
         boolean matches = node.getNodeName().equals(unscramble(""));
         if (!disabled) {
            if (matches) {
               Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
               if (!disabled) {
                  if (namedItem == null) {
                     return;
                  }

                  namedItem = node.getAttributes().getNamedItem(unscramble(""));
               }

               String name = namedItem.getNodeValue();
               String value = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
               String type = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
               String checked = value;
               if (!disabled) {
                  if (checked != null && !disabled) {
                     // With useNamespace set, only the prefixed key is stored. For a name "x" the
                     // entry key is the prefix followed by "x", and the bare name gets no entry.
                     if (this.useNamespace) {
                        this.target.getNamedValues().put(unscramble("") + name, value);
                        if (disabled) {
                           this.target.getNamedValues().put(name, value);
                        }
                     } else {
                        this.target.getNamedValues().put(name, value);
                     }
                  }

                  checked = type;
               }

               if (!disabled) {
                  if (checked != null) {
                     checked = type;
                     if (!disabled) {
                        // A type with the first ending makes the element's name the document
                        // title. A later element of that kind overwrites it.
                        if (checked.endsWith(unscramble(""))) {
                           ConfigFile file = this.target;
                           if (!disabled) {
                              if (file != null) {
                                 file = this.target;
                                 file.title = name;
                              }
                           } else {
                              file.title = name;
                           }
                        }

                        checked = type;
                     }
                  } else {
                     checked = type;
                  }
               }

               if (!disabled) {
                  if (checked != null) {
                     checked = type;
                     if (!disabled) {
                        if (checked.endsWith(unscramble("")) && this.target != null) {
                           // Each matching element adds a new ConfigSetting, so one name appears
                           // in items once per element, in document order.
                           ConfigSetting setting = new ConfigSetting();
                           setting.name = name;
                           setting.value = value;
                           this.target.items.addElement(setting);
                        }

                        checked = type;
                     }
                  } else {
                     checked = type;
                  }
               }

               addLine: {
                  if (!disabled) {
                     // A null type skips the lines test, just as it skipped the two tests above.
                     if (checked == null) {
                        break addLine;
                     }

                     checked = type;
                  }

                  if (checked.endsWith(unscramble("")) && this.target != null) {
                     ConfigSetting setting = new ConfigSetting();
                     setting.name = name;
                     setting.value = value;
                     this.target.lines.addElement(setting);
                  }
               }

               if (!disabled) {
                  return;
               }
            }

            matches = node.getNodeName().equals(unscramble(""));
         }

         if (!disabled) {
            if (matches) {
               // Start of a keyed element. It enters element context and resets currentText even
               // when the key attribute is missing. In that case currentKey keeps its previous
               // value.
               this.inElement = true;
               this.currentText = "";
               if (!disabled) {
                  if (node.getAttributes().getNamedItem(unscramble("")) == null) {
                     return;
                  }

                  this.currentKey = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
               }

               if (!disabled) {
                  return;
               }
            }

            matches = node.getNodeName().equals(unscramble(""));
         }

         if (!disabled) {
            if (matches) {
               // Anchor start. It opens element context without resetting currentText or
               // currentKey, so text collected before it is included in what the anchor's end
               // stores.
               this.inAnchor = true;
               this.inElement = true;
               if (!disabled) {
                  return;
               }
            }

            matches = node.getNodeName().equals(unscramble(""));
         }

         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     if (node.getAttributes().getNamedItem(unscramble("")) == null) {
                        return;
                     }

                     // Inside element context, records the suffix under which endElement stores a
                     // second copy of the section text. A missing attribute keeps the earlier
                     // suffix.
                     this.currentSuffix = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               // Start of a style element. It opens inFont and resets currentText, so the tag map
               // entry holds only this element's text.
               this.inFont = true;
               this.currentText = "";
               if (!disabled) {
                  if (node.getAttributes().getNamedItem(unscramble("")) == null) {
                     return;
                  }

                  this.styleName = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
               }

               if (!disabled) {
                  return;
               }
            }

            matches = node.getNodeName().equals(unscramble(""));
         }

         if (!disabled) {
            if (matches) {
               matches = this.inFont;
               if (!disabled) {
                  if (matches) {
                     if (node.getAttributes().getNamedItem(unscramble("")) == null) {
                        return;
                     }

                     // Inside inFont, this gives the value half of the tag map key. A missing
                     // attribute keeps the earlier value.
                     this.styleValue = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Font element inside inFont. The font attribute is mapped, ignoring case, through a
         // fixed alias list, and a prefix plus the resolved name is appended to currentText. A
         // match among the first five aliases replaces the name and skips the sibling scan. A name
         // that matches no alias is appended unchanged.
         if (!disabled) {
            if (matches) {
               matches = this.inFont;
               if (!disabled) {
                  if (matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     if (!disabled) {
                        if (namedItem == null) {
                           return;
                        }

                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     }

                     String fontName = namedItem.getNodeValue();
                     boolean known = fontName.equalsIgnoreCase(unscramble(""));
                     appendFont: {
                        resolved: {
                           if (!disabled) {
                              if (known) {
                                 fontName = unscramble("");
                                 if (!disabled) {
                                    break resolved;
                                 }
                              }

                              known = fontName.equalsIgnoreCase(unscramble(""));
                           }

                           if (!disabled) {
                              if (known) {
                                 fontName = unscramble("");
                                 if (!disabled) {
                                    break resolved;
                                 }
                              }

                              known = fontName.equalsIgnoreCase(unscramble(""));
                           }

                           if (!disabled) {
                              if (known) {
                                 fontName = unscramble("");
                                 if (!disabled) {
                                    break resolved;
                                 }
                              }

                              known = fontName.equalsIgnoreCase(unscramble(""));
                           }

                           if (!disabled) {
                              if (known) {
                                 fontName = unscramble("");
                                 if (!disabled) {
                                    break resolved;
                                 }
                              }

                              known = fontName.equalsIgnoreCase(unscramble(""));
                           }

                           String mapped;
                           lastAlias: {
                              if (!disabled) {
                                 if (known) {
                                    fontName = unscramble("");
                                    if (!disabled) {
                                       break resolved;
                                    }
                                 }

                                 mapped = fontName;
                                 if (disabled) {
                                    break lastAlias;
                                 }

                                 known = mapped.equalsIgnoreCase(unscramble(""));
                              }

                              // Only a match on the sixth alias reaches the sibling scan. Any
                              // other name leaves the resolved block with fontName as it stands.
                              if (!known) {
                                 break resolved;
                              }

                              mapped = unscramble("");
                           }

                           fontName = mapped;
                           // Scans every child of the parent, this node included. Each sibling
                           // that passes either test overwrites fontName, so the last matching
                           // sibling in document order decides.
                           NodeList siblings = node.getParentNode().getChildNodes();
                           int index = 0;
                           while (index < siblings.getLength()) {
                              Node sibling = siblings.item(index);
                              if (disabled) {
                                 break appendFont;
                              }

                              // First test: a sibling with the first name whose attribute equals
                              // the compared literal sets a fixed name and moves to the next
                              // sibling. Any other sibling falls through to the second name test.
                              boolean siblingMatches = sibling.getNodeName().equals(unscramble(""));
                              nextSibling: {
                                 Node siblingAttribute;
                                 readValue: {
                                    checkName: {
                                       if (!disabled) {
                                          if (siblingMatches) {
                                             siblingAttribute = sibling.getAttributes().getNamedItem(unscramble(""));
                                             if (!disabled) {
                                                if (siblingAttribute != null) {
                                                   siblingMatches = sibling.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals("");
                                                   if (disabled) {
                                                      break checkName;
                                                   }

                                                   if (siblingMatches) {
                                                      fontName = unscramble("");
                                                      if (!disabled) {
                                                         break nextSibling;
                                                      }
                                                   }
                                                }

                                                siblingAttribute = sibling;
                                             }
                                          } else {
                                             siblingAttribute = sibling;
                                          }

                                          if (disabled) {
                                             break readValue;
                                          }

                                          siblingMatches = siblingAttribute.getNodeName().equals(unscramble(""));
                                       }
                                    }

                                    // Second test: a sibling with the second name and the
                                    // attribute present replaces fontName only when its value
                                    // equals the compared literal. A missing attribute skips the
                                    // sibling.
                                    if (!siblingMatches) {
                                       break nextSibling;
                                    }

                                    siblingAttribute = sibling.getAttributes().getNamedItem(unscramble(""));
                                 }

                                 if (!disabled) {
                                    if (siblingAttribute == null) {
                                       break nextSibling;
                                    }

                                    siblingAttribute = sibling.getAttributes().getNamedItem(unscramble(""));
                                 }

                                 String siblingValue = siblingAttribute.getNodeValue();
                                 if (!disabled) {
                                    if (siblingValue.equals("")) {
                                       siblingValue = unscramble("");
                                       fontName = siblingValue;
                                    }
                                 } else {
                                    fontName = siblingValue;
                                 }
                              }

                              index++;
                              if (disabled) {
                                 break;
                              }
                           }
                        }

                        // Appended once per font element, after the alias mapping and the sibling
                        // scan are done.
                        this.currentText = this.currentText + unscramble("") + fontName + "";
                     }

                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               matches = this.inFont;
               if (!disabled) {
                  if (matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     if (!disabled) {
                        if (namedItem == null) {
                           return;
                        }

                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     }

                     namedItem.getNodeValue();
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               // Copies this element's value attribute into target's attribute map, keyed by the
               // key attribute of the parent node. A parent without that attribute adds nothing.
               // The node must have a parent that has attributes.
               Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
               if (!disabled) {
                  if (namedItem == null) {
                     return;
                  }

                  namedItem = node.getAttributes().getNamedItem(unscramble(""));
               }

               String nodeValue = namedItem.getNodeValue();
               Node parentNode = node.getParentNode();
               Node parentAttribute = parentNode.getAttributes().getNamedItem(unscramble(""));
               if (!disabled && parentAttribute != null) {
                  this.target.getAttributeMap().put(parentNode.getAttributes().getNamedItem(unscramble("")).getNodeValue(), nodeValue);
               }

               if (!disabled) {
                  return;
               }
            }

            matches = node.getNodeName().equals(unscramble(""));
         }

         // Inside element context, appends a fixed fragment unless an attribute test rejects it. A
         // missing first attribute appends at once. Otherwise the fragment is suppressed if the
         // first attribute's value equals the literal, or if a present second attribute's value
         // equals another literal (ignoring case).
         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     skipCheck: {
                        if (!disabled) {
                           if (namedItem == null) {
                              break skipCheck;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        if (!disabled) {
                           if (namedItem.getNodeValue().equalsIgnoreCase("")) {
                              return;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        if (!disabled) {
                           if (namedItem == null) {
                              break skipCheck;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        if (namedItem.getNodeValue().equalsIgnoreCase(unscramble(""))) {
                           return;
                        }
                     }

                     this.currentText = this.currentText + unscramble("");
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Same two-attribute test as the branch above, for another element name, with its own
         // fragment.
         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     skipCheck: {
                        if (!disabled) {
                           if (namedItem == null) {
                              break skipCheck;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        if (!disabled) {
                           if (namedItem.getNodeValue().equalsIgnoreCase("")) {
                              return;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        if (!disabled) {
                           if (namedItem == null) {
                              break skipCheck;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        if (namedItem.getNodeValue().equalsIgnoreCase(unscramble(""))) {
                           return;
                        }
                     }

                     this.currentText = this.currentText + unscramble("");
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Same tests with inList added: while inList is true, every path that would append
         // returns instead.
         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     boolean skip;
                     skipCheck: {
                        if (!disabled) {
                           if (namedItem == null) {
                              skip = this.inList;
                              break skipCheck;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        if (!disabled) {
                           if (namedItem.getNodeValue().equalsIgnoreCase("")) {
                              return;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        if (!disabled) {
                           if (namedItem == null) {
                              skip = this.inList;
                              break skipCheck;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        skip = namedItem.getNodeValue().equalsIgnoreCase(unscramble(""));
                        if (!disabled) {
                           if (skip) {
                              return;
                           }

                           skip = this.inList;
                        }
                     }

                     if (skip) {
                        return;
                     }

                     this.currentText = this.currentText + unscramble("");
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Same inList-aware test for one more element name.
         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     boolean skip;
                     skipCheck: {
                        if (!disabled) {
                           if (namedItem == null) {
                              skip = this.inList;
                              break skipCheck;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        if (!disabled) {
                           if (namedItem.getNodeValue().equalsIgnoreCase("")) {
                              return;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        if (!disabled) {
                           if (namedItem == null) {
                              skip = this.inList;
                              break skipCheck;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        skip = namedItem.getNodeValue().equalsIgnoreCase(unscramble(""));
                        if (!disabled) {
                           if (skip) {
                              return;
                           }

                           skip = this.inList;
                        }
                     }

                     if (skip) {
                        return;
                     }

                     this.currentText = this.currentText + unscramble("");
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Inside element context, the first attribute is required and its value picks one of two
         // prefixes. The second attribute's value follows either prefix and is read without a
         // presence test, so it must exist.
         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     if (!disabled) {
                        if (namedItem == null) {
                           return;
                        }

                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     }

                     if (namedItem.getNodeValue().equalsIgnoreCase(unscramble(""))) {
                        this.currentText = this.currentText + unscramble("") + node.getAttributes().getNamedItem(unscramble("")).getNodeValue() + "";
                        if (!disabled) {
                           return;
                        }
                     }

                     this.currentText = this.currentText + unscramble("") + node.getAttributes().getNamedItem(unscramble("")).getNodeValue() + "";
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               // Opens heading context. A child element then decides hasWidth.
               this.inHeading = true;
               if (!disabled) {
                  return;
               }
            }

            matches = node.getNodeName().equals(unscramble(""));
         }

         // Inside element context and outside a list. A required attribute equal to the first
         // literal appends one fragment. Otherwise, a second attribute equal to another literal
         // appends a different fragment, and any other value appends nothing.
         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     if (this.inList) {
                        return;
                     }

                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     if (!disabled) {
                        if (namedItem == null) {
                           return;
                        }

                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     }

                     boolean found = namedItem.getNodeValue().equals(unscramble(""));
                     if (!disabled) {
                        if (found) {
                           this.currentText = this.currentText + unscramble("");
                           if (!disabled) {
                              return;
                           }
                        }

                        found = node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble(""));
                     }

                     if (!found) {
                        return;
                     }

                     this.currentText = this.currentText + unscramble("");
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Inside element context, appends a prefix plus the attribute value. A missing attribute
         // adds nothing.
         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     if (node.getAttributes().getNamedItem(unscramble("")) == null) {
                        return;
                     }

                     this.currentText = this.currentText + unscramble("") + node.getAttributes().getNamedItem(unscramble("")).getNodeValue() + "";
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     // Appends a fixed fragment for each such element inside element context; no
                     // attributes are read.
                     this.currentText = this.currentText + unscramble("");
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Inside element context, appends a prefix plus the attribute value when the attribute is
         // present. If the node's name also passes the second name test while an anchor is open,
         // another attribute replaces target.separator.
         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     if (!disabled) {
                        if (namedItem != null) {
                           this.currentText = this.currentText + unscramble("") + node.getAttributes().getNamedItem(unscramble("")).getNodeValue() + "";
                        }

                        namedItem = node;
                     }

                     boolean found = namedItem.getNodeName().equals(unscramble(""));
                     if (!disabled) {
                        if (!found) {
                           return;
                        }

                        found = this.inAnchor;
                     }

                     // Without an open anchor, or without the attribute, target.separator keeps
                     // its earlier value.
                     if (!found || node.getAttributes().getNamedItem(unscramble("")) == null) {
                        return;
                     }

                     this.target.separator = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Inside a heading, hasWidth becomes false only when one of three attribute comparisons
         // holds. It becomes true when the first attribute is missing or none of the comparisons
         // holds. The heading's end does not clear the flag, so it lasts until the next such
         // element.
         if (!disabled) {
            if (matches) {
               matches = this.inHeading;
               if (!disabled) {
                  if (matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     widthSet: {
                        if (!disabled) {
                           if (namedItem == null) {
                              break widthSet;
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        boolean cleared = namedItem.getNodeValue().equals(unscramble(""));
                        clearWidth: {
                           if (!disabled) {
                              if (cleared) {
                                 break clearWidth;
                              }

                              cleared = node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals("");
                           }

                           if (!disabled) {
                              if (cleared) {
                                 break clearWidth;
                              }

                              cleared = node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble(""));
                           }

                           if (!cleared) {
                              break widthSet;
                           }
                        }

                        this.hasWidth = false;
                        if (!disabled) {
                           return;
                        }
                     }

                     this.hasWidth = true;
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Inside element context with hasWidth set, the attribute is parsed as a float and half
         // of it is appended between fixed text. For example, "24" gives 12.0. A value that does
         // not parse appends nothing, because the Throwable catch swallows NumberFormatException.
         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     matches = this.hasWidth;
                     if (!disabled) {
                        if (matches) {
                           Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           parseHalf: {
                              if (!disabled) {
                                 if (namedItem == null) {
                                    return;
                                 }

                                 try {
                                    namedItem = node.getAttributes().getNamedItem(unscramble(""));
                                 } catch (Throwable ignored) {
                                    break parseHalf;
                                 }
                              }

                              try {
                                 // Float.parseFloat trims surrounding whitespace and accepts
                                 // exponent forms such as "1e1", which gives 5.0 after halving.
                                 float size = Float.parseFloat(namedItem.getNodeValue());
                                 this.currentText = this.currentText + unscramble("") + size / 2.0F + unscramble("");
                                 return;
                              } catch (Throwable ignored) {
                              }
                           }

                           if (!disabled) {
                              return;
                           }
                        }

                        matches = node.getNodeName().equals(unscramble(""));
                     }
                  } else {
                     matches = node.getNodeName().equals(unscramble(""));
                  }
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Same halving without the hasWidth test. For example, "9" appends 4.5, since float
         // division keeps the fraction.
         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     parseHalf: {
                        if (!disabled) {
                           if (namedItem == null) {
                              return;
                           }

                           try {
                              namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           } catch (Throwable ignored) {
                              break parseHalf;
                           }
                        }

                        try {
                           float size = Float.parseFloat(namedItem.getNodeValue());
                           this.currentText = this.currentText + unscramble("") + size / 2.0F + unscramble("");
                           return;
                        } catch (Throwable ignored) {
                        }
                     }

                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Inside element context, tries up to four attribute comparisons in order. The first that
         // holds appends its fixed fragment and returns, and if none holds nothing is appended. A
         // missing attribute moves on to the next test, except at the last test, where it ends the
         // call.
         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     if (!disabled) {
                        if (namedItem != null) {
                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           if (!disabled) {
                              if (namedItem.getNodeValue().equals(unscramble(""))) {
                                 this.currentText = this.currentText + unscramble("");
                                 if (!disabled) {
                                    return;
                                 }
                              }

                              namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           }
                        } else {
                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }
                     }

                     if (!disabled) {
                        if (namedItem != null) {
                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           if (!disabled) {
                              if (namedItem.getNodeValue().equals(unscramble(""))) {
                                 this.currentText = this.currentText + unscramble("");
                                 if (!disabled) {
                                    return;
                                 }
                              }

                              namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           }
                        } else {
                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }
                     }

                     if (!disabled) {
                        if (namedItem != null) {
                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           if (!disabled) {
                              if (namedItem.getNodeValue().equals(unscramble(""))) {
                                 this.currentText = this.currentText + unscramble("");
                                 if (!disabled) {
                                    return;
                                 }
                              }

                              namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           }
                        } else {
                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }
                     }

                     if (!disabled) {
                        if (namedItem == null) {
                           return;
                        }

                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     }

                     if (!namedItem.getNodeValue().equals(unscramble(""))) {
                        return;
                     }

                     this.currentText = this.currentText + unscramble("");
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Inside element context, up to three attributes are parsed as floats, divided by 20 and
         // appended, each with its own surrounding text. The first two do not return, so one
         // element can add all three. For example, "240" gives 12.0. A value that does not parse
         // skips only its own fragment, and a missing third attribute ends the call.
         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     if (!disabled) {
                        if (namedItem != null) {
                           try {
                              float size = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
                              this.currentText = this.currentText + unscramble("") + size / 20.0F + unscramble("");
                           } catch (Throwable ignored) {
                           }
                        }

                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     }

                     if (!disabled) {
                        if (namedItem != null) {
                           try {
                              float size = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
                              this.currentText = this.currentText + unscramble("") + size / 20.0F + unscramble("");
                           } catch (Throwable ignored) {
                           }
                        }

                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     }

                     parseLast: {
                        if (!disabled) {
                           if (namedItem == null) {
                              return;
                           }

                           try {
                              namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           } catch (Throwable ignored) {
                              break parseLast;
                           }
                        }

                        try {
                           float size = Float.parseFloat(namedItem.getNodeValue());
                           this.currentText = this.currentText + unscramble("") + size / 20.0F + unscramble("");
                           return;
                        } catch (Throwable ignored) {
                        }
                     }

                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Same three conversions for this element name, but they run only while inFont is false.
         if (!disabled) {
            if (matches) {
               matches = this.inFont;
               if (!disabled) {
                  if (!matches) {
                     Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     if (!disabled) {
                        if (namedItem != null) {
                           try {
                              float size = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
                              this.currentText = this.currentText + unscramble("") + size / 20.0F + unscramble("");
                           } catch (Throwable ignored) {
                           }
                        }

                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     }

                     if (!disabled) {
                        if (namedItem != null) {
                           try {
                              float size = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
                              this.currentText = this.currentText + unscramble("") + size / 20.0F + unscramble("");
                           } catch (Throwable ignored) {
                           }
                        }

                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                     }

                     parseLast: {
                        if (!disabled) {
                           if (namedItem == null) {
                              return;
                           }

                           try {
                              namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           } catch (Throwable ignored) {
                              break parseLast;
                           }
                        }

                        try {
                           float size = Float.parseFloat(namedItem.getNodeValue());
                           this.currentText = this.currentText + unscramble("") + size / 20.0F + unscramble("");
                           return;
                        } catch (Throwable ignored) {
                        }
                     }

                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               // Cell start: opens cell context and resets bufferedText, so each cell flushes only
               // its own text.
               this.inCell = true;
               this.bufferedText = "";
               if (!disabled) {
                  return;
               }
            }

            matches = node.getNodeName().equals(unscramble(""));
         }

         if (!disabled) {
            if (matches) {
               // Title start: parks currentText in savedBody and resets currentText, so the
               // title's end can store the title text alone and then restore the body.
               this.inTitle = true;
               this.savedBody = this.currentText;
               this.pendingText = "";
               this.currentText = this.pendingText;
               if (!disabled) {
                  return;
               }
            }

            matches = node.getNodeName().equals(unscramble(""));
         }

         if (!disabled) {
            if (matches) {
               matches = this.inTitle;
               if (!disabled) {
                  if (matches) {
                     matches = this.inElement;
                     if (!disabled) {
                        if (matches) {
                           // This flag and the four set below each require element context, and
                           // some also require an enclosing title, paragraph or cell. Their ends
                           // clear them.
                           this.inItalic = true;
                           if (!disabled) {
                              return;
                           }
                        }

                        matches = node.getNodeName().equals(unscramble(""));
                     }
                  } else {
                     matches = node.getNodeName().equals(unscramble(""));
                  }
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     this.inParagraph = true;
                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               matches = this.inParagraph;
               if (!disabled) {
                  if (matches) {
                     matches = this.inElement;
                     if (!disabled) {
                        if (matches) {
                           this.inUnderline = true;
                           if (!disabled) {
                              return;
                           }
                        }

                        matches = node.getNodeName().equals(unscramble(""));
                     }
                  } else {
                     matches = node.getNodeName().equals(unscramble(""));
                  }
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               matches = this.inCell;
               if (!disabled) {
                  if (matches) {
                     matches = this.inElement;
                     if (!disabled) {
                        if (matches) {
                           this.inRow = true;
                           if (!disabled) {
                              return;
                           }
                        }

                        matches = node.getNodeName().equals(unscramble(""));
                     }
                  } else {
                     matches = node.getNodeName().equals(unscramble(""));
                  }
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               matches = this.inTitle;
               if (!disabled) {
                  if (matches) {
                     matches = this.inElement;
                     if (!disabled) {
                        if (matches) {
                           this.inStrike = true;
                           if (!disabled) {
                              return;
                           }
                        }

                        matches = node.getNodeName().equals(unscramble(""));
                     }
                  } else {
                     matches = node.getNodeName().equals(unscramble(""));
                  }
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               matches = this.inElement;
               if (!disabled) {
                  if (matches) {
                     // Block start. keySuffix comes from the attribute or is reset, and the text
                     // so far moves to pendingBuffer, so the block collects its own text in
                     // currentText.
                     this.inBlock = true;
                     this.keySuffix = "";
                     this.pendingBuffer = "";
                     if (!disabled) {
                        if (node.getAttributes().getNamedItem(unscramble("")) != null) {
                           this.keySuffix = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
                        }

                        this.pendingBuffer = this.currentText;
                        this.currentText = "";
                     }

                     if (!disabled) {
                        return;
                     }
                  }

                  matches = node.getNodeName().equals(unscramble(""));
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Colour element inside a title or paragraph, with element context. It reads the opacity,
         // main colour and fallback attributes and appends one colour fragment.
         colorCheck: {
            if (!disabled) {
               if (matches) {
                  matches = this.inTitle;
                  if (!disabled) {
                     if (!matches) {
                        matches = this.inParagraph;
                        if (disabled) {
                           break colorCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break colorCheck;
                        }
                     }

                     matches = this.inElement;
                  }

                  if (!disabled) {
                     if (matches) {
                        String opacity = "";
                        String colorValue = "";
                        String fallbackColor = "";
                        Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        if (!disabled) {
                           if (namedItem != null) {
                              namedItem = node.getAttributes().getNamedItem(unscramble(""));
                              if (!disabled) {
                                 // An opacity value that starts with the expected text is parsed
                                 // from its fourth character on as a percentage. For example, a
                                 // tail of "50" gives 0.5. A tail that does not parse leaves
                                 // opacity at its initial value.
                                 if (namedItem.getNodeValue().startsWith(unscramble(""))) {
                                    try {
                                       float percent = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue().substring(3));
                                       opacity = percent / 100.0F + "";
                                    } catch (Throwable ignored) {
                                    }
                                 }

                                 namedItem = node.getAttributes().getNamedItem(unscramble(""));
                              }
                           } else {
                              namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           }
                        }

                        if (!disabled) {
                           if (namedItem != null) {
                              colorValue = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
                           }

                           namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        }

                        if (!disabled) {
                           if (namedItem != null) {
                              namedItem = node.getAttributes().getNamedItem(unscramble(""));
                              fallbackColor = namedItem.getNodeValue();
                           }
                        } else {
                           fallbackColor = namedItem.getNodeValue();
                        }

                        // When the main colour equals either of two literals, the fallback is
                        // decoded instead. With opacity set and a colour decoded, the fragment
                        // lists red, green and blue, then the opacity. Otherwise the raw colour
                        // string is used, or the fallback when the colour equals one of the
                        // literals. Nothing is appended when the fallback equals the first
                        // literal.
                        Color color = this.parseColor(colorValue);
                        boolean found = colorValue.equals(unscramble(""));
                        pickColor: {
                           if (!disabled) {
                              if (found) {
                                 color = this.parseColor(fallbackColor);
                                 found = opacity.equals("");
                                 break pickColor;
                              }

                              found = colorValue.equals("");
                           }

                           if (!disabled) {
                              if (found) {
                                 color = this.parseColor(fallbackColor);
                              }

                              found = opacity.equals("");
                           }
                        }

                        appendColor: {
                           if (!disabled) {
                              if (!found && color != null) {
                                 // Color's getters return each component as 0 to 255, so an opaque
                                 // mid-grey gives 128, 128 and 128 followed by the opacity.
                                 this.currentText = this.currentText + unscramble("") + color.getRed() + "" + color.getGreen() + "" + color.getBlue() + "" + opacity + unscramble("");
                                 if (!disabled) {
                                    break appendColor;
                                 }
                              }

                              found = colorValue.equals(unscramble(""));
                           }

                           if (!disabled) {
                              if (!found) {
                                 found = colorValue.equals("");
                                 if (!disabled) {
                                    if (!found) {
                                       this.currentText = this.currentText + unscramble("") + colorValue + "";
                                       if (!disabled) {
                                          break appendColor;
                                       }
                                    }

                                    found = fallbackColor.equals(unscramble(""));
                                 }
                              } else {
                                 found = fallbackColor.equals(unscramble(""));
                              }
                           }

                           if (!found) {
                              this.currentText = this.currentText + unscramble("") + fallbackColor + "";
                           }
                        }

                        if (!disabled) {
                           return;
                        }
                     }

                     matches = node.getNodeName().equals(unscramble(""));
                  }
               } else {
                  matches = node.getNodeName().equals(unscramble(""));
               }
            }
         }

         // Same colour handling inside a cell with element context. The fragment still goes to
         // currentText, not bufferedText.
         if (!disabled) {
            if (matches) {
               matches = this.inCell;
               if (!disabled) {
                  if (matches) {
                     matches = this.inElement;
                     if (!disabled) {
                        if (matches) {
                           String opacity = "";
                           String colorValue = "";
                           String fallbackColor = "";
                           Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           if (!disabled) {
                              if (namedItem != null) {
                                 namedItem = node.getAttributes().getNamedItem(unscramble(""));
                                 if (!disabled) {
                                    if (namedItem.getNodeValue().startsWith(unscramble(""))) {
                                       try {
                                          float percent = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue().substring(3));
                                          opacity = percent / 100.0F + "";
                                       } catch (Throwable ignored) {
                                       }
                                    }

                                    namedItem = node.getAttributes().getNamedItem(unscramble(""));
                                 }
                              } else {
                                 namedItem = node.getAttributes().getNamedItem(unscramble(""));
                              }
                           }

                           if (!disabled) {
                              if (namedItem != null) {
                                 colorValue = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
                              }

                              namedItem = node.getAttributes().getNamedItem(unscramble(""));
                           }

                           if (!disabled) {
                              if (namedItem != null) {
                                 namedItem = node.getAttributes().getNamedItem(unscramble(""));
                                 fallbackColor = namedItem.getNodeValue();
                              }
                           } else {
                              fallbackColor = namedItem.getNodeValue();
                           }

                           Color color = this.parseColor(colorValue);
                           boolean found = colorValue.equals(unscramble(""));
                           pickColor: {
                              if (!disabled) {
                                 if (found) {
                                    color = this.parseColor(fallbackColor);
                                    found = opacity.equals("");
                                    break pickColor;
                                 }

                                 found = colorValue.equals("");
                              }

                              if (!disabled) {
                                 if (found) {
                                    color = this.parseColor(fallbackColor);
                                 }

                                 found = opacity.equals("");
                              }
                           }

                           appendColor: {
                              if (!disabled) {
                                 if (!found && color != null) {
                                    this.currentText = this.currentText + unscramble("") + color.getRed() + "" + color.getGreen() + "" + color.getBlue() + "" + opacity + unscramble("");
                                    if (!disabled) {
                                       break appendColor;
                                    }
                                 }

                                 found = colorValue.equals(unscramble(""));
                              }

                              if (!disabled) {
                                 if (!found) {
                                    found = colorValue.equals("");
                                    if (!disabled) {
                                       if (!found) {
                                          this.currentText = this.currentText + unscramble("") + colorValue + "";
                                          if (!disabled) {
                                             break appendColor;
                                          }
                                       }

                                       found = fallbackColor.equals(unscramble(""));
                                    }
                                 } else {
                                    found = fallbackColor.equals(unscramble(""));
                                 }
                              }

                              if (!found) {
                                 this.currentText = this.currentText + unscramble("") + fallbackColor + "";
                              }
                           }

                           if (!disabled) {
                              return;
                           }
                        }

                        matches = node.getNodeName().equals(unscramble(""));
                     }
                  } else {
                     matches = node.getNodeName().equals(unscramble(""));
                  }
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Inside a title with element context, the spacing attributes are formatted by
         // formatSpacing and appended between fixed text.
         if (!disabled) {
            if (matches) {
               matches = this.inTitle;
               if (!disabled) {
                  if (matches) {
                     matches = this.inElement;
                     if (!disabled) {
                        if (matches) {
                           this.currentText = this.currentText + unscramble("") + this.formatSpacing(node) + "";
                           if (!disabled) {
                              return;
                           }
                        }

                        matches = node.getNodeName().equals(unscramble(""));
                     }
                  } else {
                     matches = node.getNodeName().equals(unscramble(""));
                  }
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Same spacing fragment inside a cell with element context.
         if (!disabled) {
            if (matches) {
               matches = this.inCell;
               if (!disabled) {
                  if (matches) {
                     matches = this.inElement;
                     if (!disabled) {
                        if (matches) {
                           this.currentText = this.currentText + unscramble("") + this.formatSpacing(node) + "";
                           if (!disabled) {
                              return;
                           }
                        }

                        matches = node.getNodeName().equals(unscramble(""));
                     }
                  } else {
                     matches = node.getNodeName().equals(unscramble(""));
                  }
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Size fragment when element context holds together with title-and-italic or
         // paragraph-and-underline. When the condition fails, dispatch moves to the next name. The
         // three blocks that follow apply the same test to other element names.
         sizeCheck: {
            if (!disabled) {
               if (matches) {
                  matches = this.inTitle;
                  elementCheck: {
                     flagCheck: {
                        if (!disabled) {
                           if (matches) {
                              matches = this.inItalic;
                              if (disabled) {
                                 break elementCheck;
                              }

                              if (matches) {
                                 break flagCheck;
                              }
                           }

                           matches = this.inParagraph;
                        }

                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }

                        matches = this.inUnderline;
                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }
                     }

                     matches = this.inElement;
                  }

                  if (!disabled) {
                     if (matches) {
                        this.currentText = this.currentText + unscramble("") + this.formatSize(node) + "";
                        if (!disabled) {
                           return;
                        }
                     }

                     matches = node.getNodeName().equals(unscramble(""));
                  }
               } else {
                  matches = node.getNodeName().equals(unscramble(""));
               }
            }
         }

         sizeCheck: {
            if (!disabled) {
               if (matches) {
                  matches = this.inTitle;
                  elementCheck: {
                     flagCheck: {
                        if (!disabled) {
                           if (matches) {
                              matches = this.inItalic;
                              if (disabled) {
                                 break elementCheck;
                              }

                              if (matches) {
                                 break flagCheck;
                              }
                           }

                           matches = this.inParagraph;
                        }

                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }

                        matches = this.inUnderline;
                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }
                     }

                     matches = this.inElement;
                  }

                  if (!disabled) {
                     if (matches) {
                        this.currentText = this.currentText + unscramble("") + this.formatSize(node) + "";
                        if (!disabled) {
                           return;
                        }
                     }

                     matches = node.getNodeName().equals(unscramble(""));
                  }
               } else {
                  matches = node.getNodeName().equals(unscramble(""));
               }
            }
         }

         sizeCheck: {
            if (!disabled) {
               if (matches) {
                  matches = this.inTitle;
                  elementCheck: {
                     flagCheck: {
                        if (!disabled) {
                           if (matches) {
                              matches = this.inItalic;
                              if (disabled) {
                                 break elementCheck;
                              }

                              if (matches) {
                                 break flagCheck;
                              }
                           }

                           matches = this.inParagraph;
                        }

                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }

                        matches = this.inUnderline;
                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }
                     }

                     matches = this.inElement;
                  }

                  if (!disabled) {
                     if (matches) {
                        this.currentText = this.currentText + unscramble("") + this.formatSize(node) + "";
                        if (!disabled) {
                           return;
                        }
                     }

                     matches = node.getNodeName().equals(unscramble(""));
                  }
               } else {
                  matches = node.getNodeName().equals(unscramble(""));
               }
            }
         }

         sizeCheck: {
            if (!disabled) {
               if (matches) {
                  matches = this.inTitle;
                  elementCheck: {
                     flagCheck: {
                        if (!disabled) {
                           if (matches) {
                              matches = this.inItalic;
                              if (disabled) {
                                 break elementCheck;
                              }

                              if (matches) {
                                 break flagCheck;
                              }
                           }

                           matches = this.inParagraph;
                        }

                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }

                        matches = this.inUnderline;
                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }
                     }

                     matches = this.inElement;
                  }

                  if (!disabled) {
                     if (matches) {
                        this.currentText = this.currentText + unscramble("") + this.formatSize(node) + "";
                        if (!disabled) {
                           return;
                        }
                     }

                     matches = node.getNodeName().equals(unscramble(""));
                  }
               } else {
                  matches = node.getNodeName().equals(unscramble(""));
               }
            }
         }

         // Spacing fragment that requires a title, strike and element context. The three blocks
         // that follow repeat it for other element names.
         if (!disabled) {
            if (matches) {
               matches = this.inTitle;
               if (!disabled) {
                  if (matches) {
                     matches = this.inStrike;
                     if (!disabled) {
                        if (matches) {
                           matches = this.inElement;
                           if (!disabled) {
                              if (matches) {
                                 this.currentText = this.currentText + unscramble("") + this.formatSpacing(node) + "";
                                 if (!disabled) {
                                    return;
                                 }
                              }

                              matches = node.getNodeName().equals(unscramble(""));
                           }
                        } else {
                           matches = node.getNodeName().equals(unscramble(""));
                        }
                     }
                  } else {
                     matches = node.getNodeName().equals(unscramble(""));
                  }
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               matches = this.inTitle;
               if (!disabled) {
                  if (matches) {
                     matches = this.inStrike;
                     if (!disabled) {
                        if (matches) {
                           matches = this.inElement;
                           if (!disabled) {
                              if (matches) {
                                 this.currentText = this.currentText + unscramble("") + this.formatSpacing(node) + "";
                                 if (!disabled) {
                                    return;
                                 }
                              }

                              matches = node.getNodeName().equals(unscramble(""));
                           }
                        } else {
                           matches = node.getNodeName().equals(unscramble(""));
                        }
                     }
                  } else {
                     matches = node.getNodeName().equals(unscramble(""));
                  }
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               matches = this.inTitle;
               if (!disabled) {
                  if (matches) {
                     matches = this.inStrike;
                     if (!disabled) {
                        if (matches) {
                           matches = this.inElement;
                           if (!disabled) {
                              if (matches) {
                                 this.currentText = this.currentText + unscramble("") + this.formatSpacing(node) + "";
                                 if (!disabled) {
                                    return;
                                 }
                              }

                              matches = node.getNodeName().equals(unscramble(""));
                           }
                        } else {
                           matches = node.getNodeName().equals(unscramble(""));
                        }
                     }
                  } else {
                     matches = node.getNodeName().equals(unscramble(""));
                  }
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         if (!disabled) {
            if (matches) {
               matches = this.inTitle;
               if (!disabled) {
                  if (matches) {
                     matches = this.inStrike;
                     if (!disabled) {
                        if (matches) {
                           matches = this.inElement;
                           if (!disabled) {
                              if (matches) {
                                 this.currentText = this.currentText + unscramble("") + this.formatSpacing(node) + "";
                                 if (!disabled) {
                                    return;
                                 }
                              }

                              matches = node.getNodeName().equals(unscramble(""));
                           }
                        } else {
                           matches = node.getNodeName().equals(unscramble(""));
                        }
                     }
                  } else {
                     matches = node.getNodeName().equals(unscramble(""));
                  }
               }
            } else {
               matches = node.getNodeName().equals(unscramble(""));
            }
         }

         // Size fragment when element context holds together with row-within-cell or
         // paragraph-and-underline. The next three blocks repeat it for other names.
         sizeCheck: {
            if (!disabled) {
               if (matches) {
                  matches = this.inRow;
                  elementCheck: {
                     flagCheck: {
                        if (!disabled) {
                           if (matches) {
                              matches = this.inCell;
                              if (disabled) {
                                 break elementCheck;
                              }

                              if (matches) {
                                 break flagCheck;
                              }
                           }

                           matches = this.inParagraph;
                        }

                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }

                        matches = this.inUnderline;
                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }
                     }

                     matches = this.inElement;
                  }

                  if (!disabled) {
                     if (matches) {
                        this.currentText = this.currentText + unscramble("") + this.formatSize(node) + "";
                        if (!disabled) {
                           return;
                        }
                     }

                     matches = node.getNodeName().equals(unscramble(""));
                  }
               } else {
                  matches = node.getNodeName().equals(unscramble(""));
               }
            }
         }

         sizeCheck: {
            if (!disabled) {
               if (matches) {
                  matches = this.inRow;
                  elementCheck: {
                     flagCheck: {
                        if (!disabled) {
                           if (matches) {
                              matches = this.inCell;
                              if (disabled) {
                                 break elementCheck;
                              }

                              if (matches) {
                                 break flagCheck;
                              }
                           }

                           matches = this.inParagraph;
                        }

                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }

                        matches = this.inUnderline;
                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }
                     }

                     matches = this.inElement;
                  }

                  if (!disabled) {
                     if (matches) {
                        this.currentText = this.currentText + unscramble("") + this.formatSize(node) + "";
                        if (!disabled) {
                           return;
                        }
                     }

                     matches = node.getNodeName().equals(unscramble(""));
                  }
               } else {
                  matches = node.getNodeName().equals(unscramble(""));
               }
            }
         }

         sizeCheck: {
            if (!disabled) {
               if (matches) {
                  matches = this.inRow;
                  elementCheck: {
                     flagCheck: {
                        if (!disabled) {
                           if (matches) {
                              matches = this.inCell;
                              if (disabled) {
                                 break elementCheck;
                              }

                              if (matches) {
                                 break flagCheck;
                              }
                           }

                           matches = this.inParagraph;
                        }

                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }

                        matches = this.inUnderline;
                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }
                     }

                     matches = this.inElement;
                  }

                  if (!disabled) {
                     if (matches) {
                        this.currentText = this.currentText + unscramble("") + this.formatSize(node) + "";
                        if (!disabled) {
                           return;
                        }
                     }

                     matches = node.getNodeName().equals(unscramble(""));
                  }
               } else {
                  matches = node.getNodeName().equals(unscramble(""));
               }
            }
         }

         sizeCheck: {
            if (!disabled) {
               if (matches) {
                  matches = this.inRow;
                  elementCheck: {
                     flagCheck: {
                        if (!disabled) {
                           if (matches) {
                              matches = this.inCell;
                              if (disabled) {
                                 break elementCheck;
                              }

                              if (matches) {
                                 break flagCheck;
                              }
                           }

                           matches = this.inParagraph;
                        }

                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }

                        matches = this.inUnderline;
                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }
                     }

                     matches = this.inElement;
                  }

                  if (!disabled) {
                     if (matches) {
                        this.currentText = this.currentText + unscramble("") + this.formatSize(node) + "";
                        if (!disabled) {
                           return;
                        }
                     }

                     matches = node.getNodeName().equals(unscramble(""));
                  }
               } else {
                  matches = node.getNodeName().equals(unscramble(""));
               }
            }
         }

         // Same size test, but the fragments go to bufferedText, so they reach sections when the
         // cell ends. Each matching element appends two fragments.
         sizeCheck: {
            if (!disabled) {
               if (matches) {
                  matches = this.inRow;
                  elementCheck: {
                     flagCheck: {
                        if (!disabled) {
                           if (matches) {
                              matches = this.inCell;
                              if (disabled) {
                                 break elementCheck;
                              }

                              if (matches) {
                                 break flagCheck;
                              }
                           }

                           matches = this.inParagraph;
                        }

                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }

                        matches = this.inUnderline;
                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }
                     }

                     matches = this.inElement;
                  }

                  if (!disabled) {
                     if (matches) {
                        this.bufferedText = this.bufferedText + unscramble("") + this.formatSize(node) + "";
                        this.bufferedText = this.bufferedText + unscramble("") + this.formatSize(node) + "";
                        if (!disabled) {
                           return;
                        }
                     }

                     matches = node.getNodeName().equals(unscramble(""));
                  }
               } else {
                  matches = node.getNodeName().equals(unscramble(""));
               }
            }
         }

         // Same as the block above, for another element name.
         sizeCheck: {
            if (!disabled) {
               if (matches) {
                  matches = this.inRow;
                  elementCheck: {
                     flagCheck: {
                        if (!disabled) {
                           if (matches) {
                              matches = this.inCell;
                              if (disabled) {
                                 break elementCheck;
                              }

                              if (matches) {
                                 break flagCheck;
                              }
                           }

                           matches = this.inParagraph;
                        }

                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }

                        matches = this.inUnderline;
                        if (disabled) {
                           break sizeCheck;
                        }

                        if (!matches) {
                           matches = node.getNodeName().equals(unscramble(""));
                           break sizeCheck;
                        }
                     }

                     matches = this.inElement;
                  }

                  if (!disabled) {
                     if (matches) {
                        this.bufferedText = this.bufferedText + unscramble("") + this.formatSize(node) + "";
                        this.bufferedText = this.bufferedText + unscramble("") + this.formatSize(node) + "";
                        if (!disabled) {
                           return;
                        }
                     }

                     matches = node.getNodeName().equals(unscramble(""));
                  }
               } else {
                  matches = node.getNodeName().equals(unscramble(""));
               }
            }
         }

         if (!disabled) {
            if (matches) {
               // Opens style context. A child element then sets target.separator.
               this.inStyle = true;
               if (!disabled) {
                  return;
               }
            }

            matches = node.getNodeName().equals(unscramble(""));
         }

         // A node whose name matched none of the earlier tests and fails this last one returns
         // here. Inside style context, a required attribute's value replaces target.separator.
         if (!disabled) {
            if (!matches) {
               return;
            }

            matches = this.inStyle;
         }

         if (matches) {
            Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
            if (!disabled) {
               if (namedItem == null) {
                  return;
               }

               namedItem = node.getAttributes().getNamedItem(unscramble(""));
            }

            String nodeValue = namedItem.getNodeValue();
            this.target.separator = nodeValue;
         }
      }
   }

   /**
    * Returns Color.black for one literal name, matched ignoring case. Otherwise it decodes, with
    * Color.decode, a fixed prefix followed by up to six characters after a leading literal, or by
    * the whole value when that literal is absent. A value that Color.decode rejects yields null,
    * which callers treat as no decoded colour. value must not be null, because its length is read.
    */
   public Color parseColor(String value) {
      boolean disabled = ConfigFile.disabled;
      String checked = value;
      int state;
      if (!disabled) {
         if (checked != null) {
            state = value.equalsIgnoreCase(unscramble("")) ? 1 : 0;
            if (!disabled) {
               if (state != 0) {
                  return Color.black;
               }

               checked = value;
               state = checked.length();
            }
         } else {
            checked = value;
            state = checked.length();
         }
      } else {
         state = checked.length();
      }

      String source = value;
      String hex;
      if (!disabled) {
         if (source.startsWith("")) {
            // Keeps at most six characters after the first: a value of length 9 yields characters
            // 2 to 7, and a value of length 4 yields its last 3.
            hex = value.substring(1, Math.min(value.length(), 7));
            if (disabled) {
               source = value;
               hex = source;
            }
         } else {
            source = value;
            hex = source;
         }
      } else {
         hex = source;
      }

      String code = unscramble("") + hex;

      Color color;
      try {
         // Color.decode parses decimal, 0x, # and leading-zero octal forms. The
         // NumberFormatException it throws for anything else becomes null.
         color = Color.decode(code);
      } catch (NumberFormatException ignored) {
         color = null;
      }

      return color;
   }

   /**
    * Builds a spacing fragment from three attributes. When the first equals one literal, the
    * second is copied raw if it ends with a literal, or is otherwise truncated to int and divided
    * by 50. If not, the third is truncated to int: zero yields a unit fragment or 0.0, and any
    * other value is divided by 20 and rounded. A missing first attribute or any exception returns
    * the initial result.
    */
   public String formatSpacing(Node node) {
      boolean disabled = ConfigFile.disabled;
      String result = "";
      Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
      if (!disabled) {
         if (namedItem == null) {
            return result;
         }

         try {
            namedItem = node.getAttributes().getNamedItem(unscramble(""));
         } catch (Throwable ignored) {
            return result;
         }
      }

      try {
         int number;
         if (!disabled) {
            if (namedItem != null) {
               number = node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")) ? 1 : 0;
               if (!disabled) {
                  if (number != 0) {
                     int spacing = node.getAttributes().getNamedItem(unscramble("")).getNodeValue().endsWith("") ? 1 : 0;
                     if (!disabled) {
                        if (spacing != 0) {
                           result = result + " " + node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
                           if (!disabled) {
                              return result;
                           }
                        }

                        // Truncates toward zero before scaling: "75.9" becomes 75, and 75 / 50.0F
                        // gives 1.5.
                        spacing = (int)Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
                     }

                     result = result + " " + spacing / 50.0F + "";
                     if (!disabled) {
                        return result;
                     }
                  }

                  namedItem = node.getAttributes().getNamedItem(unscramble(""));
                  // The fraction is dropped here as well: "250.8" becomes 250.
                  number = (int)Float.parseFloat(namedItem.getNodeValue());
               }
            } else {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
               number = (int)Float.parseFloat(namedItem.getNodeValue());
            }
         } else {
            number = (int)Float.parseFloat(namedItem.getNodeValue());
         }

         float amount = number;
         // level holds the sign of amount as 1, 0 or -1.
         int level = amount > 0.0F ? 1 : amount == 0.0F ? 0 : -1;
         checkZero: {
            if (!disabled) {
               if (level == 0) {
                  // For zero, a unit attribute equal to the literal appends a fixed fragment and
                  // returns. A missing or different unit prints 0.0 with the suffix.
                  Node unitNode = node.getAttributes().getNamedItem(unscramble(""));
                  if (!disabled) {
                     if (unitNode == null) {
                        level = amount > 0.0F ? 1 : amount == 0.0F ? 0 : -1;
                        break checkZero;
                     }

                     unitNode = node.getAttributes().getNamedItem(unscramble(""));
                  }

                  level = unitNode.getNodeValue().equals(unscramble("")) ? 1 : 0;
                  if (!disabled) {
                     if (level != 0) {
                        result = result + unscramble("");
                        if (!disabled) {
                           return result;
                        }
                     }

                     level = amount > 0.0F ? 1 : amount == 0.0F ? 0 : -1;
                  }
               } else {
                  level = amount > 0.0F ? 1 : amount == 0.0F ? 0 : -1;
               }
            }
         }

         if (!disabled) {
            if (level == 0) {
               result = result + " " + amount + unscramble("");
               if (!disabled) {
                  return result;
               }
            }

            // Nonzero amounts become the nearest whole number of twentieths. For example, 250
            // gives 12.5, which rounds to 13; -30 gives -1.5, and Math.round rounds it up to -1.
            level = Math.round(amount / 20.0F);
         }

         // The cast to float makes the whole number print with a trailing ".0", such as "13.0".
         result = result + " " + (float)level + unscramble("");
      } catch (Throwable ignored) {
      }

      // A parse failure anywhere in the try returns result unchanged from its initial value, since
      // every append there is followed by a return.
      return result;
   }

   /**
    * Builds a size fragment in three steps. A chain of up to six attribute comparisons appends at
    * most one style fragment. Then an attribute is parsed as a float, scaled and clamped. Finally,
    * a further attribute adds either a fixed fragment or a prefix plus its raw value.
    */
   public String formatSize(Node node) {
      boolean disabled = ConfigFile.disabled;
      String result = "";
      Node namedItem = node.getAttributes().getNamedItem(unscramble(""));
      styleFlags: {
         if (!disabled) {
            if (namedItem != null) {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
               if (!disabled) {
                  // The first comparison that holds appends its fragment and leaves the chain.
                  // namedItem is then whichever attribute that exit fetched, and the size step
                  // tests it next.
                  if (namedItem.getNodeValue().equals(unscramble(""))) {
                     result = result + unscramble("");
                     if (!disabled) {
                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        break styleFlags;
                     }
                  }

                  namedItem = node.getAttributes().getNamedItem(unscramble(""));
               }
            } else {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
            }
         }

         if (!disabled) {
            if (namedItem != null) {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
               if (!disabled) {
                  if (namedItem.getNodeValue().equals(unscramble(""))) {
                     result = result + unscramble("");
                     if (!disabled) {
                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        break styleFlags;
                     }
                  }

                  namedItem = node.getAttributes().getNamedItem(unscramble(""));
               }
            } else {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
            }
         }

         if (!disabled) {
            if (namedItem != null) {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
               if (!disabled) {
                  if (namedItem.getNodeValue().equals(unscramble(""))) {
                     result = result + unscramble("");
                     if (!disabled) {
                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        break styleFlags;
                     }
                  }

                  namedItem = node.getAttributes().getNamedItem(unscramble(""));
               }
            } else {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
            }
         }

         if (!disabled) {
            if (namedItem != null) {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
               if (!disabled) {
                  if (namedItem.getNodeValue().equals(unscramble(""))) {
                     result = result + unscramble("");
                     if (!disabled) {
                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        break styleFlags;
                     }
                  }

                  namedItem = node.getAttributes().getNamedItem(unscramble(""));
               }
            } else {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
            }
         }

         if (!disabled) {
            if (namedItem != null) {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
               if (!disabled) {
                  if (namedItem.getNodeValue().equals(unscramble(""))) {
                     result = result + unscramble("");
                     if (!disabled) {
                        namedItem = node.getAttributes().getNamedItem(unscramble(""));
                        break styleFlags;
                     }
                  }

                  namedItem = node.getAttributes().getNamedItem(unscramble(""));
               }
            } else {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
            }
         }

         if (!disabled) {
            if (namedItem != null) {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
               if (!disabled) {
                  if (namedItem.getNodeValue().equals(unscramble(""))) {
                     result = result + unscramble("");
                  }

                  namedItem = node.getAttributes().getNamedItem(unscramble(""));
               }
            } else {
               namedItem = node.getAttributes().getNamedItem(unscramble(""));
            }
         }
      }

      if (!disabled) {
         sizeValue: {
            if (namedItem != null) {
               try {
                  // Zero is printed unscaled. Any other value is divided by 6 and clamped to
                  // 0..10: "30" gives 5.0, "90" gives 15 clamped to 10.0, and "-12" gives -2
                  // raised to 0.0.
                  float parsed = Float.parseFloat(node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
                  float dividend = parsed;
                  float divisor = 0.0F;
                  if (!disabled) {
                     // The comparison runs while divisor is still 0, so it tests for a zero size,
                     // and the division below always uses 6.
                     if (dividend == divisor) {
                        result = result + " " + parsed + unscramble("");
                        if (!disabled) {
                           break sizeValue;
                        }
                     }

                     dividend = parsed;
                     divisor = 6.0F;
                  }

                  float scaled = dividend / divisor;
                  int sign = scaled < 0.0F ? -1 : scaled == 0.0F ? 0 : 1;
                  clamp: {
                     float bounded;
                     if (!disabled) {
                        if (sign < 0) {
                           scaled = 0.0F;
                        }

                        bounded = scaled;
                        if (disabled) {
                           scaled = bounded;
                           break clamp;
                        }

                        sign = bounded > 10.0F ? 1 : bounded == 10.0F ? 0 : -1;
                     }

                     // sign was recomputed against 10, so only values above 10 are lowered;
                     // exactly 10.0 stays as it is.
                     if (sign > 0) {
                        bounded = 10.0F;
                        scaled = bounded;
                     }
                  }

                  result = result + " " + scaled + unscramble("");
               } catch (Throwable ignored) {
               }
            }
         }

         // A missing final attribute returns what has been built so far. Otherwise its value
         // either appends a fixed fragment or is placed after a prefix at the end of result.
         namedItem = node.getAttributes().getNamedItem(unscramble(""));
      }

      if (!disabled) {
         if (namedItem == null) {
            return result;
         }

         namedItem = node.getAttributes().getNamedItem(unscramble(""));
      }

      String nodeValue = namedItem.getNodeValue();
      if (!disabled) {
         if (nodeValue.equals(unscramble(""))) {
            result = result + unscramble("");
            if (!disabled) {
               return result;
            }
         }

         nodeValue = result + unscramble("") + node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
      }

      result = nodeValue;
      return result;
   }

   /**
    * Returns false only for a node whose name passes the fixed test and whose Text data equals the
    * compared literal. Every other node returns true, including every node whose name fails the
    * test. The cast expects any node with that name to implement Text.
    */
   public boolean hasText(Node node) {
      boolean disabled = ConfigFile.disabled;
      boolean matches = node.getNodeName().equals(unscramble(""));
      if (!disabled) {
         if (matches) {
            matches = ((Text)node).getData().equals("");
            if (disabled) {
               return matches;
            }

            if (matches) {
               return false;
            }
         }

         matches = true;
      }

      return matches;
   }

   // Decodes an obfuscated string constant with a repeating five-value XOR key.
   private static String unscramble(String value) {
      char[] chars = value.toCharArray();
      int length = chars.length;
      boolean checkBound = true;
      // Each pass rewrites one char in place. checkBound is set again after every step, so the
      // bound is tested before each char.
      int index = 0;

      while(true) {
         if (checkBound) {
            if (index >= length) {
               return new String(chars);
            }

            checkBound = false;
         }

         char current = chars[index];
         byte key;
         // The key repeats every five positions: index 7 uses the same key as index 2, since 7 % 5
         // == 2.
         switch(index % 5) {
         case 0:
            key = 5;
            break;
         case 1:
            key = 100;
            break;
         case 2:
            key = 69;
            break;
         case 3:
            key = 43;
            break;
         default:
            key = 72;
         }

         // XOR with the same key twice restores a char, so applying the method to its own output
         // gives back the input.
         chars[index] = (char)(current ^ key);
         ++index;
         if (length != 0) {
            checkBound = true;
         }
      }
   }
}
