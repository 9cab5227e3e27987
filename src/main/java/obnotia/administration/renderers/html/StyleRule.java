/*
 * Collects one style definition from parse events. insertText builds up the name; applyTagValue
 * records the style number, its kind (paragraph, character or section) and its parent and base
 * indexes; handleTag sets the bold and strike flags. onPrepare trims the name at the first
 * semicolon and registers the rule in owner.styles under its number. buildStyle later turns the
 * rule into a Swing Style on the state's document, building parent and base styles from the same
 * map and caching the result. Every rule's onPrepare must therefore run before buildStyle, or
 * parent and base lookups find nothing and are skipped. Under guardFlag these events bypass the
 * normal handling.
 */
package obnotia.administration.renderers.html;

import javax.swing.text.Style;

class StyleRule extends StyleApplier implements RenderHandler
{
    private final RendererContext owner;

    Style style;
    public String styleName;

    public int number;
    /**
     * Both kind flags false means a paragraph style. The applyTagValue branches never set both to
     * true.
     */
    boolean boldFlag;
    boolean characterStyle;
    boolean sectionStyle;

    boolean strikeFlag;

    /**
     * Sentinel 0xde (222) meaning "no reference"; parentIndex and baseIndex start at it, so a
     * reference to style number 222 counts as none.
     */
    final int noIndex;
    int parentIndex;
    int baseIndex;

    public StyleRule(final RendererContext owner)
    {
        super(RendererContext.getState(owner));

        this.owner = owner;

        this.noIndex = 0xde;

        this.boldFlag = false;
        this.characterStyle = false;
        this.sectionStyle = false;

        this.styleName = null;
        this.number = 0;

        this.parentIndex = 0xde;
        this.baseIndex = 0xde;

        this.strikeFlag = false;
    }

    /**
     * The name may arrive in several chunks that are joined, e.g. "Head" then "ing 1;" gives
     * "Heading 1;", which onPrepare cuts to "Heading 1".
     */
    public void insertText(final String text)
    {
        if (CustomParserDelegator.guardFlag)
        {
            this.styleName = text;
            return;
        }

        if (this.styleName != null)
        {
            this.styleName += text;
            return;
        }

        this.styleName = text;
    }

    public void onPrepare()
    {
        if (!CustomParserDelegator.guardFlag)
        {
            if (this.styleName != null)
            {
                final int clause = this.styleName.indexOf(';');

                // The check is clause > 0, so a semicolon at index 0 leaves the name untouched.
                if (clause > 0)
                {
                    this.styleName = this.styleName.substring(0, clause);
                }
            }

            // A later rule with the same number replaces the earlier one in the map.
            this.owner.styles.put(new Integer(this.number), this);
        }

        super.onPrepare();
    }

    public boolean handleTag(final String tagName)
    {
        if (CustomParserDelegator.guardFlag)
        {
            return tagName.equals(xorDecodeTag(""));
        }

        if (tagName.equals(xorDecodeTag("")))
        {
            this.boldFlag = true;

            return true;
        }

        if (tagName.equals(xorDecodeTag("")))
        {
            this.strikeFlag = true;

            return true;
        }

        return super.handleTag(tagName);
    }

    /**
     * The first three matches set the number and the kind; the last two only record parent and
     * base references. Unmatched names go to the superclass.
     */
    public boolean applyTagValue(final String tagName, final int value)
    {
        if (CustomParserDelegator.guardFlag)
        {
            return tagName.equals("");
        }

        if (tagName.equals(""))
        {
            this.characterStyle = false;
            this.sectionStyle = false;
            this.number = value;

            return true;
        }

        if (tagName.equals(xorDecodeTag("")))
        {
            this.characterStyle = true;
            this.sectionStyle = false;
            this.number = value;

            return true;
        }

        if (tagName.equals(xorDecodeTag("")))
        {
            this.characterStyle = false;
            this.sectionStyle = true;
            this.number = value;

            return true;
        }

        if (tagName.equals(xorDecodeTag("")))
        {
            this.parentIndex = value;

            return true;
        }

        if (tagName.equals(xorDecodeTag("")))
        {
            this.baseIndex = value;

            return true;
        }

        return super.applyTagValue(tagName, value);
    }

    public Style buildStyle()
    {
        if (CustomParserDelegator.guardFlag)
        {
            // with the flag set the rule resolves against itself without end
            return this.buildStyle();
        }

        // The cached style is returned, so each rule adds one style to the document at most once.
        if (this.style != null)
        {
            return this.style;
        }

        Style parentStyle = null;

        if (this.parentIndex != this.noIndex)
        {
            final StyleRule parent = (StyleRule)this.owner.styles.get(new Integer(this.parentIndex));

            // A rule naming itself as parent is skipped, and an unregistered parent leaves
            // parentStyle null, which makes a root style.
            if ((parent != null) && (parent != this))
            {
                parentStyle = parent.buildStyle();
            }
        }

        // this.style is set before the base lookup, so a base chain that leads back to this rule
        // gets the cached style instead of recursing again.
        this.style = RendererContext.getState(this.owner).document.addStyle(this.styleName, parentStyle);

        // Kind-specific attributes are added together with a marker attribute whose value differs
        // by kind.
        if (this.characterStyle)
        {
            this.style.addAttributes(this.buildCharAttributes());

            this.style.addAttribute(xorDecodeTag(""), xorDecodeTag(""));
        }
        else if (this.sectionStyle)
        {
            this.style.addAttributes(this.buildSectionAttributes());

            this.style.addAttribute(xorDecodeTag(""), xorDecodeTag(""));
        }
        else
        {
            this.style.addAttributes(this.buildParagraphAttributes());

            this.style.addAttribute(xorDecodeTag(""), xorDecodeTag(""));
        }

        Style baseStyle = null;

        if (this.baseIndex != this.noIndex)
        {
            final StyleRule base = (StyleRule)this.owner.styles.get(new Integer(this.baseIndex));

            if (base != null)
            {
                baseStyle = base.buildStyle();
            }
        }

        // The base style is stored as an attribute value, not as the resolve parent.
        if (baseStyle != null)
        {
            this.style.addAttribute(xorDecodeTag(""), baseStyle);
        }

        // The bold and strike flags are always stored as explicit Boolean values, even when false.
        this.style.addAttribute(xorDecodeTag(""),
                                this.boldFlag ? Boolean.TRUE : Boolean.FALSE);

        this.style.addAttribute(xorDecodeTag(""),
                                this.strikeFlag ? Boolean.TRUE : Boolean.FALSE);

        return this.style;
    }

    
    /**
     * Each character is XORed with one of five keys chosen by index modulo 5, the same scheme as
     * the other decoders with different keys.
     */
    private static String xorDecodeTag(String clearText) {
        char[] chars = clearText.toCharArray();
        char letter;

        for (int i = 0, l = chars.length; i < l; ++i) {
            letter = chars[i];
            switch (i % 5) {
                case 0: letter ^= 0x54; break;
                case 1: letter ^= 0x68; break;
                case 2: letter ^= 0x18; break;
                case 3: letter ^= 0x7c; break;
                default: letter ^= 0x7f; break;
            }
            chars[i] = letter;
        }

        return new String(chars);
    }
    
}
