package obnotia.administration.renderers.archive;

import java.util.Hashtable;
import java.util.Stack;

import org.w3c.dom.Node;

public class DomHtmlWriter implements NodeVisitor {

  boolean inHead;
  boolean hasFooter;
  boolean inBlock;
  boolean atLineStart;
  boolean inParagraphText;
  boolean escaped;
  Stack elementStack;
  String lastTag;
  String currentTag;
  String lastText;
  String lastText2;
  String prefix;
  String pendingText;
  String blockMarker;
  String anchor;
  String baseUrl2;
  String cellSpec;
  ConfigFile context;
  StringBuffer output;
  Hashtable cache;
  int depth;
  int column;
  int listIndex;
  int colIndex;
  Stack nodeStack;
  boolean bold;
  boolean inHeading;
  boolean closed;
  boolean inHyperlink;
  boolean inForm;
  boolean inEmphasis;
  boolean compact;
  String alignment;
  boolean inStrong;
  boolean hasSize;
  boolean inBody;
  boolean inTextBox;
  boolean inComment2;

  // Writes the closing markup for the given node and resets the matching state.
  public void writeNodeEnd(Node node) {
    boolean disabled = ConfigFile.disabled;
    boolean accepted = isEmptyText(node);
    Object entry;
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
    boolean matched = node.getNodeName().equals(unscramble(""));
    if (!disabled) {
      if (matched) {
        DomHtmlWriter self = this;
        if (!disabled) {
          if (!self.hasFooter) {
            StringBuffer buffer = output;
            StringBuffer other = output;
            trimLine: {
              if (!disabled) {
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
    if (!disabled) {
      if (matched) {
        matched = hasSize;
        if (!disabled) {
          if (matched) {
            hasSize = false;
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
    if (!disabled) {
      if (matched) {
        int handled = 0;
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
        int state = lastValue.equals(leftMargin) ? 1 : 0;
        if (!disabled) {
          if (state == 0) {
            state = handled;
            if (!disabled) {
              if (state == 0) {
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
                  }
                }
              }
            }
          }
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
        self.inHead = false;
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    if (!disabled) {
      if (matched) {
        inHyperlink = false;
        String currentColor = "";
        String remoteFile = "";
        CharacterStyle element = null;
        int fontStyle = 0;
        int weight = 0;
        Object top = elementStack;
        readStyle: {
          if (!disabled) {
            if (((Stack) top).isEmpty()) {
              break readStyle;
            }
            top = elementStack.peek();
          }
          element = (CharacterStyle) top;
          currentColor = element.colorName;
          remoteFile = element.fontName;
          fontStyle = element.size;
          weight = element.indent;
        }
        boolean test = remoteFile.equals("");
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
                      if (target.context.getSections().get(new StringBuffer().append(remoteFile).append(unscramble("")).toString())
                          == null) {
                        break prependFont;
                      }
                      target = this;
                    }
                    target.lastTag = new StringBuffer()
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble("")).toString()))
                        .append(lastTag).toString();
                  }
                }
                value = remoteFile;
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
                  .get(new StringBuffer().append(remoteFile).append(unscramble("")).append(unscramble(""))
                  .toString());
            }
            if (value == null) {
              break prependStyles;
            }
            self = this;
          }
          self.lastTag = new StringBuffer()
              .append((String) context.getSections()
              .get(new StringBuffer().append(remoteFile).append(unscramble("")).append(unscramble(""))
              .toString())).append(lastTag).toString();
        }
        CharacterStyle current = element;
        italicOdd: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.italic) {
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break italicOdd;
                    }
                    check = (fontStyle - 1) % 2;
                  }
                  if (check != 0 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
        italicOddBase: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.italic) {
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break italicOddBase;
                    }
                    check = (fontStyle - 1) % 2;
                  }
                  if (check != 0 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
        visibleOdd: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.visible) {
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break visibleOdd;
                    }
                    check = (weight - 1) % 2;
                  }
                  if (check != 0 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
        visibleOddBase: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.visible) {
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break visibleOddBase;
                    }
                    check = (weight - 1) % 2;
                  }
                  if (check != 0 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
        italicEven: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.italic) {
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break italicEven;
                    }
                    check = (fontStyle - 1) % 2;
                  }
                  if (check == 0 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
        italicEvenBase: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.italic) {
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break italicEvenBase;
                    }
                    check = (fontStyle - 1) % 2;
                  }
                  if (check == 0 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
        visibleEven: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.visible) {
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break visibleEven;
                    }
                    check = (weight - 1) % 2;
                  }
                  if (check == 0 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
        visibleEvenBase: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (!current.visible) {
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break visibleEvenBase;
                    }
                    check = (weight - 1) % 2;
                  }
                  if (check == 0 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
        boldFirst: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (current.bold) {
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break boldFirst;
                    }
                    check = weight;
                  }
                  if (check == 1 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
        boldFirstBase: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (current.bold) {
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break boldFirstBase;
                    }
                    check = weight;
                  }
                  if (check == 1 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
        firstRowFirst: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (current.firstRow) {
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break firstRowFirst;
                    }
                    check = fontStyle;
                  }
                  if (check == 1 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break firstRowBase;
                    }
                    check = fontStyle;
                  }
                  if (check == 1 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
        strikeLast: {
          if (!disabled) {
            if (current != null) {
              current = element;
              if (!disabled) {
                if (current.strikethrough) {
                  int check = remoteFile.equals("") ? 1 : 0;
                  if (!disabled) {
                    if (check != 0) {
                      current = element;
                      break strikeLast;
                    }
                    check = fontStyle;
                  }
                  if (check == element.spacing && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                      .append(unscramble("")).toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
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
        strikeLastBase: {
          if (!disabled) {
            if (current == null) {
              check = remoteFile.equals("") ? 1 : 0;
              break strikeLastBase;
            }
            current = element;
          }
          check = current.strikethrough ? 1 : 0;
          if (!disabled) {
            if (check != 0) {
              check = remoteFile.equals("") ? 1 : 0;
              if (!disabled) {
                if (check == 0) {
                  check = fontStyle;
                  if (!disabled) {
                    if (check == element.spacing && context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                        .toString()) != null) {
                      lastTag = new StringBuffer().append(lastTag)
                          .append((String) context.getSections()
                          .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                          .toString())).toString();
                    }
                    check = remoteFile.equals("") ? 1 : 0;
                  }
                } else {
                  check = remoteFile.equals("") ? 1 : 0;
                }
              }
            } else {
              check = remoteFile.equals("") ? 1 : 0;
            }
          }
        }
        String cellTag;
        cellTags: {
          cornerStyle: {
            if (!disabled) {
              if (check == 0) {
                check = weight;
                if (disabled) {
                  break cornerStyle;
                }
                if (check == 1) {
                  check = fontStyle;
                  if (disabled) {
                    break cornerStyle;
                  }
                  if (check == 1 && context.getSections()
                      .get(new StringBuffer().append(remoteFile).append(unscramble("")).append(unscramble(""))
                      .toString()) != null) {
                    lastTag = new StringBuffer().append(lastTag)
                        .append((String) context.getSections()
                        .get(new StringBuffer().append(remoteFile).append(unscramble(""))
                        .append(unscramble("")).toString())).toString();
                  }
                }
              }
              cellTag = remoteFile;
              if (disabled) {
                break cellTags;
              }
              check = cellTag.equals("") ? 1 : 0;
            }
          }
          cornerBase: {
            if (check == 0) {
              int position = weight;
              int expected = 1;
              if (!disabled) {
                if (position != expected) {
                  break cornerBase;
                }
                position = fontStyle;
                expected = 1;
              }
              if (position == expected && context.getSections().get(new StringBuffer().append(remoteFile).append(unscramble("")).toString())
                  != null) {
                lastTag = new StringBuffer().append(lastTag)
                    .append((String) context.getSections()
                    .get(new StringBuffer().append(remoteFile).append(unscramble("")).toString()))
                    .toString();
              }
            }
          }
          cellTag = unscramble("");
        }
        String tagName = cellTag;
        boolean empty = elementStack.isEmpty();
        if (!disabled) {
          if (!empty) {
            lastTag = new StringBuffer().append(lastTag).append(((CharacterStyle) elementStack.peek()).prefix).toString();
            lastTag = new StringBuffer().append(lastTag).append(((CharacterStyle) elementStack.peek()).sheet).toString();
          }
          empty = hasFooter;
        }
        writeCell: {
          DomHtmlWriter self;
          plainCell: {
            if (!disabled) {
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
        lastTag = "";
        cellSpec = "";
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
    if (!disabled) {
      if (matched) {
        inTextBox = false;
        DomHtmlWriter self = this;
        if (!disabled) {
          if (!self.lastText2.equals("")) {
            output.append(new StringBuffer().append(unscramble("")).append(lastText2)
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
        lastText2 = "";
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
        self.inBody = false;
        if (!disabled) {
          return;
        }
      }
      matched = node.getNodeName().equals(unscramble(""));
    }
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
      matched = node.getNodeName().endsWith(unscramble(""));
    }
    if (matched) {
      this.closed = false;
    }
  }
}
