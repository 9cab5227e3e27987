/*
 * Maps each Swing HTML document element to the View that renders it. create tests the element's
 * HTML.Tag in a fixed order: a few tags get the same view in every mode, two system properties
 * plus HTMLBrowser.useExtendedViews choose one of two extra view sets, and tables, head tags,
 * unknown tags and form inputs are handled after that. Each new table view receives an appended
 * border view, which is recorded in children before a repaint is queued. Tags that match nothing
 * go to the superclass factory.
 */
package obnotia.administration.renderers;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

public class HtmlViewFactory extends HTMLEditorKit.HTMLFactory {
	/**
	 * Holds the view made for the most recently created TABLE element; appendChildView acts on it.
	 */
	View tableView;
	boolean dirty = false;
	Vector children = new Vector();
	/**
	 * While true, shouldSkip returns false for every element, so no element gets an EmptyView from
	 * it.
	 */
	boolean strictMode = true;
	boolean debug = false;

	boolean shouldSkip(Element element) {
		boolean skip = strictMode;
		if (skip)
			return false;
		skip = CssUtils.isSpecialElement(element);
		return skip;
	}

	/**
	 * Appends a TableBorderView for tableView's own element into tableView itself, so it must run
	 * after tableView is assigned; with no table yet it does nothing.
	 */
	private void appendChildView() {
		View parent = tableView;
		if (parent == null)
			return;
		parent = tableView.getParent();
		View childView = new TableBorderView(tableView.getElement(), tableView, true);
		tableView.append(childView);
		children.addElement(childView);
		// Queued with invokeLater so the repaint runs later on the event dispatch thread rather
		// than during view creation.
		SwingUtilities.invokeLater(new RepaintTask(this));
	}

	public View create(Element element) {
		Object nameAttribute = element.getAttributes().getAttribute(StyleConstants.NameAttribute);
		String property1 = null;
		String property2 = null;
		try {
			// Any failure reading either property, such as a SecurityException, is swallowed and
			// leaves it null, which disables both alternative view sets below.
			property1 = System.getProperty(decrypt(""));
			property2 = System.getProperty(decrypt(""));
		} catch (Throwable e) {
		}
		if (nameAttribute instanceof HTML.Tag) {
			HTML.Tag tag = (HTML.Tag) nameAttribute;
			if (shouldSkip(element))
				return new EmptyView(element);
			if (tag == HTML.Tag.FORM)
				return new HtmlFormView(element, View.Y_AXIS);
			// The value of one element attribute chooses ObjectView on a case-insensitive match
			// and ObjectImageView otherwise, including when the attribute is missing.
			if (tag == HTML.Tag.OBJECT || tag == HTML.Tag.APPLET) {
				Object value = element.getAttributes().getAttribute(decrypt(""));
				if (value != null && value.toString().equalsIgnoreCase(decrypt("")))
					return new ObjectView(element);
				return new ObjectImageView(element);
			}
			if (tag == HTML.Tag.IMG)
				return new BaseObjectView(element);
			// The system properties select one of two alternative view sets
			if (property1 != null && property2 != null && !property1.startsWith(decrypt("")) && HTMLBrowser.useExtendedViews) {
				if (tag == HTML.Tag.IMPLIED) {
					String whiteSpace = (String) element.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
					if (whiteSpace != null && whiteSpace.equals(decrypt("")))
						return super.create(element);
					return new ContainerView(element);
				}
				if (tag == HTML.Tag.P || tag == HTML.Tag.H1 || tag == HTML.Tag.H2 || tag == HTML.Tag.H3
						|| tag == HTML.Tag.H4 || tag == HTML.Tag.H5 || tag == HTML.Tag.H6 || tag == HTML.Tag.DT)
					return new ContainerView(element);
				if (tag == HTML.Tag.BR)
					return new RowHorizontalRuleView(element);
				if (tag == HTML.Tag.HR)
					return new ColumnHorizontalRuleView(element);
				if (tag == HTML.Tag.BODY)
					return new HTMLBodyView(this, element, View.Y_AXIS);
				if (tag == HTML.Tag.CONTENT)
					return new TextRunView(element);
				if (tag == HTML.Tag.HTML)
					return new ContentView(element, View.Y_AXIS);
				if (tag == HTML.Tag.OL || tag == HTML.Tag.UL)
					return new ListItemView(element);
				// Compares the element name, ignoring case, against six fixed names; any match
				// gives a vertical ContentView.
				boolean matches = element.getName().equalsIgnoreCase(decrypt("")) || element.getName().equalsIgnoreCase(decrypt("")) || element.getName().equalsIgnoreCase(decrypt("")) || element.getName().equalsIgnoreCase(decrypt("")) || element.getName().equalsIgnoreCase(decrypt("")) || element.getName().equalsIgnoreCase(decrypt(""));
				if (matches)
					return new ContentView(element, View.Y_AXIS);
				// An anchor becomes a ContainerView only when its CSS display value matches;
				// otherwise it falls through to the later checks.
				if (tag == HTML.Tag.A) {
					if (CssUtils.getAttribute(element, CSS.Attribute.DISPLAY) != null)
						if (CssUtils.getAttribute(element, CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(decrypt("")))
							return new ContainerView(element);
				}
				if (tag == HTML.Tag.LI || tag == HTML.Tag.CENTER || tag == HTML.Tag.DL || tag == HTML.Tag.DD
						|| tag == HTML.Tag.DIV || tag == HTML.Tag.BLOCKQUOTE || tag == HTML.Tag.PRE
						|| tag == HTML.Tag.FORM || tag.toString().equalsIgnoreCase(decrypt(""))) {
					AttributeSet attributes = element.getAttributes();
					String attributeName = decrypt("");
					// CollapsibleView needs all three attribute checks to pass; a missing first
					// attribute, an undefined second one or an unequal value gives a plain
					// vertical ContentView.
					if (attributes.getAttribute(attributeName) != null) {
						attributes = element.getAttributes();
						attributeName = decrypt("");
						matches = attributes.isDefined(attributeName);
						if (matches) {
							matches = element.getAttributes().getAttribute(decrypt("")).equals(decrypt(""));
							if (matches)
								return new CollapsibleView(element, View.Y_AXIS);
						}
					}
					return new ContentView(element, View.Y_AXIS);
				}
				if (tag.toString().equalsIgnoreCase(decrypt("")))
					return new CustomTagView(element);
				if (tag == HTML.Tag.FRAME)
					return new HtmlBrowserView(element);
				if (tag == HTML.Tag.FRAMESET) {
					if (element.getAttributes().isDefined(HTML.Attribute.ROWS))
						return new FramesetView(element, View.Y_AXIS);
					if (element.getAttributes().isDefined(HTML.Attribute.COLS))
						return new FramesetView(element, View.X_AXIS);
				}
			} else if (property1 != null && property2 != null && property1.startsWith(decrypt(""))) {
				// This set is chosen by the property prefix alone, without the useExtendedViews
				// flag.
				if (tag == HTML.Tag.IMPLIED) {
					String whiteSpace = (String) element.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
					if (whiteSpace != null && whiteSpace.equals(decrypt("")))
						return super.create(element);
					return new ListItemViewWithoutIcon(element);
				}
				if (tag == HTML.Tag.P || tag == HTML.Tag.H1 || tag == HTML.Tag.H2 || tag == HTML.Tag.H3
						|| tag == HTML.Tag.H4 || tag == HTML.Tag.H5 || tag == HTML.Tag.H6 || tag == HTML.Tag.DT)
					return new ListItemViewWithoutIcon(element);
				if (tag == HTML.Tag.FORM)
					return new HtmlFormView(element, View.Y_AXIS);
				if (tag == HTML.Tag.OL || tag == HTML.Tag.UL)
					return new SimpleListView(element);
			}
			// Each table replaces tableView before appendChildView runs, so the border view goes
			// into this new table.
			if (tag == HTML.Tag.TABLE) {
				tableView = new BoxLayoutView(element, false);
				appendChildView();
				return tableView;
			}
			if (tag == HTML.Tag.TITLE || tag == HTML.Tag.META || tag == HTML.Tag.LINK || tag == HTML.Tag.STYLE
					|| tag == HTML.Tag.SCRIPT || tag == HTML.Tag.AREA || tag == HTML.Tag.MAP
					|| tag == HTML.Tag.PARAM || tag == HTML.Tag.APPLET)
				return new EditableComponentView(element);
			if (tag == HTML.Tag.SPAN)
				return new InlineView(element);
			if (tag == HTML.Tag.CONTENT)
				return new TextRunView(element);
			if (tag == HTML.Tag.COMMENT)
				return new EditableComponentView(element);
			if (tag instanceof HTML.UnknownTag) {
				// A tag with no entry in the flag map becomes an EditableComponentView;
				// Boolean.TRUE gives a ComponentPluginView, and false continues to the button
				// choice below.
				Object tagFlag = StyleSettings.getFlags().get(tag.toString());
				if (tagFlag == null)
					return new EditableComponentView(element);
				if (((Boolean) tagFlag).booleanValue())
					return new ComponentPluginView(element);
				String tagName = tag.toString();
				String tagValue = (String) StyleSettings.getValues().get(tagName);
				if (StyleSettings.isEnabled())
					return new JXHtmlButtonView(element, View.Y_AXIS);
				// ButtonView is made only when StyleSettings is disabled and the tag name has no
				// value; every other case gives JXHtmlButtonView.
				if (tagValue == null)
					return new ButtonView(element, View.Y_AXIS);
				if (tagValue.equals(decrypt("")))
					return new JXHtmlButtonView(element, View.Y_AXIS);
				if (tagValue.equals(decrypt("")))
					return new JXHtmlButtonView(element, View.Y_AXIS);
				return new JXHtmlButtonView(element, View.Y_AXIS);
			}
			if (tag == HTML.Tag.INPUT || tag == HTML.Tag.SELECT || tag == HTML.Tag.TEXTAREA)
				return new FormInputView(element);
		}
		// Any Throwable from the superclass factory yields an EmptyView, so one failing element
		// does not stop the view tree from being built.
		try {
			return super.create(element);
		} catch (Throwable e) {
			return new EmptyView(element);
		}
	}

	// Decodes an obfuscated string literal by XOR-ing each char with a rotating key
	private static String decrypt(String s) {
		// The key cycles by index modulo 5 through 31, 12, 79, 19, 76; for example index 7 gives 7
		// % 5 = 2 and key 79.
		char[] value = s.toCharArray();
		int count = value.length;
		int i = 0;
		boolean checkEnd = true;
		while (true) {
			if (checkEnd) {
				if (i >= count)
					return new String(value);
				checkEnd = false;
				continue;
			}
			int key;
			switch (i % 5) {
			case 0:
				key = 31;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 76;
				break;
			}
			value[i] = (char) (value[i] ^ key);
			i++;
			checkEnd = true;
		}
	}
}
