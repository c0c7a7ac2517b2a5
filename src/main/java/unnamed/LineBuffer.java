package unnamed;

/** The shared wrap buffer for Font.layoutLines; [0] is the line count. */
final class LineBuffer {

    static short[] lines = new short[32];
}
