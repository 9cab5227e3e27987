/*
 * Opens a named resource as an InputStream inside AccessController.doPrivileged, so the lookup
 * runs with this code's own permissions rather than those of its callers. run resolves a class by
 * name once, caches it in a static field, and asks that class for the resource, so a name without
 * a leading slash resolves relative to that class's package. classForName turns a missing class
 * into NoClassDefFoundError.
 */
package obnotia.administration.renderers;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

class PrivilegedResourceLoader implements PrivilegedAction {
   private String resourceName;
   /**
    * Shared by all instances; filled on the first run and reused after that.
    */
   static Class cachedClass;

   PrivilegedResourceLoader(String name) {
      this.resourceName = name;
   }

   public Object run() {
      Class cls = cachedClass;
      if (Flags.t == 0) {
         if (cachedClass == null) {
            cachedClass = cls = classForName(decodeString(""));
         } else {
            cls = cachedClass;
         }
      }

      // Class.getResourceAsStream returns null when the resource is not found, so callers must
      // check for null.
      return cls.getResourceAsStream(this.resourceName);
   }

   public static InputStream openResource(String name) {
      // The only entry point; the cast holds because run returns a stream or null.
      return (InputStream)AccessController.doPrivileged(new PrivilegedResourceLoader(name));
   }

   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   private static String decodeString(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;
      int i = 0;

      // XOR every character with a repeating five-value key
      while (i < length) {
         int key;
         switch (i % 5) {
            case 0:
               key = 35;
               break;
            case 1:
               key = 125;
               break;
            case 2:
               key = 27;
               break;
            case 3:
               key = 43;
               break;
            default:
               key = 104;
               break;
         }

         chars[i] = (char)(chars[i] ^ key);
         ++i;
      }

      return new String(chars);
   }
}
