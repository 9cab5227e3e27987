package obnotia.administration.renderers.html;

import java.util.Dictionary;

import javax.swing.text.AttributeSet;

class PlainRenderer extends SpanRenderer
	implements RenderHandler
{
	private final RenderState document;

	PlainRenderer(final RenderState document)
	{
		super(document);

		this.document = document;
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

	public void restoreAttributes(final Dictionary parent)
	{
	}
}
