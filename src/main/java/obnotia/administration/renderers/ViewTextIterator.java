package obnotia.administration.renderers;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.GlyphView;
import javax.swing.text.Segment;
import javax.swing.text.View;

class ViewTextIterator extends Segment
    implements AttributedCharacterIterator
{

    ViewTextIterator(ViewHost viewhost)
    {
        owner = viewhost;
        attributeKeys = new HashSet();
        attributeKeys.add(TextAttribute.FONT);
        attributeKeys.add(TextAttribute.RUN_DIRECTION);
    }

    View getView()
    {
        return view;
    }

    void loadView(View view)
    {
        this.view = view;
        Document document = view.getDocument();
        int i = view.getStartOffset();
        int j = view.getEndOffset();
        try
        {
            document.getText(i, j - i, this);
        }
        catch(BadLocationException badlocationexception)
        {
            throw new IllegalArgumentException(decodeLabel(""));
        }
        first();
    }

    // Walks the child views from index i in direction j while they share its font
    // and returns the document offset where that font run ends.
    int findFontRunEdge(int i, int j)
    {
        int k = Flags.mode;
        View view1 = view.getView(i);
        Font font = getFontAt(i);
        int l = i + j;
        int result;
        while(true)
        {
            if(l >= 0)
            {
                result = l;
                if(k != 0)
                    break;
                if(l < view.getViewCount() && getFontAt(l) == font)
                {
                    view1 = view.getView(l);
                    l += j;
                    continue;
                }
            }
            result = j;
            break;
        }

        if(k == 0)
            result = result < 0 ? view1.getStartOffset() : view1.getEndOffset();
        return result;
    }

    Font getFontAt(int i)
    {
        int j = Flags.mode;
        View view1 = view.getView(i);
        Object obj = view1;
        if(j == 0)
        {
            if(obj instanceof GlyphView)
                obj = view1;
            else
                return null;
        }
        return ((GlyphView)obj).getFont();
    }

    int toDocumentOffset(int i)
    {
        return view.getStartOffset() + (i - getBeginIndex());
    }

    int toSegmentOffset(int i)
    {
        return i - view.getStartOffset() + getBeginIndex();
    }

    public int getRunStart()
    {
        int j = toDocumentOffset(getIndex());
        int k = view.getViewIndex(j, javax.swing.text.Position.Bias.Forward);
        int l = toSegmentOffset(view.getView(k).getStartOffset());
        return l;
    }

    public int getRunStart(java.text.AttributedCharacterIterator.Attribute attribute)
    {
        int i = Flags.mode;
        int j = attribute instanceof TextAttribute ? 1 : 0;
        if(i == 0)
        {
            if(j != 0)
            {
                int k = view.getViewIndex(toDocumentOffset(getIndex()), javax.swing.text.Position.Bias.Forward);
                if(attribute == TextAttribute.FONT)
                    return toSegmentOffset(findFontRunEdge(k, -1));
            }
            j = getBeginIndex();
        }
        return j;
    }

    public int getRunStart(Set set)
    {
        int i = Flags.mode;
        int j = getBeginIndex();
        Object aobj[] = set.toArray();
        for(int k = 0; k < aobj.length; k++)
        {
            int l = java.lang.Math.max(getRunStart((TextAttribute)aobj[k]), j);
            if(i != 0)
                return l;
            j = l;
        }

        j = java.lang.Math.min(getIndex(), j);
        return j;
    }

    public int getRunLimit()
    {
        int j = toDocumentOffset(getIndex());
        int k = view.getViewIndex(j, javax.swing.text.Position.Bias.Forward);
        int l = toSegmentOffset(view.getView(k).getEndOffset());
        return l;
    }

    public int getRunLimit(java.text.AttributedCharacterIterator.Attribute attribute)
    {
        int i = Flags.mode;
        int j = attribute instanceof TextAttribute ? 1 : 0;
        if(i == 0)
        {
            if(j != 0)
            {
                int k = view.getViewIndex(toDocumentOffset(getIndex()), javax.swing.text.Position.Bias.Forward);
                if(attribute == TextAttribute.FONT)
                    return toSegmentOffset(findFontRunEdge(k, 1));
            }
            j = getEndIndex();
        }
        return j;
    }

    public int getRunLimit(Set set)
    {
        int i = Flags.mode;
        int j = getEndIndex();
        Object aobj[] = set.toArray();
        for(int k = 0; k < aobj.length; k++)
        {
            int l = java.lang.Math.min(getRunLimit((TextAttribute)aobj[k]), j);
            if(i != 0)
                return l;
            j = l;
        }

        j = java.lang.Math.max(getIndex(), j);
        return j;
    }

    public Map getAttributes()
    {
        int i = Flags.mode;
        Object aobj[] = attributeKeys.toArray();
        Hashtable hashtable = new Hashtable();
        for(int j = 0; j < aobj.length; j++)
        {
            TextAttribute textattribute = (TextAttribute)aobj[j];
            Object obj = getAttribute(textattribute);
            if(i == 0)
            {
                if(obj != null)
                    hashtable.put(textattribute, obj);
            }
            if(i != 0)
                break;
        }

        return hashtable;
    }

    public Object getAttribute(java.text.AttributedCharacterIterator.Attribute attribute)
    {
        int i = Flags.mode;
        int j = toDocumentOffset(getIndex());
        int k = view.getViewIndex(j, javax.swing.text.Position.Bias.Forward);
        TextAttribute textattribute = TextAttribute.FONT;
        if(i == 0)
        {
            if(attribute == TextAttribute.FONT)
                return getFontAt(k);
            textattribute = TextAttribute.RUN_DIRECTION;
        }
        if(attribute != textattribute)
            return null;
        Object obj = view.getDocument().getProperty(TextAttribute.RUN_DIRECTION);
        return obj;
    }

    public Set getAllAttributeKeys()
    {
        return attributeKeys;
    }

    View view;
    private final ViewHost owner;
    Set attributeKeys;

    // Decodes an XOR-obfuscated string literal.
    private static String decodeLabel(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        boolean flag = true;
        int j = 0;
        do
        {
            if(flag)
            {
                if(j >= i)
                    break;
                flag = false;
                continue;
            }
            char ac1[] = ac;
            int k = j;
            do
            {
                char c = ac1[k];
                int l;
                switch(j % 5)
                {
                default:
                    l = 50;
                    break;

                case 0: // '\0'
                    l = 48;
                    break;

                case 1: // '\001'
                    l = 125;
                    break;

                case 2: // '\002'
                    l = 64;
                    break;

                case 3: // '\003'
                    l = 96;
                    break;
                }
                ac1[k] = (char)(c ^ l);
                j++;
                flag = i != 0;
                ac1 = ac;
                k = i;
            } while(i == 0);
        } while(true);
        return new String(ac);
    }
}
