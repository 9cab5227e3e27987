/*
 * Binds a document element either to a JButton, whose text and action and mouse events it takes
 * over, or to a container into which it places a content component and, when enabled, a borderless
 * icon button. Label and title reads go to that content component when one exists and otherwise to
 * the cached content field. Content stored before attachComponent seeds the holder it creates, and
 * later setLabel calls forward text to that holder. The static switched flag from ElementBinding
 * reverses most branches; attachComponent toggles it while HTMLBrowser.flagCount is nonzero, and
 * the base hasDocumentLink raises that count.
 */
package obnotia.administration.renderers.bindings;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import obnotia.administration.renderers.HTMLBrowser;
import obnotia.content.ContentHolder;
import obnotia.content.ContentLabel;

/*
 * Binding whose content is kept in a content component placed
 * inside the bound container, or set as the text of a bound button.
 */

public class ContentButtonBinding
  extends ElementBinding implements ActionListener, MouseListener {

  /**
   * Holder class resolved by name on first attach and shared by every instance, so the lookup runs
   * once unless switched is set.
   */
  static Class componentClass;
  /**
   * Icon shared by all instances, loaded lazily from a resource relative to this class.
   */
  static ImageIcon icon;
  /**
   * Null until attachComponent creates a holder or a fallback label; setLabel and getLabel test
   * for null before using it.
   */
  Component contentComponent;
  HTMLBrowser browser;
  /**
   * Last label set, used when no holder exists and to seed a newly created holder.
   */
  String content;

  /**
   * The label is always cached in content first, so it survives even when no holder exists yet.
   */
  public void setLabel(String label){
    content = label;
    Component holder = contentComponent;
    boolean wasSwitched = switched;
    if(!wasSwitched){
      if (holder == null) return;
      holder = contentComponent;
    }
    ((ContentHolder)holder).setContent(label);
  }

  /**
   * With switched clear, the holder's content wins over the cached field, so text changed on the
   * holder is what callers see.
   */
  public String getLabel(){
    Object binding = this;
    boolean wasSwitched = switched;
    if(!wasSwitched){
      if (contentComponent != null)
        return (String)((ContentHolder)contentComponent).getContent();
      binding = this;
    }
    return ((ContentButtonBinding)binding).content;
  }

  /**
   * Same lookup as getLabel; the base label field is never written by this class, so it is not
   * consulted.
   */
  public String getTitle(){
    Object binding = this;
    boolean wasSwitched = switched;
    if(!wasSwitched){
      if (contentComponent != null)
        return (String)((ContentHolder)contentComponent).getContent();
      binding = this;
    }
    return ((ContentButtonBinding)binding).content;
  }

  public void actionPerformed(ActionEvent e){
  }

  public Component getComponent(){
    return component;
  }

  /**
   * With switched clear, a JButton gets the listeners and its text and returns without an icon;
   * any other component receives the existing content component instead of a new one.
   */
  public void setComponent(Component component){
    boolean wasSwitched = switched;
    boolean showIcon = component instanceof JButton;
    if(!wasSwitched){
      if (showIcon) {
        JButton jb = (JButton)component;
        jb.addActionListener(this);
        jb.addMouseListener(this);
        jb.setText(xorTransform2(""));
        this.component = component;
        return;
      }
      try{
        ((Container)component).add(contentComponent,xorTransform2(""));
        contentComponent.setEnabled(enabled);
        // From here showIcon means "add the icon button", which only an enabled binding gets.
        showIcon = enabled;
      }catch(Throwable err){
        // Fall back to a plain label holding the content
        contentComponent = new ContentLabel(xorTransform2(""));
        ((ContentHolder)contentComponent).setContent(content);
        ((Container)component).add(contentComponent,xorTransform2(""));
        this.component = component;
        return;
      }
    }
    // With switched set, showIcon still holds whether the component is a JButton.
    if (showIcon) {
      try{
        ImageIcon ikon = icon;
        // With switched set the cache is reassigned to itself without loading, so ikon can stay
        // null.
        if (!wasSwitched) {
          if (ikon == null) {
            ikon =
              new ImageIcon(this.getClass().getResource(xorTransform2("")));
            icon = ikon;
          }
        } else icon = ikon;

        // Borderless, unfilled and unfocusable so only the icon shows; any failure, such as the
        // resource not being found, leaves the container without it.
        JButton btn = new JButton(ikon);
        btn.setBorder(null);
        btn.setContentAreaFilled(false);
        btn.setFocusPainted(false);
        btn.setToolTipText(xorTransform2(""));
        ((Container)component).add(btn, xorTransform2(""));
        btn.addMouseListener(this);
      }catch(Throwable err){
      }
    }
    // Recorded only after setup; the early-return paths record it themselves.
    this.component = component;
  }

  /**
   * With switched clear exactly one branch runs: the button path for a JButton, the holder path
   * for anything else.
   */
  public void attachComponent(Component component){
    boolean wasSwitched = switched;
    if(wasSwitched || component instanceof JButton){
      JButton jb = (JButton)component;
      jb.addActionListener(this);
      jb.addMouseListener(this);
      jb.setText(xorTransform2(""));
    }
    if(wasSwitched || !(component instanceof JButton)){
      try{
        // newInstance needs an accessible no-argument constructor and the result must implement
        // ContentHolder; any failure drops to the label path.
        Class holderClass = componentClass;
        if (!wasSwitched) {
          if (holderClass == null) {
            holderClass = Class.forName(xorTransform2(""));
            componentClass = holderClass;
          }
        } else componentClass = holderClass;
        // The holder is made read-only, unselectable and borderless and gets the cached content
        // before it is added, so text set earlier appears.
        contentComponent = (Component)componentClass.newInstance();
        ((ContentHolder)contentComponent).setEditable(false);
        ((ContentHolder)contentComponent).setSelectable(false);
        ((ContentHolder)contentComponent).setBordered(false);
        ((ContentHolder)contentComponent).setContent(content);
        ((Container)component).add(contentComponent,xorTransform2(""));
        // A disabled binding gets a disabled holder and no icon button.
        contentComponent.setEnabled(enabled);
        if(enabled){
          try{
            ImageIcon ikon = icon;
            if (!wasSwitched) {
              if (ikon == null) {
                ikon =
                  new ImageIcon(this.getClass().getResource(xorTransform2("")));
                icon = ikon;
              }
            } else icon = ikon;

            JButton btn = new JButton(ikon);
            btn.setBorder(null);
            btn.setContentAreaFilled(false);
            btn.setFocusPainted(false);
            btn.setToolTipText(xorTransform2(""));
            ((Container)component).add(btn, xorTransform2(""));
            btn.addMouseListener(this);
          }catch(Throwable err){
          }
        }
      }catch(Throwable err){
        // Fall back to a plain label holding the content
        contentComponent = new ContentLabel(xorTransform2(""));
        ((ContentHolder)contentComponent).setContent(content);
        ((Container)component).add(contentComponent,xorTransform2(""));
      }
    }
    this.component = component;
    // While flagCount is nonzero each attach flips the shared flag, so successive bindings
    // alternate between the two sets of branches.
    if(HTMLBrowser.flagCount!=0)switched=!wasSwitched;
  }

  public void mouseClicked(MouseEvent e){
  }

  public void mouseEntered(MouseEvent e){
  }

  public void mouseExited(MouseEvent e){
  }

  public void mousePressed(MouseEvent e){
  }

  public void mouseReleased(MouseEvent e){
  }

  /**
   * getLabel runs first in every case; with switched clear a match on the label short-circuits,
   * otherwise the document lookup decides.
   */
  public boolean hasDocumentLink(){
    boolean wasSwitched = switched;
    boolean linked = xorTransform2("").equals(getLabel());
    if(!wasSwitched){
      if (linked) return true;
      linked = super.hasDocumentLink();
    }
    return linked;
  }

  public void setBrowser(HTMLBrowser browser){
    this.browser = browser;
  }

  // Decodes an obfuscated string constant
  private static String xorTransform2(String data) {
    // Each character is XORed in place with a key picked by its index modulo 5; the check flag
    // alternates between the end-of-input test and a one-character step, and empty input returns
    // at once.
    char[] chars = data.toCharArray();
    int length = chars.length;
    int idx = 0;
    int check = 1;

    while (true) {
      if (check != 0) {
        if (idx >= length) {
          return new String(chars);
        }
        check = 0;
      } else {
        char[] buffChars = chars;
        int buffIdx = idx;

        while (true) {
          char curr = buffChars[buffIdx];

          int key;
          switch (idx % 5) {
            case 0:
              key = 68;
              break;
            case 1:
              key = 111;
              break;
            case 2:
              key = 117;
              break;
            case 3:
              key = 74;
              break;
            default:
              key = 10;
              break;
          }

          buffChars[buffIdx] = (char) (curr ^ key);
          ++idx;

          // Reached only after idx < length held, so length is nonzero here and the inner loop
          // handles exactly one character per pass.
          if (length != 0) {
            check = 1;
            break;
          }

          buffChars = chars;
          buffIdx = length;
        }
      }
    }
  }
}
