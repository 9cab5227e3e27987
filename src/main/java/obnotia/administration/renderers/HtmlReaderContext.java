/*
 * Builds a BrowserDocument from HTML parser callbacks by extending Swing's
 * HTMLDocument.HTMLReader. The constructors register tag actions, and each start, simple and end
 * tag callback then adjusts attributes before delegating: class styles, text direction, image
 * sizes and sources, and image maps. Element specs pile up in the inherited parseBuffer until
 * flushBuffer copies them into the document, either creating its structure or inserting at
 * insertOffset, and then advances that offset. Flags such as impliedOpen, openTag, lastClosedTag,
 * inStyle, inComment and collectComments carry context from one callback to the next, so the
 * callbacks must arrive in parser order. The static accessors hand protected reader state to the
 * tag action classes, which receive this reader in their constructors.
 */
package obnotia.administration.renderers;

import java.awt.font.TextAttribute;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class HtmlReaderContext extends HTMLDocument.HTMLReader {
	/**
	 * Spec count added to pushDepth to locate where inserted content starts in fixupNewlines.
	 */
	int popDepth;
	/**
	 * When positive, fixupNewlines also steps past a leading content spec before counting content.
	 */
	int pushDepth;
	/**
	 * Document offset for the next flushBuffer insert, advanced by each flush's length change so
	 * that successive flushes land one after another.
	 */
	int insertOffset;
	/**
	 * Number of completed flushes; the trailing-newline trim in fixupNewlines runs only while this
	 * is 0.
	 */
	int flushCount;
	/**
	 * A negative value -n makes fixupNewlines drop up to n trailing end-tag specs.
	 */
	int pendingIndex;
	boolean spareFlag;
	/**
	 * With currentTag, decides whether flushBuffer runs fixupNewlines and whether it may create
	 * the document instead of inserting.
	 */
	boolean needsBreak;
	/**
	 * When set, fixupNewlines makes sure the last content spec ends with a newline.
	 */
	boolean atLineStart;
	boolean auxFlag;
	boolean extraFlag;
	boolean reserveFlag;
	/**
	 * A non-null value forces flushBuffer to insert rather than create, and allows fixupNewlines.
	 */
	HTML.Tag currentTag;
	boolean initialized;
	boolean inSpecial;
	boolean inContent;
	AttributeSet lastAttrs;
	/**
	 * True while an IMPLIED or P block is open; set in blockOpen and cleared when such a block
	 * closes.
	 */
	boolean impliedOpen = false;
	/**
	 * Attributes of the open PRE block, merged into implied blocks opened inside it.
	 */
	AttributeSet impliedAttributes = null;
	/**
	 * Tag passed to the latest blockOpen, used to spot a list that starts directly inside an LI.
	 */
	HTML.Tag openTag = null;
	/**
	 * Tag passed to the latest blockClose, which decides whether the next DIV, BODY, TD or LI
	 * close adds a break.
	 */
	HTML.Tag lastClosedTag = null;
	boolean optionFlag = false;
	/**
	 * When set, an implied start spec is queued after an H1 or DIV start tag.
	 */
	boolean pendingImplied = false;
	/**
	 * Set once BODY or HTML ends; later comments then go to storeComment instead of the reader.
	 */
	boolean collectComments = false;
	/**
	 * Copy of the previous simple tag's attributes, read by the next simple tag to carry its CSS
	 * width and height over.
	 */
	AttributeSet lastSimpleAttributes;
	HTML.Tag lastSimpleTag;
	/**
	 * Length of the whole array last passed to addContent, not of the slice that was added.
	 */
	int lastContentLength = 0;
	/**
	 * True between STYLE start and end tags, so text in between becomes stylesheet rules.
	 */
	boolean inStyle = false;
	boolean inComment = false;
	boolean inSpecialTag = false;
	private final BrowserDocument document;
	boolean spanOpen;
	MutableAttributeSet inheritedAttributes;

	/**
	 * Reader with no pops or pushes and no insert tag; it always registers the full action set and
	 * then calls initTags.
	 */
	public HtmlReaderContext(BrowserDocument document, int pos) {
		document.super(pos, 0, 0, null);
		this.document = document;
		initialized = false;
		registerTag(HTML.Tag.A, new AnchorTagAction(this));
		registerTag(HTML.Tag.U, new UnderlineTagAction(this));
		registerTag(HTML.Tag.B, new BoldTagAction(this));
		registerTag(HTML.Tag.I, new ItalicTagAction(this));
		registerTag(HTML.Tag.S, new StrikeTagAction(this));
		registerTag(HTML.Tag.SPAN, new SpanTagAction(this));
		registerTag(HTML.Tag.FONT, new FontTagAction(this));
		registerTag(HTML.Tag.PARAM, new HTMLDocument.HTMLReader.SpecialAction());
		registerTag(HTML.Tag.OBJECT, new ObjectTagAction(this));
		registerTag(CustomTag.defaultTag,
				new HTMLDocument.HTMLReader.CharacterAction());

		registerTag(CustomTag.altTag,
				new HTMLDocument.HTMLReader.CharacterAction());
		initTags();
	}

	/**
	 * Only FONT and A are always registered here; the rest, and initTags with them, run only when
	 * Flags.mode is 0, so in any other mode initialized stays false.
	 */
	public HtmlReaderContext(BrowserDocument document, int insertAt, int pops,
			int pushes, HTML.Tag insertTag) {
		document.super(insertAt, pops, pushes, insertTag);
		this.document = document;
		initialized = false;

		registerTag(HTML.Tag.FONT, new FontTagAction(this));

		registerTag(HTML.Tag.A, new AnchorTagAction(this));
		if (Flags.mode == 0) {
			// U gets its action only when underlining is enabled; otherwise the inherited handling
			// applies.
			if (HTMLBrowser.underlineEnabled)
				registerTag(HTML.Tag.U, new UnderlineTagAction(this));
			registerTag(HTML.Tag.B, new BoldTagAction(this));
			registerTag(HTML.Tag.I, new ItalicTagAction(this));
			registerTag(HTML.Tag.S, new StrikeTagAction(this));
			registerTag(HTML.Tag.SPAN, new SpanTagAction(this));
			registerTag(HTML.Tag.PARAM, new HTMLDocument.HTMLReader.SpecialAction());
			registerTag(HTML.Tag.OBJECT, new ObjectTagAction(this));
			registerTag(CustomTag.defaultTag,
					new HTMLDocument.HTMLReader.CharacterAction());

			registerTag(CustomTag.altTag,
					new HTMLDocument.HTMLReader.CharacterAction());
			this.initTags();
		}
	}

	/**
	 * Registers block and span actions for extra tags, then one action per StyleSettings flag, and
	 * marks the reader initialized at the end.
	 */
	void initTags() {
		registerTag(new HTML.UnknownTag(xorChars("")),
						new HTMLDocument.HTMLReader.BlockAction());
		registerTag(new HTML.UnknownTag(xorChars("")),
				new HTMLDocument.HTMLReader.BlockAction());
		registerTag(new HTML.UnknownTag(xorChars("")),
				new HTMLDocument.HTMLReader.BlockAction());
		registerTag(
				new NamedBlockAction(this, xorChars("")),
						new HTMLDocument.HTMLReader.BlockAction());
		registerTag(new HTML.UnknownTag(xorChars("")),
				new HTMLDocument.HTMLReader.BlockAction());
		registerTag(new HTML.UnknownTag(xorChars("")),
						new HTMLDocument.HTMLReader.BlockAction());
		registerTag(new HTML.UnknownTag(xorChars("")),
				new HTMLDocument.HTMLReader.BlockAction());
		registerTag(new NamedParagraphAction(this,
				xorChars("")), new HTMLDocument.HTMLReader.BlockAction());
		registerTag(new NamedHeadingAction(this,
				xorChars("")), new HTMLDocument.HTMLReader.BlockAction());
		// These settings are written before getFlags is read below, so the loop sees them.
		StyleSettings.setFlag(xorChars(""), false);
		StyleSettings.setValue(xorChars(""), xorChars(""));
		StyleSettings.setFlag(xorChars(""), false);
		StyleSettings.setValue(xorChars(""), xorChars(""));
		// Replaces the ObjectTagAction registered by the constructor, because a later registerTag
		// for the same tag overwrites the earlier mapping.
		registerTag(HTML.Tag.OBJECT, new ObjectOverrideAction(this));
		registerTag(new HTML.UnknownTag(xorChars("")),
						new SpanTagAction(this));
		registerTag(new HTML.UnknownTag(xorChars("")),
						new SpanTagAction(this));
		registerTag(new HTML.UnknownTag(xorChars("")),
						new SpanTagAction(this));
		registerTag(new HTML.UnknownTag(xorChars("")),
				new SpanTagAction(this));
		registerTag(new HTML.UnknownTag(xorChars("")),
						new SpanTagAction(this));
		// A flag value that is not a Boolean throws a ClassCastException in the cast below.
		Hashtable hTags = StyleSettings.getFlags();
		Enumeration keys = hTags.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			boolean value = ((Boolean) hTags.get(key)).booleanValue();
			// One key is left out and gets no dynamic action.
			if (key.equalsIgnoreCase(xorChars(""))) {
				continue;
			}
			// A true flag registers the key as a special tag; a false flag chooses an action from
			// the key's stored value.
			if (value) {
				registerTag(new DynamicTag(this, key, false, false),
						new SpecialAction());

			} else {
				String tagValue = (String) StyleSettings.getValues().get(key);
				// An active value, which counts only when StyleSettings is enabled, wins over the
				// stored value. A missing value gives a block action, and a stored value that
				// matches neither compared string leaves the key unregistered.
				boolean enable = StyleSettings.isEnabled() ? StyleSettings.isValueActive(key) : false;
				if (enable) {
					registerTag(new DynamicTag(this, key, false, false),
							new ClassStyleAction(this));
				} else if (tagValue == null)
					registerTag(new DynamicTag(this, key, false, false),
							new ClassStyleBlockAction(this));
				else if (tagValue.equals(xorChars("")))
					registerTag(new DynamicTag(this, key, false, false),
							new ClassStyleAction(this));
				else if (tagValue.equals(xorChars(""))) {
					registerTag(new DynamicTag(this, key, false, false),
							new ClassStyleBlockAction(this));
				}
			}
		}
		// Set only after every registration above has run.
		initialized = true;
	}

	/**
	 * Goes through the three-argument addContent, so the override below still records a length of
	 * 1.
	 */
	void addSpace() {
		addContent(new char[] { ' ' }, 0, 1);
	}

	/**
	 * Public so that code outside the reader can add tag mappings.
	 */
	public void registerTag(HTML.Tag tag, TagAction a) {
		super.registerTag(tag, a);
	}

	// Drops surplus end tags and a lone trailing newline from the buffer and,
	// at a line start, makes sure the last content ends with a newline.
	private void fixupNewlines() {
		// Each removed spec shrinks numElementSpecs so the loop keeps testing the new last spec.
		int numElementSpecs = this.parseBuffer.size();
		if (pendingIndex < 0) {
			// With pendingIndex -2 and a buffer ending [Content, End, End, End], two end specs are
			// removed; a Content spec at the end stops the loop early.
			for (int i = pendingIndex; i < 0; i++) {
				if (numElementSpecs < 0)
					break;
				if (parseBuffer.elementAt(numElementSpecs - 1)
						.getType() == DefaultStyledDocument.ElementSpec.EndTagType) {
					parseBuffer.removeElementAt(--numElementSpecs);
				} else {
					break;
				}
			}
		}
		// The trim runs only before the first flush, and not when a break is both needed and due
		// at a line start.
		if ((flushCount == 0)
				&& (!needsBreak || !atLineStart)) {
			int insertStart = 0;
			if ((pushDepth > 0)
					&& (parseBuffer.elementAt(0).getType() == DefaultStyledDocument.ElementSpec.ContentType)) {
				insertStart++;
			}
			// Example: popDepth 1, pushDepth 2 and a leading content spec give insertStart 4.
			insertStart += popDepth + pushDepth;
			int contentStart = insertStart;
			int contentCount = 0;
			int i = insertStart;
			while ((i < numElementSpecs)
					&& (parseBuffer.elementAt(i).getType() == DefaultStyledDocument.ElementSpec.ContentType)) {
				i++;
				contentCount++;
			}
			// A lone content run is never trimmed; at least two content specs must be present.
			if (contentCount > 1) {
				while ((i < numElementSpecs)
						&& (parseBuffer.elementAt(i).getType() == DefaultStyledDocument.ElementSpec.EndTagType)) {
					i++;
				}
				// Trims only when nothing but end tags follows the content run.
				if (i == numElementSpecs) {
					char[] data = parseBuffer.elementAt(contentStart + contentCount - 1).getArray();
					// Looks at the spec's whole backing array, so a one-character newline array
					// qualifies. With [Content "a", Content "\n", End, End] and insertStart 0,
					// keep is 1 and the buffer shrinks to [Content "a"].
					if ((data.length == 1) && (data[0] == BrowserDocument.getNewlineChars()[0])) {
						int keep = contentStart + contentCount - 1;
						while (numElementSpecs > keep) {
							parseBuffer.removeElementAt(--numElementSpecs);
						}
					}
				}
			}
		}
		// Only the nearest content spec from the end is examined; if no content spec is found,
		// nothing is added.
		if (atLineStart) {
			int i = this.parseBuffer.size() - 1;
			while (i >= 0) {
				DefaultStyledDocument.ElementSpec spec = parseBuffer
						.elementAt(i);
				if (spec.getType() == DefaultStyledDocument.ElementSpec.ContentType) {
					char[] data = spec.getArray();
					// Indexes by getLength into the backing array; when the text lacks the
					// newline, a newline spec is inserted right after it.
					if (data[(spec.getLength() - 1)] == '\n') {
						break;
					}
					SimpleAttributeSet attrs = new SimpleAttributeSet();
					attrs.addAttribute(javax.swing.text.StyleConstants.NameAttribute,
							HTML.Tag.CONTENT);
					spec = new DefaultStyledDocument.ElementSpec(attrs,
							DefaultStyledDocument.ElementSpec.ContentType, BrowserDocument.getNewlineChars(), 0, 1);
					parseBuffer.insertElementAt(spec, i + 1);
					break;
				}
				i--;

			}

		}

	}

	/**
	 * Queues specs that close every element between the text at offset and BODY, with a newline
	 * first if the text before offset does not end in one.
	 */
	private void addLineBreaks(int offset) {
		try {
			// Example: for text in a paragraph directly under BODY, this is 1, so one end spec
			// closes the paragraph.
			int bodyDepth = ancestorDepth(HTML.Tag.BODY, Math.max(0,
					offset - 1));
			boolean joinNext = false;
			System.out.println(new StringBuffer().append(xorChars(""))
					.append(bodyDepth).toString());

			// When offset-1 lies outside BODY but offset lies inside it, the depth comes from the
			// tree at offset-1 and the next element is joined rather than separated.
			if (bodyDepth == -1) {
				if (offset > 0) {
					bodyDepth = ancestorDepth(HTML.Tag.BODY, offset);
					System.out.println(new StringBuffer().append(xorChars(""))
							.append(bodyDepth).toString());

					if (bodyDepth != -1) {
						bodyDepth = depthOf(offset - 1) - 1;
						joinNext = true;
					}
				}
			}
			// This exception is caught by the outer catch below and printed, so the method returns
			// with nothing queued.
			if (bodyDepth == -1) {
				throw new RuntimeException(xorChars(""));
			}
			try {
				// Skipped when joining; a BadLocationException here only drops the newline.
				if (!joinNext && offset > 0
						&& !document.getText(offset - 1, 1).equals("\n")) {
					SimpleAttributeSet attrs = new SimpleAttributeSet();
					attrs.addAttribute(
							javax.swing.text.StyleConstants.NameAttribute, HTML.Tag.CONTENT);
					DefaultStyledDocument.ElementSpec spec = new DefaultStyledDocument.ElementSpec(
							attrs, DefaultStyledDocument.ElementSpec.ContentType,
							BrowserDocument.getNewlineChars(), 0, 1);
					this.parseBuffer.addElement(spec);
				}
			} catch (BadLocationException e) {
			}
			// One end spec per level counted above.
			while (bodyDepth-- > 0) {
				parseBuffer.addElement(new DefaultStyledDocument.ElementSpec(null,
						DefaultStyledDocument.ElementSpec.EndTagType));
			}

			// A start spec with JoinNextDirection makes the following inserted content merge into
			// the next existing element.
			if (joinNext) {
				DefaultStyledDocument.ElementSpec joinSpec = new DefaultStyledDocument.ElementSpec(
						null, DefaultStyledDocument.ElementSpec.StartTagType);
				joinSpec.setDirection(DefaultStyledDocument.ElementSpec.JoinNextDirection);
				parseBuffer.addElement(joinSpec);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Counts the branch levels from the root down to the leaf at offset; for root, body, paragraph
	 * and then a leaf it returns 3.
	 */
	private int depthOf(int offset) {
		Element elem = this.document.getDefaultRootElement();
		int result = 0;
		while (!elem.isLeaf()) {
			result++;
			elem = elem.getElement(elem.getElementIndex(offset));
		}
		return result;
	}

	/**
	 * Counts levels from the parent of the character element at offset up to the first ancestor
	 * whose name attribute is attribute, or returns -1 if none matches.
	 */
	private int ancestorDepth(Object attribute, int offset) {
		Element elem = document.getCharacterElement(offset).getParentElement();
		int result = 0;
		System.out.println(new StringBuffer().append(xorChars(""))
				.append(elem.getName()).toString());

		// The name attribute is compared by identity, which works for the shared HTML.Tag
		// constants.
		while ((elem != null)
				&& (elem.getAttributes().getAttribute(
						javax.swing.text.StyleConstants.NameAttribute) != attribute)) {
			result++;
			elem = elem.getParentElement();
			if (elem != null) {
				System.out.println(new StringBuffer().append(xorChars(""))
						.append(elem.getName()).toString());
			} else {
				System.out.println(new StringBuffer().append(xorChars(""))
						.append((Object) null).toString());
			}
		}

		return elem == null ? -1 : result;
	}

	/**
	 * Same walk as ancestorDepth, but matches getName() ignoring case, so a name string can be
	 * passed instead of a tag constant.
	 */
	private int ancestorDepthByName(String name, int offset) {
		Element elem = document.getCharacterElement(offset).getParentElement();
		int result = 0;
		System.out.println(new StringBuffer().append(xorChars(""))
				.append(elem.getName()).toString());

		while ((elem != null) && !elem.getName().equalsIgnoreCase(name)) {
			result++;
			elem = elem.getParentElement();
			if (elem != null) {
				System.out.println(new StringBuffer().append(xorChars(""))
						.append(elem.getName()).toString());
			} else {
				System.out.println(new StringBuffer().append(xorChars(""))
						.append((Object) null).toString());
			}
		}

		return elem == null ? -1 : result;
	}

	public HTMLDocument.HTMLReader.BlockAction createBlockAction() {
		return new HTMLDocument.HTMLReader.BlockAction();
	}

	/**
	 * Strips IMPLIED, names the attributes after tag, and places the start spec between two
	 * newline contents; no matching end spec is queued here.
	 */
	protected void addTagElement(HTML.Tag tag, MutableAttributeSet attr) {
		if (attr.isDefined(IMPLIED)) {
			attr.removeAttribute(IMPLIED);
		}
		attr.addAttribute(StyleConstants.NameAttribute, tag);
		addContent(BrowserDocument.getNewlineChars(), 0, 1, true);
		// copyAttributes snapshots the set, so later changes to attr do not reach the queued spec.
		DefaultStyledDocument.ElementSpec elem = new DefaultStyledDocument.ElementSpec(
				attr.copyAttributes(),
				DefaultStyledDocument.ElementSpec.StartTagType);
		this.parseBuffer.addElement(elem);
		addContent(BrowserDocument.getNewlineChars(), 0, 1, true);
	}

	/**
	 * Queues a newline, an end spec and another newline, closing the element opened before this
	 * call.
	 */
	protected void addEmptyElement(HTML.Tag tag) {
		addContent(BrowserDocument.getNewlineChars(), 0, 1, true);
		DefaultStyledDocument.ElementSpec lastEndSpec = this.parseBuffer.size() <= 0 ? null
				: this.parseBuffer
						.lastElement();
		if (lastEndSpec != null) {
			// If the element would close right after its start spec, a space goes in first so it
			// holds some content.
			if (lastEndSpec.getType() == DefaultStyledDocument.ElementSpec.StartTagType) {
				addContent(new char[] { ' ' }, 0, 1);
			}
		}
		lastEndSpec = new DefaultStyledDocument.ElementSpec(null,
				DefaultStyledDocument.ElementSpec.EndTagType);

		this.parseBuffer.addElement(lastEndSpec);
		addContent(BrowserDocument.getNewlineChars(), 0, 1, true);
	}

	/**
	 * Adjusts attr before the inherited block handling, then records whether an implied paragraph
	 * is now open.
	 */
	protected void blockOpen(HTML.Tag tag, MutableAttributeSet attr) {
		// Implied blocks inside PRE take on PRE's saved attributes.
		if ((tag == HTML.Tag.IMPLIED) && (impliedAttributes != null)) {
			attr.addAttributes(impliedAttributes);
		}

		if (tag == HTML.Tag.PRE) {
			impliedAttributes = attr.copyAttributes();
		}

		// The document's default font family is added to the attributes of every block.
		if (document.defaultFontFamily != null) {
			attr.addAttribute(
					javax.swing.text.html.CSS.Attribute.FONT_FAMILY,
					document.defaultFontFamily);
		}
		if (inSpecialTag) {
			attr.addAttribute(xorChars(""), xorChars(""));
			attr.addAttribute(xorChars(""), xorChars(""));

			attr.addAttribute("", "");

			attr.addAttribute("", "");
		}
		// A UL or OL opened right after an LI, with no implied paragraph open, gets a newline
		// first so the list starts on its own line.
		if (!impliedOpen) {
			if (((tag == HTML.Tag.UL) || (tag == HTML.Tag.OL))
					&& (openTag == HTML.Tag.LI)) {
				addContent(BrowserDocument.getNewlineChars(), 0, 1, true);
			}

		}

		super.blockOpen(tag, attr);

		// Only IMPLIED and P count as implied paragraphs for the checks in blockOpen and
		// blockClose.
		if ((tag != HTML.Tag.IMPLIED) && (tag != HTML.Tag.P)) {
			impliedOpen = false;
		} else {
			impliedOpen = true;

		}

		openTag = tag;
	}

	/**
	 * Clears PRE state, may add breaks before the inherited close, then records the closed tag.
	 */
	protected void blockClose(HTML.Tag tag) {
		if (tag == HTML.Tag.PRE) {
			impliedAttributes = null;
		}
		boolean useDivWorkaround = HTMLBrowser.sourcePrefix
				.startsWith(xorChars(""));
		// Under this source prefix, an explicit block about to close with nothing after its start
		// spec gets a newline.
		if (useDivWorkaround) {
			DefaultStyledDocument.ElementSpec lastEnd = this.parseBuffer.size() <= 0 ? null
					: this.parseBuffer
							.lastElement();
			if ((lastEnd != null)
					&& (lastEnd.getType() == DefaultStyledDocument.ElementSpec.StartTagType)
					&& (!impliedOpen)) {
				// an implied paragraph keeps the empty block, opened and closed by the reader itself
				addContent(BrowserDocument.getNewlineChars(), 0, 1, true);
			}
		}

		// A DIV, BODY, TD or LI that closes right after a DIV or TABLE closed may get an extra
		// line break.
		if (((tag == HTML.Tag.DIV) || (tag == HTML.Tag.BODY)
				|| (tag == HTML.Tag.TD) || (tag == HTML.Tag.LI))
				&& ((lastClosedTag == HTML.Tag.DIV) || (lastClosedTag == HTML.Tag.TABLE))) {
			addSpaceIfNeeded();
		}

		super.blockClose(tag);

		// Closing any IMPLIED or P resets the flag, even when another block was opened in between.
		if ((tag == HTML.Tag.IMPLIED) || (tag == HTML.Tag.P)) {
			impliedOpen = false;
		}

		lastClosedTag = tag;
	}

	/**
	 * Adds a newline, not a space, and only when the document and the browser both have their
	 * flags set.
	 */
	void addSpaceIfNeeded() {
		if ((document.emptyBreaks) && (HTMLBrowser.flushOnBreak)) {
			addContent(BrowserDocument.getNewlineChars(), 0, 1, true);
		}

	}

	/**
	 * Some unknown tags are dropped when the document hides unknown tags; the others update the
	 * style, comment and comment-collection flags first.
	 */
	public void handleEndTag(HTML.Tag tag, int pos) {
		if ((tag instanceof HTML.UnknownTag)
				&& tag.toString().indexOf("") != -1
				&& (document.hideUnknown)) {
			return;
		}
		if (tag == HTML.Tag.STYLE) {
			inStyle = false;
		} else if ((tag == HTML.Tag.BODY) || (tag == HTML.Tag.HTML)) {
			// Once the body or the html element ends, later comments are collected instead of
			// going to the reader.
			collectComments = true;
		} else if (tag == HTML.Tag.COMMENT) {
			inComment = false;
		}
		super.handleEndTag(tag, pos);

	}

	/**
	 * Matches attribute names by their string form ignoring case, so String and HTML.Attribute
	 * keys are both found; the first match wins, and null comes back if none matches.
	 */
	Object findAttributeValue(AttributeSet attrs, String attrName) {
		Object result = null;
		Enumeration keys = attrs.getAttributeNames();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			String textKey = key.toString();
			if (textKey.equalsIgnoreCase(attrName)) {
				result = attrs.getAttribute(key);
				break;
			}
		}

		return result;
	}

	/**
	 * Loads an external stylesheet named by a LINK tag, after checks on its type, rel and one more
	 * attribute.
	 */
	private void handleLinkTag(AttributeSet attrSet) {
		// Every link's attributes are recorded, even those rejected by the checks below.
		document.styleAttrs.addElement(attrSet.copyAttributes());
		String type = (String) attrSet
				.getAttribute(HTML.Attribute.TYPE);
		if (type == null) {
			type = xorChars("");
		}
		if (!type.equals(xorChars(""))) {
			return;
		}

		String rel = (String) attrSet
				.getAttribute(HTML.Attribute.REL);
		String title = (String) attrSet
				.getAttribute(HTML.Attribute.TITLE);

		String urlValue = (String) findAttributeValue(attrSet, xorChars(""));

		// Lower-cased so the substring checks below ignore case; a missing attribute is replaced
		// by a default.
		urlValue = urlValue == null ? xorChars("") : urlValue.toLowerCase();

		if (rel == null) {
			return;
		}
		rel = rel.toLowerCase();

		if ((urlValue.indexOf(xorChars("")) == -1)
				&& (urlValue.indexOf(xorChars("")) == -1)) {
			return;
		}

		if (!rel.equals(xorChars("")))
			return;
		String href = (String) attrSet
				.getAttribute(HTML.Attribute.HREF);

		String hr = href;

		// A missing href ends the method without importing anything.
		if (hr != null) {
			URL url = null;
			try {
				// Resolves href against the document's own base URL, falling back to getBase(); if
				// that fails, href is parsed on its own, and a failure there too skips the import.
				url = document.baseUrl != null ? new URL(
						document.baseUrl, hr) : new URL(
						document.getBase(), hr);
			} catch (MalformedURLException mue) {
				url = null;
				try {
					url = new URL(hr);
				} catch (MalformedURLException mue2) {
					url = null;
				}
			}
			if (url != null)
				document.getStyleSheet().importStyleSheet(url);
		}
	}

	public StyleSheet getStyleSheet() {
		return this.document.getStyleSheet();
	}

	/**
	 * Applies class styles, filters some tags, fixes attributes and delegates, then remembers the
	 * tag for the next simple tag.
	 */
	public void handleSimpleTag(HTML.Tag t,
			MutableAttributeSet a, int pos) {
		if (document.classStyles != null) {
			applyClassStyle(t, a);
		}
		boolean ignoreEvent = (t instanceof HTML.UnknownTag)
				&& (t.toString().indexOf("") != -1)
				&& (document.hideUnknown);

		if (!ignoreEvent) {
			ignoreEvent = (t instanceof HTML.UnknownTag)
					&& (t.toString().equalsIgnoreCase(xorChars("")))
					&& (document.hideUnknown);
		}
		if (!ignoreEvent) {
			ignoreEvent = t.toString().equalsIgnoreCase(xorChars(""));
		}
		// Filtered tags skip all processing, including the lastSimple bookkeeping at the end.
		if (!ignoreEvent) {
			if (t == HTML.Tag.AREA) {
				if (document.currentMap != null) {
					document.currentMap
							.addArea(a
									.copyAttributes());
				}
			}
			// LINK tags never reach the inherited reader, because of the return.
			if (t == HTML.Tag.LINK) {
				handleLinkTag(a);
				return;
			}
			if ((t != null) && (t.toString().equalsIgnoreCase(xorChars("")))) {
				// Carry the CSS size of the preceding matching tag over as HTML width/height
				if ((this.lastSimpleAttributes != null)
						&& (this.lastSimpleTag.toString()
								.equalsIgnoreCase(xorChars("")))) {
					AttributeSet attrs = this.lastSimpleAttributes;
					Object width = a.getAttribute(HTML.Attribute.WIDTH);
					// An explicit WIDTH attribute is kept; only a missing one is filled in from
					// the previous tag's CSS width.
					if ((width == null)
							&& (attrs
									.getAttribute(javax.swing.text.html.CSS.Attribute.WIDTH) != null)
							&& (attrs.containsAttribute(
									javax.swing.text.html.CSS.Attribute.WIDTH,
									this.lastSimpleAttributes
											.getAttribute(javax.swing.text.html.CSS.Attribute.WIDTH)))) {
						try {
							// If parseLength returns 120.6, WIDTH becomes "121"; a failure is
							// printed and the attribute left unset.
							a.addAttribute(
									HTML.Attribute.WIDTH,
									new StringBuffer()
											.append("")
											.append(Math.round(CssUtils.parseLength(this.lastSimpleAttributes
													.getAttribute(javax.swing.text.html.CSS.Attribute.WIDTH)
													.toString()))).toString());
						} catch (Throwable t2) {
							t2.printStackTrace();
						}
					}

					Object height = a.getAttribute(HTML.Attribute.HEIGHT);
					if ((height == null)
							&& (attrs
									.getAttribute(javax.swing.text.html.CSS.Attribute.HEIGHT) != null)
							&& (attrs.containsAttribute(
									javax.swing.text.html.CSS.Attribute.HEIGHT,
									this.lastSimpleAttributes
											.getAttribute(javax.swing.text.html.CSS.Attribute.HEIGHT)))) {
						try {
							a.addAttribute(
									HTML.Attribute.HEIGHT,
									new StringBuffer()
											.append("")
											.append(Math.round(CssUtils.parseLength(this.lastSimpleAttributes
													.getAttribute(javax.swing.text.html.CSS.Attribute.HEIGHT)
													.toString()))).toString());
						} catch (Throwable t2) {
							t2.printStackTrace();
						}
					}
				}
			}
			if ((t != null)
					&& (t.toString().equalsIgnoreCase(xorChars("")))) {
				if (document.baseUrl != null) {
					// Relative image sources are turned into absolute URLs against the document's
					// base URL; a failure leaves the source as it was.
					if (a.getAttribute(HTML.Attribute.SRC) != null) {
						if (a.getAttribute(HTML.Attribute.SRC) != null) {
							String val = a.getAttribute(HTML.Attribute.SRC)
									.toString();
							URL imageUrl = null;

							try {
								imageUrl = new URL(document.baseUrl, val);
								a.addAttribute(HTML.Attribute.SRC,
										imageUrl.toString());
							} catch (Throwable t2) {
							}
						}
					}
				}
			}

			if (((t instanceof HTML.UnknownTag))
					&& (t.toString().indexOf("") != -1)
					&& (document.hideUnknown)) {
				return;
			}
			// A newline goes in first, so the rule starts on a fresh line.
			if (t == HTML.Tag.HR)
				addContent(BrowserDocument.getNewlineChars(), 0, 1, true);
			super.handleSimpleTag(t, a, pos);

			// The copy stays the same even if a is changed later.
			this.lastSimpleAttributes = a.copyAttributes();
			this.lastSimpleTag = t;
		}
	}

	/**
	 * Text inside STYLE becomes stylesheet rules, and comment text is dropped only when unknown
	 * tags are hidden.
	 */
	public void handleText(char[] data, int pos) {
		if (inStyle) {
			String stylesheetContents = new String(data);
			document.getStyleSheet().addRule(stylesheetContents);
		} else if ((!inComment)
				|| (!document.hideUnknown)) {
			super.handleText(data, pos);
		}
	}

	/**
	 * Adds the comment to a Vector kept as a document property; if that property holds something
	 * other than a Vector, the comment is dropped.
	 */
	private void storeComment(String comment) {
		Object comments = document.getProperty(xorChars(""));
		if (comments != null) {
			if (!(comments instanceof Vector))
				return;
		} else {
			comments = new Vector();
			document.putProperty(xorChars(""), comments);
		}

		// Removes three markers from the comment text before it is stored.
		comment = CssUtils.replace(comment, xorChars(""), "");
		comment = CssUtils.replace(comment, xorChars(""), "");
		comment = CssUtils.replace(comment, xorChars(""), "");
		((Vector) comments).addElement(comment);
	}

	/**
	 * Drops every comment when unknown tags are hidden; otherwise the comment goes to storeComment
	 * after BODY or HTML has ended, and to the reader before that.
	 */
	public void handleComment(char[] comment, int pos) {
		if (document.hideUnknown) {
			return;
		}
		if (collectComments) {
			storeComment(new String(comment));
		} else {
			super.handleComment(comment, pos);
		}
	}

	/**
	 * Builds a STYLE attribute from the class rule and the tag rule, with the tag rule first;
	 * inline declarations are appended after both.
	 */
	void applyClassStyle(HTML.Tag t, MutableAttributeSet attr) {
		String className = (String) attr
				.getAttribute(HTML.Attribute.CLASS);

		// An element without a class attribute gets no class or tag rule.
		if (className == null)
			return;
		String tagStyle = "";
		Object classStyle = document.classStyles.get(new StringBuffer()
				.append("").append(className).toString());
		if (classStyle != null) {
			tagStyle = (String) document.classStyles.get(new StringBuffer()
					.append("").append(className).toString());
			if (tagStyle.startsWith(xorChars(""))) {
				tagStyle = tagStyle.substring(tagStyle.indexOf("") + 1,
						tagStyle.lastIndexOf(""));
			}
		}
		String tagName = t.toString().toLowerCase();
		if (document.classStyles.get(tagName) != null) {
			String baseStyle = (String) document.classStyles.get(tagName);
			if (baseStyle.startsWith(xorChars(""))) {
				baseStyle = baseStyle.substring(baseStyle.indexOf("") + 1,
						baseStyle.lastIndexOf(""));
			}
			// The tag rule is placed before the class rule.
			tagStyle = new StringBuffer().append(baseStyle).append("").append(tagStyle).toString();
		}
		// An existing inline style is kept at the end, after the combined rules; without one,
		// STYLE is set to the combined rule text.
		Object localStyle = attr.getAttribute(HTML.Attribute.STYLE);
		if (localStyle != null) {
			String inlineStyle = (String) attr
					.getAttribute(HTML.Attribute.STYLE);
			if ((tagStyle.endsWith(""))
					|| (tagStyle.equals(""))) {
				inlineStyle = new StringBuffer().append(tagStyle).append(inlineStyle).toString();
				attr.addAttribute(HTML.Attribute.STYLE, inlineStyle);
			} else if (tagStyle.startsWith(xorChars(""))) {
				inlineStyle = new StringBuffer().append(tagStyle.substring(tagStyle.indexOf("") + 1, tagStyle.lastIndexOf("")))
						.append("").append(inlineStyle).toString();

				attr.addAttribute(HTML.Attribute.STYLE, inlineStyle);
			} else {
				inlineStyle = new StringBuffer().append(tagStyle).append("").append(inlineStyle).toString();
				attr.addAttribute(HTML.Attribute.STYLE, inlineStyle);
			}
		} else {
			attr.addAttribute(HTML.Attribute.STYLE, tagStyle);
		}
	}

	/**
	 * Applies class styles and text direction, handles MAP, STYLE and COMMENT, delegates, and may
	 * then open a pending implied paragraph.
	 */
	public void handleStartTag(HTML.Tag t,
			MutableAttributeSet a, int pos) {
		if (document.classStyles != null) {
			applyClassStyle(t, a);
		}

		// RTL checks run before LTR checks, so when both DIR and the other attribute match, the
		// later addAttribute replaces the earlier direction.
		Object dir = null;
		dir = a.getAttribute(HTML.Attribute.DIR);
		if (dir != null) {
			String value = a.getAttribute(HTML.Attribute.DIR).toString();
			if (value.equalsIgnoreCase(xorChars(""))) {
				a.addAttribute(
						TextAttribute.RUN_DIRECTION,
						TextAttribute.RUN_DIRECTION_RTL);
			}

			dir = a.getAttribute(xorChars(""));
		} else {
			dir = a.getAttribute(xorChars(""));
		}

		if (dir != null) {
			String value = a.getAttribute(xorChars("")).toString();
			if (value.equalsIgnoreCase(xorChars(""))) {
				a.addAttribute(
						TextAttribute.RUN_DIRECTION,
						TextAttribute.RUN_DIRECTION_RTL);
			}

			dir = a.getAttribute(HTML.Attribute.DIR);
		} else {
			dir = a.getAttribute(HTML.Attribute.DIR);
		}

		if (dir != null) {
			String value = a.getAttribute(HTML.Attribute.DIR).toString();
			if (value.equalsIgnoreCase(xorChars(""))) {
				a.addAttribute(
						TextAttribute.RUN_DIRECTION,
						TextAttribute.RUN_DIRECTION_LTR);
			}

			dir = a.getAttribute(xorChars(""));
		} else {
			dir = a.getAttribute(xorChars(""));
		}

		if ((dir != null)
				&& (a.getAttribute(xorChars("")).toString().equalsIgnoreCase(xorChars("")))) {
			a.addAttribute(TextAttribute.RUN_DIRECTION,
					TextAttribute.RUN_DIRECTION_LTR);
		}

		// Direction has already been applied to a before some unknown tags are dropped here.
		if (((t instanceof HTML.UnknownTag))
				&& (t.toString().indexOf("") != -1)
				&& (document.hideUnknown)) {
			return;
		}
		// Opens a new image map, stored under its name; later AREA tags are added to it in
		// handleSimpleTag.
		if (t == HTML.Tag.MAP) {
			document.currentMap = new HtmlRenderContext(
					document, a);

			document.maps.put(new StringBuffer().append("")
					.append(a.getAttribute(HTML.Attribute.NAME))
					.toString(), document.currentMap);
		} else if (t == HTML.Tag.STYLE) {
			inStyle = true;
		} else if (t == HTML.Tag.COMMENT) {
			inComment = true;
		}

		super.handleStartTag(t, a, pos);

		// After a heading or division, start an implied paragraph if one is pending
		if ((t == HTML.Tag.H1) || (t == HTML.Tag.DIV)) {

			// An implied paragraph that is already open stops the method, so a second one is never
			// queued.
			if (impliedOpen) {
				return;
			}
			if (pendingImplied) {
				SimpleAttributeSet attr = new SimpleAttributeSet();
				attr.addAttribute(javax.swing.text.StyleConstants.NameAttribute,
						HTML.Tag.IMPLIED);
				DefaultStyledDocument.ElementSpec elem = new DefaultStyledDocument.ElementSpec(
						attr, DefaultStyledDocument.ElementSpec.StartTagType);
				this.parseBuffer.addElement(elem);
			}
		}
	}

	/**
	 * Clears the special and content flags on every content addition, including the newlines
	 * queued by the other methods.
	 */
	protected void addContent(char[] data, int offs, int length, boolean generateImplied) {
		if (data != null) {
			// Records the full array length, so addContent(buf, 3, 2) with a 10-char buf stores
			// 10.
			lastContentLength = data.length;
		}
		inSpecial = false;
		inContent = false;
		super.addContent(data, offs, length, generateImplied);
	}

	protected void addSpecialElement(HTML.Tag t,
			MutableAttributeSet a) {
		inSpecial = false;
		inContent = false;
		if ((t != HTML.Tag.SCRIPT) && (t == HTML.Tag.COMMENT)) {
		}
		// For IMG, the image attributes are merged into a pushed character style, so they travel
		// with the special element, and the style is popped afterwards.
		if (t == HTML.Tag.IMG) {
			pushCharacterStyle();

			this.charAttr.addAttributes(a.copyAttributes());
		}

		super.addSpecialElement(t, a);

		if (t == HTML.Tag.IMG) {
			popCharacterStyle();
		}
		inSpecialTag = false;
	}

	/**
	 * Empties the queued specs without touching the document.
	 */
	public void clearBuffer() {
		try {
			this.parseBuffer.removeAllElements();
		} catch (Throwable t) {
		}

	}

	/**
	 * Returns an array copy of the queue, so later changes to the queue do not change it.
	 */
	public DefaultStyledDocument.ElementSpec[] getBufferedSpecs() {
		DefaultStyledDocument.ElementSpec[] specs = new DefaultStyledDocument.ElementSpec[this.parseBuffer
				.size()];
		this.parseBuffer.copyInto(specs);
		return specs;
	}

	/**
	 * Moves the queued specs into the document and empties the queue.
	 */
	public void flushBuffer(boolean lineBreakFound) throws BadLocationException {
		int len = document.getLength();
		int size = this.parseBuffer.size();
		// Fixups run only on a line break while a tag is current or a break is needed.
		if ((lineBreakFound) && ((this.currentTag != null) || (needsBreak))) {
			if (size > 0) {
				fixupNewlines();
				size = this.parseBuffer.size();
			}
		}
		DefaultStyledDocument.ElementSpec[] specs = new DefaultStyledDocument.ElementSpec[size];

		this.parseBuffer.copyInto(specs);
		// An empty document with no current tag and no pending break is built with create; every
		// other case inserts at insertOffset.
		if (len == 0 && currentTag == null && (!needsBreak)) {
			document.create(specs);
			parseBuffer.removeAllElements();
			insertOffset += document.getLength() - len;
			flushCount += 1;
			return;
		}
		document.insert(insertOffset, specs);
		parseBuffer.removeAllElements();
		// Example: if the length goes from 40 to 52, insertOffset moves 12 so the next flush lands
		// after this text.
		insertOffset += document.getLength() - len;
		flushCount += 1;
	}

	/**
	 * Appends a spec from outside the reader, such as from a tag action.
	 */
	public void addSpec(DefaultStyledDocument.ElementSpec spec) {
		try {
			this.parseBuffer.addElement(spec);
		} catch (Throwable t) {
		}
	}

	/** Ends the open runs without a checked exception, for the tag actions. */
	public void flush() {
		try {
			super.flush();
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The static helpers below give tag actions access to the reader's protected style stack,
	 * character attributes, buffer and document.
	 */
	static void pushStyle(HtmlReaderContext context) {
		context.pushCharacterStyle();
	}

	static void popStyle(HtmlReaderContext context) {
		context.popCharacterStyle();
	}

	static MutableAttributeSet charAttr(HtmlReaderContext context) {
		return context.charAttr;
	}

	static Vector buffer(HtmlReaderContext context) {
		return context.parseBuffer;
	}

	static BrowserDocument getDocument(HtmlReaderContext context) {
		return context.document;
	}

	// Decodes an encoded string literal by XOR with a five-value key cycle.
	private static String xorChars(String s) {
		char[] buf = s.toCharArray();
		int i = 0;
		while (i < buf.length) {
			char k = (char) (i % 5 == 0 ? 120
					: i % 5 == 1 ? 55
							: i % 5 == 2 ? 74
									: i % 5 == 3 ? 78
											: 1);

			// XOR is its own inverse and keeps every character in place, so the output has the
			// input's length and a second pass gives back the input.
			buf[i] = (char) (buf[i] ^ k);
			i++;
		}
		return new String(buf);
	}
}
