/*
 * Component that stores any content object and can be made read-only, unselectable and borderless,
 * and reports an image.
 */
package obnotia.content;

import java.awt.Image;

public interface ContentHolder {
  public Object getContent();

  public void setContent(Object content);

  public void setEditable(boolean editable);

  public void setSelectable(boolean selectable);

  public void setBordered(boolean bordered);
  
  public Image getImage(); 
}
