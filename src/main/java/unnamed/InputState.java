package unnamed;

/**
 * The keys as bits: 1 up, 2 down, 4 left, 8 right, 16 fire, 32 left soft key, 64 right soft key,
 * 128 << n the number key n, 131072 star, 262144 pound, 524288 clear. Screen latches the edges
 * once a frame.
 */
final class InputState {

    private static int down;
    private static int pressedKeys;
    private static int releasedKeys;
    private static int pendingPressed;
    private static int pendingReleased;
    private static int swallowed;

    static synchronized void keyDown(int bit) {
        if ((swallowed & bit) == 0) {
            down |= bit;
            pendingPressed |= bit;
        }
    }

    static synchronized void keyUp(int bit) {
        down &= ~bit;
        if ((swallowed & bit) == 0) {
            pendingReleased |= bit;
        }
        swallowed &= ~bit;
    }

    static synchronized void latch() {
        pressedKeys = pendingPressed;
        releasedKeys = pendingReleased;
        pendingPressed = 0;
        pendingReleased = 0;
    }

    static boolean pressed(int mask) {
        return (pressedKeys & mask) != 0;
    }

    /** A key pressed this frame counts as held even when it is already up again. */
    static boolean held(int mask) {
        return ((down | pressedKeys) & mask) != 0;
    }

    static boolean released(int mask) {
        return (releasedKeys & mask) != 0;
    }

    /** 1 swallows this frame's presses and releases, 2 the keys held down, their repeats and release. */
    static synchronized void consume(int what) {
        if ((what & 1) != 0) {
            pressedKeys = 0;
            releasedKeys = 0;
        }
        if ((what & 2) != 0) {
            swallowed |= down;
            down = 0;
        }
    }
}
