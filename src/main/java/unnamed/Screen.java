/*
 * Hosts the one full-screen canvas and its main loop, which each frame latches input, steps the
 * current screen and repaints it. start must run first: it measures the canvas, lays out fixed
 * positions, loads saved settings and opens the main menu before launching the loop thread.
 * screenType decides, in both step and paint, whether GameState, MenuScreen2 or MenuScreen gets
 * the frame, and setScreen is the way to change it. Key events only record bits in InputState,
 * which the loop latches at the start of each frame.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The full-screen canvas and main loop (14 frames a second), the screen that runs (screenType: 4
 * the menus, 6 the pause menu, 8 a level, 9 the awards), the layout, the settings and the saved
 * progress.
 */
public final class Screen extends Canvas implements Runnable {

    /**
     * Canvas size in pixels, read once in start; every value that layout computes derives from it.
     */
    static int width;
    static int height;
    /**
     * Font handles: 0 title, 1 highlighted item, 2 spare, 3 dim, 4 normal text, 5 warning, 6 item
     * next to the highlighted one, 7 spare, 8 highlighted item of the main menu.
     */
    static Object[] colors = {
        Font.handle(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_LARGE, 0xffd040),
        Font.handle(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xffff80),
        Font.handle(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xc0c0c0),
        Font.handle(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0x909090),
        Font.handle(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, 0xffffff),
        Font.handle(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, 0xff4040),
        Font.handle(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0x707070),
        Font.handle(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, 0xffffff),
        Font.handle(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_LARGE, 0xffff80) };
    static Text text = new Text();
    static SoundPlayer soundPlayer = SoundPlayer.getInstance();
    static boolean soundOn = true;
    static boolean effectsOn = true;
    static boolean hintsOn = true;
    /**
     * Unlike soundOn, effectsOn and hintsOn, these three are not written by refresh, so they start
     * from their defaults each run.
     */
    static boolean tipsOn;
    static boolean vibrationOn;
    static boolean fogOfWar;
    static int screenType;
    /** The level Continue starts, -1 none. */
    static int touchIndex = -1;
    /** The highest open level of campaign 0. */
    static int maxIndex;
    /** rowCount - 7 levels of campaign 1 are open; below 0 it is locked. */
    static int rowCount = -1;
    /** listHeight - 14 skirmish maps are open. */
    static int listHeight = 15;
    /** Awards: bits 0-14 achievements, 16-27 items. */
    static int screenFlags;
    /**
     * Index handed to Font.setLanguage in start; saved and loaded with the other settings.
     */
    static int language;
    static int menuTop;
    static int saveSlot;
    static int scrollY;
    static int delayMs;
    /**
     * setScreen(9) sets it to 0. While it is below 10, step passes it to MenuScreen2.handleTimer
     * and paint draws only the cleared canvas.
     */
    static int transitionTimer = 10;
    static int barLeft;
    static int barRight;
    /**
     * The game view rectangle: the whole screen after layout, or the bottom 140 pixels after
     * rebuild. Map and Overlay add viewTop to their y positions.
     */
    static int viewWidth;
    static int viewHeight;
    static int viewTop;
    static int panelX;
    static int groupPanelX;
    static int listIconX;
    static int selectedIconX;
    static int arrowX;
    static int arrowBottomY;
    static int visibleRows;
    /**
     * Incremented once at the start of every step.
     */
    static int frame;
    static Screen canvas;
    static GraphicsWrapper graphics = new GraphicsWrapper();
    /**
     * run keeps looping only while this refers to its own thread, so stop ends the loop by
     * clearing it.
     */
    private static Thread loop;

    private Screen() {
        // Set in the constructor, so full-screen mode is in effect before start reads the size.
        setFullScreenMode(true);
    }

    static void start(GameMIDlet midlet) {
        canvas = new Screen();
        width = canvas.getWidth();
        height = canvas.getHeight();
        layout();
        // Runs after layout, since the defaults are overridden by the save before the sound player
        // and font are set from them.
        load();
        soundPlayer.setEnabled(soundOn);
        Font.setLanguage(language);
        MenuScreen.init();
        setScreen(4);
        // The loop starts last, so its first frame already finds the main menu set.
        loop = new Thread(canvas);
        loop.start();
    }

    static void stop() {
        loop = null;
    }

    private static void layout() {
        menuTop = height / 3;
        // The bar spans 70 pixels around the centre, 30 to the left and 40 to the right: for a
        // width of 240 it runs from 90 to 160.
        barLeft = (width >> 1) - 30;
        barRight = (width >> 1) + 40;
        viewTop = 0;
        viewWidth = width;
        viewHeight = height;
        panelX = width - 26;
        listIconX = width - 14;
        selectedIconX = width - 24;
        groupPanelX = selectedIconX - 40;
        arrowX = listIconX;
        // Rows of 29 pixels fit between a 75-pixel top and a 30-pixel bottom margin. For a height
        // of 320, (320 - 105) / 29 = 7 rows, and arrowBottomY is 75 + 203 - 12 = 266.
        visibleRows = (height - 75 - 30) / 29;
        arrowBottomY = 75 + visibleRows * 29 - 12;
    }

    /** The framed view of the live state (MenuScreen state 10). */
    static void rebuild() {
        // Keeps the full width and moves the view to the bottom 140 pixels: for a height of 320 it
        // starts at y 180.
        viewTop = height - 140;
        viewHeight = 140;
    }

    /**
     * Only true does anything: layout restores the full-screen view that rebuild changed.
     */
    static void setDirty(boolean restore) {
        if (restore) {
            layout();
        }
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            // Latching first gives the whole step one fixed set of presses and releases, however
            // keys arrive meanwhile.
            InputState.latch();
            step();
            repaint();
            // Blocks until the pending paint has run, so painting never overlaps the next step.
            serviceRepaints();
            // Aims for one frame every 1000 / 14 = 71 ms: a step that took 30 ms sleeps 41 ms, and
            // a slow frame still sleeps 5 ms.
            long rest = 1000 / 14 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    static void step() {
        frame++;
        switch (screenType) {
            case 8:
                // The right soft key pauses a level: the pause menu opens and the level skips this
                // frame's step.
                if (InputState.pressed(64)) {
                    screenType = 6;
                    MenuScreen.setState(3);
                    return;
                }
                GameState.step();
                return;
            case 9:
                if (transitionTimer < 10) {
                    MenuScreen2.handleTimer(transitionTimer);
                } else {
                    MenuScreen2.update();
                }
                return;
            default:
                // Menu screens update first, then read this frame's input.
                MenuScreen.update();
                MenuScreen.handleInput();
        }
    }

    protected void paint(Graphics g) {
        graphics.setGraphics(g);
        g.setClip(0, 0, width, height);
        // Every screen draws over a freshly cleared canvas.
        MenuScreen.clearCanvas(graphics);
        switch (screenType) {
            case 8:
                GameState.paint(graphics);
                return;
            case 9:
                if (transitionTimer >= 10) {
                    MenuScreen2.render(graphics);
                }
                return;
            default:
                MenuScreen.render(graphics);
        }
    }

    /**
     * 4 the menus (main menu), 5 back to the level, 8 the level from its start, 9 the awards, 11 the
     * new awards. The key that leaves a menu for the level ends with the menu.
     */
    static void setScreen(int id) {
        switch (id) {
            case 4:
            case 11:
                screenType = 4;
                MenuScreen.exitState();
                // Both ids show the menus, but 11 opens them at MenuScreen state 12 instead of the
                // main menu's state 0.
                MenuScreen.setState(id == 4 ? 0 : 12);
                return;
            case 8:
                // Falls through to case 5 after the restart, so both share the input swallowing
                // below.
                GameState.restartLevel();
            case 5:
                // Mask 3 clears this frame's latched edges and also swallows every held key until
                // it is released.
                InputState.consume(3);
                screenType = 8;
                return;
            case 9:
                transitionTimer = 0;
                screenType = 9;
                return;
            // Other ids change nothing.
            default:
        }
    }

    protected void keyPressed(int keyCode) {
        // An unmapped key gives bit 0, and or-ing 0 into the state changes nothing.
        InputState.keyDown(bitOf(keyCode));
    }

    /** MicroEmulator reports a press as a repeat while it still counts the key down; a held key stays one press. */
    protected void keyRepeated(int keyCode) {
        if (!InputState.held(bitOf(keyCode))) {
            keyPressed(keyCode);
        }
    }

    /** MicroEmulator reports the release of a shifted star or pound as the digit key under it. */
    protected void keyReleased(int keyCode) {
        int bit = bitOf(keyCode);
        // When the released key is not held, star and pound are released along with it: for the 0
        // key this releases bits 128, 131072 and 262144 together.
        InputState.keyUp(InputState.held(bit) ? bit : bit | 131072 | 262144);
    }

    private int bitOf(int keyCode) {
        switch (keyCode) {
            // These fixed codes for the left soft key, right soft key and clear are checked first,
            // so they never read as directions.
            case -6:
                return 32;
            case -7:
                return 64;
            case -8:
                return 524288;
            case KEY_STAR:
                return 131072;
            case KEY_POUND:
                return 262144;
            default:
        }
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            // Digits map to consecutive bits from 128: KEY_NUM5 gives 128 << 5 = 4096.
            return 128 << keyCode - KEY_NUM0;
        }
        // Only keys that are neither fixed codes nor digits go through their game action, so a
        // digit that doubles as a direction stays a digit.
        switch (getGameAction(keyCode)) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 16;
            default:
                // Keys with no known game action give 0.
                return 0;
        }
    }

    /** Saves the settings and the progress. */
    static void refresh() {
        // The record holds 3 booleans, 14 ints and 5 booleans, 64 bytes, in the exact order load
        // reads them back. Any exception is ignored, and nothing is saved that time.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(soundOn);
            out.writeBoolean(effectsOn);
            out.writeBoolean(hintsOn);
            int[] values = { language, touchIndex, maxIndex, rowCount, listHeight, screenFlags, MenuScreen2.unitsTrained, MenuScreen2.unitKills,
                MenuScreen2.buildingKills, MenuScreen2.buildingsPlaced, MenuScreen2.gatesOpened, MenuScreen2.turretHits, MenuScreen2.spellsCast, MenuScreen2.mineCollections };
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }
            boolean[] flags = { MenuScreen2.undefeated, MenuScreen2.repaired, MenuScreen2.skirmishBuildingsKept, MenuScreen2.noSpellCast, MenuScreen2.buildingsKept };
            for (int i = 0; i < flags.length; i++) {
                out.writeBoolean(flags[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("save", true);
            // The store keeps one record. In a new store the first record gets id 1, so later
            // saves overwrite that record.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("save", true);
            // An empty store means no save yet, and the defaults from the field declarations stay.
            byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
            store.closeRecordStore();
            if (data == null) {
                return;
            }
            // A short record throws partway: fields read before that point keep their loaded
            // values, and the rest keep their defaults.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            soundOn = in.readBoolean();
            effectsOn = in.readBoolean();
            hintsOn = in.readBoolean();
            language = in.readInt();
            touchIndex = in.readInt();
            maxIndex = in.readInt();
            rowCount = in.readInt();
            listHeight = in.readInt();
            screenFlags = in.readInt();
            MenuScreen2.unitsTrained = in.readInt();
            MenuScreen2.unitKills = in.readInt();
            MenuScreen2.buildingKills = in.readInt();
            MenuScreen2.buildingsPlaced = in.readInt();
            MenuScreen2.gatesOpened = in.readInt();
            MenuScreen2.turretHits = in.readInt();
            MenuScreen2.spellsCast = in.readInt();
            MenuScreen2.mineCollections = in.readInt();
            MenuScreen2.undefeated = in.readBoolean();
            MenuScreen2.repaired = in.readBoolean();
            MenuScreen2.skirmishBuildingsKept = in.readBoolean();
            MenuScreen2.noSpellCast = in.readBoolean();
            MenuScreen2.buildingsKept = in.readBoolean();
        } catch (Exception e) {
        }
    }
}
