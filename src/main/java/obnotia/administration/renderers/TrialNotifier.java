/*
 * Tracks a 30-day period from first use, storing its start time as a long in the user-root
 * Preferences. The first run stores the current time. A run inside the period shows the days left
 * in the owner's message area. A run past the period, or with a stored time in the future, shows a
 * dialog and ends the JVM with status 1. The OK button's label is set on both the normal path and
 * the failure path.
 */
package obnotia.administration.renderers;

import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

class TrialNotifier {
    private final BrowserWindow owner;

    public TrialNotifier(BrowserWindow owner) {
        this.owner = owner;
        try {
            Preferences userRoot = Preferences.userRoot();
            String keyLong = decode("");
            long timeMillis = System.currentTimeMillis();
            long timeTrial = userRoot.getLong(keyLong, 0);
            // getLong returns the default 0 when the key is absent, so 0 means no start time has
            // been stored yet.
            if (timeTrial == 0) {
                userRoot.putLong(keyLong, timeMillis);
                BrowserWindow.getMessageArea(owner).setText(new StringBuffer().append(decode("")).append(30L).append(decode("")).toString());
            } else if (timeMillis - timeTrial <= 30 * 24 * 3600 * 1000L && timeTrial <= timeMillis) {
                // The days left round down, so 10.5 days remaining shows 10.
                long period = 30 * 24 * 3600 * 1000L - (timeMillis - timeTrial);
                BrowserWindow.getMessageArea(owner).setText(new StringBuffer().append(decode("")).append(period / (24 * 3600 * 1000L)).append(decode("")).toString());
            } else {
                JOptionPane.showMessageDialog(null, decode(""), decode(""), JOptionPane.INFORMATION_MESSAGE);
                System.exit(1);
            }
            BrowserWindow.getOkButton(owner).setText(decode(""));
        } catch (Throwable t) {
            // On any failure, such as Preferences being unavailable, the period check is skipped
            // and only the button label is set.
            BrowserWindow.getOkButton(owner).setText(decode(""));
        }
    }

    // XOR-decodes an encoded string literal with a repeating five-value key
    private static String decode(String enc) {
        char[] array = enc.toCharArray();
        int len = array.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 77;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
            i++;
        }
        return new String(array);
    }
}
