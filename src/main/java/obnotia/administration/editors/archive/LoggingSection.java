/*
 * A Section that, after storing new content through Section.setContent, prints fixed text, the
 * content and the section name to standard output.
 */
package obnotia.administration.editors.archive;

class LoggingSection extends Section
{
    public void setContent(String content)
    {
        super.setContent(content);
        System.out.println(xorScramble("") + content + xorScramble("") + this.name);
    }

    /**
     * XORs each character with a repeating five-value pattern.
     */
    private static String xorScramble(String source)
    {
        char[] chars = source.toCharArray();
        int i = 0; for (int n = chars.length; i < n; i++) {
            int idx = i % 5;
            int pattern = idx == 1 ? 109 : idx == 0 ? 112 : idx == 2 ? 82 : idx == 3 ? 63 : 74;
            chars[i] = (char)(chars[i] ^ pattern);
        }
        return new String(chars);
    }
}
