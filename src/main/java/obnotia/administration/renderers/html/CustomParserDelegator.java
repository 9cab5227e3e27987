/*
 * Supplies the Swing HTML editor kit with a parser that works on one process-wide HtmlDTD. The
 * first constructor call builds that DTD lazily. Each parse call first runs defineElements to add
 * element entries chosen by StyleSettings flags. It then hands the reader and callback to a new
 * HtmlStreamParser, copying over the tolerant setting. Because the DTD is static, elements defined
 * during one parse stay visible to every later parse and instance.
 */
package obnotia.administration.renderers.html;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import obnotia.administration.renderers.StyleSettings;

public class CustomParserDelegator extends ParserDelegator{

    /**
     * Created at most once under the class lock, then shared by every instance and mutated by
     * defineElements.
     */
    private static HtmlDTD sharedDtd;
    HTMLEditorKit.ParserCallback callback;
    public boolean tolerant = false;

    /**
     * The synchronized null check makes racing constructors create the DTD only once; the check in
     * the constructor is just a fast path.
     */
    protected static synchronized void initSharedDtd() {
        if (sharedDtd == null) {
            HtmlDTD dtd = null;
            String name = unscramble("");
            try {
                dtd =(HtmlDTD) HtmlDTD.getInstance(name);
            } catch (IOException exception) {
                // On failure the stack trace is printed and a null dtd is still passed on to
                // createSharedDtd.
                exception.printStackTrace();
            }
            sharedDtd = createSharedDtd(dtd, name);
        }
    }

    /**
     * The name argument is not used; the data always comes from the html32 resource. While it
     * loads, each definition passes through HtmlDTD.defElement, which fills the template fields
     * used below.
     */
    protected static HtmlDTD createSharedDtd(HtmlDTD dtd,String name) {
        // the JDK's own DTD data is read
        return (HtmlDTD)createDTD(dtd, "html32");
    }

    public CustomParserDelegator() {
        if (sharedDtd == null) {
            initSharedDtd();
        }
    }

    /**
     * With guardFlag false, each flag key that is set, active and not yet known to the DTD gets a
     * new element copied from the DTD's template fields. With guardFlag true, only the first key
     * is looked at, and it is defined when its flag is absent.
     */
    void defineElements(){
        Enumeration keys = StyleSettings.getFlags().keys();
        while (keys.hasMoreElements()) {
            String name = (String)keys.nextElement();
            if(guardFlag){
                if(!StyleSettings.hasFlag(name)){
                    // The template fields hold defaults (0, false, null) until HtmlDTD.defElement
                    // has captured a definition.
                    sharedDtd.defElement(name, sharedDtd.type, sharedDtd.omitStart, sharedDtd.omitEnd,
                            sharedDtd.content, sharedDtd.exclusionNames, sharedDtd.inclusionNames, sharedDtd.attributes);
                }
            }else if(StyleSettings.hasFlag(name)){
                if(StyleSettings.isValueActive(name)){
                    if(!sharedDtd.elementExists(name)){
                        sharedDtd.defElement(name, sharedDtd.type, sharedDtd.omitStart, sharedDtd.omitEnd,
                                sharedDtd.content, sharedDtd.exclusionNames, sharedDtd.inclusionNames, sharedDtd.attributes);
                    }
                }
            }
            if(guardFlag){
                break;
            }
        }    	
    }
    
    public void parse(Reader r, HTMLEditorKit.ParserCallback cb, boolean ignoreCharSet) throws IOException {
    	// Runs before every parse so that flags switched on after construction still take effect.
    	defineElements();
        // A new parser for each call keeps parser state separate, while the DTD is shared.
        HtmlStreamParser parser = new HtmlStreamParser(sharedDtd);
        parser.tolerant = tolerant;
        parser.parse(r, cb, ignoreCharSet);
    }

    // Alternate control-flow switch read by the parser classes
    public static boolean guardFlag;

    // Decodes an encoded string literal
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // The key repeats every five characters, so positions 0 and 5 use the same key; XOR
            // with the same key restores a character, so the transform is its own inverse.
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
