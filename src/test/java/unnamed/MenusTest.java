/*
 * Drives the main menu and its submenus through Phone key presses and checks
 * MenuScreen.currentState and selectedIndex. Settings kept through Screen.load are checked for the
 * language, options and progress reset. Entry 0 of the main menu is offered only when
 * Screen.touchIndex marks a saved level. choose walks down to an entry and selects it, and the
 * other test classes use it too.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

/** The main menu, languages, options, help and about, credits and exit. */
public class MenusTest {

    @Test
    public void startShowsTheMainMenuWhoseEntriesWrap() throws Exception {
        Phone.mainMenu();
        assertEquals(4, Screen.screenType);
        assertEquals(0, MenuScreen.currentState);
        assertEquals(1, MenuScreen.selectedIndex);
        // Something is drawn in a 40 px band from menuTop.
        assertTrue(Phone.lit(0, Screen.menuTop, Screen.width, 40) > 0);
        Phone.press(Phone.UP);
        // Without a saved level, UP from entry 1 wraps to 7, the last entry.
        assertEquals(7, MenuScreen.selectedIndex);
        Phone.press(Phone.DOWN);
        assertEquals(1, MenuScreen.selectedIndex);
        Phone.press(Phone.DOWN);
        assertEquals("Credits", 2, MenuScreen.selectedIndex);
    }

    @Test
    public void continueIsOfferedOnlyWithASavedLevel() throws Exception {
        // touchIndex 3 makes entry 0 reachable, and -1 removes it again.
        Screen.touchIndex = 3;
        Phone.mainMenu();
        Phone.press(Phone.UP);
        assertEquals(0, MenuScreen.selectedIndex);
        Screen.touchIndex = -1;
        Phone.mainMenu();
        Phone.press(Phone.UP);
        assertEquals(7, MenuScreen.selectedIndex);
    }

    @Test
    public void helpAndAboutScrollAndGoBack() throws Exception {
        Phone.mainMenu();
        choose(5);
        assertEquals(17, MenuScreen.currentState);
        Phone.hold(Phone.RIGHT_SOFT, 2);
        assertEquals(0, MenuScreen.currentState);
        choose(6);
        assertEquals(14, MenuScreen.currentState);
        Phone.hold(Phone.DOWN, 5);
        Phone.hold(Phone.RIGHT_SOFT, 2);
        assertEquals(0, MenuScreen.currentState);
    }

    @Test
    public void languageSwitchesEveryTextAndIsKept() throws Exception {
        Phone.mainMenu();
        choose(3);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(1, MenuScreen.currentState);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // After the second language is picked, text 331 reads "Spielen". Load sets language back
        // to 1 over the 0 written just before.
        assertEquals("Spielen", Font.loadLabel(331, null).text);
        Screen.language = 0;
        Screen.load();
        assertEquals(1, Screen.language);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals("Play", Font.loadLabel(331, null).text);
    }

    @Test
    public void optionsToggleAndAreKept() throws Exception {
        Phone.mainMenu();
        choose(3);
        assertEquals(7, MenuScreen.currentState);
        boolean sound = Screen.soundOn;
        // FIRE toggles sound, DOWN and FIRE switch effects off, and two more DOWNs and FIRE switch
        // hints off.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(!sound, Screen.soundOn);
        assertFalse(Screen.effectsOn);
        assertFalse(Screen.hintsOn);
        Screen.soundOn = sound;
        Screen.effectsOn = true;
        Screen.hintsOn = true;
        Screen.load();
        assertEquals(!sound, Screen.soundOn);
        assertFalse(Screen.effectsOn);
        assertFalse(Screen.hintsOn);
        // The options are set back on so that later tests run with them on.
        Screen.soundOn = Screen.effectsOn = Screen.hintsOn = true;
        Screen.refresh();
    }

    @Test
    public void resetProgressAsksFirst() throws Exception {
        Screen.maxIndex = 4;
        Screen.screenFlags = 1 << 16;
        Phone.mainMenu();
        choose(3);
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertEquals(20, MenuScreen.currentState);
        // RIGHT_SOFT on the question (state 20) cancels and keeps maxIndex.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(7, MenuScreen.currentState);
        assertEquals(4, Screen.maxIndex);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        // LEFT_SOFT confirms: maxIndex and screenFlags drop to 0, and load keeps the 0.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(7, MenuScreen.currentState);
        assertEquals(0, Screen.maxIndex);
        assertEquals(0, Screen.screenFlags);
        Screen.maxIndex = 4;
        Screen.load();
        assertEquals(0, Screen.maxIndex);
    }

    @Test
    public void creditsPlayUntilAKeyAndReturn() throws Exception {
        Phone.mainMenu();
        choose(2);
        assertEquals(2, MenuScreen.currentState);
        assertTrue(MenuScreen.activeMenu.isRunning());
        Phone.frames(3);
        assertEquals(2, MenuScreen.currentState);
        // A key ends the credits, and one more frame returns to state 0.
        Phone.press(Phone.FIRE);
        Phone.frames(1);
        assertEquals(0, MenuScreen.currentState);
    }

    @Test
    public void exitAsksAndNoGoesBack() throws Exception {
        Phone.mainMenu();
        choose(7);
        assertEquals(13, MenuScreen.currentState);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, MenuScreen.currentState);
    }

    /** Moves down from Play to an entry of the main menu and selects it. */
    static void choose(int entry) {
        // Entry must be one that DOWN can reach. Entry 0 is skipped without a saved level, so it
        // would keep the loop running.
        while (MenuScreen.selectedIndex != entry) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }
}
