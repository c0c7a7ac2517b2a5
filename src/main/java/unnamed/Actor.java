package unnamed;

/** Something on the map: a unit (slots 0-63) or a building (64-159, type 6). */
class Actor {

    int id;
    int x;
    int y;
    /** 1 a unit, 6 a building. */
    int type;
    /** The unit or building type of the stat tables. */
    int kind;
    /** 0 the player, 1 the enemy, 2 neutral. */
    int team;
    int health;
    int flags;
    boolean revealed;
    /** Frames of the minimap alert after an attack, -1 none. */
    int alertTimer = -1;
    int alertPulse;
    boolean alertSeen;
    /** Frames until the next shot. */
    int reload;

    /** Attacks the nearest enemy in range; true when an enemy is in range. */
    boolean fire(int range, int damage) {
        Actor target = GameState.findActorAt(x, y, range, 1 - team);
        if (target == null) {
            return false;
        }
        if (reload <= 0) {
            GameState.damage(target, damage, this);
            reload = 10;
        }
        return true;
    }
}
