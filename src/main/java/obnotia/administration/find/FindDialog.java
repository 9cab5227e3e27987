/*
 * Provides a find dialog that searches the text of a JTextComponent given through setTarget and
 * selects each match in that component. Within the dialog, a search starts from the Find button or
 * from choosing the Up direction. search() then picks one of four strategies from the whole-word
 * box and the direction radios: substring search forward or backward within paragraph elements, or
 * whole-word search forward or backward using Swing word boundaries. Each strategy reads the case
 * box and the find field afresh and shows a message box on reaching either end of the document. A
 * static flag shared by all instances, and changed by one constructor, gates showing, focusing and
 * every search loop.
 */
package obnotia.administration.find;

import javax.swing.JOptionPane;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import obnotia.administration.renderers.HTMLBrowser;

/**
 * An instance can be reused. Cancel only hides the dialog, while closing the window also disposes
 * it, and the target stays set between showings.
 */
public class FindDialog extends javax.swing.JDialog {

/** Creates new form FindDialog */
    public FindDialog(java.awt.Frame parent, boolean modal) {
        // This constructor leaves the shared disabled flag as it was.
        super(parent, modal);
        initComponents();
    }
    
    /** Creates new form FindDialog */
    public FindDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        // The flag is read before the form is built so that it can be inverted relative to that
        // earlier value afterwards.
        boolean wasDisabled = disabled;
        initComponents();
        // When HTMLBrowser.toggleCount is non-zero, the static flag is set to the opposite of its
        // value before construction, which affects every FindDialog instance, not just this one.
        if (HTMLBrowser.toggleCount != 0) disabled = !wasDisabled;
    }
    
    /**
     * The component being searched. It must be set through setTarget before a search runs; if it
     * is null, the find methods throw a NullPointerException on their first use of it, which their
     * catch blocks print.
     */
    JTextComponent target;
    /**
     * -1 means the next substring search takes its start from the caret or the selection start.
     * Otherwise it holds the document offset where that search resumes.
     */
    int searchOffset = -1;


    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        directionGroup = new javax.swing.ButtonGroup();
        findField = new javax.swing.JTextField();
        findLabel = new javax.swing.JLabel();
        directionLabel = new javax.swing.JLabel();
        separator = new javax.swing.JSeparator();
        cancelButton = new javax.swing.JButton();
        findButton = new javax.swing.JButton();
        upButton = new javax.swing.JRadioButton();
        downButton = new javax.swing.JRadioButton();
        downLabel = new javax.swing.JLabel();
        upLabel = new javax.swing.JLabel();
        matchCaseBox = new javax.swing.JCheckBox();
        wholeWordBox = new javax.swing.JCheckBox();

        // With no layout manager, each control is placed only by its setBounds call. setVisible
        // later forces the overall size to 500 by 175.
        getContentPane().setLayout(null);

        // The title, font names, labels and tooltip texts are all produced by decryptString at
        // construction time.
        setTitle(decryptString(""));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        findField.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
        // Pressing Enter in the field goes to onEmptyAction, whose body is empty, so it does not
        // start a search. In this dialog, only the Find button and choosing Up do that.
        findField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEmptyAction(evt);
            }
        });
        getContentPane().add(findField);
        findField.setBounds(80, 17, 280, 26);

        findLabel.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
        findLabel.setText(decryptString(""));
        getContentPane().add(findLabel);
        findLabel.setBounds(10, 20, 70, 15);

        directionLabel.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
        directionLabel.setText(decryptString(""));
        getContentPane().add(directionLabel);
        directionLabel.setBounds(10, 50, 100, 15);

        getContentPane().add(separator);
        separator.setBounds(110, 60, 250, 2);

        cancelButton.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
        cancelButton.setText(decryptString(""));
        // Cancel only hides the dialog, leaving it ready to be shown again with the same target.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog(evt);
            }
        });

        getContentPane().add(cancelButton);
        cancelButton.setBounds(390, 50, 90, 26);

        findButton.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
        findButton.setText(decryptString(""));
        findButton.setToolTipText(decryptString(""));
        findButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFindNext(evt);
            }
        });

        getContentPane().add(findButton);
        findButton.setBounds(390, 20, 90, 25);

        upButton.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
        upButton.setText(decryptString(""));
        // Grouping the two radios keeps exactly one direction selected; Down starts out selected.
        directionGroup.add(upButton);
        // The action fires when Up is clicked, so choosing that direction immediately runs a
        // backward search from the current selection.
        upButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restartSearch(evt);
            }
        });

        upButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onUpChanged(evt);
            }
        });

        getContentPane().add(upButton);
        upButton.setBounds(170, 90, 80, 23);

        downButton.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
        downButton.setSelected(true);
        downButton.setText(decryptString(""));
        directionGroup.add(downButton);
        downButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onDownChanged(evt);
            }
        });

        getContentPane().add(downButton);
        downButton.setBounds(170, 110, 80, 24);

        downLabel.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
        downLabel.setText(decryptString(""));
        getContentPane().add(downLabel);
        downLabel.setBounds(250, 70, 100, 15);

        upLabel.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
        upLabel.setText(decryptString(""));
        getContentPane().add(upLabel);
        upLabel.setBounds(150, 70, 80, 15);

        matchCaseBox.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
        matchCaseBox.setText(decryptString(""));
        matchCaseBox.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onMatchCaseChanged(evt);
            }
        });

        getContentPane().add(matchCaseBox);
        matchCaseBox.setBounds(260, 90, 190, 23);

        wholeWordBox.setFont(new java.awt.Font(decryptString(""), java.awt.Font.PLAIN, 11));
        wholeWordBox.setText(decryptString(""));
        wholeWordBox.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onWholeWordChanged(evt);
            }
        });

        getContentPane().add(wholeWordBox);
        wholeWordBox.setBounds(260, 110, 230, 23);

        // pack runs under the null layout, and the size is overridden again each time the dialog
        // is shown.
        pack();
    }//GEN-END:initComponents

private void restartSearch(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_restartSearch
    // Clearing the offset makes the search start again from the caret or selection rather than
    // from any earlier offset.
    searchOffset = -1;
    search();
}//GEN-LAST:event_restartSearch

/**
 * Direction, case and whole-word options are read from the controls on every search, so changes to
 * them need no handling here.
 */
private void onUpChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_onUpChanged
}//GEN-LAST:event_onUpChanged

private void onDownChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_onDownChanged
}//GEN-LAST:event_onDownChanged

private void onMatchCaseChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_onMatchCaseChanged
}//GEN-LAST:event_onMatchCaseChanged

private void onWholeWordChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_onWholeWordChanged
}//GEN-LAST:event_onWholeWordChanged

private void onEmptyAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onEmptyAction
}//GEN-LAST:event_onEmptyAction

/** Closes the dialog */
private void closeDialog(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeDialog
    setVisible (false);
}//GEN-LAST:event_closeDialog

private void onFindNext(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onFindNext
    // The offset is reset on every press. Continuing still works because select leaves the
    // selection on the last match, so a forward search resumes at its end and a backward one
    // before its start.
    searchOffset = -1;
    search();
}//GEN-LAST:event_onFindNext


private void onWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_onWindowClosing
    // Unlike Cancel, closing the window also releases the dialog's native resources.
    setVisible (false);
    dispose ();
}//GEN-LAST:event_onWindowClosing

    public void setVisible(boolean visible) {
        // While the shared flag is set, both showing and hiding are skipped.
        if (!disabled) {
            if (visible) {
                setSize (500, 175);
                // Centres the dialog on its parent. For example, with the parent at x 100 and
                // width 800 and the dialog 500 wide, x is 100 + 400 - 250 = 350, and y is derived
                // the same way from the heights.
                setLocation((int)(getParent().getBounds().getX()+(getParent().getBounds().getWidth()/2)-(getBounds().getWidth()/2)),
                    (int)(getParent().getBounds().getY()+(getParent().getBounds().getHeight()/2)-(getBounds().getHeight()/2)));
            }
            super.setVisible (visible);
        }
        // Focus goes to the find field on every request to show, even when the flag blocked the
        // showing.
        if (!visible) return;
        findField.requestFocus();
    }
    
    /**
     * Keeps a reference to the component. searchOffset is not reset here, but the Find button and
     * the Up radio reset it before searching.
     */
    public void setTarget (JTextComponent component) {
        target = component;
    }

    /**
     * With the flag clear, the dispatch is: whole word and Up gives findWholeWordBackward, whole
     * word and Down gives findWholeWordForward, plain Up gives findBackward, and plain Down gives
     * findForward. Each of these returns right after its one strategy.
     */
    public void search(){
        if (!disabled) {
            if (target != null)
                target.grabFocus ();
        }
        // When the flag is set, this value is not replaced by the Up state, so the whole-word
        // choice decides whether findBackward runs before findForward. Every find loop ends at
        // once while the flag is set.
        boolean selected = wholeWordBox.isSelected();
        if (!disabled) {
            if (selected) {
                if (!disabled) {
                    if (upButton.isSelected()){
                        findWholeWordBackward ();
                        if (!disabled) return;
                        // This line is reached only while the flag is set, and it bumps the
                        // counter that the Dialog constructor checks.
                        HTMLBrowser.toggleCount++;
                    }
                }
                findWholeWordForward ();
                if (!disabled) return;
            }
            selected = upButton.isSelected();
        }
        if (selected) {
            findBackward ();
            if (!disabled) return;
        }
        findForward ();
    }

    /**
     * Scans paragraph by paragraph for the next substring match at or after searchOffset, selects
     * it, and leaves searchOffset just past it.
     */
    public void findForward () {
        int pos = -1;
        try {
            while (pos == -1 && !disabled){
                
                // The first pass begins at the caret. Later passes show the end-of-document
                // message once the offset reaches the document's end position.
                if (searchOffset == -1) {
                    searchOffset = target.getCaretPosition ();
                } else if (searchOffset >= target.getDocument ().getEndPosition ().getOffset ())  {
                    JOptionPane.showMessageDialog (null, decryptString(""),decryptString(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // Only the paragraph containing the offset is searched, so a match spanning two
                // paragraph elements is never found.
                Element el = Utilities.getParagraphElement (target, searchOffset);
                int start = el.getStartOffset ();
                int end = el.getEndOffset ();
                String text = target.getText (start, end - start);
                boolean matchCase = matchCaseBox.isSelected();
                if (matchCase) {
                    // The search begins at the offset's position inside the paragraph. For
                    // example, with the paragraph starting at 20 and searchOffset at 25, indexOf
                    // starts at index 5.
                    pos = text.indexOf (findField.getText(), searchOffset-start);
                } else {
                    pos = text.toLowerCase ().indexOf (findField.getText().toLowerCase(), searchOffset-start);
                }
                // On a miss, the offset advances one character and the whole paragraph is fetched
                // again. The loop therefore walks forward character by character until it enters
                // the next paragraph.
                if (pos == -1) {
                    searchOffset++;
                    continue;
                }
                // pos is relative to the paragraph, so the paragraph start is added back. For
                // example, with start 20, pos 7 and a three-letter term, characters 27 to 30 are
                // selected and searchOffset becomes 30.
                target.select (start + pos, start + pos + findField.getText().length());
                searchOffset = start + pos + findField.getText().length();
            }
        } catch (Exception e) {
            // Any exception from the document or the target ends the search silently, apart from
            // the printed stack trace.
            e.printStackTrace ();
        }
    }

    /**
     * Searches backward for the last substring match that starts at or before searchOffset within
     * its paragraph, and selects it.
     */
    public void findBackward () {
        int pos = -1;
        try {
            while (pos == -1 && !disabled){
                if (searchOffset == -1) {
                    // Starting from the selection start means a repeated search moves before the
                    // current hit instead of finding it again.
                    searchOffset = target.getSelectionStart ();
                    // a selected single character would otherwise be found again
                    if (findField.getText().length () == 1) {
                        searchOffset--;
                    }
                } else if (searchOffset <= target.getDocument ().getStartPosition ().getOffset ()) {
                    JOptionPane.showMessageDialog (null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                Element el = Utilities.getParagraphElement (target, searchOffset);
                int start = el.getStartOffset ();
                el.getEndOffset ();
                // This check compares the length of the text about to be read with the document's
                // start offset, ending the search when that length is not positive.
                if (searchOffset - start + 1  <= target.getDocument ().getStartPosition ().getOffset ())  {
                    JOptionPane.showMessageDialog (null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // The text runs from the paragraph start through the character at searchOffset.
                // For example, with start 20 and offset 30, eleven characters are read.
                String text = target.getText (start, searchOffset - start + 1);
                boolean matchCase = matchCaseBox.isSelected ();
                if (matchCase) {
                    // lastIndexOf picks the match nearest the offset, so successive searches move
                    // toward the document start.
                    pos = text.lastIndexOf (findField.getText());
                } else {
                    pos = text.toLowerCase ().lastIndexOf (findField.getText().toLowerCase ());
                }
                if (pos != -1) {
                    target.select (start + pos, start + pos + findField.getText().length());
                    // On a hit, the loop ends, because pos is no longer -1.
                    searchOffset = start + pos - findField.getText().length();
                    continue;
                }
                // On a miss, the offset steps back one character and the same paragraph prefix is
                // searched again, one character shorter.
                searchOffset--;
                if (searchOffset <= target.getDocument ().getStartPosition ().getOffset ()) {
                    JOptionPane.showMessageDialog (null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * Walks forward word by word from the caret and selects the first word whose whole text equals
     * the find field. Because nextPos is local, every call starts again from the caret.
     */
    public void findWholeWordForward () {
        int pos = -1;
        int nextPos = -1;
        try {
            while (pos == -1 && !disabled){
                if (nextPos == -1) nextPos = target.getCaretPosition ();
                if (nextPos >= target.getDocument ().getEndPosition ().getOffset ())  {
                    JOptionPane.showMessageDialog (null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // Swing's word boundaries at nextPos give the word, or the run of separator text,
                // that contains that position.
                int wordStart = Utilities.getWordStart (target, nextPos);
                int wordEnd = Utilities.getWordEnd (target, nextPos);
                String text = target.getText (wordStart, wordEnd - wordStart);
                if (text == null) return;

                // only blank text is left up to the end of the document
                if (wordEnd == target.getDocument ().getLength () && text.trim ().equals ("")) {
                    JOptionPane.showMessageDialog (null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // A word starting exactly at the document length means no text is left to test.
                if (wordStart == target.getDocument ().getLength ()) {
                    JOptionPane.showMessageDialog (null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                if (target.getDocument ().getLength () < target.getCaretPosition ())
                    continue;
                // Blank runs between words are skipped by their length.
                if (text.trim ().equals ("")) {
                    nextPos += text.length ();
                    if (nextPos >= target.getDocument ().getEndPosition ().getOffset ())  {
                        JOptionPane.showMessageDialog (null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    continue;
                }
                boolean matches;
                if (matchCaseBox.isSelected ()) {
                    // The whole word must equal the term, so a term containing spaces or
                    // punctuation never matches a single word here.
                    matches = text.equals (findField.getText());
                } else {
                    matches = text.equalsIgnoreCase (findField.getText());
                }
                if (!matches) {
                    nextPos += text.length ();
                    if (nextPos >= target.getDocument ().getEndPosition ().getOffset ()) {
                        JOptionPane.showMessageDialog (null, decryptString(""), decryptString(""),
                            JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    continue;
                }
                // Selecting moves the caret to the word's end, which is where the next call will
                // start.
                target.select (Math.min (wordStart, wordEnd), Math.max (wordStart, wordEnd));
                // The end-of-document message can appear even after a successful match, when that
                // match is the last word.
                nextPos += text.length ();
                pos = 1;
                if (nextPos >= target.getDocument ().getEndPosition ().getOffset ())  {
                    JOptionPane.showMessageDialog (null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * Walks backward word by word from just before the selection and selects the first word equal
     * to the find field.
     */
    public void findWholeWordBackward () {
        int pos = -1;
        int nextPos = -1;
        try {
            while (pos == -1 && !disabled){
                // Starting one character before the selection keeps the currently selected word
                // from matching again.
                if (nextPos == -1) nextPos = target.getSelectionStart () - 1;
                if (nextPos <= target.getDocument ().getStartPosition ().getOffset ()) {
                    JOptionPane.showMessageDialog (null, decryptString(""), decryptString(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                int wordStart = Utilities.getWordStart (target, nextPos);
                int wordEnd = Utilities.getWordEnd (target, nextPos);
                String text = target.getText (wordStart, wordEnd - wordStart);
                if (text == null) return;

                if (target.getDocument ().getLength () < target.getCaretPosition ())
                    continue;
                // A blank run is skipped by stepping back by its length.
                if (text.trim ().equals ("")) {
                    nextPos -= text.length ();
                    continue;
                }
                boolean matches;
                if (matchCaseBox.isSelected ()) {
                    matches = text.equals (findField.getText());
                } else {
                    matches = text.equalsIgnoreCase (findField.getText());
                }
                if (!matches) {
                    // Steps back by the word's length plus one. For example, with nextPos at 14
                    // inside a five-letter word, the next probe is at 8.
                    nextPos = nextPos - text.length () - 1;
                    if (nextPos <= target.getDocument ().getStartPosition ().getOffset ()) {
                        JOptionPane.showMessageDialog (null, decryptString(""), decryptString(""),
                            JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    continue;
                }
                // The loop stops after one match. The next call starts again from the new
                // selection start.
                target.select (Math.min (wordStart, wordEnd), Math.max (wordStart, wordEnd));
                nextPos = nextPos - text.length () - 1;
                pos = 1;
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * Launches the dialog on its own over a new empty frame. Because it is modal, show blocks
     * until the dialog is hidden.
     */
    public static void main(String args[]) {
        FindDialog dialog = new FindDialog(new javax.swing.JFrame(), true);
        dialog.show ();
    }
    /**
     * This flag is static, so setting it affects every instance. The Dialog constructor and the
     * search paths change it or read it.
     */
    public static boolean disabled=false;
    private javax.swing.JLabel upLabel;
    private javax.swing.JLabel downLabel;
    private javax.swing.JButton findButton;
    private javax.swing.JLabel directionLabel;
    private javax.swing.JRadioButton upButton;
    private javax.swing.JRadioButton downButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.ButtonGroup directionGroup;
    private javax.swing.JSeparator separator;
    private javax.swing.JLabel findLabel;
    private javax.swing.JCheckBox wholeWordBox;
    private javax.swing.JTextField findField;
    private javax.swing.JCheckBox matchCaseBox;
    // End of variables declaration//GEN-END:variables

    // XORs each character with a key that cycles through five values
    private static String decryptString(String STR) {
        // toCharArray yields a separate array, which is changed in place, leaving the argument
        // string untouched.
        char[] chars = STR.toCharArray();
        // last alternates the outer loop between a bounds check and a round that transforms one
        // character.
        boolean last = true;
        int index = 0; int length = chars.length;
        while (true) {
            if (last) {
                last = false;
                // A check round continues to a transform round only while characters remain.
                // Otherwise the loop ends.
                if (index < length) continue;
                break;
            }
            char[] buffer = chars; int k = index;
            while (true) {
                char c = buffer[k];
                // The key depends on the position modulo 5. For a seven-character input, positions
                // 0 to 4 use the five keys in turn, and positions 5 and 6 reuse the first two.
                switch (index % 5) { case 0: c = (char)(c ^ 0x45); break; case 1: c = (char)(c ^ 0x52); break; case 2: c = (char)(c ^ 0xE); break; case 3: c = (char)(c ^ 0x28); break;default: c = (char)(c ^ 0x19); break; }
                // After one character is changed, last becomes true for any non-empty input, so
                // control returns to the outer bounds check before the next character.
                buffer[k] = c; index++; if (last = (length != 0)) break;  buffer = chars; k = length;
            }
        }
        // The result has the same length as the input, one transformed character per input
        // character.
        return new String(chars);
    }
}
