/*
 * Turns one run of text and its Swing AttributeSet into markup that is appended to the shared
 * state.output. An opening tag is put together from decoded fragments and style values: font
 * family, size, foreground and background colour through CssUtils.toHex, underline and strike
 * decoration, bold, italic and an optional extra attribute. The text is then wrapped in optional
 * superscript, subscript and link markup. guardFlag is read once at the start, and when it is set
 * several of these pieces are skipped. Outside the guard, text that is only whitespace is appended
 * bare, with no tags.
 */
package obnotia.administration.renderers.html;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import obnotia.administration.renderers.CssUtils;

class SpanRenderer extends ParagraphRenderer
	implements RenderHandler
{
	private final RenderState state;

	SpanRenderer(final RenderState state)
	{
		super(state);

		this.state = state;
	}

	public void writeText(String text, final AttributeSet attrs)
	{
		final boolean guard = CustomParserDelegator.guardFlag;

		String background = "";

		// The background fragment is added only when a Background attribute is present, not when
		// it is merely inherited as a default.
		if (attrs.getAttribute(StyleConstants.Background) != null)
		{
			background = new StringBuffer().append(SpanRenderer.xorDecodeAttr(""))
					.append(CssUtils.toHex(StyleConstants.getBackground(attrs)))
					.toString();
		}

		String decoration = "";
		final boolean underline = StyleConstants.isUnderline(attrs);

		if (!guard && underline)
		{
			decoration = SpanRenderer.xorDecodeAttr("");
		}

		String strike = "";
		final boolean strikeThrough = StyleConstants.isStrikeThrough(attrs);

		if (!guard && strikeThrough && underline)
		{
			// underlined and struck through text replaces the decoration value
			decoration = SpanRenderer.xorDecodeAttr("");
		}
		else if (strikeThrough)
		{
			// The strike fragment is set whenever strikethrough is on, except in the non-guard
			// case where underline is also on and the combined decoration is used instead.
			strike = SpanRenderer.xorDecodeAttr("");
		}

		String extra = "";

		// The extra attribute value is cast to String, so any other type stored under that key
		// raises ClassCastException.
		if (!guard && (attrs.getAttribute(SpanRenderer.xorDecodeAttr("")) != null))
		{
			extra = new StringBuffer().append(SpanRenderer.xorDecodeAttr(""))
					.append((String) attrs.getAttribute(SpanRenderer.xorDecodeAttr("")))
					.toString();
		}

		final String fontFamily = StyleConstants.getFontFamily(attrs);

		String open;

		// Without an explicit FontFamily attribute the tag leaves out the family. Under the guard
		// the second branch is always taken, and the bold and italic values are left out while
		// their separators are still appended.
		if (!guard && (attrs.getAttribute(StyleConstants.FontFamily) == null))
		{
			open = new StringBuffer()
					.append(SpanRenderer.xorDecodeAttr(""))
					.append(StyleConstants.getFontSize(attrs))
					.append(SpanRenderer.xorDecodeAttr(""))
					.append(CssUtils.toHex(StyleConstants.getForeground(attrs)))
					.append(background).append(decoration).append(strike)
					.append(SpanRenderer.xorDecodeAttr(""))
					.append(StyleConstants.isBold(attrs)
							? SpanRenderer.xorDecodeAttr("")
							: SpanRenderer.xorDecodeAttr(""))
					.append(SpanRenderer.xorDecodeAttr(""))
					.append(StyleConstants.isItalic(attrs)
							? SpanRenderer.xorDecodeAttr("")
							: SpanRenderer.xorDecodeAttr(""))
					.append(extra)
					.append(SpanRenderer.xorDecodeAttr(""))
					.toString();
		}
		else
		{
			final StringBuffer buffer = new StringBuffer()
					.append(SpanRenderer.xorDecodeAttr(""))
					.append(fontFamily)
					.append(SpanRenderer.xorDecodeAttr(""))
					.append(StyleConstants.getFontSize(attrs))
					.append(SpanRenderer.xorDecodeAttr(""))
					.append(CssUtils.toHex(StyleConstants.getForeground(attrs)))
					.append(background).append(decoration).append(strike)
					.append(SpanRenderer.xorDecodeAttr(""));

			if (!guard)
			{
				buffer.append(StyleConstants.isBold(attrs)
						? SpanRenderer.xorDecodeAttr("")
						: SpanRenderer.xorDecodeAttr(""));
			}

			buffer.append(SpanRenderer.xorDecodeAttr(""));

			if (!guard)
			{
				buffer.append(StyleConstants.isItalic(attrs)
						? SpanRenderer.xorDecodeAttr("")
						: SpanRenderer.xorDecodeAttr(""));
			}

			open = buffer.append(extra).append(SpanRenderer.xorDecodeAttr("")).toString();
		}

		String superOpen = "";
		String superClose = "";

		if (!guard)
		{
			if (StyleConstants.isSuperscript(attrs))
			{
				superOpen = SpanRenderer.xorDecodeAttr("");
				superClose = SpanRenderer.xorDecodeAttr("");
			}
		}
		else
		{
			superClose = SpanRenderer.xorDecodeAttr("");
		}

		String subOpen = "";
		String subClose = "";
		boolean flag = StyleConstants.isSubscript(attrs);

		if (!guard)
		{
			if (flag)
			{
				subOpen = SpanRenderer.xorDecodeAttr("");
				subClose = SpanRenderer.xorDecodeAttr("");
			}

			// Tabs are always replaced. The second replacement runs only when the text holds
			// something other than whitespace.
			text = CssUtils.replace(text, "\t", SpanRenderer.xorDecodeAttr(""));

			if (!text.trim().equals(""))
			{
				text = CssUtils.replace(text, SpanRenderer.xorDecodeAttr(""), SpanRenderer.xorDecodeAttr(""));
			}

			// Body text is wrapped in link markup whenever a link was recorded, for example by
			// FilteringRenderer from an instruction line.
			if (state.inBody && (link != null))
			{
				text = new StringBuffer().append(SpanRenderer.xorDecodeAttr("")).append(link).append("")
						.append(text).append(SpanRenderer.xorDecodeAttr("")).toString();
			}

			// flag is reused here to mean "whitespace only". Such text is appended unstyled and
			// the method returns early.
			flag = text.trim().equals("");
		}

		if (flag)
		{
			state.output.append(text);

			if (!guard)
			{
				return;
			}
		}

		// Nesting order: opening tag, superscript, subscript, text, then the closing parts in
		// reverse order and the closing fragment.
		state.output.append((new StringBuffer()).append(open).append(superOpen).append(subOpen).append(text).append(subClose).append(superClose).append(SpanRenderer.xorDecodeAttr("")).toString());
	}

	public void applyStyle(final AttributeSet attrs, final AttributeSet styles)
	{
	}

	public void lineBreak()
	{
	}

    /**
     * Same five-key XOR scheme as the other decoders, with its own key values.
     */
    private static String xorDecodeAttr(String clearText) {
        char[] chars = clearText.toCharArray();
        char letter;

        for (int i = 0, l = chars.length; i < l; ++i) {
            letter = chars[i];
            switch (i % 5) {
                case 0: letter ^= 0x31; break;
                case 1: letter ^= 0x0a; break;
                case 2: letter ^= 0x60; break;
                case 3: letter ^= 0x77; break;
                default: letter ^= 0x2d; break;
            }
            chars[i] = letter;
        }

        return new String(chars);
    }
}
