/*
 * Extends the Swing DTD with case-insensitive lookups, a name-keyed instance cache, and a
 * defElement override. When ParserDelegator loads data into it, each definition passes through
 * defElement. Depending on HTMLBrowser.environmentName and the element name, defElement may define
 * extra elements with the same parameters. For one name it also stores those parameters in the
 * template fields that CustomParserDelegator.defineElements copies later. Unless a test leaves
 * guardFlag true, every call ends by defining the requested element itself.
 */
package obnotia.administration.renderers.html;

import static obnotia.administration.renderers.html.CustomParserDelegator.guardFlag;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.text.html.parser.AttributeList;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;

import obnotia.administration.renderers.HTMLBrowser;

class HtmlDTD extends DTD {
    /**
     * Filled only by register; getInstance reads it but never stores into it.
     */
    static Hashtable cache = new Hashtable();
    /**
     * Template fields, written only by the last matching branch of defElement; a later match with
     * the same name overwrites them.
     */
    int type;
    boolean omitStart;
    boolean omitEnd;
    ContentModel content;
    String[] exclusionNames;
    String[] inclusionNames;
    AttributeList attributes;

    public HtmlDTD(String name) {
        super(name);
    }

    public Element getElement(String name) {
        // Lowercasing with Locale.US keeps lookups independent of the default locale, such as
        // Turkish dotless i.
        return super.getElement(name.toLowerCase(Locale.US));
    }

    /**
     * A fixed list of names always counts as existing. For other names, it reads elementHash
     * directly, because DTD.getElement creates a missing element instead of reporting its absence.
     */
    boolean elementExists(String name) {
        name = name.toLowerCase(Locale.US);
        if(name.equals(unscramble(""))) {
            return true;
        }
        if(guardFlag){
        }else if(name.equals(unscramble(""))) {
            return true;
        }
        if(guardFlag){
        }else if(name.equals(unscramble(""))) {
            return true;
        }
        if(guardFlag){
        }else if(name.equals(unscramble(""))) {
            return true;
        }
        if(guardFlag){
        }else if(name.equals(unscramble(""))) {
            return true;
        }
        if(guardFlag){
        }else if(name.equals(unscramble(""))) {
            return true;
        }
        if(guardFlag){
        }else if(name.equals(unscramble(""))) {
            return true;
        }
        return elementHash.get(name) != null;
    }

    
    /**
     * A cache miss yields a new HtmlDTD that is not stored, so repeated calls return different
     * instances. With guardFlag set, a miss returns null.
     */
    public static DTD getInstance(String name) throws IOException {
        name = name.toLowerCase(Locale.US);
        HtmlDTD dtd = (HtmlDTD)cache.get(name);
        if(!guardFlag && dtd == null) {
            dtd = new HtmlDTD(name);
        }

        return dtd;
    }

    
    public static void register(String name, DTD dtd) {
        // The key is stored as given, while getInstance lowercases before lookup, so a mixed-case
        // registration is never found.
        cache.put(name, dtd);
    }

    
    // Besides the requested element, defines related elements depending on its name
    public Element defElement(String name, int type, boolean omitStart, boolean omitEnd, ContentModel content, String[] exclusions, String[] inclusions, AttributeList attributes) {
        boolean write;
        try {
            // The prefix of environmentName selects which names trigger extra definitions. The
            // extras call super.defElement, so they do not re-enter this override.
            write = HTMLBrowser.environmentName.startsWith(unscramble(""));
            if(guardFlag){
            }else if(!write && !HTMLBrowser.environmentName.startsWith(unscramble(""))) {
                write = name.equalsIgnoreCase(unscramble(""));
            }else{
                write = name.equalsIgnoreCase(unscramble(""));
                if(write) {
                    super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                }
                write = name.equalsIgnoreCase(unscramble(""));
            }
            if(guardFlag){
            }else if(write) {
                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
            }

            if(guardFlag){
            }else{
                // A match on this name defines four additional elements with the caller's
                // parameters.
                write = name.equalsIgnoreCase(unscramble(""));
            }
            if(guardFlag){
            }else if(write){

                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
            }

            // Only this name fills the template fields, after nine additional elements are defined
            // from the same parameters.
            if(guardFlag){
            }else if(name.equalsIgnoreCase(unscramble(""))) {
                write = true;
            }else{
                write = false;
            }

            if(write){

                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                super.defElement(unscramble(""), type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
                this.type = type;
                this.omitStart = omitStart;
                this.omitEnd = omitEnd;
                this.content = content;
                this.exclusionNames = exclusions;
                this.inclusionNames = inclusions;
                this.attributes = attributes;
            }
        } catch (Throwable ignored){}
        
        // Any Throwable thrown above, including a null environmentName in startsWith, is
        // swallowed, so the requested element is still defined here.
        return super.defElement(name, type, omitStart, omitEnd, content, exclusions, inclusions, attributes);
    }

    // Decodes an encoded string literal
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // The key repeats every five characters, and XOR with the same key restores the input.
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
