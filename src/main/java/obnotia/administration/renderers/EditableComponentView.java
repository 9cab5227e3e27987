/*
 * Hides an embedded component and collapses its layout space unless the text component hosting the
 * view is editable. The editable flag is captured when the view is attached to a parent and is
 * read by each span method, while painting does nothing and isVisible always reports false.
 */
package obnotia.administration.renderers;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/**
 * EditableComponentView is a ComponentView that takes its editability
 * from its parent JTextComponent.
 *
 * @see javax.swing.text.JTextComponent
 */

public class EditableComponentView extends ComponentView {
    /**
     * Copied from the host JTextComponent in setParent and left unchanged when the new parent has
     * no container, so it stays false until such a parent is set.
     */
    private boolean editable = false;

    EditableComponentView(Element e) {
        super(e);
    }
    
    public float getMinimumSpan(int axis) {
        return editable ? super.getMinimumSpan(axis) :  0;
    }
    
    public float getPreferredSpan(int axis) {
        return editable ? super.getPreferredSpan(axis) :  0;
    }
    
    public float getMaximumSpan(int axis) {
        return editable ? super.getMaximumSpan(axis) :  0;
    }
    
    public void paint(Graphics g, Shape allocation) {
    }
    
    public void setParent(View parent) {
        if (parent == null) {
            super.setParent(parent);
            return;
        }
        Container container = parent.getContainer();
        // Assumes the container is a JTextComponent; any other container type throws
        // ClassCastException here.
        if (container != null)
            editable = ((JTextComponent)container).isEditable();
        super.setParent(parent);
        
    }
    public boolean isVisible() {
        return false;
    }
}
