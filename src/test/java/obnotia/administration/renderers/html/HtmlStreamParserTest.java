/*
 * Checks that CustomParserDelegator parses HTML the way the JDK's ParserDelegator does, both as a
 * whole Swing document and callback by callback. The tree and dump helpers build an HTMLDocument
 * through an HTMLEditorKit whose parser is swapped, then print its elements, so a whole page can
 * be compared with the JDK's result as one string. The events and body helpers instead flatten the
 * callbacks into a "|"-joined trace, which the tests match against exact strings for implied tags,
 * attributes, entities, raw text and errors.
 */
package obnotia.administration.renderers.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.ChangedCharSetException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.junit.jupiter.api.Test;

import obnotia.administration.renderers.StyleSettings;

class HtmlStreamParserTest {

    /**
     * One page that uses most of the features the parser must match: a style body hidden in a
     * comment, a script whose text holds "<" and an end tag inside a string, unquoted and
     * valueless attributes, cells, rows and list items left without end tags, empty elements, form
     * controls, named, decimal, hex and unknown entities, an undefined tag and preformatted text.
     */
    static final String PAGE = "<html><head><title>T</title>\n"
            + "<style type=text/css>\n<!--\np { color: red }\n-->\n</style>\n"
            + "<script>if (a < b) x(\"</b>\");</script></head>\n"
            + "<body bgcolor=white><!-- note -->\n"
            + "<table border=1><tr><td>a<td nowrap>b\n<tr><th>h<td>c</table>\n"
            + "<ul><li>one<li>two<ol><li>nested</ol></ul><dl><dt>t<dd>d</dl>\n"
            + "<p>line<br>next <img src=\"a.gif\" alt='x y'><hr noshade>\n"
            + "<form action=/go><select name=s><option value=1 selected>One<option>Two</select>\n"
            + "<textarea name=t>  keep\n  this</textarea><input type=checkbox checked></form>\n"
            + "<p>a &amp; b &lt;c&gt; &copy; &#169; &#x41; &#150; &unknown; <mytag x=1>in</mytag>\n"
            + "<pre>\n  pre   text\n</pre></body></html>";

    @Test
    void documentIsTheOneTheJdkParserBuilds() throws Exception {
        // Both parsers feed the same kit and document class, so any difference in the element
        // tree, its attributes or its leaf text shows up as a difference between the two strings.
        String jdk = tree(new ParserDelegator(), PAGE);
        String ours = tree(new CustomParserDelegator(), PAGE);
        assertEquals(jdk, ours);
        // These checks keep the test from passing when both dumps lose the same detail: a
        // valueless attribute takes its own name as value, and the undefined mytag stays in the
        // tree with its attribute.
        assertTrue(ours.contains("td {nowrap=nowrap}"), ours);
        assertTrue(ours.contains("mytag {x=1}"), ours);
    }

    @Test
    void omittedTagsAreInferredFromTheContentModels() throws Exception {
        // In the expected trace the html, head, body and first tr carry the implied flag, and each
        // td, li and p is ended when the next one of its kind starts or its container ends.
        assertEquals("start html implied|start head implied|end head|start body implied|start table|"
                + "start tr implied|start td|text a|end td|start td|text b|end td|end tr|end table|"
                + "start ul|start li|text 1|end li|start li|text 2|end li|end ul|"
                + "start p|text x|end p|start p|text y|end p|end body|end html",
                events("<table><td>a<td>b</table><ul><li>1<li>2</ul><p>x<p>y"));
        // an end tag with no open element is dropped, and so is one that would end a cell's parents
        assertEquals("start p|text ab|end p|start table|start tr|start td|text xy|end td|end tr|end table",
                body("<p>a</i>b<table><tr><td>x</b>y</td></table>"));
        // the null end tag of <b/ ends at the next '/'
        assertEquals("start b|text a|end b|text b", body("<b/a/b"));
        // a form, which excludes forms, still takes the list implied for its list item
        assertEquals("start form|start ul implied|start li|text x|end li|end ul|end form", body("<form><li>x</form>"));
    }

    @Test
    void emptyElementsAndAttributes() throws Exception {
        List<Object[]> tags = new ArrayList<>();
        parse("<p>x<br><IMG SRC=\"a b.gif\" Alt='q' width=10 data-x=y><td nowrap><input checked>",
                new HTMLEditorKit.ParserCallback() {
                    @Override
                    public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                        // Keeps a copy rather than the MutableAttributeSet passed in, so the
                        // recorded attributes are the ones seen at this call.
                        tags.add(new Object[] {t, a.copyAttributes()});
                    }

                    @Override
                    public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                        tags.add(new Object[] {t, a.copyAttributes()});
                    }
                }, false);
        AttributeSet img = attributesOf(tags, HTML.Tag.IMG);
        // Quoted values keep their spaces, both quote kinds work, and upper-case tag and attribute
        // names are still matched.
        assertEquals("a b.gif", img.getAttribute(HTML.Attribute.SRC));
        assertEquals("q", img.getAttribute(HTML.Attribute.ALT));
        assertEquals("10", img.getAttribute(HTML.Attribute.WIDTH));
        // An attribute that the HTML class does not define is stored under its plain string name.
        assertEquals("y", img.getAttribute("data-x"));
        assertEquals(0, attributesOf(tags, HTML.Tag.BR).getAttributeCount());
        assertEquals("nowrap", attributesOf(tags, HTML.Tag.TD).getAttribute(HTML.Attribute.NOWRAP));
        assertEquals("checked", attributesOf(tags, HTML.Tag.INPUT).getAttribute(HTML.Attribute.CHECKED));
        // The html element is implied by the first tag, so its start carries the IMPLIED key set
        // to TRUE.
        assertEquals(Boolean.TRUE, attributesOf(tags, HTML.Tag.HTML).getAttribute(HTMLEditorKit.ParserCallback.IMPLIED));
    }

    @Test
    void entitiesAndCharacterReferences() throws Exception {
        // Names match without case (&LT;), a known name may lack its semicolon (&gt), &copy; and
        // &#169; both give U+00A9, hex references work, &#150; comes out as U+2013 and not its own
        // code point, &#63; gives "?", and unknown names such as &bogus; or a bare &x stay as
        // written.
        assertEquals("start p|text a & <b> \u00a9\u00a9A\u2013 &bogus; &x ?|end p",
                body("<p>a &amp; &LT;b&gt &copy;&#169;&#x41;&#150; &bogus; &x &#63;"));
        // References inside attribute values are decoded too, so the href holds a plain &.
        assertEquals("start a href=x?a=1&b=2|text l|end a", body("<a href=\"x?a=1&amp;b=2\">l</a>"));
    }

    @Test
    void rawTextOfScriptStylePreAndTextarea() throws Exception {
        // The style text loses the line breaks just after its start tag and before its end tag but
        // keeps the inner indentation; the script body, wrapped in <!-- -->, comes as a comment
        // without those markers, and the "</p>" inside it does not end the script.
        String head = events("<head><style>\np {}\n  q {}\n</style><script><!--\nif (a<b) w('</p>');\n--></script>");
        assertTrue(head.contains("start style|text p {}\n  q {}|end style"), head);
        assertTrue(head.contains("start script|comment \nif (a<b) w('</p>');\n|end script"), head);
        // In pre the first and last line breaks are dropped while inner spaces stay; textarea
        // keeps its double space as well.
        assertEquals("start pre|text   a  \n b|end pre|start textarea|text x  y|end textarea",
                body("<pre>\n  a  \n b\n</pre><textarea>x  y</textarea>"));
        // Outside those elements, runs of spaces, tabs and line breaks shrink to one space, and
        // trailing ones are dropped.
        assertEquals("start p|text a b c|end p", body("<p>a \n  b\t\tc"));
    }

    @Test
    void unknownTagsComeAsSimpleTagsUnlessDefinedInTheStyleSettings() throws Exception {
        // The attribute name X is reported in lower case, and the end tag comes as a second simple
        // tag marked endtag=true instead of as an end tag.
        assertEquals("start p|text a|simple oddtag x=1|text b|simple oddtag endtag=true|end p",
                body("<p>a<oddtag X=1>b</oddtag>"));
        // StyleSettings is static shared state, so the finally block disables it and removes the
        // flag again before any later test parses.
        StyleSettings.setEnabled(true);
        StyleSettings.setFlag("definedtag", false);
        try {
            // defined in the DTD, the tag is an element of its own, no longer a simple tag
            assertTrue(body("<definedtag>b</definedtag>").startsWith("start definedtag|"));
        } finally {
            StyleSettings.setEnabled(false);
            StyleSettings.getFlags().remove("definedtag");
        }
    }

    @Test
    void errorsAndTheEndOfInput() throws Exception {
        // an open comment ends at its line break, and the rest is read again
        assertEquals("start p|text a|comment  open|text  <b>|start b|text b|end b|end p",
                body("<p>a <!-- open\n &lt;b&gt;<b>b"));
        // a script left open is handed on as it is, and open elements are closed
        assertEquals("start script|comment x = 1;|end script|end body|end html",
                events("<body><script>x = 1;").replaceAll(".*end head\\|start body\\|", ""));
        // Errors and end-of-line strings go into one list, so the assertions check their order as
        // well.
        List<String> errors = new ArrayList<>();
        HTMLEditorKit.ParserCallback recorder = new HTMLEditorKit.ParserCallback() {
            @Override
            public void handleError(String message, int pos) {
                errors.add(message);
            }

            @Override
            public void handleEndOfLineString(String eol) {
                errors.add("eol" + eol);
            }
        };
        // The default, non-tolerant delegator reports the stray </i> once, and reports the line
        // separator once as "\r\n" although the input holds two.
        parse("<p>a</i>\r\nb\r\n", recorder, true);
        assertEquals(List.of("unmatched.endtag i", "eol\r\n"), errors);
        errors.clear();
        CustomParserDelegator tolerant = new CustomParserDelegator();
        // Setting the tolerant field silences the error report, while the end-of-line string still
        // comes.
        tolerant.tolerant = true;
        tolerant.parse(new StringReader("<p>a</i>\r\nb\r\n"), recorder, true);
        assertEquals(List.of("eol\r\n"), errors);
        String meta = "<head><meta http-equiv=Content-Type content=\"text/html; charset=ISO-8859-2\">";
        // With the charset not ignored, a meta tag naming a charset ends the parse with
        // ChangedCharSetException; events ignores the charset, so there the same tag comes through
        // as a simple tag.
        assertThrows(ChangedCharSetException.class, () -> parse(meta, new HTMLEditorKit.ParserCallback(), false));
        assertTrue(events(meta).contains("simple meta content=text/html; charset=ISO-8859-2 http-equiv=Content-Type"));
    }

    static void parse(String html, HTMLEditorKit.ParserCallback cb, boolean ignoreCharSet) throws IOException {
        new CustomParserDelegator().parse(new StringReader(html), cb, ignoreCharSet);
    }

    /**
     * Returns the attributes recorded for the first occurrence of the tag, compared by identity
     * with the HTML.Tag constant; a missing tag throws an AssertionError naming it, which fails
     * the test.
     */
    static AttributeSet attributesOf(List<Object[]> tags, HTML.Tag tag) {
        for (Object[] t : tags) {
            if (t[0] == tag) {
                return (AttributeSet) t[1];
            }
        }
        throw new AssertionError(tag);
    }

    /** The events within the implied body. */
    static String body(String html) throws IOException {
        // Relies on the body being implied: for "...|start body implied|start p|text x|end p|end
        // body|end html" it returns "start p|text x|end p", cutting at the last end body.
        String all = events(html);
        String start = "start body implied|";
        return all.substring(all.indexOf(start) + start.length(), all.lastIndexOf("|end body"));
    }

    /**
     * Turns each text, comment, start, end and simple-tag callback into one entry and joins them
     * with "|"; errors and end-of-line strings are not recorded, and the charset is ignored so a
     * meta tag cannot stop the parse.
     */
    static String events(String html) throws IOException {
        List<String> out = new ArrayList<>();
        parse(html, new HTMLEditorKit.ParserCallback() {
            @Override
            public void handleText(char[] data, int pos) {
                out.add("text " + new String(data));
            }

            @Override
            public void handleComment(char[] data, int pos) {
                out.add("comment " + new String(data));
            }

            @Override
            public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                out.add("start " + t + attributes(a));
            }

            @Override
            public void handleEndTag(HTML.Tag t, int pos) {
                out.add("end " + t);
            }

            @Override
            public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                out.add("simple " + t + attributes(a));
            }
        }, true);
        return String.join("|", out);
    }

    /**
     * Writes each attribute as " name=value", or " implied" for the IMPLIED key, and sorts them so
     * the result does not depend on enumeration order; href=x plus IMPLIED gives " href=x
     * implied", which is appended straight after the tag name.
     */
    static String attributes(AttributeSet a) {
        StringBuilder sb = new StringBuilder();
        List<String> names = new ArrayList<>();
        for (Enumeration<?> e = a.getAttributeNames(); e.hasMoreElements();) {
            Object key = e.nextElement();
            names.add(key == HTMLEditorKit.ParserCallback.IMPLIED ? " implied" : " " + key + "=" + a.getAttribute(key));
        }
        names.sort(null);
        names.forEach(sb::append);
        return sb.toString();
    }

    static String tree(HTMLEditorKit.Parser parser, String html) throws Exception {
        // Overriding getParser makes read() use the given parser, while the kit still creates the
        // same default HTMLDocument for both parsers.
        HTMLEditorKit kit = new HTMLEditorKit() {
            @Override
            public Parser getParser() {
                return parser;
            }
        };
        Document doc = kit.createDefaultDocument();
        kit.read(new StringReader(html), doc, 0);
        StringBuilder sb = new StringBuilder();
        dump(doc, doc.getDefaultRootElement(), "", sb);
        return sb.toString();
    }

    /**
     * Prints one line per element: the indent, the name, the sorted attributes in braces except
     * the name and model attributes, and for a leaf its text in brackets; children follow two
     * spaces deeper, so two trees give equal strings only when they match in shape and content.
     */
    static void dump(Document doc, Element e, String indent, StringBuilder sb) throws Exception {
        sb.append(indent).append(e.getName());
        List<String> names = new ArrayList<>();
        AttributeSet a = e.getAttributes();
        for (Enumeration<?> n = a.getAttributeNames(); n.hasMoreElements();) {
            Object key = n.nextElement();
            if (key != StyleConstants.NameAttribute && key != StyleConstants.ModelAttribute) {
                names.add(key + "=" + a.getAttribute(key));
            }
        }
        names.sort(null);
        sb.append(names.isEmpty() ? "" : " {" + String.join(", ", names) + "}");
        if (e.isLeaf()) {
            sb.append(" [").append(doc.getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset())).append(']');
        }
        sb.append('\n');
        for (int i = 0; i < e.getElementCount(); i++) {
            dump(doc, e.getElement(i), indent + "  ", sb);
        }
    }
}
