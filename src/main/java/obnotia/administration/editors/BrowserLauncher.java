/*
 * Runnable that asks for a page to be shown. If HTMLEditor holds an applet, it goes to that
 * applet's context with a URL and a target name. Otherwise it reads a system property, lowercases
 * it and checks it against up to three prefixes in turn, then runs the command for the first
 * prefix that matches through Runtime.exec. Nothing is returned and every failure is swallowed, so
 * callers get no sign of success.
 */
package obnotia.administration.editors;

import java.net.URL;

/**
 * Opens a document through the applet context when running as an applet,
 * otherwise runs a platform-dependent command.
 */
class BrowserLauncher implements Runnable {
    private final PromoWindow owner;
    
    BrowserLauncher(PromoWindow owner) {
        this.owner = owner;
    }

    public void run() {
        // When DT is non-zero the applet branch is entered whatever the applet holds, the later
        // prefix tests are skipped, and only the first prefix result decides the final exec.
        int DT = EditorUtils.flag;
        try {
            if (DT != 0 || HTMLEditor.applet != null) {
                HTMLEditor.applet.getAppletContext().showDocument(
                    new URL(decodeString("")),
                    decodeString(""));
                // Returning here stops a desktop command from also running after the applet
                // context has shown the page.
                if (DT == 0) {
                    return;
                }
            }
            
            try {
                Runtime theRuntime = Runtime.getRuntime();
                // Only this property's value drives the prefix tests below.
                String systemProperty = System.getProperty(decodeString(""));
                System.getProperty(decodeString(""));
                boolean prefixMatches =
                    systemProperty.toLowerCase().startsWith(decodeString(""));
                if (DT == 0 && prefixMatches) {
                    theRuntime.exec(decodeString(""));
                    return;
                }
                
                if (DT == 0) {
                    prefixMatches = systemProperty.toLowerCase().startsWith(decodeString(""));
                }
                if (DT == 0 && prefixMatches) {
                    // Three commands are tried in order, and each later one runs only if the exec
                    // before it threw.
                    try {
                        theRuntime.exec(decodeString(""));
                        return;
                    } catch (Throwable t) {
                        try {
                            theRuntime.exec(decodeString(""));
                        } catch (Throwable t2) {
                            theRuntime.exec(decodeString(""));
                        }
                    }
                    return;
                }
                
                if (DT == 0) {
                    prefixMatches = systemProperty.toLowerCase().startsWith(decodeString(""));
                }
                // If no prefix matches, run ends without starting anything.
                if (prefixMatches) {
                    theRuntime.exec(decodeString(""));
                }
            } catch (Throwable theError) {
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Decodes the specified string and returns the result.
     *
     * @param value The string to decode.
     * @return The decoded string.
     */
    private static String decodeString(String value) {
        // XORs each character with one of five keys picked by its index mod 5, so the keys repeat
        // every five characters; a character at index 7, for example, uses the key for 7 % 5 = 2,
        // which is 118. The result is built from the array that toCharArray returns, so the
        // caller's string is left as it was.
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
                    key = 73;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 20;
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
