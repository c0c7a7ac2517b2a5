package unnamed;

/**
 * The ground of a level in 6-pixel tiles, from the rows of /res/map<n>.txt: '.' ground (1), '*'
 * gold ground (6), ',' rough (2), '~' water (0), '^' cliff (12); the letters of GameState's start
 * stand on ground. Regions of 4 by 4 tiles with gold ground get flag 8.
 */
final class Map {

    static int columns;
    static int rows;
    static int regionColumns;
    static int pixelWidth;
    static int pixelHeight;
    static byte[] tiles;
    private static byte[] ground;
    static byte[] regionFlags;
    private static final String CODES = "~.,...*.....^";
    private static final int[] COLORS = { 0x2050a0, 0x507830, 0x405028, 0x808060, 0, 0, 0xc0a030, 0, 0, 0, 0, 0, 0x606060 };

    static String[] load(int index) {
        String[] lines = ResourceLoader.lines("/res/map" + index + ".txt");
        rows = lines.length;
        columns = lines[0].length();
        regionColumns = (columns + 3) / 4;
        pixelWidth = columns * 6;
        pixelHeight = rows * 6;
        tiles = new byte[columns * rows];
        ground = new byte[columns * rows];
        regionFlags = new byte[regionColumns * ((rows + 3) / 4) * 2];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int code = CODES.indexOf(lines[row].charAt(col) == 'g' ? '*' : lines[row].charAt(col));
                tiles[row * columns + col] = ground[row * columns + col] = (byte) (code < 0 ? 1 : code);
                if (code == 6) {
                    regionFlags[(row / 4 * regionColumns + col / 4 << 1) + 1] |= 8;
                }
            }
        }
        return lines;
    }

    static int tileAt(int col, int row) {
        if (col < 0 || row < 0 || col >= columns || row >= rows) {
            return 12;
        }
        return tiles[row * columns + col] & 0x7f;
    }

    /** Marks the 4 by 4 tiles of a building as built on (3), or gives them back as the map had them. */
    static void occupy(int x, int y, boolean built) {
        for (int row = y / 6 - 2; row < y / 6 + 2; row++) {
            for (int col = x / 6 - 2; col < x / 6 + 2; col++) {
                if (tileAt(col, row) != 12) {
                    tiles[row * columns + col] = built ? 3 : ground[row * columns + col];
                }
            }
        }
    }

    static void draw(GraphicsWrapper g) {
        for (int row = Camera.y / 6; row <= (Camera.y + Screen.viewHeight) / 6 && row < rows; row++) {
            for (int col = Camera.x / 6; col <= (Camera.x + Screen.viewWidth) / 6 && col < columns; col++) {
                g.setColor(COLORS[tileAt(col, row)]);
                g.fillRect(col * 6 - Camera.x, row * 6 - Camera.y + Screen.viewTop, 6, 6);
            }
        }
    }
}
