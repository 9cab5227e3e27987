/*
 * Supplies java.beans introspection data for a bean class that is resolved by name when this class
 * initialises. Only the bean descriptor, with its display name, and the icon carry content. The
 * property, event and method descriptor arrays stay null and both default indexes stay -1, which
 * under the BeanInfo contract leaves those features to reflection and marks no default.
 */
package obnotia.administration.renderers;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.swing.ImageIcon;

public class HTMLBrowserBeanInfo extends SimpleBeanInfo {

	private static final Class beanClass;

	static Class beanClassCache;

	static {
		// The class is looked up only when RendererFlags.mode is 0 and nothing is cached yet;
		// otherwise beanClass takes the cached value, which may be null.
		Class cached = beanClassCache;
		if (RendererFlags.mode == 0) {
			if (cached == null) {
				cached = classForName(decodeString(""));
				beanClassCache = cached;
			}
		}
		beanClass = cached;
	}

	private static BeanDescriptor beanDescriptor = null;
	private static PropertyDescriptor[] propertyDescriptors = null;
	private static EventSetDescriptor[] eventSetDescriptors = null;
	private static MethodDescriptor[] methodDescriptors = null;

	private static int defaultPropertyIndex = -1;
	private static int defaultEventIndex = -1;

	/**
	 * Turning the checked ClassNotFoundException into an Error lets it escape the static
	 * initializer, so a missing bean class makes this class fail to initialise.
	 */
	static Class classForName(String className)	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Each call builds a new descriptor and overwrites the static field with it, so two callers
	 * get separate instances.
	 */
	private static BeanDescriptor createBeanDescriptor()	{
		beanDescriptor = new BeanDescriptor(beanClass);
		beanDescriptor.setDisplayName(decodeString(""));
		return beanDescriptor;
	}

	private static PropertyDescriptor[] fetchPropertyDescriptors()	{
		return propertyDescriptors;
	}

	private static EventSetDescriptor[] fetchEventSetDescriptors()	{
		return eventSetDescriptors;
	}

	private static MethodDescriptor[] fetchMethodDescriptors()	{
		return methodDescriptors;
	}

	public BeanDescriptor getBeanDescriptor()	{
		return createBeanDescriptor();
	}

	public PropertyDescriptor[] getPropertyDescriptors()	{
		return fetchPropertyDescriptors();
	}

	public EventSetDescriptor[] getEventSetDescriptors()	{
		return fetchEventSetDescriptors();
	}

	public MethodDescriptor[] getMethodDescriptors()	{
		return fetchMethodDescriptors();
	}

	public int getDefaultPropertyIndex()	{
		return defaultPropertyIndex;
	}

	public int getDefaultEventIndex()	{
		return defaultEventIndex;
	}

	/**
	 * iconKind is ignored, so every size and colour kind gets the same image; any exception while
	 * loading the resource yields null, which BeanInfo treats as no icon.
	 */
	public Image getIcon(int iconKind)	{
		try{
			return new ImageIcon(getClass().getResource(decodeString(""))).getImage();
		}catch(Exception e){
			return null;
		}
	}

	// XOR-decodes an encoded string literal
	private static String decodeString(String encoded){char c[]=encoded.toCharArray();int n=c.length;int i=0,k;while (i<n) {k=c[i];switch(i%5){case 0:k^=87;break;case 1:k^=7;break;case 2:k^=101;break;case 3:k^=6;break;default:k^=61;}c[i]=(char)k;i++;}return new String(c);}

}
