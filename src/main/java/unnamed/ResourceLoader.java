/*
 * Reads resources from the jar, either as raw bytes or as filtered text lines. readResource turns
 * a numeric id into a path under /res/ and passes it to read, which copies the stream in 1024-byte
 * chunks. lines decodes read's bytes and splits them at newlines, so a missing or unreadable
 * resource gives an empty array instead of null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/** Reads the game's resources by id from the jar; null when there is none. */
final class ResourceLoader {

    static byte[] readResource(int id) {
        return read("/res/" + id);
    }

    static byte[] read(String name) {
        InputStream in = ResourceLoader.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        try {
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            in.close();
        } catch (IOException e) {
            // A failed read drops whatever was already copied and gives null, the same as a
            // missing resource.
            return null;
        }
        return out.toByteArray();
    }

    /** The resource as UTF-8 lines, without empty lines and comments (#); spaces at the end stay. */
    static String[] lines(String name) {
        byte[] data = read(name);
        Vector result = new Vector();
        if (data != null) {
            String text;
            try {
                text = new String(data, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                // If UTF-8 is not supported, the bytes are decoded with the platform's default
                // encoding.
                text = new String(data);
            }
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                // A trailing carriage return is cut so that CRLF files give the same lines: for
                // "ab\r\n", end is 3 and the line is "ab".
                String line = text.substring(start, end > start && text.charAt(end - 1) == '\r' ? end - 1 : end);
                // Lines of only whitespace are dropped. A # counts as a comment only in the first
                // column, so an indented # line is kept.
                if (line.trim().length() > 0 && line.charAt(0) != '#') {
                    result.addElement(line);
                }
                // Moves past the newline. On a last line without one, end equals the length and
                // the loop stops.
                start = end + 1;
            }
        }
        String[] array = new String[result.size()];
        result.copyInto(array);
        return array;
    }
}
