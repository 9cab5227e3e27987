/*
 * JLabel holder keeping content in its own field: the constructor also shows it as label text,
 * later setContent replaces only the stored object, and the editable, bordered and selectable
 * settings are ignored.
 */
package obnotia.content;

import java.awt.Image;

import javax.swing.JLabel;

public class ContentLabel extends JLabel implements ContentHolder {
  Object content;

  public ContentLabel(String content){
    super(content);
    this.content = content;
  }

  public Object getContent(){
    return content;
  }

  public Image getImage(){
    // Labels carry no image, so callers must handle null.
    return null;
  }

  public void setContent(Object content){
    this.content = content;
  }

  public void setEditable(boolean editable){
  }

  public void setBordered(boolean bordered){
  }

  public void setSelectable(boolean selectable){
  }

  public static int counter;
}
