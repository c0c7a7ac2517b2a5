/*
 * Drives the game through Phone key presses and frames and checks the awards and achievements
 * screens and the flags that earn them. Bit 16 of Screen.screenFlags is earned by training ten
 * units and bit 8 by a win with no building lost. Other tests check that these flags survive
 * Screen.load.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

/** The awards screens and the play that earns them. */
public class AwardsTest {

    @Test
    public void awardsShowItemsAndTheEarnedAchievements() throws Exception {
        // Bits 16 and 4 stand for earned entries, so both lists have something to show.
        Screen.screenFlags = 1 << 16 | 1 << 4;
        Phone.mainMenu();
        MenusTest.choose(4);
        assertEquals(11, MenuScreen.currentState);
        Phone.press(Phone.FIRE);
        assertEquals(9, Screen.screenType);
        assertEquals(2, MenuScreen2.state);
        Phone.frames(11);
        assertEquals(10, Screen.transitionTimer);
        Phone.press(Phone.DOWN);
        assertEquals(1, MenuScreen.selectedIndex);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, Screen.screenType);
        assertEquals(11, MenuScreen.currentState);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(0, MenuScreen2.state);
        Phone.frames(11);
        assertEquals("the skirmish win", 2, MenuScreen.selectedIndex);
        Phone.press(Phone.FIRE);
        assertEquals(1, MenuScreen2.state);
        Phone.frames(10);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, MenuScreen2.state);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(11, MenuScreen.currentState);
    }

    @Test
    public void achievementsAreClosedUntilOneIsEarned() throws Exception {
        Phone.mainMenu();
        MenusTest.choose(3);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        Screen.screenFlags = 1 << 16;
        MenusTest.choose(4);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(4, Screen.screenType);
        assertEquals(11, MenuScreen.currentState);
    }

    @Test
    public void trainingTenUnitsEarnsAnItemShownAfterTheGame() throws Exception {
        Screen.screenFlags = 0;
        MenuScreen2.unitsTrained = 0;
        // In level 3, ten trainings at the barracks set bit 16 straight away, before the game
        // ends.
        Phone.level(3);
        Turret barracks = GameState.findProducer(0, 0);
        for (int i = 0; i < 10; i++) {
            barracks.train(0);
        }
        assertEquals(1 << 16, Screen.screenFlags & 1 << 16);
        PlayTest.destroyAll(1);
        Phone.frames(30);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(4, MenuScreen.currentState);
        Phone.press(Phone.FIRE);
        assertEquals(12, MenuScreen.currentState);
        assertTrue((GameState.getUnlockMask() & 1 << 16) != 0);
        // Clearing the flags and reloading shows that bit 16 was stored.
        Screen.screenFlags = 0;
        Screen.load();
        assertTrue((Screen.screenFlags & 1 << 16) != 0);
    }

    @Test
    public void skirmishCountsForNoItem() throws Exception {
        Screen.screenFlags = 0;
        MenuScreen2.unitsTrained = 0;
        Phone.level(15);
        // With skirmish on, the same ten trainings leave the counter at 0.
        GameState.skirmish = true;
        Turret barracks = GameState.findProducer(0, 0);
        for (int i = 0; i < 10; i++) {
            barracks.train(0);
        }
        assertEquals(0, MenuScreen2.unitsTrained);
        GameState.skirmish = false;
    }

    @Test
    public void winningWithoutLosingABuildingIsAnAchievement() throws Exception {
        Screen.screenFlags = 0;
        Phone.level(2);
        Phone.play(80);
        PlayTest.destroyAll(1);
        Phone.frames(30);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue((Screen.screenFlags & 1 << 8) != 0);
        Phone.level(2);
        Phone.play(80);
        // Losing one building before the win withholds bit 8.
        Progress.buildingsLost = 1;
        PlayTest.destroyAll(1);
        // The flags are cleared before the end, so any bit 8 could only come from this second win.
        Screen.screenFlags = 0;
        Phone.frames(30);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, Screen.screenFlags & 1 << 8);
    }
}
