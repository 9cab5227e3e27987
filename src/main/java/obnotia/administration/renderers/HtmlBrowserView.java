/*
 * Embeds an HTMLBrowser as the element's component and queues an HtmlBrowserViewLinkOpener for
 * this view when the element carries a SRC attribute. Attributes come from the attributes field
 * when it is set, otherwise from the BrowserDocument style sheet, and the span limits let layout
 * shrink the browser to 5 or stretch it without bound.
 */
package obnotia.administration.renderers;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

public class HtmlBrowserView extends ComponentView
{
    HTMLBrowser browser ;

    AttributeSet attributes ;

    public HtmlBrowserView(Element element)
    {
        super(element) ;
    }

    @Override
    public AttributeSet getAttributes()
    {
        // The document must be a BrowserDocument, or this cast throws ClassCastException.
        return attributes != null ? attributes : ((BrowserDocument)getElement().getDocument()).getStyleSheet().getViewAttributes(this) ;
    }

    @Override
    protected Component createComponent()
    {
        browser = new HTMLBrowser(false,false,false,false) ;

        if (getElement().getAttributes().getAttribute(HTML.Attribute.SRC) != null)
        {
            try
            {
                SwingUtilities.invokeLater(new HtmlBrowserViewLinkOpener(this)) ;
            } catch (Throwable th)
            {
            }
        }
        return browser ;
    }

    public float getMinimumSpan(int axis)
    {
        return 5 ;
    }

    public float  getMaximumSpan(int axis)
    {
        return Integer.MAX_VALUE  ;
    }
}
