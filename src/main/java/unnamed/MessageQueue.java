/*
 * Shows queued text entries in one of two ways chosen by inQueueMode. One is a linear list of up
 * to eight pages that the player steps through and scrolls, each with optional left and right
 * buttons and extra labels. The other is a ring of popup messages laid over the game; each opens
 * with a growing panel, splits long text into pages and waits out a delay before taking input.
 * enqueue writes entries into parallel short arrays, advance or loadCurrent makes one current and
 * lays its text out into charBuffer, and handleInput and render then drive and draw it each frame.
 * Popups take over the painter mode and restore the saved mode, submode and minimap state when the
 * ring empties.
 */
package unnamed;

public final class MessageQueue {
    /**
     * Index of the entry being shown; -1 after reset. In popup mode it wraps modulo the capacity.
     */
    private static int currentIndex = -1;
    /**
     * In list mode, the count of stored entries. In popup mode, the ring slot the next entry is
     * written to, so unseen entries run from currentIndex + 1 up to queueSize - 1.
     */
    private static int queueSize = 0;
    /**
     * Size of every parallel per-entry array; advance's ring arithmetic and list limit use the
     * literals 8 and 7, which match it.
     */
    private static int queueCapacity = 8;
    /**
     * Per-entry label ids in parallel arrays indexed by slot; a negative id means the label is
     * absent.
     */
    private static short[] secondIds = new short[queueCapacity];
    private static short[] thirdIds = new short[queueCapacity];
    private static short[] firstIds = new short[queueCapacity];
    private static short[] flags = new short[queueCapacity];
    private static short[] widths = new short[queueCapacity];
    private static short[] styles = new short[queueCapacity];
    /**
     * Body text of the current entry; loadLabel is handed the existing object and its result
     * replaces it.
     */
    private static Text firstText = new Text();

    static {
        new Text();
    }

    /**
     * Lines per popup page; pageIndex is the page shown and pageCount the total.
     */
    private static int pageLength;
    private static int pageIndex;
    private static int pageCount = 0;
    /**
     * Flag, width and style of the current popup, copied from its slot by advance.
     */
    private static int currentFlag = 0;
    private static int currentWidth = 0;
    private static int currentStyle = 0;
    /**
     * Layout buffer: slot 0 is read back as the number of laid-out lines, and the slots from 1 on
     * are filled by Font.layoutLines and passed to Font.drawLines.
     */
    private static short[] charBuffer = new short[128];
    /**
     * Set when the popup flag picks an icon; modeIndex is the icon frame it maps to.
     */
    private static boolean hasMode = false;
    private static int modeIndex = 0;
    /**
     * Lines the text area is sized by: the whole body in list mode, and the current page (or a
     * full page for style 1) in popup mode.
     */
    private static int printedLength;
    /**
     * Bounds from the last getBounds call; index 2 is used as a width and index 3 as a height.
     */
    private static int[] metrics;
    private static short[] fourthIds = new short[queueCapacity];
    private static short[] leftIds = new short[queueCapacity];
    private static short[] rightIds = new short[queueCapacity];
    private static short[] delays = new short[queueCapacity];
    private static short[] extraIds = new short[queueCapacity];
    private static Text secondText = new Text();
    private static Text thirdText = new Text();
    private static Text fourthText = new Text();
    /**
     * Button frames for the current list entry; -1 hides the button.
     */
    private static int leftIndex = -1;
    private static int rightIndex = -1;
    /**
     * Pixel height of the whole laid-out list body, lines times line height.
     */
    private static int textHeight = 0;
    /**
     * Y of the first body line in list mode; 71 is the top of the text clip, and lower values
     * scroll the text up.
     */
    private static int scroll = 71;
    /**
     * Ticks before a popup accepts input, counted down only once its panel has finished opening.
     */
    private static int delay = 7;
    private static int bodyLineHeight = 0;
    /**
     * Vertical centre of the popup panel; panelWidth and panelHeight are its half extents.
     */
    private static int textY;
    private static int panelWidth;
    private static int panelHeight;
    /**
     * Per-frame growth of the panel, reset to 1 at the start of each phase.
     */
    private static int step;
    private static boolean expanding;
    private static boolean finished;
    /**
     * Selects list behaviour (true) or popup ring behaviour (false) in enqueue, advance,
     * handleInput and render; every enqueue call overwrites it.
     */
    private static boolean inQueueMode = true;
    private static int selectedIndex = 0;
    /**
     * When set, backing out of the first list entry returns to menu state 0 instead of 6.
     */
    private static boolean allowBack = false;

    /**
     * Resets the list state and runs a session for messageId, stepping it until next returns zero
     * or less and then clearing it. A negative messageId goes straight to screen 8 instead, and a
     * negative handle leaves the reset state as it is.
     */
    static void start(int messageId, boolean allowBack) {
        Session.clear();
        Session.setState(GameState.levelIndex);
        Session.setMode(GameState.levelIndex);
        // With currentIndex 0 and queueSize 0, the first entry enqueued in list mode lands in the
        // current slot and is loaded at once.
        currentIndex = 0;
        queueSize = 0;
        leftIndex = -1;
        rightIndex = -1;
        textHeight = 0;
        scroll = 71;
        delay = 7;
        bodyLineHeight = 0;
        MessageQueue.allowBack = allowBack;
        if (messageId >= 0) {
            int handle = Session.open(messageId, 0, 0, 0, 0);
            int status = 1;
            if (handle >= 0) {
                // Step the session until it reports no further entries.
                for(; status > 0; status = Session.next(handle)) {
                }

                Session.clear();
                return;
            }
        } else {
            Screen.setScreen(8);
        }

    }

    /**
     * Stores one entry. List mode appends until the eight slots are full and drops later entries.
     * The popup ring never refuses one; it wraps modulo the capacity and overwrites old slots.
     * Arguments the chosen mode does not use are ignored.
     */
    static void enqueue(int messageId, int secondId, int thirdId, int fourthId, int leftId, int rightId, int selectedId, int delayTicks, int flag, int width, int style, boolean queueMode) {
        inQueueMode = queueMode;
        if (!queueMode || queueSize < queueCapacity) {
            if (!inQueueMode) {
                // Writing at currentIndex would overwrite the entry on screen, so the write slot
                // moves one past it. Example: after start, currentIndex 0 and queueSize 0, so the
                // first popup goes to slot 1 and queueSize becomes 2.
                if (currentIndex == queueSize) {
                    queueSize = (currentIndex + 1) % queueCapacity;
                }
            }

            firstIds[queueSize] = (short)messageId;
            secondIds[queueSize] = (short)secondId;
            thirdIds[queueSize] = (short)thirdId;
            if (!inQueueMode) {
                flags[queueSize] = (short)flag;
                widths[queueSize] = (short)width;
                styles[queueSize] = (short)style;
                // Popups get at least 14 ticks of delay before they take input.
                if (delayTicks < 14) {
                    delayTicks = 14;
                }

                delays[queueSize] = (short)delayTicks;
                queueSize = (queueSize + 1) % queueCapacity;
                // Mode 4 means a popup is already open, so the entry only waits in the ring until
                // the current one is dismissed. Otherwise advance shows it now, and the painter's
                // mode and submode are saved for when the ring empties.
                if (Painter.mode != 4) {
                    advance();
                    Painter.savedMode = Painter.mode;
                    Painter.savedSubMode = Painter.subMode;
                    if (Painter.minimapState != 4) {
                        Painter.minimapState = 0;
                        Painter.minimapStep = 0;
                    }

                    Painter.setMode(4, true);
                    GameState.messageOpen = 1;
                }
            } else {
                fourthIds[queueSize] = (short)fourthId;
                // The cast comes first, so any value whose low 16 bits equal 2 is stored as 4; the
                // same holds for the selected and right ids.
                if ((short)leftId != 2) {
                    leftIds[queueSize] = (short)leftId;
                } else {
                    leftIds[queueSize] = 4;
                }

                if ((short)selectedId != 2) {
                    extraIds[queueSize] = (short)selectedId;
                } else {
                    extraIds[queueSize] = 4;
                }

                if ((short)rightId != 2) {
                    rightIds[queueSize] = (short)rightId;
                } else {
                    rightIds[queueSize] = 4;
                }

                delays[queueSize] = (short)delayTicks;
                // An entry written into the current slot becomes visible immediately, before
                // queueSize counts it.
                if (currentIndex == queueSize) {
                    loadCurrent();
                }

                ++queueSize;
            }
        }

    }

    /**
     * Makes the list entry at currentIndex visible: loads its present labels, copies its button
     * ids and lays the body out at a wrap width of Screen.width minus 28. It then resets scroll to
     * the top and delay to 7.
     */
    private static void loadCurrent() {
        short firstId = firstIds[currentIndex];
        short secondId = secondIds[currentIndex];
        short thirdId = thirdIds[currentIndex];
        short fourthId = fourthIds[currentIndex];
        if (firstId >= 0) {
            firstText = Font.loadLabel(firstId, firstText);
        }

        if (secondId >= 0) {
            secondText = Font.loadLabel(secondId, secondText);
        }

        if (thirdId >= 0) {
            thirdText = Font.loadLabel(thirdId, thirdText);
        }

        if (fourthId >= 0) {
            fourthText = Font.loadLabel(fourthId, fourthText);
        }

        leftIndex = leftIds[currentIndex];
        rightIndex = rightIds[currentIndex];
        selectedIndex = extraIds[currentIndex];
        Font.setSpacing(-3);
        int wrapWidth = Screen.width - 10 - 8 - 10;

        // Only the slots the previous layout used are cleared, reading the old count in slot 0
        // before it is zeroed.
        for(int i = 1; i <= charBuffer[0]; ++i) {
            charBuffer[i] = 0;
        }

        charBuffer[0] = 0;
        Font.layoutLines(firstText, charBuffer, wrapWidth, (short)124);
        printedLength = charBuffer[0];
        // The line height is measured with the body colour set, the same colour render draws the
        // body in.
        Font.setColor(Screen.colors[4]);
        bodyLineHeight = Font.getLineHeight();
        Font.setColor(Screen.colors[0]);
        textHeight = printedLength * bodyLineHeight;
        scroll = 71;
        Font.setSpacing(0);
        delay = 7;
    }

    /**
     * Empties the queue; currentIndex -1 means nothing is current.
     */
    private static void reset() {
        currentIndex = -1;
        queueSize = 0;
    }

    /**
     * Moves to the next entry. In list mode it steps forward and loads that entry, doing nothing
     * past slot 7. In popup mode it restarts the panel animation and restores any minimap state
     * saved for an icon. It then either closes the popup layer, when nothing unseen remains, or
     * loads the next slot.
     */
    private static void advance() {
        if (inQueueMode) {
            if (currentIndex < 7) {
                ++currentIndex;
                loadCurrent();
                return;
            }
        } else {
            step = 1;
            panelWidth = 1;
            panelHeight = 1;
            expanding = false;
            finished = false;
            if (Painter.savedMinimapState != -1) {
                Painter.minimapState = Painter.savedMinimapState;
                Painter.savedMinimapState = -1;
            }

            hasMode = false;
            // True when queueSize sits one slot past currentIndex, so nothing unseen remains.
            // Example: currentIndex 7 and queueSize 0 give (0 - 7 + 8) % 8 = 1.
            if ((queueSize - currentIndex + 8) % 8 == 1) {
                Painter.setMode(Painter.savedMode, true);
                Painter.setSubMode(Painter.savedSubMode);
                Painter.resetSelection(Painter.selectedSlot);
                GameState.messageOpen = 0;
                InputState.consume(1);
                return;
            }

            currentIndex = (currentIndex + 1) % queueCapacity;
            short messageId = firstIds[currentIndex];
            currentStyle = styles[currentIndex];
            currentFlag = flags[currentIndex];
            currentWidth = widths[currentIndex];
            delay = delays[currentIndex];
            // Flags 2, 4, 8 and 16 select icon frames 0, 3, 2 and 1; other values from 1 to 31 set
            // hasMode but leave modeIndex as it was.
            if (currentFlag > 0 && currentFlag < 32) {
                hasMode = true;
                switch(currentFlag) {
                    case 2:
                        modeIndex = 0;
                        break;
                    case 4:
                        modeIndex = 3;
                        break;
                    case 8:
                        modeIndex = 2;
                        break;
                    case 16:
                        modeIndex = 1;
                }
            }

            if (hasMode) {
                // The minimap state is saved here so the next advance can restore it.
                Painter.savedMinimapState = Painter.minimapState;
                Painter.minimapState = 2;
            }

            firstText = Font.loadLabel(messageId, firstText);
            Font.setColor(Screen.colors[4]);
            Font.setSpacing(-3);
            // Popup text wraps 4 pixels narrower than list text.
            int wrapWidth = Screen.width - 10 - 12 - 10;

            for(int i = 1; i <= charBuffer[0]; ++i) {
                charBuffer[i] = 0;
            }

            charBuffer[0] = 0;
            Font.layoutLines(firstText, charBuffer, wrapWidth, (short)124);
            // Each page holds the slot width minus 2 lines, or all lines if there are fewer.
            // pageCount rounds up: 7 lines with width 6 give pageLength 4 and pageCount (7 + 3) /
            // 4 = 2.
            pageLength = Math.min(charBuffer[0], currentWidth - 2);
            pageCount = (charBuffer[0] + pageLength - 1) / pageLength;
            pageIndex = 0;
            if (pageCount > 1) {
                // The page label text is built but not kept.
                new Text(Integer.toString(pageIndex + 1) + "/" + Integer.toString(pageCount));
            }

            Font.setSpacing(0);
            // Without style bit 4, the input state is consumed with argument 2 when the popup
            // appears.
            if ((currentStyle & 4) == 0) {
                InputState.consume(2);
            }

            return;
        }

    }

    /**
     * Called per tick. In list mode, keys step forward or back through entries, leave the list, or
     * scroll the body 5 pixels at a time. In popup mode, input is read only after delay reaches
     * zero, and delay counts down only once render has marked the panel finished.
     */
    public static void handleInput() {
        if (inQueueMode) {
            if (InputState.pressed(4112)) {
                // On the last entry, key 4112 leaves the list for screen 8 and switches to popup
                // mode.
                if (currentIndex < queueSize - 1) {
                    advance();
                    return;
                }

                Screen.setScreen(8);
                inQueueMode = false;
                reset();
            } else if (InputState.pressed(64)) {
                // Backing out of the first entry returns to the menu instead; the inner check
                // repeats the outer one.
                if (currentIndex > 0) {
                    if (currentIndex > 0) {
                        --currentIndex;
                        loadCurrent();
                    }

                    return;
                }

                MenuScreen.exitState();
                if (allowBack) {
                    MenuScreen.setState(0);
                } else {
                    MenuScreen.setState(6);
                }

                reset();
            } else if (InputState.pressed(32)) {
                Screen.setScreen(8);
                inQueueMode = false;
                reset();
            } else if (InputState.pressed(524288)) {
                MenuScreen.exitState();
                MenuScreen.setState(6);
                reset();
            } else {
                Font.setColor(Screen.colors[0]);
                int lineHeight = Font.getLineHeight();
                // Scrolling down is allowed while the body's bottom, scroll + textHeight, lies
                // below the clip's bottom edge used by render; scrolling up stops once scroll is
                // back at 71.
                if (scroll + textHeight > Screen.height - (15 - lineHeight - 2) - 63 && InputState.held(32770)) {
                    scroll -= 5;
                }

                if (scroll < 71 && InputState.held(513)) {
                    scroll += 5;
                }

                return;
            }
        } else if (delay <= 0) {
            if (!InputState.pressed(4112) && !InputState.pressed(32)) {
                // These keys close the popup layer straight into painter mode 2 with slot 0, 1 or
                // 2 selected, but only while letterboxHeight is not positive; the ring itself is
                // not advanced.
                if (InputState.pressed(128)) {
                    if (Painter.letterboxHeight <= 0) {
                        Painter.setMode(2, true);
                        Painter.selectedSlot = 0;
                        Painter.setSubMode(0);
                        GameState.messageOpen = 0;
                        InputState.consume(1);
                    }
                } else if (InputState.pressed(131072)) {
                    if (Painter.letterboxHeight <= 0) {
                        Painter.setMode(2, true);
                        Painter.selectedSlot = 1;
                        Painter.setSubMode(0);
                        GameState.messageOpen = 0;
                        InputState.consume(1);
                    }
                } else if (InputState.pressed(262144)) {
                    if (Painter.letterboxHeight <= 0) {
                        Painter.setMode(2, true);
                        Painter.selectedSlot = 2;
                        Painter.setSubMode(0);
                        GameState.messageOpen = 0;
                        InputState.consume(1);
                    }
                }
            } else {
                // Keys 4112 or 32 show the next page, and on the last page move to the next popup;
                // input is consumed either way.
                if (pageIndex < pageCount - 1) {
                    ++pageIndex;
                } else if (pageIndex == pageCount - 1) {
                    advance();
                }

                InputState.consume(1);
            }
            return;
        } else if (finished) {
            --delay;
        }

    }

    /**
     * Draws the current entry. List mode paints a framed screen with the buttons, their labels and
     * the heading, and clips and scrolls the body between y 71 and the bottom edge. Popup mode
     * grows a panel on each call and draws the title, page counter and current page inside it.
     */
    static void render(GraphicsWrapper graphics) {
        if (inQueueMode) {
            Animation arrows = Resources.animations[11];
            int clipWidth = Screen.width - 10 - 8;
            byte frameStyle;
            // Levels below 8 use frame style 2 and arrow frame 0; the others use style 7 and frame
            // 1.
            if (GameState.levelIndex < 8) {
                frameStyle = 2;
            } else {
                frameStyle = 7;
            }

            if (frameStyle == 2) {
                arrows.setFrame(0);
            } else {
                arrows.setFrame(1);
            }

            Font.setColor(Screen.colors[4]);
            Font.setSpacing(-3);
            Background.fill(0, 0, Screen.width, Screen.height);
            Font.setColor(Screen.colors[0]);
            int lineHeight = Font.getLineHeight();
            MenuScreen.drawRowFill(Screen.width - 15, 16, 15, 56 - lineHeight - 2, frameStyle);
            MenuScreen.drawRowFill(Screen.width, 16, 0, 56, frameStyle);
            if (rightIndex >= 0) {
                MenuScreen.drawRowFill(Screen.width - 15, 16, 0, Screen.height - 15 - lineHeight - 2, frameStyle);
            } else {
                MenuScreen.drawRowFill(Screen.width, 16, 0, Screen.height - 15 - lineHeight - 2, frameStyle);
            }

            MenuScreen.drawRowFill(Screen.width, 16, 0, Screen.height - 15, frameStyle);
            Animation buttons = Resources.animations[40];
            if (rightIndex >= 0) {
                // Frame 0 marks the button whose id matches selectedIndex and frame 1 the others;
                // labels likewise take colour 0 when selected and 3 otherwise.
                if (selectedIndex != rightIndex) {
                    buttons.setFrame(1);
                } else {
                    buttons.setFrame(0);
                }

                metrics = buttons.getBounds(rightIndex, 0, 0, 0);
                buttons.draw(rightIndex, Screen.width - metrics[2], Screen.height - 15 - metrics[3], 0);
                buttons.setFrame(0);
                short thirdId = thirdIds[currentIndex];
                int offset = 0;
                if (thirdId != -1) {
                    if (selectedIndex == rightIndex) {
                        Font.setColor(Screen.colors[0]);
                    } else {
                        Font.setColor(Screen.colors[3]);
                    }

                    Font.drawText(thirdText, Screen.width - metrics[2] - 20, Screen.height - 15 - lineHeight - 1, 8);
                }
            }

            if (leftIndex >= 0) {
                if (selectedIndex != leftIndex) {
                    buttons.setFrame(1);
                } else {
                    buttons.setFrame(0);
                }

                metrics = buttons.getBounds(leftIndex, 0, 0, 0);
                buttons.draw(leftIndex, -20, 56 - metrics[3], 0);
                buttons.setFrame(0);
            }

            short secondId = secondIds[currentIndex];
            int offset = 0;
            if (secondId != -1) {
                if (selectedIndex == leftIndex) {
                    Font.setColor(Screen.colors[0]);
                } else {
                    Font.setColor(Screen.colors[3]);
                }

                // The label's x comes from metrics, which holds the bounds of whichever button was
                // measured last.
                Font.drawText(secondText, metrics[2] - 20, 56 - lineHeight - 1, 4);
            }

            if (fourthIds[currentIndex] != -1) {
                Font.setColor(Screen.colors[0]);
                Font.drawText(fourthText, Screen.width >> 1, 17, 1);
            }

            Painter.paint(Font.loadLabel(12, Screen.text), true, 4, false, false, -3);
            Painter.paint(Font.loadLabel(4, Screen.text), false, 4, false, false, -3);
            if (Screen.language == 3) {
                Font.drawText(Font.loadLabel(11, Screen.text), (Screen.width >> 1) + 15, Screen.height - 1 - 3, 33);
            } else {
                Font.drawText(Font.loadLabel(11, Screen.text), Screen.width >> 1, Screen.height - 1 - 3, 33);
            }

            // The clip's bottom edge, 71 plus its height, equals Screen.height - (13 - lineHeight)
            // - 63, the same limit handleInput scrolls against, so the down arrow shows only while
            // text runs past it.
            graphics.setClip(10, 71, clipWidth, Screen.height - 56 - 15 - (15 - lineHeight - 2) - 63);
            Font.setColor(Screen.colors[4]);
            Font.drawLines(firstText, charBuffer, 1, printedLength, 15, scroll, 4);
            graphics.setClip(0, 0, Screen.width, Screen.height);
            Font.setSpacing(0);
            if (scroll + textHeight > Screen.height - (15 - lineHeight - 2) - 63) {
                int frame;
                if (InputState.held(32770)) {
                    frame = 93;
                } else {
                    frame = 14;
                }

                arrows.draw(frame, Screen.width >> 1, Screen.height - (15 - lineHeight - 2) - 63 + 5, 0);
            }

            if (scroll < 71) {
                int frame;
                if (InputState.held(513)) {
                    frame = 92;
                } else {
                    frame = 13;
                }

                arrows.draw(frame, Screen.width >> 1, 69, 0);
            }

        } else {
            Font.setColor(Screen.colors[4]);
            Font.setSpacing(-3);
            int frameStyle;
            if (GameState.faction == 0) {
                frameStyle = 2;
            } else {
                frameStyle = 7;
            }

            int visibleLines;
            // Style 1 keeps the panel sized for a full page on every page; other styles shrink it
            // to the lines on the page. Example: 7 lines with pageLength 4 show min(4, 7 - 4) = 3
            // lines on page 1.
            if (currentStyle == 1) {
                printedLength = pageLength;
                visibleLines = Math.min(pageLength, charBuffer[0] - pageIndex * pageLength);
            } else {
                visibleLines = Math.min(pageLength, charBuffer[0] - pageIndex * pageLength);
                printedLength = Math.min(pageLength, charBuffer[0] - pageIndex * pageLength);
            }

            int contentRight = Screen.width - 12 - 10;
            Animation icons = Resources.animations[40];
            int titleY = 49;
            int bottomY;
            // With an icon, the title sits below the icon's height. bottomY is the panel's bottom
            // and textY the midpoint of bottomY and the top, since + binds before >>. Example
            // without an icon, line height 10 and 3 lines: bottomY 121 and textY (121 + 71) >> 1 =
            // 96.
            if (hasMode && modeIndex >= 0) {
                icons.setFrame(0);
                metrics = icons.getBounds(modeIndex, 0, 0, 0);
                titleY += metrics[3];
                textY = (bottomY = titleY + (printedLength + 2) * Font.getLineHeight()) + (titleY - 16) >> 1;
            } else {
                titleY += 22;
                textY = (bottomY = 71 + (printedLength + 2) * Font.getLineHeight()) + 71 >> 1;
            }

            // The panel opens in two phases. Width grows by step, with step rising by 4, until it
            // reaches half the screen; widths go 1, 2, 7, 16, 29. Height then grows with step
            // rising by 2 until textY + panelHeight reaches bottomY, when finished is set.
            if (expanding) {
                if (panelHeight + step + textY < bottomY) {
                    panelHeight += step;
                    step += 2;
                } else {
                    panelHeight = bottomY - textY;
                    finished = true;
                }
            } else if (panelWidth + step < Screen.width >> 1) {
                panelWidth += step;
                step += 4;
            } else {
                panelWidth = Screen.width >> 1;
                step = 1;
                expanding = true;
            }

            // The panel area is cleared with one clip and then drawn with a clip 2 pixels taller.
            graphics.setClip((Screen.width >> 1) - panelWidth, textY - panelHeight, 2 * panelWidth, 2 * panelHeight + 4 - 4);
            MenuScreen.clearCanvas(graphics);
            graphics.setClip((Screen.width >> 1) - panelWidth, textY - panelHeight, 2 * panelWidth, 2 * panelHeight + 4 - 2);
            MenuScreen.drawRowFill(Screen.width, 16, 0, titleY, frameStyle);
            short secondId;
            if ((secondId = secondIds[currentIndex]) != -1) {
                // Icon flags put the title right-aligned at the right margin, raised by half a
                // line; other flags centre it.
                switch(currentFlag) {
                    case 2:
                    case 4:
                    case 8:
                    case 16:
                        Font.setColor(Screen.colors[0]);
                        Font.drawText(Font.loadLabel(secondId, Screen.text), Screen.width - 10, titleY - 8 - (Font.getLineHeight() >> 1), 24);
                        break;
                    default:
                        Font.setColor(Screen.colors[0]);
                        Font.drawText(Font.loadLabel(secondId, Screen.text), Screen.width >> 1, titleY - 8, 3);
                }

                Font.setColor(Screen.colors[4]);
            }

            int textTop = titleY + Font.getLineHeight();
            if (pageCount > 1) {
                Background.drawPair(pageIndex + 1, pageCount, "/", contentRight + 12 - 20, titleY - 2, 1, 0);
            }

            Font.setColor(Screen.colors[4]);
            if (currentFlag != 128 && currentFlag != 256) {
                Font.drawLines(firstText, charBuffer, 1 + pageIndex * pageLength, visibleLines, 22, textTop, 4);
            } else {
                Font.drawLines(firstText, charBuffer, 1 + pageIndex * pageLength, visibleLines, Screen.width >> 1, textTop, 1);
            }

            MenuScreen.drawRowFill(Screen.width, 16, 0, textY - panelHeight, frameStyle);
            MenuScreen.drawRowFill(Screen.width, 16, 0, textY + panelHeight, frameStyle);
            graphics.setClip(0, 0, Screen.width, Screen.height);
            // The icon is drawn only after the panel has finished opening, at the left margin
            // above the title.
            if (finished && hasMode && modeIndex >= 0) {
                icons.draw(modeIndex, 8, titleY - metrics[3], 0);
            }

            Font.setSpacing(0);
            // The prompt label is painted only while delay is exactly zero.
            if (delay == 0) {
                Painter.paint(Font.loadLabel(5, Screen.text), true, 4, true, true, 0);
            }

        }
    }
}
