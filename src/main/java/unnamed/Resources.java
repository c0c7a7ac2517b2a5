package unnamed;

/** The animations of /res/anims.txt, loaded all at once or a few each step. */
final class Resources {

    static Animation[] animations = new Animation[47];
    private static String[] table;
    private static int next;

    static void load() {
        startLoad();
        while (next < table.length) {
            stepLoad();
        }
    }

    static void startLoad() {
        table = ResourceLoader.lines("/res/anims.txt");
        next = 0;
    }

    /** Loads the next eighth of the table; animations already there are kept. */
    static void stepLoad() {
        int end = Math.min(table.length, next + table.length / 8 + 1);
        for (; next < end; next++) {
            int index = Integer.parseInt(table[next].substring(0, table[next].indexOf(' ')));
            if (animations[index] == null) {
                animations[index] = new Animation(table[next]);
            }
        }
    }
}
