package oracle.forms.ui;

import java.util.EventObject;

/**
 * Stand-in for the Oracle Forms host's custom event, which can't be had here:
 * a named event that a bean sends to the form.
 */
public class CustomEvent extends EventObject {

    private final String name;

    public CustomEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
