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
        // Only these two keys are reported; getAttributes and getAllAttributeKeys both work from
        // this set.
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
        int start = view.getStartOffset();
        int end = view.getEndOffset();
        try
        {
            // Filling this Segment sets its array, offset and count, so getBeginIndex afterwards
            // is the segment offset and not necessarily zero.
            document.getText(start, end - start, this);
        }
        catch(BadLocationException badlocationexception)
        {
            // A range outside the document surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(decodeLabel(""));
        }
        first();
    }

    // Walks the child views from the given index in the given direction while they share its font
    // and returns the document offset where that font run ends.
    int findFontRunEdge(int index, int direction)
    {
        int k = Flags.mode;
        View edgeView = view.getView(index);
        Font font = getFontAt(index);
        int next = index + direction;
        int result;
        // Fonts are compared by identity, so equal but distinct Font objects end a run, and
        // non-glyph children, whose font is null, match each other. Example with Flags.mode 0 and
        // child fonts A, A, B: from index 1 going -1, child 0 matches and the walk stops below
        // zero, returning child 0's start. Going +1, child 2 differs, so child 1's end is
        // returned.
        while(true)
        {
            if(next >= 0)
            {
                result = next;
                if(k != 0)
                    break;
                if(next < view.getViewCount() && getFontAt(next) == font)
                {
                    edgeView = view.getView(next);
                    next += direction;
                    continue;
                }
            }
            // Here result holds the direction rather than an index, so its sign picks the start or
            // end offset of the last matching view.
            result = direction;
            break;
        }

        if(k == 0)
            result = result < 0 ? edgeView.getStartOffset() : edgeView.getEndOffset();
        return result;
    }

    Font getFontAt(int index)
    {
        int j = Flags.mode;
        View child = view.getView(index);
        Object glyphView = child;
        // When Flags.mode is 0, children that are not GlyphViews carry no font and yield null.
        if(j == 0)
        {
            if(glyphView instanceof GlyphView)
                glyphView = child;
            else
                return null;
        }
        return ((GlyphView)glyphView).getFont();
    }

    int toDocumentOffset(int offset)
    {
        // Example: for a view starting at document offset 100 loaded with begin index 40, index 45
        // maps to offset 105; toSegmentOffset reverses this.
        return view.getStartOffset() + (offset - getBeginIndex());
    }

    int toSegmentOffset(int offset)
    {
        return offset - view.getStartOffset() + getBeginIndex();
    }

    public int getRunStart()
    {
        int offset = toDocumentOffset(getIndex());
        // Forward bias picks the child that starts at the offset when it lies on a boundary, so
        // the run is that child's whole span.
        int viewIndex = view.getViewIndex(offset, javax.swing.text.Position.Bias.Forward);
        return toSegmentOffset(view.getView(viewIndex).getStartOffset());
    }

    public int getRunStart(java.text.AttributedCharacterIterator.Attribute attribute)
    {
        int i = Flags.mode;
        int result = attribute instanceof TextAttribute ? 1 : 0;
        // When Flags.mode is 0, FONT runs follow the font edge, and every other attribute,
        // including the document-wide RUN_DIRECTION, spans from the first character.
        if(i == 0)
        {
            if(result != 0)
            {
                int viewIndex = view.getViewIndex(toDocumentOffset(getIndex()), javax.swing.text.Position.Bias.Forward);
                if(attribute == TextAttribute.FONT)
                    return toSegmentOffset(findFontRunEdge(viewIndex, -1));
            }
            result = getBeginIndex();
        }
        return result;
    }

    public int getRunStart(Set set)
    {
        int i = Flags.mode;
        int start = getBeginIndex();
        Object keys[] = set.toArray();
        // Each key must be a TextAttribute, since it is cast. The latest start wins: a FONT run
        // starting at 12 and RUN_DIRECTION at the begin index give 12, which is then capped at the
        // current index.
        for(int k = 0; k < keys.length; k++)
        {
            int runStart = java.lang.Math.max(getRunStart((TextAttribute)keys[k]), start);
            if(i != 0)
                return runStart;
            start = runStart;
        }

        start = java.lang.Math.min(getIndex(), start);
        return start;
    }

    public int getRunLimit()
    {
        int offset = toDocumentOffset(getIndex());
        int viewIndex = view.getViewIndex(offset, javax.swing.text.Position.Bias.Forward);
        return toSegmentOffset(view.getView(viewIndex).getEndOffset());
    }

    public int getRunLimit(java.text.AttributedCharacterIterator.Attribute attribute)
    {
        int i = Flags.mode;
        int result = attribute instanceof TextAttribute ? 1 : 0;
        if(i == 0)
        {
            if(result != 0)
            {
                int viewIndex = view.getViewIndex(toDocumentOffset(getIndex()), javax.swing.text.Position.Bias.Forward);
                if(attribute == TextAttribute.FONT)
                    return toSegmentOffset(findFontRunEdge(viewIndex, 1));
            }
            result = getEndIndex();
        }
        return result;
    }

    public int getRunLimit(Set set)
    {
        int i = Flags.mode;
        int limit = getEndIndex();
        Object keys[] = set.toArray();
        // Each key is cast to TextAttribute; the earliest limit wins, and the result is never
        // below the current index.
        for(int k = 0; k < keys.length; k++)
        {
            int runLimit = java.lang.Math.min(getRunLimit((TextAttribute)keys[k]), limit);
            if(i != 0)
                return runLimit;
            limit = runLimit;
        }

        limit = java.lang.Math.max(getIndex(), limit);
        return limit;
    }

    public Map getAttributes()
    {
        int i = Flags.mode;
        Object keys[] = attributeKeys.toArray();
        Hashtable hashtable = new Hashtable();
        for(int j = 0; j < keys.length; j++)
        {
            TextAttribute textattribute = (TextAttribute)keys[j];
            Object value = getAttribute(textattribute);
            if(i == 0)
            {
                // Hashtable rejects null values, so attributes without a value here, such as the
                // font over a non-glyph view, are left out.
                if(value != null)
                    hashtable.put(textattribute, value);
            }
            if(i != 0)
                break;
        }

        return hashtable;
    }

    public Object getAttribute(java.text.AttributedCharacterIterator.Attribute attribute)
    {
        int i = Flags.mode;
        int offset = toDocumentOffset(getIndex());
        int viewIndex = view.getViewIndex(offset, javax.swing.text.Position.Bias.Forward);
        TextAttribute runAttribute = TextAttribute.FONT;
        // When Flags.mode is 0, FONT comes from the child under the current character,
        // RUN_DIRECTION from the document property stored under that same key, and any other
        // attribute is null.
        if(i == 0)
        {
            if(attribute == TextAttribute.FONT)
                return getFontAt(viewIndex);
            runAttribute = TextAttribute.RUN_DIRECTION;
        }
        if(attribute != runAttribute)
            return null;
        return view.getDocument().getProperty(TextAttribute.RUN_DIRECTION);
    }

    public Set getAllAttributeKeys()
    {
        // Returns the live field, so changes made by a caller alter what getAttributes reports.
        return attributeKeys;
    }

    /**
     * Null until loadView; the run and attribute methods read it directly.
     */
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
