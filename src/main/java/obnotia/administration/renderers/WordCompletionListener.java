/*
 * Replaces the word around the editor pane's caret with the completion carried as the action
 * command, keeping the formatting of the word's first character. The edit runs under the pane's
 * tree lock and only on a DefaultStyledDocument; other documents are left alone. Failures such as
 * bad offsets are printed and otherwise ignored.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Utilities;

class WordCompletionListener implements ActionListener {

    private final HTMLBrowser browser;

    WordCompletionListener(HTMLBrowser browser) {
        this.browser = browser;
    }

    public void actionPerformed(ActionEvent ae) {
        int i = Flags.mode;
        String completion = ae.getActionCommand();
        synchronized (HTMLBrowser.getEditorPane(this.browser).getTreeLock()) {
            apply: {
                try {
                    Document document = HTMLBrowser.getEditorPane(this.browser).getDocument();
                    Document document1 = document;
                    if (i == 0) {
                        if (!(document1 instanceof DefaultStyledDocument)) {
                            break apply;
                        }
                        document1 = document;
                    }
                    final DefaultStyledDocument styledDocument = (DefaultStyledDocument) document1;
                    // Both bounds come from the same caret position. With the caret at 3 in "hello
                    // world" the word spans 0 to 5, and the completion "help" replaces those five
                    // characters, giving "help world".
                    int wordStart = Utilities.getWordStart(HTMLBrowser.getEditorPane(this.browser), HTMLBrowser.getEditorPane(this.browser).getCaretPosition());
                    int wordEnd = Utilities.getWordEnd(HTMLBrowser.getEditorPane(this.browser), HTMLBrowser.getEditorPane(this.browser).getCaretPosition());
                    // Attributes are read before the edit, because the replacement removes the
                    // character they belong to.
                    AttributeSet attr = styledDocument.getCharacterElement(wordStart).getAttributes();
                    replace: {
                        if (i == 0) {
                            // How the text is swapped depends on the platform version prefix:
                            // either a single replace call, or a remove followed by an insert at
                            // the same offset. Both leave the same text.
                            if (!HTMLBrowser.platformVersion.startsWith(decryptString(""))) {
                                styledDocument.replace(wordStart, wordEnd - wordStart, completion, attr);
                                break replace;
                            }
                            styledDocument.remove(wordStart, wordEnd - wordStart);
                            styledDocument.insertString(wordStart, completion, attr);
                        }
                        if (i != 0) {
                            styledDocument.replace(wordStart, wordEnd - wordStart, completion, attr);
                        }
                    }
                    Element element = ((DefaultStyledDocument) HTMLBrowser.getEditorPane(this.browser).getDocument()).getCharacterElement(wordStart);
                    // Attributes are reapplied only when the saved set has more than one entry.
                    // They replace the run from wordStart to the end of its character element,
                    // which can reach past the inserted completion.
                    if (attr.getAttributeCount() > 1) {
                        styledDocument.setCharacterAttributes(wordStart, element.getEndOffset() - wordStart, attr, true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // XOR-decodes a string with a five-character repeating key
    private static String decryptString(String encrypted) {
        char[] chars = encrypted.toCharArray();
        int length = chars.length;
        int index = 0;
        // checkEnd makes each outer pass test the bound first, then transform exactly one
        // character in place.
        int checkEnd = 1;
        while (true) {
            if (checkEnd != 0) {
                if (index >= length) {
                    return new String(chars);
                }
                checkEnd = 0;
                continue;
            }
            char[] target = chars;
            int position = index;
            while (true) {
                char c = target[position];
                int key;
                // The key repeats every five positions, so index 7 uses the same key as index 2.
                switch (index % 5) {
                    case 0:
                        key = 64;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 97;
                        break;
                }
                target[position] = (char) (c ^ key);
                index++;
                if (length != 0) {
                    checkEnd = 1;
                    break;
                }
                target = chars;
                position = length;
            }
        }
    }
}
