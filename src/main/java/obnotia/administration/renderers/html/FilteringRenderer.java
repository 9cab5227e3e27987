/*
 * Filters parse events so that body text reaches the inherited span output only inside a result
 * section, while text inside an instruction section is checked for a link line or one of two
 * marker lines. handleTag turns on inInstruction or inResult for two recognised tags and passes
 * every other tag to SpanRenderer. insertText and writeText then check these flags, the
 * suppression flag and the shared RenderState (inBody, inHeader, inTitle, inList) before
 * forwarding anything. When CustomParserDelegator.guardFlag is set, a separate short path runs
 * instead. The paragraph, style, attribute-restore and prepare callbacks are no-ops.
 */
package obnotia.administration.renderers.html;

import java.util.Dictionary;

import javax.swing.text.AttributeSet;

class FilteringRenderer extends SpanRenderer
	implements RenderHandler
{
	private final RenderState state;

	/**
	 * Set after a marker line is written, and never cleared in this class, so all later body and
	 * result text is dropped.
	 */
	boolean suppressed;

	boolean inInstruction;
	boolean inResult;

	/**
	 * True only while a marker key is being written, so that writeText passes it on even outside a
	 * result section.
	 */
	boolean wrapping;

	/**
	 * The value that state.visible is reset to on every writeText path; the constructor sets it to
	 * true.
	 */
	boolean forceVisible;

	public FilteringRenderer(final RenderState state, boolean linkExport)
	{
		super(state);

		this.state = state;

		this.wrapping = false;

		this.state.visible = this.forceVisible = true;
	}

    
    /**
     * Returns a copy of the input with each character XORed with one of five fixed keys, chosen by
     * the index modulo 5, so indexes 0 and 5 share a key.
     */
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
			if (!this.state.inBody)
			{
				super.insertText(text);
			}

			return;
		}

		// Once a marker has switched suppression on, body text is dropped before any other check.
		if (this.state.inBody && this.suppressed)
		{
			return;
		}

		// Header text is discarded unless it falls inside an instruction, a result, the title or a
		// list.
		if (this.state.inHeader && !this.inInstruction && !this.inResult
				&& !this.state.inTitle && !this.state.inList)
		{
			return;
		}

		if (this.inInstruction)
		{
			// For a link line the value is everything after the first space of the trimmed text,
			// so "P target" gives "target". It is stored both in state.attributes and in link,
			// which SpanRenderer uses to wrap body text. A line with no space is ignored.
			if (text.trim().startsWith(FilteringRenderer.xorDecodeName("")))
			{
				if (text.trim().indexOf(" ") <= -1)
				{
					return;
				}

				this.state.attributes.put(FilteringRenderer.xorDecodeName(""),
										 text.trim().substring(text.trim().indexOf(" ") + 1));

				this.link = text.trim().substring(text.trim().indexOf(" ") + 1);

				return;
			}

			if (text.trim().equals(FilteringRenderer.xorDecodeName("")))
			{
				final String key = FilteringRenderer.xorDecodeName("");

				// The key is written with wrapping set, because writeText would otherwise drop it
				// outside a result, and suppression starts after it.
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

		// Any other text passes only inside a result and only while not suppressed.
		if (!this.inResult)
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
		// visible is restored to forceVisible on every exit path, whether or not the text is
		// written.
		this.state.visible = this.forceVisible;

		if (CustomParserDelegator.guardFlag)
		{
			if (!this.inResult)
			{
				super.writeText(text, attrs);
			}

			this.state.visible = this.forceVisible;

			return;
		}

		// Outside a result, only the marker writes done by insertText get through.
		if (!this.inResult && !this.wrapping)
		{
			this.state.visible = this.forceVisible;

			return;
		}

		if (!this.suppressed)
		{
			super.writeText(text, attrs);
		}

		this.state.visible = this.forceVisible;
	}

	public void applyStyle(final AttributeSet attrs, final AttributeSet styles)
	{
	}

	public boolean handleTag(final String tagName)
	{
		// Under the guard this only reports whether the name matches one tag, without setting any
		// flag.
		if (CustomParserDelegator.guardFlag)
		{
			return tagName.equals(FilteringRenderer.xorDecodeName(""));
		}

		if (tagName.equals(FilteringRenderer.xorDecodeName("")))
		{
			this.inInstruction = true;

			return true;
		}

		if (tagName.equals(FilteringRenderer.xorDecodeName("")))
		{
			this.inResult = true;

			return true;
		}

		return super.handleTag(tagName);
	}

	public void restoreAttributes(Dictionary closedState)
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
