/*
 * Orders style names case-insensitively by their descriptions in the browser's
 * styleDescriptionsTable, using the plain name for any side without a description. For example,
 * names x and y described as Beta and alpha sort y first.
 */
package obnotia.administration.renderers;

import java.util.Comparator;

class StyleNameComparator implements Comparator {
  private final HTMLBrowser browser;


  StyleNameComparator(HTMLBrowser browser) {
    this.browser = browser;
  }


  public int compare(Object object1, Object object2) {
    String name1 = (String) object1;
    String name2 = (String) object2;
    if (browser.styleDescriptionsTable != null) {
      String description1 = browser.styleDescriptionsTable.getProperty(name1);
      String description2 = browser.styleDescriptionsTable.getProperty(name2);
      if (description1 != null && description2 != null) {
        return description1.compareToIgnoreCase(description2);
      }
      if (description1 != null) {
        return description1.compareToIgnoreCase(name2);
      }
      if (description2 != null) {
        return name1.compareToIgnoreCase(description2);
      }
    }
    // When no description applies, a null name compares equal to anything.
    if (name1 == null) {
      return 0;
    }
    if (name2 == null) {
      return 0;
    }
    return name1.compareToIgnoreCase(name2);
  }
}
