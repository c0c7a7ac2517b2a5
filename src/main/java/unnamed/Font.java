/*
 * Draws strings with one shared phone font and colour and looks up numbered strings from two
 * tables loaded from resource lines. setColor sets the font and colour that later measuring,
 * wrapping and drawing all use, so it has to come before getWidth or layoutLines. loadLabel checks
 * the bank table before the language table. layoutLines writes line offsets into a short array,
 * and drawLines reads that array to draw a window of lines as one block.
 */
package unnamed;

import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;

/**
 * Text with the phone's own fonts. A font handle (an entry of Screen.colors) is a style, a size and
 * a colour. Strings come from /lang/<language>.txt, one "id=text" a line, and from the text bank
 * chosen with selectFont, /lang/<language>_<bank>.txt, which comes first; '|' breaks a line.
 */
final class Font {

    private static javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getDefaultFont();
    private static int rgb = 0xffffff;
    /** Added to the line height; the message texts set it to -3. */
    private static int spacing;
    private static int language;
    private static int bankId = -1;
    private static Hashtable strings = new Hashtable();
    private static Hashtable bank = new Hashtable();
    private static String[] names;

    /**
     * The handle is a plain int array of style, size and colour; setColor casts it back, so any
     * other object there makes setColor throw.
     */
    static Object handle(int style, int size, int rgb) {
        return new int[] { style, size, rgb };
    }

    static void setColor(Object handle) {
        int[] values = (int[]) handle;
        font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, values[0], values[1]);
        rgb = values[2];
    }

    static void setSpacing(int lineSpacing) {
        spacing = lineSpacing;
    }

    static int getLineHeight() {
        return font.getHeight() + spacing;
    }

    static int getWidth(Text text) {
        return font.stringWidth(text.text);
    }

    static int getLanguage() {
        return language;
    }

    static void setLanguage(int newLanguage) {
        language = newLanguage;
        // Both tables are reloaded because the bank's file name also contains the language.
        strings = load("/lang/" + language + ".txt");
        bank = load("/lang/" + language + "_" + bankId + ".txt");
    }

    static void selectFont(int newBank) {
        bankId = newBank;
        bank = load("/lang/" + language + "_" + bankId + ".txt");
    }

    /**
     * Each line is split at its first '='; the trimmed key must parse as an integer, a line
     * without '=' throws, and a later duplicate key replaces the earlier one.
     */
    private static Hashtable load(String name) {
        Hashtable table = new Hashtable();
        String[] lines = ResourceLoader.lines(name);
        for (int i = 0; i < lines.length; i++) {
            int split = lines[i].indexOf('=');
            table.put(Integer.valueOf(lines[i].substring(0, split).trim()), lines[i].substring(split + 1));
        }
        return table;
    }

    /**
     * Fills and returns the given buffer, or a new one when it is null; an id in neither table
     * gives an empty string.
     */
    static Text loadLabel(int id, Text buffer) {
        if (buffer == null) {
            buffer = new Text();
        }
        Integer key = new Integer(id);
        String text = (String) bank.get(key);
        if (text == null) {
            text = (String) strings.get(key);
        }
        buffer.text = text == null ? "" : text;
        return buffer;
    }

    /** Resource 17: the number of languages, then their names, one a line. */
    static int decodeInt(byte[] data) {
        int value = 0;
        for (int i = 0; i < data.length && data[i] >= '0' && data[i] <= '9'; i++) {
            value = value * 10 + data[i] - '0';
        }
        return value;
    }

    static void loadLanguageName(int lang, int line, Text buffer) {
        if (names == null) {
            names = ResourceLoader.lines("/res/17");
        }
        // Skips the first line, which holds the count.
        buffer.text = names[1 + lang + line];
    }

    static void drawText(Text text, int x, int y, int anchor) {
        draw(text.text, x, y, anchor);
    }

    /**
     * Wraps text to maxWidth: lines[0] is the count, lines[1..count] the start of each line and
     * lines[count + 1] the end of the last one.
     */
    static short[] layoutLines(Text text, short[] lines, int maxWidth, short breakChar) {
        String s = text.text;
        int count = 0;
        int start = 0;
        // Stops when the array is full: lines[0] and the end entry take two slots, so an array of
        // n shorts holds at most n - 2 lines.
        while (start < s.length() && count + 2 < lines.length) {
            lines[++count] = (short) start;
            int end = start;
            int space = -1;
            while (end < s.length() && s.charAt(end) != breakChar) {
                if (s.charAt(end) == ' ') {
                    space = end;
                }
                // The first character of a line is always kept, so the loop advances even when one
                // character is wider than maxWidth.
                if (end > start && font.substringWidth(s, start, end - start + 1) > maxWidth) {
                    // Breaks at the last space after the line's start when there is one; otherwise
                    // the word is cut at the character that overflowed.
                    if (space > start) {
                        end = space;
                    }
                    break;
                }
                end++;
            }
            start = end;
            // Example "ab cd|ef" with '|' as breakChar and room for "ab cd": the first line starts
            // at 0, the second at 6 after skipping '|', so lines becomes {2, 0, 6, 8}.
            if (start < s.length() && (s.charAt(start) == breakChar || s.charAt(start) == ' ')) {
                start++;
            }
        }
        lines[0] = (short) count;
        lines[count + 1] = (short) s.length();
        return lines;
    }

    /**
     * first is a start index inside lines, 1 for the first line, and each line ends at the next
     * entry. VCENTER and BOTTOM apply to the whole block: for 3 lines of height 12, VCENTER moves
     * y up by 18 and then draws from the top.
     */
    static void drawLines(Text text, short[] lines, int first, int count, int x, int y, int anchor) {
        int height = getLineHeight();
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= count * height >> 1;
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= count * height;
            anchor = anchor & ~Graphics.BOTTOM | Graphics.TOP;
        }
        String s = text.text;
        for (int line = first; line < first + count; line++) {
            int end = Math.min(lines[line + 1], s.length());
            int start = Math.min(lines[line], end);
            // Trailing spaces and '|' are trimmed before drawing.
            while (end > start && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == '|')) {
                end--;
            }
            draw(s.substring(start, end), x, y, anchor);
            y += height;
        }
    }

    private static void draw(String s, int x, int y, int anchor) {
        // drawString does not accept VCENTER, so half the font height is taken off y instead.
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= font.getHeight() >> 1;
            anchor &= ~Graphics.VCENTER;
        }
        // Completes the anchor with TOP or LEFT for any axis it leaves out.
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) == 0) {
            anchor |= Graphics.LEFT;
        }
        Graphics g = Screen.graphics.graphics;
        g.setFont(font);
        g.setColor(rgb);
        g.drawString(s, x, y, anchor);
    }
}
