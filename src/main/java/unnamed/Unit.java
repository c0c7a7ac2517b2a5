/*
 * Each step tries to shoot first and does not move on a step when fire reports a shot. An idle
 * unit at its order point takes a nearby enemy's position as its new order. Otherwise it moves
 * towards the order point.
 */
package unnamed;

/** A unit: it walks to its order point and fights what comes in range. */
final class Unit extends Actor {

    boolean highlighted;
    int group;
    int orderX;
    int orderY;

    void step() {
        reload--;
        int range = GameState.unitStat(kind, 2);
        if (fire(range, GameState.unitStat(kind, 1))) {
            return;
        }
        Actor enemy = GameState.findActorAt(x, y, range + 40, 1 - team);
        if (enemy != null && x == orderX && y == orderY) {
            orderX = enemy.x;
            orderY = enemy.y;
        }
        int speed = GameState.unitStat(kind, 3);
        int dx = orderX - x;
        int dy = orderY - y;
        int distance = Math.abs(dx) + Math.abs(dy);
        if (distance <= speed) {
            x = orderX;
            y = orderY;
        } else {
            // Speed is split along the Manhattan distance: with dx 30, dy 40 and speed 7, x gains
            // 3 and y gains 4.
            x += dx * speed / distance;
            y += dy * speed / distance;
        }
    }
}
