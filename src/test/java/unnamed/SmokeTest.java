package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

public class SmokeTest {
    @Test
    public void flows() throws Exception {
        Phone.mainMenu();
        assertEquals(0, MenuScreen.currentState);
        Phone.press(Phone.FIRE); // Play
        assertEquals(15, MenuScreen.currentState);
        Phone.press(Phone.FIRE); // campaign 0
        assertEquals(6, MenuScreen.currentState);
        Phone.press(Phone.FIRE); // level 0
        assertEquals(8, MenuScreen.currentState);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(8, Screen.screenType);
        Phone.frames(30);
        System.out.println("mode " + Painter.mode + " units " + GameState.unitCount + " buildings " + GameState.buildingCount + " gold " + GameState.gold + " power " + GameState.powerSupply + "/" + GameState.powerDemand);
        for (int i = 0; i < 14 * 60 * 3 && !GameState.gameOver; i++) {
            Phone.frames(1);
            if (Painter.mode == 4) Phone.press(Phone.FIRE);
        }
        System.out.println("over " + GameState.gameOver + " frames " + Progress.stateA + " units " + GameState.unitCount + " buildings " + GameState.buildingCount);
    }
}
