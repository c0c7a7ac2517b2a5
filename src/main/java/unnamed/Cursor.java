package unnamed;

/** The world cursor: the direction keys move it, fire orders the selected group to it. */
final class Cursor {

    static int x;
    static int y;
    /** True over an own unit: holding the left soft key then opens the group panel. */
    static boolean overOwnUnit;
    static boolean visible = true;
    static int hoveredId = -1;

    static void update() {
        updateTargeting();
        updateHover();
        Actor hovered = GameState.getActor(hoveredId);
        overOwnUnit = hovered instanceof Unit && hovered.team == 0;
        if (InputState.pressed(4112)) {
            GameState.order(GameState.selectedGroup, x, y);
        }
    }

    static void updateTargeting() {
        visible = true;
        int oldX = x;
        int oldY = y;
        if (InputState.held(513)) {
            y -= 5;
        }
        if (InputState.held(32770)) {
            y += 5;
        }
        if (InputState.held(2052)) {
            x -= 5;
        }
        if (InputState.held(8200)) {
            x += 5;
        }
        x = Math.max(0, Math.min(x, Map.pixelWidth - 1));
        y = Math.max(0, Math.min(y, Map.pixelHeight - 1));
        if (x != oldX || y != oldY) {
            Camera.follow(x, y);
        }
    }

    static void updateHover() {
        Actor actor = GameState.findActorAt(x, y, 14);
        hoveredId = actor == null ? -1 : actor.id;
    }

    /** 2 where no target is allowed (water and cliffs), 1 over an actor, else 0. */
    static int state() {
        int tile = Map.tileAt(x / 6, y / 6);
        if (tile == 0 || tile == 12) {
            return 2;
        }
        return hoveredId >= 0 ? 1 : 0;
    }

    static void draw(GraphicsWrapper g) {
        if (!visible) {
            return;
        }
        int screenX = x - Camera.x;
        int screenY = y - Camera.y + Screen.viewTop;
        g.setColor(state() == 2 ? 0xff0000 : 0xffffff);
        g.drawLine(screenX - 6, screenY, screenX - 2, screenY);
        g.drawLine(screenX + 2, screenY, screenX + 6, screenY);
        g.drawLine(screenX, screenY - 6, screenX, screenY - 2);
        g.drawLine(screenX, screenY + 2, screenX, screenY + 6);
    }

    /** Puts the own unit under the cursor into the group chosen in the group panel. */
    static void confirmGroup() {
        Actor actor = GameState.getActor(hoveredId);
        if (actor instanceof Unit && actor.team == 0) {
            ((Unit) actor).group = GameState.selectedGroup;
        }
    }

    static void onGroupChanged() {
        Actor leader = GameState.getActor(GameState.groupLeader(GameState.selectedGroup));
        if (leader != null) {
            x = leader.x;
            y = leader.y;
            Camera.follow(x, y);
        }
    }
}
