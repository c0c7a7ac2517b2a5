/*
 * Plays whole levels through Phone key presses and frames and checks the results in GameState,
 * Cursor, Camera and Progress. Most tests start level 3 and play 80 frames first. Level 0 is used
 * to watch the scripted enemy attack. The pause-menu tests follow screenType (8 in game, 6 paused)
 * and MenuScreen.currentState.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

/** A level as it runs: cursor and camera, orders, fights, the enemy, and the pause menu. */
public class LevelTest {

    @Test
    public void cursorMovesAndTheCameraFollowsIt() throws Exception {
        Phone.level(3);
        Phone.play(80);
        int cameraY = Camera.y;
        int cursorY = Cursor.y;
        // Sixty frames of UP move the cursor more than 250 px, and the camera scrolls so the
        // cursor is never above its top.
        Phone.hold(Phone.UP, 60);
        assertTrue(Cursor.y < cursorY - 250);
        assertTrue(Camera.y < cameraY);
        assertTrue(Cursor.y - Camera.y >= 0);
    }

    @Test
    public void fireSendsTheSelectedGroupToTheCursor() throws Exception {
        Phone.level(3);
        Phone.play(80);
        Unit unit = (Unit) GameState.getActor(GameState.groupLeader(1));
        int startY = unit.y;
        Phone.hold(Phone.UP, 10);
        Phone.press(Phone.FIRE);
        // The order point matches the cursor to within 8 px, and 20 frames move the unit more than
        // 20 px up.
        assertEquals(Cursor.y, unit.orderY, 8);
        Phone.frames(20);
        assertTrue(unit.y < startY - 20);
    }

    @Test
    public void unitsFightWhatComesInRangeAndTheDeadLeave() throws Exception {
        Phone.level(3);
        Phone.play(80);
        Unit own = (Unit) GameState.getActor(GameState.groupLeader(1));
        // The order point equals the position, so the unit stands and fights the enemy 10 px away.
        own.x = own.orderX = 150;
        own.y = own.orderY = 250;
        Unit enemy = GameState.addUnit(9, 160, 250, 1);
        int units = GameState.unitCount;
        Phone.frames(2);
        assertTrue(enemy.health < GameState.unitStat(9, 0));
        assertTrue(own.health < GameState.unitStat(own.kind, 0));
        assertTrue("alert on the minimap", own.alertTimer >= 0);
        // With 1 health left, the enemy is gone from GameState within 12 frames.
        enemy.health = 1;
        Phone.frames(12);
        assertNull(GameState.getActor(enemy.id));
        // A dead unit of the player lowers unitCount by one and counts one in unitsLost.
        own.health = 0;
        Phone.frames(1);
        assertEquals(units - 1, GameState.unitCount);
        assertEquals(1, Progress.unitsLost);
    }

    @Test
    public void turretsShootOnlyInRange() throws Exception {
        Phone.level(3);
        Turret turret = GameState.placeBuilding(5, 150, 200, 0, 0);
        // Stat 10 is a building's range: near is 4 px inside it and far is 30 px beyond it on the
        // other side.
        Unit near = GameState.addUnit(9, 150 + GameState.buildingStat(0, 5, 10) - 4, 200, 1);
        Unit far = GameState.addUnit(9, 150 - GameState.buildingStat(0, 5, 10) - 30, 200, 1);
        near.orderX = near.x;
        far.orderX = far.x;
        Screen.screenFlags = 0;
        int hits = MenuScreen2.turretHits;
        // One step is enough to hit, and a turret's hit raises turretHits.
        turret.step();
        assertTrue(near.health < GameState.unitStat(9, 0));
        assertEquals(GameState.unitStat(9, 0), far.health);
        assertEquals("a turret's hit counts", hits + 1, MenuScreen2.turretHits);
        // findProducer(4, 0) gives the building the message calls the headquarters: it also hits,
        // but turretHits does not change.
        Turret base = GameState.findProducer(4, 0);
        Unit attacker = GameState.addUnit(9, base.x + 20, base.y, 1);
        base.step();
        assertTrue(attacker.health < GameState.unitStat(9, 0));
        assertEquals("the headquarters' hit does not", hits + 1, MenuScreen2.turretHits);
    }

    @Test
    public void theEnemyMarchesOnTheBaseWhenTheLevelSays() throws Exception {
        Phone.level(0);
        // At 14 frames a second this plays level 0 to its 149th second, before the attack, which
        // comes within the next two seconds.
        while (Progress.framesPlayed < 14 * 149) {
            Phone.play(1);
        }
        Unit enemy = null;
        for (int i = 0; i < 64; i++) {
            if (GameState.slotStates[i] == 1 && GameState.actors[i].team == 1) {
                enemy = (Unit) GameState.actors[i];
            }
        }
        assertEquals("still waiting", enemy.x, enemy.orderX);
        Phone.play(14 * 2);
        assertTrue(enemy.orderY > Map.pixelHeight / 2);
    }

    @Test
    public void theKeyThatResumesEndsWithTheMenu() throws Exception {
        Phone.level(3);
        Phone.play(80);
        ((Unit) GameState.getActor(GameState.groupLeader(1))).group = 2;
        GameState.selectedGroup = 1;
        Phone.press(Phone.RIGHT_SOFT);
        // A press, two repeats 10 frames apart and a release form one long hold of LEFT_SOFT on
        // the pause menu.
        Screen.canvas.keyPressed(Phone.LEFT_SOFT);
        Phone.frames(10);
        Screen.canvas.keyRepeated(Phone.LEFT_SOFT);
        Phone.frames(10);
        Screen.canvas.keyRepeated(Phone.LEFT_SOFT);
        Phone.frames(10);
        Screen.canvas.keyReleased(Phone.LEFT_SOFT);
        Phone.frames(1);
        // The hold only resumes: the game screen is back in mode 1 and the group is still 1.
        assertEquals(8, Screen.screenType);
        assertEquals(1, Painter.mode);
        assertEquals(1, GameState.selectedGroup);
        int units = GameState.unitCount;
        // The training list is open when the pause menu is opened, and FIRE there resumes without
        // training: subMode 0 and no new unit.
        Phone.press(Phone.STAR);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.FIRE);
        assertEquals(8, Screen.screenType);
        assertEquals("the list stays", 0, Painter.subMode);
        Phone.frames(1);
        assertEquals(units, GameState.unitCount);
    }

    @Test
    public void pauseMenuResumesRestartsAndQuits() throws Exception {
        Phone.level(3);
        Phone.play(30);
        int played = Progress.framesPlayed;
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(6, Screen.screenType);
        assertEquals(3, MenuScreen.currentState);
        Phone.press(Phone.FIRE);
        assertEquals(8, Screen.screenType);
        // Resuming runs exactly one frame of play.
        assertEquals(played + 1, Progress.framesPlayed);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("help", 17, MenuScreen.currentState);
        Phone.hold(Phone.RIGHT_SOFT, 2);
        assertEquals(3, MenuScreen.currentState);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // The fourth entry asks first (state 21), and LEFT_SOFT restarts the level, so
        // framesPlayed falls below 3.
        Phone.press(Phone.FIRE);
        assertEquals(21, MenuScreen.currentState);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(8, Screen.screenType);
        assertTrue(Progress.framesPlayed < 3);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        // The entry above asks in state 19, and LEFT_SOFT quits to the main menu: screen 4, state
        // 0.
        assertEquals(19, MenuScreen.currentState);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(4, Screen.screenType);
        assertEquals(0, MenuScreen.currentState);
    }
}
