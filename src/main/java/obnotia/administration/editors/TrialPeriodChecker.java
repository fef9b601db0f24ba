/*
 * All work happens in the constructor, which reads a start time stored as a long under one key in
 * the user-root preferences node. It then either records that time or checks how much of the
 * period is left. The remaining whole days go to PromoWindow's trial-days label and a message to
 * its status label. Any Throwable shows another status message instead.
 */
package obnotia.administration.editors;

import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * Tracks the first start time in the user preferences, shows the remaining
 * days of the 30-day period and exits once it has run out.
 */
class TrialPeriodChecker {
    private final PromoWindow owner;
    
    public TrialPeriodChecker(PromoWindow owner) {
        int DT = EditorUtils.flag;
        this.owner = owner;
        
        try {
            Preferences packageNode = Preferences.userRoot();
            String key = decodeString("");
            long value = System.currentTimeMillis();
            // The default of 0 stands for "never started", so a stored value of 0 is also treated
            // as a first start.
            long nodeValue = packageNode.getLong(key, 0L);
            long elapsed;
            long date;
            if (DT == 0 && nodeValue == 0) {
                // First start: remember the time and show the full period
                packageNode.putLong(key, value);
                // 2592000000 ms is 30 × 86400000 ms, so a first start always shows 30 days.
                elapsed = 2592000000L;
                date = elapsed / 86400000L;
                PromoWindow.getTrialDaysLabel(owner).setText(new StringBuffer()
                    .append(decodeString("")).append(date)
                    .append(decodeString("")).toString());
            } else {
                if (DT != 0) {
                    // With DT non-zero the process exits with the sign of the stored value as its
                    // status.
                    System.exit(Long.signum(nodeValue));
                }

                elapsed = value - nodeValue;

                // Period exceeded, or the stored start lies in the future
                if (elapsed > 2592000000L || nodeValue > value) {
                    // showMessageDialog blocks until the user closes it, so the exit below runs
                    // only after that.
                    JOptionPane.showMessageDialog(null,
                        decodeString(""),
                        decodeString(""),
                        JOptionPane.INFORMATION_MESSAGE);
                    System.exit(1);
                }

                // Integer division drops partial days. For example, a start 10.5 days ago gives
                // 2592000000 − 907200000 = 1684800000 ms, and 1684800000 / 86400000 = 19.
                date = 2592000000L - (value - nodeValue);
                long days = date / 86400000L;

                PromoWindow.getTrialDaysLabel(owner).setText(new StringBuffer()
                    .append(decodeString("")).append(days)
                    .append(decodeString("")).toString());
            }
            PromoWindow.getStatusLabel(owner).setText(decodeString(""));
        } catch (Throwable e) {
            // A failure in preference access or in a label update lands here, so the start time
            // may not be stored and no exit check takes place.
            PromoWindow.getStatusLabel(owner).setText(decodeString(""));
        }
    }
    
    /**
     * Decodes the specified string and returns the result.
     *
     * @param value The string to decode.
     * @return The decoded string.
     */
    private static String decodeString(String value) {
        // Works the same way as the other decoders, XORing by index mod 5 but with its own five
        // keys. An empty input returns at once, and a one-character input goes straight to the XOR
        // step.
        char[] chars = value.toCharArray();
        int total = chars.length;
        int i = 0;
        int pending;
        if (total == 1) {
            pending = 0;
        } else {
            pending = 1;
        }
        
        while (true) {
            if (pending != 0) {
                if (i >= total) {
                    return new String(chars);
                }
                pending = 0;
                continue;
            }
            char[] chars2 = chars;
            int k = i;
            while (true) {
                char c = chars2[k];
                int key;
                switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 97;
                }
                chars2[k] = (char) (c ^ key);
                i++;
                if (total != 0) {
                    pending = 1;
                    break;
                }
                chars2 = chars;
                k = total;
            }
        }
    }
}
