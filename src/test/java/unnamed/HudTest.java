/*
 * Checks the in-game HUD, as Painter runs it, through key presses, cursor positions and frames on
 * level 3 (level 12 for the gate). Painter.mode and subMode give the state: mode 1 is the plain
 * view, 2 a slot's item list, 3 the group panel and 4 a message. The subMode values are 1
 * training, 2 placing, 3 an armed spell, 4 the gate's second click and 5 repair. Tests that check
 * exact gold also set Progress.incomeTimer to 1000 alongside the gold.
 */
package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

/** The HUD's actions through Painter as the game screen runs it. */
public class HudTest {

    @Test
    public void slotKeysOpenTheirListsWithLockedItemsMarked() throws Exception {
        Phone.level(3);
        Phone.play(80);
        // KEY_0 opens slot 0's list, and STAR then moves to slot 1 and then back to mode 1.
        Phone.press(Phone.KEY_0);
        assertEquals(2, Painter.mode);
        assertEquals(0, Painter.selectedSlot);
        assertEquals(1, Painter.slotItems[0][0]);
        // A locked item is stored as 57 in its list cell.
        assertEquals("tech centre needs a factory", 57, Painter.slotItems[0][6]);
        Phone.press(Phone.STAR);
        assertEquals(1, Painter.selectedSlot);
        Phone.press(Phone.STAR);
        assertEquals(1, Painter.mode);
    }

    @Test
    public void placingABuildingChargesItsPriceOnAllowedGroundOnly() throws Exception {
        Phone.level(3);
        Phone.play(80);
        // With 100 gold, FIRE on the first building leaves subMode at 0, so placing never starts.
        GameState.gold = 100;
        Phone.press(Phone.KEY_0);
        Phone.press(Phone.FIRE);
        assertEquals("too little gold", 0, Painter.subMode);
        GameState.gold = 1000;
        Progress.incomeTimer = 1000;
        Phone.press(Phone.FIRE);
        assertEquals(2, Painter.subMode);
        int buildings = GameState.buildingCount;
        // The assertion message calls this point water, so the building is refused and placing
        // stays armed.
        Cursor.x = 123;
        Cursor.y = 183;
        Phone.press(Phone.FIRE);
        assertEquals("water", 2, Painter.subMode);
        assertEquals(buildings, GameState.buildingCount);
        Cursor.x = 153;
        Cursor.y = 261;
        Phone.press(Phone.FIRE);
        assertEquals(buildings + 1, GameState.buildingCount);
        // Stat 15 of a building is its price, and it is charged only when the building stands.
        assertEquals(1000 - GameState.buildingStat(0, 1, 15), GameState.gold);
        assertEquals(0, Painter.subMode);
        // A second placement at the same cursor is refused because the spot is taken.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals("not on another building", buildings + 1, GameState.buildingCount);
    }

    @Test
    public void aMineStandsOnlyOnAGoldDeposit() throws Exception {
        Phone.level(3);
        Phone.play(80);
        Phone.press(Phone.KEY_0);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(2, Painter.buildingType);
        int buildings = GameState.buildingCount;
        Cursor.x = 60;
        Cursor.y = 200;
        Phone.press(Phone.FIRE);
        assertEquals(buildings, GameState.buildingCount);
        // Tiles are 6 px (tileAt takes x / 6), so this is a point inside tile column 24, row 52.
        Cursor.x = 24 * 6 + 3;
        Cursor.y = 52 * 6 + 3;
        Phone.press(Phone.FIRE);
        assertEquals(buildings + 1, GameState.buildingCount);
        Actor mine = GameState.findActorAt(Cursor.x, Cursor.y, 4);
        assertEquals(2, mine.kind);
        assertEquals(0, mine.team);
        GameState.gold = 1000;
        Progress.incomeTimer = 1000;
        Phone.frames(30);
        // The mine's own spot is tried with a new placement, which is refused while the mine
        // stands.
        Phone.press(Phone.FIRE);
        Cursor.x = mine.x;
        Cursor.y = mine.y;
        Phone.press(Phone.FIRE);
        assertEquals("not on the mine", buildings + 1, GameState.buildingCount);
        mine.health = 0;
        Phone.frames(1);
        // Once the mine dies, its tile goes back to 6, the value the message calls gold ground.
        assertEquals("gold ground again", 6, Map.tileAt(mine.x / 6, mine.y / 6));
    }

    @Test
    public void trainingChargesTheUnitAndPutsItInTheChosenGroup() throws Exception {
        Phone.level(3);
        Phone.play(80);
        GameState.gold = 500;
        Progress.incomeTimer = 1000;
        int units = GameState.unitCount;
        Phone.press(Phone.STAR);
        Phone.press(Phone.FIRE);
        assertEquals(1, Painter.subMode);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.frames(1);
        assertEquals(units + 1, GameState.unitCount);
        // 500 gold less 400 means this unit cost 100. It lands in group 2, whose leader is kind 0.
        assertEquals(400, GameState.gold);
        assertTrue(GameState.groupLeader(2) >= 0);
        assertEquals(0, GameState.actors[GameState.groupLeader(2)].kind);
        // Straight after a training the barracks is blocked, so this second order adds no unit
        // within the frame.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.frames(1);
        assertEquals("the barracks is busy", units + 1, GameState.unitCount);
    }

    @Test
    public void aReadySpellCanBeCastAtTheCursorAndWaitsAgain() throws Exception {
        Phone.level(3);
        Phone.play(80);
        // Cooldown 0 makes spell 0 ready, and the two frames let the HUD see that.
        Painter.cooldowns[0] = 0;
        Phone.frames(2);
        Unit enemy = GameState.addUnit(9, 150, 250, 1);
        // This unit is 60 px to the side and must stay unhurt, which bounds the spell's reach.
        Unit away = GameState.addUnit(9, 150 + 60, 250, 1);
        Phone.press(Phone.POUND);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals("armed", 3, Painter.subMode);
        Cursor.x = 150;
        Cursor.y = 183;
        Phone.press(Phone.FIRE);
        assertEquals("not on water", 3, Painter.subMode);
        Cursor.y = 250;
        Phone.press(Phone.FIRE);
        assertEquals(1, Painter.mode);
        assertTrue(enemy.health < GameState.unitStat(9, 0));
        assertEquals(GameState.unitStat(9, 0), away.health);
        // At 14 frames a second, the cooldown restarts near spellStat(0, 0) seconds, less at most
        // one second already counted.
        assertTrue(Painter.cooldowns[0] > 14 * GameState.spellStat(0, 0) - 14);
    }

    @Test
    public void oneStrikeLineIsOneCast() throws Exception {
        Screen.screenFlags = 0;
        Phone.level(3);
        Phone.play(80);
        Painter.cooldowns[1] = 0;
        Phone.frames(2);
        int casts = MenuScreen2.spellsCast;
        Phone.press(Phone.POUND);
        Phone.press(Phone.FIRE);
        Cursor.x = 150;
        Cursor.y = 250;
        Phone.press(Phone.FIRE);
        assertEquals(1, Painter.mode);
        assertEquals(casts + 1, MenuScreen2.spellsCast);
    }

    @Test
    public void spellsHitWhatTheirMarkersShow() throws Exception {
        Phone.level(3);
        Unit corner = GameState.addUnit(9, 100 + 55, 300 + 55, 1);
        Unit above = GameState.addUnit(9, 100, 300 - 30, 1);
        // The unit 30 px above the cursor takes the damage of both spell stats 3 and 5, and the
        // one at +55,+55 takes none.
        GameState.castSquareSpell(0, 100, 300);
        GameState.castOvalSpell(0, 100, 300);
        assertEquals("outside Quake's circle", GameState.unitStat(9, 0), corner.health);
        assertEquals("in Storm's oval above the cursor", GameState.unitStat(9, 0) - GameState.spellStat(3, 2) - GameState.spellStat(5, 2), above.health);
    }

    @Test
    public void theGateTakesUnitsInTwoSteps() throws Exception {
        Phone.level(12);
        Phone.play(80);
        Painter.cooldowns[4] = 0;
        // The first click picks group 1's leader, and the second click moves it to within 10 px of
        // (150, 150).
        Unit unit = (Unit) GameState.getActor(GameState.groupLeader(1));
        int opened = MenuScreen2.gatesOpened;
        Phone.press(Phone.POUND);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Cursor.x = unit.x;
        Cursor.y = unit.y;
        Phone.press(Phone.FIRE);
        assertEquals(4, Painter.subMode);
        Cursor.x = 150;
        Cursor.y = 150;
        Phone.press(Phone.FIRE);
        assertEquals(1, Painter.mode);
        assertEquals(150, unit.x, 10);
        assertEquals(150, unit.y, 10);
        assertEquals(opened + 1, MenuScreen2.gatesOpened);
    }

    @Test
    public void repairRestoresAnOwnBuildingForAPrice() throws Exception {
        Phone.level(3);
        Phone.play(80);
        Turret barracks = GameState.findProducer(0, 0);
        barracks.health = 100;
        GameState.gold = 1000;
        Progress.incomeTimer = 1000;
        Phone.press(Phone.KEY_0);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(5, Painter.subMode);
        Cursor.x = barracks.x;
        Cursor.y = barracks.y;
        Phone.frames(1);
        Phone.press(Phone.FIRE);
        // Repair restores stat 0, full health, and charges a fifth of stat 15, as Turret.setAction
        // does.
        assertEquals(GameState.buildingStat(0, 3, 0), barracks.health);
        assertEquals(1000 - GameState.buildingStat(0, 3, 15) / 5, GameState.gold);
    }

    @Test
    public void groupsCycleCentreAndAreChosenInThePanel() throws Exception {
        Phone.level(3);
        Phone.play(80);
        Unit second = (Unit) GameState.getActor(GameState.groupLeader(1));
        second.group = 2;
        GameState.selectedGroup = 1;
        // A short hold cycles the selected group from 1 to 2.
        Phone.hold(Phone.LEFT_SOFT, 2);
        assertEquals(2, GameState.selectedGroup);
        Camera.moveTo(0, 0);
        // Two single-frame holds centre the camera on the group, so the camera leaves (0, 0).
        Phone.hold(Phone.LEFT_SOFT, 1);
        Phone.hold(Phone.LEFT_SOFT, 1);
        assertTrue("centred", Camera.y > 0);
        Unit other = (Unit) GameState.getActor(GameState.groupLeader(1));
        Cursor.x = other.x;
        Cursor.y = other.y;
        Phone.frames(8);
        // A 20-frame hold opens the group panel, where DOWN and FIRE move the unit under the
        // cursor into group 2.
        Phone.hold(Phone.LEFT_SOFT, 20);
        assertEquals(3, Painter.mode);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(1, Painter.mode);
        assertEquals(2, other.group);
    }

    @Test
    public void minimapOpensWithRadarAndPowerAndClosesWithout() throws Exception {
        Phone.level(3);
        Phone.play(80);
        assertEquals(4, Painter.minimapState);
        // One kind 8 and three kind 4 buildings for team 0 turn the minimap on (state 1) after 30
        // frames.
        GameState.placeBuilding(8, 153, 201, 0, 0);
        GameState.placeBuilding(4, 183, 231, 0, 0);
        GameState.placeBuilding(4, 153, 261, 0, 0);
        GameState.placeBuilding(4, 183, 261, 0, 0);
        Phone.play(30);
        assertEquals(1, Painter.minimapState);
        assertTrue(Phone.lit(1, 2, 56, 42) > 0);
        // Killing every team 0 kind 1 actor in slots 64 to 159 turns the minimap back off (state
        // 4).
        for (int i = 64; i < 160; i++) {
            if (GameState.slotStates[i] == 1 && GameState.actors[i].team == 0 && GameState.actors[i].kind == 1) {
                GameState.actors[i].health = 0;
            }
        }
        Phone.play(40);
        assertEquals(4, Painter.minimapState);
    }

    @Test
    public void aMessagePausesTheLevelAndItsSlotKeysOpenThePicker() throws Exception {
        Phone.level(3);
        // After 16 frames the level's script has opened a message, which sets mode 4 and stops
        // framesPlayed.
        Phone.frames(16);
        assertEquals(4, Painter.mode);
        assertEquals(1, GameState.messageOpen);
        int played = Progress.framesPlayed;
        Phone.frames(30);
        assertEquals(played, Progress.framesPlayed);
        // KEY_0 closes the message and opens slot 0's list in the same press.
        Phone.press(Phone.KEY_0);
        assertEquals(2, Painter.mode);
        assertEquals(0, Painter.selectedSlot);
        assertEquals(0, GameState.messageOpen);
    }
}
