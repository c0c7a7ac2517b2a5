package unnamed;

/** The clock of the level and what it counts. */
final class Progress {

    /** Frames played. */
    static int framesPlayed;
    /** The in-game script, -1 none. */
    static int inGameScript;
    /** Enemy waves sent. */
    static int wavesSent;
    /** Frames to the next income. */
    static int incomeTimer;
    /** Frames to the enemy's next unit. */
    static int enemyTrainTimer;
    /** Own units lost. */
    static int unitsLost;
    /** Own buildings lost. */
    static int buildingsLost;
    /** Enemy units destroyed. */
    static int enemyUnitsKilled;
    /** Enemy buildings destroyed. */
    static int enemyBuildingsKilled;

    static void start(int script) {
        framesPlayed = 0;
        inGameScript = script;
        wavesSent = 0;
        incomeTimer = 70;
        enemyTrainTimer = 140;
        unitsLost = 0;
        buildingsLost = 0;
        enemyUnitsKilled = 0;
        enemyBuildingsKilled = 0;
    }

    /** Runs the timed commands of the in-game script that are due. */
    static void update() {
        if (GameState.messageOpen != 0 || GameState.gameOver) {
            return;
        }
        framesPlayed++;
        if (inGameScript >= 0) {
            while (Session.next(inGameScript) > 0) {
            }
        }
    }
}
