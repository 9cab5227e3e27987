/*
 * Passes inserted text straight to SpanRenderer and overrides the style, image, paragraph and
 * attribute-restore callbacks as no-ops, so among these hooks only text insertion has an effect.
 */
package obnotia.administration.renderers.html;

import java.util.Dictionary;

import javax.swing.text.AttributeSet;

class PlainRenderer extends SpanRenderer
	implements RenderHandler
{
	private final RenderState state;

	PlainRenderer(final RenderState state)
	{
		super(state);

		this.state = state;
	}

	public void insertText(final String text)
	{
		super.insertText(text);
	}

	public void applyStyle(final AttributeSet attrs, final AttributeSet styles)
	{
	}

	public void insertImage(byte[] imageData)
	{
	}

	protected void startParagraph()
	{
	}

	protected void endParagraph()
	{
	}

	public void restoreAttributes(final Dictionary closedState)
	{
	}
}
