/*
 * Runnable that, when run, passes a stored DocumentEvent to bean.dispatchOracleFormsEvent along
 * with a name built by decodeText. Capturing the bean and the event at construction lets the
 * dispatch happen later, on whatever thread executes the Runnable.
 */
package obnotia.administration.editors;

import javax.swing.event.DocumentEvent;

class OracleDocumentEventDispatcher3 implements Runnable {

    private final HTMLEditorOracleBean bean;
    /**
     * Not final, so other code in the package can replace the event before run executes; run sends
     * whatever value is held at that moment.
     */
    DocumentEvent event;


    OracleDocumentEventDispatcher3(HTMLEditorOracleBean bean, DocumentEvent event) {
        this.bean = bean;
        this.event = event;

    }

    public void run() {
        bean.dispatchOracleFormsEvent(decodeText(""), event);

    }


    // XORs each character with a repeating five-value key
    private static String decodeText(String cipherText) {

        char[] ch_arr = cipherText.toCharArray();

        int len = ch_arr.length;
        int idx = 0;
        while (idx < len) {
            char ch;
            // The key slot is idx % 5, so index 5 wraps back to case 0 and the key repeats every
            // five characters.
            switch (idx % 5) {
                case 0:
                    ch = 23;
                    break;
                case 1:
                    ch = 45;
                    break;
                case 2:
                    ch = 113;
                    break;
                case 3:
                    ch = 27;
                    break;
                default:
                    ch = 120;
            }

            // XOR with a char keeps each value inside the char range, so the output has exactly as
            // many characters as the input.
            ch_arr[idx] = (char)(ch_arr[idx] ^ ch);
            ++idx;
        }
        return new String(ch_arr);

    }
}
