/*
 * Rebuilds a string from its tokens, dropping those that matchesScheme accepts inside marked
 * stretches. parse splits the source with StringTokenizer, keeping delimiters as tokens, and
 * copies them to a buffer. After an opening marker token, a token accepted by matchesScheme is
 * dropped together with the separator tokens pending before it, and the closing marker of that
 * stretch is dropped too. matchesScheme tests the lowercased token against a fixed list of
 * prefixes that depends on the enabled and inline flags. The result is stored in text for getText;
 * calling the setters later changes nothing until parse runs again.
 */
package obnotia.administration.renderers;

import java.util.StringTokenizer;

public class TokenFilter {
   /**
    * Defaults used by the one-argument constructor: enabled on, inline off.
    */
   boolean enabled = true;
   boolean inline = false;
   String text;

   /**
    * The setters run before parse because parse reads enabled and inline through matchesScheme.
    */
   public TokenFilter(String source, boolean b_inline, boolean b_enabled) {
      this.setInline(b_inline);
      this.setEnabled(b_enabled);
      this.parse(source);
   }

   public TokenFilter(String source) {
      this.parse(source);
   }

   public void parse(String source) {
      int t = Flags.t;
      StringBuffer buffer = new StringBuffer();
      // The third argument true makes the tokenizer return each delimiter as its own token, so the
      // marker and separator tests below can see them.
      StringTokenizer tokenizer = new StringTokenizer(source, decodeString(""), true);
      String token = null;
      // Stays true from an opening marker until a closing marker, so every token in between is
      // tested against matchesScheme.
      boolean quote_encountered = false;
      boolean join = false;
      boolean skip_next = false;
      String blanks = "";

      while(tokenizer.hasMoreTokens()) {
         token = tokenizer.nextToken();
         if (t != 0) {
            return;
         }

         if (token.equals("")) {
            quote_encountered = true;
         } else if (token.equals("")) {
            // after a joined scheme the next kept token is skipped
            if (join) {
               skip_next = true;
               join = false;
            }

            quote_encountered = false;
         }

         if (quote_encountered && this.matchesScheme(token.toLowerCase())) {
            join = true;
            // Separators pending before a matched token are thrown away along with it.
            blanks = "";
            continue;
         }

         if (token.equals("")) {
            // Separator tokens are held back and written only in front of the next kept token, so
            // trailing separators at the end of the source never reach the buffer.
            blanks += token;
            continue;
         }

         if (!skip_next) {
            buffer.append(blanks + token);
            blanks = "";
         }

         skip_next = false;
      }

      this.text = buffer.toString();
   }

   public String getText() {
      return this.text;
   }

   /**
    * Checks nine prefixes when enabled or one other prefix when not, then twenty-two shared
    * prefixes, then two more in inline mode only. parse passes a lowercased token, so a prefix
    * with upper-case letters can never match.
    */
   boolean matchesScheme(String token) {
      int t = Flags.t;
      if (t != 0) {
         return this.enabled;
      }

      boolean matched;
      if (this.enabled) {
         if (token.startsWith(decodeString(""))) {
            return true;
         }

         if (token.startsWith(decodeString(""))) {
            return true;
         }

         if (token.startsWith(decodeString(""))) {
            return true;
         }

         if (token.startsWith(decodeString(""))) {
            return true;
         }

         if (token.startsWith(decodeString(""))) {
            return true;
         }

         if (token.startsWith(decodeString(""))) {
            return true;
         }

         if (token.startsWith(decodeString(""))) {
            return true;
         }

         if (token.startsWith(decodeString(""))) {
            return true;
         }

         matched = token.startsWith(decodeString(""));
      } else {
         matched = token.startsWith(decodeString(""));
      }

      if (matched) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      if (token.startsWith(decodeString(""))) {
         return true;
      }

      // these prefixes only count in inline mode
      if (this.inline) {
         if (token.startsWith(decodeString(""))) {
            return true;
         }

         if (token.startsWith(decodeString(""))) {
            return true;
         }
      }

      return false;
   }

   public void setInline(boolean b_inline) {
      this.inline = b_inline;
   }

   public void setEnabled(boolean b_enabled) {
      this.enabled = b_enabled;
   }

   /**
    * Each call decodes a fresh string, so matchesScheme can decode up to 33 of them for a single
    * token.
    */
   private static String decodeString(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;
      int i = 0;

      // XOR every character with a repeating five-value key
      while (i < length) {
         int key;
         switch (i % 5) {
            case 0:
               key = 113;
               break;
            case 1:
               key = 83;
               break;
            case 2:
               key = 46;
               break;
            case 3:
               key = 35;
               break;
            default:
               key = 61;
               break;
         }

         chars[i] = (char)(chars[i] ^ key);
         ++i;
      }

      return new String(chars);
   }
}
