/*
 * Reads one sprite-sheet description line into frame size, counts, pivot and per-sequence frame
 * and duration tables, then allocates a blank sheet bitmap one frame wide per frame and one frame
 * tall per variant. Every draw cuts one frame from the sheet, taking its column from the frame
 * number and its row from the variant that setFrame last chose, so setFrame affects all later
 * draws. drawSequence turns a sequence step into a frame number before drawing, and frameCount and
 * frameDuration let callers step through a sequence.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * A sprite sheet: frames of one size side by side, one row per variant (palette), drawn around a
 * pivot, and numbered sequences of frames with their durations in frames. Its line of
 * /res/anims.txt reads: index width height frames variants pivotX pivotY, then
 * sequence=frame:duration,... for each sequence.
 */
final class Animation {

    /** The game's transform bits (1 mirror x, 2 mirror y, 4 rotate) as Sprite transforms. */
    private static final int[] TRANSFORMS = { 0, 2, 1, 3, 5, 7, 4, 6 };

    private final int width;
    private final int height;
    private final int frames;
    private final int variants;
    private final int pivotX;
    private final int pivotY;
    /**
     * Indexed by sequence number and grown only as far as the highest number in the line, so
     * numbers the line skips stay null.
     */
    private int[][] sequenceFrames = new int[0][];
    private int[][] sequenceDurations = new int[0][];
    /**
     * Sheet row used by every draw; starts at 0 until setFrame changes it.
     */
    private int variant;
    private Bitmap sheet;

    /**
     * Example line "3 16 24 4 2 8 20 0=0:2,1:2": fields[0] is not read; 16 by 24 frames, 4 frames,
     * 2 variants, pivot (8,20), and sequence 0 shows frame 0 for 2 frames then frame 1 for 2.
     */
    Animation(String line) {
        String[] fields = split(line, ' ');
        width = Integer.parseInt(fields[1]);
        height = Integer.parseInt(fields[2]);
        frames = Integer.parseInt(fields[3]);
        variants = Integer.parseInt(fields[4]);
        pivotX = Integer.parseInt(fields[5]);
        pivotY = Integer.parseInt(fields[6]);
        for (int i = 7; i < fields.length; i++) {
            int equals = fields[i].indexOf('=');
            int sequence = Integer.parseInt(fields[i].substring(0, equals));
            String[] steps = split(fields[i].substring(equals + 1), ',');
            // Both tables grow together to sequence + 1 entries, keeping earlier sequences; a
            // repeated sequence number replaces the earlier one.
            if (sequence >= sequenceFrames.length) {
                int[][] grownFrames = new int[sequence + 1][];
                int[][] grownDurations = new int[sequence + 1][];
                System.arraycopy(sequenceFrames, 0, grownFrames, 0, sequenceFrames.length);
                System.arraycopy(sequenceDurations, 0, grownDurations, 0, sequenceDurations.length);
                sequenceFrames = grownFrames;
                sequenceDurations = grownDurations;
            }
            sequenceFrames[sequence] = new int[steps.length];
            sequenceDurations[sequence] = new int[steps.length];
            for (int k = 0; k < steps.length; k++) {
                int colon = steps[k].indexOf(':');
                sequenceFrames[sequence][k] = Integer.parseInt(steps[k].substring(0, colon));
                sequenceDurations[sequence][k] = Integer.parseInt(steps[k].substring(colon + 1));
            }
        }
        // The sheet is sized from the parsed fields, so it is created only after parsing.
        sheet = new Bitmap(width * frames, height * variants);
    }

    /**
     * Drops empty pieces, so runs of separators count as one: "a,,b," gives {"a","b"}, and an
     * empty text gives an empty array.
     */
    static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int end; (end = text.indexOf(separator, start)) >= 0; start = end + 1) {
            if (end > start) {
                parts.addElement(text.substring(start, end));
            }
        }
        // Keeps the piece after the last separator, which the loop never adds.
        if (start < text.length()) {
            parts.addElement(text.substring(start));
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * The source rectangle starts at column frame * width and row variant * height, and the low
     * three bits of transform pick a Sprite transform. Subtracting the pivot puts the point (x, y)
     * on the pivot of the untransformed frame.
     */
    void draw(int frame, int x, int y, int transform) {
        Screen.graphics.drawRegion(sheet, frame * width, variant * height, width, height, TRANSFORMS[transform & 7], x - pivotX, y - pivotY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Ignores the pivot and draws by anchor. A missing horizontal or vertical part is filled with
     * LEFT or TOP so the anchor always names both axes; for example, HCENTER alone becomes HCENTER
     * | TOP.
     */
    void drawAligned(int frame, int x, int y, int transform, int anchor) {
        if ((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) == 0) {
            anchor |= Graphics.LEFT;
        }
        if ((anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM)) == 0) {
            anchor |= Graphics.TOP;
        }
        Screen.graphics.drawRegion(sheet, frame * width, variant * height, width, height, TRANSFORMS[transform & 7], x, y, anchor);
    }

    /**
     * frame is the step within the sequence; the table turns it into the sheet's frame number.
     */
    void drawSequence(int sequence, int frame, int x, int y, int transform) {
        draw(sequenceFrames[sequence][frame], x, y, transform);
    }

    int frameCount(int sequence) {
        return sequenceFrames[sequence].length;
    }

    /**
     * Duration is counted in game frames.
     */
    int frameDuration(int sequence, int frame) {
        return sequenceDurations[sequence][frame];
    }

    /**
     * Wraps onto the sheet's rows: with 2 variants, 3 selects row 1.
     */
    void setFrame(int newVariant) {
        variant = newVariant % variants;
    }

    /**
     * Rectangle x, y, width, height of the untransformed frame placed by its pivot; frame and
     * transform do not change it.
     */
    int[] getBounds(int frame, int x, int y, int transform) {
        return new int[] { x - pivotX, y - pivotY, width, height };
    }
}
