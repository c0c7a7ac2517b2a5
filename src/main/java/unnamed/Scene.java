/*
 * Advances the world in two phases: process steps every live actor, and update removes the dead,
 * recounts and ticks GameState. Both do nothing while a message is open. Once the game is over,
 * only update does work, counting down the end delay and the fade timer.
 */
package unnamed;

/** The world's step: process moves and fights, update counts, pays and ends the level. */
final class Scene {

    static void process() {
        if (GameState.messageOpen != 0 || GameState.gameOver) {
            return;
        }
        for (int i = 0; i < 160; i++) {
            if (GameState.slotStates[i] == 1) {
                // Slots 0-63 hold units and 64-159 hold turrets; slot state 1 marks a live actor.
                if (i < 64) {
                    ((Unit) GameState.actors[i]).step();
                } else {
                    ((Turret) GameState.actors[i]).step();
                }
            }
        }
    }

    static void update() {
        if (GameState.gameOver) {
            if (GameState.endDelay > 0) {
                GameState.endDelay--;
            }
            if (Background.fadeTimer > 0) {
                Background.fadeTimer--;
            }
            return;
        }
        if (GameState.messageOpen != 0) {
            return;
        }
        GameState.removeDead();
        GameState.count();
        GameState.tick();
    }
}
