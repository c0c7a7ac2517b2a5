/*
 * Runs a three-state menu held in state: 0 lists the entries enabled by buildOptionMask with an
 * animated icon, 1 shows one entry's wrapped text scrolling vertically, and 2 pages through items
 * one row at a time with long names scrolling sideways. handleTimer loads resources over
 * successive steps and then sets the first selection, after which update handles input once per
 * tick and render draws the current state. All of these share static fields, including textBuffer.
 * The track and record methods count play events outside skirmish, and once a threshold is reached
 * they set a bit in both Screen.screenFlags and GameState.unlockedFlags. Those bits decide which
 * entries the menu enables.
 */
package unnamed;

public final class MenuScreen2 {

    /**
     * Reused as the destination of each Font.loadLabel call for titles and names.
     */
    private static Text menuImage;
    /**
     * Holds the label whose text is laid out in textBuffer for the detail view and the description
     * lines.
     */
    private static Text secondaryImage;
    /**
     * Copied from textBuffer[0] after each layout.
     */
    private static int lineCount;
    /**
     * lineCount times the font line height, compared against the screen to decide whether the
     * detail text can scroll.
     */
    private static int textHeight;
    /**
     * Label id of the detail text; initSelection sets it to the first enabled entry index plus
     * 433, and -1 means nothing is enabled.
     */
    private static int selectedIconId;
    public static boolean soundEnabled = false;
    /**
     * Set when render meets a name wider than the row; update only scrolls the name sideways while
     * it is set.
     */
    private static boolean scrolling = false;
    /**
     * 0 = entry list, 1 = detail view, 2 = paged list; update and render switch on it.
     */
    public static short state;
    private static int itemCount;
    private static int pageCount;
    /**
     * Left shift applied to the selected long name; grows by 3 per tick up to maxScroll.
     */
    private static int scrollOffset;
    private static int maxScroll;
    /**
     * Tick counter for sideways name scrolling: it must reach 14 before scrolling starts, and a
     * negative value makes a pause before the name resets.
     */
    private static int idleTicks;
    /**
     * Y position of the detail text; 92 is the unscrolled top, and smaller values mean the text
     * has moved up.
     */
    private static int panelY = 92;
    /**
     * Output of Font.layoutLines; element 0 holds the line count, and each new layout overwrites
     * the previous one.
     */
    private static short[] textBuffer = new short[128];
    /**
     * The low 3 bits go to drawSequence as flags; bit 32 marks a tick on which the icon animation
     * wrapped back to frame 0.
     */
    private static int animFlags = 0;
    public static int selectedRow;
    public static int lastKey;
    public static int firstVisible;
    public static int unitsTrained = 0;
    public static int unitKills = 0;
    public static int buildingKills = 0;
    public static int buildingsPlaced = 0;
    public static int gatesOpened = 0;
    public static boolean undefeated = true;
    public static int turretHits = 0;
    public static boolean repaired = false;
    public static int spellsCast = 0;
    public static int mineCollections = 0;
    public static boolean skirmishBuildingsKept = true;
    public static boolean noSpellCast = true;
    public static boolean buildingsKept = true;
    /**
     * Index into Resources.animations for the icon, chosen by applySelection from the entry's name
     * id.
     */
    private static int iconIndex = 18;
    /**
     * Sequence inside the icon animation; setAnimation switches between 13 and 11.
     */
    private static int animId = 13;
    private static int animFrame = 0;
    /**
     * Ticks left before the icon moves to its next frame; while it is 0 the animation does not
     * advance.
     */
    private static int animTicks;

    /**
     * Takes both list lengths from MenuScreen's tables and resets selection, scroll position and
     * idle time. In state 0 it also finds the lowest enabled bit i and sets selectedIconId to i +
     * 433; for example, a mask of 0b100 gives 435.
     */
    public static void initSelection() {
        itemCount = MenuScreen.achievementNameIds.length;
        pageCount = MenuScreen.itemNameIds.length;
        MenuScreen.selectedIndex = 0;
        MenuScreen.firstVisibleItem = 0;
        idleTicks = 0;
        if (state != 0) return;
        int optionMask = buildOptionMask();
        boolean found = false;
        for (int i = 0; i < itemCount; ++i) {
            if ((optionMask & 1 << i) == 0) continue;
            selectedIconId = i + 433;
            found = true;
            break;
        }
        if (!found) {
            selectedIconId = -1;
            return;
        }
    }

    /**
     * Expects consecutive steps starting at 0. Step 0 sets transitionTimer to 1, and steps 1 to 8
     * each load one part and raise it, so it reaches 9. The first later step with the timer at 9
     * applies the initial selection and raises it to 10, so that work runs only once.
     */
    static void handleTimer(int step) {
        if (step == 0) {
            Screen.transitionTimer = 1;
            Resources.startLoad();
            return;
        }
        if (step <= 8) {
            Resources.stepLoad();
            ++Screen.transitionTimer;
            return;
        }
        if (Screen.transitionTimer != 9) return;
        switch (state) {
            case 0: {
                int optionMask = buildOptionMask();
                boolean found = false;
                MenuScreen.selectedIndex = 0;
                // Picks the first index whose bit is set in the mask; if none is set,
                // selectedIndex stays -1 and update and render then skip that entry.
                for (int i = 0; i < itemCount; ++i) {
                    if ((optionMask & 1 << i) == 0) continue;
                    MenuScreen.selectedIndex = i;
                    applySelection();
                    found = true;
                    break;
                }
                if (!found) {
                    MenuScreen.selectedIndex = -1;
                    break;
                }
                break;
            }
            case 2: {
                MenuScreen.selectedIndex = 0;
                idleTicks = 0;
                break;
            }
        }
        ++Screen.transitionTimer;
    }

    /**
     * Does nothing unless the selected entry is enabled. Otherwise it maps the entry's name id to
     * an icon animation (ids not listed keep the previous iconIndex) and restarts the icon on
     * sequence 13, or on sequence 11 for id 431.
     */
    private static void applySelection() {
        if ((buildOptionMask() & (1 << MenuScreen.selectedIndex)) == 0) return;
        switch (MenuScreen.achievementNameIds[MenuScreen.selectedIndex]) {
            case 421: {
                iconIndex = 18;
                break;
            }
            case 422: {
                iconIndex = 9;
                break;
            }
            case 425: {
                iconIndex = 17;
                break;
            }
            case 426: {
                iconIndex = 20;
                break;
            }
            case 428: {
                iconIndex = 31;
                break;
            }
            case 429: {
                iconIndex = 19;
                break;
            }
            case 431: {
                iconIndex = 28;
                break;
            }
            case 432: {
                iconIndex = 34;
                break;
            }
        }
        setAnimation(13);
        if (MenuScreen.achievementNameIds[MenuScreen.selectedIndex] != 431) return;
        setAnimation(11);
    }

    /**
     * Called once per tick; each state reads the keys that were pressed or held and changes the
     * selection, the scroll position or the state.
     */
    public static void update() {
        switch (state) {
            case 0: {
                int optionMask = buildOptionMask();
                // Opens the detail view: it maps the selected name id to its detail label, moves
                // panelY back to the top, and lays out that text at Screen.width - 28 so that
                // textHeight is ready for the scroll limits in state 1.
                if (InputState.pressed(4144)) {
                    panelY = 92;
                    if (MenuScreen.selectedIndex == -1) return;
                    switch (MenuScreen.achievementNameIds[MenuScreen.selectedIndex]) {
                        case 421: {
                            selectedIconId = 433;
                            break;
                        }
                        case 422: {
                            selectedIconId = 434;
                            break;
                        }
                        case 425: {
                            selectedIconId = 437;
                            break;
                        }
                        case 426: {
                            selectedIconId = 438;
                            break;
                        }
                        case 428: {
                            selectedIconId = 440;
                            break;
                        }
                        case 429: {
                            selectedIconId = 441;
                            break;
                        }
                        case 431: {
                            selectedIconId = 443;
                            break;
                        }
                        case 432: {
                            selectedIconId = 444;
                            break;
                        }
                    }
                    state = 1;
                    int wrapWidth = Screen.width - 10 - 8 - 10;
                    Font.layoutLines(secondaryImage = Font.loadLabel(selectedIconId, secondaryImage), textBuffer, wrapWidth, (short)124);
                    lineCount = textBuffer[0];
                    textHeight = lineCount * Font.getLineHeight();
                    return;
                }
                if (InputState.pressed(524352)) {
                    Screen.setScreen(4);
                    MenuScreen.currentState = 11;
                    MenuScreen.selectedIndex = 0;
                    return;
                }
                // Moves up, skipping entries whose mask bit is clear, and stops at index 0; if it
                // ends on index 0 and that entry is also disabled, the previous index is restored.
                if (InputState.pressed(513)) {
                    if (MenuScreen.selectedIndex == -1) return;
                    int previousIndex = MenuScreen.selectedIndex;
                    if (optionMask != 0) {
                        do {
                            if (MenuScreen.selectedIndex != 0 && --MenuScreen.selectedIndex < MenuScreen.firstVisibleItem) {
                                --MenuScreen.firstVisibleItem;
                            }
                        } while ((optionMask & 1 << MenuScreen.selectedIndex) == 0 && MenuScreen.selectedIndex > 0);
                    }
                    if (MenuScreen.selectedIndex == 0 && (optionMask & 1 << MenuScreen.selectedIndex) == 0) {
                        MenuScreen.selectedIndex = previousIndex;
                        return;
                    }
                    applySelection();
                    return;
                }
                // Moves down the same way, stopping at the last index; if it ends on a disabled
                // last entry, both the index and firstVisibleItem are restored.
                if (!InputState.pressed(32770)) return;
                if (MenuScreen.selectedIndex == -1) return;
                int previousIndex = MenuScreen.selectedIndex;
                int previousFirst = MenuScreen.firstVisibleItem;
                if (optionMask != 0) {
                    do {
                        if (MenuScreen.selectedIndex < itemCount - 1) {
                            ++MenuScreen.selectedIndex;
                        }
                    } while ((optionMask & 1 << MenuScreen.selectedIndex) == 0 && MenuScreen.selectedIndex < itemCount - 1);
                }
                if (MenuScreen.selectedIndex == itemCount - 1 && (optionMask & 1 << MenuScreen.selectedIndex) == 0) {
                    MenuScreen.selectedIndex = previousIndex;
                    MenuScreen.firstVisibleItem = previousFirst;
                    return;
                }
                applySelection();
                return;
            }
            case 1: {
                // Advances the icon animation unless bits 0x20 and 0x800 of animFlags are both
                // set. Bit 32 is cleared on every tick and set again only on the tick the sequence
                // wraps, and each new frame reloads its own duration into animTicks.
                if (animTicks != 0 && (animFlags & 0x820) != 2080) {
                    animFlags &= -33;
                    if (--animTicks <= 0) {
                        Animation animation = Resources.animations[iconIndex];
                        if (++animFrame >= animation.frameCount(animId)) {
                            animFrame = 0;
                            animFlags |= 32;
                        }
                        animTicks = animation.frameDuration(animId, animFrame);
                    }
                }
                // Leaving the detail view restores the list entry's icon animation through
                // applySelection before returning to state 0.
                if (InputState.pressed(524352)) {
                    applySelection();
                    state = 0;
                }
                // Scrolls the text up 4 pixels per tick while its bottom is still below
                // Screen.height - 38. With a height of 320 and textHeight 250, panelY can fall
                // from 92 to 32, which takes 15 ticks.
                if (panelY + textHeight > Screen.height - 20 - 20 + 2 && InputState.held(32770)) {
                    panelY -= 4;
                }
                // Scrolling back down stops once panelY returns to 92.
                if (panelY >= 92) return;
                if (!InputState.held(513)) return;
                panelY += 4;
                return;
            }
            case 2: {
                // The confirm key is ignored in this state, so that tick skips idle scrolling as
                // well.
                if (InputState.pressed(4144)) break;
                if (InputState.pressed(524352)) {
                    idleTicks = 0;
                    updateScroll();
                    Screen.setScreen(4);
                    MenuScreen.currentState = 11;
                    MenuScreen.selectedIndex = 0;
                    return;
                }
                if (InputState.pressed(513)) {
                    idleTicks = 0;
                    if (MenuScreen.selectedIndex == -1) return;
                    // With only one row visible, firstVisibleItem follows selectedIndex in both
                    // directions, and updateScroll measures the newly selected name.
                    if (MenuScreen.selectedIndex != 0 && --MenuScreen.selectedIndex < MenuScreen.firstVisibleItem) {
                        --MenuScreen.firstVisibleItem;
                    }
                    updateScroll();
                    return;
                }
                if (InputState.pressed(32770)) {
                    idleTicks = 0;
                    if (MenuScreen.selectedIndex == -1) return;
                    if (MenuScreen.selectedIndex < pageCount - 1) {
                        ++MenuScreen.selectedIndex;
                        if (MenuScreen.selectedIndex - MenuScreen.firstVisibleItem >= 1) {
                            ++MenuScreen.firstVisibleItem;
                        }
                    }
                    updateScroll();
                    return;
                }
                // After 14 idle ticks, a long name shifts 3 pixels per tick until it reaches
                // maxScroll. Then idleTicks becomes -14, so it counts back up to 0 over 14 ticks,
                // and at 0 updateScroll returns the name to offset 0 and restarts the wait.
                if (idleTicks >= 14 && scrolling) {
                    if (scrollOffset < maxScroll) {
                        scrollOffset += 3;
                    } else {
                        idleTicks = -14;
                    }
                }
                if (++idleTicks != 0) return;
                updateScroll();
                return;
            }
        }
    }

    /**
     * Draws the shared background and side bars, then the icon frame and animated icon in states 0
     * and 1, then the content for the current state, and a final Painter.paint call in every
     * state.
     */
    public static void render(GraphicsWrapper graphicsWrapper) {
        MenuScreen.drawBackground(true);
        Animation animation = Resources.animations[46];
        animation.draw(0, 0, 0, 0);
        Background.fill(0, 0, Screen.width, Screen.height);
        MenuScreen.drawRowFill(Screen.width - 120, 16, 60, 5, 2);
        MenuScreen.drawRowFill(Screen.width - 30, 16, 15, 20, 2);
        if (state != 2) {
            MenuScreen.drawRowFill(Screen.width - 30, 16, 15, Screen.height - 18, 2);
        }
        Animation frameAnimation = Resources.animations[42];
        if (state == 0 || state == 1) {
            // In state 0 the frame sits at the left, and in the detail view it is centred;
            // portrait screens use a fixed y of 50, while landscape screens centre it vertically.
            int frameX = state == 0 ? 20 : (Screen.width >> 1) - 15;
            int frameY = Screen.height > Screen.width ? 50 : (Screen.height >> 1) - 35 - 5;
            frameAnimation.draw(0, frameX, frameY, 0);
            if (MenuScreen.selectedIndex != -1) {
                int iconX = state == 0 ? 35 : Screen.width >> 1;
                int iconY = Screen.height > Screen.width ? 57 : (Screen.height >> 1) - 35 - 5 + 7;
                (animation = Resources.animations[iconIndex]).setFrame(0);
                animation.drawSequence(animId, animFrame, iconX, iconY, animFlags & 7);
            }
        }
        Animation panelAnimation = Resources.animations[42];
        switch (state) {
            case 0: {
                menuImage = Font.loadLabel(386, menuImage);
                Font.setColor(Screen.colors[1]);
                Font.drawText(menuImage, Screen.width >> 1, 5, 1);
                int optionMask = buildOptionMask();
                MenuScreen.drawMenuItems(false, false, (byte)17, (short)8, Screen.menuTop - 15, 7, optionMask, -1, 1, 4, 4, itemCount);
                Painter.paint(Font.loadLabel(8, menuImage), true, 4, false, false, 0);
                break;
            }
            case 1: {
                // The title is laid out and drawn before the body, because the body layout that
                // follows overwrites textBuffer.
                menuImage = Font.loadLabel(MenuScreen.achievementNameIds[MenuScreen.selectedIndex], menuImage);
                Font.setColor(Screen.colors[1]);
                Font.layoutLines(menuImage, textBuffer, Screen.width, (short)124);
                lineCount = textBuffer[0];
                Font.drawLines(menuImage, textBuffer, 1, lineCount, Screen.width >> 1, 5, 1);
                menuImage = Font.loadLabel(MenuScreen.achievementNameIds[MenuScreen.selectedIndex], menuImage);
                Font.setColor(Screen.colors[4]);
                int clipWidth = Screen.width - 24;
                int wrapWidth = Screen.width - 10 - 8 - 10;
                Font.layoutLines(secondaryImage = Font.loadLabel(selectedIconId, secondaryImage), textBuffer, wrapWidth, (short)124);
                lineCount = textBuffer[0];
                textHeight = lineCount * Font.getLineHeight();
                // The clip limits the body to the area from y 90 to Screen.height - 40, so text
                // shifted by panelY is cut off at that window's edges.
                graphicsWrapper.setClip(12, 90, clipWidth, Screen.height - 90 - 20 - 20);
                Font.drawLines(secondaryImage, textBuffer, 1, lineCount, 15, panelY, 4);
                graphicsWrapper.setClip(0, 0, Screen.width, Screen.height);
                Animation arrowAnimation = Resources.animations[11];
                // The down arrow appears only while more text lies below the window, and the up
                // arrow only once panelY has moved above 92; a held key selects the pressed frame
                // of each arrow.
                if (panelY + textHeight > Screen.height - 20 - 20 + 2) {
                    int arrowFrame = InputState.held(32770) ? 93 : 14;
                    arrowAnimation.draw(arrowFrame, Screen.width >> 1, Screen.height - 20 - 10 - 7 + 2, 0);
                }
                if (panelY >= 92) break;
                int arrowFrame = InputState.held(513) ? 92 : 13;
                arrowAnimation.draw(arrowFrame, Screen.width >> 1, (Screen.height >> 1) - 20 - 3 - 2, 0);
                break;
            }
            case 2: {
                menuImage = Font.loadLabel(385, menuImage);
                Font.setColor(Screen.colors[1]);
                Font.drawText(menuImage, Screen.width >> 1, 5, 1);
                int rowY = 41;
                // Portrait rows are 8 lines tall, and landscape rows are 4 lines plus 10 pixels.
                int rowHeight = Screen.height > Screen.width ? Font.getLineHeight() << 3 : (Font.getLineHeight() << 2) + 10;
                int row = MenuScreen.firstVisibleItem;
                // The condition row - firstVisibleItem < 1 means the loop draws at most one row,
                // the one at firstVisibleItem.
                while (row < pageCount && row - MenuScreen.firstVisibleItem < 1) {
                    rowY += 5;
                    if (MenuScreen.selectedIndex == row) {
                        MenuScreen2.drawRow(graphicsWrapper, true, rowY - 10, rowHeight);
                    } else {
                        MenuScreen2.drawRow(graphicsWrapper, false, rowY - 10, rowHeight);
                    }
                    // Row r checks flag bit r + 16, which the track methods set. For example,
                    // trackTraining sets 0x10000, which is bit 16, so it marks row 0 with frame 3
                    // instead of 24.
                    if ((Screen.screenFlags & 1 << row + 16) != 0) {
                        panelAnimation.draw(3, 20, rowY + 5, 0);
                    } else {
                        panelAnimation.draw(24, 20, rowY + 5, 0);
                    }
                    Font.setColor(Screen.colors[0]);
                    int nameWidth = Font.getWidth(menuImage = Font.loadLabel(MenuScreen.itemNameIds[row], menuImage));
                    int maxWidth = 123;
                    if (Screen.height < Screen.width) {
                        maxWidth = 180;
                    }
                    // A name wider than 123 pixels (portrait) or 180 pixels (landscape) is clipped
                    // to that width, and only the selected row is shifted left by scrollOffset.
                    if (nameWidth > maxWidth) {
                        scrolling = true;
                        graphicsWrapper.setClip(40, rowY, maxWidth, Font.getLineHeight());
                        if (MenuScreen.selectedIndex == row) {
                            Font.drawText(menuImage, 40 - scrollOffset, rowY, 20);
                        } else {
                            Font.drawText(menuImage, 40, rowY, 20);
                        }
                        graphicsWrapper.setClip(0, 0, Screen.width, Screen.height);
                    } else {
                        if (!scrolling || MenuScreen.selectedIndex >= row) {
                            scrolling = false;
                        }
                        Font.drawText(menuImage, 40, rowY, 20);
                    }
                    Font.setColor(Screen.colors[4]);
                    // Descriptions wrap at the same width as names and start one line below the
                    // name.
                    int descWidth = Screen.height > Screen.width ? 123 : 180;
                    Font.layoutLines(secondaryImage = Font.loadLabel(MenuScreen.itemDescIds[row], secondaryImage), textBuffer, descWidth, (short)124);
                    lineCount = textBuffer[0];
                    Font.drawLines(secondaryImage, textBuffer, 1, lineCount, 40, rowY + Font.getLineHeight(), 20);
                    Font.setColor(Screen.colors[0]);
                    rowY = Screen.height > Screen.width ? (rowY += rowHeight + 2) : (rowY += rowHeight);
                    ++row;
                }
                Animation arrowAnimation = Resources.animations[11];
                MenuScreen.updateArrowFrames();
                // The up arrow shows when an earlier item exists, and the down arrow unless the
                // last item is selected.
                if (MenuScreen.selectedIndex > 0) {
                    arrowAnimation.draw(MenuScreen.iconIds[0], Screen.width >> 1, 30, 0);
                }
                if (MenuScreen.selectedIndex >= pageCount - 1) break;
                arrowAnimation.draw(MenuScreen.iconIds[1], Screen.width >> 1, 210, 0);
                break;
            }
        }
        Painter.paint(Font.loadLabel(4, menuImage), false, 4, false, false, 0);
    }

    /**
     * Builds a bordered box out of frames from animation 42, using one pair of frames when
     * selected and another when not. Corners are placed with draw flags 0 to 3. Edges are tiled
     * every 17 pixels, and the leftover part of each edge is drawn as one clipped tile. The clip
     * is reset to the full screen after each clipped tile so later drawing is not cut off.
     */
    public static void drawRow(GraphicsWrapper graphicsWrapper, boolean selected, int top, int height) {
        Animation animation = Resources.animations[42];
        int lastX = Screen.width - 20 - 12;
        int cornerFrame;
        int edgeFrame;
        if (selected) {
            cornerFrame = 5;
            edgeFrame = 4;
        } else {
            cornerFrame = 29;
            edgeFrame = 28;
        }
        animation.draw(cornerFrame, 22, top + 12, 3);
        animation.draw(cornerFrame, Screen.width - 10 - 12, top + 12, 2);
        animation.draw(cornerFrame, 22, top + height - 12, 1);
        animation.draw(cornerFrame, Screen.width - 10 - 12, top + height - 12, 0);
        int x = 22;
        // At a width of 240, lastX is 208, so full tiles land at 22 through 192. The loop leaves x
        // at 209, and the leftover top and bottom tiles are clipped to 240 - 209 - 22 = 9 pixels.
        while (x <= lastX) {
            animation.draw(edgeFrame, x, top + 3, 2);
            animation.draw(edgeFrame, x, top + height - 3, 0);
            x += 17;
        }
        graphicsWrapper.setClip(x, top, Screen.width - x - 10 - 12, 3);
        animation.draw(edgeFrame, x, top + 3, 2);
        graphicsWrapper.setClip(x, top + height - 3, Screen.width - x - 10 - 12, 3);
        animation.draw(edgeFrame, x, top + height - 3, 0);
        graphicsWrapper.setClip(0, 0, Screen.width, Screen.height);
        // Side tiles stop once fewer than 17 pixels remain above the bottom corner, and the
        // remainder is drawn clipped to the gap.
        int y = top + 12;
        while (y < top + height - 12 - 17) {
            animation.draw(edgeFrame, 13, y, 4);
            animation.draw(edgeFrame, Screen.width - 10 - 3, y, 6);
            y += 17;
        }
        graphicsWrapper.setClip(10, y, 3, top + height - 12 - y);
        animation.draw(edgeFrame, 13, y, 4);
        graphicsWrapper.setClip(Screen.width - 10 - 3, y, 3, top + height - 12 - y);
        animation.draw(edgeFrame, Screen.width - 10 - 3, y, 6);
        graphicsWrapper.setClip(0, 0, Screen.width, Screen.height);
    }

    /**
     * Measures the selected item's name. If the name is wider than the row, the scroll offset goes
     * back to 0 and its end is set to the excess width: a 150-pixel name in portrait gives a
     * maxScroll of 27, which takes 9 ticks of 3. Narrower names keep the old values.
     */
    public static void updateScroll() {
        secondaryImage = Font.loadLabel(MenuScreen.itemNameIds[MenuScreen.selectedIndex], secondaryImage);
        Font.setColor(Screen.colors[0]);
        int width = Font.getWidth(secondaryImage);
        int maxWidth = 123;
        if (Screen.height < Screen.width) {
            maxWidth = 180;
        }
        if (width > maxWidth) {
            scrollOffset = 0;
            maxScroll = width - maxWidth;
        }
        idleTicks = 0;
    }

    /**
     * Restarts the given sequence at frame 0 with that frame's duration and clears the wrapped
     * bit.
     */
    private static void setAnimation(int id) {
        animId = id;
        animFrame = 0;
        animTicks = Resources.animations[iconIndex].frameDuration(animId, animFrame);
        animFlags &= -33;
    }

    /**
     * Counts only outside skirmish and stops counting once bit 0x10000 is set; the tenth call sets
     * that bit in both flag words.
     */
    public static void trackTraining() {
        if (GameState.skirmish) return;
        if ((Screen.screenFlags & 0x10000) != 0) return;
        ++unitsTrained;
        if (unitsTrained < 10) return;
        Screen.screenFlags |= 65536;
        GameState.unlockedFlags |= 65536;
    }

    /**
     * The flag is set only when both counters meet their thresholds, at least 25 unit kills and 10
     * building kills, in any order.
     */
    public static void trackKills(boolean unit) {
        if (GameState.skirmish) return;
        if ((Screen.screenFlags & 131072) != 0) return;
        if (unit) {
            ++unitKills;
        } else {
            ++buildingKills;
        }
        if (unitKills < 25) return;
        if (buildingKills < 10) return;
        Screen.screenFlags |= 131072;
        GameState.unlockedFlags |= 131072;
    }

    public static void trackBuildings() {
        if (GameState.skirmish) return;
        if ((Screen.screenFlags & 262144) != 0) return;
        ++buildingsPlaced;
        if (buildingsPlaced < 20) return;
        Screen.screenFlags |= 262144;
        GameState.unlockedFlags |= 262144;
    }

    public static void trackGates() {
        if (GameState.skirmish) return;
        if ((Screen.screenFlags & 524288) != 0) return;
        ++gatesOpened;
        if (gatesOpened < 3) return;
        Screen.screenFlags |= 524288;
        GameState.unlockedFlags |= 524288;
    }

    /**
     * Unlike the other record methods, this one clears the value with no skirmish or flag check.
     */
    public static void recordDefeat() {
        undefeated = false;
    }

    public static void trackTurretHits() {
        if (GameState.skirmish) return;
        if ((Screen.screenFlags & 2097152) != 0) return;
        ++turretHits;
        if (turretHits < 30) return;
        Screen.screenFlags |= 2097152;
        GameState.unlockedFlags |= 2097152;
    }

    public static void trackRepair() {
        if (GameState.skirmish) return;
        if ((Screen.screenFlags & 4194304) != 0) return;
        repaired = true;
        Screen.screenFlags |= 4194304;
        GameState.unlockedFlags |= 4194304;
    }

    public static void trackSpells() {
        if (GameState.skirmish) return;
        if ((Screen.screenFlags & 8388608) != 0) return;
        ++spellsCast;
        if (spellsCast < 20) return;
        Screen.screenFlags |= 8388608;
        GameState.unlockedFlags |= 8388608;
    }

    public static void trackMining() {
        if (GameState.skirmish) return;
        if ((Screen.screenFlags & 16777216) != 0) return;
        ++mineCollections;
        if (mineCollections < 30) return;
        Screen.screenFlags |= 16777216;
        GameState.unlockedFlags |= 16777216;
    }

    /**
     * Does not check GameState.skirmish, unlike the similar record methods; it is blocked only by
     * flag 0x2000000.
     */
    public static void recordSkirmishBuildingLoss() {
        if ((Screen.screenFlags & 0x2000000) != 0) return;
        skirmishBuildingsKept = false;
    }

    public static void recordSpellCast() {
        if (GameState.skirmish) return;
        if ((Screen.screenFlags & 0x4000000) != 0) return;
        noSpellCast = false;
    }

    public static void recordBuildingLoss() {
        if (GameState.skirmish) return;
        if ((Screen.screenFlags & 0x8000000) != 0) return;
        buildingsKept = false;
    }

    // Packs the flag bits of the listed slots (skipping the excluded ones) into consecutive bits.
    private static int buildOptionMask() {
        // Slots 0, 1, 4, 5, 8, 9, 11 and 12 map to bits 0 to 7. For example, flags at slots 4 and
        // 9 give bits 2 and 5, which is a mask of 36.
        int mask = 0;
        int bit = 0;
        for (int i = 0; i < 15; ++i) {
            switch (i) {
                case 2:
                case 3:
                case 6:
                case 7:
                case 10:
                case 13:
                case 14: {
                    continue;
                }
            }
            if ((Screen.screenFlags & 1 << i) != 0) {
                mask |= 1 << bit;
            }
            ++bit;
        }
        return mask;
    }
}
