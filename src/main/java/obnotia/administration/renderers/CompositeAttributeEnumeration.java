/*
 * Walks the attribute names of every set held by a CompositeAttributeSet as one sequence, taking
 * the sets in array order and skipping any set that has no names. The constructor calls advance,
 * so current already holds the first non-empty enumeration, or null when there is none.
 * nextElement calls advance again as soon as the current enumeration runs dry, so hasMoreElements
 * only has to look at current. The array is read afresh from the composite on each advance, so
 * sets inserted or removed during a walk shift what index points at.
 */
package obnotia.administration.renderers;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.text.AttributeSet;

class CompositeAttributeEnumeration implements Enumeration {
   /**
    * Position in the composite's array of the next set to try; it only grows.
    */
   private int index;
   private Enumeration current;
   private final CompositeAttributeSet attributeSet;

   CompositeAttributeEnumeration(CompositeAttributeSet attributeSet) {
      this.attributeSet = attributeSet;
      this.advance();
   }

   public boolean hasMoreElements() {
      if (Flags.t == 0) {
         if (this.current == null) {
            return false;
         }
      }

      return this.current.hasMoreElements();
   }

   public Object nextElement() {
      int t = Flags.t;
      Object next = this.current;
      if (t == 0) {
         if (this.current == null) {
            // Fetching past the end throws here, because advance leaves current null once every
            // set is used up.
            throw new NoSuchElementException(decodeString(""));
         }

         next = this.current.nextElement();
      }

      if (t == 0) {
         if (!this.current.hasMoreElements()) {
            this.advance();
         }
      }

      return next;
   }

   // moves to the next attribute set that still has names left
   void advance() {
      int t = Flags.t;
      AttributeSet[] attrs = this.attributeSet.getAttributeSets();
      this.current = null;

      // For example, with sets holding 2, 0 and 1 names, the first call stops on set 0, the next
      // call skips set 1 and stops on set 2, and a third finds index 3 past the end and returns
      // with current null.
      while(this.current == null) {
         int status = this.index;
         if (t == 0) {
            if (this.index >= attrs.length) {
               return;
            }

            this.current = attrs[this.index++].getAttributeNames();
            status = this.current.hasMoreElements() ? 1 : 0;
         }

         if (status != 0) {
            continue;
         }

         this.current = null;
         if (t != 0) {
            break;
         }
      }

   }

   /**
    * XOR with the same value undoes itself, so running the result through again with the same key
    * positions gives back the input.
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
               key = 56;
               break;
            case 1:
               key = 105;
               break;
            case 2:
               key = 66;
               break;
            case 3:
               key = 7;
               break;
            default:
               key = 20;
               break;
         }

         chars[i] = (char)(chars[i] ^ key);
         ++i;
      }

      return new String(chars);
   }
}
