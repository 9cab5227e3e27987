package obnotia.administration.renderers.archive;

import java.util.Hashtable;

/**
 * A header or footer of the document: its name, its value (the part it stands in, then the
 * HTML rendered from that part) and the relationships of its part (id to target).
 */
public class ConfigSetting {
    String name;
    String value;
    Hashtable properties = new Hashtable();

    public Hashtable getProperties() {
        return properties;
    }

    public Hashtable getNamedValues() {
        return getProperties();
    }

    public void setContent(String content) {
        value = content;
    }
}
