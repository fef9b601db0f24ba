/*
 * Splits text into tokens, keeping the delimiters, and rebuilds it without the tokens that begin
 * with a blocked prefix inside a marked region; getText returns the result. The strict and enabled
 * flags choose which prefixes isBlocked tests. They must be set before parse runs, because
 * changing them later does not redo the filtering.
 */
package obnotia.administration.editors;

import java.util.StringTokenizer;

public class UrlFilter 
{
    /**
     * This first parse uses the field defaults, strict off and enabled on.
     */
    public UrlFilter(String text)
    {
        parse(text);
    }
    
    public UrlFilter(String text, boolean strict, boolean enabled)
    {
        // The flags are set before parse because parse calls isBlocked, which reads them.
        setStrict(strict);
        setEnabled(enabled);
        parse(text);
    }
    
    public void parse(String text)
    {
        StringBuffer newText = new StringBuffer();
        String delimiters = decode("");
        // With returnDelims set to true, delimiters also come back as tokens, so markers and
        // separators go through the same loop as words.
        StringTokenizer tokenizer = new StringTokenizer(text, delimiters, true);
        // open is set between the opening and closing markers, and inUrl records that a blocked
        // token was dropped in that span. skipSpace then leaves the closing marker itself out of
        // the output.
        boolean open = false;
        boolean inUrl = false;
        boolean skipSpace = false;
        String nextToken = "";
        while(tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            // A nonzero EditorUtils.flag ends parsing and leaves text at its earlier value, which
            // is null on the first call from a constructor.
            if(EditorUtils.flag != 0)
                return;
            if(token.equals(""))
            {
                open = true;
            } else
            if(token.equals(""))
            {
                if(inUrl)
                {
                    skipSpace = true;
                    inUrl = false;
                }
                open = false;
            }
            // The token is lower-cased before the prefix test, so matching ignores case; a blocked
            // token is never appended.
            if(open && isBlocked(token.toLowerCase()))
            {
                inUrl = true;
                nextToken = "";
                continue;
            }
            if(token.equals(""))
            {
                nextToken = "";
                continue;
            }
            if(!skipSpace)
            {
                newText.append((new StringBuffer()).append(nextToken).append(token).toString());
                nextToken = "";
            }
            // skipSpace is cleared on every pass, so it drops only the token that set it.
            skipSpace = false;
        }
        // text is replaced only when the loop runs to the end.
        this.text = newText.toString();
    }
    
    public String getText()
    {
        return text;
    }

    // The first group of prefixes depends on the enabled flag, the last group is only checked in strict mode
    boolean isBlocked(String urlName)
    {
        // Only prefixes are tested, so any token that begins with one counts as blocked. With
        // enabled, nine prefixes are tried in place of a single one, twenty-two more always apply,
        // and strict adds four.
        return (enabled
                ? (urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")))
                : urlName.startsWith(decode("")))
            || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode(""))
            || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode(""))
            || strict && (urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")) || urlName.startsWith(decode("")));
    }

    /**
     * Takes effect only at the next parse; getText keeps the earlier result until then.
     */
    public void setStrict(boolean strict) 
    {
        this.strict = strict;
    }

    public void setEnabled(boolean enabled) 
    {
        this.enabled = enabled;
    }


    
    /**
     * Uses the same position-keyed XOR as FrameEditorLoader.decode with five different keys; for
     * example, index 6 uses 39.
     */
    private static String decode(String text)
    {
        char chars[] = text.toCharArray();
        int length = chars.length;
        int i = 0;
        while(i < length)
        {
            char c2 = chars[i];
            int keyoff;
            switch(i % 5)
            {
            case 0:
                keyoff = 124;
                break;

            case 1:
                keyoff = 39;
                break;

            case 2:
                keyoff = 115;
                break;

            case 3:
                keyoff = 49;
                break;

            default:
                keyoff = 10;
                break;
            }
            chars[i] = (char)(c2 ^ keyoff);
            i++;
        }
        return new String(chars);
    }

    
    /**
     * The filtered result; it is null until a parse completes.
     */
    String text;
    /**
     * Defaults used by the one-argument constructor: the strict group is off and the full enabled
     * group is on.
     */
    boolean strict = false;
    boolean enabled = true;
}
