package obnotia.administration.renderers.html;

import java.util.Dictionary;

import javax.swing.text.AttributeSet;

class FilteringRenderer extends SpanRenderer
	implements RenderHandler
{
	private final RenderState document;

	boolean suppressed;

	boolean inSpan;
	boolean inSkipped;

	boolean wrapping;

	boolean forceVisible;

	public FilteringRenderer(final RenderState document, boolean linkExport)
	{
		super(document);

		this.document = document;

		this.wrapping = false;

		this.document.visible = this.forceVisible = true;
	}

    
    private static String xorDecodeName(String clearText) {
        char[] chars = clearText.toCharArray();
        char letter;

        for (int i = 0, l = chars.length; i < l; ++i) {
            letter = chars[i];
            switch (i % 5) {
                case 0: letter ^= 0x70; break;
                case 1: letter ^= 0x14; break;
                case 2: letter ^= 0x40; break;
                case 3: letter ^= 0x06; break;
                default: letter ^= 0x5e; break;
            }
            chars[i] = letter;
        }

        return new String(chars);
    }
    

    public void insertText(final String text)
	{
		if (CustomParserDelegator.guardFlag)
		{
			if (!this.document.inBody)
			{
				super.insertText(text);
			}

			return;
		}

		if (this.document.inBody && this.suppressed)
		{
			return;
		}

		if (this.document.inHeader && !this.inSpan && !this.inSkipped
				&& !this.document.inTitle && !this.document.inList)
		{
			return;
		}

		if (this.inSpan)
		{
			if (text.trim().startsWith(FilteringRenderer.xorDecodeName("")))
			{
				if (text.trim().indexOf(" ") <= -1)
				{
					return;
				}

				this.document.attributes.put(FilteringRenderer.xorDecodeName(""),
										 text.trim().substring(text.trim().indexOf(" ") + 1));

				this.link = text.trim().substring(text.trim().indexOf(" ") + 1);

				return;
			}

			if (text.trim().equals(FilteringRenderer.xorDecodeName("")))
			{
				final String key = FilteringRenderer.xorDecodeName("");

				this.wrapping = true;

				this.writeText(key, this.buildCharAttributes());

				this.wrapping = false;

				this.suppressed = true;

				return;
			}

			if (text.trim().equals(FilteringRenderer.xorDecodeName("")))
			{
				final String key = FilteringRenderer.xorDecodeName("");

				this.wrapping = true;

				this.writeText(key, this.buildCharAttributes());

				this.wrapping = false;

				this.suppressed = true;

				return;
			}
		}

		if (!this.inSkipped)
		{
			return;
		}

		if (this.suppressed)
		{
			return;
		}

		super.insertText(text);
	}

	public void writeText(final String text, final AttributeSet attrs)
	{
		this.document.visible = this.forceVisible;

		if (CustomParserDelegator.guardFlag)
		{
			if (!this.inSkipped)
			{
				super.writeText(text, attrs);
			}

			this.document.visible = this.forceVisible;

			return;
		}

		if (!this.inSkipped && !this.wrapping)
		{
			this.document.visible = this.forceVisible;

			return;
		}

		if (!this.suppressed)
		{
			super.writeText(text, attrs);
		}

		this.document.visible = this.forceVisible;
	}

	public void applyStyle(final AttributeSet attrs, final AttributeSet styles)
	{
	}

	public boolean handleTag(final String tagName)
	{
		if (CustomParserDelegator.guardFlag)
		{
			return tagName.equals(FilteringRenderer.xorDecodeName(""));
		}

		if (tagName.equals(FilteringRenderer.xorDecodeName("")))
		{
			this.inSpan = true;

			return true;
		}

		if (tagName.equals(FilteringRenderer.xorDecodeName("")))
		{
			this.inSkipped = true;

			return true;
		}

		return super.handleTag(tagName);
	}

	public void restoreAttributes(Dictionary parent)
	{
	}

	public void startParagraph()
	{
	}

	public void endParagraph()
	{
	}

	public void onPrepare()
	{
	}
}
