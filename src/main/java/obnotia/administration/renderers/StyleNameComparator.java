package obnotia.administration.renderers;

import java.util.Comparator;

class StyleNameComparator implements Comparator {
  private final HTMLBrowser browser;


  StyleNameComparator(HTMLBrowser browser) {
    this.browser = browser;
  }


  public int compare(Object object1, Object object2) {
    String s1 = (String) object1;
    String s2 = (String) object2;
    if (browser.styleDescriptionsTable != null) {
      String sd1 = browser.styleDescriptionsTable.getProperty(s1);
      String sd2 = browser.styleDescriptionsTable.getProperty(s2);
      if (sd1 != null && sd2 != null) {
        return sd1.compareToIgnoreCase(sd2);
      }
      if (sd1 != null) {
        return sd1.compareToIgnoreCase(s2);
      }
      if (sd2 != null) {
        return s1.compareToIgnoreCase(sd2);
      }
    }
    if (s1 == null) {
      return 0;
    }
    if (s2 == null) {
      return 0;
    }
    return s1.compareToIgnoreCase(s2);
  }
}
