/*
 * Holds the map position of the view's top-left corner, clamped so the view stays inside the map.
 * follow moves the view only as far as needed to keep a point a margin inside it, and focusOn
 * centres an actor.
 */
package unnamed;

/** The view on the map: mode 0 follows the cursor at the view's edge, mode 2 keeps it nearer the middle. */
final class Camera {

    static int x;
    static int y;
    private static int mode;

    static void moveTo(int newX, int newY) {
        x = Math.max(0, Math.min(newX, Map.pixelWidth - Screen.viewWidth));
        y = Math.max(0, Math.min(newY, Map.pixelHeight - Screen.viewHeight));
    }

    static void setMode(int newMode) {
        mode = newMode;
    }

    static void focusOn(int actorId) {
        Actor actor = GameState.getActor(actorId);
        if (actor != null) {
            moveTo(actor.x - (Screen.viewWidth >> 1), actor.y - (Screen.viewHeight >> 1));
        }
    }

    static void follow(int targetX, int targetY) {
        // Example: margin 36, view 176 wide, x 0, targetX 200: min keeps 0, max gives 60, so the
        // view moves right to 60.
        int margin = mode == 2 ? 72 : 36;
        int newX = Math.min(x, targetX - margin);
        int newY = Math.min(y, targetY - margin);
        newX = Math.max(newX, targetX + margin - Screen.viewWidth);
        newY = Math.max(newY, targetY + margin - Screen.viewHeight);
        moveTo(newX, newY);
    }
}
