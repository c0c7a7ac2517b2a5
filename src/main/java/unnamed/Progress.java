package unnamed;

/** The clock of the level and what it counts. */
final class Progress {

    /** Frames played. */
    static int stateA;
    /** The in-game script, -1 none. */
    static int stateB;
    /** Enemy waves sent. */
    static int stateC;
    /** Frames to the next income. */
    static int stateD;
    /** Frames to the enemy's next unit. */
    static int stateE;
    /** Own units lost. */
    static int stateF;
    /** Own buildings lost. */
    static int stateH;
    /** Enemy units destroyed. */
    static int stateI;
    /** Enemy buildings destroyed. */
    static int stateJ;

    static void start(int script) {
        stateA = 0;
        stateB = script;
        stateC = 0;
        stateD = 70;
        stateE = 140;
        stateF = 0;
        stateH = 0;
        stateI = 0;
        stateJ = 0;
    }

    /** Runs the timed commands of the in-game script that are due. */
    static void update() {
        if (GameState.menuOpen != 0 || GameState.gameOver) {
            return;
        }
        stateA++;
        if (stateB >= 0) {
            while (Session.next(stateB) > 0) {
            }
        }
    }
}
