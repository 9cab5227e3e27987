/*
 * Converts a DOM tree into HTML text collected in one StringBuffer, which getResult returns. Each
 * node goes through render, which drops empty text nodes, pushes the node on nodeStack and calls
 * writeNode; later it goes through writeNodeEnd, which pops it and writes the closing markup.
 * writeNode is a long chain of name tests: some branches append markup at once, while others
 * gather style text in prefix, lastTag, cellStyle and tableStyle for the matching end branches to
 * write out and reset. Tables keep their state in CharacterStyle entries on elementStack, and the
 * row and column counters of those entries drive banded styles and first or last row and column
 * styles. Images are read from a ZipFile, or from a zip stream opened at baseUrl, and appended as
 * base 64; embedded fonts go to FontInstaller. The static ConfigFile.disabled flag, which the
 * constructors may change, sends many steps down other paths.
 */
package obnotia.administration.renderers.archive;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import obnotia.administration.renderers.CssUtils;
import obnotia.administration.renderers.HTMLBrowser;

/**
 * Writes DOM nodes as HTML text. Resources read from a zip archive are embedded in the
 * output as base 64 data.
 */
public class DomHtmlWriter implements NodeRenderer {
    /**
     * Chosen through setZipFile. When it is null, resources and fonts are read instead by opening
     * a fresh zip stream at baseUrl for each lookup.
     */
    ZipFile zipFile;
    /**
     * Set through setUrl. It must be set whenever zipFile is null and a font or image node is
     * reached, because openConnection is called on it directly.
     */
    URL baseUrl;
    /**
     * Keyed by DOM node; writeNodeEnd looks the popped node up in it.
     */
    Hashtable cache = new Hashtable();
    /**
     * Assigned in the try-with-resources headers of the font branch and of appendUrlResource, so
     * after either returns it refers to a stream that has been closed.
     */
    ZipInputStream zipStream;
    /**
     * Source of style sections, the attribute and tag maps, named values from relation ids to file
     * names, the keyed entry lists and the scale fields that writeNode fills. writeNode does
     * nothing while it is null.
     */
    ConfigFile context;

    /** Base 64 alphabet and its reverse lookup (character code -> position in the set) */
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static int[] alphabetIndex;

    static {
        // The flag is read once, when the class loads. If it is set at that moment, the loop stops
        // after storing the first symbol.
        boolean disabled = ConfigFile.disabled;
        // 128 slots are enough because every symbol of the alphabet is an ASCII character below
        // 128.
        alphabetIndex = new int[128];
        for (int i = 0; i < alphabet.length; i++) {
            alphabetIndex[alphabet[i]] = i;
            if (disabled) {
                break;
            }
        }
    }

    /**
     * The constructors seed it with the prolog and every later step only appends, so getResult may
     * be called at any time and shows all text written so far.
     */
    StringBuffer output = null;

    /**
     * render pushes each accepted node and writeNodeEnd pops one for each accepted end, so
     * balanced calls leave the stack empty again.
     */
    Stack nodeStack = new Stack();

    /**
     * Two writeNode branches turn it on or off according to an attribute, and the end branch that
     * writes tableStyle turns it off. It gates two size branches.
     */
    boolean inTextBox = false;

    /**
     * finished is set by one writeNode branch and stops both text branches; neither handler clears
     * it again.
     */
    boolean finished = false;
    /**
     * While it is set, most run-level style branches and the paragraph property branch return
     * without changes. Its own end branch clears it.
     */
    boolean inHeading = false;
    boolean bold = false;
    /**
     * True from the paragraph start node until the paragraph end branch. The prefix branches run
     * only while it holds, and the end branch writes prefix and clears the flag.
     */
    boolean inHead = false;
    /**
     * Set when a cell starts and cleared by the cell end branch. It gates the branches that build
     * cellStyle and cellSpec.
     */
    boolean inCell = false;
    /**
     * Set when a table node starts and cleared by the end branch that closes inBlock. It gates the
     * branches that build tableStyle.
     */
    boolean inTable = false;
    boolean inEmphasis = false;
    boolean inStrong = false;
    boolean inComment = false;
    boolean inForm = false;
    /**
     * Set by the branch that opens one drawing element. It gates image lookup and its own end
     * branch, which clears it and flushes pendingText.
     */
    boolean hasSize = false;
    /**
     * Only writeNodeEnd clears it. Two end branches read it to decide whether a pending prefix is
     * closed.
     */
    boolean atLineStart = false;
    /**
     * Starts true, unlike the other flags, and is cleared only by its end branch.
     */
    boolean inComment2 = true;
    boolean escaped = false;
    /**
     * While true, writeNode returns at once for every node. A node whose name ends with a given
     * suffix sets it, and writeNodeEnd clears it when a name ends with the suffix it checks.
     */
    boolean closed = false;

    /**
     * Built from a size attribute in the row branch. The hasSize and escaped end branches move it
     * into pendingText.
     */
    String lastText = "";
    /**
     * Style text gathered for the current paragraph. The paragraph end branch writes it inside the
     * block tag and resets it.
     */
    String prefix = "";
    /**
     * Text to be wrapped by blockMarker. It is written only when not empty and is reset after each
     * flush.
     */
    String pendingText = "";
    /**
     * Run-level style text. The run property branches append to it; the cell end branch puts table
     * section styles in front of it, writes it with the cell tag and resets it.
     */
    String lastTag = "";
    /**
     * Style text for the current table. The end branch that clears inTextBox writes it and resets
     * it.
     */
    String tableStyle = "";

    /**
     * The end branch that writes tableStyle copies this into colorName of the top CharacterStyle.
     */
    String baseUrl2 = "";

    /**
     * Tag used when a block is closed. The paragraph end branch compares it with currentTag to
     * tell whether list markup must change.
     */
    String alignment = "";
    /**
     * blockMarker wraps pendingText and the inBlock output. cellSpec holds span text for the
     * current cell and is cleared after each cell end.
     */
    String blockMarker = unscramble(""), cellSpec = "";
    /**
     * While true, the cell end branch writes no cell and one block end branch writes nothing.
     * Another end branch skips its closing literal once and clears the flag.
     */
    boolean hasFooter = false;

    String anchor = "";

    /**
     * Holds one CharacterStyle per open table, pushed at table start and popped at table end. The
     * top entry holds the style name, flags, row and column counters and pending styles of the
     * innermost table.
     */
    Stack elementStack = new Stack();
    /**
     * Takes the value of alignment when a block closes; it is used later to decide whether a new
     * list level starts.
     */
    String currentTag = "";

    /**
     * depth is the list level read from a numbering property, and column is the level it is
     * compared with. listIndex and colIndex are keys into the attribute map. The two counters
     * number the decimal and Roman markers.
     */
    int depth = 0, column = 0, listIndex = 0, colIndex = 0, decimalCounter = 0, count = 0;
    int pageNo = 0;
    int letterCounter = 0;

    /**
     * When false, the list end path appends an extra literal after resetting depth.
     */
    boolean compact = false;
    boolean inParagraphText = false;
    boolean flagged = false;
    boolean sorted = false;
    boolean pendingSpace = false;
    String pendingSpaceText = "";

    boolean inBlock = false;
    /**
     * The three style flags let the margin and padding branches run only inside their paragraph,
     * table or cell. writeNodeEnd clears none of them.
     */
    boolean inSection = false, inTableStyle = false, inCellStyle = false, inHeadStyle = false;
    /**
     * collectingType and typeName select an extra literal for the next drawing element.
     * textSuppressed, once set, turns off the second text branch. inShape allows image lookup
     * inside a shape.
     */
    boolean collectingType = false, textSuppressed = false, inShape = false, spanContinued = false;
    String typeName;
    String cellStyle = "", tableStyleCopy = "", alignStyle = "";
    int previousDepth = 0, previousLevel = 0, level = 0, otherDecimalCounter = 0, otherLetterCounter = 0;
    boolean listParagraph = false;
    /**
     * State of a complex field. One field attribute value sets fieldBegun; another clears all
     * three flags and fieldOpenTag; a third clears fieldBegun and sets fieldSeparated. The text
     * branches read these flags to tell field code from field result.
     */
    boolean inComplexField = false, fieldBegun = false, fieldSeparated = false, fieldParsed = false;
    String fieldOpenTag = "";

    /**
     * Stores the context and seeds output with a prolog built from literals and context.separator,
     * adding the sections value read below when it is present. With suppressProlog set, or while
     * ConfigFile.disabled holds, output starts empty.
     */
    public DomHtmlWriter(ConfigFile context, boolean suppressProlog) {
        boolean disabled = ConfigFile.disabled;
        this.context = context;
        // A missing sections value gives the shorter prolog, without it.
        String encName = (String) context.getSections().get(unscramble(""));

        if (!suppressProlog && !disabled) {
            if (encName != null) {
                output = new StringBuffer(new StringBuffer().append(unscramble("")).append(context.separator).append(unscramble("")).append(encName).append(unscramble("")).toString());
            } else {
                output
                        = new StringBuffer(
                        new StringBuffer()
                                .append(unscramble(""))
                                .append(context.separator)
                                .append(unscramble(""))
                                .toString());
            }
        } else {
            output = new StringBuffer("");
        }

        // While HTMLBrowser.counter is not zero, the static flag is set to the inverse of the
        // value read at entry. Because the flag is static, the change reaches every writer and
        // every later call.
        if (HTMLBrowser.counter != 0) {
            ConfigFile.disabled = !disabled;
        }
    }

    /**
     * Always writes a prolog: the long form only when the flag is clear and a sections value
     * exists, the short form otherwise.
     */
    public DomHtmlWriter(ConfigFile context) {
        boolean disabled = ConfigFile.disabled;
        this.context = context;
        String encName = (String) context.getSections().get(unscramble(""));

        if (!disabled) {
            if (encName != null) {
                output = new StringBuffer(new StringBuffer().append(unscramble("")).append(context.separator).append(unscramble("")).append(encName).append(unscramble("")).toString());
                // Returning here keeps the short prolog below from replacing the long one.
                return;
            }
        } else {
            // The other constructor flips the static flag whenever this counter is not zero.
            HTMLBrowser.counter++;
        }

        output = new StringBuffer(new StringBuffer().append(unscramble("")).append(context.separator).append(unscramble("")).toString());
    }

    /**
     * Reading the result does not reset or close the writer.
     */
    public String getResult() {
        return output.toString();
    }

    /**
     * With the flag clear, a text node with empty data is dropped without calling writeNode, and
     * any other node is pushed so writeNodeEnd can match it. With the flag set, the node is
     * written with no check and no push.
     */
    public void render(Node node) {
        if (!ConfigFile.disabled) {
            if (!hasText(node)) {
                return;
            }
            nodeStack.push(node);
        }
        writeNode(node);
    }

  // Writes the closing markup for the given node and resets the matching state.
  public void writeNodeEnd(Node node) {
    // The global flag and the result of hasText are each sampled once. Every later guard uses
    // these copies, so a change to ConfigFile.disabled during the call does not alter the path
    // taken.
    boolean disabled = ConfigFile.disabled;
    boolean accepted = hasText(node);
    Object entry;
    // With the flag clear, an empty text node or an empty nodeStack ends the call, so an end
    // without a matching render is ignored; otherwise one node is popped. With the flag set, any
    // node that passes hasText returns here, and only a node that fails it reaches the pop.
    popEntry: {
      if (!disabled) {
        if (!accepted) {
          return;
        }
        entry = this.nodeStack;
        if (disabled) {
          break popEntry;
        }
        accepted = ((Stack) entry).isEmpty();
      }
      if (accepted) {
        return;
      }
      this.nodeStack.pop();
      entry = this.cache.get(node);
    }
    Object cachedStyle = entry;
    // From here the node name is tested against one literal after another. With the flag clear,
    // every matched branch ends in a return, so at most one branch handles a node. A branch whose
    // extra condition fails lets the node fall through to the next test.
    boolean matched = node.getNodeName().equals(unscramble(""));
    if (!disabled) {
      if (matched) {
        DomHtmlWriter self = this;
        if (!disabled) {
          // With hasFooter set, no closing markup is written here, but currentTag, alignment and
          // prefix are still reset.
          if (!self.hasFooter) {
            StringBuffer buffer = output;
            StringBuffer other = output;
            trimLine: {
              if (!disabled) {
                // These checks read the last and the second-to-last characters, so output must
                // already hold at least two characters. The extra literal goes in only when output
                // ends with '>' followed by a newline.
                if (buffer.charAt(other.length() - 1) == '\n') {
                  buffer = output;
                  other = output;
                  if (disabled) {
                    break trimLine;
                  }
                  if (buffer.charAt(other.length() - 2) == '>') {
                    output.append(unscramble(""));
                  }
                }
                buffer = output;
                other = new StringBuffer().append(unscramble("")).append(alignment).append(unscramble(""));
              }
            }
            buffer.append(other.toString());
          }
          // The closed block's tag becomes currentTag, so the next paragraph end can compare
          // alignment with it.
          currentTag = alignment;
          alignment = "";
          self = this;
        }
        self.prefix = unscramble("");
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    // Two names share this branch, which appends one literal and returns.
    listEnd: {
      listMatch: {
        eitherName: {
          if (!disabled) {
            if (matched) {
              break eitherName;
            }
            matched = node.getNodeName().equals(unscramble(""));
          }
          if (disabled) {
            break listEnd;
          }
          if (!matched) {
            break listMatch;
          }
        }
        output.append(unscramble(""));
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    // Closing a table appends a literal and pops its CharacterStyle, so later cell styling reads
    // the enclosing table's entry. An empty stack is left alone.
    if (!disabled) {
      if (matched) {
        output.append(unscramble(""));
        Stack stack = elementStack;
        if (!disabled) {
          if (stack.isEmpty()) {
            return;
          }
          elementStack.pop();
        }
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    if (!disabled) {
      if (matched) {
        output.append(unscramble(""));
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    // hasFooter suppresses this branch's closing literal once and is cleared in the same step.
    if (!disabled) {
      if (matched) {
        DomHtmlWriter self = this;
        if (!disabled) {
          if (self.hasFooter) {
            hasFooter = false;
            if (!disabled) {
              return;
            }
          }
          self = this;
        }
        self.output.append(unscramble(""));
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    if (!disabled) {
      if (matched) {
        inHeading = false;
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    if (!disabled) {
      if (matched) {
        bold = false;
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    // This branch acts only while hasSize is set. If it is not set, the name test falls through to
    // the next branch instead of returning.
    if (!disabled) {
      if (matched) {
        matched = hasSize;
        if (!disabled) {
          if (matched) {
            hasSize = false;
            // A lastText that is empty or equal to a literal stays where it is. Any other value is
            // appended to pendingText after a literal and then cleared.
            boolean test = this.lastText.equals("");
            if (!disabled) {
              if (!test) {
                test = this.lastText.equals(unscramble(""));
                if (!disabled) {
                  if (!test) {
                    pendingText = new StringBuffer().append(pendingText).append(unscramble("")).append(this.lastText)
                        .append("").toString();
                    this.lastText = "";
                  }
                  test = pendingText.equals("");
                }
              } else {
                test = pendingText.equals("");
              }
            }
            DomHtmlWriter self;
            closeText: {
              if (!disabled) {
                // pendingText is wrapped and written only when it is not empty, and it is emptied
                // in either case before the closing literal is written.
                if (!test) {
                  output.append(new StringBuffer().append(unscramble("")).append(pendingText)
                      .append(unscramble("")).toString());
                }
                pendingText = "";
                output.append(unscramble(""));
                self = this;
                if (disabled) {
                  break closeText;
                }
                // Past this point, output grows only when atLineStart is set and lastText equals a
                // literal. In that case lastText is cleared and prefix is written between two
                // literals.
                test = self.atLineStart;
              }
              if (!test) {
                return;
              }
              self = this;
            }
            String text = self.lastText;
            DomHtmlWriter target;
            closePrefix: {
              if (!disabled) {
                if (text == null) {
                  return;
                }
                target = this;
                if (disabled) {
                  break closePrefix;
                }
                text = target.lastText;
              }
              if (!text.equals(unscramble(""))) {
                return;
              }
              this.lastText = "";
              target = this;
            }
            target.output.append(new StringBuffer().append(unscramble("")).append(prefix)
                .append(unscramble("")).toString());
            if (!disabled) {
              return;
            }
          }
          matched = node.getNodeName().equals(unscramble(""));
        }
      } else {
        matched = node.getNodeName().equals(unscramble(""));
      }
    }
    if (!disabled) {
      if (matched) {
        matched = atLineStart;
        if (!disabled) {
          if (matched) {
            atLineStart = false;
            if (!disabled) {
              return;
            }
          }
          matched = node.getNodeName().equals(unscramble(""));
        }
      } else {
        matched = node.getNodeName().equals(unscramble(""));
      }
    }
    // Same steps as the hasSize branch, keyed on escaped instead.
    if (!disabled) {
      if (matched) {
        matched = this.escaped;
        if (!disabled) {
          if (matched) {
            this.escaped = false;
            boolean test = this.lastText.equals("");
            if (!disabled) {
              if (!test) {
                test = this.lastText.equals(unscramble(""));
                if (!disabled) {
                  if (!test) {
                    pendingText = new StringBuffer().append(pendingText).append(unscramble("")).append(this.lastText)
                        .append("").toString();
                    this.lastText = "";
                  }
                  test = pendingText.equals("");
                }
              } else {
                test = pendingText.equals("");
              }
            }
            DomHtmlWriter self;
            closeText: {
              if (!disabled) {
                if (!test) {
                  output.append(new StringBuffer().append(unscramble("")).append(pendingText)
                      .append(unscramble("")).toString());
                }
                pendingText = "";
                output.append(unscramble(""));
                self = this;
                if (disabled) {
                  break closeText;
                }
                test = self.atLineStart;
              }
              if (!test) {
                return;
              }
              self = this;
            }
            String text = self.lastText;
            DomHtmlWriter target;
            closePrefix: {
              if (!disabled) {
                if (text == null) {
                  return;
                }
                target = this;
                if (disabled) {
                  break closePrefix;
                }
                text = target.lastText;
              }
              if (!text.equals(unscramble(""))) {
                return;
              }
              this.lastText = "";
              target = this;
            }
            target.output.append(new StringBuffer().append(unscramble("")).append(prefix)
                .append(unscramble("")).toString());
            if (!disabled) {
              return;
            }
          }
          matched = node.getNodeName().equals(unscramble(""));
        }
      } else {
        matched = node.getNodeName().equals(unscramble(""));
      }
    }
    // Paragraph end: settles list levels, closes the block with prefix, flushes pendingText and
    // clears inHead. handled records whether an opening list tag was already written, so later
    // steps do not write a second one.
    if (!disabled) {
      if (matched) {
        int handled = 0;
        // colIndex and listIndex select two values from the attribute map, and each is replaced by
        // an empty string when missing. Comparing the two decides whether a list is opened.
        String leftMargin = (String) context.getAttributeMap().get(new StringBuffer().append(colIndex).append("").toString());
        String lastValue = (String) context.getAttributeMap().get(new StringBuffer().append(listIndex).append("").toString());
        String mapTag = lastValue;
        if (!disabled) {
          if (mapTag == null) {
            lastValue = "";
          }
          mapTag = leftMargin;
        }
        if (!disabled) {
          if (mapTag == null) {
            leftMargin = "";
          }
          // The tag map key is the colIndex value, then a literal, then depth. A value that is
          // found is placed after a literal to form openingTag; a missing one gives a fixed
          // literal instead, so openingTag is never null.
          mapTag = (String) context.getTagMap().get(new StringBuffer().append(leftMargin).append("").append(depth).toString());
        }
        String tagValue = mapTag;
        String tagCheck = tagValue;
        String openingTag;
        if (!disabled) {
          if (tagCheck != null) {
            openingTag = new StringBuffer().append(unscramble("")).append(tagValue).toString();
            if (disabled) {
              tagCheck = unscramble("");
              openingTag = tagCheck;
            }
          } else {
            tagCheck = unscramble("");
            openingTag = tagCheck;
          }
        } else {
          openingTag = tagCheck;
        }
        // state holds each test result as 1 or 0 and is reused for the next test, so its meaning
        // changes from step to step.
        int state = lastValue.equals(leftMargin) ? 1 : 0;
        if (!disabled) {
          if (state == 0) {
            state = handled;
            if (!disabled) {
              if (state == 0) {
                // When the two map values differ, alignment equals a literal and inHead holds, a
                // literal is written first if depth equals column.
                state = alignment.equals(unscramble("")) ? 1 : 0;
                if (!disabled) {
                  if (state != 0) {
                    state = inHead ? 1 : 0;
                    if (!disabled) {
                      if (state != 0) {
                        state = depth;
                        if (!disabled) {
                          if (state == column) {
                            output.append(unscramble(""));
                          }
                          state = alignment.equals(currentTag) ? 1 : 0;
                        }
                      } else {
                        state = alignment.equals(currentTag) ? 1 : 0;
                      }
                    }
                  } else {
                    state = alignment.equals(currentTag) ? 1 : 0;
                  }
                }
              } else {
                state = alignment.equals(currentTag) ? 1 : 0;
              }
            }
          } else {
            state = alignment.equals(currentTag) ? 1 : 0;
          }
        }
        // If alignment differs from currentTag under the same conditions, an opening tag is
        // written from the section styles and openingTag, with a second sections value placed
        // before openingTag when it exists. handled is then set.
        if (!disabled) {
          if (state == 0) {
            state = alignment.equals(unscramble("")) ? 1 : 0;
            if (!disabled) {
              if (state != 0) {
                state = inHead ? 1 : 0;
                if (!disabled) {
                  if (state != 0) {
                    state = lastValue.equals(leftMargin) ? 1 : 0;
                    if (!disabled) {
                      if (state == 0) {
                        String sectionStyle = (String) context.getSections().get(unscramble(""));
                        String styleCheck = openingTag;
                        openList: {
                          if (!disabled) {
                            if (styleCheck != null) {
                              String extraStyle = sectionStyle;
                              if (!disabled) {
                                if (extraStyle == null) {
                                  sectionStyle = "";
                                }
                                extraStyle = (String) context.getSections()
                                    .get(unscramble(""));
                              }
                              String extra = extraStyle;
                              withExtra: {
                                withoutExtra: {
                                  if (!disabled) {
                                    if (extra == null) {
                                      break withoutExtra;
                                    }
                                    output.append(new StringBuffer()
                                        .append(unscramble(""))
                                        .append(sectionStyle).append(extra).append(openingTag)
                                        .append(unscramble("")).toString());
                                  }
                                  if (!disabled) {
                                    break withExtra;
                                  }
                                }
                                output.append(new StringBuffer()
                                    .append(unscramble(""))
                                    .append(sectionStyle).append(openingTag).append(unscramble(""))
                                    .toString());
                              }
                              if (!disabled) {
                                break openList;
                              }
                            }
                            styleCheck = sectionStyle;
                          }
                          if (styleCheck != null) {
                            output.append(new StringBuffer()
                                .append(unscramble("")).append(sectionStyle)
                                .append(unscramble("")).toString());
                            if (disabled) {
                              output.append(unscramble(""));
                            }
                          } else {
                            output.append(unscramble(""));
                          }
                        }
                        handled = 1;
                      }
                      state = alignment.equals(currentTag) ? 1 : 0;
                    }
                  } else {
                    state = alignment.equals(currentTag) ? 1 : 0;
                  }
                }
              } else {
                state = alignment.equals(currentTag) ? 1 : 0;
              }
            }
          } else {
            state = alignment.equals(currentTag) ? 1 : 0;
          }
        }
        // When currentTag equals a literal inside a paragraph, depth restarts at 0 and, unless
        // compact is set, a literal is written.
        if (!disabled) {
          if (state == 0) {
            state = currentTag.equals(unscramble("")) ? 1 : 0;
            if (!disabled) {
              if (state != 0) {
                state = inHead ? 1 : 0;
                if (!disabled) {
                  if (state != 0) {
                    depth = 0;
                    state = compact ? 1 : 0;
                    if (!disabled) {
                      if (state == 0) {
                        output.append(unscramble(""));
                      }
                      state = depth;
                    }
                  } else {
                    state = depth;
                  }
                }
              } else {
                state = depth;
              }
            }
          } else {
            state = depth;
          }
        }
        // Compares depth with column. When depth is greater, one opening tag carrying prefix is
        // written, however many levels deeper it is. When depth is smaller, one closing literal is
        // written per level, so depth 1 with column 3 writes two. Both cases need inHead, and the
        // deeper case also needs no opening written yet and alignment equal to a literal.
        int limit = column;
        levels: {
          deeper: {
            listLevel: {
              shallower: {
                if (!disabled) {
                  if (state > limit) {
                    state = handled;
                    if (!disabled) {
                      if (state == 0) {
                        state = alignment.equals(unscramble("")) ? 1 : 0;
                        if (!disabled) {
                          if (state != 0) {
                            state = inHead ? 1 : 0;
                            if (!disabled) {
                              if (state != 0) {
                                String sectionStyle = (String) context.getSections()
                                    .get(unscramble(""));
                                String styleCheck = openingTag;
                                nestedList: {
                                  if (!disabled) {
                                    if (styleCheck != null) {
                                      String extraStyle = sectionStyle;
                                      if (!disabled) {
                                        if (extraStyle == null) {
                                          sectionStyle = "";
                                        }
                                        extraStyle = (String) context.getSections()
                                            .get(unscramble(""));
                                      }
                                      String extra = extraStyle;
                                      withExtra: {
                                        withoutExtra: {
                                          if (!disabled) {
                                            if (extra == null) {
                                              break withoutExtra;
                                            }
                                            output.append(new StringBuffer()
                                                .append(unscramble(""))
                                                .append(sectionStyle).append(extra).append(openingTag)
                                                .append(prefix).append(unscramble(""))
                                                .toString());
                                          }
                                          if (!disabled) {
                                            break withExtra;
                                          }
                                        }
                                        output.append(new StringBuffer()
                                            .append(unscramble(""))
                                            .append(sectionStyle).append(openingTag).append(prefix)
                                            .append(unscramble("")).toString());
                                      }
                                      if (!disabled) {
                                        break nestedList;
                                      }
                                    }
                                    styleCheck = (String) context.getSections()
                                        .get(unscramble(""));
                                  }
                                  String listStyle = styleCheck;
                                  String listCheck = listStyle;
                                  if (!disabled) {
                                    if (listCheck != null) {
                                      String fallback = sectionStyle;
                                      if (!disabled) {
                                        if (fallback == null) {
                                          fallback = "";
                                          sectionStyle = fallback;
                                        }
                                      } else {
                                        sectionStyle = fallback;
                                      }
                                      output.append(new StringBuffer()
                                          .append(unscramble(""))
                                          .append(sectionStyle).append(listStyle)
                                          .append(unscramble("")).toString());
                                      if (!disabled) {
                                        break nestedList;
                                      }
                                    }
                                    listCheck = sectionStyle;
                                  }
                                  if (listCheck != null) {
                                    output.append(new StringBuffer()
                                        .append(unscramble(""))
                                        .append(sectionStyle).append(unscramble(""))
                                        .toString());
                                    if (disabled) {
                                      output.append(unscramble(""));
                                    }
                                  } else {
                                    output.append(unscramble(""));
                                  }
                                }
                                handled = 1;
                                if (!disabled) {
                                  state = listIndex;
                                  break shallower;
                                }
                              }
                              state = depth;
                            }
                          } else {
                            state = depth;
                          }
                        }
                      } else {
                        state = depth;
                      }
                    }
                  } else {
                    state = depth;
                  }
                  limit = column;
                }
                if (disabled) {
                  break listLevel;
                }
                if (state < limit) {
                  state = inHead ? 1 : 0;
                  if (!disabled) {
                    if (state != 0) {
                      int level = depth;
                      // Counts up from depth until it reaches column, appending one closing
                      // literal at each step.
                      do {
                        if (level >= column) {
                          break;
                        }
                        output.append(unscramble(""));
                        level++;
                        if (disabled) {
                          break deeper;
                        }
                      } while (!disabled);
                    }
                    state = listIndex;
                  }
                } else {
                  state = listIndex;
                }
              }
              if (disabled) {
                break levels;
              }
              limit = colIndex;
            }
            // If listIndex is below colIndex and no opening was written yet, an opening tag is
            // written, preceded by a literal when depth equals column.
            if (state < limit) {
              state = handled;
              if (disabled) {
                break levels;
              }
              if (state == 0) {
                state = alignment.equals(unscramble("")) ? 1 : 0;
                if (disabled) {
                  break levels;
                }
                if (state != 0) {
                  state = inHead ? 1 : 0;
                  if (disabled) {
                    break levels;
                  }
                  if (state != 0) {
                    int opened = 1;
                    Object source = this;
                    if (!disabled) {
                      if (((DomHtmlWriter) source).depth == column) {
                        output.append(unscramble(""));
                      }
                      source = context.getSections().get(unscramble(""));
                    }
                    String sectionStyle = (String) source;
                    output.append(new StringBuffer().append(unscramble("")).append(sectionStyle == null ? "" : sectionStyle)
                        .append(openingTag).append(unscramble("")).toString());
                  }
                }
              }
            }
          }
          // With an empty alignment, two section values, each replaced by an empty string when
          // missing, are put in front of prefix.
          state = alignment.equals("") ? 1 : 0;
        }
        if (!disabled) {
          if (state != 0) {
            String sectionStyle = (String) context.getSections().get(unscramble(""));
            String styleCheck = sectionStyle;
            if (!disabled) {
              if (styleCheck == null) {
                sectionStyle = "";
              }
              styleCheck = (String) context.getSections()
                  .get(unscramble(""));
            }
            String extraStyle = styleCheck;
            String extra = extraStyle;
            if (!disabled) {
              if (extra == null) {
                extra = "";
                extraStyle = extra;
              }
            } else {
              extraStyle = extra;
            }
            prefix = new StringBuffer().append(sectionStyle).append(extraStyle).append(prefix).toString();
          }
          // Without hasFooter, the block is closed with alignment, with prefix inside the tag if
          // prefix is not empty; this happens only while inHead. In every case prefix is emptied.
          state = hasFooter ? 1 : 0;
        }
        closeBlock: {
          if (!disabled) {
            if (state == 0) {
              state = prefix.equals("") ? 1 : 0;
              if (!disabled) {
                if (state == 0) {
                  state = inHead ? 1 : 0;
                  if (!disabled) {
                    if (state != 0) {
                      output.append(new StringBuffer().append("").append(alignment).append(unscramble(""))
                          .append(prefix).append(unscramble("")).toString());
                      if (!disabled) {
                        prefix = "";
                        state = pendingText.equals("") ? 1 : 0;
                        break closeBlock;
                      }
                    }
                    state = inHead ? 1 : 0;
                  }
                } else {
                  state = inHead ? 1 : 0;
                }
              }
              if (!disabled) {
                if (state != 0) {
                  output.append(new StringBuffer().append("").append(alignment).append(unscramble("")).toString());
                }
                prefix = "";
                state = pendingText.equals("") ? 1 : 0;
              }
            } else {
              prefix = "";
              state = pendingText.equals("") ? 1 : 0;
            }
          }
        }
        // A non-empty pendingText is written between blockMarker and literals and sets inBlock, so
        // the end branch of the enclosing node closes it later.
        DomHtmlWriter self;
        resetHead: {
          if (!disabled) {
            if (state == 0) {
              output.append(new StringBuffer().append("").append(blockMarker).append(unscramble("")).append(pendingText)
                  .append(unscramble("")).toString());
              inBlock = true;
            }
            pendingText = "";
            self = this;
            if (disabled) {
              break resetHead;
            }
            // When alignment equals a literal inside a paragraph, listIndex catches up to
            // colIndex, so the next paragraph compares against this list.
            state = self.alignment.equals(unscramble("")) ? 1 : 0;
          }
          if (state != 0) {
            self = this;
            if (!disabled) {
              if (self.inHead) {
                listIndex = colIndex;
              }
              self = this;
            }
          } else {
            self = this;
          }
        }
        // inHead is cleared last because the steps above test it.
        self.inHead = false;
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    // Cell end: gathers the table style sections for this cell into lastTag, then writes the cell
    // tag. Each lookup key is the table's styleName plus one or two literal suffixes, and text is
    // added only when the sections hold that key, so a table without styleName gets no banding.
    if (!disabled) {
      if (matched) {
        inCell = false;
        String currentColor = "";
        String styleName = "";
        CharacterStyle element = null;
        int rowNumber = 0;
        int columnNumber = 0;
        Object top = elementStack;
        // With an empty elementStack the reads are skipped: element stays null and styleName stays
        // empty, which turns off every style step below that needs a table.
        readStyle: {
          if (!disabled) {
            if (((Stack) top).isEmpty()) {
              break readStyle;
            }
            top = elementStack.peek();
          }
          element = (CharacterStyle) top;
          currentColor = element.colorName;
          styleName = element.styleName;
          rowNumber = element.row;
          columnNumber = element.column;
        }
        // Two whole-table styles go in front of lastTag. The one keyed with two suffixes is added
        // last, so it ends up first.
        boolean test = styleName.equals("");
        prependStyles: {
          DomHtmlWriter self;
          prependBase: {
            Object value;
            checkVariant: {
              if (!disabled) {
                prependFont: {
                  if (!test) {
                    DomHtmlWriter target = this;
                    if (!disabled) {
                      if (target.context.getSections().get(new StringBuffer().append(styleName).append(unscramble("")).toString())
                          == null) {
                        break prependFont;
                      }
                      target = this;
                    }
                    target.lastTag = new StringBuffer()
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble("")).toString()))
                        .append(lastTag).toString();
                  }
                }
                value = styleName;
                if (disabled) {
                  break checkVariant;
                }
                test = ((String) value).equals("");
              }
              if (test) {
                break prependStyles;
              }
              self = this;
              if (disabled) {
                break prependBase;
              }
              value = self.context.getSections()
                  .get(new StringBuffer().append(styleName).append(unscramble("")).append(unscramble(""))
                  .toString());
            }
            if (value == null) {
              break prependStyles;
            }
            self = this;
          }
          self.lastTag = new StringBuffer()
              .append((String) context.getSections()
              .get(new StringBuffer().append(styleName).append(unscramble("")).append(unscramble(""))
              .toString())).append(lastTag).toString();
        }
        // The band steps append in a fixed order: horizontal before vertical, and within each the
        // two-suffix key before the one-suffix key. Row 2 gives (2 - 1) % 2 = 1 and takes the
        // first horizontal pair; row 3 gives 0 and takes the later pair. A noHBand or noVBand flag
        // skips the matching steps.
        CharacterStyle current = element;
        hBandOdd: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.noHBand) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break hBandOdd;
                    }
                    check = (rowNumber - 1) % 2;
                  }
                  if (check != 0 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .append(unscramble("")).toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        hBandOddBase: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.noHBand) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break hBandOddBase;
                    }
                    check = (rowNumber - 1) % 2;
                  }
                  if (check != 0 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        // Same test on columnNumber. Columns count from 1 because writeNode resets the column at
        // each row and adds one per cell before this branch reads it.
        vBandOdd: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.noVBand) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break vBandOdd;
                    }
                    check = (columnNumber - 1) % 2;
                  }
                  if (check != 0 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .append(unscramble("")).toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        vBandOddBase: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.noVBand) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break vBandOddBase;
                    }
                    check = (columnNumber - 1) % 2;
                  }
                  if (check != 0 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        hBandEven: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.noHBand) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break hBandEven;
                    }
                    check = (rowNumber - 1) % 2;
                  }
                  if (check == 0 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .append(unscramble("")).toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        hBandEvenBase: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.noHBand) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break hBandEvenBase;
                    }
                    check = (rowNumber - 1) % 2;
                  }
                  if (check == 0 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        vBandEven: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.noVBand) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break vBandEven;
                    }
                    check = (columnNumber - 1) % 2;
                  }
                  if (check == 0 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .append(unscramble("")).toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        vBandEvenBase: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.noVBand) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break vBandEvenBase;
                    }
                    check = (columnNumber - 1) % 2;
                  }
                  if (check == 0 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        // Applies only when firstColumn is flagged and this is column 1.
        firstColumn: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (current.firstColumn) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break firstColumn;
                    }
                    check = columnNumber;
                  }
                  if (check == 1 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .append(unscramble("")).toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        firstColumnBase: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (current.firstColumn) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break firstColumnBase;
                    }
                    check = columnNumber;
                  }
                  if (check == 1 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        // Applies only when firstRow is flagged and this is row 1.
        firstRowFirst: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (current.firstRow) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break firstRowFirst;
                    }
                    check = rowNumber;
                  }
                  if (check == 1 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .append(unscramble("")).toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        firstRowBase: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (current.firstRow) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break firstRowBase;
                    }
                    check = rowNumber;
                  }
                  if (check == 1 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        // Applies when lastRow is flagged and the row equals rowCount, the count of sibling rows
        // taken when the table started; in a table of 4 rows, row 4 is styled.
        lastRow: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (current.lastRow) {
                  int check = styleName.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break lastRow;
                    }
                    check = rowNumber;
                  }
                  if (check == element.rowCount && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .append(unscramble("")).toString())).toString();
                  }
                  current = element;
                } else {
                  current = element;
                }
              }
            } else {
              current = element;
            }
          }
        }
        int check;
        // check ends up holding whether styleName is empty, for use by the corner steps below.
        lastRowBase: {
          if (!disabled) {
            if (current == null) {
              check = styleName.equals("") ? 1 : 0;
              break lastRowBase;
            }
            current = element;
          }
          check = current.lastRow ? 1 : 0;
          if (!disabled) {
            if (check != 0) {
              check = styleName.equals("") ? 1 : 0;
              if (!disabled) {
                if (check == 0) {
                  check = rowNumber;
                  if (!disabled) {
                    if (check == element.rowCount && context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .toString()) != null) {
                      lastTag = new StringBuffer().append(lastTag)
                          .append((String) context.getSections()
                          .get(new StringBuffer().append(styleName).append(unscramble(""))
                          .toString())).toString();
                    }
                    check = styleName.equals("") ? 1 : 0;
                  }
                } else {
                  check = styleName.equals("") ? 1 : 0;
                }
              }
            } else {
              check = styleName.equals("") ? 1 : 0;
            }
          }
        }
        String cellTag;
        // The corner steps add style only for column 1 of row 1, and only when styleName is set.
        cellTags: {
          cornerStyle: {
            if (!disabled) {
              if (check == 0) {
                check = columnNumber;
                if (disabled) {
                  break cornerStyle;
                }
                if (check == 1) {
                  check = rowNumber;
                  if (disabled) {
                    break cornerStyle;
                  }
                  if (check == 1 && context.getSections()
                      .get(new StringBuffer().append(styleName).append(unscramble("")).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(styleName).append(unscramble(""))
                        .append(unscramble("")).toString())).toString();
                  }
                }
              }
              cellTag = styleName;
              if (disabled) {
                break cellTags;
              }
              check = cellTag.equals("") ? 1 : 0;
            }
          }
          cornerBase: {
            if (check == 0) {
              int position = columnNumber;
              int expected = 1;
              if (!disabled) {
                if (position != expected) {
                  break cornerBase;
                }
                position = rowNumber;
                expected = 1;
              }
              if (position == expected && context.getSections().get(new StringBuffer().append(styleName).append(unscramble("")).toString())
                  != null) {
                lastTag = new StringBuffer().append(lastTag)
                    .append((String) context.getSections()
                    .get(new StringBuffer().append(styleName).append(unscramble("")).toString()))
                    .toString();
              }
            }
          }
          // The cell tag is a fixed literal; styleName only decides which styles were gathered.
          cellTag = unscramble("");
        }
        String tagName = cellTag;
        // The top entry's pending style and its suffix, set by the table margin branches, go last
        // in lastTag.
        boolean empty = elementStack.isEmpty();
        if (!disabled) {
          if (!empty) {
            lastTag = new StringBuffer().append(lastTag).append(((CharacterStyle) elementStack.peek()).pendingStyle).toString();
            lastTag = new StringBuffer().append(lastTag).append(((CharacterStyle) elementStack.peek()).pendingStyleSuffix).toString();
          }
          empty = hasFooter;
        }
        writeCell: {
          DomHtmlWriter self;
          plainCell: {
            if (!disabled) {
              // With hasFooter set, no cell is written and the gathered lastTag and cellSpec are
              // dropped.
              if (empty) {
                lastTag = "";
                cellSpec = "";
                if (!disabled) {
                  break writeCell;
                }
              }
              self = this;
              if (disabled) {
                break plainCell;
              }
              empty = self.lastTag.equals("");
            }
            // A cell with style text writes lastTag between currentColor and anchor. Without style
            // text, a space stands where the style would be.
            if (!empty) {
              output.append(new StringBuffer().append(unscramble("")).append(tagName)
                  .append(currentColor).append(lastTag).append(anchor).append(unscramble("")).append(cellSpec).append(unscramble(""))
                  .toString());
              if (!disabled) {
                break writeCell;
              }
            }
            self = this;
          }
          self.output.append(new StringBuffer().append(unscramble("")).append(tagName).append(currentColor).append(anchor)
              .append(" ").append(cellSpec).append(unscramble("")).toString());
        }
        // Reset so the next cell starts with no style and no span.
        lastTag = "";
        cellSpec = "";
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    // Writes tableStyle wrapped in literals, or a single literal when tableStyle is empty. It then
    // resets tableStyle and copies baseUrl2 into the top entry's colorName.
    if (!disabled) {
      if (matched) {
        inTextBox = false;
        DomHtmlWriter self = this;
        if (!disabled) {
          if (!self.tableStyle.equals("")) {
            output.append(new StringBuffer().append(unscramble("")).append(tableStyle)
                .append(unscramble(""))
                .toString());
            if (disabled) {
              self = this;
              self.output.append(unscramble(""));
            }
          } else {
            self = this;
            self.output.append(unscramble(""));
          }
        } else {
          self.output.append(unscramble(""));
        }
        tableStyle = "";
        // With no open table, the copy into colorName is skipped.
        Object top = elementStack;
        if (!disabled) {
          if (((Stack) top).isEmpty()) {
            return;
          }
          top = elementStack.peek();
        }
        ((CharacterStyle) top).colorName = baseUrl2;
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    if (!disabled) {
      if (matched) {
        inForm = false;
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    if (!disabled) {
      if (matched) {
        inEmphasis = false;
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    if (!disabled) {
      if (matched) {
        inStrong = false;
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    // Outside a paragraph, a non-empty pendingText is written with blockMarker and a sections
    // value, and inBlock is set. pendingText is emptied either way.
    if (!disabled) {
      if (matched) {
        DomHtmlWriter self = this;
        if (!disabled) {
          if (!self.inHead) {
            self = this;
            if (!disabled) {
              if (!self.pendingText.equals("")) {
                String sectionStyle = (String) context.getSections().get(unscramble(""));
                if (!disabled) {
                  if (sectionStyle == null) {
                    sectionStyle = "";
                  }
                  output.append(new StringBuffer().append("").append(blockMarker).append(unscramble(""))
                      .append(sectionStyle).append(pendingText).append(unscramble("")).toString());
                }
                inBlock = true;
              }
              self = this;
            }
          } else {
            self = this;
          }
        }
        self.pendingText = "";
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    // Closes the block opened for pendingText, if there is one, and ends the table state.
    if (!disabled) {
      if (matched) {
        DomHtmlWriter self = this;
        if (!disabled) {
          if (self.inBlock) {
            output.append(new StringBuffer().append(unscramble("")).append(blockMarker).append("").toString());
            inBlock = false;
          }
          self = this;
        }
        self.inTable = false;
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    // Writes a closing literal only while inBlock. A node whose attribute value equals a literal
    // ends the call with no output.
    if (!disabled) {
      if (matched) {
        Node attribute = node.getAttributes().getNamedItem(unscramble(""));
        DomHtmlWriter self;
        closeMarker: {
          boolean test;
          checkBlock: {
            checkAttribute: {
              if (!disabled) {
                if (attribute == null) {
                  break checkAttribute;
                }
                attribute = node.getAttributes().getNamedItem(unscramble(""));
              }
              test = attribute.getNodeValue().equals(unscramble(""));
              if (disabled) {
                break checkBlock;
              }
              if (test && !disabled) {
                return;
              }
            }
            self = this;
            if (disabled) {
              break closeMarker;
            }
            test = self.inBlock;
          }
          if (!test) {
            return;
          }
          self = this;
        }
        self.output.append(unscramble(""));
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    if (!disabled) {
      if (matched) {
        inComment2 = false;
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    if (!disabled) {
      if (matched) {
        inParagraphText = false;
        if (!disabled) {
          return;
        }
      }
      // A name ending with the checked suffix clears closed, so writeNode handles nodes again.
      matched = node.getNodeName().endsWith(unscramble(""));
    }
    if (matched) {
      this.closed = false;
    }
  }

	public void writeNode(Node node) {
		// The first name test whose extra condition holds wins. A test whose guard fails lets the
		// node fall through to later tests. Most branches only change state fields; some append to
		// output at once.
		String nodeName = node.getNodeName();

		// Both guards come before any name test, so a closed writer ignores even a node that would
		// reopen it; only writeNodeEnd clears closed.
		if (context == null) {
			return;
		}
		if (closed) {
			return;
		}
		// Paragraph start. When currentTag equals a literal, a paragraph with no children, or with
		// none of a given name, resets depth and writes a literal. Otherwise a paragraph without
		// that child writes prefix, now preceded by two section values, between literals.
		if (node.getNodeName().equals(decode(""))) {
			alignStyle = "";
			if (currentTag.equals(decode(""))) {
				if (!node.hasChildNodes()) {
					depth = 0;
					output.append(decode(""));
					return;
				}
				NodeList list = node.getChildNodes();
				boolean found = false;

				// Stops at the first child with the name, since one match is enough.
				for (int i = 0; i < list.getLength(); i++) {
					Node child = list.item(i);

					if (child.getNodeName().equals(decode(""))) {
						found = true;
						break;
					}
				}
				if (!found) {
					depth = 0;
					output.append(decode(""));
				}
			} else if (node.hasChildNodes()) {
				NodeList list = node.getChildNodes();
				boolean found = false;

				for (int i = 0; i < list.getLength(); i++) {
					Node child = list.item(i);

					if (child.getNodeName().equals(decode(""))) {
						found = true;
						break;
					}
				}
				if (!found) {
					String sectionStyle = (String) context.getSections().get(decode(""));

					if (sectionStyle == null) {
						sectionStyle = "";
					}

					String extraStyle = (String) context.getSections().get(decode(""));

					if (extraStyle == null) {
						extraStyle = "";
					}
					prefix = sectionStyle + extraStyle + prefix;
					output.append(decode("") + prefix + decode(""));
				}
			}
		} else if (node.getNodeName().endsWith(decode(""))) {
			// From now on writeNode ignores every node until writeNodeEnd clears closed.
			closed = true;
		} else if (node.getNodeName().equals(decode(""))) {
			// Stops both text branches; neither handler clears it.
			finished = true;
		} else if (node.getNodeName().equals(decode(""))) {
			// Ends the chain for this name so that later branches cannot take it.
			return;
		} else if (node.getNodeName().equals(decode(""))) {
			// Row start: lastText is rebuilt from this row's properties, a row literal is chosen
			// and the table's counters advance.
			lastText = "";
			NodeList list = node.getChildNodes();
			boolean found = false;

			// The scan stops after the first property child in which the flag name was found. A
			// size taken from an earlier child may still be kept.
			for (int i = 0; i < list.getLength(); i++) {
				Node child = list.item(i);

				if (child.getNodeName().equals(decode(""))) {
					NodeList grandChildren = child.getChildNodes();

					for (int j = 0; j < grandChildren.getLength(); j++) {
						Node grandChild = grandChildren.item(j);

						if (grandChild.getNodeName().equals(decode(""))) {
							found = true;
						}
						if (grandChild.getNodeName().equals(decode(""))) {
							try {
								float size = Float.parseFloat(grandChild.getAttributes().getNamedItem(decode("")).getNodeValue());

								// The size is divided by 20, so 720 gives 36.0. A missing
								// attribute or a bad number leaves lastText empty.
								lastText = decode("") + (size / 20.0F) + decode("");
							} catch (Throwable ignored) {}
						}
					}
					if (found) {
						break;
					}
				}
			}

			// The found flag picks one of two opening literals.
			if (found) {
				output.append(decode(""));
			} else {
				output.append(decode(""));
			}
			// The row goes up by one and the column restarts at 0, so the first cell of the row
			// becomes column 1.
			if (!elementStack.isEmpty()) {
				((CharacterStyle) elementStack.peek()).row += 1;
				((CharacterStyle) elementStack.peek()).column = 0;
			}
		} else if (node.getNodeName().equals(decode(""))) {
			// Adds one to the top entry's column for each cell; nothing happens outside a table.
			if (!elementStack.isEmpty()) {
				((CharacterStyle) elementStack.peek()).column += 1;
			}
		} else if (node.getNodeName().equals(decode(""))) {
			inCell = true;
		} else if (node.getNodeName().equals(decode(""))) {
			// Table start: inTable is set, tableStyleCopy is emptied and a fresh CharacterStyle is
			// pushed for the cell steps.
			inTable = true;
			tableStyleCopy = "";

			CharacterStyle characterStyle = new CharacterStyle(this);

			elementStack.push(characterStyle);
			NodeList siblings = node.getParentNode().getChildNodes();
			int rowCount = 0;

			// Counts the siblings with a given name under the node's parent. The cell end branch
			// compares this rowCount with the row for last-row styling.
			for (int j = 0; j < siblings.getLength(); j++) {
				Node sibling = siblings.item(j);

				if (sibling.getNodeName().equals(decode(""))) {
					rowCount++;
				}
			}
			characterStyle.rowCount = rowCount;
		} else if (node.getNodeName().equals(decode(""))
				|| node.getNodeName().equals(decode(""))
				|| node.getNodeName().equals(decode(""))
				|| node.getNodeName().equals(decode(""))) {
			// Two prefixes of HTMLBrowser.versionString skip font embedding altogether.
			if (HTMLBrowser.versionString.startsWith(decode(""))) {
				return;
			}
			if (HTMLBrowser.versionString.startsWith(decode(""))) {
				return;
			}
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			String relationId = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			// The relation id, placed after a literal prefix, is the key into the named values.
			// Without a file or a key attribute, no font is installed.
			String fileName = (String) context.getNamedValues().get(decode("") + relationId);

			if (fileName != null && node.getAttributes().getNamedItem(decode("")) != null) {
				String fontKey = node.getAttributes().getNamedItem(decode("")).getNodeValue();

				// Without a ZipFile, the archive is read as a stream from baseUrl, and every entry
				// is walked, even after a match.
				if (zipFile == null) {
					// no zip file at hand: read the archive as a stream from the base URL
					try (ZipInputStream in = zipStream = new ZipInputStream(baseUrl.openConnection().getInputStream())) {
						ZipEntry zipEntry;

						while ((zipEntry = zipStream.getNextEntry()) != null) {
							if (zipEntry.getName().equals(decode("") + fileName)) {
								Node parentNode = node.getParentNode();

								if (parentNode != null
										&& parentNode.getAttributes().getNamedItem(decode("")) != null) {
									String fullName = parentNode.getAttributes().getNamedItem(decode("")).getNodeValue();
									String familyName = fullName;

									// Three of the four names add a suffix to the family name. The
									// fourth keeps it unchanged, so both names passed on are
									// equal.
									if (node.getNodeName().equals(decode(""))) {
										fullName = fullName + decode("");
									} else if (node.getNodeName().equals(decode(""))) {
										fullName = fullName + decode("");
									} else if (node.getNodeName().equals(decode(""))) {
										fullName = fullName + decode("");
									}
									// The zip stream itself is passed on, positioned at the start
									// of the matching entry.
									FontInstaller.installEmbeddedFont(zipStream, fontKey, fullName, familyName);
								}
							}
						}
					} catch (Throwable e) {
						// Any failure is printed and the font is skipped; rendering goes on.
						e.printStackTrace();
					}
				} else {
					// With a ZipFile, the entry is fetched by name, and its stream is closed after
					// the font is installed.
					ZipEntry zipEntry = zipFile.getEntry(decode("") + fileName);

					if (zipEntry != null) {
						try (InputStream inputStream = zipFile.getInputStream(zipEntry)) {
							Node parentNode = node.getParentNode();

							if (parentNode != null
									&& parentNode.getAttributes().getNamedItem(decode("")) != null) {
								String fullName = parentNode.getAttributes().getNamedItem(decode("")).getNodeValue();
								String familyName = fullName;

								if (node.getNodeName().equals(decode(""))) {
									fullName = fullName + decode("");
								} else if (node.getNodeName().equals(decode(""))) {
									fullName = fullName + decode("");
								} else if (node.getNodeName().equals(decode(""))) {
									fullName = fullName + decode("");
								}
								FontInstaller.installEmbeddedFont(inputStream, fontKey, fullName, familyName);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			// Three spacing attributes, each divided by 20, are added to prefix; 240 gives 12.0.
			// Each has its own try block, so a bad number drops only its own value.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				try {
					float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					prefix = prefix + decode("") + (size / 20.0F) + decode("");
				} catch (Throwable ignored) {}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				try {
					float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					prefix = prefix + decode("") + (size / 20.0F) + decode("");
				} catch (Throwable ignored) {}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				try {
					namedItem = node.getAttributes().getNamedItem(decode(""));
					float size = Float.parseFloat(namedItem.getNodeValue());

					prefix = prefix + decode("") + (size / 20.0F) + decode("");
				} catch (Throwable ignored) {}
			}
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				try {
					float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					prefix = prefix + decode("") + (size / 20.0F) + decode("");
				} catch (Throwable ignored) {}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				try {
					float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					prefix = prefix + decode("") + (size / 20.0F) + decode("");
				} catch (Throwable ignored) {}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				try {
					namedItem = node.getAttributes().getNamedItem(decode(""));
					float size = Float.parseFloat(namedItem.getNodeValue());

					prefix = prefix + decode("") + (size / 20.0F) + decode("");
				} catch (Throwable ignored) {}
			}
		} else if (node.getNodeName().equals(decode("")) && hasSize) {
			// Two sizes are scaled by 96 / 914400 and added to lastTag: 914400 gives 96.0 and
			// 457200 gives 48.0.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				try {
					float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					lastTag = lastTag + decode("") + (size * 96.0F / 914400.0F) + decode("");
				} catch (Throwable ignored) {}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				try {
					namedItem = node.getAttributes().getNamedItem(decode(""));
					float size = Float.parseFloat(namedItem.getNodeValue());

					lastTag = lastTag + decode("") + (size * 96.0F / 914400.0F) + decode("");
				} catch (Throwable ignored) {}
			}
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			prefix = prefix + decode("");
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			// The attribute values are checked in order, and the first match adds its literal to
			// prefix. No match adds nothing.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				prefix = prefix + decode("");
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				prefix = prefix + decode("");
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				prefix = prefix + decode("");
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem == null) {
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				return;
			}
			prefix = prefix + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			// Either of two values adds the same literal to prefix.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem == null) {
				return;
			}
			if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))
					|| node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				prefix = prefix + decode("");
			}
		} else if (node.getNodeName().equals(decode("")) && inTable) {
			// The first matching value adds its literal to tableStyle. Values are compared
			// exactly.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				tableStyle = tableStyle + decode("");
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null
					&& (node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))
					|| node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode("")))) {
				tableStyle = tableStyle + decode("");
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				tableStyle = tableStyle + decode("");
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem == null || !namedItem.getNodeValue().equals(decode(""))) {
				return;
			}
			tableStyle = tableStyle + decode("");
		} else if (node.getNodeName().equals(decode("")) && inTable) {
			// Four sizes, each divided by 20, are added to tableStyle, followed by one literal
			// chosen from two attributes.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				try {
					float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					tableStyle = tableStyle + decode("") + (size / 20.0F) + decode("");
				} catch (Throwable ignored) {}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				try {
					float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					tableStyle = tableStyle + decode("") + (size / 20.0F) + decode("");
				} catch (Throwable ignored) {}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				try {
					float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					tableStyle = tableStyle + decode("") + (size / 20.0F) + decode("");
				} catch (Throwable ignored) {}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				try {
					float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					tableStyle = tableStyle + decode("") + (size / 20.0F) + decode("");
				} catch (Throwable ignored) {}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				tableStyle = tableStyle + decode("");
				return;
			}
			// If the first attribute is present, the literal is added only when the second
			// attribute exists with the matching value. If the first attribute is absent, the
			// literal is added with no check.
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem == null) {
					return;
				}
				if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
					return;
				}
			}
			tableStyle = tableStyle + decode("");
		} else if (node.getNodeName().equals(decode("")) && inTable) {
			// The section text of the table style goes in front of tableStyle. The style name is
			// stored on the top entry so the cell end branch can key band styles on it.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem == null) {
				return;
			}
			String styleName = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			String style = (String) context.getSections().get(styleName);

			if (style != null) {
				tableStyle = style + tableStyle;
			}
			if (!elementStack.isEmpty()) {
				((CharacterStyle) elementStack.peek()).styleName = styleName;
			}
		} else if (node.getNodeName().equals(decode("")) && inTable) {
			// Sets banding flags on the innermost table's entry. Flags are only ever turned on, so
			// separate attributes and the mask add up.
			CharacterStyle characterStyle = null;

			if (!elementStack.isEmpty()) {
				characterStyle = (CharacterStyle) elementStack.peek();
			}
			if (characterStyle != null) {
				Node namedItem = node.getAttributes().getNamedItem(decode(""));

				if (namedItem != null) {
					String value = node.getAttributes().getNamedItem(decode("")).getNodeValue();

					// An attribute counts as on when its value equals a literal or is empty.
					if (value.equals(decode("")) || value.equals("")) {
						characterStyle.firstRow = true;
					}
				}
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem != null) {
					String value = node.getAttributes().getNamedItem(decode("")).getNodeValue();

					if (value.equals(decode("")) || value.equals("")) {
						characterStyle.lastRow = true;
					}
				}
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem != null) {
					String value = node.getAttributes().getNamedItem(decode("")).getNodeValue();

					if (value.equals(decode("")) || value.equals("")) {
						characterStyle.firstColumn = true;
					}
				}
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem != null) {
					String value = node.getAttributes().getNamedItem(decode("")).getNodeValue();

					if (value.equals(decode("")) || value.equals("")) {
						characterStyle.lastColumn = true;
					}
				}
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem != null) {
					String value = node.getAttributes().getNamedItem(decode("")).getNodeValue();

					if (value.equals(decode("")) || value.equals("")) {
						characterStyle.noHBand = true;
					}
				}
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem != null) {
					String value = node.getAttributes().getNamedItem(decode("")).getNodeValue();

					if (value.equals(decode("")) || value.equals("")) {
						characterStyle.noVBand = true;
					}
				}
				namedItem = node.getAttributes().getNamedItem(decode(""));
				// Example: 04A0 parses to 0x4A0, which sets firstRow, firstColumn and noVBand. A
				// value that is not hexadecimal throws, and nothing here catches it.
				if (namedItem != null) {
					namedItem = node.getAttributes().getNamedItem(decode(""));

					// the same flags given as a hexadecimal bit mask
					int mask = Integer.parseInt(namedItem.getNodeValue(), 16);

					if ((mask & 0x20) == 32) {
						characterStyle.firstRow = true;
					}
					if ((mask & 0x40) == 64) {
						characterStyle.lastRow = true;
					}
					if ((mask & 0x80) == 128) {
						characterStyle.firstColumn = true;
					}
					if ((mask & 0x100) == 256) {
						characterStyle.lastColumn = true;
					}
					if ((mask & 0x200) == 512) {
						characterStyle.noHBand = true;
					}
					if ((mask & 0x400) == 1024) {
						characterStyle.noVBand = true;
					}
				}
			}
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			// Skipped inside a heading. The size is halved, so 24 gives 12.0.
			if (inHeading) {
				return;
			}
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				try {
					namedItem = node.getAttributes().getNamedItem(decode(""));
					float size = Float.parseFloat(namedItem.getNodeValue());

					prefix = prefix + decode("") + (size / 2.0F) + decode("");
				} catch (Throwable ignored) {}
			}
		} else if (node.getNodeName().equals(decode("")) && inHead && inTextBox) {
			if (inHeading) {
				return;
			}
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				try {
					namedItem = node.getAttributes().getNamedItem(decode(""));
					float size = Float.parseFloat(namedItem.getNodeValue());

					prefix = prefix + decode("") + (size / 2.0F) + decode("");
				} catch (Throwable ignored) {}
			}
		} else if (node.getNodeName().equals(decode("")) && inCell) {
			// Entering this cell element sets inStrong and moves the table's pending margin styles
			// into cellStyle, clearing them so they are used only once.
			inStrong = true;
			if (elementStack.isEmpty()) {
				return;
			}
			cellStyle = cellStyle + ((CharacterStyle) elementStack.peek()).pendingStyle;
			cellStyle = cellStyle + ((CharacterStyle) elementStack.peek()).pendingStyleSuffix;
			((CharacterStyle) elementStack.peek()).pendingStyle = "";
			((CharacterStyle) elementStack.peek()).pendingStyleSuffix = "";
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			inHeadStyle = true;
		} else if (node.getNodeName().equals(decode("")) && inTable) {
			inTableStyle = true;
		} else if (node.getNodeName().equals(decode("")) && inCell) {
			inCellStyle = true;
		} else if (node.getNodeName().equals(decode("")) && inCell) {
			// The first matching value adds its literal to cellStyle.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				cellStyle = cellStyle + decode("");
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				cellStyle = cellStyle + decode("");
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				cellStyle = cellStyle + decode("");
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem == null) {
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				return;
			}
			cellStyle = cellStyle + decode("");
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			// Colour for the paragraph. An opacity percentage after a three-character prefix
			// becomes a fraction, so 80 gives 0.8. With an opacity and a parsed colour, red,
			// green, blue and opacity are written; otherwise the colour value is added as given,
			// or failing that the fallback.
			String opacity = "";
			String colorValue = "";
			String fallbackColor = "";
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem.getNodeValue().startsWith(decode(""))) {
					try {
						float percent = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue()
							.substring(3));

						opacity = percent / 100.0F + "";
					} catch (Throwable ignored) {}
				}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				colorValue = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				namedItem = node.getAttributes().getNamedItem(decode(""));
				fallbackColor = namedItem.getNodeValue();
			}
			// When the main value equals a literal or is empty, the fallback is parsed instead.
			Color color = parseColor(colorValue);

			if (colorValue.equals(decode("")) || colorValue.equals("")) {
				color = parseColor(fallbackColor);
			}
			if (!opacity.equals("") && color != null) {
				prefix = prefix + decode("") + color.getRed() + "" + color.getGreen() + "" + color.getBlue() + ""
					+ opacity + decode("");
			} else if (!colorValue.equals(decode("")) && !colorValue.equals("")) {
				prefix = prefix + decode("") + colorValue + "";
			} else if (!fallbackColor.equals(decode(""))) {
				prefix = prefix + decode("") + fallbackColor + "";
			}
		} else if (node.getNodeName().equals(decode("")) && (inCell || inHead)) {
			// Same colour rules, written into cellStyle for a cell or a paragraph.
			String opacity = "";
			String colorValue = "";
			String fallbackColor = "";
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem.getNodeValue().startsWith(decode(""))) {
					try {
						float percent = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue()
							.substring(3));

						opacity = percent / 100.0F + "";
					} catch (Throwable ignored) {}
				}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				colorValue = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				namedItem = node.getAttributes().getNamedItem(decode(""));
				fallbackColor = namedItem.getNodeValue();
			}
			Color color = parseColor(colorValue);

			if (colorValue.equals(decode("")) || colorValue.equals("")) {
				color = parseColor(fallbackColor);
			}
			if (!opacity.equals("") && color != null) {
				cellStyle = cellStyle + decode("") + color.getRed() + "" + color.getGreen() + ""
					+ color.getBlue() + "" + opacity + decode("");
			} else if (!colorValue.equals(decode("")) && !colorValue.equals("")) {
				cellStyle = cellStyle + decode("") + colorValue + "";
			} else if (!fallbackColor.equals(decode(""))) {
				cellStyle = cellStyle + decode("") + fallbackColor + "";
			}
		} else if (node.getNodeName().equals(decode("")) && inTable) {
			// Same colour rules, written into tableStyle.
			String opacity = "";
			String colorValue = "";
			String fallbackColor = "";
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem.getNodeValue().startsWith(decode(""))) {
					try {
						float percent = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue()
							.substring(3));

						opacity = percent / 100.0F + "";
					} catch (Throwable ignored) {}
				}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				colorValue = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				namedItem = node.getAttributes().getNamedItem(decode(""));
				fallbackColor = namedItem.getNodeValue();
			}
			Color color = parseColor(colorValue);

			if (colorValue.equals(decode("")) || colorValue.equals("")) {
				color = parseColor(fallbackColor);
			}
			if (!opacity.equals("") && color != null) {
				tableStyle = tableStyle + decode("") + color.getRed() + "" + color.getGreen() + ""
					+ color.getBlue() + "" + opacity + decode("");
			} else if (!colorValue.equals(decode("")) && !colorValue.equals("")) {
				tableStyle = tableStyle + decode("") + colorValue + "";
			} else if (!fallbackColor.equals(decode(""))) {
				tableStyle = tableStyle + decode("") + fallbackColor + "";
			}
		} else if (node.getNodeName().equals(decode("")) && inCell) {
			// A span attribute becomes cellSpec, which the cell end branch writes after the style.
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			cellSpec = decode("") + node.getAttributes().getNamedItem(decode("")).getNodeValue() + " ";
		} else if (node.getNodeName().equals(decode("")) && inCell) {
			// Vertical merge. A missing value with no other attribute sets spanContinued. A value
			// equal to the first literal counts the rows this cell spans. The second literal sets
			// spanContinued.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem == null) {
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem != null) {
					return;
				}
				spanContinued = true;
				return;
			}
			// Walks four parents up to the table and scans its rows from the current one. rowSpan
			// starts at 1 and adds one for each merge property met; the search stops at a property
			// that is not this node and carries the checked value.
			if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				NodeList rows = node.getParentNode().getParentNode().getParentNode().getParentNode()
					.getChildNodes();
				int rowSpan = 1;
				boolean merged = false;
				int rowNumber = 0;
				int cellNumber = 0;

				search:
				for (int rowIndex = 0; rowIndex < rows.getLength(); rowIndex++) {
					Node row = rows.item(rowIndex);

					if (!row.getNodeName().equals(decode(""))) {
						continue;
					}
					rowNumber++;
					// Rows before the current one are skipped.
					if (((CharacterStyle) elementStack.peek()).row > rowNumber) {
						continue;
					}
					NodeList cells = row.getChildNodes();
					Node cell = null;

					for (int cellIndex = 0; cellIndex < cells.getLength(); cellIndex++) {
						Node cellNode = cells.item(cellIndex);

						if (!cellNode.getNodeName().equals(decode(""))) {
							continue;
						}
						cellNumber++;
						// Takes the first cell whose running count reaches the current column
						// minus one.
						if (((CharacterStyle) elementStack.peek()).column - 1 <= cellNumber) {
							cell = cellNode;
							break;
						}
					}
					if (cell == null) {
						continue;
					}
					NodeList cellChildren = cell.getChildNodes();

					for (int childIndex = 0; childIndex < cellChildren.getLength(); childIndex++) {
						Node cellProperties = cellChildren.item(childIndex);

						if (!cellProperties.getNodeName().equals(decode(""))) {
							continue;
						}
						NodeList properties = cellProperties.getChildNodes();

						for (int propertyIndex = 0; propertyIndex < properties.getLength(); propertyIndex++) {
							Node property = properties.item(propertyIndex);

							if (!property.getNodeName().equals(decode(""))) {
								continue;
							}
							Node attribute = property.getAttributes().getNamedItem(decode(""));

							if (attribute == null || property.getAttributes().getNamedItem(decode(""))
									.getNodeValue().equalsIgnoreCase(decode(""))) {
								rowSpan++;
								merged = true;
								continue;
							}
							attribute = property.getAttributes().getNamedItem(decode(""));
							if (attribute == null) {
								continue;
							}
							if (!property.getAttributes().getNamedItem(decode("")).getNodeValue()
									.equalsIgnoreCase(decode(""))) {
								continue;
							}
							if (node != property) {
								rowSpan++;
								merged = false;
								break search;
							}
						}
						if (!merged) {
							break;
						}
					}
				}

				// The span count becomes cellSpec for this cell.
				cellSpec = decode("") + rowSpan + " ";
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				return;
			}
			spanContinued = true;
		} else if (node.getNodeName().equals(decode("")) && inCell) {
			// The cell size text comes from convertSize.
			cellStyle = cellStyle + decryptText("") + convertSize(node) + "";
		} else if (node.getNodeName().equals(decode("")) && inTable) {
			tableStyle = tableStyle + decryptText("") + convertSize(node) + "";
		} else if (node.getNodeName().equals(decode("")) && inTable) {
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				tableStyle = tableStyle + decode("");
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				tableStyle = tableStyle + decode("");
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				tableStyle = tableStyle + decode("");
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem == null) {
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				return;
			}
			tableStyle = tableStyle + decode("");
		} else if (node.getNodeName().equals(decode(""))
				&& ((inCell && inStrong) || (inHead && inHeadStyle))) {
			// In a paragraph with its style flag set, the margin goes to prefix. Otherwise it goes
			// to cellStyle, which this guard allows only in a cell after inStrong was set.
			if (inHead && inHeadStyle) {
				prefix = prefix + decryptText("") + convertLength(node) + "";
				return;
			}
			cellStyle = cellStyle + decryptText("") + convertLength(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inCell && inStrong) || (inHead && inHeadStyle))) {
			if (inHead && inHeadStyle) {
				prefix = prefix + decryptText("") + convertLength(node) + "";
				return;
			}
			cellStyle = cellStyle + decryptText("") + convertLength(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inCell && inStrong) || (inHead && inHeadStyle))) {
			if (inHead && inHeadStyle) {
				prefix = prefix + decryptText("") + convertLength(node) + "";
				return;
			}
			cellStyle = cellStyle + decryptText("") + convertLength(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inCell && inStrong) || (inHead && inHeadStyle))) {
			if (inHead && inHeadStyle) {
				prefix = prefix + decryptText("") + convertLength(node) + "";
				return;
			}
			cellStyle = cellStyle + decryptText("") + convertLength(node) + "";
		} else if (node.getNodeName().equals(decode("")) && inCell && inCellStyle) {
			// Four cell padding values, each taken through convertSize.
			cellStyle = cellStyle + decryptText("") + convertSize(node) + "";
		} else if (node.getNodeName().equals(decode("")) && inCell && inCellStyle) {
			cellStyle = cellStyle + decryptText("") + convertSize(node) + "";
		} else if (node.getNodeName().equals(decode("")) && inCell && inCellStyle) {
			cellStyle = cellStyle + decryptText("") + convertSize(node) + "";
		} else if (node.getNodeName().equals(decode("")) && inCell && inCellStyle) {
			cellStyle = cellStyle + decryptText("") + convertSize(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inTableStyle && inTable) || (inHead && inHeadStyle))) {
			// Table margins go to both tableStyle and tableStyleCopy. The copy is emptied only
			// when a new table starts.
			tableStyle = tableStyle + decryptText("") + convertLength(node) + "";
			tableStyleCopy = tableStyleCopy + decryptText("") + convertLength(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inTableStyle && inTable) || (inHead && inHeadStyle))) {
			tableStyle = tableStyle + decryptText("") + convertLength(node) + "";
			tableStyleCopy = tableStyleCopy + decryptText("") + convertLength(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inTableStyle && inTable) || (inHead && inHeadStyle))) {
			tableStyle = tableStyle + decryptText("") + convertLength(node) + "";
			tableStyleCopy = tableStyleCopy + decryptText("") + convertLength(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inTableStyle && inTable) || (inHead && inHeadStyle))) {
			tableStyle = tableStyle + decryptText("") + convertLength(node) + "";
			tableStyleCopy = tableStyleCopy + decryptText("") + convertLength(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inTableStyle && inTable) || (inHead && inHeadStyle))) {
			// These two go onto the top entry rather than into tableStyle. The inStrong branch or
			// the cell end branch later moves them into a cell.
			if (elementStack.isEmpty()) {
				return;
			}
			CharacterStyle characterStyle = (CharacterStyle) elementStack.peek();
			characterStyle.pendingStyle = characterStyle.pendingStyle + decryptText("") + convertLength(node) + "";
			CharacterStyle characterStyle2 = (CharacterStyle) elementStack.peek();
			characterStyle2.pendingStyle = characterStyle2.pendingStyle + decryptText("") + convertLength(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inTableStyle && inTable) || (inHead && inHeadStyle))) {
			if (elementStack.isEmpty()) {
				return;
			}
			CharacterStyle characterStyle = (CharacterStyle) elementStack.peek();
			characterStyle.pendingStyleSuffix = characterStyle.pendingStyleSuffix + decode("")
				+ convertLength(node) + "";
			CharacterStyle characterStyle2 = (CharacterStyle) elementStack.peek();
			characterStyle2.pendingStyleSuffix = characterStyle2.pendingStyleSuffix + decode("")
				+ convertLength(node) + "";
		} else if (node.getNodeName().equals(decode(""))) {
			// Marks paragraph state; the paragraph end branch clears it.
			inHead = true;
		} else if (node.getNodeName().equals(decode(""))) {
			inHeading = true;
		} else if (node.getNodeName().equals(decode(""))) {
			// An attribute value equal to either literal, or an empty value, turns inTextBox off.
			// Any other value, or no attribute, turns it on.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem.getNodeValue().equals(decode(""))
						|| node.getAttributes().getNamedItem(decode("")).getNodeValue().equals("")
						|| node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
					inTextBox = false;
					return;
				}
			}
			inTextBox = true;
		} else if (node.getNodeName().equals(decode(""))) {
			inTextBox = false;
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			if (inHeading) {
				return;
			}
			// Alignment values are tried in order and the first match sets alignStyle. Two further
			// values set or clear listParagraph instead.
			if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = "";
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = decode("");
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = decode("");
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = decode("");
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = decode("");
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = decode("");
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = decode("");
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				listParagraph = true;
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				listParagraph = false;
			}
			// A default sections value and the paragraph's named style, when found, are appended
			// to prefix.
			String sectionStyle = (String) context.getSections().get(decode(""));

			if (sectionStyle != null) {
				prefix = prefix + sectionStyle;
			}
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				String style = (String) context.getSections()
					.get(node.getAttributes().getNamedItem(decode("")).getNodeValue());

				if (style != null) {
					prefix = prefix + style;
				}
			}
		} else if (node.getNodeName().equals(decode(""))) {
			// Once set, the second text branch stays off for the rest of this writer's nodes.
			textSuppressed = true;
		} else if (node.getNodeName().equals(decode(""))) {
			// Field markers. The first matching value starts the field code, the second ends the
			// field and resets all field state, and the third moves to the result part.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				fieldBegun = true;
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				fieldBegun = false;
				fieldSeparated = false;
				fieldParsed = false;
				fieldOpenTag = "";
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem == null) {
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				return;
			}
			fieldBegun = false;
			fieldSeparated = true;
		} else if (node.getNodeName().equals(decode(""))) {
			// Neither handler clears it; the text branches combine it with fieldBegun.
			inComplexField = true;
		} else if (node.getNodeName().equals(decode(""))) {
			// Looks up a run style by name and appends its section text to lastTag.
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			String style = (String) context.getSections()
				.get(node.getAttributes().getNamedItem(decode("")).getNodeValue());

			if (style != null) {
				lastTag = lastTag + style;
			}
		} else if (node.getNodeName().equals(decode(""))) {
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			// A property whose value attribute equals either checked value is off and adds
			// nothing. A property with no value attribute counts as on.
			if (namedItem != null) {
				if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase("")) {
					return;
				}
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem != null && node.getAttributes().getNamedItem(decode("")).getNodeValue()
						.equalsIgnoreCase(decode(""))) {
					return;
				}
			}
			// Headings keep their own run styling.
			if (inHeading) {
				return;
			}
			lastTag = lastTag + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase("")) {
					return;
				}
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem != null && node.getAttributes().getNamedItem(decode("")).getNodeValue()
						.equalsIgnoreCase(decode(""))) {
					return;
				}
			}
			if (inHeading) {
				return;
			}
			lastTag = lastTag + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase("")) {
					return;
				}
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem != null && node.getAttributes().getNamedItem(decode("")).getNodeValue()
						.equalsIgnoreCase(decode(""))) {
					return;
				}
			}
			if (inHeading) {
				return;
			}
			lastTag = lastTag + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase("")) {
					return;
				}
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem != null && node.getAttributes().getNamedItem(decode("")).getNodeValue()
						.equalsIgnoreCase(decode(""))) {
					return;
				}
			}
			if (inHeading) {
				return;
			}
			lastTag = lastTag + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading) {
				return;
			}
			// Appends one form when the value equals a literal and another form otherwise; both
			// carry the value.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem == null) {
				return;
			}
			if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				lastTag = lastTag + decode("") + node.getAttributes().getNamedItem(decode("")).getNodeValue() + "";
				return;
			}
			lastTag = lastTag + decode("") + node.getAttributes().getNamedItem(decode("")).getNodeValue() + "";
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading) {
				return;
			}
			lastTag = lastTag + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading) {
				return;
			}
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem == null) {
				return;
			}
			// Two values each map to a literal; any other value adds nothing.
			if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				lastTag = lastTag + decode("");
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				return;
			}
			lastTag = lastTag + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading || node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			lastTag = lastTag + decode("") + node.getAttributes().getNamedItem(decode("")).getNodeValue() + "";
		} else if (node.getNodeName().equals(decode(""))) {
			// Same colour rules again, this time written into lastTag.
			String opacity = "";
			String colorValue = "";
			String fallbackColor = "";
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				namedItem = node.getAttributes().getNamedItem(decode(""));
				if (namedItem.getNodeValue().startsWith(decode(""))) {
					try {
						float percent = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue()
							.substring(3));

						opacity = percent / 100.0F + "";
					} catch (Throwable ignored) {}
				}
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				colorValue = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem != null) {
				namedItem = node.getAttributes().getNamedItem(decode(""));
				fallbackColor = namedItem.getNodeValue();
			}
			Color color = parseColor(colorValue);

			if (colorValue.equals(decode("")) || colorValue.equals("")) {
				color = parseColor(fallbackColor);
			}
			if (!opacity.equals("") && color != null) {
				lastTag = lastTag + decode("") + color.getRed() + "" + color.getGreen() + "" + color.getBlue()
					+ "" + opacity + decode("");
			} else if (!colorValue.equals(decode("")) && !colorValue.equals("")) {
				lastTag = lastTag + decode("") + colorValue + "";
			} else if (!fallbackColor.equals(decode(""))) {
				lastTag = lastTag + decode("") + fallbackColor + "";
			}
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading) {
				return;
			}
			// A direct font attribute wins. Otherwise one of two theme values takes
			// context.defaultStyleValue, but only when that value is set and not empty.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				lastTag = lastTag + decode("") + node.getAttributes().getNamedItem(decode("")).getNodeValue() + "";
				return;
			}
			namedItem = node.getAttributes().getNamedItem(decode(""));
			if (namedItem == null) {
				return;
			}
			String value = node.getAttributes().getNamedItem(decode("")).getNodeValue();

			if (value == null) {
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))
					&& !node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				return;
			}
			if (context.defaultStyleValue == null) {
				return;
			}
			if (context.defaultStyleValue.equals("")) {
				return;
			}
			lastTag = lastTag + decode("") + context.defaultStyleValue + "";
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading) {
				return;
			}
			// Half the value is used, so 22 gives 11.0.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				try {
					namedItem = node.getAttributes().getNamedItem(decode(""));
					float size = Float.parseFloat(namedItem.getNodeValue());

					lastTag = lastTag + decode("") + (size / 2.0F) + decode("");
				} catch (Throwable ignored) {}
			}
		} else if (node.getNodeName().equals(decode("")) && inTextBox) {
			if (inHeading) {
				return;
			}
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				try {
					namedItem = node.getAttributes().getNamedItem(decode(""));
					float size = Float.parseFloat(namedItem.getNodeValue());

					lastTag = lastTag + decode("") + (size / 2.0F) + decode("");
				} catch (Throwable ignored) {}
			}
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading) {
				return;
			}
			// previousDepth is stored before parsing, so after a bad number both fields hold the
			// old depth.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null) {
				try {
					previousDepth = depth;
					namedItem = node.getAttributes().getNamedItem(decode(""));
					depth = Integer.parseInt(namedItem.getNodeValue());
				} catch (Throwable ignored) {}
			}
		} else if (node.getNodeName().equals(decode(""))) {
			// listParagraph is set on entry, so any call that gets past the early returns ends by
			// setting alignStyle.
			listParagraph = true;
			if (inHeading) {
				return;
			}
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem == null) {
				return;
			}
			try {
				previousLevel = level;
				namedItem = node.getAttributes().getNamedItem(decode(""));
				level = Integer.parseInt(namedItem.getNodeValue());
			} catch (Throwable ignored) {}
			if (!listParagraph) {
				return;
			}
			alignStyle = decode("");
		} else if (node.getNodeName().equals(decode("")) && !closed) {
			// Drawing start: hasSize allows image lookup. An extra literal is written first when
			// collectingType holds and typeName equals a literal.
			hasSize = true;
			if (collectingType && typeName != null && typeName.equals(decode(""))) {
				output.append(decode(""));
			}
			output.append(decode(""));
		} else if (node.getNodeName().equals(decode("")) && !closed) {
			// Starts collecting the type text for the next drawing element.
			collectingType = true;
			typeName = "";
		} else if (node.getNodeName().equals(decode("")) && !closed) {
			inShape = true;
			if (collectingType && typeName != null && typeName.equals(decode(""))) {
				output.append(decode(""));
			}
			output.append(decode(""));
		} else if (node.getNodeName().equals(decode("")) && !closed && collectingType) {
			// The first child's text picks typeName, compared without case. Any other text leaves
			// typeName empty.
			if (!node.hasChildNodes()) {
				return;
			}
			String text = node.getFirstChild().getNodeValue();

			if (text != null && text.equalsIgnoreCase(decode(""))) {
				typeName = decode("");
			} else if (text != null && text.equalsIgnoreCase(decode(""))) {
				typeName = decode("");
			} else if (text != null && text.equalsIgnoreCase(decode(""))) {
				typeName = decode("");
			}
		} else if (node.getNodeName().equals(decode("")) && !closed) {
			// The attribute value decides which of two literals is written.
			Node namedItem = node.getAttributes().getNamedItem(decode(""));

			if (namedItem != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				output.append(decode(""));
				return;
			}
			output.append(decode(""));
		} else if (node.getNodeName().equals(decode("")) && hasSize) {
			// Image: the relation id maps to a file name through the named values. With no ZipFile
			// the archive is read from baseUrl; otherwise it is read from the ZipFile.
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			String relationId = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			String fileName = (String) context.getNamedValues().get(relationId);

			if (fileName != null) {
				if (zipFile == null) {
					appendUrlResource(fileName);
				} else {
					appendZipResource(fileName);
				}
			}
		} else if (node.getNodeName().equals(decode("")) && inShape) {
			// Same lookup for an image inside a shape.
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			String relationId = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			String fileName = (String) context.getNamedValues().get(relationId);

			if (fileName != null) {
				if (zipFile == null) {
					appendUrlResource(fileName);
				} else {
					appendZipResource(fileName);
				}
			}
		} else if (node.getNodeName().equals(decode(""))) {
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			String key = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			String fileName = (String) context.getNamedValues().get(key);

			if (node.getAttributes().getNamedItem(decode("")) != null) {
				String value = node.getAttributes().getNamedItem(decode("")).getNodeValue();

				// Every entry whose key equals the id gets the new value, so duplicate keys are
				// all updated.
				for (int i = 0; i < context.entries.size(); i++) {
					KeyedEntry entry = (KeyedEntry) context.entries.elementAt(i);

					if (entry.key != null && entry.key.equals(key)) {
						entry.value = value;
					}
				}
			}
		} else if (node.getNodeName().equals(decode(""))) {
			// Only records that the marker was seen.
			context.markerSeen = true;
		} else if (node.getNodeName().equals(decode(""))) {
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			String key = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			String fileName = (String) context.getNamedValues().get(key);

			if (node.getAttributes().getNamedItem(decode("")) != null) {
				String value = node.getAttributes().getNamedItem(decode("")).getNodeValue();

				// Same update, over the override entries.
				for (int i = 0; i < context.overrideEntries.size(); i++) {
					KeyedEntry entry = (KeyedEntry) context.overrideEntries.elementAt(i);

					if (entry.key != null && entry.key.equals(key)) {
						entry.value = value;
					}
				}
			}
		} else if (node.getNodeName().equals(decode(""))) {
			// Each attribute that is present sets one scale to its value over 20, so 1440 gives
			// 72.0. Unlike the other size branches, a bad number is not caught and leaves
			// writeNode.
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
				context.primaryScale = size / 20.0F;
			}
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
				context.secondaryScale = size / 20.0F;
			}
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
				context.tertiaryScale = size / 20.0F;
			}
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
				context.quaternaryScale = size / 20.0F;
			}
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
				context.quinaryScale = size / 20.0F;
			}
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
			context.senaryScale = size / 20.0F;
		} else if (node.getNodeName().equals(decode(""))) {
			// Same rule for two more scales.
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
				context.septenaryScale = size / 20.0F;
			}
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			float size = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
			context.octonaryScale = size / 20.0F;
		} else if (node.getNodeName().equals(decode(""))) {
			// The counter goes up before it is written, so the first marker is 1. It never resets
			// within this writer.
			decimalCounter++;
			output.append(decryptText("") + decimalCounter + "" + normalizeText(decimalCounter + "") + decryptText(""));
		} else if (node.getNodeName().equals(decode(""))) {
			// Roman counter: the third marker writes III.
			letterCounter++;
			output.append(decryptText("") + toRoman(letterCounter) + ""
				+ normalizeText(toRoman(letterCounter)) + decryptText(""));
		} else if (node.getNodeName().equals(decode(""))) {
			// Second pair of counters, kept apart from the first pair.
			otherDecimalCounter++;
			output.append(decryptText("") + otherDecimalCounter + "" + normalizeText(otherDecimalCounter + "")
				+ decode(""));
		} else if (node.getNodeName().equals(decode(""))) {
			otherLetterCounter++;
			output.append(decryptText("") + toRoman(otherLetterCounter) + ""
				+ normalizeText(toRoman(otherLetterCounter)) + decryptText(""));
		} else if (node.getNodeName().equals(decode(""))) {
			// A relation id wins over the direct attribute even when it maps to no file. The file
			// name is escaped before it is written.
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				String relationId = node.getAttributes().getNamedItem(decode("")).getNodeValue();
				String fileName = (String) context.getNamedValues().get(relationId);

				if (fileName != null) {
					output.append(decode("") + escapeAttribute(fileName) + decode(""));
				}
				return;
			}
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			output.append(decode("") + escapeAttribute(node.getAttributes().getNamedItem(decode("")).getNodeValue())
				+ decode(""));
		} else if (node.getNodeName().equals(decode(""))) {
			// Escapes the attribute value before writing it.
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			output.append(decode("") + escapeAttribute(node.getAttributes().getNamedItem(decode("")).getNodeValue())
				+ decode(""));
		} else if (node.getNodeName().equals(decode("")) && inShape) {
			// Appends the raw attribute value to lastTag without escaping it.
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			lastTag = lastTag + node.getAttributes().getNamedItem(decode("")).getNodeValue() + "";
		} else if (nodeName.equals(decode("")) && !finished) {
			// First text branch. Inside field code, three recognised instructions write fixed
			// text, and any other instruction may set fieldOpenTag. After the separator, the
			// result text is written, wrapped by fieldOpenTag when it is set. Outside a field, the
			// text is written normalized.
			String data = ((Text) node).getData();

			if (inComplexField && fieldBegun) {
				if (data != null && data.trim().startsWith(decode("")) && data.trim().endsWith(decode(""))) {
					data = decode("");
					output.append(normalizeText(data));
				} else if (data != null && data.trim().equals(decode(""))) {
					data = decode("");
					output.append(normalizeText(data));
				} else if (data != null && data.trim().equals(decode(""))) {
					data = decode("");
					output.append(normalizeText(data));
				} else {
					// The part after the marker, with a literal removed and then escaped, forms
					// fieldOpenTag.
					if (data != null && data.trim().startsWith(decode(""))) {
						int index = data.indexOf("");

						if (index > 0) {
							fieldOpenTag = decode("")
								+ escapeAttribute(CssUtils.replace(data.substring(index).trim(), decode(""), "")) + "";
						}
					}
					// Records that an instruction was read; the result text is written only after
					// this.
					fieldParsed = true;
				}
			} else if (fieldSeparated) {
				// Result text is dropped unless an instruction was parsed first.
				if (fieldParsed) {
					if (!fieldOpenTag.equals("")) {
						output.append(fieldOpenTag);
					}
					output.append(normalizeText(data));
					if (!fieldOpenTag.equals("")) {
						output.append(decode(""));
					}
				}
			} else if (!fieldBegun) {
				// Plain text, still dropped while fieldBegun is set.
				output.append(normalizeText(data));
			}
		} else if (nodeName.equals(decode("")) && !finished && !textSuppressed) {
			// Second text branch: acts only in a complex field during field code, writing fixed
			// text for recognised instructions.
			String data = ((Text) node).getData();

			if (!inComplexField) {
				return;
			}
			if (fieldBegun) {
				if (data != null && data.trim().startsWith(decode("")) && data.trim().endsWith(decode(""))) {
					data = decode("");
					output.append(normalizeText(data));
					return;
				}
				if (data != null && data.trim().equals(decode(""))) {
					data = decode("");
					output.append(normalizeText(data));
					return;
				}
				if (data == null) {
					return;
				}
				if (!data.trim().equals(decode(""))) {
					return;
				}
				output.append(normalizeText(decryptText("")));
			}
		}
	}

	/**
	 * Replaces the five characters that are special in HTML attributes with entities, so x<"y
	 * gives x&lt;&quot;y. The buffer starts at the input length and grows as the entities lengthen
	 * the text.
	 */
	private static String escapeAttribute(String value) {
		StringBuffer buffer = new StringBuffer(value.length());

		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);

			switch (c) {
			case '&':
				buffer.append("&amp;");
				break;
			case '<':
				buffer.append("&lt;");
				break;
			case '>':
				buffer.append("&gt;");
				break;
			case '"':
				buffer.append("&quot;");
				break;
			case '\'':
				buffer.append("&#39;");
				break;
			default:
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

  /**
   * Convert a hex color value to a java.awt.Color.
   * 
   * @param value value to parse
   * 
   * @return decoded as Color, null on error
   */
  public Color parseColor(String value) {
    // Black
    if (value.equalsIgnoreCase(decryptText("")))
      return Color.black;
    // When the value begins with the checked prefix, the characters from index 1 up to at most
    // index 7 are kept, so an overlong value is cut to six characters after the first.
    if (value.startsWith(""))
      value = value.substring(1, Math.min(value.length(), 7));
    // A literal prefix is put before the digits for Color.decode. An unparseable result returns
    // null, and the colour branches then fall back to the raw value.
    String color = decryptText("") + value;
    try {
      return Color.decode(color);
    } catch (NumberFormatException ignored) {
      // Value could not be decoded
      return null;
    }
  }

  /**
   * Reopens the archive at baseUrl on each call, walks to the entry named by a literal plus the
   * resource, and appends its bytes as base 64 with a fixed type. Only the first matching entry is
   * used.
   */
  public String appendUrlResource(String resource) {
    try (ZipInputStream in = zipStream = new ZipInputStream(baseUrl.openConnection().getInputStream())) {
      ZipEntry e;
      while ((e = zipStream.getNextEntry()) != null) {
        if (!e.getName().equals(decryptText("") + resource))
          continue;
        try {
          // Get input stream
          InputStream is = zipStream;
          ByteArrayOutputStream bs = new ByteArrayOutputStream();
          byte[] b = new byte[1000];
          while (true) {
            // A zip entry stream reports 1 while data remains and 0 at the end of the entry, so
            // this loop reads one byte at a time until then.
            int available = is.available();
            if (available == 0)
              break;
            int count;
            if (available >= b.length)
              count = is.read(b, 0, b.length);
            else
              count = is.read(b, 0, available);
            // A zip stream reports data available until the end of the entry is read
            if (count < 0)
              break;
            bs.write(b, 0, count);
          }
          bs.flush();
          String type = decryptText("");
          // The encoded data goes into output; the return value carries none of it.
          output.append(decryptText("") + type + base64Encode(bs.toByteArray()) + "");
        } catch (Throwable ex) {
          ex.printStackTrace();
        }
        break;
      }
    } catch (Throwable ex) {
      // Errors are printed and the resource is skipped.
      ex.printStackTrace();
    }
    return "";
  }

  /**
   * Reads the named entry from the ZipFile, picks a type from the file extension, and appends the
   * data as base 64. The extension is compared in lower case, so its case does not matter. A
   * missing entry or any error adds nothing.
   */
  public String appendZipResource(String resource) {
    ZipEntry e = zipFile.getEntry(decryptText("") + resource);
    if (e != null)
      try {
        // Get input stream
        InputStream is = zipFile.getInputStream(e);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        byte b[] = new byte[1000];
        // Full 1000-byte chunks are read while available reports at least that much. The first
        // smaller report is read with readNBytes and ends the loop.
        for (boolean more = true; more;) {
          int available = is.available();
          int count;
          if (available >= b.length)
            count = is.read(b, 0, b.length);
          else {
            // Last chunk: read what remains and stop
            count = is.readNBytes(b, 0, available);
            more = false;
          }
          bs.write(b, 0, count);
        }
        bs.flush();
        is.close();
        String type = decryptText("");
        // The extension checks run in order and the first match sets the type; any other name
        // keeps the default.
        if (resource.toString().toLowerCase().endsWith(decryptText("")))
          type = decryptText("");
        else if (resource.toString().toLowerCase().endsWith(decryptText("")))
          type = decryptText("");
        else if (resource.toString().toLowerCase().endsWith(decryptText("")))
          type = decryptText("");
        else if (resource.toString().toLowerCase().endsWith(decryptText("")))
          type = decryptText("");
        output.append(decryptText("") + type + base64Encode(bs.toByteArray()) + "");
        return "";
      } catch (Throwable ignored) {
        // The resource is skipped on any error
      }
    return "";
  }

  /**
   * Apply a fixed series of case-insensitive replacements to the text.
   * 
   * @param text to be normalized
   */
  public static String normalizeText(String text) {
    // Each replacement works on the output of the one before, so their order matters.
    text = replaceIgnoreCase(text, "", decryptText(""));
    text = replaceIgnoreCase(text, "", decryptText(""));
    text = replaceIgnoreCase(text, "", decryptText(""));
    text = replaceIgnoreCase(text, decryptText(""), decryptText(""));

    return text;
  }

  /**
   * Return a string with all occurrences of a substring replaced by another string,
   * matching the search value as given, in lower case or in upper case.
   * 
   * @param text to be scanned
   * @param search value to replace
   * @param replace with this value
   * @return text with matched string replaced
   */
  public static String replaceIgnoreCase(String text, String search, String replace) {
    // Equal values or an empty search mean no replacement
    if (search.equals(replace) || search.equals(""))
      return text;
    // Example: text Ab-ab-AB, search ab, replace c. The earliest hit is ab at 3, giving Ab-c-AB;
    // the scan resumes at 4 and finds AB at 5, giving Ab-c-c. The mixed-case Ab is not matched.
    int start = 0;
    String result = text;
    while (start != -1) {
      // The first place where the value stands as given, in all lower case or in all upper case
      int i = result.indexOf(search, start);
      // Three searches run from the same start, and the smallest index found wins.
      int lower = result.indexOf(search.toLowerCase(), start), upper = result.indexOf(search.toUpperCase(), start);
      if (lower != -1 && (i == -1 || lower < i))
        i = lower;
      if (upper != -1 && (i == -1 || upper < i))
        i = upper;
      if (i != -1) {
        // Insert the replace value
        String before = result.substring(0, i);
        result = before + replace + result.substring(i + search.length());
        // Scanning resumes after the inserted text, so a replacement that contains the search
        // value is not replaced again.
        start = before.length() + replace.length();
      } else
        start = -1;
    }

    return result;
  }

  /**
   * Convert bytes to base 64 text, padded with equal signs.
   * 
   * @param data of bytes to convert to base 64 text
   * @return string of base 64 encode characters
   */
  public static String base64Encode(byte[] data) {
    int length = data.length;
    // Four output characters for each started group of three bytes, so 5 bytes give (5 + 2) / 3 *
    // 4 = 8.
    char[] out = new char[(length + 2) / 3 * 4];

    int j = 0;
    for (int i = 0; i < length;) {
      // Read up to three bytes, using zero for missing ones
      byte v0 = data[i++];
      // Missing bytes of the last group count as zero; their characters are overwritten with
      // padding below.
      int v1 = i < length ? data[i++] : 0;
      int v2 = i < length ? data[i++] : 0;

      // Masking with 63 keeps six bits, which also drops the sign bits that a negative byte brings
      // in when shifted.
      out[j++] = alphabet[v0 >> 2 & 63];
      // The & 0xff keeps a negative byte from spreading sign bits into the bits shifted right.
      out[j++] = alphabet[(v0 << 4 | (v1 & 0xff) >> 4) & 63];
      out[j++] = alphabet[(v1 << 2 | (v2 & 0xff) >> 6) & 63];
      out[j++] = alphabet[v2 & 63];
    }

    // Replace the characters of missing bytes with padding (equal sign)
    switch (length % 3) {
    // Worked example: the two bytes 0x4D 0x61 give TWE plus a padded fourth character, so TWE=;
    // the single byte 0x4D gives TQ==. One leftover byte needs two pads, hence the fall through.
    case 1:
      // Last group contains only one byte
      out[--j] = '=';
    // No break statement by design!
    case 2:
      // Last group contains only two bytes
      out[--j] = '=';
      break;
    default:
      break;
    }

    return new String(out);
  }

  /**
   * Set the zip resource file.
   * 
   * @param f zip file to set
   */
  public void setZipFile(ZipFile f) {
    // A non-null file makes image and font lookups read from it instead of from baseUrl.
    zipFile = f;
  }

  /**
   * Set the base URL for resources.
   * 
   * @param url location of a zip archive with resources
   */
  public void setUrl(URL url) {
    baseUrl = url;
  }

  /**
   * Build a size string from the size attributes of the node.
   * 
   * @param node element to read the attributes from
   * @return formatted size, empty if the node has no size attribute
   */
  public String convertSize(Node node) {
    // Returns text that starts with a space, or an empty string when the first attribute is
    // missing or a value cannot be parsed.
    String size = "";
    Node attribute = node.getAttributes().getNamedItem(decryptText(""));
    if (attribute == null)
      return size;
    try {
      attribute = node.getAttributes().getNamedItem(decryptText(""));
    } catch (Throwable ignored) {
      return size;
    }

    try {
      int value;
      if (attribute != null) {
        // For one type value, a number ending with the checked suffix is copied as it is. Any
        // other number is truncated to an int and divided by 50, so 2500 gives 50.0.
        if (node.getAttributes().getNamedItem(decryptText("")).getNodeValue().equals(decryptText(""))) {
          if (node.getAttributes().getNamedItem(decryptText("")).getNodeValue().endsWith("")) {
            size += " " + node.getAttributes().getNamedItem(decryptText("")).getNodeValue();
            return size;
          }
          value = (int) Float.parseFloat(node.getAttributes().getNamedItem(decryptText("")).getNodeValue());
          size += " " + (value / 50.0F) + "";
          return size;
        }
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      } else
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      // The value is truncated to an int before scaling, so 12.9 becomes 12.
      value = (int) Float.parseFloat(attribute.getNodeValue());
      float width = value;

      // Zero gives a fixed literal when a unit attribute equals a literal, and 0.0 followed by the
      // unit literal otherwise.
      if (width == 0.0F) {
        Node unit = node.getAttributes().getNamedItem(decryptText(""));
        if (unit != null) {
          unit = node.getAttributes().getNamedItem(decryptText(""));
          if (unit.getNodeValue().equals(decryptText(""))) {
            size += decryptText("");
            return size;
          }
        }
        size += " " + width + decryptText("");
        return size;
      }
      // Other values are divided by 20 and rounded: 300 gives 15.0, and 310 gives 16.0 because
      // 15.5 rounds up.
      size += " " + (float) Math.round(width / 20.0F) + decryptText("");
    } catch (Throwable ignored) {
      // Unparseable sizes are left out
    }

    return size;
  }

  /**
   * Build a length string from the attributes of the node. The numeric value is
   * divided by eight and kept between 0 and 10.
   * 
   * @param node element to read the attributes from
   * @return formatted length
   */
  public String convertLength(Node node) {
    String size = "";

    // Up to six attributes are tried in order. The first whose value equals its literal adds that
    // literal and stops the chain, leaving attribute pointing at the number to parse.
    Node attribute = node.getAttributes().getNamedItem(decryptText(""));
    attributes: {
      if (attribute != null) {
        attribute = node.getAttributes().getNamedItem(decryptText(""));
        if (attribute.getNodeValue().equals(decryptText(""))) {
          size += decryptText("");
          attribute = node.getAttributes().getNamedItem(decryptText(""));
          break attributes;
        }
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      } else
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      if (attribute != null) {
        attribute = node.getAttributes().getNamedItem(decryptText(""));
        if (attribute.getNodeValue().equals(decryptText(""))) {
          size += decryptText("");
          attribute = node.getAttributes().getNamedItem(decryptText(""));
          break attributes;
        }
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      } else
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      if (attribute != null) {
        attribute = node.getAttributes().getNamedItem(decryptText(""));
        if (attribute.getNodeValue().equals(decryptText(""))) {
          size += decryptText("");
          attribute = node.getAttributes().getNamedItem(decryptText(""));
          break attributes;
        }
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      } else
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      if (attribute != null) {
        attribute = node.getAttributes().getNamedItem(decryptText(""));
        if (attribute.getNodeValue().equals(decryptText(""))) {
          size += decryptText("");
          attribute = node.getAttributes().getNamedItem(decryptText(""));
          break attributes;
        }
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      } else
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      if (attribute != null) {
        attribute = node.getAttributes().getNamedItem(decryptText(""));
        if (attribute.getNodeValue().equals(decryptText(""))) {
          size += decryptText("");
          attribute = node.getAttributes().getNamedItem(decryptText(""));
          break attributes;
        }
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      } else
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      if (attribute != null) {
        attribute = node.getAttributes().getNamedItem(decryptText(""));
        if (attribute.getNodeValue().equals(decryptText("")))
          size += decryptText("");
        attribute = node.getAttributes().getNamedItem(decryptText(""));
      } else
        attribute = node.getAttributes().getNamedItem(decryptText(""));
    }

    // Examples: 40 gives 5.0; 120 gives 15, which is capped to 10.0; -16 gives 0.0. A zero value
    // is written as 0.0 without scaling.
    if (attribute != null)
      try {
        float indent = Float.parseFloat(node.getAttributes().getNamedItem(decryptText("")).getNodeValue());

        if (indent == 0.0F)
          size += " " + indent + decryptText("");
        else {
          indent /= 8.0F;
          if (indent < 0.0F)
            indent = 0.0F;
          if (indent > 10.0F)
            indent = 10.0F;
          size += " " + indent + decryptText("");
        }
      } catch (Throwable ignored) {
        // Unparseable lengths are left out
      }

    // A final attribute adds either a literal, or a literal followed by its value. If that
    // attribute is missing, the text built so far is returned.
    attribute = node.getAttributes().getNamedItem(decryptText(""));
    if (attribute == null)
      return size;
    attribute = node.getAttributes().getNamedItem(decryptText(""));
    if (attribute.getNodeValue().equals(decryptText(""))) {
      size += decryptText("");
      return size;
    }
    size += decryptText("") + node.getAttributes().getNamedItem(decryptText("")).getNodeValue();

    return size;
  }

  /**
   * Returns false only for a node of the checked name whose text data is empty, true
   * otherwise.
   */
  public boolean hasText(Node node) {
    // render and writeNodeEnd both call this, so an empty text node is neither pushed nor popped
    // and the stack stays in step.
    if (node.getNodeName().equals(decryptText(""))) {
      if (((Text) node).getData().equals(""))
        return false;
    }

    return true;
  }

  /** Symbols for one and for five at each decimal place, indexed by [place][variation] */
  static final char nameTable[][] = { { 'I', 'V' }, { 'X', 'L' }, { 'C', 'D' }, { 'M', ' ' } };

  /**
   * Convert the number to Roman-numeral style.
   * 
   * @param n nonnegative number to convert
   * 
   * @return Roman representation
   */
  public static String toRoman(int n) {
    // 14 gives X followed by IV, that is XIV; 0 gives an empty string.
    return toRomanPart(0, n);
  }

  /**
   * Convert the number starting at the given decimal place.
   * 
   * @param place decimal place of the lowest digit
   * @param n number to convert
   * 
   * @return resulting string
   */
  public static String toRomanPart(int place, int n) {
    // Higher digits are converted first, one place up, so they come first in the result: 1994
    // gives M, CM, XC and IV.
    if (n >= 10)
      return toRomanPart(place + 1, n / 10) + toRomanDigit(place, n % 10);

    return toRomanDigit(place, n);
  }

  /**
   * Convert a single digit at the given decimal place, using the symbols of
   * nameTable.
   * 
   * @param place decimal place of the digit
   * @param n single digit of place
   * 
   * @return resulting string
   */
  public static String toRomanDigit(int place, int n) {
    String result = "";

    // Nine is one before the one of the next place
    if (n == 9) {
      // 9 at place 0 gives IX.
      result += nameTable[place][0];
      result += nameTable[place + 1][0];

      return result;
    }
    // Four is one before the five
    if (n == 4) {
      result += nameTable[place][0];
      result += nameTable[place][1];

      return result;
    }
    // 7 gives V followed by two I.
    if (n >= 5) {
      result += nameTable[place][1];
      n -= 5; // only need to add this many ones
    }

    for (int i = 0; i < n; i++)
      result += nameTable[place][0];

    return result;
  }

  // The decoders that the other parts call under other names
  private static String unscramble(String ct) {
    return decryptText(ct);
  }

  private static String decode(String ct) {
    return decryptText(ct);
  }

  /**
   * Each character is XORed with one of five fixed values, picked by its position modulo 5.
   * Because XOR undoes itself, running the result through again gives back the input, and the
   * length never changes.
   */
  private static String decryptText(String ct) {
    char[] clearText = ct.toCharArray();
    int length = clearText.length;
    int i = 0;
    while (i < length) {
      int n;
      switch (i % 5) {
      case 0:
        n = 93;
        break;
      case 1:
        n = 107;
        break;
      case 2:
        n = 4;
        break;
      case 3:
        n = 60;
        break;
      default:
        n = 68;
        break;
      }
      clearText[i] = (char) (clearText[i] ^ n);
      i++;
    }
    return new String(clearText);
  }
}
