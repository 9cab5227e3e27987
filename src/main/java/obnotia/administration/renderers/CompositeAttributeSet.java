/*
 * Presents an ordered array of AttributeSets as one read-only AttributeSet in which a key's value
 * comes from the first set in the array that holds it. getAttribute and isDefined scan front to
 * back and stop at the first hit, while getAttributeCount adds up every set's count.
 * CompositeAttributeEnumeration walks the same array for names, and copyAttributes flattens the
 * layers into a SimpleAttributeSet with the same precedence. insertAttributeSet and
 * removeAttributeSet build a new array each time rather than editing the old one, but
 * getAttributeSets hands out the live array.
 */
package obnotia.administration.renderers;

import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

class CompositeAttributeSet implements AttributeSet, Serializable {
   /**
    * Lower indexes take precedence; stays null after the no-argument constructor until
    * setAttributeSets runs, and every method that reads its length needs it set.
    */
   private AttributeSet[] attributeSets;

   public CompositeAttributeSet(AttributeSet[] sets) {
      this.attributeSets = sets;
   }

   protected CompositeAttributeSet() {
   }

   protected void setAttributeSets(AttributeSet[] attributes) {
      this.attributeSets = attributes;
   }

   public AttributeSet[] getAttributeSets() {
      return this.attributeSets;
   }

   /**
    * For example, inserting into [A, B] at 1 gives [A, set, B], at 2 gives [A, B, set], and at 0
    * takes the final branch that shifts every old set up one slot.
    */
   public void insertAttributeSet(AttributeSet set, int index) {
      int t = Flags.t;
      AttributeSet[] dest = null;
      int length = this.attributeSets.length;
      dest = new AttributeSet[this.attributeSets.length + 1];
      if (t == 0 && index >= length) {
         System.arraycopy(this.attributeSets, 0, dest, 0, length);
         dest[index] = set;
         this.attributeSets = dest;
         return;
      }

      if (index > 0) {
         System.arraycopy(this.attributeSets, 0, dest, 0, index);
         System.arraycopy(this.attributeSets, index, dest, index + 1, length - index);
         if (t == 0) {
            dest[index] = set;
            this.attributeSets = dest;
            return;
         }
      }

      System.arraycopy(this.attributeSets, 0, dest, 1, length);
      if (t != 0) {
         System.arraycopy(this.attributeSets, 0, dest, 0, length);
      }

      dest[index] = set;
      this.attributeSets = dest;
   }

   /**
    * Removing index 1 from [A, B, C] copies A and then C to give [A, C]; index 0 and the last
    * index each need only one copy, and on an empty array the shorter allocation gets a negative
    * size and throws.
    */
   protected void removeAttributeSet(int index) {
      int t = Flags.t;
      AttributeSet[] dest = null;
      int length = this.attributeSets.length;
      dest = new AttributeSet[this.attributeSets.length - 1];
      if (t == 0) {
         if (length > 0) {
            if (index == 0) {
               System.arraycopy(this.attributeSets, 1, dest, 0, length - 1);
            } else if (index < length - 1) {
               System.arraycopy(this.attributeSets, 0, dest, 0, index);
               System.arraycopy(this.attributeSets, index + 1, dest, index, length - index - 1);
            } else {
               System.arraycopy(this.attributeSets, 0, dest, 0, length - 1);
            }
         }

         this.attributeSets = dest;
      }

   }

   /**
    * Duplicates are not removed, so a key held by two sets counts twice even though getAttribute
    * returns only one value for it.
    */
   public int getAttributeCount() {
      int t = Flags.t;
      int count = 0;
      AttributeSet[] attrs = this.getAttributeSets();
      int i = 0;

      while(i < attrs.length) {
         count += attrs[i].getAttributeCount();
         if (t != 0) {
            return count;
         }

         ++i;
      }

      return count;
   }

   public boolean isDefined(Object attrName) {
      int t = Flags.t;
      AttributeSet[] attrs = this.getAttributeSets();
      int i = 0;

      while(i < attrs.length) {
         boolean defined = attrs[i].isDefined(attrName);
         if (defined || t != 0) {
            return defined;
         }

         ++i;
      }

      return false;
   }

   /**
    * Equal only when the counts match and every attribute of attr has an equal value here, which
    * containsAttributes checks.
    */
   public boolean isEqual(AttributeSet attr) {
      int t = Flags.t;
      int count = this.getAttributeCount();
      if (t != 0) {
         return (count & 1) != 0;
      }

      if (count != attr.getAttributeCount()) {
         return false;
      }

      return this.containsAttributes(attr);
   }

   public AttributeSet copyAttributes() {
      int t = Flags.t;
      AttributeSet[] attrs = this.getAttributeSets();
      MutableAttributeSet simpleattrs = new SimpleAttributeSet();
      int i = attrs.length - 1;

      // earlier sets are added last so that their values win
      while(i >= 0) {
         if (t != 0) {
            return simpleattrs;
         }

         simpleattrs.addAttributes(attrs[i]);
         --i;
      }

      return simpleattrs;
   }

   /**
    * The first non-null value wins, so a key in an earlier set hides the same key in later ones.
    */
   public Object getAttribute(Object key) {
      int t = Flags.t;
      AttributeSet[] attr = this.getAttributeSets();
      int length = attr.length;
      int i = 0;

      while(i < length) {
         Object result = attr[i].getAttribute(key);
         if (t != 0) {
            break;
         }

         if (result != null) {
            return result;
         }

         ++i;
      }

      return null;
   }

   public Enumeration getAttributeNames() {
      return new CompositeAttributeEnumeration(this);
   }

   public boolean containsAttribute(Object name, Object value) {
      // value must not be null because equals is called on it; a name that resolves to nothing
      // gives false.
      return value.equals(this.getAttribute(name));
   }

   /**
    * Stops at the first name whose value differs; each value is read from attrSet itself, so
    * attrSet has to return non-null for every name it enumerates.
    */
   public boolean containsAttributes(AttributeSet attrSet) {
      int t = Flags.t;
      boolean result = true;
      Enumeration attrEnum = attrSet.getAttributeNames();

      while(result) {
         boolean hasMore = attrEnum.hasMoreElements();
         if (t != 0) {
            return hasMore;
         }

         if (!hasMore) {
            break;
         }

         Object name = attrEnum.nextElement();
         result = attrSet.getAttribute(name).equals(this.getAttribute(name));
      }

      return result;
   }

   /**
    * With no resolve parent, lookups never go beyond the held sets.
    */
   public AttributeSet getResolveParent() {
      return null;
   }
}
