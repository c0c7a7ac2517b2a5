/*
 * Drives whole flows through Phone, using key presses for the menus and destroyAll to end a level
 * at once. Each test then checks the menu state, the screen type, GameState and the progress
 * fields on Screen. The emulator and all these static fields live on across tests, so a test first
 * sets the Screen fields it depends on and several put them back at the end.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

/** Choosing what to play, the briefings, the end of a level, its results and the progress. */
public class PlayTest {

    @Test
    public void campaignLevelIsBriefedThenPlayed() throws Exception {
        // With progress at 1, three DOWN presses from the top still end on index 1, so the list
        // holds no locked level to land on.
        Screen.maxIndex = 1;
        Phone.mainMenu();
        Phone.press(Phone.FIRE);
        assertEquals(15, MenuScreen.currentState);
        Phone.press(Phone.FIRE);
        assertEquals(6, MenuScreen.currentState);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals("only the open levels", 1, MenuScreen.selectedIndex);
        Phone.press(Phone.FIRE);
        assertEquals(8, MenuScreen.currentState);
        assertEquals(1, GameState.levelIndex);
        Phone.press(Phone.FIRE);
        // From inside the briefing, each right soft key steps back once: first to the briefing
        // page, then to the list.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("back a page", 8, MenuScreen.currentState);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("back to the list", 6, MenuScreen.currentState);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(8, Screen.screenType);
        assertEquals(1, GameState.levelIndex);
        // A level starts with its parameter 3 as gold.
        assertEquals(GameState.getLevelParam(1, 3), GameState.gold);
    }

    @Test
    public void secondCampaignIsLockedUntilTheFirstIsWon() throws Exception {
        // At -1, RIGHT reaches choice 2. Once rowCount is 8, choice 1 leads to level 8.
        Screen.rowCount = -1;
        Phone.mainMenu();
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        assertEquals(2, MenuScreen.selectedIndex);
        Screen.rowCount = 8;
        Phone.press(Phone.LEFT);
        assertEquals(1, MenuScreen.selectedIndex);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(8, GameState.levelIndex);
        // Restored, because the value persists into later tests.
        Screen.rowCount = -1;
    }

    @Test
    public void continueBriefsTheSavedLevel() throws Exception {
        // The saved level is 2. UP then FIRE opens its briefing, and the left soft key starts it.
        Screen.touchIndex = 2;
        Phone.mainMenu();
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(8, MenuScreen.currentState);
        assertEquals(2, GameState.levelIndex);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(8, Screen.screenType);
        Screen.touchIndex = -1;
    }

    @Test
    public void skirmishSetsMapAndSides() throws Exception {
        // Set to 16 so that skirmish map 16 can be chosen.
        Screen.listHeight = 16;
        Phone.mainMenu();
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        assertEquals(9, MenuScreen.currentState);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        assertEquals(8, Screen.screenType);
        assertEquals(16, GameState.levelIndex);
        assertTrue(GameState.skirmish);
        assertEquals(1, GameState.faction);
        Screen.listHeight = 15;
    }

    @Test
    public void wonLevelShowsResultsAwardsAndOpensTheNext() throws Exception {
        // Progress and flags are cleared so that this win is the first one recorded.
        Screen.maxIndex = 0;
        Screen.screenFlags = 0;
        Phone.level(0);
        // Trains exactly one unit, so scores[0] is 1 and the gold drops by that unit's stat 10.
        GameState.findProducer(0, 0).train(0);
        destroyAll(1);
        Phone.frames(1);
        // A single frame is enough for the game to notice the zero health and end the level.
        assertEquals(5, Painter.mode);
        assertTrue(GameState.gameOver);
        // A soft key pressed at once is ignored; only after 30 more frames does it leave the end
        // screen.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("the end label waits", 8, Screen.screenType);
        Phone.frames(30);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(4, MenuScreen.currentState);
        assertEquals(1, Screen.maxIndex);
        assertEquals(1, Screen.touchIndex);
        assertEquals(1, GameState.getUnlockMask() & 1);
        // Score slot 8 is compared in hundreds. For example, 1000 gold minus a 150 cost leaves
        // 850, and both sides give 8.
        assertEquals((GameState.getLevelParam(0, 3) - GameState.unitStat(0, 10)) / 100, GameState.scores[8] / 100);
        assertEquals("units trained", 1, GameState.scores[0]);
        Phone.press(Phone.FIRE);
        assertEquals(12, MenuScreen.currentState);
        Phone.press(Phone.FIRE);
        assertEquals("next level's briefing", 8, MenuScreen.currentState);
        assertEquals(1, GameState.levelIndex);
        // maxIndex is cleared and then reloaded as 1, which shows that the progress was stored and
        // not only held in memory.
        Screen.maxIndex = 0;
        Screen.load();
        assertEquals(1, Screen.maxIndex);
    }

    @Test
    public void lostLevelCanBeRetried() throws Exception {
        Phone.level(3);
        // Zeroing team 0 ends the level as lost, which leads to state 5; FIRE there restarts the
        // same level with gameOver reset.
        destroyAll(0);
        Phone.frames(30);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(5, MenuScreen.currentState);
        assertEquals(4, Screen.screenType);
        Phone.press(Phone.FIRE);
        assertEquals(8, Screen.screenType);
        assertFalse(GameState.gameOver);
        assertEquals(3, GameState.levelIndex);
    }

    @Test
    public void endOfTheFirstCampaignTellsItsEndingAndOpensTheSecond() throws Exception {
        Screen.rowCount = -1;
        Phone.level(7);
        destroyAll(1);
        Phone.frames(30);
        Phone.press(Phone.LEFT_SOFT);
        // Winning level 7 leads to state 18 and raises rowCount to 8. The 250 frames let that
        // screen finish before FIRE returns to the menu.
        assertEquals(18, MenuScreen.currentState);
        assertEquals(8, Screen.rowCount);
        Phone.frames(250);
        Phone.press(Phone.FIRE);
        assertEquals(4, MenuScreen.currentState);
        Screen.load();
        assertEquals("no Continue after the ending", -1, Screen.touchIndex);
        Screen.rowCount = -1;
    }

    @Test
    public void wonSkirmishOpensTheNextMap() throws Exception {
        Screen.listHeight = 15;
        GameState.factionChoice = 0;
        GameState.enemyFactionChoice = 1;
        // Level 15 is played as a skirmish, and winning it raises listHeight from 15 to 16.
        Phone.level(15);
        GameState.skirmish = true;
        destroyAll(1);
        Phone.frames(30);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(16, Screen.listHeight);
        Screen.listHeight = 15;
    }

    static void destroyAll(int team) {
        // Only slots 64 to 159 are scanned. A slot counts only when its state is 1 and its actor
        // is on the given team, and such an actor gets zero health.
        for (int i = 64; i < 160; i++) {
            if (GameState.slotStates[i] == 1 && GameState.actors[i].team == team) {
                GameState.actors[i].health = 0;
            }
        }
    }
}
