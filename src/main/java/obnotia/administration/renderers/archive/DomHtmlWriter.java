package obnotia.administration.renderers.archive;

import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;

import obnotia.administration.renderers.HTMLBrowser;

public class DomHtmlWriter implements NodeRenderer {
    ZipFile zipFile;
    URL baseUrl;
    Hashtable cache = new Hashtable();
    ZipInputStream zipStream;
    ConfigFile context;

    // Character set and its reverse lookup (character code -> position in the set)
    private static final char[] alphabet;
    private static int[] alphabetIndex;

    static {
        boolean disabled = ConfigFile.disabled;
        alphabet = unscramble("").toCharArray();
        alphabetIndex = new int[128];
        for (int i = 0; i < alphabet.length; i++) {
            alphabetIndex[alphabet[i]] = i;
            if (disabled) {
                break;
            }
        }
    }

    StringBuffer output = null;

    Stack nodeStack = new Stack();

    boolean inTextBox = false;

    boolean finished = false;
    boolean inHeading = false;
    boolean bold = false;
    boolean inHead = false;
    boolean inHyperlink = false;
    boolean inBody = false;
    boolean inEmphasis = false;
    boolean inStrong = false;
    boolean inComment = false;
    boolean inForm = false;
    boolean hasSize = false;
    boolean atLineStart = false;
    boolean inComment2 = true;
    boolean escaped = false;
    boolean closed = false;

    String lastText = "";
    String prefix = "";
    String pendingText = "";
    String lastTag = "";
    String lastText2 = "";

    String baseUrl2 = "";

    String alignment = "";
    String blockMarker = unscramble(""), cellSpec = "";
    boolean hasFooter = false;

    String anchor = "";

    Stack elementStack = new Stack();
    String currentTag = "";

    int depth = 0, column = 0, listIndex = 0, colIndex = 0, decimalCounter = 0, count = 0;
    int pageNo = 0;
    int letterCounter = 0;

    boolean compact = false;
    boolean inParagraphText = false;
    boolean flagged = false;
    boolean sorted = false;
    boolean pendingSpace = false;
    String pendingSpaceText = "";

    public DomHtmlWriter(ConfigFile context, boolean suppressProlog) {
        boolean disabled = ConfigFile.disabled;
        this.context = context;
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

        if (HTMLBrowser.counter != 0) {
            ConfigFile.disabled = !disabled;
        }
    }

    public DomHtmlWriter(ConfigFile context) {
        boolean disabled = ConfigFile.disabled;
        this.context = context;
        String encName = (String) context.getSections().get(unscramble(""));

        if (!disabled) {
            if (encName != null) {
                output = new StringBuffer(new StringBuffer().append(unscramble("")).append(context.separator).append(unscramble("")).append(encName).append(unscramble("")).toString());
                return;
            }
        } else {
            HTMLBrowser.counter++;
        }

        output = new StringBuffer(new StringBuffer().append(unscramble("")).append(context.separator).append(unscramble("")).toString());
    }

    public String getResult() {
        return output.toString();
    }

    public void render(Node doc) {
        if (!ConfigFile.disabled) {
            if (!isEmptyText(doc)) {
                return;
            }
            nodeStack.push(doc);
        }
        writeNode(doc);
    }

    static final char[][] nameTable = {};

}
