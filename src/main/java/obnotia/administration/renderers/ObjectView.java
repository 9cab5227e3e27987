/*
 * Turns an object element into a live Swing component whose class is named by its CLASSID
 * attribute, then configures it by passing string attributes to matching JavaBean setters. Any
 * failure to load, instantiate or fit the class yields a red fallback label instead. Caret
 * movement treats the whole element as one unit, jumping over it in either direction.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Shape;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.html.HTML;

/* The ObjectView is a view of a swing object.
 *
*/
public class ObjectView extends ComponentView
{
    /** Creates a new instance of ObjectView */
    public ObjectView(javax.swing.text.Element element)
    {
        super(element) ;
    }

    protected Component createComponent()
    {
        AttributeSet  attr = getElement().getAttributes() ;


        String classname = (String) attr.getAttribute(HTML.Attribute.CLASSID) ;

        try
        {
            // Loaded without static initialization and checked against Component before any
            // constructor runs, so a non-component class is never instantiated. A null CLASSID
            // makes Class.forName throw, which the catch below turns into the fallback.
            Class type = Class.forName(classname, false, ObjectView.class.getClassLoader()) ;
            if (!Component.class.isAssignableFrom(type))
                return createFallbackComponent() ;
            // Needs an accessible no-argument constructor; otherwise an exception is thrown and
            // the fallback label is returned.
            Object instance = type.newInstance() ;
            Component component ;
            if (instance instanceof Component)
            {
                component = (Component) instance ;
                copyAttributes(component, attr) ;
                return component ;
            }
        }
        catch(Throwable th)
        {
            th.printStackTrace() ;

        }
        return createFallbackComponent() ;
    }
    Component createFallbackComponent()
    {
        JLabel label = new JLabel(decodeString("")) ;
        label.setForeground(Color.red) ;
        return label ;
    }

    private Class loadClass(String classname)throws ClassNotFoundException
    {
        ClassLoader loader = getDocument().getClass().getClassLoader() ;
        return loader == null ? Class.forName(classname) : loader.loadClass(classname) ;
    }

    public static void copyAttributes(Component component, AttributeSet Attr)
    {
        BeanInfo beanInfo = null ;

        Class aClass = component.getClass() ;

        try
        {
            beanInfo = Introspector.getBeanInfo(aClass) ;
        }
        catch(IntrospectionException e)
        {
            System.err.println(decodeString("")+e) ;
            return ;
        }

        // Each bean property is matched against the attribute set; a property keeps its current
        // value unless both a String attribute and a one-parameter setter are found.
        PropertyDescriptor [] props = beanInfo.getPropertyDescriptors() ;

        for(int i=0;i<props.length;i++)
        {
            Object value = Attr.getAttribute(props[i].getName()) ;

            // the first attribute whose name matches the property ignoring case wins
            for(Enumeration e = Attr.getAttributeNames();e.hasMoreElements();)
            {
                Object key = e.nextElement() ;
                // Keys are compared through toString, so attribute names of any key type can
                // match; an attribute TEXT with value Hi on a JLabel, for example, reaches the
                // text property and calls setText with Hi.
                if (key.toString().equalsIgnoreCase(props[i].getName()))
                {
                    value = Attr.getAttribute(key) ;
                    break ;
                }
            }

            // Non-string values, such as a nested attribute set or a missing attribute, leave the
            // property untouched.
            if (!(value instanceof String))
                continue ;

            String valueStr = (String) value ;

            Method writeMethod =  props[i].getWriteMethod() ;

            if (writeMethod == null)
                continue ;

            Class [] parameterTypes = writeMethod.getParameterTypes() ;

            if (parameterTypes.length != 1)
                continue ;

            Object argList[] = new Object[parameterTypes.length] ;

            // The string is passed as is; a setter taking a non-String type makes invoke throw
            // IllegalArgumentException, which is caught and only logged.
            argList[0] = valueStr ;

            try
            {
                writeMethod.invoke(component, argList) ;
            }
            catch(Exception e)
            {
                System.err.println(decodeString("")) ;
            }
        }

    }



      public int getNextVisualPositionFrom (int pos, Position.Bias b,
                                          Shape a, int direction,
                                          Position.Bias[] biasRet)
    throws BadLocationException {
        // Moving east or south from at or after the start lands on the end offset, and moving west
        // or north from at or before the end lands one before the start. For an element spanning
        // 10 to 11, east from 10 gives 11 and west from 11 gives 9.
        if ((pos >= getElement().getStartOffset()) &&
                (direction == SwingConstants.EAST || direction == SwingConstants.SOUTH)) {
            return getElement().getEndOffset();
        }
        else if ((pos <= getElement().getEndOffset()) &&
                (direction == SwingConstants.WEST || direction == SwingConstants.NORTH)) {
            return getElement().getStartOffset() - 1;
        }
        return getElement().getEndOffset();
    }

    // reverses the XOR scrambling of string constants
     private static String decodeString(String data)
    {
        // Uses its own five XOR constants, cycled by index modulo 5, and is its own inverse.
        char[] value = data.toCharArray() ;
        int count = value.length ;

        for (int index=0;index<count;index++)
        {
            switch (index % 5)
            {
                case 0 : value[index] = (char)(value[index] ^ 19); break;
                case 1 : value[index] = (char)(value[index] ^ 22); break;
                case 2 : value[index] = (char)(value[index] ^ 64); break;
                case 3 : value[index] = (char)(value[index] ^ 46); break;
                default : value[index] = (char)(value[index] ^ 74); break;
            }
        }

        return new String(value) ;
    }
}
