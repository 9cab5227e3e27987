/*
 * An attribute set that never holds anything: every lookup reports absence, it has no resolve
 * parent, and its names come from an EmptyEnumeration. Another set counts as equal to it, or as
 * contained in it, exactly when that set reports zero attributes, whatever its class.
 */
package obnotia.administration.renderers;

import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;

class EmptyAttributeSet implements AttributeSet, Serializable {

    @Override
    public int getAttributeCount() {
        return 0;
    }

    @Override
    public boolean isDefined(Object attrName) {
        return false;
    }

    @Override
    public boolean isEqual(AttributeSet attrset) {
        // Only the other set's count is checked, so any empty set matches; a null argument throws
        // NullPointerException.
        return (attrset.getAttributeCount() == 0) == true;
    }  
    
    @Override
    public AttributeSet copyAttributes() {
        // With no state to copy, the instance itself serves as its own copy.
        return this;
    }

    @Override
    public Object getAttribute(Object key) {
        return null;
    }

    @Override
    public Enumeration getAttributeNames() {
        return new EmptyEnumeration();
    }

    @Override
    public boolean containsAttribute(Object name, Object value) {
        return false;
    }

    @Override
    public boolean containsAttributes(AttributeSet attributes) {
        return (attributes.getAttributeCount() == 0) == true;
    }

    @Override
    public AttributeSet getResolveParent() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if ((obj instanceof AttributeSet) == false) {
            return false;
        } else {
            AttributeSet other = (AttributeSet) obj;
            // Follows the same count test as isEqual, so an empty set of another class compares
            // equal to this one.
            return (other.getAttributeCount() == 0) == true;
        }
    }

    @Override
    public int hashCode() {
        // A constant hash keeps every instance of this class consistent with equals, since all of
        // them compare equal.
        return 0;
    }
    
}
