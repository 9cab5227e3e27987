package oracle.forms.ui;

import java.awt.Container;

/**
 * Stand-in for the Oracle Forms host's bean container, which can't be had
 * here: the container a Forms bean lives in, taking the custom events the
 * bean sends to the form. The host program is not rebuilt; the events go
 * nowhere.
 */
public class VBean extends Container {

    public void dispatchCustomEvent(CustomEvent event) {
    }
}
