package obnotia.administration.renderers;

import java.util.Enumeration;
import java.util.Hashtable;

public class StyleSettings {
  public static final String EMPTY_PREFIX = "";
  public static final String EMPTY_SUFFIX = "";
  public static final String EMPTY_SEPARATOR = "";
  static Hashtable flags = new Hashtable();
  static Hashtable descriptions = new Hashtable();
  static Hashtable values = new Hashtable();
  static boolean enabled = false;


  public static boolean isEnabled() {
    return enabled;
  }


  public static void setEnabled(boolean value) {
    enabled = value;
  }


  public static String findFlagKey(String flag) {
    try {
      Enumeration keys = flags.keys();
      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        if (key.equalsIgnoreCase(flag)) {
          return key;
        }
      }
      return flag;
    } catch (Throwable t) {
    }
    return flag;
  }


  public static boolean hasFlag(String flag) {
    try {
      Boolean value = (Boolean) flags.get(flag);
      if (value != null) {
        return true;
      }
      String key = findFlagKey(flag);
      if (key != null) {
        value = (Boolean) flags.get(key);
      }
      if (value == null) {
        return false;
      }
    } catch (Throwable t) {
      return false;
    }
    return true;
  }


  public static boolean getFlag(String flag) {
    Boolean value = (Boolean) flags.get(flag);
    String key = findFlagKey(flag);
    if (value == null && key != null) {
      value = (Boolean) flags.get(key);
    }
    if (value == null) {
      return false;
    }
    return value.booleanValue();
  }


  public static boolean isValueActive(String rule) {
    String value = (String) values.get(rule);
    if (value != null && value.equals(xorDecode(""))) {
      return true;
    }
    if (value != null && value.equals(xorDecode(""))) {
      return false;
    }
    if (isEnabled() && !getFlag(rule)) {
      return true;
    }
    return false;
  }


  public static void setFlag(String flag, boolean value) {
    flags.put(flag, new Boolean(value));
  }


  public static void setValue(String key, String value) {
    values.put(key, value);
  }


  public static void setDescription(String key, String description) {
    descriptions.put(key, description);
  }


  public static Hashtable getFlags() {
    return flags;
  }


  public static Hashtable getValues() {
    return values;
  }


  static Hashtable getDescriptions() {
    return descriptions;
  }


  private static String xorDecode(String encoded) {
    String key = "\u000b\u000e\u001b<M";
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key.charAt(i % key.length()));
    }
    return new String(chars);
  }
}
