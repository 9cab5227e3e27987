package obnotia.administration.renderers.archive;

import java.awt.Color;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import obnotia.administration.renderers.CssUtils;
import obnotia.administration.renderers.HTMLBrowser;

public class DomHtmlWriter implements NodeRenderer {
	Hashtable settings;
	ConfigFile context;
	StringBuffer output;
	Stack nodeStack;
	boolean inTextBox;
	boolean finished;
	boolean inHeading;
	boolean inSection;
	boolean inHead;
	boolean inHyperlink;
	boolean inBody;
	boolean inBodyStyle;
	boolean inHyperlinkStyle;
	boolean inHeadStyle;
	boolean inStrong;
	boolean hasSize;
	boolean collectingType;
	boolean textSuppressed;
	boolean inShape;
	boolean closed;
	String typeName;
	String prefix;
	String lastTag;
	String hyperlinkStyle;
	String lastText2;
	String bodyStyleCopy;
	String alignStyle;
	String cellSpec;
	boolean spanContinued;
	String lastText;
	Stack elementStack;
	String currentTag;
	int depth;
	int previousDepth;
	int previousLevel;
	int level;
	int decimalCounter;
	int letterCounter;
	int otherDecimalCounter;
	int otherLetterCounter;
	boolean listParagraph;
	boolean inComplexField;
	boolean fieldBegun;
	boolean fieldSeparated;
	boolean fieldParsed;
	String fieldOpenTag;
	ZipFile zipFile;
	URL baseUrl;
	ZipInputStream zipStream;

	public void writeNode(Node node) {
		String nodeName = node.getNodeName();

		if (context == null) {
			return;
		}
		if (closed) {
			return;
		}
		if (node.getNodeName().equals(decode(""))) {
			alignStyle = "";
			if (currentTag.equals(decode(""))) {
				if (!node.hasChildNodes()) {
					depth = 0;
					output.append(decode(""));
					return;
				}
				NodeList list = node.getChildNodes();
				boolean bool = false;

				for (int i = 0; i < list.getLength(); i++) {
					Node child = list.item(i);

					if (child.getNodeName().equals(decode(""))) {
						bool = true;
						break;
					}
				}
				if (!bool) {
					depth = 0;
					output.append(decode(""));
				}
			} else if (node.hasChildNodes()) {
				NodeList list = node.getChildNodes();
				boolean bool = false;

				for (int i = 0; i < list.getLength(); i++) {
					Node child = list.item(i);

					if (child.getNodeName().equals(decode(""))) {
						bool = true;
						break;
					}
				}
				if (!bool) {
					String str2 = (String) context.getSections().get(decode(""));

					if (str2 == null) {
						str2 = "";
					}

					String str3 = (String) context.getSections().get(decode(""));

					if (str3 == null) {
						str3 = "";
					}
					prefix = str2 + str3 + prefix;
					output.append(decode("") + prefix + decode(""));
				}
			}
		} else if (node.getNodeName().endsWith(decode(""))) {
			closed = true;
		} else if (node.getNodeName().equals(decode(""))) {
			finished = true;
		} else if (node.getNodeName().equals(decode(""))) {
			return;
		} else if (node.getNodeName().equals(decode(""))) {
			lastText = "";
			NodeList list = node.getChildNodes();
			boolean bool = false;

			for (int i = 0; i < list.getLength(); i++) {
				Node child = list.item(i);

				if (child.getNodeName().equals(decode(""))) {
					NodeList list2 = child.getChildNodes();

					for (int j = 0; j < list2.getLength(); j++) {
						Node child2 = list2.item(j);

						if (child2.getNodeName().equals(decode(""))) {
							bool = true;
						}
						if (child2.getNodeName().equals(decode(""))) {
							try {
								String str2 = child2.getAttributes().getNamedItem(decode("")).getNodeValue();
								float f1 = Float.parseFloat(str2);

								lastText = decode("") + (f1 / 20.0F) + decode("");
							} catch (Throwable throwable1) {}
						}
					}
					if (bool) {
						break;
					}
				}
			}

			if (bool) {
				output.append(decode(""));
			} else {
				output.append(decode(""));
			}
			if (!elementStack.isEmpty()) {
				((CharacterStyle) elementStack.peek()).size += 1;
				((CharacterStyle) elementStack.peek()).indent = 0;
			}
		} else if (node.getNodeName().equals(decode(""))) {
			if (!elementStack.isEmpty()) {
				((CharacterStyle) elementStack.peek()).indent += 1;
			}
		} else if (node.getNodeName().equals(decode(""))) {
			inHyperlink = true;
		} else if (node.getNodeName().equals(decode(""))) {
			inBody = true;
			bodyStyleCopy = "";

			CharacterStyle characterStyle = new CharacterStyle(this);

			elementStack.push(characterStyle);
			NodeList nList2 = node.getParentNode().getChildNodes();
			int pageNo = 0;

			for (int j = 0; j < nList2.getLength(); j++) {
				Node nChild2 = nList2.item(j);

				if (nChild2.getNodeName().equals(decode(""))) {
					pageNo++;
				}
			}
			characterStyle.spacing = pageNo;
		} else if (node.getNodeName().equals(decode(""))
				|| node.getNodeName().equals(decode(""))
				|| node.getNodeName().equals(decode(""))
				|| node.getNodeName().equals(decode(""))) {
			if (HTMLBrowser.versionString.startsWith(decode(""))) {
				return;
			}
			if (HTMLBrowser.versionString.startsWith(decode(""))) {
				return;
			}
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			String str2 = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			String fileName = (String) context.getNamedValues().get(decode("") + str2);

			if (fileName != null && node.getAttributes().getNamedItem(decode("")) != null) {
				String str3 = node.getAttributes().getNamedItem(decode("")).getNodeValue();

				if (zipFile == null) {
					// no zip file at hand: read the archive as a stream from the base URL
					try {
						zipStream = new ZipInputStream(baseUrl.openConnection().getInputStream());
						ZipEntry zipEntry;

						while ((zipEntry = zipStream.getNextEntry()) != null) {
							if (zipEntry.getName().equals(decode("") + fileName)) {
								Node parentNode = node.getParentNode();

								if (parentNode != null
										&& parentNode.getAttributes().getNamedItem(decode("")) != null) {
									String str = parentNode.getAttributes().getNamedItem(decode("")).getNodeValue();
									String baseName = str;

									if (node.getNodeName().equals(decode(""))) {
										str = str + decode("");
									} else if (node.getNodeName().equals(decode(""))) {
										str = str + decode("");
									} else if (node.getNodeName().equals(decode(""))) {
										str = str + decode("");
									}
									FontInstaller.installEmbeddedFont(zipStream, str3, str, baseName);
								}
							}
						}
					} catch (Throwable throwable2) {
						throwable2.printStackTrace();
					}
				} else {
					ZipEntry zipEntry = zipFile.getEntry(decode("") + fileName);

					if (zipEntry != null) {
						try {
							InputStream inputStream = zipFile.getInputStream(zipEntry);
							Node parentNode = node.getParentNode();

							if (parentNode != null
									&& parentNode.getAttributes().getNamedItem(decode("")) != null) {
								String str = parentNode.getAttributes().getNamedItem(decode("")).getNodeValue();
								String baseName = str;

								if (node.getNodeName().equals(decode(""))) {
									str = str + decode("");
								} else if (node.getNodeName().equals(decode(""))) {
									str = str + decode("");
								} else if (node.getNodeName().equals(decode(""))) {
									str = str + decode("");
								}
								FontInstaller.installEmbeddedFont(inputStream, str3, str, baseName);
							}
						} catch (Throwable throwable3) {
							throwable3.printStackTrace();
						}
					}
				}
			}
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				try {
					float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					prefix = prefix + decode("") + (f1 / 20.0F) + decode("");
				} catch (Throwable throwable4) {}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				try {
					float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					prefix = prefix + decode("") + (f1 / 20.0F) + decode("");
				} catch (Throwable throwable5) {}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				try {
					node2 = node.getAttributes().getNamedItem(decode(""));
					float f1 = Float.parseFloat(node2.getNodeValue());

					prefix = prefix + decode("") + (f1 / 20.0F) + decode("");
				} catch (Throwable throwable6) {}
			}
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				try {
					float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					prefix = prefix + decode("") + (f1 / 20.0F) + decode("");
				} catch (Throwable throwable7) {}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				try {
					float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					prefix = prefix + decode("") + (f1 / 20.0F) + decode("");
				} catch (Throwable throwable8) {}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				try {
					node2 = node.getAttributes().getNamedItem(decode(""));
					float f1 = Float.parseFloat(node2.getNodeValue());

					prefix = prefix + decode("") + (f1 / 20.0F) + decode("");
				} catch (Throwable throwable9) {}
			}
		} else if (node.getNodeName().equals(decode("")) && hasSize) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				try {
					float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					lastTag = lastTag + decode("") + (f1 * 96.0F / 914400.0F) + decode("");
				} catch (Throwable throwable10) {}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				try {
					node2 = node.getAttributes().getNamedItem(decode(""));
					float f1 = Float.parseFloat(node2.getNodeValue());

					lastTag = lastTag + decode("") + (f1 * 96.0F / 914400.0F) + decode("");
				} catch (Throwable throwable11) {}
			}
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			prefix = prefix + decode("");
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				prefix = prefix + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				prefix = prefix + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				prefix = prefix + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 == null) {
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				return;
			}
			prefix = prefix + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 == null) {
				return;
			}
			if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))
					|| node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				prefix = prefix + decode("");
			}
		} else if (node.getNodeName().equals(decode("")) && inBody) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				lastText2 = lastText2 + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null
					&& (node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))
					|| node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode("")))) {
				lastText2 = lastText2 + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				lastText2 = lastText2 + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (!node2.getNodeValue().equals(decode(""))) {
				return;
			}
			lastText2 = lastText2 + decode("");
		} else if (node.getNodeName().equals(decode("")) && inBody) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				try {
					float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					lastText2 = lastText2 + decode("") + (f1 / 20.0F) + decode("");
				} catch (Throwable throwable12) {}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				try {
					float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					lastText2 = lastText2 + decode("") + (f1 / 20.0F) + decode("");
				} catch (Throwable throwable13) {}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				try {
					float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					lastText2 = lastText2 + decode("") + (f1 / 20.0F) + decode("");
				} catch (Throwable throwable14) {}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				try {
					float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());

					lastText2 = lastText2 + decode("") + (f1 / 20.0F) + decode("");
				} catch (Throwable throwable15) {}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				lastText2 = lastText2 + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2 == null) {
					return;
				}
				if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
					return;
				}
			}
			lastText2 = lastText2 + decode("");
		} else if (node.getNodeName().equals(decode("")) && inBody) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 == null) {
				return;
			}
			String str5 = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			String str6 = (String) context.getSections().get(str5);

			if (str6 != null) {
				lastText2 = str6 + lastText2;
			}
			if (!elementStack.isEmpty()) {
				((CharacterStyle) elementStack.peek()).fontName = str5;
			}
		} else if (node.getNodeName().equals(decode("")) && inBody) {
			CharacterStyle characterStyle = null;

			if (!elementStack.isEmpty()) {
				characterStyle = (CharacterStyle) elementStack.peek();
			}
			if (characterStyle != null) {
				Node node2 = node.getAttributes().getNamedItem(decode(""));

				if (node2 != null) {
					String str4 = node.getAttributes().getNamedItem(decode("")).getNodeValue();

					if (str4.equals(decode("")) || str4.equals("")) {
						characterStyle.italic = true;
					}
				}
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2 != null) {
					String str4 = node.getAttributes().getNamedItem(decode("")).getNodeValue();

					if (str4.equals(decode("")) || str4.equals("")) {
						characterStyle.strikethrough = true;
					}
				}
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2 != null) {
					String str4 = node.getAttributes().getNamedItem(decode("")).getNodeValue();

					if (str4.equals(decode("")) || str4.equals("")) {
						characterStyle.bold = true;
					}
				}
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2 != null) {
					String str4 = node.getAttributes().getNamedItem(decode("")).getNodeValue();

					if (str4.equals(decode("")) || str4.equals("")) {
						characterStyle.underline = true;
					}
				}
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2 != null) {
					String str4 = node.getAttributes().getNamedItem(decode("")).getNodeValue();

					if (str4.equals(decode("")) || str4.equals("")) {
						characterStyle.justified = true;
					}
				}
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2 != null) {
					String str4 = node.getAttributes().getNamedItem(decode("")).getNodeValue();

					if (str4.equals(decode("")) || str4.equals("")) {
						characterStyle.visible = true;
					}
				}
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2 != null) {
					node2 = node.getAttributes().getNamedItem(decode(""));

					// the same flags given as a hexadecimal bit mask
					int i = Integer.parseInt(node2.getNodeValue(), 16);

					if ((i & 0x20) == 32) {
						characterStyle.italic = true;
					}
					if ((i & 0x40) == 64) {
						characterStyle.strikethrough = true;
					}
					if ((i & 0x80) == 128) {
						characterStyle.bold = true;
					}
					if ((i & 0x100) == 256) {
						characterStyle.underline = true;
					}
					if ((i & 0x200) == 512) {
						characterStyle.justified = true;
					}
					if ((i & 0x400) == 1024) {
						characterStyle.visible = true;
					}
				}
			}
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			if (inHeading) {
				return;
			}
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				try {
					node2 = node.getAttributes().getNamedItem(decode(""));
					float f1 = Float.parseFloat(node2.getNodeValue());

					prefix = prefix + decode("") + (f1 / 2.0F) + decode("");
				} catch (Throwable throwable19) {}
			}
		} else if (node.getNodeName().equals(decode("")) && inHead && inTextBox) {
			if (inHeading) {
				return;
			}
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				try {
					node2 = node.getAttributes().getNamedItem(decode(""));
					float f1 = Float.parseFloat(node2.getNodeValue());

					prefix = prefix + decode("") + (f1 / 2.0F) + decode("");
				} catch (Throwable throwable20) {}
			}
		} else if (node.getNodeName().equals(decode("")) && inHyperlink) {
			inStrong = true;
			if (elementStack.isEmpty()) {
				return;
			}
			hyperlinkStyle = hyperlinkStyle + ((CharacterStyle) elementStack.peek()).pendingStyle;
			hyperlinkStyle = hyperlinkStyle + ((CharacterStyle) elementStack.peek()).pendingStyleSuffix;
			((CharacterStyle) elementStack.peek()).pendingStyle = "";
			((CharacterStyle) elementStack.peek()).pendingStyleSuffix = "";
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			inHeadStyle = true;
		} else if (node.getNodeName().equals(decode("")) && inBody) {
			inBodyStyle = true;
		} else if (node.getNodeName().equals(decode("")) && inHyperlink) {
			inHyperlinkStyle = true;
		} else if (node.getNodeName().equals(decode("")) && inHyperlink) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				hyperlinkStyle = hyperlinkStyle + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				hyperlinkStyle = hyperlinkStyle + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				hyperlinkStyle = hyperlinkStyle + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 == null) {
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				return;
			}
			hyperlinkStyle = hyperlinkStyle + decode("");
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			String str2 = "";
			String str3 = "";
			String str4 = "";
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2.getNodeValue().startsWith(decode(""))) {
					try {
						float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue()
							.substring(3));

						str2 = f1 / 100.0F + "";
					} catch (Throwable throwable16) {}
				}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				str3 = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				node2 = node.getAttributes().getNamedItem(decode(""));
				str4 = node2.getNodeValue();
			}
			Color color = parseColor(str3);

			if (str3.equals(decode("")) || str3.equals("")) {
				color = parseColor(str4);
			}
			if (!str2.equals("")) {
				prefix = prefix + decode("") + color.getRed() + "" + color.getGreen() + "" + color.getBlue() + ""
					+ str2 + decode("");
			} else if (!str3.equals(decode("")) && !str3.equals("")) {
				prefix = prefix + decode("") + str3 + "";
			} else if (!str4.equals(decode(""))) {
				prefix = prefix + decode("") + str4 + "";
			}
		} else if (node.getNodeName().equals(decode("")) && (inHyperlink || inHead)) {
			String str2 = "";
			String str3 = "";
			String str4 = "";
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2.getNodeValue().startsWith(decode(""))) {
					try {
						float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue()
							.substring(3));

						str2 = f1 / 100.0F + "";
					} catch (Throwable throwable17) {}
				}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				str3 = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				node2 = node.getAttributes().getNamedItem(decode(""));
				str4 = node2.getNodeValue();
			}
			Color color = parseColor(str3);

			if (str3.equals(decode("")) || str3.equals("")) {
				color = parseColor(str4);
			}
			if (!str2.equals("")) {
				hyperlinkStyle = hyperlinkStyle + decode("") + color.getRed() + "" + color.getGreen() + ""
					+ color.getBlue() + "" + str2 + decode("");
			} else if (!str3.equals(decode("")) && !str3.equals("")) {
				hyperlinkStyle = hyperlinkStyle + decode("") + str3 + "";
			} else if (!str4.equals(decode(""))) {
				hyperlinkStyle = hyperlinkStyle + decode("") + str4 + "";
			}
		} else if (node.getNodeName().equals(decode("")) && inBody) {
			String str2 = "";
			String str3 = "";
			String str4 = "";
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2.getNodeValue().startsWith(decode(""))) {
					try {
						float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue()
							.substring(3));

						str2 = f1 / 100.0F + "";
					} catch (Throwable throwable18) {}
				}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				str3 = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				node2 = node.getAttributes().getNamedItem(decode(""));
				str4 = node2.getNodeValue();
			}
			Color color = parseColor(str3);

			if (str3.equals(decode("")) || str3.equals("")) {
				color = parseColor(str4);
			}
			if (!str2.equals("")) {
				lastText2 = lastText2 + decode("") + color.getRed() + "" + color.getGreen() + ""
					+ color.getBlue() + "" + str2 + decode("");
			} else if (!str3.equals(decode("")) && !str3.equals("")) {
				lastText2 = lastText2 + decode("") + str3 + "";
			} else if (!str4.equals(decode(""))) {
				lastText2 = lastText2 + decode("") + str4 + "";
			}
		} else if (node.getNodeName().equals(decode("")) && inHyperlink) {
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			cellSpec = decode("") + node.getAttributes().getNamedItem(decode("")).getNodeValue() + " ";
		} else if (node.getNodeName().equals(decode("")) && inHyperlink) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 == null) {
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2 != null) {
					return;
				}
				spanContinued = true;
				return;
			}
			if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				NodeList rows = node.getParentNode().getParentNode().getParentNode().getParentNode()
					.getChildNodes();
				int cellCount = 1;
				boolean is_first = false;
				int index_cell = 0;
				int cell_counter = 0;

				search:
				for (int row_index = 0; row_index < rows.getLength(); row_index++) {
					Node row = rows.item(row_index);

					if (!row.getNodeName().equals(decode(""))) {
						continue;
					}
					index_cell++;
					if (((CharacterStyle) elementStack.peek()).size > index_cell) {
						continue;
					}
					NodeList cells = row.getChildNodes();
					Node cell = null;

					for (int cell_index = 0; cell_index < cells.getLength(); cell_index++) {
						Node cellNode = cells.item(cell_index);

						if (!cellNode.getNodeName().equals(decode(""))) {
							continue;
						}
						cell_counter++;
						if (((CharacterStyle) elementStack.peek()).indent - 1 <= cell_counter) {
							cell = cellNode;
							break;
						}
					}
					NodeList tables = cell.getChildNodes();

					for (int table_index = 0; table_index < tables.getLength(); table_index++) {
						Node tableNode = tables.item(table_index);

						if (!tableNode.getNodeName().equals(decode(""))) {
							continue;
						}
						NodeList table = tableNode.getChildNodes();

						for (int table_element_index = 0; table_element_index < table.getLength(); table_element_index++) {
							Node tableElement = table.item(table_element_index);

							if (!tableElement.getNodeName().equals(decode(""))) {
								continue;
							}
							Node attribute = tableElement.getAttributes().getNamedItem(decode(""));

							if (attribute == null || tableElement.getAttributes().getNamedItem(decode(""))
									.getNodeValue().equalsIgnoreCase(decode(""))) {
								cellCount++;
								is_first = true;
								continue;
							}
							attribute = tableElement.getAttributes().getNamedItem(decode(""));
							if (attribute == null) {
								continue;
							}
							if (!tableElement.getAttributes().getNamedItem(decode("")).getNodeValue()
									.equalsIgnoreCase(decode(""))) {
								continue;
							}
							if (node != tableElement) {
								cellCount++;
								is_first = false;
								break search;
							}
						}
						if (!is_first) {
							break;
						}
					}
				}

				cellSpec = decode("") + cellCount + " ";
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				return;
			}
			spanContinued = true;
		} else if (node.getNodeName().equals(decode("")) && inHyperlink) {
			hyperlinkStyle = hyperlinkStyle + decode("") + decodeString(node) + "";
		} else if (node.getNodeName().equals(decode("")) && inBody) {
			lastText2 = lastText2 + decode("") + decodeString(node) + "";
		} else if (node.getNodeName().equals(decode("")) && inBody) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				lastText2 = lastText2 + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				lastText2 = lastText2 + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				lastText2 = lastText2 + decode("");
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 == null) {
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				return;
			}
			lastText2 = lastText2 + decode("");
		} else if (node.getNodeName().equals(decode(""))
				&& ((inHyperlink && inStrong) || (inHead && inHeadStyle))) {
			if (inHead && inHeadStyle) {
				prefix = prefix + decode("") + formatNodeValue(node) + "";
				return;
			}
			hyperlinkStyle = hyperlinkStyle + decode("") + formatNodeValue(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inHyperlink && inStrong) || (inHead && inHeadStyle))) {
			if (inHead && inHeadStyle) {
				prefix = prefix + decode("") + formatNodeValue(node) + "";
				return;
			}
			hyperlinkStyle = hyperlinkStyle + decode("") + formatNodeValue(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inHyperlink && inStrong) || (inHead && inHeadStyle))) {
			if (inHead && inHeadStyle) {
				prefix = prefix + decode("") + formatNodeValue(node) + "";
				return;
			}
			hyperlinkStyle = hyperlinkStyle + decode("") + formatNodeValue(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inHyperlink && inStrong) || (inHead && inHeadStyle))) {
			if (inHead && inHeadStyle) {
				prefix = prefix + decode("") + formatNodeValue(node) + "";
				return;
			}
			hyperlinkStyle = hyperlinkStyle + decode("") + formatNodeValue(node) + "";
		} else if (node.getNodeName().equals(decode("")) && inHyperlink && inHyperlinkStyle) {
			hyperlinkStyle = hyperlinkStyle + decode("") + decodeString(node) + "";
		} else if (node.getNodeName().equals(decode("")) && inHyperlink && inHyperlinkStyle) {
			hyperlinkStyle = hyperlinkStyle + decode("") + decodeString(node) + "";
		} else if (node.getNodeName().equals(decode("")) && inHyperlink && inHyperlinkStyle) {
			hyperlinkStyle = hyperlinkStyle + decode("") + decodeString(node) + "";
		} else if (node.getNodeName().equals(decode("")) && inHyperlink && inHyperlinkStyle) {
			hyperlinkStyle = hyperlinkStyle + decode("") + decodeString(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inBodyStyle && inBody) || (inHead && inHeadStyle))) {
			lastText2 = lastText2 + decode("") + formatNodeValue(node) + "";
			bodyStyleCopy = bodyStyleCopy + decode("") + formatNodeValue(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inBodyStyle && inBody) || (inHead && inHeadStyle))) {
			lastText2 = lastText2 + decode("") + formatNodeValue(node) + "";
			bodyStyleCopy = bodyStyleCopy + decode("") + formatNodeValue(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inBodyStyle && inBody) || (inHead && inHeadStyle))) {
			lastText2 = lastText2 + decode("") + formatNodeValue(node) + "";
			bodyStyleCopy = bodyStyleCopy + decode("") + formatNodeValue(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inBodyStyle && inBody) || (inHead && inHeadStyle))) {
			lastText2 = lastText2 + decode("") + formatNodeValue(node) + "";
			bodyStyleCopy = bodyStyleCopy + decode("") + formatNodeValue(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inBodyStyle && inBody) || (inHead && inHeadStyle))) {
			if (elementStack.isEmpty()) {
				return;
			}
			CharacterStyle characterStyle = (CharacterStyle) elementStack.peek();
			characterStyle.pendingStyle = characterStyle.pendingStyle + decode("") + formatNodeValue(node) + "";
			CharacterStyle characterStyle2 = (CharacterStyle) elementStack.peek();
			characterStyle2.pendingStyle = characterStyle2.pendingStyle + decode("") + formatNodeValue(node) + "";
		} else if (node.getNodeName().equals(decode(""))
				&& ((inBodyStyle && inBody) || (inHead && inHeadStyle))) {
			if (elementStack.isEmpty()) {
				return;
			}
			CharacterStyle characterStyle = (CharacterStyle) elementStack.peek();
			characterStyle.pendingStyleSuffix = characterStyle.pendingStyleSuffix + decode("")
				+ formatNodeValue(node) + "";
			CharacterStyle characterStyle2 = (CharacterStyle) elementStack.peek();
			characterStyle2.pendingStyleSuffix = characterStyle2.pendingStyleSuffix + decode("")
				+ formatNodeValue(node) + "";
		} else if (node.getNodeName().equals(decode(""))) {
			inHead = true;
		} else if (node.getNodeName().equals(decode(""))) {
			inHeading = true;
		} else if (node.getNodeName().equals(decode(""))) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2.getNodeValue().equals(decode(""))
						|| node.getAttributes().getNamedItem(decode("")).getNodeValue().equals("")
						|| node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
					inTextBox = false;
					return;
				}
			}
			inTextBox = true;
		} else if (node.getNodeName().equals(decode(""))) {
			inTextBox = false;
		} else if (node.getNodeName().equals(decode("")) && inHead) {
			if (inHeading) {
				return;
			}
			if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = "";
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = decode("");
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = decode("");
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = decode("");
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = decode("");
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = decode("");
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				alignStyle = decode("");
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				listParagraph = true;
			} else if (node.getAttributes().getNamedItem(decode("")) != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				listParagraph = false;
			}
			String str5 = (String) context.getSections().get(decode(""));

			if (str5 != null) {
				prefix = prefix + str5;
			}
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				String str6 = (String) context.getSections()
					.get(node.getAttributes().getNamedItem(decode("")).getNodeValue());

				if (str6 != null) {
					prefix = prefix + str6;
				}
			}
		} else if (node.getNodeName().equals(decode(""))) {
			textSuppressed = true;
		} else if (node.getNodeName().equals(decode(""))) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				fieldBegun = true;
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				fieldBegun = false;
				fieldSeparated = false;
				fieldParsed = false;
				fieldOpenTag = "";
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 == null) {
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				return;
			}
			fieldBegun = false;
			fieldSeparated = true;
		} else if (node.getNodeName().equals(decode(""))) {
			inComplexField = true;
		} else if (node.getNodeName().equals(decode(""))) {
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			String str5 = (String) context.getSections()
				.get(node.getAttributes().getNamedItem(decode("")).getNodeValue());

			if (str5 != null) {
				lastTag = lastTag + str5;
			}
		} else if (node.getNodeName().equals(decode(""))) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase("")) {
					return;
				}
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2 != null && node.getAttributes().getNamedItem(decode("")).getNodeValue()
						.equalsIgnoreCase(decode(""))) {
					return;
				}
			}
			if (inHeading) {
				return;
			}
			lastTag = lastTag + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase("")) {
					return;
				}
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2 != null && node.getAttributes().getNamedItem(decode("")).getNodeValue()
						.equalsIgnoreCase(decode(""))) {
					return;
				}
			}
			if (inHeading) {
				return;
			}
			lastTag = lastTag + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase("")) {
					return;
				}
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2 != null && node.getAttributes().getNamedItem(decode("")).getNodeValue()
						.equalsIgnoreCase(decode(""))) {
					return;
				}
			}
			if (inHeading) {
				return;
			}
			lastTag = lastTag + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase("")) {
					return;
				}
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2 != null && node.getAttributes().getNamedItem(decode("")).getNodeValue()
						.equalsIgnoreCase(decode(""))) {
					return;
				}
			}
			if (inHeading) {
				return;
			}
			lastTag = lastTag + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading) {
				return;
			}
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 == null) {
				return;
			}
			if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				lastTag = lastTag + decode("") + node.getAttributes().getNamedItem(decode("")).getNodeValue() + "";
				return;
			}
			lastTag = lastTag + decode("") + node.getAttributes().getNamedItem(decode("")).getNodeValue() + "";
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading) {
				return;
			}
			lastTag = lastTag + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading) {
				return;
			}
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 == null) {
				return;
			}
			if (node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				lastTag = lastTag + decode("");
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				return;
			}
			lastTag = lastTag + decode("");
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading || node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			lastTag = lastTag + decode("") + node.getAttributes().getNamedItem(decode("")).getNodeValue() + "";
		} else if (node.getNodeName().equals(decode(""))) {
			String str2 = "";
			String str3 = "";
			String str4 = "";
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				node2 = node.getAttributes().getNamedItem(decode(""));
				if (node2.getNodeValue().startsWith(decode(""))) {
					try {
						float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue()
							.substring(3));

						str2 = f1 / 100.0F + "";
					} catch (Throwable throwable21) {}
				}
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				str3 = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 != null) {
				node2 = node.getAttributes().getNamedItem(decode(""));
				str4 = node2.getNodeValue();
			}
			Color color = parseColor(str3);

			if (str3.equals(decode("")) || str3.equals("")) {
				color = parseColor(str4);
			}
			if (!str2.equals("")) {
				lastTag = lastTag + decode("") + color.getRed() + "" + color.getGreen() + "" + color.getBlue()
					+ "" + str2 + decode("");
			} else if (!str3.equals(decode("")) && !str3.equals("")) {
				lastTag = lastTag + decode("") + str3 + "";
			} else if (!str4.equals(decode(""))) {
				lastTag = lastTag + decode("") + str4 + "";
			}
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading) {
				return;
			}
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				lastTag = lastTag + decode("") + node.getAttributes().getNamedItem(decode("")).getNodeValue() + "";
				return;
			}
			node2 = node.getAttributes().getNamedItem(decode(""));
			if (node2 == null) {
				return;
			}
			String str5 = node.getAttributes().getNamedItem(decode("")).getNodeValue();

			if (str5 == null) {
				return;
			}
			if (!node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))
					&& !node.getAttributes().getNamedItem(decode("")).getNodeValue().equalsIgnoreCase(decode(""))) {
				return;
			}
			if (context.defaultStyleValue == null) {
				return;
			}
			if (context.defaultStyleValue.equals("")) {
				return;
			}
			lastTag = lastTag + decode("") + context.defaultStyleValue + "";
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading) {
				return;
			}
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				try {
					node2 = node.getAttributes().getNamedItem(decode(""));
					float f1 = Float.parseFloat(node2.getNodeValue());

					lastTag = lastTag + decode("") + (f1 / 2.0F) + decode("");
				} catch (Throwable throwable22) {}
			}
		} else if (node.getNodeName().equals(decode("")) && inTextBox) {
			if (inHeading) {
				return;
			}
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				try {
					node2 = node.getAttributes().getNamedItem(decode(""));
					float f1 = Float.parseFloat(node2.getNodeValue());

					lastTag = lastTag + decode("") + (f1 / 2.0F) + decode("");
				} catch (Throwable throwable23) {}
			}
		} else if (node.getNodeName().equals(decode(""))) {
			if (inHeading) {
				return;
			}
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null) {
				try {
					previousDepth = depth;
					node2 = node.getAttributes().getNamedItem(decode(""));
					depth = Integer.parseInt(node2.getNodeValue());
				} catch (Throwable throwable24) {}
			}
		} else if (node.getNodeName().equals(decode(""))) {
			listParagraph = true;
			if (inHeading) {
				return;
			}
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 == null) {
				return;
			}
			try {
				previousLevel = level;
				node2 = node.getAttributes().getNamedItem(decode(""));
				level = Integer.parseInt(node2.getNodeValue());
			} catch (Throwable throwable25) {}
			if (!listParagraph) {
				return;
			}
			alignStyle = decode("");
		} else if (node.getNodeName().equals(decode("")) && !closed) {
			hasSize = true;
			if (collectingType && typeName != null && typeName.equals(decode(""))) {
				output.append(decode(""));
			}
			output.append(decode(""));
		} else if (node.getNodeName().equals(decode("")) && !closed) {
			collectingType = true;
			typeName = "";
		} else if (node.getNodeName().equals(decode("")) && !closed) {
			inShape = true;
			if (collectingType && typeName != null && typeName.equals(decode(""))) {
				output.append(decode(""));
			}
			output.append(decode(""));
		} else if (node.getNodeName().equals(decode("")) && !closed && collectingType) {
			if (!node.hasChildNodes()) {
				return;
			}
			String str5 = node.getFirstChild().getNodeValue();

			if (str5 != null && str5.equalsIgnoreCase(decode(""))) {
				typeName = decode("");
			} else if (str5 != null && str5.equalsIgnoreCase(decode(""))) {
				typeName = decode("");
			} else if (str5 != null && str5.equalsIgnoreCase(decode(""))) {
				typeName = decode("");
			}
		} else if (node.getNodeName().equals(decode("")) && !closed) {
			Node node2 = node.getAttributes().getNamedItem(decode(""));

			if (node2 != null
					&& node.getAttributes().getNamedItem(decode("")).getNodeValue().equals(decode(""))) {
				output.append(decode(""));
				return;
			}
			output.append(decode(""));
		} else if (node.getNodeName().equals(decode("")) && hasSize) {
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			String str5 = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			String fileName = (String) context.getNamedValues().get(str5);

			if (fileName != null) {
				if (zipFile == null) {
					loadFromUrl(fileName);
				} else {
					loadFromZip(fileName);
				}
			}
		} else if (node.getNodeName().equals(decode("")) && inShape) {
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			String str5 = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			String fileName = (String) context.getNamedValues().get(str5);

			if (fileName != null) {
				if (zipFile == null) {
					loadFromUrl(fileName);
				} else {
					loadFromZip(fileName);
				}
			}
		} else if (node.getNodeName().equals(decode(""))) {
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			String str5 = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			String fileName = (String) context.getNamedValues().get(str5);

			if (node.getAttributes().getNamedItem(decode("")) != null) {
				String str6 = node.getAttributes().getNamedItem(decode("")).getNodeValue();

				for (int i = 0; i < context.entries.size(); i++) {
					KeyedEntry entry = (KeyedEntry) context.entries.elementAt(i);

					if (entry.key != null && entry.key.equals(str5)) {
						entry.value = str6;
					}
				}
			}
		} else if (node.getNodeName().equals(decode(""))) {
			context.markerSeen = true;
		} else if (node.getNodeName().equals(decode(""))) {
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			String str5 = node.getAttributes().getNamedItem(decode("")).getNodeValue();
			String fileName = (String) context.getNamedValues().get(str5);

			if (node.getAttributes().getNamedItem(decode("")) != null) {
				String str6 = node.getAttributes().getNamedItem(decode("")).getNodeValue();

				for (int i = 0; i < context.overrideEntries.size(); i++) {
					KeyedEntry entry = (KeyedEntry) context.overrideEntries.elementAt(i);

					if (entry.key != null && entry.key.equals(str5)) {
						entry.value = str6;
					}
				}
			}
		} else if (node.getNodeName().equals(decode(""))) {
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
				context.marginTop = f1 / 20.0F;
			}
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
				context.marginBottom = f1 / 20.0F;
			}
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
				context.marginLeft = f1 / 20.0F;
			}
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
				context.marginRight = f1 / 20.0F;
			}
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
				context.headerDistance = f1 / 20.0F;
			}
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
			context.footerDistance = f1 / 20.0F;
		} else if (node.getNodeName().equals(decode(""))) {
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
				context.pageWidth = f1 / 20.0F;
			}
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			float f1 = Float.parseFloat(node.getAttributes().getNamedItem(decode("")).getNodeValue());
			context.pageHeight = f1 / 20.0F;
		} else if (node.getNodeName().equals(decode(""))) {
			decimalCounter++;
			output.append(decode("") + decimalCounter + "" + escapeText(decimalCounter + "") + decode(""));
		} else if (node.getNodeName().equals(decode(""))) {
			letterCounter++;
			output.append(decode("") + counterLetters(letterCounter) + ""
				+ escapeText(counterLetters(letterCounter)) + decode(""));
		} else if (node.getNodeName().equals(decode(""))) {
			otherDecimalCounter++;
			output.append(decode("") + otherDecimalCounter + "" + escapeText(otherDecimalCounter + "")
				+ decode(""));
		} else if (node.getNodeName().equals(decode(""))) {
			otherLetterCounter++;
			output.append(decode("") + counterLetters(otherLetterCounter) + ""
				+ escapeText(counterLetters(otherLetterCounter)) + decode(""));
		} else if (node.getNodeName().equals(decode(""))) {
			if (node.getAttributes().getNamedItem(decode("")) != null) {
				String str5 = node.getAttributes().getNamedItem(decode("")).getNodeValue();
				String fileName = (String) context.getNamedValues().get(str5);

				if (fileName != null) {
					output.append(decode("") + escapeAttribute(fileName) + decode(""));
				}
				return;
			}
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			output.append(decode("") + escapeAttribute(node.getAttributes().getNamedItem(decode("")).getNodeValue())
				+ decode(""));
		} else if (node.getNodeName().equals(decode(""))) {
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			output.append(decode("") + escapeAttribute(node.getAttributes().getNamedItem(decode("")).getNodeValue())
				+ decode(""));
		} else if (node.getNodeName().equals(decode("")) && inShape) {
			if (node.getAttributes().getNamedItem(decode("")) == null) {
				return;
			}
			lastTag = lastTag + node.getAttributes().getNamedItem(decode("")).getNodeValue() + "";
		} else if (nodeName.equals(decode("")) && !finished) {
			String data = ((Text) node).getData();

			if (inComplexField && fieldBegun) {
				if (data != null && data.trim().startsWith(decode("")) && data.trim().endsWith(decode(""))) {
					data = decode("");
					output.append(escapeText(data));
				} else if (data != null && data.trim().equals(decode(""))) {
					data = decode("");
					output.append(escapeText(data));
				} else if (data != null && data.trim().equals(decode(""))) {
					data = decode("");
					output.append(escapeText(data));
				} else {
					if (data != null && data.trim().startsWith(decode(""))) {
						int index = data.indexOf("");

						if (index > 0) {
							fieldOpenTag = decode("")
								+ escapeAttribute(CssUtils.replace(data.substring(index).trim(), decode(""), "")) + "";
						}
					}
					fieldParsed = true;
				}
			} else if (fieldSeparated) {
				if (fieldParsed) {
					if (!fieldOpenTag.equals("")) {
						output.append(fieldOpenTag);
					}
					output.append(escapeText(data));
					if (!fieldOpenTag.equals("")) {
						output.append(decode(""));
					}
				}
			} else if (!fieldBegun) {
				output.append(escapeText(data));
			}
		} else if (nodeName.equals(decode("")) && !finished && !textSuppressed) {
			String data = ((Text) node).getData();

			if (!inComplexField) {
				return;
			}
			if (fieldBegun) {
				if (data != null && data.trim().startsWith(decode("")) && data.trim().endsWith(decode(""))) {
					data = decode("");
					output.append(escapeText(data));
					return;
				}
				if (data != null && data.trim().equals(decode(""))) {
					data = decode("");
					output.append(escapeText(data));
					return;
				}
				if (data == null) {
					return;
				}
				if (!data.trim().equals(decode(""))) {
					return;
				}
				output.append(escapeText(decode("")));
			}
		}
	}

	private static String escapeAttribute(String value) {
		StringBuffer buffer = new StringBuffer(value.length());

		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);

			switch (c) {
			case '&':
				buffer.append("&amp;");
				break;
			case '<':
				buffer.append("&lt;");
				break;
			case '>':
				buffer.append("&gt;");
				break;
			case '"':
				buffer.append("&quot;");
				break;
			case '\'':
				buffer.append("&#39;");
				break;
			default:
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
