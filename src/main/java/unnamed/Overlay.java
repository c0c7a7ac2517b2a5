package unnamed;

/**
 * Hints of the level scripts, 8 entries: [0] 1 when active, [1] kind (1 mark an actor, 5 force
 * the group of a unit type), [2] frames left (0 for ever), [6] unit type, [7] actor (-1 none),
 * [8] group.
 */
final class Overlay {

    static int[][] entries = new int[8][9];

    /** Counts down the hints that end, as the level's other timers are counted. */
    static void tick() {
        for (int i = 0; i < 8; i++) {
            int[] entry = entries[i];
            if (entry[0] == 1 && entry[2] > 0 && --entry[2] == 0) {
                entry[0] = 0;
                GameState.setLevel(GameState.getActor(entry[7]));
            }
        }
    }

    static void draw(GraphicsWrapper g) {
        for (int i = 0; i < 8; i++) {
            int[] entry = entries[i];
            if (entry[0] != 1) {
                continue;
            }
            Actor actor = GameState.getActor(entry[7]);
            if (entry[1] == 1 && actor != null) {
                g.setColor(0xffff00);
                g.drawRect(actor.x - Camera.x - 12, actor.y - Camera.y + Screen.viewTop - 12, 24, 24);
            }
        }
    }
}
