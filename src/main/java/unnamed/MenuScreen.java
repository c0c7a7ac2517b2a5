/*
 * Runs the menu screens as one static state machine. setState(n) prepares state n. handleInput()
 * reads the InputState masks of the current state and usually moves on with exitState() and then
 * setState(). render() draws whatever currentState names, and ids 0 to 21 pick the matching branch
 * in all three switches, with -1 meaning no state. Every state shares one scratch Text
 * (labelBuffer), one line layout (textBuffer) and one cursor (selectedIndex), so each branch
 * reloads its labels before drawing them. init() must run once before any state is entered, and
 * render writes contentEnd, which handleInput reads to limit scrolling.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

/**
 * Every member is static, so the whole program has one menu state and callers use the class name
 * directly.
 */
public final class MenuScreen {
    /**
     * Frame numbers for the four arrow sprites of animation 11: [0] and [1] for the vertical pair,
     * [2] and [3] for the horizontal pair. updateArrowFrames and resetArrowFrames rewrite all
     * four, so a render branch calls one of them right before each pair of arrow draws.
     */
    public static int[] iconIds = new int[4];

    /**
     * Id of the active state, 0 to 21, or -1 after exitState; render and handleInput do nothing
     * for an id without a case.
     */
    public static int currentState;
    /**
     * One cursor for every state. It indexes whichever list the current state walks (main, pause
     * or setup entries, a level table, languages, maps or sides), so each setState branch that
     * shows a list sets it again.
     */
    public static int selectedIndex;
    /**
     * First table index drawMenuItems looks at; a call asking for 16 rows resets it to 0,
     * otherwise the list starts where it was left.
     */
    public static int firstVisibleItem = 0;
    /**
     * Growth counter for the score bars: each drawScores call adds one until it reaches 60, the
     * full bar width, and no bar is drawn longer than this value.
     */
    public static int animProgress = 0;
    /**
     * Number of languages, decoded from resource 17 in init; state 1 lists that many names and
     * wraps its cursor within 0..languageCount-1.
     */
    public static int languageCount;
    /**
     * Text screen built from resource 18 in init and shown by state 2. Its isEnabled() result also
     * decides whether main-menu entry 333 is drawn and reachable.
     */
    public static TextScreen activeMenu = null;
    public static boolean menuBusy;

    /**
     * Main-menu text ids in display order. handleInput switches on the id, but the skip rules are
     * positional. Index 0 (335) is the entry hidden while Screen.touchIndex is negative, and index
     * 2 (333) is the one hidden while activeMenu is disabled. Moving either entry means changing
     * the wrap logic in handleInput and the mask in render with it.
     */
    private static final int[] mainMenuIds = { 335, 331, 333, 336, 339, 337, 338, 3 };
    /**
     * Play-menu entries of state 15: 369 and 370 open the level list in menuMode 0 and 1, and 334
     * opens the skirmish setup. Render state 15 assumes this order when it picks badge frames and
     * the title.
     */
    private static final int[] playMenuIds = { 369, 370, 334 };
    /**
     * Level list for menuMode 0. handleInput state 6 maps each id to levelIndex 0 through 7, and
     * level 7 is one of the two levels setState(18) shows an ending text for.
     */
    private static final int[] legionLevelIds = { 346, 347, 348, 349, 350, 351, 352, 353 };
    /**
     * Level list for menuMode 1, mapped by id to levelIndex 8 through 14; level 14 has the other
     * ending text in setState(18).
     */
    private static final int[] kingdomLevelIds = { 354, 355, 356, 357, 358, 359, 360 };
    /**
     * Options entries. handleInput switches on these ids, but render state 7 draws them by
     * position: 0 follows Screen.soundOn, 1 Screen.effectsOn, 2 opens languages, 3 follows
     * Screen.hintsOn and 4 opens state 20. An off switch is drawn with id + 1, so both the order
     * and the id pairs must stay as they are.
     */
    private static final int[] setupIds = { 377, 375, 332, 381, 383 };
    /**
     * Entries of state 11. Bit i of enabledFlags enables entry i; 385 and 386 open screen 9 with
     * MenuScreen2.state set to 2 or 0.
     */
    private static final int[] awardsMenuIds = { 385, 386 };
    /**
     * Pause-menu entries of state 3. The entry at skipIndex (343) is neither drawn nor reachable
     * with the cursor, and the box height in render allows for exactly one skipped row.
     */
    private static final int[] pauseMenuIds = { 340, 343, 336, 337, 341, 342 };
    /**
     * Labels of the three sides in the skirmish and versus setups. A side choice indexes both this
     * table and sideIconIds.
     */
    private static final int[] sideIds = { 369, 370, 371 };
    /**
     * Skirmish map names; map i becomes levelIndex 15 + i.
     */
    private static final int[] mapIds = { 362, 363, 364, 365 };
    /**
     * Versus map names for state 16: index 0 becomes levelIndex 20 and index 1 becomes levelIndex
     * 19.
     */
    private static final int[] versusMapIds = { 465, 466 };

    /**
     * Labels of the five score rows in drawScores; row r compares GameState.scores[2r] with
     * scores[2r+1].
     */
    private static final int[] rowIds = { 390, 391, 392, 393, 394 };
    /**
     * Table 7 of menuTables. The achievement texts on the render state 12 page are built from ids
     * 445 upward and do not come from this array.
     */
    public static final int[] achievementNameIds = { 421, 422, 425, 426, 428, 429, 431, 432 };
    private static int[] achievementDescIds = { 433, 434, 437, 438, 440, 441, 443, 444 };
    /**
     * Item i has its name and description at index i of these two arrays and its unlock flag in
     * bit 16 + i of GameState.getUnlockMask(), which is how setState(12) and render state 12 read
     * them.
     */
    public static final int[] itemNameIds = { 397, 398, 399, 400, 401, 402, 403, 404, 405, 406, 407, 408 };
    public static final int[] itemDescIds = { 409, 410, 411, 412, 413, 414, 415, 416, 417, 418, 419, 420 };
    /**
     * Frame in animation 42 for each side index, drawn above the side label in states 9 and 16.
     */
    private static final int[] sideIconIds = { 1, 8, 31 };

    private static int[][] menuTables;

    /**
     * Table lengths cached by init. Navigation wraps with them through modulo, so they must be set
     * before any input is handled.
     */
    private static int mainMenuSize;
    private static int pauseMenuSize;
    private static int optionMenuSize;
    /**
     * Number of choices in the current step of states 9 and 16. It is set again whenever the step
     * changes, because the map list and the side list differ in length.
     */
    private static int itemLimit;
    private static int awardsMenuSize;
    /**
     * Pause-menu index left out of navigation, drawing and width measuring; the static block sets
     * it to 1.
     */
    private static int skipIndex;
    /**
     * Cursor memory for each setup step (map, own side, enemy side). States 9 and 16 write it
     * after every input, so going back a step restores the earlier choice and render can show it.
     */
    private static int savedMap;
    private static int savedSide;
    private static int savedEnemySide;
    /**
     * Vertical scroll, in pixels, of the text panels of states 14 and 17, moved in steps of 10.
     * setState resets it to 0 on entry, so the 40 from the static block only matters if a panel is
     * drawn before that.
     */
    private static int scrollPosition;
    /**
     * pageScroll serves the unlock page (state 12) and lineScroll the score pages (states 4 and
     * 5). Both move by 10, and neither goes below 0, because the decrement only runs while the
     * value is positive.
     */
    private static int pageScroll;
    private static int lineScroll;
    /**
     * Bit i enables awards entry i. The static value -4 has bits 0 and 1 clear. Main-menu entry
     * 339 always sets bit 0, and sets bit 1 when the low 16 bits of Screen.screenFlags are
     * non-zero; state 20 clears every bit.
     */
    private static int enabledFlags;
    /**
     * Width of the boxed panels used on screen type 6: the widest setup or pause label plus 32,
     * measured in setState(3). The language and options panels reuse it, so they take whatever
     * width state 3 last measured.
     */
    private static int panelWidth;
    /**
     * Bottom of the scrollable content in pixels. It is written by the render branch of a
     * scrolling state (drawScores, drawPanel, render state 12) and read by handleInput to decide
     * whether scrolling down may go on. Its value therefore comes from the last frame drawn before
     * the input.
     */
    private static int contentEnd;
    /**
     * Current step of the setup screens: 0 is the map, 1 the player's side and 2 the enemy side
     * (state 9 only).
     */
    private static int subStep;
    /**
     * When false, update() no longer passes the clock to Background.tick.
     */
    private static boolean timerEnabled;
    /**
     * Level table for state 6: 0 uses legionLevelIds and 1 uses kingdomLevelIds. Choosing the
     * skirmish setup sets 2, a value state 6 draws no list for.
     */
    private static short menuMode;
    /**
     * Scratch text that almost every label load writes into. A Text taken from it is overwritten
     * by the next load, so a label must be drawn or measured before another one is loaded.
     */
    private static Text labelBuffer;
    private static Text achievementsTitle;
    private static Text itemsTitle;
    /**
     * Line layout filled by Font.layoutLines; every caller reads element 0 as the line count. Many
     * render branches and drawMenuItems reuse it. States 19 and 21 lay out their text once in
     * setState and draw that layout unchanged, so nothing may lay out into it in between.
     */
    public static short[] textBuffer;
    /**
     * Label id of the ending text for state 18, or -1. setState clears it on every call, so state
     * 18 never reveals an id left over from an earlier visit.
     */
    private static int endingTextId;
    /**
     * Label cache for the pause panel, sized to pauseMenuSize in init. setState(3) fills it, first
     * with setup labels to measure them and then with pause labels.
     */
    private static Text[] menuEntries;
    /**
     * Layout of the ending text from setState(18). Element 0 is read as the line count and the
     * later elements as the offsets handleInput compares with revealedChars.
     */
    static short[] lineOffsets;
    /**
     * Rebuilt on every state-18 input call from the entries of lineOffsets already reached, so
     * render only draws the characters revealed so far. Element 0 counts the lines passed.
     */
    private static short[] lineStarts;
    /**
     * Characters of the ending text revealed so far. Each state-18 call adds one, plus any spaces
     * that follow, until the text length is reached.
     */
    private static short revealedChars;
    /**
     * Set when some unlocked item name is wider than the name column. overflowAmount then moves
     * those names back and forth in render state 12 and is stepped in handleInput.
     */
    private static boolean hasOverflow;
    private static int overflowAmount;
    /**
     * Snapshot of the Progress counters taken by setState(10) and written back by exitState, since
     * state 10 advances the live game code on every input call.
     */
    private static int savedFramesPlayed;
    private static int savedInGameScript;
    private static int savedIncomeTimer;
    private static int savedEnemyTrainTimer;
    private static int savedWavesSent;
    private static int savedUnitsLost;
    private static int savedBuildingsLost;
    private static int savedEnemyUnitsKilled;
    private static int savedEnemyBuildingsKilled;

    static {
        MenuScreen.scrollPosition = 40;
        MenuScreen.pageScroll = 0;
        MenuScreen.lineScroll = 0;
        MenuScreen.enabledFlags = -4;
        MenuScreen.subStep = 0;
        MenuScreen.timerEnabled = true;
        MenuScreen.menuMode = 0;
        MenuScreen.contentEnd = 0;
        MenuScreen.skipIndex = 1;
        MenuScreen.textBuffer = new short[128];
        MenuScreen.lineOffsets = new short[20];
        MenuScreen.lineStarts = new short[20];
        // Index here is the table argument of drawMenuItems: 0 main, 1 setup, 2 awards, 3 pause, 4
        // sides, 5 maps, 6 score rows, 7 and 8 achievement names and texts, 9 and 10 item names
        // and texts, 11 and 12 the two level lists. drawMenuItems handles 11 and 12 specially, so
        // those two positions must not move.
        MenuScreen.menuTables = new int[][]{ MenuScreen.mainMenuIds, MenuScreen.setupIds, MenuScreen.awardsMenuIds, MenuScreen.pauseMenuIds, MenuScreen.sideIds, MenuScreen.mapIds, MenuScreen.rowIds, MenuScreen.achievementNameIds, MenuScreen.achievementDescIds, MenuScreen.itemNameIds, MenuScreen.itemDescIds, MenuScreen.legionLevelIds, MenuScreen.kingdomLevelIds };
    }

    /**
     * Sets up what later calls depend on: the table lengths used for wrap-around, menuEntries with
     * pauseMenuSize (6) slots, which also fits the five setup labels setState(3) measures in it,
     * the scratch labelBuffer, the language count and the state-2 text screen. It must run before
     * any setState or handleInput call.
     */
    public static void init() {
        MenuScreen.mainMenuSize = MenuScreen.mainMenuIds.length;
        MenuScreen.menuEntries = new Text[MenuScreen.pauseMenuSize = MenuScreen.pauseMenuIds.length];
        MenuScreen.optionMenuSize = MenuScreen.setupIds.length;
        MenuScreen.awardsMenuSize = MenuScreen.awardsMenuIds.length;
        // setState(9) and setState(16) replace this before any setup step reads it.
        MenuScreen.itemLimit = MenuScreen.mapIds.length;
        MenuScreen.labelBuffer = new Text("");
        MenuScreen.menuBusy = false;
        MenuScreen.languageCount = Font.decodeInt(ResourceLoader.readResource(17));
        (MenuScreen.activeMenu = new TextMenu(Screen.width, Screen.height)).load(ResourceLoader.readResource(18));
        // Colours passed to the text screen, one per slot: slot 2 gets Screen.colors[5] and the
        // other four get colors[4].
        final Object[] fonts = new Object[5];
        fonts[0] = Screen.colors[4];
        fonts[2] = Screen.colors[5];
        fonts[3] = Screen.colors[4];
        fonts[4] = Screen.colors[4];
        fonts[1] = Screen.colors[4];
        MenuScreen.activeMenu.setItems(fonts);
    }

    /**
     * Enters state currentState and prepares what its input and render branches need. Most cases
     * set the state and return at once. Cases 6 and 15 break out to the shared tail, which resets
     * animation 11, the cursor and the state. Cases 12 and 18 may redirect to another state, and
     * an id without a case changes nothing except endingTextId. Callers usually run exitState()
     * first, so the cleanup for the state being left happens.
     */
    public static void setState(final int currentState) {
        // Cleared on every entry and set again only by case 18; handleInput state 18 leaves at
        // once while it is -1.
        MenuScreen.endingTextId = -1;
        switch (currentState) {
            case 0: {
                // Resources.load() runs on every entry to the main menu. The cursor starts at 1,
                // past index 0, which is hidden when Screen.touchIndex is negative.
                Resources.load();
                MenuScreen.selectedIndex = 1;
                MenuScreen.currentState = currentState;
                return;
            }
            case 1: {
                // The language list opens on the language currently in use.
                MenuScreen.selectedIndex = Font.getLanguage();
                MenuScreen.currentState = currentState;
                return;
            }
            case 2: {
                // Rewinds the backdrop animation, switches to font 21 and resets the text screen
                // before state 2 shows it.
                Resources.animations[46].setFrame(0);
                Font.selectFont(21);
                MenuScreen.activeMenu.reset();
                MenuScreen.selectedIndex = 0;
                MenuScreen.currentState = currentState;
                return;
            }
            case 3: {
                // Measures every label the boxed panels show, to find one width for all of them.
                // The setup loop fills menuEntries[0..4] only to measure them. The pause loop then
                // replaces every slot except skipIndex, so slot 1 keeps a setup label that render
                // never draws. A widest label of 150 px gives panelWidth 182.
                MenuScreen.panelWidth = 0;
                Font.setColor(Screen.colors[0]);
                for (int i = 0; i < MenuScreen.setupIds.length; ++i) {
                    MenuScreen.menuEntries[i] = Font.loadLabel(MenuScreen.setupIds[i], MenuScreen.menuEntries[i]);
                    final int width = Font.getWidth(MenuScreen.menuEntries[i]);
                    if (width > MenuScreen.panelWidth) {
                        MenuScreen.panelWidth = width;
                    }
                }
                for (int j = 0; j < MenuScreen.pauseMenuSize; ++j) {
                    if (j != MenuScreen.skipIndex) {
                        MenuScreen.menuEntries[j] = Font.loadLabel(MenuScreen.pauseMenuIds[j], MenuScreen.menuEntries[j]);
                        final int width = Font.getWidth(MenuScreen.menuEntries[j]);
                        if (width > MenuScreen.panelWidth) {
                            MenuScreen.panelWidth = width;
                        }
                    }
                }
                MenuScreen.panelWidth += 32;
                MenuScreen.selectedIndex = 0;
                MenuScreen.currentState = currentState;
                return;
            }
            case 4:
            case 5: {
                // Score pages open unscrolled; animProgress is left as it is.
                Resources.animations[11].setFrame(0);
                MenuScreen.selectedIndex = 0;
                MenuScreen.currentState = currentState;
                MenuScreen.lineScroll = 0;
                return;
            }
            case 6: {
                // Breaks to the shared tail after the switch.
                break;
            }
            case 7: {
                MenuScreen.selectedIndex = 0;
                MenuScreen.currentState = currentState;
                return;
            }
            case 8: {
                // State 8 passes input and drawing to MessageQueue; the cursor is kept.
                MenuScreen.currentState = currentState;
                return;
            }
            case 9: {
                Resources.animations[11].setFrame(0);
                MenuScreen.subStep = 0;
                // The number of skirmish maps follows Screen.listHeight: 15, the value state 20
                // resets it to, allows one map, and 17 allows three. The sides start at 0 and 1,
                // so the two default choices differ.
                MenuScreen.itemLimit = Screen.listHeight - 15 + 1;
                MenuScreen.selectedIndex = 0;
                MenuScreen.savedMap = 0;
                MenuScreen.savedSide = 0;
                MenuScreen.savedEnemySide = 1;
                MenuScreen.currentState = currentState;
                return;
            }
            case 10: {
                // Saves the Progress counters that handleInput state 10 advances, then zeroes
                // wavesSent and refreshes and rebuilds the screen; exitState writes the saved
                // values back.
                MenuScreen.savedFramesPlayed = Progress.framesPlayed;
                MenuScreen.savedInGameScript = Progress.inGameScript;
                MenuScreen.savedIncomeTimer = Progress.incomeTimer;
                MenuScreen.savedEnemyTrainTimer = Progress.enemyTrainTimer;
                MenuScreen.savedWavesSent = Progress.wavesSent;
                MenuScreen.savedUnitsLost = Progress.unitsLost;
                MenuScreen.savedBuildingsLost = Progress.buildingsLost;
                MenuScreen.savedEnemyUnitsKilled = Progress.enemyUnitsKilled;
                MenuScreen.savedEnemyBuildingsKilled = Progress.enemyBuildingsKilled;
                Progress.wavesSent = 0;
                Screen.refresh();
                Screen.scrollY = 0;
                Screen.delayMs = 200;
                Screen.rebuild();
                MenuScreen.selectedIndex = 0;
                MenuScreen.currentState = currentState;
                return;
            }
            case 11: {
                Resources.animations[11].setFrame(0);
                MenuScreen.selectedIndex = 0;
                MenuScreen.currentState = currentState;
                return;
            }
            case 12: {
                Resources.animations[11].setFrame(0);
                // Counts the set bits in each range for the two page titles: mask 0x30005 gives 2
                // achievements (bits 0 and 2) and 2 items (bits 16 and 17). With no unlocks in a
                // skirmish game, the page gives way to the skirmish setup. With no unlocks
                // otherwise, the state is entered with zero counts, and render state 12 then draws
                // nothing.
                final int unlockMask = GameState.getUnlockMask();
                int achievementCount = 0;
                int itemUnlockCount = 0;
                if (unlockMask != 0) {
                    // bits 0..14 are achievements, bits 16..27 unlocked items
                    for (int j = 0; j < 15; ++j) {
                        if ((unlockMask & 1 << j) != 0x0) {
                            ++achievementCount;
                        }
                    }
                    for (int k = 0; k < 12; ++k) {
                        if ((unlockMask & 1 << k + 16) != 0x0) {
                            ++itemUnlockCount;
                        }
                    }
                }
                else if (GameState.skirmish) {
                    setState(9);
                    return;
                }
                MenuScreen.achievementsTitle = Font.loadLabel(389, MenuScreen.labelBuffer).append(" (" + achievementCount + ")");
                MenuScreen.itemsTitle = Font.loadLabel(385, MenuScreen.labelBuffer).append(" (" + itemUnlockCount + ")");
                MenuScreen.pageScroll = 0;
                MenuScreen.selectedIndex = 0;
                MenuScreen.currentState = currentState;
                MenuScreen.hasOverflow = false;
                MenuScreen.overflowAmount = 0;
                // Finds how far the widest unlocked item name exceeds the name column, which is
                // 123 px, or 180 px when the screen is wider than tall. A 160 px name in portrait
                // sets overflowAmount to 37.
                for (int l = 0; l < 12; ++l) {
                    if ((unlockMask & 1 << l + 16) != 0x0) {
                        Font.setColor(Screen.colors[5]);
                        final int nameWidth = Font.getWidth(MenuScreen.labelBuffer = Font.loadLabel(MenuScreen.itemNameIds[l], MenuScreen.labelBuffer));
                        int maxWidth = 123;
                        if (Screen.height < Screen.width) {
                            maxWidth = 180;
                        }
                        if (nameWidth > maxWidth) {
                            MenuScreen.hasOverflow = true;
                            if (MenuScreen.overflowAmount < nameWidth - maxWidth) {
                                MenuScreen.overflowAmount = nameWidth - maxWidth;
                            }
                        }
                    }
                }
                return;
            }
            case 13: {
                Resources.animations[11].setFrame(0);
                MenuScreen.currentState = currentState;
                MenuScreen.selectedIndex = 0;
                return;
            }
            case 14:
            case 17: {
                // Both text panels start at the top.
                MenuScreen.scrollPosition = 0;
                MenuScreen.currentState = currentState;
                return;
            }
            case 15: {
                // The break leads to the shared tail, which repeats these three resets.
                Resources.animations[11].setFrame(0);
                MenuScreen.selectedIndex = 0;
                MenuScreen.currentState = currentState;
                break;
            }
            case 16: {
                // The versus setup has two steps, map and side, starting with the two versus maps.
                // The enemy side is derived when the side is confirmed.
                Resources.animations[11].setFrame(0);
                MenuScreen.subStep = 0;
                MenuScreen.itemLimit = MenuScreen.versusMapIds.length;
                MenuScreen.selectedIndex = 0;
                MenuScreen.savedSide = 0;
                MenuScreen.savedEnemySide = 1;
                MenuScreen.currentState = currentState;
                return;
            }
            case 18: {
                Resources.animations[11].setFrame(0);
                // Levels 7 and 14 are the last indices that the two level lists of handleInput
                // state 6 lead to. They get ending text 93 or 94, laid out 170 px wide into
                // lineOffsets and revealed from zero characters; any other level goes straight to
                // the score page, state 4.
                if (GameState.levelIndex == 7) {
                    MenuScreen.endingTextId = 93;
                    Font.loadLabel(93, MenuScreen.labelBuffer);
                    Font.layoutLines(MenuScreen.labelBuffer, MenuScreen.lineOffsets, 170, (short)124);
                    MenuScreen.currentState = currentState;
                    MenuScreen.revealedChars = 0;
                    return;
                }
                if (GameState.levelIndex == 14) {
                    MenuScreen.endingTextId = 94;
                    Font.loadLabel(94, MenuScreen.labelBuffer);
                    Font.layoutLines(MenuScreen.labelBuffer, MenuScreen.lineOffsets, 170, (short)124);
                    MenuScreen.currentState = currentState;
                    MenuScreen.revealedChars = 0;
                    return;
                }
                setState(4);
                return;
            }
            case 19: {
                MenuScreen.currentState = currentState;
                // The prompt is laid out once here into textBuffer, 12 px narrower than the
                // screen, and render state 19 draws that same layout on each pass.
                Font.layoutLines(MenuScreen.labelBuffer = Font.loadLabel(467, MenuScreen.labelBuffer), MenuScreen.textBuffer, Screen.width - 12, (short)124);
                return;
            }
            case 20: {
                MenuScreen.currentState = currentState;
                return;
            }
            case 21: {
                MenuScreen.currentState = currentState;
                // The same as state 19, with text 341 for render state 21.
                Font.layoutLines(MenuScreen.labelBuffer = Font.loadLabel(341, MenuScreen.labelBuffer), MenuScreen.textBuffer, Screen.width - 12, (short)124);
                return;
            }
            default: {
                // An unknown id leaves currentState and the cursor unchanged.
                return;
            }
        }
        Resources.animations[11].setFrame(0);
        MenuScreen.selectedIndex = 0;
        MenuScreen.currentState = currentState;
    }

    /**
     * Runs the cleanup for the state being left, then sets currentState to -1 with the cursor at
     * 0. State 10 gets its Progress counters back and marks the screen dirty. State 18 clears both
     * reveal arrays, so the next ending text starts from empty lines. Callers follow it with
     * setState or Screen.setScreen, since no branch runs for -1.
     */
    public static void exitState() {
        switch (MenuScreen.currentState) {
            case 10: {
                Screen.setDirty(true);
                Progress.framesPlayed = MenuScreen.savedFramesPlayed;
                Progress.inGameScript = MenuScreen.savedInGameScript;
                Progress.incomeTimer = MenuScreen.savedIncomeTimer;
                Progress.enemyTrainTimer = MenuScreen.savedEnemyTrainTimer;
                Progress.wavesSent = MenuScreen.savedWavesSent;
                Progress.unitsLost = MenuScreen.savedUnitsLost;
                Progress.buildingsLost = MenuScreen.savedBuildingsLost;
                Progress.enemyUnitsKilled = MenuScreen.savedEnemyUnitsKilled;
                Progress.enemyBuildingsKilled = MenuScreen.savedEnemyBuildingsKilled;
                break;
            }
            case 18: {
                for (int i = 0; i < 20; ++i) {
                    MenuScreen.lineOffsets[i] = (MenuScreen.lineStarts[i] = 0);
                }
                break;
            }
            default: {
                break;
            }
        }
        MenuScreen.currentState = -1;
        MenuScreen.selectedIndex = 0;
    }

    /**
     * Acts on input for the current state. The masks keep one role throughout: 4144 activates the
     * highlighted entry, 513 and 32770 move the cursor back and forward (2052 and 8200 do so in
     * side-to-side lists), and 524352 goes back. States 10, 12 and 18 also change something on
     * every call, whether or not a mask is active.
     */
    public static void handleInput() {
        switch (currentState) {
            case 0: {
                if (InputState.pressed(4144)) {
                    // Switches on the entry's text id, not its position.
                    switch (mainMenuIds[selectedIndex]) {
                        case 3: {
                            exitState();
                            setState(13);
                            break;
                        }
                        case 331: {
                            exitState();
                            setState(15);
                            return;
                        }
                        case 333: {
                            if (Screen.soundOn) {
                                Screen.soundPlayer.stopCurrent();
                            }
                            exitState();
                            setState(2);
                            return;
                        }
                        case 335: {
                            // Screen.touchIndex holds the level to resume here. Only 0 to 14, the
                            // campaign range of levelIndex, start it. Level parameter 16 is a font
                            // id, with -1 keeping the current font, and MessageQueue starts with
                            // the level's parameter 10.
                            if (Screen.touchIndex >= 0 && Screen.touchIndex < 15) {
                                exitState();
                                GameState.skirmish = false;
                                GameState.pending = false;
                                final int fontId = GameState.getLevelParam(GameState.levelIndex = Screen.touchIndex, 16);
                                if (fontId != -1) {
                                    Font.selectFont(fontId);
                                }
                                MessageQueue.start(GameState.getLevelParam(GameState.levelIndex, 10), true);
                                setState(8);
                                return;
                            }
                            break;
                        }
                        case 336: {
                            exitState();
                            setState(7);
                            return;
                        }
                        case 337: {
                            exitState();
                            setState(17);
                            return;
                        }
                        case 338: {
                            exitState();
                            setState(14);
                            return;
                        }
                        case 339: {
                            // Bit 0 always enables the first awards entry; bit 1 depends on
                            // Screen.screenFlags.
                            enabledFlags |= 1;
                            if ((Screen.screenFlags & 0xffff) != 0) {
                                enabledFlags |= 2;
                            }
                            exitState();
                            setState(11);
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                // Mask 524288 opens the exit prompt of state 13 from the main menu.
                if (InputState.pressed(524288)) {
                    exitState();
                    setState(13);
                    return;
                }
                if (InputState.pressed(513)) {
                    // the first entry is skipped when there is no game to continue
                    if ((Screen.touchIndex < 0 && --selectedIndex < 1) || (Screen.touchIndex >= 0 && --selectedIndex < 0)) {
                        selectedIndex = mainMenuSize - 1;
                    }
                    // After the step, entry 333 is passed over while activeMenu is disabled, by
                    // stepping once more. With no level to resume, going back from index 3 lands
                    // on 2 (333) and then on 1, and going back from 1 wraps to 7.
                    if (!activeMenu.isEnabled() && mainMenuIds[selectedIndex] == 333 && ((Screen.touchIndex < 0 && --selectedIndex < 1) || (Screen.touchIndex >= 0 && --selectedIndex < 0))) {
                        selectedIndex = mainMenuSize - 1;
                        return;
                    }
                }
                else if (InputState.pressed(32770)) {
                    // Going forward from the last entry jumps over index 0 when there is nothing
                    // to resume: (7 + 2) % 8 = 1. The second check repeats the step to pass a
                    // disabled 333, so forward from 1 reaches 3.
                    if (Screen.touchIndex < 0 && selectedIndex + 1 == mainMenuSize) {
                        selectedIndex = (selectedIndex + 2) % mainMenuSize;
                    }
                    else {
                        selectedIndex = (selectedIndex + 1) % mainMenuSize;
                    }
                    if (!activeMenu.isEnabled() && mainMenuIds[selectedIndex] == 333) {
                        if (Screen.touchIndex < 0 && selectedIndex + 1 == mainMenuSize) {
                            selectedIndex = (selectedIndex + 2) % mainMenuSize;
                            return;
                        }
                        selectedIndex = (selectedIndex + 1) % mainMenuSize;
                    }
                }
                return;
            }
            case 1: {
                // Confirming applies the highlighted language and stays in state 1; only the back
                // mask leaves, to the options list.
                if (InputState.pressed(4144)) {
                    Font.setLanguage(selectedIndex);
                    Painter.lastTitleId = -1;
                    Screen.language = selectedIndex;
                    Screen.refresh();
                    return;
                }
                if (InputState.pressed(524352)) {
                    exitState();
                    setState(7);
                    return;
                }
                if (InputState.pressed(513)) {
                    if (--selectedIndex < 0) {
                        // With 4 languages, going back from 0 gives 3 and going forward from 3
                        // gives 0.
                        selectedIndex = languageCount - 1;
                        return;
                    }
                }
                else if (InputState.pressed(32770)) {
                    selectedIndex = (selectedIndex + 1) % languageCount;
                }
                return;
            }
            case 2: {
                // While the text screen runs, each call stops it whatever the input. The next call
                // returns to the main menu and, with Screen.soundOn set, plays track 29.
                if (activeMenu.isRunning()) {
                    activeMenu.stop();
                    return;
                }
                exitState();
                setState(0);
                if (Screen.soundOn) {
                    Screen.soundPlayer.play(29);
                }
                return;
            }
            case 3: {
                if (InputState.pressed(4144)) {
                    // Entry 340 and the back mask both switch to screen 5 without exitState, so
                    // currentState stays 3 for the next time the menu is shown. Entry 343,
                    // reachable only through code that sets the cursor to skipIndex, opens state
                    // 10.
                    switch (pauseMenuIds[selectedIndex]) {
                        case 336: {
                            exitState();
                            setState(7);
                            return;
                        }
                        case 337: {
                            exitState();
                            setState(17);
                            return;
                        }
                        case 340: {
                            Screen.setScreen(5);
                            return;
                        }
                        case 341: {
                            exitState();
                            setState(21);
                            return;
                        }
                        case 342: {
                            exitState();
                            setState(19);
                            break;
                        }
                        case 343: {
                            exitState();
                            setState(10);
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                if (InputState.pressed(524352)) {
                    if (Screen.soundOn) {
                        Screen.saveSlot = 0;
                        GameState.resumeMusic();
                    }
                    Screen.setScreen(5);
                    return;
                }
                if (InputState.pressed(513)) {
                    // Steps wrap with modulo, and landing on skipIndex takes one more step. With 6
                    // entries and skipIndex 1, back from 2 gives 1 and then 0, and forward from 0
                    // gives 1 and then 2.
                    if ((selectedIndex = (selectedIndex + pauseMenuSize - 1) % pauseMenuSize) == skipIndex) {
                        selectedIndex = (selectedIndex + pauseMenuSize - 1) % pauseMenuSize;
                        return;
                    }
                }
                else if (InputState.pressed(32770) && (selectedIndex = (selectedIndex + 1) % pauseMenuSize) == skipIndex) {
                    selectedIndex = (selectedIndex + 1) % pauseMenuSize;
                }
                return;
            }
            case 4: {
                // With unlocks pending, select or mask 524288 opens screen 11 and the held masks
                // scroll. Without unlocks, the held masks scroll, and select or back act only when
                // neither is held. Scrolling down stops once contentEnd - lineScroll + 15 fits the
                // screen: contentEnd 330 on a 320 px screen lets lineScroll reach 30.
                final int unlockMask = GameState.getUnlockMask();
                if (unlockMask != 0) {
                    if (InputState.pressed(4144) || InputState.pressed(524288)) {
                        Screen.setScreen(11);
                        return;
                    }
                    if (InputState.held(32770)) {
                        if (contentEnd - lineScroll + 15 > Screen.height) {
                            lineScroll += 10;
                            return;
                        }
                    }
                    else if (InputState.held(513) && lineScroll > 0) {
                        lineScroll -= 10;
                        return;
                    }
                }
                else if (InputState.held(32770)) {
                    if (contentEnd - lineScroll + 15 > Screen.height) {
                        lineScroll += 10;
                        return;
                    }
                }
                else if (InputState.held(513)) {
                    if (lineScroll > 0) {
                        lineScroll -= 10;
                        return;
                    }
                }
                else if (InputState.pressed(4144)) {
                    // Resumes level touchIndex only when it differs from the level just played and
                    // the game is not a skirmish. Track 29 restarts on endless repeat before the
                    // level queue starts.
                    if (Screen.touchIndex >= 0 && Screen.touchIndex != GameState.levelIndex && !GameState.skirmish) {
                        exitState();
                        GameState.skirmish = false;
                        final int fontId = GameState.getLevelParam(GameState.levelIndex = Screen.touchIndex, 16);
                        if (fontId != -1) {
                            Font.selectFont(fontId);
                        }
                        if (Screen.soundOn) {
                            Screen.soundPlayer.stopCurrent();
                            Screen.soundPlayer.setRepeatCount(-1);
                            Screen.soundPlayer.play(29);
                        }
                        MessageQueue.start(GameState.getLevelParam(GameState.levelIndex, 10), true);
                        Screen.setScreen(4);
                        setState(8);
                        return;
                    }
                }
                else if (InputState.pressed(524352)) {
                    // Back returns to the main menu on screen 4, restarting track 29 on endless
                    // repeat when sound is on.
                    exitState();
                    Screen.setScreen(4);
                    setState(0);
                    if (Screen.soundOn) {
                        Screen.soundPlayer.setRepeatCount(-1);
                        Screen.soundPlayer.play(29);
                    }
                }
                return;
            }
            case 5: {
                // Select moves on to screen 8 and back returns to the main menu; the held masks
                // scroll with the same limit as state 4.
                if (InputState.pressed(4144)) {
                    exitState();
                    Screen.setScreen(8);
                    return;
                }
                if (InputState.pressed(524352)) {
                    exitState();
                    Screen.setScreen(4);
                    setState(0);
                    if (Screen.soundOn) {
                        Screen.soundPlayer.setRepeatCount(-1);
                        Screen.soundPlayer.play(29);
                        return;
                    }
                }
                else if (InputState.held(32770)) {
                    if (contentEnd - lineScroll + 15 > Screen.height) {
                        lineScroll += 10;
                        return;
                    }
                }
                else if (InputState.held(513) && lineScroll > 0) {
                    lineScroll -= 10;
                }
                return;
            }
            case 6: {
                if (InputState.pressed(4144)) {
                    // Level ids are mapped to levelIndex by id. Choosing 346, the first legion
                    // level, also resets the MenuScreen2 values and refreshes the screen; an id
                    // the switch does not list leaves levelIndex as it was.
                    GameState.skirmish = false;
                    GameState.pending = false;
                    if (menuMode == 0) {
                        switch (legionLevelIds[selectedIndex]) {
                            case 346: {
                                GameState.levelIndex = 0;
                                MenuScreen2.selectedRow = 0;
                                MenuScreen2.undefeated = true;
                                MenuScreen2.lastKey = 0;
                                MenuScreen2.buildingsKept = true;
                                MenuScreen2.firstVisible = 0;
                                MenuScreen2.noSpellCast = true;
                                Screen.refresh();
                                break;
                            }
                            case 347: {
                                GameState.levelIndex = 1;
                                break;
                            }
                            case 348: {
                                GameState.levelIndex = 2;
                                break;
                            }
                            case 349: {
                                GameState.levelIndex = 3;
                                break;
                            }
                            case 350: {
                                GameState.levelIndex = 4;
                                break;
                            }
                            case 351: {
                                GameState.levelIndex = 5;
                                break;
                            }
                            case 352: {
                                GameState.levelIndex = 6;
                                break;
                            }
                            case 353: {
                                GameState.levelIndex = 7;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                    else if (menuMode == 1) {
                        switch (kingdomLevelIds[selectedIndex]) {
                            case 354: {
                                GameState.levelIndex = 8;
                                break;
                            }
                            case 355: {
                                GameState.levelIndex = 9;
                                break;
                            }
                            case 356: {
                                GameState.levelIndex = 10;
                                break;
                            }
                            case 357: {
                                GameState.levelIndex = 11;
                                break;
                            }
                            case 358: {
                                GameState.levelIndex = 12;
                                break;
                            }
                            case 359: {
                                GameState.levelIndex = 13;
                                break;
                            }
                            case 360: {
                                GameState.levelIndex = 14;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                    // Level parameter 16 is a font id, with -1 for none. The queue starts with
                    // parameter 10 and false, where the resume paths in states 0, 4 and 12 pass
                    // true.
                    final int fontId = GameState.getLevelParam(GameState.levelIndex, 16);
                    if (fontId != -1) {
                        Font.selectFont(fontId);
                    }
                    MessageQueue.start(GameState.getLevelParam(GameState.levelIndex, 10), false);
                    setState(8);
                    return;
                }
                if (InputState.pressed(524352)) {
                    exitState();
                    setState(15);
                    return;
                }
                // The cursor reaches only the first Screen.maxIndex + 1 legion levels or the first
                // Screen.rowCount - 7 kingdom levels. For example, maxIndex 2 cycles 0, 1, 2 and
                // rowCount 9 cycles 0 and 1; render draws the rest in nearColor.
                if (InputState.pressed(513)) {
                    if (--selectedIndex < 0) {
                        if (menuMode == 0) {
                            selectedIndex = Screen.maxIndex;
                            return;
                        }
                        if (menuMode == 1) {
                            selectedIndex = Screen.rowCount - 7 - 1;
                            return;
                        }
                    }
                }
                else if (InputState.pressed(32770)) {
                    if (menuMode == 0) {
                        selectedIndex = (selectedIndex + 1) % (Screen.maxIndex + 1);
                        return;
                    }
                    if (menuMode == 1) {
                        selectedIndex = (selectedIndex + 1) % (Screen.rowCount - 7);
                    }
                }
                return;
            }
            case 7: {
                if (InputState.pressed(4144)) {
                    // Entries 375 and 377 flip their switch and then call InputState.consume(3);
                    // the next draw shows the other label, id + 1 while off.
                    switch (setupIds[selectedIndex]) {
                        case 332: {
                            exitState();
                            setState(1);
                            return;
                        }
                        case 375: {
                            Screen.effectsOn = !Screen.effectsOn;
                            Screen.refresh();
                            if (Screen.effectsOn) {
                                Screen.soundPlayer.onComplete(500);
                            }
                            InputState.consume(3);
                            return;
                        }
                        case 377: {
                            // Turning sound on enables the player and plays a track. On screen
                            // type 6 that is track 31 on endless repeat or track 32 once,
                            // depending on Screen.vibrationOn, and elsewhere track 29 on endless
                            // repeat. Turning sound off only stops the current track.
                            if (Screen.soundOn = !Screen.soundOn) {
                                Screen.soundPlayer.setEnabled(Screen.soundOn);
                                if (Screen.screenType == 6) {
                                    if (Screen.vibrationOn) {
                                        Screen.soundPlayer.setRepeatCount(-1);
                                        Screen.soundPlayer.play(31);
                                    }
                                    else {
                                        Screen.soundPlayer.setRepeatCount(1);
                                        Screen.soundPlayer.play(32);
                                    }
                                }
                                else {
                                    Screen.soundPlayer.setRepeatCount(-1);
                                    Screen.soundPlayer.play(29);
                                }
                            }
                            else {
                                Screen.soundPlayer.stopCurrent();
                            }
                            InputState.consume(3);
                            return;
                        }
                        case 379: {
                            Screen.tipsOn = !Screen.tipsOn;
                            Screen.refresh();
                            Settings.needsRefresh = false;
                            for (int i = 0; i < 8; ++i) {
                                if (Overlay.entries[i][0] == 1) {
                                    Overlay.entries[i][0] = 0;
                                    Overlay.entries[i][2] = 0;
                                    switch (Overlay.entries[i][1]) {
                                        case 1:
                                        case 2: {
                                            if (Overlay.entries[i][7] != -1) {
                                                GameState.setLevel(GameState.getActor(Overlay.entries[i][7]));
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        case 381: {
                            Screen.hintsOn = !Screen.hintsOn;
                            Screen.refresh();
                            return;
                        }
                        case 383: {
                            // The reset prompt opens only outside screen type 6, which is also
                            // where the cursor can reach 383.
                            if (Screen.screenType != 6) {
                                exitState();
                                setState(20);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                if (InputState.pressed(524352)) {
                    // On screen type 6 back leads to the pause menu, elsewhere to the main menu.
                    exitState();
                    if (Screen.screenType == 6) {
                        setState(3);
                        return;
                    }
                    setState(0);
                    return;
                }
                // On screen type 6 entries 332 and 383 are stepped over. A single extra step is
                // enough, because they sit at indices 2 and 4 and never next to each other: back
                // from 3 gives 2 and then 1, and forward from 3 gives 4 and then 0.
                if (InputState.pressed(513)) {
                    if (--selectedIndex < 0) {
                        selectedIndex = optionMenuSize - 1;
                    }
                    if (Screen.screenType == 6 && (setupIds[selectedIndex] == 332 || setupIds[selectedIndex] == 383) && --selectedIndex < 0) {
                        selectedIndex = optionMenuSize - 1;
                        return;
                    }
                }
                else if (InputState.pressed(32770)) {
                    selectedIndex = (selectedIndex + 1) % optionMenuSize;
                    if (Screen.screenType == 6 && (setupIds[selectedIndex] == 332 || setupIds[selectedIndex] == 383)) {
                        selectedIndex = (selectedIndex + 1) % optionMenuSize;
                    }
                }
                return;
            }
            case 8: {
                MessageQueue.handleInput();
                return;
            }
            case 9: {
                // Select records the current step's choice and moves on. Step 0 sets levelIndex to
                // 15 + map, step 1 the player's faction, and step 2 the enemy's, then starts the
                // skirmish on screen 8. Back undoes a step by restoring the remembered cursor and
                // list size, or leaves for the play menu from step 0.
                if (InputState.pressed(4144)) {
                    switch (subStep) {
                        case 0: {
                            GameState.levelIndex = selectedIndex + 15;
                            itemLimit = sideIds.length;
                            ++subStep;
                            selectedIndex = savedSide;
                            break;
                        }
                        case 1: {
                            GameState.factionChoice = selectedIndex;
                            ++subStep;
                            selectedIndex = savedEnemySide;
                            break;
                        }
                        case 2: {
                            GameState.enemyFactionChoice = selectedIndex;
                            GameState.skirmish = true;
                            GameState.pending = false;
                            MenuScreen2.skirmishBuildingsKept = true;
                            Screen.setScreen(8);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                else if (InputState.pressed(524352)) {
                    switch (subStep) {
                        case 0: {
                            exitState();
                            setState(15);
                            break;
                        }
                        case 1: {
                            selectedIndex = savedMap;
                            itemLimit = Screen.listHeight - 15 + 1;
                            --subStep;
                            break;
                        }
                        case 2: {
                            selectedIndex = savedSide;
                            --subStep;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                else if (InputState.pressed(513)) {
                    if (subStep == 0 && --selectedIndex < 0) {
                        selectedIndex = itemLimit - 1;
                    }
                }
                else if (InputState.pressed(32770)) {
                    if (subStep == 0) {
                        selectedIndex = (selectedIndex + 1) % itemLimit;
                    }
                }
                else if (InputState.pressed(2052)) {
                    if (subStep != 0 && --selectedIndex < 0) {
                        selectedIndex = itemLimit - 1;
                    }
                }
                else if (InputState.pressed(8200) && subStep != 0) {
                    selectedIndex = (selectedIndex + 1) % itemLimit;
                }
                // Storing the cursor after every input is what lets back, and render, show the
                // earlier choice.
                switch (subStep) {
                    case 0: {
                        savedMap = selectedIndex;
                        return;
                    }
                    case 1: {
                        savedSide = selectedIndex;
                        return;
                    }
                    case 2: {
                        savedEnemySide = selectedIndex;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            case 10: {
                // Back, unless select is also down, leaves for the pause menu. Progress, Scene and
                // Painter advance on every call while this state is active.
                if (!InputState.pressed(4144) && InputState.pressed(524352)) {
                    exitState();
                    setState(3);
                }
                Progress.update();
                Scene.process();
                Scene.update();
                Painter.update();
                return;
            }
            case 11: {
                // An entry opens screen 9 only when its bit in enabledFlags is set.
                // MenuScreen2.soundEnabled is set before initSelection() runs, and
                // MenuScreen2.state after the screen switch.
                if (InputState.pressed(4144)) {
                    switch (awardsMenuIds[selectedIndex]) {
                        case 385: {
                            if ((enabledFlags & 1) != 0) {
                                MenuScreen2.soundEnabled = true;
                                MenuScreen2.initSelection();
                                Screen.setScreen(9);
                                MenuScreen2.state = 2;
                                return;
                            }
                            break;
                        }
                        case 386: {
                            if ((enabledFlags & 2) != 0) {
                                MenuScreen2.soundEnabled = false;
                                MenuScreen2.initSelection();
                                Screen.setScreen(9);
                                MenuScreen2.state = 0;
                                return;
                            }
                            break;
                        }
                        case 387: {
                            exitState();
                            setState(16);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                if (InputState.pressed(524352)) {
                    exitState();
                    setState(0);
                    return;
                }
                if (InputState.pressed(513)) {
                    if (--selectedIndex < 0) {
                        selectedIndex = awardsMenuSize - 1;
                        return;
                    }
                }
                else if (InputState.pressed(32770)) {
                    selectedIndex = (selectedIndex + 1) % awardsMenuSize;
                }
                return;
            }
            case 12: {
                // Select resumes level touchIndex under the same conditions as state 4. Scrolling
                // stops once contentEnd - pageScroll - 15 no longer exceeds the height: contentEnd
                // 400 on a 320 px screen lets pageScroll reach 70.
                if (InputState.pressed(4144)) {
                    if (Screen.touchIndex >= 0 && Screen.touchIndex != GameState.levelIndex && !GameState.skirmish) {
                        exitState();
                        GameState.skirmish = false;
                        final int fontId = GameState.getLevelParam(GameState.levelIndex = Screen.touchIndex, 16);
                        if (fontId != -1) {
                            Font.selectFont(fontId);
                        }
                        if (Screen.soundOn) {
                            Screen.soundPlayer.stopCurrent();
                            Screen.soundPlayer.setRepeatCount(-1);
                            Screen.soundPlayer.play(29);
                        }
                        MessageQueue.start(GameState.getLevelParam(GameState.levelIndex, 10), true);
                        Screen.setScreen(4);
                        setState(8);
                    }
                }
                else if (InputState.held(32770)) {
                    if (contentEnd - pageScroll - 15 > Screen.height) {
                        pageScroll += 10;
                    }
                }
                else if (InputState.held(513)) {
                    if (pageScroll > 0) {
                        pageScroll -= 10;
                    }
                }
                else if (InputState.pressed(524352)) {
                    exitState();
                    Screen.setScreen(4);
                    setState(0);
                    if (Screen.soundOn) {
                        Screen.soundPlayer.setRepeatCount(-1);
                        Screen.soundPlayer.play(29);
                    }
                }
                // long item names scroll back and forth
                if (hasOverflow) {
                    // Each call lowers the offset by one. From the first excess (for example 37)
                    // down to 0 the long names slide, from 0 to -14 render clamps the offset to 0
                    // so they rest, and then the offset restarts at 25.
                    if (overflowAmount > -14) {
                        --overflowAmount;
                        return;
                    }
                    overflowAmount = 25;
                }
                return;
            }
            case 13: {
                // Mask 32 accepts: Screen.refresh() runs before SDKMIDlet.c() is called.
                if (InputState.pressed(32)) {
                    Screen.refresh();
                    SDKMIDlet.c();
                    return;
                }
                if (InputState.pressed(524352)) {
                    exitState();
                    setState(0);
                    return;
                }
                break;
            }
            case 14:
            case 17: {
                // Scrolling continues while contentEnd - scrollPosition exceeds the height minus
                // 25: 30 lines of 12 px (360) on a 320 px screen stop at scrollPosition 70.
                // Leaving tests the back mask with held, not pressed.
                if (InputState.held(32770)) {
                    if (contentEnd - scrollPosition > Screen.height - 20 - 5) {
                        scrollPosition += 10;
                        return;
                    }
                }
                else if (InputState.held(513)) {
                    if (scrollPosition > 0) {
                        scrollPosition -= 10;
                        return;
                    }
                }
                else if (InputState.held(524352)) {
                    exitState();
                    if (Screen.screenType == 6) {
                        setState(3);
                        return;
                    }
                    setState(0);
                }
                return;
            }
            case 15: {
                if (InputState.pressed(4144)) {
                    // menuMode is set before the state changes, because handleInput and render
                    // read it in state 6.
                    switch (playMenuIds[selectedIndex]) {
                        case 334: {
                            menuMode = 2;
                            exitState();
                            setState(9);
                            break;
                        }
                        case 369: {
                            menuMode = 0;
                            exitState();
                            setState(6);
                            return;
                        }
                        case 370: {
                            menuMode = 1;
                            exitState();
                            setState(6);
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                // This list moves sideways with 2052 and 8200. Entry 370 is stepped over while
                // Screen.rowCount is negative, the same condition under which render draws a lock
                // over it.
                if (InputState.pressed(2052)) {
                    if (--selectedIndex < 0) {
                        selectedIndex = playMenuIds.length - 1;
                    }
                    if (Screen.rowCount < 0 && playMenuIds[selectedIndex] == 370 && --selectedIndex < 0) {
                        selectedIndex = playMenuIds.length - 1;
                        return;
                    }
                }
                else if (InputState.pressed(8200)) {
                    selectedIndex = (selectedIndex + 1) % playMenuIds.length;
                    if (Screen.rowCount < 0 && playMenuIds[selectedIndex] == 370) {
                        selectedIndex = (selectedIndex + 1) % playMenuIds.length;
                        return;
                    }
                }
                else if (InputState.pressed(524352)) {
                    // Back sets currentState to 0 directly, not through setState, so
                    // Resources.load does not run and the cursor keeps its position.
                    Screen.setScreen(4);
                    currentState = 0;
                }
                return;
            }
            case 16: {
                // Versus map 0 becomes level 20 and map 1 level 19. Confirming the side gives the
                // enemy side 1 if the player took 0, and side 0 otherwise. It then marks the game
                // pending and prepares Session for the level before screen 8.
                if (InputState.pressed(4144)) {
                    switch (subStep) {
                        case 0: {
                            GameState.levelIndex = 20;
                            if (selectedIndex == 0) {
                                GameState.levelIndex = 20;
                            }
                            if (selectedIndex == 1) {
                                GameState.levelIndex = 19;
                            }
                            itemLimit = sideIds.length;
                            ++subStep;
                            selectedIndex = savedSide;
                            break;
                        }
                        case 1: {
                            GameState.enemyFactionChoice = (GameState.factionChoice = selectedIndex) == 0 ? 1 : 0;
                            GameState.skirmish = true;
                            GameState.pending = true;
                            final int fontId = GameState.getLevelParam(GameState.levelIndex, 16);
                            if (fontId != -1) {
                                Font.selectFont(fontId);
                            }
                            Session.clear();
                            Session.setState(GameState.levelIndex);
                            Session.setMode(GameState.levelIndex);
                            Screen.setScreen(8);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                else if (InputState.pressed(524352)) {
                    // Back from the map step returns to the awards menu, state 11.
                    switch (subStep) {
                        case 0: {
                            exitState();
                            setState(11);
                            break;
                        }
                        case 1: {
                            selectedIndex = savedMap;
                            itemLimit = versusMapIds.length;
                            --subStep;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                else if (InputState.pressed(513)) {
                    if (subStep == 0 && --selectedIndex < 0) {
                        selectedIndex = itemLimit - 1;
                    }
                }
                else if (InputState.pressed(32770)) {
                    if (subStep == 0) {
                        selectedIndex = (selectedIndex + 1) % itemLimit;
                    }
                }
                else if (InputState.pressed(2052)) {
                    if (subStep != 0 && --selectedIndex < 0) {
                        selectedIndex = itemLimit - 1;
                    }
                }
                else if (InputState.pressed(8200) && subStep != 0) {
                    selectedIndex = (selectedIndex + 1) % itemLimit;
                }
                switch (subStep) {
                    case 0: {
                        savedMap = selectedIndex;
                        return;
                    }
                    case 1: {
                        savedSide = selectedIndex;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            case 18: {
                // With no ending text, or on select, the page gives way to the score page.
                // touchIndex -1 keeps render state 4 from offering a level to resume.
                if (endingTextId == -1 || InputState.pressed(4144)) {
                    exitState();
                    setState(4);
                    Screen.touchIndex = -1;
                    return;
                }
                // The text is reloaded each call because labelBuffer is shared with render and
                // every other state.
                Font.loadLabel(endingTextId, labelBuffer);
                // reveal the text one character at a time, skipping spaces
                if (revealedChars < labelBuffer.length()) {
                    ++revealedChars;
                    while (revealedChars < labelBuffer.length() && labelBuffer.charAt(revealedChars) == ' ') {
                        ++revealedChars;
                    }
                }
                lineStarts[0] = 0;
                int line;
                for (line = 1; revealedChars > lineOffsets[line] && line < lineOffsets[0] + 1; ++line) {
                    lineStarts[0] = (short)line;
                    lineStarts[line] = lineOffsets[line];
                }
                lineStarts[line] = revealedChars;
                return;
            }
            case 19: {
                // Mask 32 switches to screen 4 while currentState stays 19; back returns to the
                // pause menu.
                if (InputState.pressed(32)) {
                    Screen.setScreen(4);
                    return;
                }
                if (InputState.pressed(524352)) {
                    exitState();
                    setState(3);
                }
                return;
            }
            case 20: {
                // Accepting sets the stored progress on Screen and MenuScreen2 to fixed start
                // values: listHeight 15 leaves one skirmish map, and rowCount -1 hides the second
                // level list. It also clears enabledFlags, refreshes the screen and returns to the
                // options list.
                if (InputState.pressed(32)) {
                    Screen.maxIndex = 0;
                    Screen.rowCount = -1;
                    Screen.listHeight = 15;
                    Screen.touchIndex = -1;
                    Screen.screenFlags = 0;
                    enabledFlags = 0;
                    MenuScreen2.selectedRow = 0;
                    MenuScreen2.firstVisible = 0;
                    MenuScreen2.lastKey = 0;
                    MenuScreen2.unitsTrained = 0;
                    MenuScreen2.unitKills = 0;
                    MenuScreen2.buildingKills = 0;
                    MenuScreen2.buildingsPlaced = 0;
                    MenuScreen2.gatesOpened = 0;
                    MenuScreen2.undefeated = true;
                    MenuScreen2.turretHits = 0;
                    MenuScreen2.repaired = false;
                    MenuScreen2.spellsCast = 0;
                    MenuScreen2.mineCollections = 0;
                    MenuScreen2.skirmishBuildingsKept = true;
                    MenuScreen2.noSpellCast = true;
                    MenuScreen2.buildingsKept = true;
                    Screen.refresh();
                    exitState();
                    setState(7);
                    return;
                }
                if (InputState.pressed(524352)) {
                    exitState();
                    setState(7);
                    return;
                }
                break;
            }
            case 21: {
                // Accepting restarts the level and switches to screen 8; back returns to the pause
                // menu.
                if (InputState.pressed(32)) {
                    GameState.restartLevel();
                    Screen.setScreen(8);
                    return;
                }
                if (InputState.pressed(524352)) {
                    exitState();
                    setState(3);
                }
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Draws the current state. Colours, clips, arrow frames and labelBuffer are all shared, so
     * each branch sets what it uses before drawing. Branches that scroll store contentEnd for
     * handleInput.
     */
    public static void render(final GraphicsWrapper graphicsWrapper) {
        switch (currentState) {
            case 0: {
                // hide "continue" without a running game and the credits entry when unavailable
                int visibleMask = -1;
                // Bit 0 is entry 335 and bit 2 is entry 333. The mask is passed to drawMenuItems
                // as enabledMask, and in state 0 an entry without its bit is neither drawn nor
                // given space.
                if (Screen.touchIndex < 0) {
                    visibleMask = -2;
                }
                if (!activeMenu.isEnabled()) {
                    visibleMask &= ~4;
                }
                // With anchor 17, the list is centred at width/2 + (width/2 - 105), which is 105
                // px left of the right edge on even widths, where the arrows are drawn too. The
                // returned height puts the lower arrow 6 px below the last entry.
                final int menuHeight = drawMenuItems(true, true, (byte)17, (short)((Screen.width >> 1) - 105), Screen.menuTop, 0, -1, visibleMask, 8, 4, 4, 16);
                Painter.paint(Font.loadLabel(6, labelBuffer), true, 4, false, false, 0);
                final Animation animation = Resources.animations[11];
                updateArrowFrames();
                GameState.leftSide = 0;
                animation.draw(iconIds[0], Screen.width - 105, Screen.menuTop - 3, 0);
                animation.draw(iconIds[1], Screen.width - 105, Screen.menuTop + menuHeight + 6, 0);
                return;
            }
            case 1: {
                // Outside screen type 6, the full backdrop and header are drawn. On type 6, a box
                // panelWidth wide and (2n + 1) lines tall for the n setup entries (11 lines for 5)
                // is drawn instead.
                if (Screen.screenType != 6) {
                    drawBackground(true);
                    drawHeader(true);
                }
                else {
                    Background.fill(0, 0, Screen.width, Screen.height);
                    final int length = setupIds.length;
                    final int boxHeight = ((length << 1) + 1) * Font.getLineHeight();
                    final int boxX = Screen.width - panelWidth >> 1;
                    final int boxY = Screen.height - boxHeight >> 1;
                    graphicsWrapper.setColor(2097152);
                    graphicsWrapper.fillRect(boxX, boxY, panelWidth, boxHeight);
                    graphicsWrapper.setColor(10485760);
                    graphicsWrapper.drawRect(boxX, boxY, panelWidth, boxHeight);
                }
                Font.setColor(Screen.colors[4]);
                final int lineHeight = Font.getLineHeight();
                // The names are centred vertically as a block: with 12 px lines and 4 languages,
                // the first starts 24 px above the middle. The selected name is drawn in
                // colours[1] with anchor 17, the others with anchor 1.
                int y = (Screen.height >> 1) - (lineHeight * languageCount >> 1);
                for (int i = 0; i < languageCount; i++) {
                    Font.loadLanguageName(i, 0, labelBuffer);
                    if (i == selectedIndex) {
                        Font.setColor(Screen.colors[1]);
                        Font.drawText(labelBuffer, Screen.width >> 1, y, 17);
                        Font.setColor(Screen.colors[4]);
                    }
                    else {
                        Font.drawText(labelBuffer, Screen.width >> 1, y, 1);
                    }
                    y += lineHeight;
                }
                if (Screen.screenType != 6) {
                    Painter.paint(Font.loadLabel(6, labelBuffer), true, 4, false, false, 0);
                    Painter.paint(Font.loadLabel(4, labelBuffer), false, 4, false, false, 0);
                    return;
                }
                // Screen type 6 draws the soft-key labels from Screen.text, with both extra flags
                // of Painter.paint set.
                Painter.paint(Font.loadLabel(6, Screen.text), true, 4, true, true, 0);
                Painter.paint(Font.loadLabel(4, Screen.text), false, 4, true, true, 0);
                return;
            }
            case 2: {
                activeMenu.render(graphicsWrapper);
                return;
            }
            case 3: {
                clearCanvas(graphicsWrapper);
                // The box holds pauseMenuSize - 1 rows because the skipIndex row is left out: with
                // 12 px lines, 15 + 5 * 27 = 150 px. Rows start 15 px down and step one line plus
                // 15 px.
                final int boxHeight = 15 + (pauseMenuSize - 1) * (Font.getLineHeight() + 15);
                final int boxX = Screen.width - panelWidth >> 1;
                int y = Screen.height - boxHeight >> 1;
                graphicsWrapper.setColor(2097152);
                graphicsWrapper.fillRect(boxX, y, panelWidth, boxHeight);
                graphicsWrapper.setColor(10485760);
                graphicsWrapper.drawRect(boxX, y, panelWidth, boxHeight);
                final int centerX = Screen.width >> 1;
                y += 15;
                for (int i = 0; i < pauseMenuSize; i++) {
                    if (i != skipIndex) {
                        if (i == selectedIndex) {
                            Font.setColor(Screen.colors[1]);
                        }
                        else {
                            Font.setColor(Screen.colors[4]);
                        }
                        Font.drawText(menuEntries[i], centerX, y, 1);
                        y += Font.getLineHeight() + 15;
                    }
                }
                Painter.paint(Font.loadLabel(6, Screen.text), true, 4, true, true, 0);
                Painter.paint(Font.loadLabel(4, Screen.text), false, 4, true, true, 0);
                labelBuffer = Font.loadLabel(468, labelBuffer);
                Font.setColor(Screen.colors[0]);
                Font.drawText(labelBuffer, Screen.width >> 1, (Screen.height >> 3) - 15, 1);
                return;
            }
            case 4: {
                // Title 344 over the scores. With unlocks pending only soft key 5 shows. Otherwise
                // label 3 shows, plus 335 when a campaign level other than the last one can be
                // resumed outside a skirmish, the same test handleInput uses.
                drawScores(graphicsWrapper);
                Font.drawText(labelBuffer = Font.loadLabel(344, labelBuffer), Screen.width >> 1, 27, 1);
                final int unlockMask = GameState.getUnlockMask();
                if (unlockMask != 0) {
                    Painter.paint(Font.loadLabel(5, labelBuffer), true, 4, false, false, 0);
                    return;
                }
                if (Screen.touchIndex >= 0 && Screen.touchIndex != GameState.levelIndex && !GameState.skirmish) {
                    Painter.paint(Font.loadLabel(335, labelBuffer), true, 4, false, false, 0);
                }
                Painter.paint(Font.loadLabel(3, labelBuffer), false, 4, false, false, 0);
                return;
            }
            case 5: {
                // Title 345 over the scores, with soft keys 341 and 3.
                drawScores(graphicsWrapper);
                Font.drawText(labelBuffer = Font.loadLabel(345, labelBuffer), Screen.width >> 1, 27, 1);
                Painter.paint(Font.loadLabel(341, labelBuffer), true, 4, false, false, 0);
                Painter.paint(Font.loadLabel(3, labelBuffer), false, 4, false, false, 0);
                return;
            }
            case 6: {
                // menuMode picks the art: mode 0 uses title 369, figure 0, icon 1, row frame 2 and
                // badge frame 0; mode 1 uses 370, 4, 8, 7 and 2. Any other mode keeps the mode-0
                // art and draws no list.
                int titleId = 369;
                int figureFrame = 0;
                int badgeIcon = 1;
                int rowFrame = 2;
                final Animation iconAnim = Resources.animations[42];
                final Animation figureAnim = Resources.animations[40];
                final Animation badgeAnim = Resources.animations[43];
                drawBackground(false);
                Background.fill(0, 0, Screen.width, Screen.height);
                if (menuMode == 0) {
                    figureFrame = 0;
                    titleId = 369;
                    badgeIcon = 1;
                    rowFrame = 2;
                    badgeAnim.setFrame(0);
                }
                else if (menuMode == 1) {
                    figureFrame = 4;
                    titleId = 370;
                    badgeIcon = 8;
                    rowFrame = 7;
                    badgeAnim.setFrame(2);
                }
                labelBuffer = Font.loadLabel(titleId, labelBuffer);
                Font.setColor(Screen.colors[0]);
                Font.drawText(labelBuffer, Screen.width - 15, Screen.menuTop - 5, 8);
                figureAnim.setFrame(0);
                // Element 3 of the bounds, the frame height, lifts the figure so it stands on the
                // row fill 30 px above the bottom.
                final int[] bounds = figureAnim.getBounds(figureFrame, 0, 0, 0);
                figureAnim.draw(figureFrame, 7, Screen.height - 30 - bounds[3], 0);
                drawRowFill(65, 16, 0, Screen.height - 30, rowFrame);
                final int[] badgeBounds = badgeAnim.getBounds(0, 0, 0, 0);
                badgeAnim.draw(0, Screen.width - 15 - badgeBounds[2], Screen.menuTop - 15 - badgeBounds[3], 0);
                iconAnim.draw(badgeIcon, Screen.width - 15 - (badgeBounds[2] >> 1), Screen.menuTop - 15 - (badgeBounds[3] >> 1), 0);
                drawRowFill(30 + badgeBounds[2], 16, Screen.width - 30 - badgeBounds[2], Screen.menuTop - 5, rowFrame);
                if (menuMode == 0) {
                    // drawMenuItems caps tables 11 and 12 at 8 and 7 rows; the last argument is
                    // how many of those the cursor can reach, so the rest get nearColor.
                    drawMenuItems(false, false, (byte)24, (short)15, Screen.menuTop + 10, 11, -1, -1, 1, 6, 4, Screen.maxIndex + 1);
                }
                else if (menuMode == 1) {
                    drawMenuItems(false, false, (byte)24, (short)15, Screen.menuTop + 10, 12, -1, -1, 2, 6, 4, Screen.rowCount - 7);
                }
                Painter.paint(Font.loadLabel(6, labelBuffer), true, 4, false, false, 0);
                Painter.paint(Font.loadLabel(4, labelBuffer), false, 4, false, false, 0);
                return;
            }
            case 7: {
                // Outside screen type 6, the options are right-aligned 3 px from the edge with
                // anchor 24, starting at mid-height. On type 6, they are centred in a box whose
                // height leaves out the two hidden entries, plus one line when Screen.language is
                // above 0.
                int y = Screen.height >> 1;
                int x = Screen.width - 3;
                int anchor = 24;
                if (Screen.screenType != 6) {
                    drawBackground(true);
                    drawHeader(true);
                }
                else {
                    clearCanvas(graphicsWrapper);
                    int boxHeight = 15 + (setupIds.length - 2) * (Font.getLineHeight() + 15);
                    if (Screen.language > 0) {
                        boxHeight += Font.getLineHeight();
                    }
                    final int boxX = Screen.width - panelWidth >> 1;
                    y = Screen.height - boxHeight >> 1;
                    anchor = 1;
                    graphicsWrapper.setColor(2097152);
                    graphicsWrapper.fillRect(boxX, y, panelWidth, boxHeight);
                    graphicsWrapper.setColor(10485760);
                    graphicsWrapper.drawRect(boxX, y, panelWidth, boxHeight);
                    x = Screen.width >> 1;
                    y += 15;
                }
                if (selectedIndex == 0) {
                    Font.setColor(Screen.colors[1]);
                }
                else {
                    Font.setColor(Screen.colors[4]);
                }
                // Rows 0, 1 and 3 show id + 1 when their switch is off.
                if (Screen.soundOn) {
                    Font.loadLabel(setupIds[0], labelBuffer);
                }
                else {
                    Font.loadLabel(setupIds[0] + 1, labelBuffer);
                }
                Font.drawText(labelBuffer, x, y, anchor);
                int secondY;
                // Rows are one line apart, or one line plus 15 px in the boxed layout.
                if (Screen.screenType == 6) {
                    secondY = y + (15 + Font.getLineHeight());
                }
                else {
                    secondY = y + Font.getLineHeight();
                }
                if (selectedIndex == 1) {
                    Font.setColor(Screen.colors[1]);
                }
                else {
                    Font.setColor(Screen.colors[4]);
                }
                if (Screen.effectsOn) {
                    Font.loadLabel(setupIds[1], labelBuffer);
                }
                else {
                    Font.loadLabel(setupIds[1] + 1, labelBuffer);
                }
                Font.drawText(labelBuffer, x, secondY, anchor);
                int thirdY;
                if (Screen.screenType == 6) {
                    thirdY = secondY + (15 + Font.getLineHeight());
                }
                else {
                    thirdY = secondY + Font.getLineHeight();
                }
                // The language row is drawn only outside screen type 6, matching the entries
                // handleInput skips there.
                if (Screen.screenType != 6) {
                    if (selectedIndex == 2) {
                        Font.setColor(Screen.colors[1]);
                    }
                    else {
                        Font.setColor(Screen.colors[4]);
                    }
                    Font.loadLabel(setupIds[2], labelBuffer);
                    Font.drawText(labelBuffer, x, thirdY, anchor);
                    if (Screen.screenType == 6) {
                        thirdY += 15 + Font.getLineHeight();
                    }
                    else {
                        thirdY += Font.getLineHeight();
                    }
                }
                if (selectedIndex == 3) {
                    Font.setColor(Screen.colors[1]);
                }
                else {
                    Font.setColor(Screen.colors[4]);
                }
                if (Screen.hintsOn) {
                    Font.loadLabel(setupIds[3], labelBuffer);
                }
                else {
                    Font.loadLabel(setupIds[3] + 1, labelBuffer);
                }
                // The hints label may wrap: outside type 6 within x, its distance from the left
                // edge, and on type 6 within the screen width. The row after it moves down by the
                // number of lines it took, read from textBuffer[0].
                int wrapWidth = x;
                if (Screen.screenType == 6) {
                    wrapWidth = Screen.width;
                }
                if ((textBuffer = Font.layoutLines(labelBuffer, textBuffer, wrapWidth, (short)124))[0] > 1) {
                    Font.drawLines(labelBuffer, textBuffer, 1, textBuffer[0], x, thirdY, anchor);
                }
                else {
                    Font.drawText(labelBuffer, x, thirdY, anchor);
                }
                int lastY;
                if (Screen.screenType == 6) {
                    lastY = thirdY + (15 + Font.getLineHeight()) * textBuffer[0];
                }
                else {
                    lastY = thirdY + Font.getLineHeight() * textBuffer[0];
                }
                // The reset row at index 4 is drawn only outside screen type 6.
                if (Screen.screenType != 6) {
                    if (selectedIndex == 4) {
                        Font.setColor(Screen.colors[1]);
                    }
                    else {
                        Font.setColor(Screen.colors[4]);
                    }
                    Font.loadLabel(setupIds[4], labelBuffer);
                    Font.drawText(labelBuffer, x, lastY, anchor);
                }
                if (Screen.screenType != 6) {
                    Painter.paint(Font.loadLabel(6, labelBuffer), true, 4, false, false, 0);
                    Painter.paint(Font.loadLabel(4, labelBuffer), false, 4, false, false, 0);
                }
                else {
                    if (selectedIndex != 4) {
                        Painter.paint(Font.loadLabel(6, Screen.text), true, 4, true, true, 0);
                    }
                    Painter.paint(Font.loadLabel(4, Screen.text), false, 4, true, true, 0);
                }
                if (Screen.screenType != 6) {
                    // Title 336 sits a quarter of the way down, or an eighth on screen type 6,
                    // where the box takes the middle.
                    labelBuffer = Font.loadLabel(336, labelBuffer);
                    Font.setColor(Screen.colors[0]);
                    Font.drawText(labelBuffer, Screen.width >> 1, Screen.height >> 2, 1);
                    return;
                }
                labelBuffer = Font.loadLabel(336, labelBuffer);
                Font.setColor(Screen.colors[0]);
                Font.drawText(labelBuffer, Screen.width >> 1, Screen.height >> 3, 1);
                return;
            }
            case 8: {
                // Frame 0 of animation 46 fills the back, and MessageQueue draws on top of it.
                final Animation animation = Resources.animations[46];
                animation.draw(0, 0, 0, 0);
                MessageQueue.render(graphicsWrapper);
                return;
            }
            case 9: {
                // Three bands: the map choice at the top right, the player's side at the bottom
                // left and the enemy side at the bottom right. The band of the current step is
                // filled first, and the separators and labels are drawn over it.
                final Animation badgeAnim = Resources.animations[43];
                final Animation iconAnim = Resources.animations[42];
                final Animation backgroundAnim = Resources.animations[46];
                final Animation arrowAnim = Resources.animations[11];
                resetArrowFrames();
                backgroundAnim.draw(0, 0, 0, 0);
                Painter.paint(Font.loadLabel(6, labelBuffer), true, 4, false, false, 0);
                Painter.paint(Font.loadLabel(4, labelBuffer), false, 4, false, false, 0);
                badgeAnim.setFrame(4);
                badgeAnim.draw(0, 2, 2, 0);
                iconAnim.draw(31, 24, 24, 0);
                labelBuffer = Font.loadLabel(334, labelBuffer);
                Font.setColor(Screen.colors[0]);
                Font.drawText(labelBuffer, (Screen.width >> 1) + 22, 15, 17);
                int clipX = 0;
                int clipY = 0;
                int clipWidth = 0;
                int clipHeight = 0;
                // highlight the area of the current step
                switch (subStep) {
                    case 0: {
                        clipX = (Screen.width >> 1) - 10;
                        clipY = (Screen.height >> 1) - 75;
                        clipWidth = (Screen.width >> 1) + 10;
                        clipHeight = 75;
                        break;
                    }
                    case 1: {
                        clipX = 0;
                        clipY = Screen.height >> 1;
                        clipWidth = Screen.width >> 1;
                        clipHeight = 72;
                        break;
                    }
                    case 2: {
                        clipX = Screen.width >> 1;
                        clipY = Screen.height >> 1;
                        clipWidth = Screen.width >> 1;
                        clipHeight = 72;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // The clip keeps Background.fill inside the band and is widened back to the screen
                // before anything else is drawn.
                graphicsWrapper.setClip(clipX, clipY, clipWidth, clipHeight);
                Background.fill(clipX, clipY, clipWidth, clipHeight);
                graphicsWrapper.setClip(0, 0, Screen.width, Screen.height);
                drawRowFill((Screen.width >> 1) + 40, 16, (Screen.width >> 1) - 40, (Screen.height >> 1) - 75, 2);
                drawRowFill(Screen.width, 16, 0, Screen.height >> 1, 2);
                drawRowFill(Screen.width, 16, 0, (Screen.height >> 1) + 75 - 4, 2);
                Font.setColor(Screen.colors[4]);
                labelBuffer = Font.loadLabel(374, labelBuffer);
                final int leftWidth = (Screen.width >> 1) - 10;
                // Each label wraps to its column; one that takes more than one line is drawn line
                // by line, and a single line is centred on the column.
                if ((textBuffer = Font.layoutLines(labelBuffer, textBuffer, leftWidth, (short)124))[0] > 1) {
                    Font.drawLines(labelBuffer, textBuffer, 1, textBuffer[0], (Screen.width >> 1) - 10 - ((Screen.width >> 1) - 10 >> 1), (Screen.height >> 1) - 45 + 5, 1);
                }
                else {
                    Font.drawText(labelBuffer, (Screen.width >> 1) - 10 - ((Screen.width >> 1) - 10 >> 1), (Screen.height >> 1) - 45 + 5, 1);
                }
                // Arrow frames are set again before each pair because iconIds is shared, so only
                // the arrows of the current step show pressed frames.
                if (subStep == 0) {
                    updateArrowFrames();
                }
                else {
                    resetArrowFrames();
                }
                arrowAnim.draw(iconIds[0], (Screen.width >> 1) + 44 - 5, (Screen.height >> 1) - 45, 0);
                arrowAnim.draw(iconIds[1], (Screen.width >> 1) + 44 - 5, (Screen.height >> 1) - 15, 0);
                Font.setColor(Screen.colors[4]);
                // The map name comes from savedMap, which handleInput updates after every input,
                // so it follows the cursor.
                labelBuffer = Font.loadLabel(mapIds[savedMap], labelBuffer);
                final int rightWidth = (Screen.width >> 1) + 10;
                if ((textBuffer = Font.layoutLines(labelBuffer, textBuffer, rightWidth, (short)124))[0] > 1) {
                    Font.drawLines(labelBuffer, textBuffer, 1, textBuffer[0], (Screen.width >> 1) - 10 + ((Screen.width >> 1) + 10 >> 1), (Screen.height >> 1) - 45 + 5 - (Font.getLineHeight() >> 1), 1);
                }
                else {
                    Font.drawText(labelBuffer, (Screen.width >> 1) - 10 + ((Screen.width >> 1) + 10 >> 1), (Screen.height >> 1) - 45 + 5, 1);
                }
                Font.setColor(Screen.colors[4]);
                labelBuffer = Font.loadLabel(372, labelBuffer);
                final int halfWidth = Screen.width >> 1;
                if ((textBuffer = Font.layoutLines(labelBuffer, textBuffer, halfWidth, (short)124))[0] > 1) {
                    Font.drawLines(labelBuffer, textBuffer, 1, textBuffer[0], (Screen.width >> 1) - (Screen.width >> 2), (Screen.height >> 1) + 5, 1);
                }
                else {
                    Font.drawText(labelBuffer, (Screen.width >> 1) - (Screen.width >> 2), (Screen.height >> 1) + 5 + (Font.getLineHeight() >> 1), 1);
                }
                // The side icon comes from sideIconIds, with arrows 22 px to each side and the
                // side name below them.
                iconAnim.draw(sideIconIds[savedSide], (Screen.width >> 1) - 44, (Screen.height >> 1) + 50 - 5, 0);
                if (subStep == 1) {
                    updateArrowFrames();
                }
                else {
                    resetArrowFrames();
                }
                arrowAnim.draw(iconIds[2], (Screen.width >> 1) - 44 - 22, (Screen.height >> 1) + 50 - 7, 0);
                arrowAnim.draw(iconIds[3], (Screen.width >> 1) - 44 + 22, (Screen.height >> 1) + 50 - 7, 0);
                Font.setColor(Screen.colors[4]);
                Font.drawText(labelBuffer = Font.loadLabel(sideIds[savedSide], labelBuffer), (Screen.width >> 1) - 44, (Screen.height >> 1) + 71, 33);
                Font.setColor(Screen.colors[4]);
                labelBuffer = Font.loadLabel(373, labelBuffer);
                final int otherHalfWidth = Screen.width >> 1;
                if ((textBuffer = Font.layoutLines(labelBuffer, textBuffer, otherHalfWidth, (short)124))[0] > 1) {
                    Font.drawLines(labelBuffer, textBuffer, 1, textBuffer[0], (Screen.width >> 1) + (Screen.width >> 2), (Screen.height >> 1) + 5, 1);
                }
                else {
                    Font.drawText(labelBuffer, (Screen.width >> 1) + (Screen.width >> 2), (Screen.height >> 1) + 5 + (Font.getLineHeight() >> 1), 1);
                }
                // The enemy column mirrors the player's column 44 px right of centre.
                iconAnim.draw(sideIconIds[savedEnemySide], (Screen.width >> 1) + 44, (Screen.height >> 1) + 50 - 5, 0);
                if (subStep == 2) {
                    updateArrowFrames();
                }
                else {
                    resetArrowFrames();
                }
                arrowAnim.draw(iconIds[2], (Screen.width >> 1) + 44 - 22, (Screen.height >> 1) + 50 - 7, 0);
                arrowAnim.draw(iconIds[3], (Screen.width >> 1) + 44 + 22, (Screen.height >> 1) + 50 - 7, 0);
                Font.setColor(Screen.colors[4]);
                Font.drawText(labelBuffer = Font.loadLabel(sideIds[savedEnemySide], labelBuffer), (Screen.width >> 1) + 44, (Screen.height >> 1) + 71, 33);
                return;
            }
            case 10: {
                // Frames the bottom 140 px. Tile 83 fills it every 18 px across and every 44 px
                // down from 23 px below the top, and frames 33 to 36 are the corners. The side
                // edges repeat frame 38 and the top and bottom edges frame 37, each inside a clip
                // that keeps them off the corners.
                final Animation frameAnim = Resources.animations[42];
                final Animation tileAnim = Resources.animations[11];
                final int width = Screen.width;
                final int top = Screen.height - 140;
                for (int x = 0; x < Screen.width; x += 18) {
                    for (int y = top + 23; y < Screen.height; y += 44) {
                        tileAnim.draw(83, x, y, 0);
                    }
                }
                frameAnim.draw(33, 0, Screen.height - 12, 0);
                frameAnim.draw(34, 0, top, 0);
                frameAnim.draw(35, Screen.width - 10, top, 0);
                frameAnim.draw(36, Screen.width - 10, Screen.height - 12, 0);
                graphicsWrapper.setClip(0, top + 11, 10, Screen.height - 12 - top - 11);
                for (int y = top + 11; y < Screen.height - 10; y += 8) {
                    frameAnim.draw(38, 0, y, 0);
                }
                graphicsWrapper.setClip(width - 10, top + 11, 10, Screen.height - 12 - top - 11);
                for (int y = top + 11; y < Screen.height - 10; y += 8) {
                    frameAnim.draw(38, Screen.width - 1, y, 1);
                }
                graphicsWrapper.setClip(11, top, width - 22, 8);
                for (int x = 11; x < Screen.width - 10; x += 8) {
                    frameAnim.draw(37, x, top + 4, 2);
                }
                graphicsWrapper.setClip(11, Screen.height - 8, width - 22, 8);
                for (int x = 11; x < Screen.width - 10; x += 8) {
                    frameAnim.draw(37, x, Screen.height - 7, 0);
                }
                // The clip is restored before Painter draws over the frame.
                graphicsWrapper.setClip(0, 0, Screen.width, Screen.height);
                Painter.paint(labelBuffer = Font.loadLabel(4, labelBuffer), false, 4, true, false, 0);
                Painter.paint(graphicsWrapper);
                return;
            }
            case 11: {
                // Each awards row gets frame 14 of animation 45, 32 px from the right edge, and
                // the selected row also gets frame 15 when its bit in enabledFlags is set.
                // drawMenuItems then right-aligns the labels 40 px from the edge and puts its lock
                // mark on disabled entries at the same x.
                drawBackground(true);
                drawHeader(true);
                Font.setColor(Screen.colors[4]);
                final Animation checkAnim = Resources.animations[45];
                int y = (Screen.height >> 1) + Font.getLineHeight();
                for (int i = 0; i < menuTables[2].length; i++) {
                    final int x = Screen.width - 40 + 8;
                    if (i == selectedIndex) {
                        if (i != menuTables[2].length - 1) {
                            Font.setColor(Screen.colors[1]);
                        }
                        if ((enabledFlags & 1 << i) != 0) {
                            checkAnim.draw(15, x, y + (Font.getLineHeight() >> 1), 0);
                        }
                    }
                    else {
                        Font.setColor(Screen.colors[4]);
                    }
                    checkAnim.draw(14, x, y + (Font.getLineHeight() >> 1), 0);
                    y += Font.getLineHeight();
                }
                drawMenuItems(false, false, (byte)24, (short)40, (Screen.height >> 1) + Font.getLineHeight(), 2, -1, enabledFlags, 1, 4, 4, 16);
                // The select soft key shows only for an enabled entry.
                if ((enabledFlags & 1 << selectedIndex) != 0) {
                    Painter.paint(Font.loadLabel(6, labelBuffer), true, 4, false, false, 0);
                }
                Painter.paint(Font.loadLabel(4, labelBuffer), false, 4, false, false, 0);
                drawRowFill((Screen.width >> 1) - 15, 16, Screen.width >> 1, Screen.height >> 1, 2);
                // Separators go at mid-height and menuTables[2].length + 2 lines below it, around
                // the list.
                drawRowFill((Screen.width >> 1) - 15, 16, Screen.width >> 1, (Screen.height >> 1) + Font.getLineHeight() * (menuTables[2].length + 2), 2);
                labelBuffer = Font.loadLabel(339, labelBuffer);
                Font.setColor(Screen.colors[0]);
                Font.drawText(labelBuffer, Screen.width >> 1, Screen.height >> 2, 1);
                return;
            }
            case 12: {
                // Lays out the whole unlock page from y = 12 and subtracts pageScroll at every
                // draw, so y stays in page coordinates and ends up as contentEnd.
                final Animation iconAnim = Resources.animations[42];
                final Animation arrowAnim = Resources.animations[11];
                final int unlockMask;
                if ((unlockMask = GameState.getUnlockMask()) != 0) {
                    Font.setColor(Screen.colors[1]);
                    int y;
                    if ((textBuffer = Font.layoutLines(achievementsTitle, textBuffer, Screen.width, (short)124))[0] > 0) {
                        Font.drawLines(achievementsTitle, textBuffer, 1, textBuffer[0], Screen.width >> 1, 12 - pageScroll, 17);
                        y = 12 + Font.getLineHeight() * textBuffer[0];
                    }
                    else {
                        Font.drawText(achievementsTitle, Screen.width >> 1, 12 - pageScroll, 17);
                        y = 12 + Font.getLineHeight();
                    }
                    drawRowFill(Font.getWidth(achievementsTitle), 16, (Screen.width >> 1) - (Font.getWidth(achievementsTitle) >> 1), y - pageScroll, 2);
                    y += 10;
                    Font.setColor(Screen.colors[4]);
                    int textIndex = 0;
                    // textIndex advances after every bit except 7, 13 and 14, whether or not the
                    // bit is set. So bits 0 to 7 use text 445 + bit, bits 8 to 13 use 444 + bit,
                    // and bit 14 uses 457 like bit 13.
                    for (int bit = 0; bit < 15; bit++) {
                        if ((unlockMask & 1 << bit) != 0) {
                            if ((textBuffer = Font.layoutLines(labelBuffer = Font.loadLabel(textIndex + 445, labelBuffer), textBuffer, Screen.width, (short)124))[0] > 1) {
                                Font.drawLines(labelBuffer, textBuffer, 1, textBuffer[0], Screen.width >> 1, y - pageScroll, 17);
                            }
                            else {
                                Font.drawText(labelBuffer, Screen.width >> 1, y - pageScroll, 17);
                            }
                            // Each achievement takes its text height, a 10 px gap, the height of
                            // icon frame 31 (bounds element 3) and another 10 px.
                            final int iconY = y + (Font.getLineHeight() * textBuffer[0] + 10);
                            iconAnim.draw(31, Screen.width >> 1, iconY - pageScroll, 0);
                            y = iconY + (iconAnim.getBounds(31, 0, 0, 0)[3] + 10);
                        }
                        if (bit != 7 && bit != 13 && bit != 14) {
                            textIndex++;
                        }
                    }
                    // The items section starts two lines below the last achievement, with its
                    // title and a separator 30 px above the first row.
                    if (unlockMask >> 16 != 0) {
                        Font.setColor(Screen.colors[1]);
                        final int headerY = y + Font.getLineHeight() + Font.getLineHeight();
                        Font.drawText(itemsTitle, Screen.width >> 1, headerY - pageScroll, 17);
                        y = headerY + Font.getLineHeight();
                        drawRowFill(Font.getWidth(itemsTitle), 16, (Screen.width >> 1) - (Font.getWidth(itemsTitle) >> 1), y - pageScroll, 2);
                        y += 30;
                        Font.setColor(Screen.colors[4]);
                        Text description = new Text();
                        final short[] lines = new short[128];
                        // Each item row is 8 lines plus 20 px tall, with 20 px more between rows
                        // in portrait; with 12 px lines that is 116 or 136 px.
                        final int rowHeight = (Font.getLineHeight() << 3) + 20;
                        for (int item = 0; item <= 12; item++) {
                            if ((unlockMask & 1 << item + 16) != 0) {
                                MenuScreen2.drawRow(graphicsWrapper, true, y - pageScroll - 10, rowHeight);
                                iconAnim.draw(3, 20, y - pageScroll + 20, 0);
                                Font.setColor(Screen.colors[5]);
                                final int nameWidth = Font.getWidth(labelBuffer = Font.loadLabel(itemNameIds[item], labelBuffer));
                                int maxWidth = 123;
                                if (Screen.height < Screen.width) {
                                    maxWidth = 180;
                                }
                                // A name wider than the column is clipped to a window maxWidth
                                // wide from x 25 and shifted by overflowAmount. At offset 0 it
                                // moves left by half the excess so its start shows: a 160 px name
                                // in a 123 px column moves 80 - 61 = 19 px. The clip then goes
                                // back to the band between the two black bars.
                                if (nameWidth > maxWidth) {
                                    graphicsWrapper.setClip(25, y - pageScroll, maxWidth, Font.getLineHeight());
                                    int offset = 0;
                                    if (overflowAmount >= 0) {
                                        offset = overflowAmount;
                                    }
                                    if (nameWidth >> 1 > (maxWidth >> 1) + offset) {
                                        if (offset == 0) {
                                            Font.drawText(labelBuffer, (Screen.width >> 1) - ((nameWidth >> 1) - (maxWidth >> 1)), y - pageScroll, 17);
                                        }
                                        else {
                                            Font.drawText(labelBuffer, (Screen.width >> 1) + offset, y - pageScroll, 17);
                                        }
                                    }
                                    else {
                                        Font.drawText(labelBuffer, (Screen.width >> 1) + offset, y - pageScroll, 17);
                                    }
                                    graphicsWrapper.setClip(0, 15, Screen.width, Screen.height - 30);
                                }
                                else {
                                    Font.drawText(labelBuffer, Screen.width >> 1, y - pageScroll, 17);
                                }
                                Font.setColor(Screen.colors[4]);
                                int wrapWidth;
                                // Descriptions wrap within the name column in portrait and within
                                // the width minus 60 px otherwise, drawn from x 40.
                                if (Screen.height > Screen.width) {
                                    wrapWidth = maxWidth;
                                }
                                else {
                                    wrapWidth = Screen.width - 45 - 15;
                                }
                                Font.layoutLines(description = Font.loadLabel(itemDescIds[item], description), lines, wrapWidth, (short)124);
                                Font.drawLines(description, lines, 1, lines[0], 40, y - pageScroll + Font.getLineHeight(), 20);
                                Font.setColor(Screen.colors[0]);
                                if (item != 12) {
                                    if (Screen.height > Screen.width) {
                                        y += rowHeight + 20;
                                    }
                                    else {
                                        y += rowHeight;
                                    }
                                }
                            }
                        }
                    }
                    // Landscape adds 15 px below the last row before y becomes contentEnd.
                    if (Screen.height < Screen.width) {
                        y += 15;
                    }
                    contentEnd = y;
                    graphicsWrapper.setClip(0, 0, Screen.width, Screen.height);
                    // The 15 px black bars at top and bottom are drawn after the content, so rows
                    // scrolled under them are hidden.
                    graphicsWrapper.setColor(0);
                    graphicsWrapper.fillRect(0, 0, Screen.width, 15);
                    graphicsWrapper.fillRect(0, Screen.height - 15, Screen.width, 15);
                    if (Screen.touchIndex >= 0 && Screen.touchIndex != GameState.levelIndex && !GameState.skirmish) {
                        Painter.paint(Font.loadLabel(335, labelBuffer), true, 4, false, false, 0);
                    }
                    Painter.paint(Font.loadLabel(3, labelBuffer), false, 4, false, false, 0);
                    // The scroll arrows follow the same limits handleInput uses; frames 93 and 92
                    // replace 14 and 13 while the matching mask is held.
                    if (contentEnd - pageScroll - 15 > Screen.height) {
                        int frame;
                        if (InputState.held(32770)) {
                            frame = 93;
                        }
                        else {
                            frame = 14;
                        }
                        arrowAnim.draw(frame, Screen.width >> 1, Screen.height - 7, 0);
                    }
                    if (pageScroll > 0) {
                        int frame;
                        if (InputState.held(513)) {
                            frame = 92;
                        }
                        else {
                            frame = 13;
                        }
                        arrowAnim.draw(frame, Screen.width >> 1, 7, 0);
                    }
                }
                return;
            }
            case 13: {
                // Exit prompt: text 16 at the middle, with soft keys 13 and 14.
                drawBackground(true);
                drawHeader(true);
                labelBuffer = Font.loadLabel(16, labelBuffer);
                Font.setColor(Screen.colors[0]);
                Font.drawText(labelBuffer, Screen.width >> 1, Screen.height >> 1, 1);
                Painter.paint(Font.loadLabel(13, labelBuffer), true, 4, false, false, 0);
                Painter.paint(Font.loadLabel(14, labelBuffer), false, 4, false, false, 0);
                return;
            }
            case 14: {
                // The about-style panel: text 330 with the version appended, under title 338.
                drawPanel(graphicsWrapper, 330, 338, true);
                return;
            }
            case 15: {
                // Three badges side by side, the selected one in frame 0, 2 or 4 and the others in
                // the next frame. The title follows the cursor: 369, 370, or 334 for the third
                // entry. A lock is drawn on the middle badge while Screen.rowCount is negative.
                int titleId = 334;
                drawBackground(false);
                Background.fill(0, 0, Screen.width, Screen.height);
                Painter.paint(Font.loadLabel(4, Screen.text), false, 4, false, false, 0);
                Painter.paint(Font.loadLabel(6, labelBuffer), true, 4, false, false, 0);
                final Animation badgeAnim = Resources.animations[43];
                final Animation iconAnim = Resources.animations[42];
                final Animation arrowAnim = Resources.animations[11];
                final Animation lockAnim = Resources.animations[45];
                drawRowFill(80, 16, (Screen.width >> 1) - 40, (Screen.height >> 1) - 50, 2);
                drawRowFill(Screen.width - 30, 16, 15, (Screen.height >> 1) + 15, 2);
                int firstIcon;
                if (selectedIndex != 0) {
                    badgeAnim.setFrame(1);
                    firstIcon = 23;
                }
                else {
                    badgeAnim.setFrame(0);
                    titleId = 369;
                    firstIcon = 1;
                }
                badgeAnim.draw(0, (Screen.width >> 1) - 44 - 22 - 5, (Screen.height >> 1) - 40, 0);
                iconAnim.draw(firstIcon, (Screen.width >> 1) - 44 - 5, (Screen.height >> 1) - 40 + 22, 0);
                int secondIcon;
                if (selectedIndex != 1) {
                    badgeAnim.setFrame(3);
                    secondIcon = 27;
                }
                else {
                    badgeAnim.setFrame(2);
                    titleId = 370;
                    secondIcon = 8;
                }
                badgeAnim.draw(0, (Screen.width >> 1) - 22, (Screen.height >> 1) - 40, 0);
                iconAnim.draw(secondIcon, Screen.width >> 1, (Screen.height >> 1) - 40 + 22, 0);
                if (Screen.rowCount < 0) {
                    lockAnim.draw(13, (Screen.width >> 1) + 22, (Screen.height >> 1) - 40 + 44, 0);
                }
                int thirdIcon;
                if (selectedIndex != 2) {
                    badgeAnim.setFrame(5);
                    thirdIcon = 32;
                }
                else {
                    badgeAnim.setFrame(4);
                    thirdIcon = 31;
                }
                badgeAnim.draw(0, (Screen.width >> 1) + 22 + 5, (Screen.height >> 1) - 40, 0);
                iconAnim.draw(thirdIcon, (Screen.width >> 1) + 44 + 5, (Screen.height >> 1) - 40 + 22, 0);
                badgeAnim.setFrame(0);
                labelBuffer = Font.loadLabel(titleId, labelBuffer);
                Font.setColor(Screen.colors[0]);
                Font.drawText(labelBuffer, Screen.width >> 1, (Screen.height >> 1) - 40 - 30, 1);
                updateArrowFrames();
                // The side arrows bracket the title, 5 px beyond half its width on each side.
                arrowAnim.draw(iconIds[2], (Screen.width >> 1) - (Font.getWidth(labelBuffer) >> 1) - 5, (Screen.height >> 1) - 40 - 30 + 9, 0);
                arrowAnim.draw(iconIds[3], (Screen.width >> 1) + (Font.getWidth(labelBuffer) >> 1) + 5, (Screen.height >> 1) - 40 - 30 + 9, 0);
                labelBuffer = Font.loadLabel(331, labelBuffer);
                Font.setColor(Screen.colors[0]);
                Font.drawText(labelBuffer, Screen.width >> 1, 24, 1);
                return;
            }
            case 16: {
                // The same layout as state 9, with two bands: the map, drawn as one line, and the
                // player's side. The enemy side is derived in handleInput, so it is not shown.
                final Animation badgeAnim = Resources.animations[43];
                final Animation iconAnim = Resources.animations[42];
                final Animation backgroundAnim = Resources.animations[46];
                final Animation arrowAnim = Resources.animations[11];
                resetArrowFrames();
                backgroundAnim.draw(0, 0, 0, 0);
                Painter.paint(Font.loadLabel(6, labelBuffer), true, 4, false, false, 0);
                Painter.paint(Font.loadLabel(4, labelBuffer), false, 4, false, false, 0);
                badgeAnim.setFrame(4);
                badgeAnim.draw(0, 2, 2, 0);
                iconAnim.draw(31, 24, 24, 0);
                labelBuffer = Font.loadLabel(387, labelBuffer);
                Font.setColor(Screen.colors[0]);
                Font.drawText(labelBuffer, (Screen.width >> 1) + 22, 15, 17);
                int clipX = 0;
                int clipY = 0;
                int clipWidth = 0;
                int clipHeight = 0;
                switch (subStep) {
                    case 0: {
                        clipX = (Screen.width >> 1) - 10;
                        clipY = (Screen.height >> 1) - 75;
                        clipWidth = (Screen.width >> 1) + 10;
                        clipHeight = 75;
                        break;
                    }
                    case 1: {
                        clipX = 0;
                        clipY = Screen.height >> 1;
                        clipWidth = Screen.width >> 1;
                        clipHeight = 73;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                graphicsWrapper.setClip(clipX, clipY, clipWidth, clipHeight);
                Background.fill(clipX, clipY, clipWidth, clipHeight);
                graphicsWrapper.setClip(0, 0, Screen.width, Screen.height);
                drawRowFill((Screen.width >> 1) + 40, 16, (Screen.width >> 1) - 40, (Screen.height >> 1) - 75, 2);
                drawRowFill(Screen.width, 16, 0, Screen.height >> 1, 2);
                drawRowFill(Screen.width, 16, 0, (Screen.height >> 1) + 75 - 4, 2);
                Font.setColor(Screen.colors[4]);
                Font.drawText(labelBuffer = Font.loadLabel(374, labelBuffer), (Screen.width >> 1) - 10, (Screen.height >> 1) - 45 + 5, 8);
                if (subStep == 0) {
                    updateArrowFrames();
                }
                else {
                    resetArrowFrames();
                }
                arrowAnim.draw(iconIds[0], (Screen.width >> 1) + 44, (Screen.height >> 1) - 45 + 5, 0);
                arrowAnim.draw(iconIds[1], (Screen.width >> 1) + 44, (Screen.height >> 1) - 15 - 5, 0);
                Font.setColor(Screen.colors[0]);
                Font.drawText(labelBuffer = Font.loadLabel(versusMapIds[savedMap], labelBuffer), (Screen.width >> 1) + 44, (Screen.height >> 1) - 45 + 5, 1);
                Font.setColor(Screen.colors[4]);
                Font.drawText(labelBuffer = Font.loadLabel(372, labelBuffer), (Screen.width >> 1) - 44, (Screen.height >> 1) + 5, 1);
                iconAnim.draw(sideIconIds[savedSide], (Screen.width >> 1) - 44, (Screen.height >> 1) + 50 - 5, 0);
                if (subStep == 1) {
                    updateArrowFrames();
                }
                else {
                    resetArrowFrames();
                }
                arrowAnim.draw(iconIds[2], (Screen.width >> 1) - 44 - 22, (Screen.height >> 1) + 50 - 7, 0);
                arrowAnim.draw(iconIds[3], (Screen.width >> 1) - 44 + 22, (Screen.height >> 1) + 50 - 7, 0);
                Font.setColor(Screen.colors[4]);
                Font.drawText(labelBuffer = Font.loadLabel(sideIds[savedSide], labelBuffer), (Screen.width >> 1) - 44, (Screen.height >> 1) + 71, 33);
                return;
            }
            case 17: {
                drawPanel(graphicsWrapper, 329, 337, false);
                return;
            }
            case 18: {
                // lineStarts, rebuilt by handleInput, limits the draw to the revealed part; the
                // text is reloaded because labelBuffer is shared.
                drawBackground(true);
                drawHeader(true);
                Font.loadLabel(endingTextId, labelBuffer);
                Font.drawLines(labelBuffer, lineStarts, 1, lineStarts[0], Screen.width >> 1, Screen.height >> 1, 3);
                Painter.paint(Font.loadLabel(5, labelBuffer), true, 4, false, false, 0);
                return;
            }
            case 19: {
                // Draws the layout made in setState(19). labelBuffer is reloaded with the same
                // text id, so the stored offsets match it.
                clearCanvas(graphicsWrapper);
                labelBuffer = Font.loadLabel(467, labelBuffer);
                Font.setColor(Screen.colors[0]);
                Font.drawLines(labelBuffer, textBuffer, 1, textBuffer[0], Screen.width >> 1, Screen.height >> 1, 3);
                Painter.paint(Font.loadLabel(13, labelBuffer), true, 4, true, true, 0);
                Painter.paint(Font.loadLabel(14, labelBuffer), false, 4, true, true, 0);
                return;
            }
            case 20: {
                // Unlike states 19 and 21, this prompt lays out its text on every draw, at full
                // screen width.
                drawBackground(true);
                drawHeader(true);
                labelBuffer = Font.loadLabel(384, labelBuffer);
                Font.setColor(Screen.colors[4]);
                textBuffer = Font.layoutLines(labelBuffer, textBuffer, Screen.width, (short)124);
                Font.drawLines(labelBuffer, textBuffer, 1, textBuffer[0], Screen.width >> 1, Screen.height >> 1, 3);
                Painter.paint(Font.loadLabel(13, labelBuffer), true, 4, false, false, 0);
                Painter.paint(Font.loadLabel(14, labelBuffer), false, 4, false, false, 0);
                return;
            }
            case 21: {
                // Draws the layout made in setState(21) over a black screen.
                clearCanvas(graphicsWrapper);
                labelBuffer = Font.loadLabel(341, labelBuffer);
                Font.setColor(Screen.colors[0]);
                Font.drawLines(labelBuffer, textBuffer, 1, textBuffer[0], Screen.width >> 1, Screen.height >> 1, 3);
                Painter.paint(Font.loadLabel(13, labelBuffer), true, 4, true, true, 0);
                Painter.paint(Font.loadLabel(14, labelBuffer), false, 4, true, true, 0);
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Passes the wall-clock time in milliseconds to Background.tick, unless timerEnabled is false.
     */
    public static void update() {
        if (!MenuScreen.timerEnabled) {
            return;
        }
        Background.tick(System.currentTimeMillis());
    }

    /**
     * Draws frame 0 of animation 46 at the origin as the backdrop, with frame 16 of animation 45
     * over it when withFrame is set.
     */
    public static void drawBackground(final boolean withFrame) {
        Resources.animations[46].draw(0, 0, 0, 0);
        if (withFrame) {
            Resources.animations[45].draw(16, 0, 0, 0);
        }
    }

    /**
     * Draws the header frame of animation 45 at (23, 10), chosen by Screen.language: 17 for
     * language 1, 20 for language 3 and 0 otherwise. Nothing is drawn when visible is false.
     */
    public static void drawHeader(final boolean visible) {
        final Animation animation = Resources.animations[45];
        if (visible) {
            int frame = 0;
            if (Screen.language == 1) {
                frame = 17;
            }
            if (Screen.language == 3) {
                frame = 20;
            }
            if (Screen.language == 2) {
                frame = 0;
            }
            animation.draw(frame, 23, 10, 0);
        }
    }

    /**
     * Draws the five score rows of states 4 and 5 as bar pairs, with the two side badges and a
     * mark for each row won. GameState.leftSide decides which score of a pair is "first":
     * scores[2r] when it is 1, otherwise scores[2r+1]. The rows scroll by lineScroll inside a clip
     * below the 58 px header, and contentEnd records their bottom for handleInput.
     */
    private static void drawScores(final GraphicsWrapper graphicsWrapper) {
        final Animation iconAnim = Resources.animations[42];
        final Animation badgeAnim = Resources.animations[43];
        final Animation markAnim = Resources.animations[11];
        int secondWins = 0;
        int firstWins = 0;
        Font.setColor(Screen.colors[4]);
        final int lineHeight = Font.getLineHeight();
        final int[] bounds = badgeAnim.getBounds(0, 0, 0, 0);
        // Rows start one line, plus 5 px, plus the badge height below the top.
        int y = lineHeight + 5 + bounds[3];
        // bars grow until they reach their full length
        if (animProgress < 60) {
            animProgress++;
        }
        graphicsWrapper.setClip(0, 58, Screen.width, Screen.height - 15 - 55 - 3);
        for (int row = 0; row < 5; row++) {
            int first;
            int second;
            if (GameState.leftSide == 1) {
                first = row << 1;
                second = (row << 1) + 1;
            }
            else {
                first = (row << 1) + 1;
                second = row << 1;
            }
            Font.drawText(labelBuffer = Font.loadLabel(rowIds[row], labelBuffer), Screen.width >> 1, y - lineScroll, 17);
            final int secondLineY = y + lineHeight;
            int maxScore;
            // The larger score sets the 60 px scale and counts a win for its side; a tie counts
            // for neither side.
            if (GameState.scores[first] > GameState.scores[second]) {
                maxScore = GameState.scores[first];
                firstWins++;
            }
            else {
                maxScore = GameState.scores[second];
                if (GameState.scores[first] < GameState.scores[second]) {
                    secondWins++;
                }
            }
            // A zero maximum becomes 1 so the divisions below never divide by zero; both bars are
            // then 0 px.
            if (maxScore == 0) {
                maxScore = 1;
            }
            final int secondBarY = secondLineY + 3 - lineScroll;
            graphicsWrapper.setColor(16711680);
            graphicsWrapper.drawRect(Screen.barLeft, secondBarY, 60, 7);
            // A bar is score * 60 / max, cut to animProgress while the bars grow. Scores of 10 and
            // 30 give 20 px and 60 px, both drawn as 15 px while animProgress is 15.
            int secondBar = GameState.scores[second] * 60 / maxScore;
            if (animProgress < GameState.scores[second] * 60 / maxScore) {
                secondBar = animProgress;
            }
            graphicsWrapper.fillRect(Screen.barLeft, secondBarY, secondBar, 7);
            // Frame 76 of animation 11 marks the row winner, left or right of the bars depending
            // on leftSide.
            if (GameState.scores[first] < GameState.scores[second]) {
                if (GameState.leftSide == 0) {
                    markAnim.draw(76, Screen.barLeft - 10, secondBarY + 4, 0);
                }
                else {
                    markAnim.draw(76, Screen.barRight + 25, secondBarY + 4, 0);
                }
            }
            Background.drawNumber(GameState.scores[second], Screen.barRight, secondLineY - lineScroll, 0);
            final int firstLineY = secondLineY + lineHeight;
            final int firstBarY = firstLineY + 3 - lineScroll;
            graphicsWrapper.setColor(255);
            graphicsWrapper.drawRect(Screen.barLeft, firstBarY, 60, 7);
            int firstBar = GameState.scores[first] * 60 / maxScore;
            if (animProgress < GameState.scores[first] * 60 / maxScore) {
                firstBar = animProgress;
            }
            graphicsWrapper.fillRect(Screen.barLeft, firstBarY, firstBar, 7);
            if (GameState.scores[first] > GameState.scores[second]) {
                if (GameState.leftSide == 0) {
                    markAnim.draw(76, Screen.barRight + 25, firstBarY + 4, 0);
                }
                else {
                    markAnim.draw(76, Screen.barLeft - 10, firstBarY + 4, 0);
                }
            }
            Background.drawNumber(GameState.scores[first], Screen.barRight, firstLineY - lineScroll, 0);
            y = firstLineY + lineHeight;
        }
        graphicsWrapper.setClip(0, 0, Screen.width, Screen.height);
        contentEnd = y;
        drawRowFill(Screen.width, 16, 0, 55, 2);
        if (GameState.leftSide == 0) {
            badgeAnim.setFrame(0);
        }
        else {
            badgeAnim.setFrame(2);
        }
        badgeAnim.draw(0, 2, 5, 0);
        if (GameState.leftSide == 0) {
            iconAnim.draw(1, 8 + (bounds[2] >> 1) - 6, 5 + (bounds[3] >> 1), 0);
        }
        else {
            iconAnim.draw(8, 8 + (bounds[2] >> 1) - 6, 5 + (bounds[3] >> 1), 0);
        }
        if (GameState.rightSide == 0) {
            badgeAnim.setFrame(0);
        }
        else {
            badgeAnim.setFrame(2);
        }
        badgeAnim.draw(0, Screen.width - 8 - bounds[2] + 6, 5, 0);
        if (GameState.rightSide == 1) {
            iconAnim.draw(8, Screen.width - 8 - (bounds[2] >> 1) + 6, 5 + (bounds[3] >> 1), 0);
        }
        else {
            iconAnim.draw(1, Screen.width - 8 - (bounds[2] >> 1) + 6, 5 + (bounds[3] >> 1), 0);
        }
        // Win marks are drawn 12 px apart starting 20 px from an edge. Which edge each side's
        // marks use depends on the leftSide and rightSide pair.
        for (int i = 0; i < secondWins; i++) {
            if (GameState.leftSide != 0 && (GameState.leftSide != GameState.rightSide || GameState.rightSide != 0)) {
                markAnim.draw(76, Screen.width - ((i + 1) * 12 + 8), bounds[3], 0);
            }
            else {
                markAnim.draw(76, (i + 1) * 12 + 8, bounds[3], 0);
            }
        }
        for (int i = 0; i < firstWins; i++) {
            if ((GameState.rightSide == 1 && GameState.leftSide == 0) || (GameState.leftSide == GameState.rightSide && GameState.leftSide == 0)) {
                markAnim.draw(76, Screen.width - ((i + 1) * 12 + 8), bounds[3], 0);
            }
            else {
                markAnim.draw(76, (i + 1) * 12 + 8, bounds[3], 0);
            }
        }
        // Scroll arrows appear when content lies below or lineScroll is above 0; frames 93 and 92
        // replace 14 and 13 while the matching mask is held, as in updateArrowFrames.
        if (contentEnd - lineScroll + 15 > Screen.height) {
            int frame;
            if (InputState.held(32770)) {
                frame = 93;
            }
            else {
                frame = 14;
            }
            markAnim.draw(frame, Screen.width >> 1, Screen.height - 10, 0);
        }
        if (lineScroll > 0) {
            int frame;
            if (InputState.held(513)) {
                frame = 92;
            }
            else {
                frame = 13;
            }
            markAnim.draw(frame, Screen.width >> 1, 50, 0);
        }
    }

    /**
     * Draws a scrolling text page: text textId, with the version appended when showVersion is set,
     * under title titleId. The text wraps to 166 px in portrait or 210 px otherwise, is clipped to
     * the band from y 20 to 18 px above the bottom, and moves up by scrollPosition. It sets
     * contentEnd to the text height and uses its own Text and line array, so the shared buffers
     * are untouched.
     */
    private static void drawPanel(final GraphicsWrapper graphicsWrapper, final int textId, final int titleId, final boolean showVersion) {
        final Text text = new Text();
        final Animation animation = Resources.animations[11];
        final short[] lines = new short[128];
        int wrapWidth;
        if (Screen.height > Screen.width) {
            wrapWidth = 166;
        }
        else {
            wrapWidth = 210;
        }
        if (Screen.screenType == 6) {
            graphicsWrapper.setColor(0);
            graphicsWrapper.fillRect(0, 0, Screen.width, Screen.height);
            graphicsWrapper.setColor(2097152);
            graphicsWrapper.fillRect(0, 20, Screen.width, Screen.height - 20 - 18);
        }
        Font.setColor(Screen.colors[4]);
        Text body = Font.loadLabel(textId, text);
        if (showVersion) {
            String version;
            // If the lookup throws, nothing is appended.
            try {
                version = SDKMIDlet.a("MIDlet-Version").trim();
            }
            catch (Exception ex) {
                version = "";
            }
            body = body.append(version);
        }
        Font.layoutLines(body, lines, wrapWidth, (short)124);
        final short lineCount = lines[0];
        graphicsWrapper.setClip(0, 20, Screen.width, Screen.height - 20 - 18);
        Font.drawLines(body, lines, 1, lineCount, 7, 24 - scrollPosition, 20);
        graphicsWrapper.setClip(0, 0, Screen.width, Screen.height);
        // The text height is lines times line height; 30 lines of 12 px give 360.
        contentEnd = lineCount * Font.getLineHeight();
        labelBuffer = Font.loadLabel(titleId, labelBuffer);
        Font.setColor(Screen.colors[0]);
        Font.drawText(labelBuffer, Screen.width >> 1, 4, 17);
        if (Screen.screenType != 6) {
            drawRowFill(Screen.width, 16, 0, 20, 2);
            drawRowFill(Screen.width, 16, 0, Screen.height - 18, 2);
        }
        else {
            graphicsWrapper.setColor(10485760);
            graphicsWrapper.drawLine(0, 20, Screen.width, 20);
            graphicsWrapper.drawLine(0, Screen.height - 18, Screen.width, Screen.height - 18);
        }
        if (contentEnd - scrollPosition > Screen.height - 5 - 18) {
            int frame;
            if (InputState.held(32770)) {
                frame = 93;
            }
            else {
                frame = 14;
            }
            // arrowX is taken while labelBuffer still holds the title, so both arrows sit 20 px
            // left of the title's start. The reload to label 4 has to come after this line.
            final int arrowX = (Screen.width >> 1) - (Font.getWidth(labelBuffer) >> 1) - 20;
            labelBuffer = Font.loadLabel(4, labelBuffer);
            animation.draw(frame, arrowX, Screen.height - 18 + 4, 0);
        }
        if (scrollPosition > 0) {
            int frame;
            if (InputState.held(513)) {
                frame = 92;
            }
            else {
                frame = 13;
            }
            labelBuffer = Font.loadLabel(titleId, labelBuffer);
            animation.draw(frame, (Screen.width >> 1) - (Font.getWidth(labelBuffer) >> 1) - 20, 16, 0);
        }
        if (Screen.screenType != 6) {
            Painter.paint(Font.loadLabel(4, labelBuffer), false, 4, false, false, 0);
            return;
        }
        Painter.paint(Font.loadLabel(4, labelBuffer), false, 4, true, true, 0);
    }

    /**
     * Sets the four arrow frames to 13 to 16, then swaps in 92 to 95 for each arrow whose mask is
     * held. The vertical pair follows 513 and 32770 and the horizontal pair 2052 and 8200, the
     * masks that move the cursor in those directions.
     */
    public static void updateArrowFrames() {
        iconIds[0] = 13;
        iconIds[1] = 14;
        iconIds[2] = 15;
        iconIds[3] = 16;
        if (InputState.held(513)) {
            iconIds[0] = 92;
        }
        if (InputState.held(32770)) {
            iconIds[1] = 93;
        }
        if (InputState.held(2052)) {
            iconIds[2] = 94;
        }
        if (InputState.held(8200)) {
            iconIds[3] = 95;
        }
    }

    /**
     * Sets the idle frames without reading input, for the arrows of a step that is not active.
     */
    private static void resetArrowFrames() {
        iconIds[0] = 13;
        iconIds[1] = 14;
        iconIds[2] = 15;
        iconIds[3] = 16;
    }

    /**
     * Draws entries of menuTables[table] from firstVisibleItem, starting at y = top, and returns
     * the height used. An entry counts when its bit in visibleMask is set, up to maxItems of them.
     * The selected entry uses colour selectedColor and may wrap, its neighbours use nearColor and
     * the rest colour 4. enabledMask hides entries in state 0, adds a lock mark in other states,
     * and plays no part for tables 11 and 12.
     */
    public static int drawMenuItems(final boolean drawFrame, final boolean drawIcon, final byte anchor, final short offset, final int top, final int table, final int visibleMask, final int enabledMask, final int selectedColor, final int nearColor, final int spacing, int maxItems) {
        final int length = menuTables[table].length;
        int y = top;
        int x = offset;
        int markX = offset - 8;
        final int requestedItems = maxItems;
        // The level tables always show at most 8 or 7 rows; the count the caller asked for is kept
        // in requestedItems to colour the entries the cursor cannot reach.
        if (table == 11) {
            maxItems = 8;
        }
        else if (table == 12) {
            maxItems = 7;
        }
        // In this method, anchor 24 measures x from the right edge and anchor 17 from the screen
        // centre; any other anchor uses offset as x.
        if (anchor == 24) {
            x = Screen.width - offset;
        }
        else if (anchor == 17) {
            x = (Screen.width >> 1) + offset;
        }
        if (drawFrame) {
            drawBackground(true);
        }
        if (drawIcon) {
            drawHeader(true);
        }
        // A request for 16 rows is taken as the whole list, so the list starts from the top again.
        if (maxItems == 16) {
            firstVisibleItem = 0;
        }
        final Animation markAnim = Resources.animations[45];
        int index = firstVisibleItem;
        int drawn = 0;
        for (; index < length && drawn < maxItems; index++) {
            if ((visibleMask & 1 << index) != 0) {
                drawn++;
                int itemHeight;
                if (index == selectedIndex) {
                    Font.setColor(Screen.colors[selectedColor]);
                    itemHeight = Font.getLineHeight();
                }
                else if (index != selectedIndex - 1 && index != selectedIndex + 1) {
                    Font.setColor(Screen.colors[4]);
                    itemHeight = Font.getLineHeight();
                }
                else {
                    Font.setColor(Screen.colors[nearColor]);
                    itemHeight = Font.getLineHeight();
                }
                Font.loadLabel(menuTables[table][index], labelBuffer);
                // the selected entry may wrap over several lines
                if (index == selectedIndex) {
                    int wrapWidth = Screen.width - offset;
                    if (anchor == 17) {
                        // Centred text may use twice its distance to the right edge: x = 135 on a
                        // 240 px screen gives 210 px.
                        wrapWidth = Screen.width - x << 1;
                    }
                    textBuffer = Font.layoutLines(labelBuffer, textBuffer, wrapWidth, (short)124);
                    itemHeight = Font.getLineHeight() * textBuffer[0];
                }
                // In state 0, an entry whose enabledMask bit is clear is skipped and takes no
                // space.
                if (currentState == 0) {
                    if ((enabledMask & 1 << index) != 0) {
                        if (index == selectedIndex) {
                            if (textBuffer[0] > 1) {
                                Font.drawLines(labelBuffer, textBuffer, 1, textBuffer[0], x, y, anchor);
                            }
                            else {
                                Font.drawText(labelBuffer, x, y, anchor);
                            }
                        }
                        else {
                            Font.drawText(labelBuffer, x, y, anchor);
                        }
                        y += itemHeight;
                    }
                }
                else if (table != 11 && table != 12) {
                    if (index == selectedIndex) {
                        if (textBuffer[0] > 1) {
                            Font.drawLines(labelBuffer, textBuffer, 1, textBuffer[0], x, y, anchor);
                        }
                        else {
                            Font.drawText(labelBuffer, x, y, anchor);
                        }
                    }
                    else {
                        Font.drawText(labelBuffer, x, y, anchor);
                    }
                    // disabled entries get a lock mark
                    if ((enabledMask & 1 << index) == 0) {
                        // The lock mark goes 8 px left of left-anchored text, 8 px right of the
                        // right anchor, or 16 px past the end of centred text.
                        if (anchor == 20) {
                            markX = x - 8;
                        }
                        else if (anchor == 24) {
                            markX = x + 8;
                        }
                        else if (anchor == 17) {
                            markX = x + (Font.getWidth(labelBuffer) >> 1) + 16;
                        }
                        markAnim.draw(13, markX, y + (Font.getLineHeight() >> 1), 0);
                    }
                    y += itemHeight;
                }
                else {
                    if (index == selectedIndex) {
                        if (textBuffer[0] > 1) {
                            Font.drawLines(labelBuffer, textBuffer, 1, textBuffer[0], x, y, anchor);
                        }
                        else {
                            Font.drawText(labelBuffer, x, y, anchor);
                        }
                    }
                    else {
                        // Entries at or past requestedItems, which the cursor cannot reach, get
                        // nearColor instead of colour 4.
                        if (index < requestedItems) {
                            Font.setColor(Screen.colors[4]);
                        }
                        else {
                            Font.setColor(Screen.colors[nearColor]);
                        }
                        Font.drawText(labelBuffer, x, y, anchor);
                    }
                    y += itemHeight;
                }
            }
        }
        // Height of the drawn rows, which the main menu uses to place its lower arrow.
        return y - top;
    }

    /**
     * Repeats the frame of animation 42 every 16 px from x, then draws a last tile that ends
     * exactly at x + width, overlapping the tile before it. Width 70 from 0 puts tiles at 0, 16,
     * 32, 48 and 54; a width under 16 draws one tile that starts left of x.
     */
    public static void drawRowFill(final int width, final int tileSize, final int x, final int y, final int frame) {
        final Animation animation = Resources.animations[42];
        for (int tileX = x; tileX + 16 < width + x; tileX += 16) {
            animation.draw(frame, tileX, y, 0);
        }
        animation.draw(frame, width + x - 16, y, 0);
    }

    /**
     * Fills the whole screen with colour 0 before a boxed panel or prompt is drawn.
     */
    public static void clearCanvas(final GraphicsWrapper graphicsWrapper) {
        graphicsWrapper.setColor(0);
        graphicsWrapper.fillRect(0, 0, Screen.width, Screen.height);
    }
}
