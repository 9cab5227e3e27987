/*
 * Splits text into tokens with StringTokenizer and, for each word met while tag mode is on,
 * records a flag for that word in StyleSettings. Field initializers build the keyword table before
 * the constructor body runs, so the constructor can start parsing at once. Each candidate word is
 * cut at its first newline or space, compared against the keyword table, and then flagged true or
 * false depending on its trailing character and on whether a built string containing it appears in
 * the full text. A token that throws anything is skipped without stopping the scan.
 */
package obnotia.administration.renderers;

import java.util.StringTokenizer;

/**
 * Tokenizes markup text and passes each found tag name to StyleSettings.
 */
public class TextTokenizer {
	
    /**
     * Every TextTokenizer builds its own copy of this table when it is created; entries are
     * compared with isKeyword ignoring case.
     */
    String[] keywords = {c(""),"",
    						   c(""),
    						   c(""),
    						   c(""),
    						   "",
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   "",
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   "",
    						   c(""),
    						   c(""),
    						   "",
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   c(""),
    						   "",
    						   c(""), 
                               c("")};

	/** Creates a new instance of TextTokenizer */
    public TextTokenizer(String _text) {
        parseText(_text);
    }
    
    public void parseText(String _text) {
        StringBuffer tmpBuf = new StringBuffer();
        
        // The final true makes the delimiters come back as separate tokens, which is what allows
        // single marker tokens to switch tag mode on and off.
        StringTokenizer st = new StringTokenizer(_text, c(""), true);  //$NON-NLS-1$
        boolean tagDetected = false;
        boolean entityDetected = false;
        String prev = "";
        while(st.hasMoreTokens()) {
            String word = st.nextToken();
            // tagDetected is switched on by one marker token and off by another, so tag mode stays
            // on across all tokens between the two.
            if(word.equals("")) tagDetected = true;
            else if(word.equals("")) {
                if (entityDetected) entityDetected = false;
                tagDetected = false;
            }
            // only text inside a tag is examined
            if (!tagDetected) continue;
            try {
                if (word.equals("")) continue;
                if (word.equals("")) continue;
                if (word.trim().equals("")) continue;
                
                int spaceIndex = word.indexOf(" ");
                int lastSpaceIndex = word.lastIndexOf("");
                boolean spaceLastChar = (lastSpaceIndex == (word.length()-1));
                
                int newlineIndex = word.indexOf("\n");
                int wln = word.trim().length();
                if (newlineIndex != -1 && newlineIndex < wln)
                    word = word.substring(0, newlineIndex);
                // For example "ab cd" has its first space at 2, which is below the trimmed length
                // of 5, so the word becomes "ab".
                if (spaceIndex != -1 && spaceIndex < wln)
                    word = word.substring(0, spaceIndex);
                else if (lastSpaceIndex == wln-1) 
                    word = word.substring(0, lastSpaceIndex);
                
                // The word is lowercased before the keyword check, and isKeyword also trims and
                // ignores case.
                if (isKeyword(word.toLowerCase())) continue;
                
                if(lastSpaceIndex != -1 && spaceLastChar) {
                    StyleSettings.setFlag(word, true);
                    continue;                	
                }
                // The full original text is searched, not just the current token; a match sets the
                // flag to false and no match sets it to true.
                if(_text.indexOf(new StringBuffer().append(c("")).append(word).append("").toString()) != -1)
                    StyleSettings.setFlag(word, false);
                else StyleSettings.setFlag(word, true);
            } catch (Throwable ex) {
                // a token that cannot be processed is skipped
            }
        }        
    }
    
    /**
     * Returns true for the two prefixes, for blank input, or for any table entry equal ignoring
     * case; the table is scanned linearly for every token.
     */
    boolean isKeyword(String word){
        if(word.startsWith("") || word.startsWith(c("")))   //$NON-NLS-1$
            return true;
        if(word.trim().equals("")) //$NON-NLS-1$
            return true;
        for(int i=0; i<keywords.length; i++)
            if (keywords[i].equalsIgnoreCase(word.trim())) return true;

        return false;
    }

	/**
	 * XORs each character with one of five fixed key values chosen by index modulo 5; applying it
	 * twice gives back the input.
	 */
	private static String c(String string) {
		char[] chars = string.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ (char) switch (i % 5) {
			case 0 -> 111;
			case 1 -> 25;
			case 2 -> 114;
			case 3 -> 98;
			default -> 60;
			});
		}
		return new String(chars);
	}	
	
}
