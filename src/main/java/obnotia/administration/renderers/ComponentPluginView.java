package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import obnotia.administration.plugins.ElementButton;

/**
 * A view whose component is built by a plugin class registered for the
 * element name. When no plugin can be used, a red button showing the
 * element name is displayed instead.
 */

public class ComponentPluginView extends ComponentView {

    /**
     * Creates a new ComponentPluginView object.
     */
    public ComponentPluginView(Element elem) {
        super(elem);
    }

    protected Component createComponent() {
        // the element name selects the plugin class to instantiate
        AttributeSet attr = getElement().getAttributes();
        Object name = attr.getAttribute(
                StyleConstants.NameAttribute) ;

        Object value = (String) StyleSettings.getDescriptions().get(
                        name.toString());

        try {
            if (value != null) {
                // create the object
                value = Class.forName((String)value).newInstance();
                if (value instanceof ElementButton) {
                    ElementButton plugin = (ElementButton)value;
                    plugin.setElement(getElement());
                    return plugin.buildComponent();
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        JButton fallback = new JButton(decodeString("")+name+decodeString(""));
        fallback.setUI(new BasicButtonUI());
        fallback.setOpaque(false);
        fallback.setBorderPainted(false);
        fallback.setForeground(Color.red);
        fallback.setMargin(new Insets(0, 0, 0, 0));
        fallback.setAlignmentY(0.7f) ;

        component = fallback ;
        return fallback;

    }

    Component component;

    public float getPreferredSpan(int axis) {
        // only width and height come from the fallback component
        return (component != null && axis == X_AXIS ? 
                component.getPreferredSize().width
            : component != null && axis == Y_AXIS ? 
                component.getPreferredSize().height
            : 
            super.getPreferredSpan(axis)
            );
    }

    public float getMaximumSpan(int axis) {
        return (component != null && axis == X_AXIS ? 
                component.getPreferredSize().width
            : component != null && axis == Y_AXIS ? 
                component.getPreferredSize().height 
            : 
            super.getMaximumSpan(axis) 
            );
    }
    
    // reverses the XOR scrambling of string constants
     private static String decodeString(String data)
    {
        char[] value = data.toCharArray() ;
        int count = value.length ;

        for (int index=0;index<count;index++)
        {
            switch (index % 5)
            {
                case 0 : value[index] = (char)(value[index] ^ 9); break;
                case 1 : value[index] = (char)(value[index] ^ 77); break;
                case 2 : value[index] = (char)(value[index] ^ 127); break;
                case 3 : value[index] = (char)(value[index] ^ 3); break;
                default : value[index] = (char)(value[index] ^ 3); break;
            }
        }

        return new String(value) ;
    }

}
