/*
 * Turns a character stream into callback events. read folds every line ending into '\n' and counts
 * each kind, and parseContent loops over the input, gathering text and handing '<' to parseTag and
 * '&' to parseEntity. Before any tag is started or ended, the gathered text is flushed. Each
 * element is first made legal by legalElementContext, which opens implied elements or closes ones
 * that may end on the ElementState stack. All output goes through the report methods, which track
 * body, title and style depth and attach the attribute set parsed for the tag.
 */
package obnotia.administration.renderers.html;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import javax.swing.text.ChangedCharSetException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.AttributeList;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTDConstants;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.Entity;
import javax.swing.text.html.parser.TagElement;

/**
 * The editor's HTML parser. It reads an HTML stream against the DTD, keeps the
 * open elements on a stack of ElementState, infers the start and end tags that
 * a page leaves out from the content models, and reports what it reads to an
 * HTMLEditorKit.ParserCallback the way the JDK's DocumentParser does, so that
 * an HTMLDocument reader builds the same document.
 */
final class HtmlStreamParser implements DTDConstants {

    // what the numeric references 130 to 159 stand for (windows-1252)
    private static final String CP1252 = "\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152\u008d"
            + "\u008e\u008f\u0090\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153\u009d\u009e\u0178";

    /**
     * Supplies element and entity definitions; the elements cached below are compared by identity
     * with those on the stack.
     */
    private final HtmlDTD dtd;
    /** Set from CustomParserDelegator: a tolerant parser repairs the page silently and reports no errors. */
    boolean tolerant;

    private final Element style, link, script, table, tr, td, th, caption, dl, dt, dd, font, ul, ol, input, center;
    private HTMLEditorKit.ParserCallback callback;
    /**
     * When true, a META charset or content-type declaration is passed on as an ordinary tag and
     * raises no ChangedCharSetException.
     */
    private boolean ignoreCharSet;

    private Reader in;
    /**
     * Input is read in chunks of 256 chars, and bufPos..bufLen is the unread part.
     */
    private final char[] buf = new char[256];
    private int bufPos, bufLen;
    /**
     * One-character lookahead: each parse method starts with ch at its first character and leaves
     * it at the first one it did not consume; -1 means end of input.
     */
    private int ch;
    /**
     * position counts raw characters read, so a CR LF counts two. blockStart is where the current
     * pass of the content loop began. lastBlockStart is the base of every reported position.
     */
    private int position, blockStart, lastBlockStart;
    /**
     * Counts of lone LF, lone CR and CR LF, used after parsing to choose the end-of-line string;
     * afterCr means the last raw character was CR.
     */
    private int lfCount, crCount, crlfCount;
    private boolean afterCr;

    /**
     * text gathers character data until a tag flushes it. str is scratch space for names,
     * comments, values and script bodies, and takeStr empties it.
     */
    private final StringBuilder text = new StringBuilder();
    private final StringBuilder str = new StringBuilder();
    /**
     * Attributes of the tag being parsed; takeAttributes hands them to the next non-implied report
     * and starts a new set.
     */
    private SimpleAttributeSet attributes = new SimpleAttributeSet();
    /**
     * Top of the stack of open elements; each ElementState links to its parent.
     */
    private ElementState stack;
    /**
     * The last element started, or after an end the element then on top. "<>" and "</>" refer to
     * it, and a SCRIPT here makes the next loop pass read script content.
     */
    private Element recent;
    // space: a white space is pending; lastBreaksFlow: the last tag broke the flow
    private boolean space, ignoreSpace, lastBreaksFlow = true, skipTag;
    /**
     * Set once html, head and body have been made legal, so that a second one is dropped by
     * ignoreElement.
     */
    private boolean seenHtml, seenHead, seenBody, seenTitle;
    /**
     * Depths of open BODY, TITLE and STYLE, kept by reportStart and reportEnd to decide which text
     * and simple tags reach the callback.
     */
    private int inBody, inTitle, inStyle;

    HtmlStreamParser(HtmlDTD dtd) {
        this.dtd = dtd;
        style = element(HTML.Tag.STYLE);
        link = element(HTML.Tag.LINK);
        script = element(HTML.Tag.SCRIPT);
        table = element(HTML.Tag.TABLE);
        tr = element(HTML.Tag.TR);
        td = element(HTML.Tag.TD);
        th = element(HTML.Tag.TH);
        caption = element(HTML.Tag.CAPTION);
        dl = element(HTML.Tag.DL);
        dt = element(HTML.Tag.DT);
        dd = element(HTML.Tag.DD);
        font = element(HTML.Tag.FONT);
        ul = element(HTML.Tag.UL);
        ol = element(HTML.Tag.OL);
        input = element(HTML.Tag.INPUT);
        center = element(HTML.Tag.CENTER);
    }

    private Element element(HTML.Tag tag) {
        return dtd.getElement(tag.toString());
    }

    void parse(Reader r, HTMLEditorKit.ParserCallback cb, boolean ignoreCharSet) throws IOException {
        this.in = r;
        this.callback = cb;
        this.ignoreCharSet = ignoreCharSet;
        try {
            // Primes the lookahead before the content loop.
            ch = read();
            parseContent();
            // Elements still open at the end of input are ended as omitted, which reports
            // end.missing for any whose end tag is required.
            while (stack != null) {
                endTag(true);
            }
            in.close();
        } catch (IOException e) {
            // what is open is closed down to the body, and a page without one is given one
            for (; stack != null && stack.element != dtd.body; stack = stack.parent) {
                reportEnd(stack.tagElement);
            }
            // With nothing open, legalElementContext implies HTML, then an implied BODY is
            // started. The callback therefore sees both before the error is reported and the
            // exception rethrown.
            if (stack == null) {
                legalElementContext(dtd.body);
                startTag(new TagElement(dtd.body, true));
            }
            error("ioexception", e.getMessage());
            throw e;
        } finally {
            // Ends reported here skip endTag's text flush and checks; on the normal path the stack
            // is already empty.
            for (; stack != null; stack = stack.parent) {
                reportEnd(stack.tagElement);
            }
        }
        String eol = "\n";
        // The commonest line ending wins. A tie with LF keeps '\n', and a tie of CR LF with CR
        // picks CR LF. For example, 3 CR LF, 1 CR and 5 LF: crlfCount >= crCount, and lfCount 5 is
        // not below 3, so '\n' stays.
        if (crlfCount >= crCount ? lfCount < crlfCount : crCount > lfCount) {
            eol = crlfCount >= crCount ? "\r\n" : "\r";
        }
        cb.handleEndOfLineString(eol);
    }

    // ---- reading: a CR or CR LF comes as one '\n'; the LF is taken with the character after it

    private int read() throws IOException {
        // A CR is returned at once as '\n', and afterCr remembers it. An LF right after it is
        // swallowed here and counted as CR LF; otherwise the CR counts alone. So "a\r\nb" reads
        // 'a', '\n', 'b' with crlfCount 1.
        int c = next();
        if (afterCr && c == '\n') {
            crlfCount++;
            c = next();
        } else if (afterCr) {
            crCount++;
        }
        afterCr = c == '\r';
        if (afterCr) {
            return '\n';
        }
        // Only an LF that does not follow a CR gets here.
        if (c == '\n') {
            lfCount++;
        }
        return c;
    }

    private int next() throws IOException {
        // A read giving no characters ends input; bufPos and bufLen stay exhausted, so later calls
        // ask the reader again.
        if (bufPos >= bufLen) {
            bufPos = 0;
            bufLen = in.read(buf);
            if (bufLen <= 0) {
                return -1;
            }
        }
        position++;
        return buf[bufPos++];
    }

    /**
     * Only '\n' is needed among line breaks, since read turns CR into it.
     */
    private void skipSpace() throws IOException {
        while (ch == ' ' || ch == '\t' || ch == '\n') {
            ch = read();
        }
    }

    /**
     * ASCII letters only; other letters do not start or continue a name.
     */
    private static boolean isLetter(int c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    private static int lower(int c) {
        return c >= 'A' && c <= 'Z' ? c + ('a' - 'A') : c;
    }

    /** Appends a name to str: a letter, then letters, digits and ".-_". */
    private boolean parseIdentifier(boolean lower) throws IOException {
        // str is appended to, not cleared, so callers must take or trim it.
        if (!isLetter(ch)) {
            return false;
        }
        do {
            str.append((char) (lower ? lower(ch) : ch));
            ch = read();
        } while (isLetter(ch) || ch >= '0' && ch <= '9' || ch == '.' || ch == '-' || ch == '_');
        return true;
    }

    private String takeStr() {
        String s = str.toString();
        str.setLength(0);
        return s;
    }

    /**
     * Case-insensitive tail match, so "</SCRIPT>" also ends a script; it is false when s is
     * shorter than end.
     */
    private static boolean endsWith(CharSequence s, String end) {
        int from = s.length() - end.length();
        return from >= 0 && s.subSequence(from, s.length()).toString().equalsIgnoreCase(end);
    }

    // ---- content

    private void parseContent() throws IOException {
        // The loop also stops if the thread is interrupted, leaving the rest unread; parse then
        // ends what is open.
        while (!Thread.currentThread().isInterrupted()) {
            blockStart = position;
            // After a SCRIPT start, recent is script, so its body is read raw before any other
            // content.
            if (recent == script) {
                parseScript();
                continue;
            }
            int c = ch;
            switch (c) {
                case -1:
                    return;
                case '<':
                    parseTag();
                    lastBlockStart = position;
                    continue;
                // A decoded entity joins the text, with any pending space written in front of it.
                case '&':
                    if (text.length() == 0) {
                        startText();
                    }
                    char[] data = parseEntity();
                    if (space) {
                        space = false;
                        text.append(' ');
                    }
                    text.append(data);
                    ignoreSpace = false;
                    continue;
                case '/':
                    ch = read();
                    if (stack != null && stack.skipContent) {
                        // the null end tag of <tag/...
                        endTag(false);
                        continue;
                    }
                    // A '/' that is not a null end tag is plain text, appended by the common tail
                    // below.
                    if (text.length() == 0) {
                        startText();
                    }
                    break;
                case '\n':
                case ' ':
                case '\t':
                    ch = read();
                    // In raw-text elements, white space is kept as the character itself.
                    // Elsewhere, a run of it becomes the pending space flag, which ignoreSpace
                    // suppresses after a flow-breaking tag.
                    if (stack != null && stack.rawText) {
                        break;
                    }
                    if (text.length() == 0) {
                        // White space before any text moves the block start past itself.
                        lastBlockStart = position;
                    }
                    space |= !ignoreSpace;
                    continue;
                default:
                    if (text.length() == 0) {
                        startText();
                    }
                    ch = read();
            }
            if (space) {
                // A pending space goes in before the character; if it opens the text,
                // lastBlockStart steps back one to cover it.
                if (text.length() == 0) {
                    lastBlockStart--;
                }
                text.append(' ');
                space = false;
            }
            text.append((char) c);
            ignoreSpace = false;
        }
    }

    /** Text begins: it must stand where the content models allow it. */
    private void startText() throws IOException {
        // Making PCDATA legal may imply or close elements before the text is attached.
        if (!legalElementContext(dtd.pcdata)) {
            error("unexpected.pcdata", null);
        }
        // Text right after a flow break drops its leading space.
        if (lastBreaksFlow) {
            space = false;
        }
    }

    /** Hands on the text gathered before a tag, with the white space that is kept. */
    private void flushText(HTML.Tag tag, boolean empty) {
        boolean breaks = tag.breaksFlow();
        // A flow-breaking tag discards the pending space and ignores white space right after it.
        if (breaks) {
            space = false;
            ignoreSpace = true;
        }
        // If there is no text, and either no pending space, nothing open, a flow break just
        // before, or a top that takes no text, nothing is reported and only the state moves on.
        if (text.length() == 0 && (!space || stack == null || lastBreaksFlow || !stack.acceptsChild(dtd.pcdata))) {
            lastBreaksFlow = breaks;
            space = false;
            lastBlockStart = blockStart;
            return;
        }
        if (space) {
            // A trailing space is kept unless ignored; after a non-empty tag, ignoreSpace then
            // swallows white space that follows.
            if (!ignoreSpace) {
                text.append(' ');
                ignoreSpace = !empty;
            }
            space = false;
        }
        reportText(text.toString().toCharArray());
        text.setLength(0);
        lastBlockStart = blockStart;
        lastBreaksFlow = breaks;
    }

    /** The CDATA content of an element (XMP, LISTING...) up to its end tag. */
    private void parseLiteral() throws IOException {
        // Everything up to the matching end tag is text: '<' means nothing here and only entities
        // are decoded. The end is found at each '>' by testing whether text ends with "</name", so
        // "</xmp >" with a space does not end it.
        String end = "</" + stack.element.getName();
        while (true) {
            switch (ch) {
                case -1:
                    // At end of input the element is ended as omitted, and the text gathered so
                    // far is flushed.
                    error("eof.literal", stack.element.getName());
                    endTag(true);
                    return;
                case '&':
                    text.append(parseEntity());
                    continue;
                case '>':
                    ch = read();
                    if (endsWith(text, end)) {
                        text.setLength(text.length() - end.length());
                        // A single line break right before the end tag is not content.
                        if (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
                            text.setLength(text.length() - 1);
                        }
                        endTag(false);
                        return;
                    }
                    text.append('>');
                    continue;
                default:
                    text.append((char) ch);
                    ch = read();
            }
        }
    }

    /** The content of SCRIPT, kept raw and handed on as a comment. */
    private void parseScript() throws IOException {
        // Reads into str up to "</script>", matched in any case. An end tag inside "<!--" ...
        // "-->" does not count.
        String end = "</" + script.getName() + ">";
        int commentFrom = -1;
        while (true) {
            if (ch == -1) {
                error("eof.script", null);
                break;
            }
            str.append((char) ch);
            ch = read();
            if (commentFrom >= 0) {
                // Requiring three characters past commentFrom keeps the dashes of "<!--" from
                // closing it, so "<!-->" does not end the comment but "<!---->" does.
                if (str.length() - 3 >= commentFrom && endsWith(str, "-->")) {
                    commentFrom = -1;
                }
            } else if (endsWith(str, "<!--")) {
                commentFrom = str.length();
            } else if (endsWith(str, end)) {
                str.setLength(str.length() - end.length());
                break;
            }
        }
        // One comment wrapping the trimmed body is removed, e.g. "<!-- f() -->" becomes " f() ".
        // The length test keeps the two markers from overlapping, and the body then goes to the
        // callback as a comment.
        String s = takeStr().trim();
        if (s.length() >= 7 && s.startsWith("<!--") && s.endsWith("-->")) {
            s = s.substring(4, s.length() - 3);
        }
        lastBreaksFlow = false;
        reportComment(s.toCharArray());
        endTag(false);
        lastBlockStart = position;
    }

    /** An entity or character reference, ch at '&'; what isn't one comes back as it stands. */
    private char[] parseEntity() throws IOException {
        // Works only on str from start on, so a value that parseValue is building in str survives.
        int start = str.length();
        ch = read();
        if (ch == '#') {
            ch = read();
            boolean hex = ch == 'x' || ch == 'X';
            if (hex || ch >= '0' && ch <= '9') {
                if (hex) {
                    ch = read();
                }
                // Values from 0xffff up become the chars of a valid code point, or nothing if the
                // value is not one. Below that, 130 to 159 map through CP1252 and the rest are
                // cast to one char. For example, "&#150;" gives CP1252.charAt(20).
                int n = 0;
                for (int d; (d = digit(ch, hex)) >= 0; ch = read()) {
                    n = n * (hex ? 16 : 10) + d;
                }
                // A terminating ';' or line break is consumed; any other character stays for the
                // caller.
                if (ch == '\n' || ch == ';') {
                    ch = read();
                }
                if (n >= 0xffff) {
                    return Character.isValidCodePoint(n) ? Character.toChars(n) : new char[0];
                }
                return new char[] {n >= 130 && n <= 159 ? CP1252.charAt(n - 130) : (char) n};
            }
            // "&#" followed by a letter is looked up as a named entity whose name begins with '#'.
            str.append('#');
            if (!parseIdentifier(false)) {
                error("ident.expected", null);
                str.setLength(start);
                return new char[] {'&', '#'};
            }
        } else if (!parseIdentifier(false)) {
            return new char[] {'&'};
        }
        boolean semicolon = ch == ';';
        if (semicolon || ch == '\n') {
            ch = read();
        }
        String name = str.substring(start);
        str.setLength(start);
        // The name is tried as written and then lower-cased, so "&AMP;" finds an entity defined
        // only in lower case.
        Entity entity = dtd.getEntity(name);
        if (entity == null) {
            entity = dtd.getEntity(name.toLowerCase());
        }
        // An unknown or non-general entity comes back as written, with ';' only if it was there.
        if (entity == null || !entity.isGeneral()) {
            return ("&" + name + (semicolon ? ";" : "")).toCharArray();
        }
        return entity.getData();
    }

    private static int digit(int c, boolean hex) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        c = lower(c);
        return hex && c >= 'a' && c <= 'f' ? c - 'a' + 10 : -1;
    }

    /**
     * Reads a comment into str up to "-->" or "--!>", leaving ch at its '>'.
     * Of a longer run of dashes before the end, all but one stay in the text.
     */
    private void parseComment() throws IOException {
        while (true) {
            if (ch == -1) {
                endOfInputInComment();
                return;
            }
            if (ch == '>') {
                // At each '>', the dashes before it are counted, skipping one '!'. Two dashes end
                // the comment and are removed; more end it with one removed, so "a--->" leaves
                // "a--" and "a--!>" leaves "a". Fewer than two dashes make '>' part of the text.
                int end = str.length() - (endsWith(str, "!") ? 1 : 0);
                int dashes = 0;
                while (dashes < end && str.charAt(end - 1 - dashes) == '-') {
                    dashes++;
                }
                if (dashes >= 2) {
                    str.setLength(end - (dashes == 2 ? 2 : 1));
                    return;
                }
            }
            str.append((char) ch);
            ch = read();
        }
    }

    /** A comment left open: it ends at its first line break and the rest is read again. */
    private void endOfInputInComment() throws IOException {
        // The comment is cut at its first line break, and the characters after it become the new
        // input. ch is set to '>' so parseDeclaration consumes it as the comment end. With no line
        // break the comment stays whole and an error is reported.
        int lineEnd = str.indexOf("\n");
        if (lineEnd < 0) {
            error("eof.comment", null);
            return;
        }
        char[] rest = str.substring(lineEnd + 1).toCharArray();
        str.setLength(lineEnd);
        in.close();
        in = new CharArrayReader(rest);
        ch = '>';
    }

    // ---- tags

    private void parseTag() throws IOException {
        // ch is at '<'; the character after it chooses a declaration, an end tag or a start tag.
        switch (ch = read()) {
            case '!':
                parseDeclaration();
                return;
            case '/':
                parseEndTag();
                return;
            case -1:
                error("eof", null);
                return;
        }
        Element elem = null;
        HTML.Tag unknown = null;
        String name;
        if (!parseIdentifier(true)) {
            // "<>" repeats the last element
            elem = recent;
            if (ch != '>' || elem == null) {
                error("expected.tagname", null);
                return;
            }
            name = elem.getName();
        } else if (dtd.elementExists(name = takeStr())) {
            elem = dtd.getElement(name);
        } else {
            error("tag.unrecognized", name);
            unknown = new HTML.UnknownTag(name);
        }
        // For an unknown tag, elem is null and the attributes keep the names as written.
        parseAttributes(elem, name);
        // A '/' after the attributes is a null end tag: "/>" is consumed, and in a non-empty
        // element the next '/' in content closes it through skipContent. A '<' with no '>' before
        // it is left to start the next tag.
        boolean net = ch == '/';
        if (net || ch == '>') {
            ch = read();
            if (net && ch == '>') {
                ch = read();
            }
        } else if (ch != '<') {
            error("expected", "'>'");
        }
        if (unknown != null) {
            // an unknown tag is taken as it stands, with no context
            emptyTag(unknown, null, false);
            return;
        }
        // A line break right after a non-empty start tag is not content.
        if (!elem.isEmpty() && ch == '\n') {
            ch = read();
        }
        TagElement tag = new TagElement(elem);
        // May start implied elements, close open ones, or set skipTag when ignoreElement drops the
        // tag.
        legalTagContext(tag);
        if (skipTag) {
            // a dropped tag's attributes go on to the next tag that is reported, as in the JDK
            skipTag = false;
            return;
        }
        startTag(tag);
        if (!elem.isEmpty()) {
            // CDATA and RCDATA elements have their content read raw up to their end tag.
            if (elem.getType() == CDATA || elem.getType() == RCDATA) {
                parseLiteral();
            } else {
                stack.skipContent = net;
            }
        }
    }

    /** After "<!": a comment, or a declaration such as DOCTYPE that is skipped. */
    private void parseDeclaration() throws IOException {
        // ch is at '!'. "<!-" or "<!--" begins a comment, and the text gathered so far is reported
        // first so that the comment keeps its place. Anything else is skipped up to '>'.
        ch = read();
        if (ch == '-') {
            ch = read();
            if (ch == '-') {
                ch = read();
            }
            if (text.length() != 0) {
                reportText(text.toString().toCharArray());
                text.setLength(0);
                lastBlockStart = blockStart;
            }
            parseComment();
            lastBreaksFlow = false;
            reportComment(takeStr().toCharArray());
        } else {
            while (ch != '>' && ch != -1) {
                ch = read();
            }
        }
        if (ch == '>') {
            ch = read();
        }
    }

    private void parseEndTag() throws IOException {
        Element elem = null;
        HTML.Tag unknown = null;
        String name;
        ch = read();
        if (ch == '>' || ch == '<') {
            // "</>" ends the last element
            if (ch == '>') {
                ch = read();
            }
            if (recent == null) {
                error("invalid.shortend", null);
                return;
            }
            elem = recent;
            name = elem.getName();
        } else {
            if (!parseIdentifier(true)) {
                error("expected.endtagname", null);
                return;
            }
            // After the name, anything up to '>' or the line end is skipped with one error.
            skipSpace();
            if (ch == '>') {
                ch = read();
            } else if (ch != '<') {
                error("expected", "'>'");
                while (ch != -1 && ch != '\n' && ch != '>') {
                    ch = read();
                }
                if (ch == '>') {
                    ch = read();
                }
            }
            if (dtd.elementExists(name = takeStr())) {
                elem = dtd.getElement(name);
            } else {
                error("end.unrecognized", name);
                dropLastNewline(false);
                unknown = new HTML.UnknownTag(name);
            }
        }
        // With nothing open, any end tag is extra and is dropped.
        if (stack == null) {
            error("end.extra.tag", name);
            return;
        }
        // A line break just before an end tag is dropped, except in raw text when it stands alone
        // or follows another line break.
        dropLastNewline(stack.rawText);
        if (unknown != null) {
            // an unknown end tag goes on as a simple tag that says it is an end tag
            flushText(unknown, true);
            attributes.addAttribute(HTML.Attribute.ENDTAG, "true");
            reportEmpty(unknown, null, false);
            return;
        }
        Element top = stack.element;
        // Inside TABLE only </table> is honoured, and inside TR or TD only </table> or the
        // element's own end tag.
        if (top == table && elem != table || (top == tr || top == td) && elem != table && elem != top) {
            error("tag.ignore", name);
            return;
        }
        ElementState s = stack;
        // The nearest open element of that kind is searched for down the stack; finding none drops
        // the end tag.
        while (s != null && s.element != elem) {
            s = s.parent;
        }
        if (s == null) {
            error("unmatched.endtag", name);
            return;
        }
        if (s != stack && (elem == font || elem == center)) {
            // a misplaced </font> is dropped; </center> closes only what may be closed
            if (elem == center) {
                // Only elements whose end may be omitted are closed on the way; if a required one
                // is reached first, </center> closes nothing more.
                while (stack.element.omitEnd() && stack != s) {
                    endTag(true);
                }
                if (stack.element == elem) {
                    endTag(false);
                }
            }
            return;
        }
        // Elements above the match are ended as omitted, which reports end.missing where their end
        // tag is required, and then the match itself is ended.
        while (stack != s) {
            endTag(true);
        }
        endTag(false);
    }

    private void dropLastNewline(boolean raw) {
        int n = text.length();
        if (n > 0 && text.charAt(n - 1) == '\n' && !(raw && (n == 1 || text.charAt(n - 2) == '\n'))) {
            text.setLength(n - 1);
        }
    }

    /** The attributes of a start tag, up to its end. */
    private void parseAttributes(Element elem, String elemName) throws IOException {
        // Each pass adds one attribute; the loop stops at '/', '>', '<' or end of input without
        // consuming them.
        while (true) {
            skipSpace();
            if (ch == '/' || ch == '>' || ch == '<' || ch == -1) {
                return;
            }
            if (ch == '-') {
                // a comment inside a tag
                ch = read();
                if (ch == '-') {
                    ch = read();
                    parseComment();
                    str.setLength(0);
                } else {
                    // A lone '-' is skipped with an error.
                    error("invalid.tagchar", "-");
                    ch = read();
                }
                continue;
            }
            // Commas between attributes are skipped.
            if (ch == ',') {
                ch = read();
                continue;
            }
            // A name in double quotes is accepted with its quotes dropped.
            boolean quoted = ch == '"';
            if (quoted) {
                ch = read();
                skipSpace();
            }
            String name;
            if (parseIdentifier(true)) {
                name = takeStr();
                if (quoted && ch == '"') {
                    ch = read();
                }
                skipSpace();
            } else if (ch == '=' && !quoted && attributes.isEmpty()) {
                // "<font=3>": a first value with no name is named after the element
                name = elemName;
            } else if (ch == '=' && !quoted) {
                ch = read();
                skipSpace();
                parseValue(true);
                error("attvalerr", null);
                return;
            } else {
                error("invalid.tagchar", String.valueOf((char) ch));
                ch = read();
                continue;
            }
            // att is null for an unknown element or attribute; the value is then kept under the
            // written name, with an error.
            AttributeList att = elem == null ? null : elem.getAttribute(name);
            String value;
            if (ch == '=') {
                ch = read();
                skipSpace();
                // Values are lower-cased unless the attribute is unknown or of type CDATA,
                // NOTATION or NAME.
                value = parseValue(att != null && att.type != CDATA && att.type != NOTATION && att.type != NAME);
            } else {
                // a value alone names its attribute (<td nowrap>); a name alone takes the default
                AttributeList byValue = elem == null ? null : elem.getAttributeByValue(name);
                // A bare word that is an allowed value of some attribute becomes that attribute
                // with the word as value; otherwise the word is a name and takes the DTD default.
                value = byValue != null ? name : att != null ? att.getValue() : null;
                att = byValue != null ? byValue : att;
            }
            if (att != null) {
                name = att.getName();
            } else {
                error("invalid.tagatt", name);
            }
            // With no value at all, the DTD default is stored, or failing that
            // HTML.NULL_ATTRIBUTE_VALUE.
            if (value == null) {
                value = att != null && att.value != null ? att.value : HTML.NULL_ATTRIBUTE_VALUE;
            }
            // Known names are stored under their HTML.Attribute key, and others as the plain
            // string.
            HTML.Attribute key = HTML.getAttributeKey(name);
            attributes.addAttribute(key != null ? key : name, value);
        }
    }

    /** A quoted or unquoted attribute value, lower-cased for enumerated attributes. */
    private String parseValue(boolean lower) throws IOException {
        // An unquoted value ends at white space, '>' or '<', the last two left unconsumed. A
        // quoted value ends only at its own quote and keeps '<', '>' and the other quote as text.
        int delim = -1;
        if (ch == '\'' || ch == '"') {
            delim = ch;
            ch = read();
        }
        while (true) {
            int c = ch;
            switch (c) {
                case -1:
                    return takeStr();
                case '\n':
                case ' ':
                case '\t':
                    if (afterCr) {
                        c = '\r';   // a quoted value keeps the CR of a line break
                    }
                    ch = read();
                    if (delim < 0) {
                        return takeStr();
                    }
                    break;
                case '>':
                case '<':
                    if (delim < 0) {
                        return takeStr();
                    }
                    ch = read();
                    break;
                case '\'':
                case '"':
                    ch = read();
                    if (c == delim) {
                        return takeStr();
                    }
                    // A quote inside an unquoted value is dropped with an error, and the value
                    // ends there if a space follows.
                    if (delim < 0) {
                        error("attvalerr", null);
                        if (ch == ' ') {
                            return takeStr();
                        }
                        continue;
                    }
                    break;
                case '&':
                    // Entities are decoded inside values and are lower-cased too for enumerated
                    // attributes.
                    for (char d : parseEntity()) {
                        str.append((char) (lower ? lower(d) : d));
                    }
                    continue;
                default:
                    // An '=' inside an unquoted value is kept but reported.
                    if (c == '=' && delim < 0) {
                        error("attvalerr", null);
                    }
                    c = lower ? lower(c) : c;
                    ch = read();
            }
            str.append((char) c);
        }
    }

    // ---- the element stack and the content models

    private void startTag(TagElement tag) throws IOException {
        Element elem = tag.getElement();
        // Empty elements are reported as simple tags and never pushed.
        if (elem.isEmpty()) {
            emptyTag(tag.getHTMLTag(), elem, tag.fictional());
            return;
        }
        // Pending text is flushed first, so it belongs to the enclosing element.
        flushText(tag.getHTMLTag(), false);
        lastBlockStart = blockStart;
        recent = elem;
        stack = new ElementState(tag, stack);
        reportStart(tag);
    }

    private void emptyTag(HTML.Tag tag, Element elem, boolean fictional) throws IOException {
        // Right after a flow break with no text, nothing is flushed and the pending space is
        // dropped.
        if (!lastBreaksFlow || text.length() != 0) {
            flushText(tag, true);
        } else {
            lastBreaksFlow = tag.breaksFlow();
            space = false;
        }
        lastBlockStart = blockStart;
        reportEmpty(tag, elem, fictional);
    }

    private void endTag(boolean omitted) throws IOException {
        // The top's text is flushed before its end is reported.
        flushText(stack.tagElement.getHTMLTag(), false);
        // An inferred end of an element whose end tag is required reports end.missing; otherwise,
        // ending while the content model still requires children reports end.unexpected.
        if (omitted && !stack.element.omitEnd()) {
            error("end.missing", stack.element.getName());
        } else if (!stack.isContentEmpty()) {
            error("end.unexpected", stack.element.getName());
        }
        reportEnd(stack.tagElement);
        stack = stack.parent;
        // recent becomes the new top, so "<>" and "</>" after an end refer to the enclosing
        // element.
        recent = stack != null ? stack.element : null;
    }

    private void markFirstTime(Element elem) {
        seenHtml |= elem == dtd.html;
        seenHead |= elem == dtd.head;
        seenBody |= elem == dtd.body;
    }

    /** Elements that are dropped where they stand rather than repaired around. */
    private boolean ignoreElement(Element elem) {
        // Reached only when the top does not accept elem. In that case the following are dropped:
        // a second HTML, HEAD or BODY; DT or DD outside any DL; anything but text or INPUT
        // directly in TABLE; FONT directly in UL or OL; META; and STYLE once a body has begun.
        if (elem == dtd.html && seenHtml || elem == dtd.head && seenHead || elem == dtd.body && seenBody) {
            return true;
        }
        if (elem == dt || elem == dd) {
            ElementState s = stack;
            while (s != null && s.element != dl) {
                s = s.parent;
            }
            if (s == null) {
                return true;
            }
        }
        Element top = stack.element;
        return top == table && elem != dtd.pcdata && elem != input
                || elem == font && (top == ul || top == ol)
                || elem == dtd.meta
                || elem == style && seenBody;
    }

    /**
     * Makes the element legal where it stands: opens the elements that the
     * content models imply, or closes those that may end. False if it can't.
     */
    private boolean legalElementContext(Element elem) throws IOException {
        if (stack == null) {
            // An empty stack gets an implied HTML first, then elem is tried inside it.
            if (elem != dtd.html) {
                startTag(new TagElement(dtd.html, true));
                return legalElementContext(elem);
            }
            return true;
        }
        if (stack.acceptsChild(elem)) {
            markFirstTime(elem);
            return true;
        }
        Element top = stack.element;
        // insertTag marks cases repaired by implying elements rather than dropping: a cell
        // directly in TABLE, or anything but another TR in TR.
        boolean insertTag = top == table && (elem == td || elem == th) || top == tr && elem != tr;
        // An element equal to the top is not dropped unless it is BODY, since closing the top
        // below can make it legal. skipTag tells parseTag to drop the tag, and true lets the
        // caller go on.
        if (!insertTag && (top != elem || elem == dtd.body) && (skipTag = ignoreElement(elem))) {
            error("tag.ignore", elem.getName());
            return true;
        }
        // Inside TABLE, anything other than TR, TD, TH or CAPTION gets an implied TR first.
        if (top == table && elem != tr && elem != td && elem != th && elem != caption) {
            return implyStart(tr, elem);
        }
        // If the top may end here, the nearest ancestor that accepts elem is sought, passing only
        // through elements that may also end, and everything above it is closed. For example, a
        // second P closes the first when the first one's parent accepts P.
        if (!insertTag && stack.isContentEmpty()) {
            for (ElementState s = stack.parent; s != null; s = s.parent) {
                if (s.acceptsChild(elem)) {
                    while (stack != s) {
                        endTag(true);
                    }
                    return true;
                }
                if (!s.isContentEmpty()) {
                    break;
                }
            }
        }
        // If the top's model names one element that must come next, that element is implied,
        // except HEAD before text.
        Element next = stack.getContentElement();
        if (next != null && !(next == dtd.head && elem == dtd.pcdata)) {
            return implyStart(next, elem);
        }
        ContentModel content = stack.getContentModel();
        // Otherwise the first candidate allowed next is implied if it is not excluded, needs no
        // attributes, and has content that can begin with elem.
        if (content != null) {
            Vector<Element> candidates = new Vector<Element>();
            content.getElements(candidates);
            for (Element e : candidates) {
                if (!stack.isExcluded(e.getIndex()) && !requiresAttributes(e)
                        && e.getContent() != null && e.getContent().first(elem)) {
                    return implyStart(e, elem);
                }
            }
        }
        // As a last resort, a top that may end is closed and the test repeats on its parent; BODY
        // is never closed this way.
        if (stack.isContentEmpty() && top != dtd.body) {
            endTag(true);
            return legalElementContext(elem);
        }
        return false;
    }

    private static boolean requiresAttributes(Element e) {
        for (AttributeList a = e.getAttributes(); a != null; a = a.next) {
            if (a.modifier == REQUIRED) {
                return true;
            }
        }
        return false;
    }

    private boolean implyStart(Element implied, Element elem) throws IOException {
        // The implied element is itself made legal, started with IMPLIED attributes, and then elem
        // is tested again inside it; start.missing is reported when its start tag is not optional.
        TagElement tag = new TagElement(implied, true);
        legalTagContext(tag);
        startTag(tag);
        if (!implied.omitStart()) {
            error("start.missing", implied.getName());
        }
        return legalElementContext(elem);
    }

    private void legalTagContext(TagElement tag) throws IOException {
        if (legalElementContext(tag.getElement())) {
            markFirstTime(tag.getElement());
            return;
        }
        // When the element still is not legal, a flow-breaking tag closes a top that does not
        // break the flow, and the check is retried.
        if (tag.breaksFlow() && stack != null && !stack.tagElement.breaksFlow()) {
            endTag(true);
            legalTagContext(tag);
            return;
        }
        for (ElementState s = stack; s != null; s = s.parent) {
            // Failing that, the tag is started where it stands, with an error.
            if (s.element == dtd.head) {
                // what can't stand in the head ends it
                while (stack != s) {
                    endTag(true);
                }
                endTag(true);
                legalTagContext(tag);
                return;
            }
        }
        error("tag.unexpected", tag.getElement().getName());
    }

    // ---- reports to the callback

    private int blockPosition() {
        // Reported positions are lastBlockStart less one, never below zero.
        return Math.max(0, lastBlockStart - 1);
    }

    private SimpleAttributeSet takeAttributes(boolean fictional) {
        // Implied tags get a new set holding only IMPLIED, which leaves the parsed attributes for
        // the next real tag.
        if (fictional) {
            SimpleAttributeSet implied = new SimpleAttributeSet();
            implied.addAttribute(HTMLEditorKit.ParserCallback.IMPLIED, Boolean.TRUE);
            return implied;
        }
        SimpleAttributeSet a = attributes;
        attributes = new SimpleAttributeSet();
        return a;
    }

    private void reportStart(TagElement tag) {
        Element e = tag.getElement();
        // Depths change before the callback, so the callback runs with BODY, TITLE or STYLE
        // already counted as open.
        inBody += e == dtd.body ? 1 : 0;
        inTitle += e == dtd.title ? 1 : 0;
        inStyle += e == style ? 1 : 0;
        callback.handleStartTag(tag.getHTMLTag(), takeAttributes(tag.fictional()), blockPosition());
    }

    private void reportEnd(TagElement tag) {
        Element e = tag.getElement();
        inBody -= e == dtd.body ? 1 : 0;
        inTitle -= e == dtd.title ? 1 : 0;
        inStyle -= e == style ? 1 : 0;
        // Once any TITLE has ended, text in a later TITLE is no longer reported.
        seenTitle |= e == dtd.title;
        callback.handleEndTag(tag.getHTMLTag(), blockPosition());
    }

    private void reportEmpty(HTML.Tag tag, Element e, boolean fictional) throws ChangedCharSetException {
        if (e == dtd.meta && !ignoreCharSet) {
            // a charset declared in the page: the caller reads the stream again with it
            Object content = attributes.getAttribute(HTML.Attribute.CONTENT);
            Object equiv = attributes.getAttribute(HTML.Attribute.HTTPEQUIV);
            // A content-type other than bare text/html or text/plain throws with the whole value.
            // An http-equiv of charset throws with the value marked as the charset itself.
            if (content instanceof String && equiv instanceof String) {
                String c = (String) content;
                if (((String) equiv).equalsIgnoreCase("content-type")) {
                    if (!c.equalsIgnoreCase("text/html") && !c.equalsIgnoreCase("text/plain")) {
                        throw new ChangedCharSetException(c, false);
                    }
                } else if (((String) equiv).equalsIgnoreCase("charset")) {
                    throw new ChangedCharSetException(c, true);
                }
            }
        }
        // Outside the body only META, BASE, ISINDEX, STYLE and LINK reach the callback; other
        // simple tags are dropped, and their attributes stay for the next tag reported.
        if (inBody != 0 || e == dtd.meta || e == dtd.base || e == dtd.isindex || e == style || e == link) {
            callback.handleSimpleTag(tag, takeAttributes(fictional), blockPosition());
        }
    }

    private void reportText(char[] data) {
        // Text is reported in the body, in STYLE, and in the first TITLE, and dropped elsewhere.
        if (inBody != 0 || inStyle != 0 || inTitle != 0 && !seenTitle) {
            callback.handleText(data, blockPosition());
        }
    }

    private void reportComment(char[] data) {
        callback.handleComment(data, blockPosition());
    }

    private void error(String key, String arg) {
        if (!tolerant) {
            // Errors carry the current read position rather than the block position that other
            // reports use.
            callback.handleError(arg == null ? key : key + " " + arg, position);
        }
    }
}
