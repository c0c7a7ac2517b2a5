/*
 * Runs the game once in a headless MicroEmulator and then advances it only by explicit frames.
 * Each frame latches input, steps the current screen and paints into one offscreen image, which
 * lit() later samples. The key helpers wrap key events around frames, so the game sees a press and
 * its release on separate frames. start() must run before any other helper, because they all use
 * Screen.canvas and that image.
 */
package unnamed;

/** Test helper: the game in MicroEmulator without a display, its frames run one by one. */
final class Phone {

    /**
     * Key codes handed straight to the canvas: negative values for the directions, fire and soft
     * keys, and character codes for the digit, star and pound keys.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int KEY_0 = '0';
    static final int STAR = '*';
    static final int POUND = '#';

    /**
     * Sized to the screen in start(), and repainted by every frame, so it always holds the last
     * frame.
     */
    private static javax.microedition.lcdui.Image screen;

    static void start() throws Exception {
        // The emulator is launched only while no canvas exists, so every test can call start() and
        // share one running game.
        if (Screen.canvas == null) {
            org.microemu.app.Headless.main(new String[] { "--resizableDevice", "240", "320", "--propertiesjad", "target/game.jad", "--rms", "memory", "--appclassloader", "system",
                "unnamed.GameMIDlet" });
            // Polls up to 100 times at 50 ms, about 5 seconds, for the MIDlet to create its
            // canvas.
            for (int i = 0; i < 100 && Screen.canvas == null; i++) {
                Thread.sleep(50);
            }
            Screen.stop();
            Thread.sleep(300);
            screen = javax.microedition.lcdui.Image.createImage(Screen.width, Screen.height);
        }
    }

    /** Back to the main menu, as after a start. */
    static void mainMenu() throws Exception {
        start();
        InputState.consume(3);
        Screen.setScreen(4);
        frames(1);
    }

    /** A level started as its briefing's end starts it. */
    static void level(int index) throws Exception {
        start();
        InputState.consume(3);
        GameState.levelIndex = index;
        GameState.skirmish = false;
        // A level parameter 16 of -1 leaves the current font in place; any other value selects
        // that font first.
        if (GameState.getLevelParam(index, 16) != -1) {
            Font.selectFont(GameState.getLevelParam(index, 16));
        }
        Screen.setScreen(8);
        frames(1);
    }

    /** Plays frames and reads every message that comes. */
    static void play(int count) {
        for (int i = 0; i < count; i++) {
            frames(1);
            // Dismisses a message whenever one shows. Each press adds two frames, so play(n) can
            // run more than n frames.
            if (Painter.mode == 4) {
                press(FIRE);
            }
        }
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Input is latched before the step so that a key pressed between frames is seen by
            // that step.
            InputState.latch();
            Screen.step();
            Screen.canvas.paint(screen.getGraphics());
        }
    }

    /**
     * Takes two frames: one with the key down and one after its release.
     */
    static void press(int key) {
        Screen.canvas.keyPressed(key);
        frames(1);
        Screen.canvas.keyReleased(key);
        frames(1);
    }

    /**
     * Takes count + 1 frames, as with hold(FIRE, 3), which runs four.
     */
    static void hold(int key, int count) {
        Screen.canvas.keyPressed(key);
        frames(count);
        Screen.canvas.keyReleased(key);
        frames(1);
    }

    /** Pixels of the last frame in a rectangle that are not black. */
    static int lit(int x, int y, int width, int height) {
        // The scan length equals the width, so row r of the rectangle starts at index r * width.
        // The alpha byte is masked off, so only an RGB of zero counts as black.
        int[] pixels = new int[width * height];
        screen.getRGB(pixels, 0, width, x, y, width, height);
        int count = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) != 0) {
                count++;
            }
        }
        return count;
    }
}
