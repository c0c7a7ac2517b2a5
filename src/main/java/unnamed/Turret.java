package unnamed;

/**
 * A building: it trains units, and those with a range (the headquarters and the turrets, kinds 5
 * and 6) shoot what comes in it.
 */
final class Turret extends Actor {

    int faction;

    void step() {
        reload--;
        int range = GameState.buildingStat(faction, kind, 10);
        if (range > 0) {
            fire(GameState.boostActive ? range << 1 : range, GameState.buildingStat(faction, kind, 1));
        }
    }

    /** Charges the unit's price and puts the unit by the building; the building is busy a while. */
    void train(int unitType) {
        int price = GameState.unitStat(unitType, 10);
        if (team == 0) {
            GameState.gold -= price;
            MenuScreen2.trackTraining();
        } else {
            GameState.enemyGold -= price;
        }
        Unit unit = GameState.addUnit(unitType, x, y + 20, team);
        if (unit != null) {
            unit.group = team == 0 ? Painter.selectedGroup : 0;
            GameState.trained[team]++;
        }
        GameState.blockTimers[team][kind] = 28;
    }

    /** 4: repair, for the price of a fifth of the building. */
    void setAction(int action) {
        int cost = GameState.buildingStat(faction, kind, 15) / 5;
        int full = GameState.buildingStat(faction, kind, 0);
        if (action == 4 && health < full && GameState.gold >= cost) {
            GameState.gold -= cost;
            health = full;
            MenuScreen2.trackRepair();
        }
    }
}
