/*
 * Runs the in-game HUD as a per-frame state machine: update() reads InputState, moves between the
 * modes in mode and the picker sub-modes in subMode, and triggers game actions through GameState,
 * while paint() draws the layers that match the current state. setMode and setSubMode must be used
 * for every switch, because they save and restore the camera, cancel a pending channeled spell and
 * load building footprints on the way. rebuildSlots turns the reveal masks and requirement flags
 * into the picker lists in slotItems and slotCounts, and keeps the spell cooldowns in step with
 * them. The minimap has its own open, noise and close cycle, advanced by updateMinimapAnimation
 * and drawn by drawMinimap. init must run before the first update, since it allocates cooldowns.
 */
package unnamed;

/** In-game HUD: minimap, picker for buildings, units and spells, and group selection. */
public final class Painter {

   /**
    * Top-level HUD state read by both update and paint; change it through setMode so the enter and
    * leave work there runs, since assigning it directly skips that work.
    */
   public static int mode = 0;
   public static int savedMode;
   /**
    * Panel open while mode == 2:
    * 0 = item list, 1 = group choice for a unit, 2 = building placement,
    * 3 = spell aim, 4 = second step of spell 4, 5 = building action.
    */
   public static int subMode;
   public static int savedSubMode;
   /** Picker slot: 0 = buildings, 1 = units, 2 = spells. */
   public static int selectedSlot = 1;
   /**
    * Group given to a unit trained from sub-mode 1; the up and down keys there keep it between 1
    * and 2, unless an overlay entry forces another value.
    */
   public static int selectedGroup = 1;
   /** Frames the back key has been held. */
   static short holdFrames;
   /** Frames since the last back key tap, used to detect a double tap. */
   private static short tapTimer;
   /**
    * Set by the second tap of a double tap so that the rest of that press neither opens group
    * choice on hold nor cycles the group on release; cleared on release.
    */
   private static boolean doubleTapped;
   /**
    * GameState.selectedGroup as it was when mode 3 opened; restored both on cancel and after
    * Cursor.confirmGroup, so the choice made in mode 3 is only seen by confirmGroup.
    */
   private static int savedGroup;
   public static boolean highlightLabel;
   public static boolean hideHint = false;
   /**
    * Building id being placed in sub-mode 2; it also selects the placement rule in canPlace (type
    * 2 against all others) and the outline colour of allowed tiles.
    */
   public static int buildingType;
   /**
    * Row-major cells of the building being placed, footprintWidth by footprintHeight, loaded by
    * setSubMode(2); canPlace and the placement paint read it, so they are only valid after that
    * call.
    */
   private static byte[] footprint = null;
   /**
    * Pixel offsets added to the cursor position before dividing by the 6-pixel tile size, so the
    * footprint's top-left tile lands relative to the cursor.
    */
   private static int footprintOffsetX;
   private static int footprintOffsetY;
   private static int footprintWidth;
   private static int footprintHeight;
   /**
    * Cycles 0 to 7, one step per updateMinimapAnimation; values below 4 draw alerted own dots in
    * the flash colour.
    */
   private static int blinkCounter;
   /**
    * Frame counter inside the current minimapState, reset to 0 on each state change.
    */
   public static int minimapStep;
   /** 0 = opening, 1 = waiting, 2 = noise, 3 = closing, 4 = closed. */
   public static int minimapState;
   public static int savedMinimapState = -1;
   /**
    * Camera position saved on entering mode 2 and restored when sub-mode 1 is left, because that
    * sub-mode moves the camera to the group leader.
    */
   private static int savedCameraX = 0;
   private static int savedCameraY = 0;
   /**
    * Counts down in sub-mode 1; the camera jumps to the group leader on the frame it reaches
    * exactly 0, so each change of group waits 14 frames before the view follows.
    */
   private static int focusDelay = 0;
   /**
    * Decremented once per update except in mode 4, and shown as countdown / 14, so one shown unit
    * lasts 14 updates.
    */
   public static int countdown = 0;
   /** Accumulated horizontal swipe toward the next or previous slot. */
   private static byte swipe = 0;
   /**
    * Only used for building type 2: true when the cursor is over an actor at whose snapped
    * position canPlace holds; paint clears it after drawing and update recomputes it.
    */
   private static boolean snapToActor = false;
   /**
    * Snapped placement point, the target actor's x and y + 1.
    */
   private static int snapX;
   private static int snapY;
   /**
    * Animation state of the spell 1 aim marker: sequence shown, its frame and frames left before
    * advancing.
    */
   private static int cursorSequence;
   private static int cursorFrame;
   private static int cursorFrameTimer;
   public static int boostValue;
   public static int markerValue;
   /**
    * Vertical offset of the minimap frame: 0 when fully shown, -28 when closed, stepped in between
    * by updateMinimapAnimation.
    */
   private static int minimapOffset;
   public static boolean showPowerBar;
   /**
    * When true, holding the back key in mode 1 does not open the group choice.
    */
   public static boolean groupPanelLocked;
   /** Per-slot item ids; an id of 50 or more marks an item whose requirements are not met yet. */
   public static byte[][] slotItems = new byte[3][12];
   /** Live count of items in each slot array. */
   private static byte[] slotCounts = new byte[3];
   /** Per-slot bit mask of the items that may be listed. */
   private static int[] revealMasks = new int[3];
   /** Per-slot highlighted row, -1 = none. */
   public static byte[] selectedRows = new byte[3];
   /** Per-slot scroll offset (top row in viewport). */
   public static byte[] scrollOffsets = new byte[3];
   /**
    * Indexed [slot][faction][position]: the order in which item ids are listed in each slot for
    * each faction; for slot 1 and faction 1 the list starts with id 9, then 12.
    */
   private static byte[][][] slotOrder = {{{1, 2, 3, 4, 8, 6, 7, 5, 9}, {1, 2, 3, 4, 8, 6, 7, 5, 9}},
         {{0, 7, 4, 2, 1, 3, 8}, {9, 12, 4, 10, 14, 11, 13}}, {{1, 2, 0}, {3, 4, 5}}};
   /**
    * Valid length of each slotOrder row, stored at index slot * 2 + faction; for slot 1 and
    * faction 0 the index is 2, giving 7.
    */
   public static byte[] slotOrderLengths = {9, 9, 7, 7, 3, 3};
   /**
    * Per spell id 0 to 5, in update frames: -1 when the spell is not listed or is locked, 0 when
    * ready, a positive value while it counts down.
    */
   public static int[] cooldowns;
   public static int selectedSpell;
   public static int offsetValue;
   /**
    * Height in pixels of the top and bottom bars, moved 6 per update toward 20 while
    * letterboxActive is set and toward 0 otherwise.
    */
   public static int letterboxHeight;
   private static boolean letterboxActive;
   private static int lastGold = 0;
   /** Tooltip texts, kept between frames so they are only reloaded when the item changes. */
   private static Text title = new Text("");
   private static Text gold = new Text("");
   private static Text cost = new Text("");
   /** Text id last loaded into title. */
   static int lastTitleId = -1;

   /**
    * Resets the HUD for a new game; tapTimer starts at 6 so the first press is never taken for a
    * double tap.
    */
   public static void init() {
      resetSlots();
      minimapOffset = 0;
      mode = 0;
      holdFrames = 0;
      tapTimer = 6;
      doubleTapped = false;
      highlightLabel = true;
      blinkCounter = 0;
      minimapStep = 0;
      // Every spell starts at -1, so rebuildSlots gives each one its starting cooldown the first
      // time it becomes available.
      cooldowns = new int[6];

      for(int i = 0; i < 6; ++i) {
         cooldowns[i] = -1;
      }

      countdown = 0;
      letterboxHeight = 0;
      letterboxActive = false;
   }

   /**
    * Empties all three picker lists and derives each reveal mask from the inverse of the low 16
    * bits of a GameState lock mask; slotCounts stays 0 until rebuildSlots runs.
    */
   public static void resetSlots() {
      for(int i = 0; i < 3; ++i) {
         revealMasks[i] = 0;
         selectedRows[i] = 0;
         scrollOffsets[i] = 0;
         slotCounts[i] = 0;
      }

      swipe = 0;
      // Example: a lock mask of 5 gives ~5, which hides ids 0 and 2 and leaves every other bit
      // set, including bit 12 that rebuildSlots reads for building item 12.
      revealMasks[0] = ~(GameState.buildingLockMask & 0xffff);
      revealMasks[1] = ~(GameState.unitLockMask & 0xffff);
      revealMasks[2] = ~(GameState.spellLockMask & 0xffff);
      letterboxHeight = 0;
      letterboxActive = false;
      // Starts the minimap closed; updateMinimapAnimation opens it once the power condition holds.
      minimapState = 4;
      boostValue = 0;
      showPowerBar = true;
      groupPanelLocked = false;
   }

   /**
    * Per-frame input and timer step: shared timers first, then the handling for the current mode.
    */
   public static void update() {
      if (lastGold != GameState.gold) {
         lastGold = GameState.gold;
      }

      // Spell cooldowns only run while GameState.canProduce(0) holds and the mode is below 4, so
      // they pause during messages and the end screen; a ready cooldown of 0 stays 0.
      for(int i = 0; i < 6; ++i) {
         if (cooldowns[i] > 0 && GameState.canProduce(0) && mode < 4) {
            --cooldowns[i];
         }
      }

      if (countdown > 0 && mode != 4) {
         --countdown;
      }

      // Steps of 6 with clamping: opening goes 0, 6, 12, 18, 20 and closing 20, 14, 8, 2, 0.
      if (letterboxActive) {
         if (letterboxHeight < 20) {
            letterboxHeight += 6;
         }

         if (letterboxHeight > 20) {
            letterboxHeight = 20;
         }
      } else {
         if (letterboxHeight > 0) {
            letterboxHeight -= 6;
         }

         if (letterboxHeight < 0) {
            letterboxHeight = 0;
         }
      }

      switch(mode) {
      // Mode 0 lasts one update and then hands over to normal play.
      case 0:
         updateMinimapAnimation();
         setMode(1, true);
         return;
      case 1: {
         updateMinimapAnimation();
         // Sum of the three masks 128, 131072 and 262144 that mode 2 tests one by one, so any of
         // those keys opens the picker.
         int slotKeys = 393344;
         // A press resets the hold count; it counts as a double tap when fewer than 6 frames have
         // passed since the previous tap, otherwise it starts the tap timer.
         if (InputState.pressed(32)) {
            holdFrames = 0;
            if (tapTimer < 6) {
               // double tap: centre the camera on the selected group
               Actor leader;
               if (GameState.groupLeader(GameState.selectedGroup) != -1
                     && (leader = GameState.getActor(GameState.groupLeader(GameState.selectedGroup))) != null) {
                  // Centres the view on the group leader, then clamps it to the map; for example a
                  // leader at x 20 with a view 176 wide gives -68, clamped to 0.
                  int camX = leader.x - (Screen.viewWidth >> 1);
                  int camY = leader.y - (Screen.viewHeight >> 1);
                  if (camX < 0) {
                     camX = 0;
                  }

                  if (camX > Map.pixelWidth - Screen.viewWidth) {
                     camX = Map.pixelWidth - Screen.viewWidth;
                  }

                  if (camY < 0) {
                     camY = 0;
                  }

                  if (camY > Map.pixelHeight - Screen.viewHeight) {
                     camY = Map.pixelHeight - Screen.viewHeight;
                  }

                  Camera.moveTo(camX, camY);
               }

               // tapTimer is set back to 6 so a third tap begins a new pair instead of counting as
               // another double tap.
               doubleTapped = true;
               tapTimer = 6;
            } else {
               tapTimer = 0;
            }
         }

         // Holding for more than 16 frames opens group choice, but only when the cursor is on an own unit,
         // the panel is not locked and this press was not a double tap; with the key up, tapTimer
         // climbs and is capped at 6.
         if (InputState.held(32)) {
            if (!doubleTapped && ++holdFrames > 16 && Cursor.overOwnUnit && !groupPanelLocked) {
               holdFrames = 0;
               setMode(3, true);
            }
         } else if (++tapTimer > 6) {
            tapTimer = 6;
         }

         // A short release cycles GameState.selectedGroup through 1 and 2, skipping groups whose
         // leader is -1, and then tells Cursor about the change.
         if (InputState.released(32)) {
            if (!doubleTapped && holdFrames > 0 && hasOtherGroup()) {
               do {
                  if (++GameState.selectedGroup >= 3) {
                     GameState.selectedGroup = 1;
                  }
               } while(GameState.groupLeader(GameState.selectedGroup) == -1);

               Cursor.onGroupChanged();
            }

            doubleTapped = false;
            holdFrames = 0;
         }

         Cursor.update();
         // The picker opens only if some slot lists an item id above 0; locked ids (50 and up)
         // count, while a slot holding only id 0 does not.
         if (InputState.pressed(slotKeys)) {
            byte[] items = slotItems[1];
            byte count = slotCounts[1];
            boolean found = false;

            for(int i = 0; i < count; ++i) {
               if (items[i] > 0) {
                  found = true;
                  break;
               }
            }

            if (!found) {
               items = slotItems[0];
               count = slotCounts[0];

               for(int i = 0; i < count; ++i) {
                  if (items[i] > 0) {
                     found = true;
                     break;
                  }
               }
            }

            if (!found) {
               items = slotItems[2];
               count = slotCounts[2];

               for(int i = 0; i < count; ++i) {
                  if (items[i] > 0) {
                     found = true;
                     break;
                  }
               }
            }

            if (found) {
               setMode(2, true);
            }

            return;
         }
         return;
      }
      case 2: {
         updateMinimapAnimation();
         // A slot key switches to its slot and resets to the list sub-mode; pressing the key of
         // the slot already shown closes the picker instead, back to normal camera mode.
         if (InputState.pressed(393344)) {
            if (InputState.pressed(128)) {
               if (selectedSlot != 0) {
                  selectedSlot = 0;
                  setSubMode(0);
                  return;
               }

               Camera.setMode(0);
               setMode(1, true);
               return;
            }

            if (InputState.pressed(131072)) {
               if (selectedSlot != 1) {
                  selectedSlot = 1;
                  setSubMode(0);
                  return;
               }

               Camera.setMode(0);
               setMode(1, true);
               return;
            }

            if (InputState.pressed(262144)) {
               if (selectedSlot != 2) {
                  selectedSlot = 2;
                  setSubMode(0);
                  return;
               }

               Camera.setMode(0);
               setMode(1, true);
            }

            return;
         }

         // Slot swiping and closing with the back key only work in the list and group sub-modes;
         // the other sub-modes handle the back key themselves below.
         if (subMode != 5 && subMode != 2 && subMode != 3 && subMode != 4) {
            // swipeSlot is fed every frame a horizontal key is held; setSubMode(0) does nothing
            // when the list is already showing, but leaves sub-mode 1 and restores the camera.
            if (InputState.held(2052)) {
               swipeSlot(-1);
               setSubMode(0);
            } else if (InputState.held(8200)) {
               swipeSlot(1);
               setSubMode(0);
            } else {
               swipe = 0;
            }

            if (InputState.released(32)) {
               Camera.setMode(0);
               setMode(1, true);
               return;
            }
         }

         byte[] items = slotItems[selectedSlot];
         switch (subMode) {
         case 0:
            // Up and down move the highlight with wrap-around; each consumes the key so it is not
            // handled again this frame.
            if (InputState.released(513)) {
               InputState.consume(1);
               moveSelection(selectedSlot, -1);
               return;
            }

            if (InputState.released(32770)) {
               InputState.consume(1);
               moveSelection(selectedSlot, 1);
               return;
            }

            // Confirm acts only on an unlocked row; a row of -1 means the list is empty. When a
            // condition below fails, the switch is left and nothing happens.
            if (InputState.released(4112)) {
               InputState.consume(1);
               if (selectedRows[selectedSlot] != -1 && items[selectedRows[selectedSlot]] < 50) {
                  if (selectedSlot == 0) {
                     // At the building limit only item 12 can be picked; it opens the building
                     // action sub-mode without any price check.
                     if (GameState.buildingCount == GameState.buildingLimit && items[selectedRows[selectedSlot]] != 12) {
                        break;
                     }

                     if (items[selectedRows[selectedSlot]] == 12) {
                        setSubMode(5);
                        return;
                     }

                     // Other buildings go to placement only when gold covers stat 15 of the type
                     // for the player's faction; gold is charged on placement, not here.
                     byte type = slotItems[selectedSlot][selectedRows[selectedSlot]];
                     int price = GameState.buildingStat(GameState.faction, type, 15);
                     int spent = 0;
                     if (price <= GameState.gold) {
                        buildingType = type;
                        setSubMode(2);
                     }

                     return;
                  }

                  // Units need room below the unit limit and GameState.canProduce(0) before the
                  // group choice opens.
                  if (selectedSlot == 1) {
                     if (GameState.unitCount != GameState.unitLimit && GameState.canProduce(0)) {
                        setSubMode(1);
                        return;
                     }

                     break;
                  }

                  // A spell is armed only when its cooldown is exactly 0 and production is
                  // allowed.
                  if (selectedSlot == 2 && cooldowns[items[selectedRows[selectedSlot]]] == 0 && GameState.canProduce(0)) {
                     selectedSpell = slotItems[selectedSlot][selectedRows[selectedSlot]];
                     setSubMode(3);
                     return;
                  }
               }
            }
            break;
         case 1: {
            int leader;
            // focusDelay keeps falling below 0 after the jump, so the camera moves once per change
            // of group, not every frame.
            if (--focusDelay == 0 && (leader = GameState.groupLeader(selectedGroup)) != -1) {
               Camera.focusOn(leader);
            }

            // an overlay entry of kind 5 may force the group for this unit
            int forcedGroup = -1;

            // Scans the 8 overlay entries; an active entry (field 0 equal to 1) of kind 5 whose
            // field 6 matches the highlighted unit id and whose field 8 is above 0 forces that
            // group, with the last match winning.
            for(int i = 0; i < 8; ++i) {
               if (Overlay.entries[i][0] == 1) {
                  int kind = Overlay.entries[i][1];
                  int flip = 0;
                  if (kind == 5) {
                     int group = Overlay.entries[i][8];
                     if (Overlay.entries[i][6] == slotItems[selectedSlot][selectedRows[selectedSlot]] && group > 0) {
                        forcedGroup = group;
                     }
                  }
               }
            }

            if (forcedGroup >= 0) {
               selectedGroup = forcedGroup;
            }

            // Up lowers the group to no less than 1 and down raises it to no more than 2; a forced
            // group overrides either move, and the camera follows after 14 frames.
            if (InputState.released(513)) {
               if (selectedGroup > 1) {
                  --selectedGroup;
               }

               focusDelay = 14;
               if (forcedGroup >= 0) {
                  selectedGroup = forcedGroup;
                  return;
               }
               break;
            }

            if (InputState.released(32770)) {
               if (selectedGroup < 2) {
                  ++selectedGroup;
               }

               if (forcedGroup >= 0) {
                  selectedGroup = forcedGroup;
               }

               focusDelay = 14;
               return;
            }

            // Confirm trains the unit only if gold covers unit stat 10, the unit limit is not
            // reached and GameState.findProducer returns a building whose block timer is not
            // positive; either way the panel returns to the list, which also restores the camera.
            if (InputState.released(4112)) {
               if (forcedGroup >= 0) {
                  selectedGroup = forcedGroup;
               }

               byte unitType;
               if (GameState.unitStat(unitType = slotItems[selectedSlot][selectedRows[selectedSlot]], 10) <= GameState.gold
                     && GameState.unitCount < GameState.unitLimit) {
                  Turret producer = GameState.findProducer(unitType, 0);
                  if (producer != null && GameState.blockTimers[producer.team][producer.kind] <= 0) {
                     producer.train(unitType);
                  }
               }

               setSubMode(0);
               InputState.consume(1);
               return;
            }
            break;
         }
         case 2:
            // For building type 2 the placement point snaps to the actor under the cursor, but
            // only when the footprint fits there.
            if (buildingType == 2) {
               Actor target;
               if ((target = GameState.findActorAt(Cursor.x, Cursor.y, 64)) != null) {
                  snapToActor = true;
                  snapX = target.x;
                  snapY = target.y + 1;
                  if (!canPlace(snapX, snapY)) {
                     snapToActor = false;
                  }
               } else {
                  snapToActor = false;
               }
            }

            if (InputState.released(32)) {
               setSubMode(0);
               return;
            }

            // Checks run in order: price, building limit, the block timer, then the footprint; the
            // labelled block lets a type 2 building with no actor under the point stop with placed
            // false.
            if (InputState.released(4112)) {
               int price = GameState.buildingStat(GameState.faction, buildingType, 15);
               int spent = 0;
               boolean placed;
               place: {
                  if (price > GameState.gold) {
                     placed = false;
                  } else if (GameState.buildingCount >= GameState.buildingLimit) {
                     placed = false;
                  } else if (GameState.blockTimers[0][0] > 0) {
                     placed = false;
                  } else {
                     int placeX = Cursor.x;
                     int placeY = Cursor.y;
                     if (snapToActor) {
                        placeX = snapX;
                        placeY = snapY;
                     }

                     if (!canPlace(placeX, placeY)) {
                        placed = false;
                     } else {
                        if (buildingType == 2) {
                           Actor target;
                           if ((target = GameState.findActorAt(placeX, placeY, 64)) == null) {
                              placed = false;
                              break place;
                           }

                           placeX = target.x;
                           placeY = target.y + 1;
                        }

                        Turret building;
                        // The cost is charged to the gold pool of the team that owns the returned
                        // building, and that team's build count goes up.
                        if ((building = GameState.placeBuilding(buildingType, placeX, placeY, 0, GameState.faction)) != null) {
                           if (building.team == 0) {
                              GameState.gold -= GameState.buildingStat(building.faction, buildingType, 15);
                              ++GameState.buildCounts[0];
                           } else if (building.team == 1) {
                              GameState.enemyGold -= GameState.buildingStat(building.faction, buildingType, 15);
                              ++GameState.buildCounts[1];
                           }
                        }

                        placed = true;
                     }
                  }
               }

               // The panel stays in placement after a failed attempt, so the player can move the
               // cursor and try again.
               if (placed) {
                  setSubMode(0);
               }

               InputState.consume(1);
            }

            Cursor.updateTargeting();
            return;
         case 3:
            if (InputState.released(32)) {
               setSubMode(0);
               return;
            }

            // A cursor state of 2 blocks casting. Spells 0, 1, 2, 3 and 5 act at once for team 0
            // and close the picker; spell 4 starts channeling and moves to the second step while
            // staying in mode 2.
            if (InputState.released(4112)) {
               if (Cursor.state() == 2) {
                  break;
               }

               boolean channeled = false;
               switch (selectedSpell) {
                  case 0:
                     GameState.castAreaSpell(0, Cursor.x, Cursor.y);
                     break;
                  case 1:
                     GameState.castDirectionalSpell(0, Cursor.x, Cursor.y);
                     break;
                  case 2:
                     GameState.castRadiusSpell(0, Cursor.x, Cursor.y);
                     break;
                  case 3:
                     GameState.castSquareSpell(0, Cursor.x, Cursor.y);
                     break;
                  case 4:
                     GameState.startChanneledSpell(Cursor.x, Cursor.y);
                     setSubMode(4);
                     channeled = true;
                     break;
                  case 5:
                     GameState.castOvalSpell(0, Cursor.x, Cursor.y);
                     break;
                  default:
                     break;
               }

               InputState.consume(2);
               if (!channeled) {
                  setMode(1, true);
               }
            }

            Cursor.updateTargeting();
            return;
         case 4:
            // Back returns to the list; setSubMode(0) runs its own leave work for sub-mode 4
            // before the channel is cancelled here.
            if (InputState.released(32)) {
               setSubMode(0);
               switch (selectedSpell) {
                  case 4:
                     GameState.cancelChanneledSpell();
                     break;
                  default:
                     break;
               }

               return;
            }

            // Confirm finishes spell 4 at the cursor unless the cursor state is 2, and closes the
            // picker in both cases; setMode cancels the channel only while GameState.channelTimer
            // is 0.
            if (InputState.released(4112)) {
               switch (selectedSpell) {
                  case 4:
                     if (Cursor.state() != 2) {
                        GameState.finishChanneledSpell(Cursor.x, Cursor.y);
                        MenuScreen2.trackGates();
                     }
                     break;
                  default:
                     break;
               }

               setMode(1, true);
            }

            Cursor.updateTargeting();
            return;
         case 5: {
            if (InputState.released(32)) {
               setSubMode(0);
               return;
            }

            Actor hovered;
            Turret building;
            // Confirm gives action 4 to the hovered actor only when it is of type 6, which is read
            // as a Turret, with a kind other than 0 and team 0; the sub-mode stays open for more
            // buildings.
            if (InputState.released(4112) && (hovered = GameState.getActor(Cursor.hoveredId)) != null && hovered.type == 6
                  && (building = (Turret) hovered).kind != 0 && building.team == 0) {
               building.setAction(4);
            }

            Cursor.updateTargeting();
            Cursor.updateHover();
            break;
         }
         default:
            break;
         }
         return;
      }
      // Group choice changes GameState.selectedGroup between 1 and 2 only for confirmGroup to
      // read; cancel and confirm both restore savedGroup afterwards.
      case 3:
         updateMinimapAnimation();
         if (InputState.pressed(32)) {
            GameState.selectedGroup = savedGroup;
            setMode(1, true);
            return;
         }

         if (InputState.pressed(513)) {
            if (GameState.selectedGroup > 1) {
               --GameState.selectedGroup;
               return;
            }
         } else if (InputState.pressed(32770)) {
            if (GameState.selectedGroup < 2) {
               ++GameState.selectedGroup;
               return;
            }
         } else if (InputState.released(4112)) {
            Cursor.confirmGroup();
            GameState.selectedGroup = savedGroup;
            setMode(1, true);
         }
         return;
      case 4:
         updateMinimapAnimation();
         // Mode 4 hands all input to MessageQueue; only the minimap keeps animating.
         MessageQueue.handleInput();
         return;
      case 5:
         // Leaving the game needs the same three conditions under which paint shows the end label,
         // so the key only works once that label is visible.
         if (InputState.pressed(32) && GameState.gameOver && GameState.endDelay == 0 && Background.fadeTimer <= 0) {
            GameState.leaveGame();
         }
         break;
      default:
         break;
      }

   }

   public static void updateIdle() {
      updateMinimapAnimation();
   }

   public static void paintMinimap(GraphicsWrapper g) {
      drawMinimap(g);
   }

   /**
    * Draws the HUD layers for the current mode; the label drawn last appears in every mode.
    */
   public static void paint(GraphicsWrapper g) {
      switch (mode) {
      case 0:
         Overlay.draw(g);
         break;
      case 1: {
         Animation hud = Resources.animations[11];
         Cursor.draw(g);
         drawTopBar(g);
         drawMinimap(g);
         drawCounters();
         Font.setColor(Screen.colors[4]);
         // The group label only appears when another group has a leader, which matches when a
         // short release can cycle the group.
         if (hasOtherGroup()) {
            paint(Font.loadLabel(9, Screen.text), true, 4, true, highlightLabel, 0);
         }

         byte[] units = slotItems[1];
         byte count = slotCounts[1];
         boolean hasUnits = false;

         for(int i = 0; i < count; ++i) {
            if (units[i] > 0) {
               hasUnits = true;
               break;
            }
         }

         // The hint sprite at the bottom centre is shown only while the unit slot lists an id
         // above 0 and hideHint is off.
         if (hasUnits && !hideHint) {
            hud.drawAligned(60, 0 + (Screen.viewWidth >> 1) - 4, Screen.viewTop + Screen.viewHeight, 0, 32);
         }

         drawSpellCooldowns();
         Overlay.draw(g);
         drawLetterbox(g);
         break;
      }
      case 2: {
         Animation hud = Resources.animations[11];
         switch (subMode) {
         case 0: {
            hud.draw(3, Screen.width, 60, 0);
            hud.draw(3, Screen.width, 0, 0);
            drawSidebarIcon(selectedSlot);
            drawSlotList(g, selectedSlot, true);
            int slot = selectedSlot;
            Animation tooltip = Resources.animations[11];
            byte row = selectedRows[slot];
            byte top = scrollOffsets[slot];
            byte[] items = slotItems[slot];
            int classText = 0;
            if (row != -1) {
               // List rows start at y 75 for the scroll top and are 29 pixels apart; row 5 with
               // scroll 3 sits at 75 + 2 * 29 = 133.
               int rowY = 75 + (row - top) * 29;
               int titleBase = 0;
               int price = 0;
               // Strips the locked marker, so a stored 57 gives item id 7.
               int itemId = items[row] < 50 ? items[row] : items[row] - 50;
               // Picks the text for a unit's class line; ids without a case keep text 0.
               if (slot == 1) {
                  switch (itemId) {
                     case 0:
                     case 7:
                     case 10:
                     case 12:
                        classText = 96;
                        break;
                     case 1:
                        classText = 102;
                        break;
                     case 2:
                     case 9:
                        classText = 97;
                        break;
                     case 3:
                        classText = 101;
                        break;
                     case 4:
                        classText = 108;
                        break;
                     case 8:
                     case 11:
                        classText = 98;
                        break;
                     case 13:
                        classText = 100;
                        break;
                     case 14:
                        classText = 99;
                        break;
                     default:
                        break;
                  }
               }

               // Locked item: the title comes from text base + id (buildings 40 + faction * 10,
               // units 25, spells 63), and the second line is text 73 followed by Screen.text.
               if (items[row] >= 50) {
                  // locked item: list the missing requirements
                  int requirements = 0;
                  int bit = 0;
                  switch (slot) {
                     case 0:
                        titleBase = 40 + GameState.faction * 10;
                        requirements = GameState.buildingStat(GameState.faction, itemId, 3);
                        break;
                     case 1:
                        titleBase = 25;
                        requirements = GameState.unitStat(itemId, 24);
                        break;
                     case 2:
                        titleBase = 63;
                        requirements = GameState.spellStat(itemId, 1);
                        break;
                     default:
                        break;
                  }

                  if (lastTitleId != titleBase + itemId) {
                     Font.loadLabel(titleBase + itemId, title);
                     lastTitleId = titleBase + itemId;
                  }

                  gold = Font.loadLabel(73, gold);

                  // Walks the requirement bits from the lowest; for each set bit k whose game
                  // state is 0, the name of building k for the player's faction is loaded into
                  // Screen.text.
                  for(; requirements != 0; requirements >>= 1) {
                     if ((requirements & 1) != 0 && GameState.getState(6, bit, 0) == 0) {
                        Screen.text = Font.loadLabel(40 + GameState.faction * 10 + bit, Screen.text);
                     }

                     ++bit;
                  }

                  Font.setColor(Screen.colors[5]);
                  gold = gold.append(Screen.text);
                  Font.loadLabel(classText, cost);
               } else {
                  // Spells get a one-line box holding only the title; the break below leaves the
                  // sub-mode switch, skipping the general box while the common HUD layers are
                  // still drawn.
                  if (slot == 2) {
                     int maxWidth = Screen.panelX - 20 - 12;
                     if (lastTitleId != itemId + 63) {
                        Font.loadLabel(itemId + 63, title);
                        lastTitleId = itemId + 63;
                     }

                     // The title turns colour 5 while at least 14 frames of cooldown remain.
                     if (cooldowns[itemId] / 14 != 0) {
                        Font.setColor(Screen.colors[5]);
                     } else {
                        Font.setColor(Screen.colors[4]);
                     }

                     int extra;
                     // Box width from the text: extra = width + 16 - 45, at least 0, parts = extra
                     // / 14 + 1, width = 45 + 14 * parts; a 60-pixel title gives extra 31, 3 parts
                     // and a box 87 wide, right-aligned 20 pixels left of the panel.
                     if ((extra = Font.getWidth(title) + 16 - 21 - 24) < 0) {
                        extra = 0;
                     }

                     int middleParts = extra / 14 + 1;
                     int boxWidth = 45 + middleParts * 14;
                     int boxX = Screen.panelX - 20 - boxWidth;
                     int textY = rowY - Font.getLineHeight() / 2;
                     // Left cap at boxX + 21, middle pieces every 14 pixels from 7 further on,
                     // then the right cap 7 back from where the middle pieces end.
                     int partX = boxX + 21;
                     tooltip.draw(57, partX, rowY, 0);
                     partX += 7;

                     for(int i = 0; i < middleParts; ++i) {
                        tooltip.draw(58, partX, rowY, 0);
                        partX += 14;
                     }

                     partX -= 7;
                     tooltip.draw(59, partX, rowY, 0);
                     if (Font.getWidth(title) >= maxWidth) {
                        Font.layoutLines(title, LineBuffer.lines, maxWidth, (short)124);
                        Font.drawLines(title, LineBuffer.lines, 1, LineBuffer.lines[0], boxX + boxWidth / 2 + 1, textY - Font.getLineHeight() / 2, 1);
                     } else {
                        Font.drawText(title, boxX + boxWidth / 2 + 1, textY, 1);
                     }

                     Font.setColor(Screen.colors[4]);
                     break;
                  }

                  // Building item 12 uses title base 75 - 12, so its title is text 75, and a price
                  // of -1 hides the gold line and centres the title.
                  if (slot == 0) {
                     if (items[row] == 12) {
                        titleBase = 75 - itemId;
                        price = -1;
                     } else {
                        titleBase = 40 + GameState.faction * 10;
                        price = GameState.buildingStat(GameState.faction, itemId, 15);
                     }
                  } else if (slot == 1) {
                     titleBase = 25;
                     price = GameState.unitStat(itemId, 10);
                  }

                  // All three texts hang on the title id, so they are reloaded only when the
                  // highlighted item changes.
                  if (lastTitleId != titleBase + itemId) {
                     Font.loadLabel(titleBase + itemId, title);
                     Font.loadLabel(74, gold);
                     gold = Background.formatNumber(gold, price, 0);
                     lastTitleId = titleBase + itemId;
                     if (slot == 1) {
                        Font.loadLabel(classText, cost);
                     }
                  }

                  // Colour 5 marks an item the player cannot take now: too expensive, or a unit
                  // while production is blocked.
                  if (price <= GameState.gold && (GameState.canProduce(0) || slot == 0)) {
                     Font.setColor(Screen.colors[4]);
                  } else {
                     Font.setColor(Screen.colors[5]);
                  }
               }

               int titleWidth = Font.getWidth(title);
               int goldWidth = Font.getWidth(gold);
               int costWidth = Font.getWidth(cost);
               // The box grows to the widest line, counting the class line only for units, and is
               // capped at panelX - 41.
               int textWidth = titleWidth > goldWidth ? titleWidth : goldWidth;
               if (slot == 1) {
                  textWidth = textWidth > costWidth ? textWidth : costWidth;
               }

               if (textWidth > Screen.panelX - 20 - 21) {
                  textWidth = Screen.panelX - 20 - 21;
               }

               int extra;
               if ((extra = textWidth + 16 - 21 - 24) < 0) {
                  extra = 0;
               }

               int middleParts = extra / 14 + 1;
               int boxWidth = 45 + middleParts * 14;
               int boxX = Screen.panelX - 20 - boxWidth;
               int textY;
               if (price < 0) {
                  textY = rowY - Font.getLineHeight() / 2;
               } else {
                  textY = rowY - Font.getLineHeight();
               }

               // Taller box frames are used when one line has to wrap (97 to 99) and when two or
               // more do (100 to 102).
               int leftFrame = 57;
               int middleFrame = 58;
               int rightFrame = 59;
               int maxWidth = Screen.panelX - 20 - 12;
               // wider box frames when texts have to wrap
               if (titleWidth > maxWidth || goldWidth > maxWidth || costWidth > maxWidth) {
                  leftFrame = 97;
                  middleFrame = 98;
                  rightFrame = 99;
                  if (titleWidth > maxWidth && goldWidth > maxWidth || titleWidth > maxWidth && costWidth > maxWidth || goldWidth > maxWidth && costWidth > maxWidth) {
                     leftFrame = 100;
                     middleFrame = 101;
                     rightFrame = 102;
                  }
               }

               int partX = boxX + 21;
               tooltip.draw(leftFrame, partX, rowY, 0);
               partX += 7;

               for(int i = 0; i < middleParts; ++i) {
                  tooltip.draw(middleFrame, partX, rowY, 0);
                  partX += 14;
               }

               partX -= 7;
               tooltip.draw(rightFrame, partX, rowY, 0);
               // Unit tooltips have three lines, so the text starts half a step higher and the
               // gold line sits two steps under the title instead of one.
               int lineSteps = 1;
               int lineStep = Font.getLineHeight() - 2;
               if (slot == 1) {
                  textY -= lineStep >> 1;
                  lineSteps = 2;
               }

               if (titleWidth > maxWidth && goldWidth > maxWidth || titleWidth > maxWidth && costWidth > maxWidth || goldWidth > maxWidth && costWidth > maxWidth) {
                  textY -= lineStep;
               }

               if (titleWidth > maxWidth) {
                  Font.layoutLines(title, LineBuffer.lines, maxWidth, (short)124);
                  if (slot != 1) {
                     textY -= lineStep >> 1;
                  }

                  Font.drawLines(title, LineBuffer.lines, 1, LineBuffer.lines[0], boxX + boxWidth / 2 + 1, textY, 1);
                  textY += lineStep;
               } else {
                  Font.drawText(title, boxX + boxWidth / 2 + 1, textY, 1);
               }

               // The gold line is drawn for priced items and every locked item, whose price stays
               // 0; the temporary shift by one step when the class line wraps is undone before the
               // class line is drawn.
               if (price >= 0) {
                  if (goldWidth > maxWidth) {
                     Font.layoutLines(gold, LineBuffer.lines, maxWidth, (short)124);
                     if (costWidth > maxWidth) {
                        textY += lineStep;
                     }

                     Font.drawLines(gold, LineBuffer.lines, 1, LineBuffer.lines[0], boxX + boxWidth / 2 + 1, textY + lineSteps * lineStep, 1);
                     if (costWidth > maxWidth) {
                        textY -= lineStep;
                     }
                  } else {
                     if (costWidth > maxWidth) {
                        textY += lineStep;
                     }

                     Font.drawText(gold, boxX + boxWidth / 2 + 1, textY + lineSteps * lineStep, 1);
                     if (costWidth > maxWidth) {
                        textY -= lineStep;
                     }
                  }

                  if (slot == 1) {
                     if (costWidth > maxWidth) {
                        Font.layoutLines(cost, LineBuffer.lines, maxWidth, (short)124);
                        Font.drawLines(cost, LineBuffer.lines, 1, LineBuffer.lines[0], boxX + boxWidth / 2 + 1, textY + lineStep, 1);
                     } else {
                        Font.drawText(cost, boxX + boxWidth / 2 + 1, textY + lineStep, 1);
                     }
                  }

                  Font.setColor(Screen.colors[4]);
               }
            }
            break;
         }
         // Group choice keeps the list, without arrows, and draws the group panel next to the
         // highlighted row.
         case 1: {
            hud.draw(3, Screen.width, 60, 0);
            hud.draw(3, Screen.width, 0, 0);
            drawSidebarIcon(selectedSlot);
            drawSlotList(g, selectedSlot, false);
            int rowY = 75 + (selectedRows[selectedSlot] - scrollOffsets[selectedSlot]) * 29;
            drawPanel(Screen.groupPanelX, rowY, selectedGroup, g);
            break;
         }
         case 2: {
            g.setColor(65280);
            int areaTile = 1;
            // Allowed ground is tile code 6 for building type 2 and 1 for all others; type 2 also
            // needs region flag 8.
            if (buildingType == 2) {
               areaTile = 6;
            }

            // outline the tiles on which this building may stand
            for(int row = 1; row < Map.rows - 1; ++row) {
               for(int col = 1; col < Map.columns - 1; ++col) {
                  // Regions are 4 by 4 tiles with two bytes each and the flags in the second byte;
                  // tile row 9, column 14 reads index (2 * regionColumns + 3) * 2 + 1.
                  byte region = Map.regionFlags[(row / 4 * Map.regionColumns + col / 4 << 1) + 1];
                  if ((Map.tiles[row * Map.columns + col] & 0x7f) == areaTile && ((region & 8) != 0 || buildingType != 2)) {
                     boolean boxPending = true;
                     int left;
                     // An edge line is drawn wherever the neighbour is neither the same ground nor
                     // tile 12; the first edge found for a tile also frames the whole tile, and
                     // from then on the colour stays 52224.
                     if ((left = Map.tiles[row * Map.columns + (col - 1)] & 0x7f) != areaTile && left != 12) {
                        g.drawLine(col * 6 - Camera.x, row * 6 - Camera.y + Screen.viewTop, col * 6 - Camera.x,
                              (row + 1) * 6 - Camera.y + Screen.viewTop);
                        g.setColor(52224);
                        g.drawRect(col * 6 - Camera.x, row * 6 - Camera.y + Screen.viewTop, 6, 6);
                        boxPending = false;
                     }

                     int right;
                     if ((right = Map.tiles[row * Map.columns + (col + 1)] & 0x7f) != areaTile && right != 12) {
                        g.drawLine((col + 1) * 6 - Camera.x, row * 6 - Camera.y + Screen.viewTop, (col + 1) * 6 - Camera.x,
                              (row + 1) * 6 - Camera.y + Screen.viewTop);
                        if (boxPending) {
                           g.setColor(52224);
                           g.drawRect(col * 6 - Camera.x, row * 6 - Camera.y + Screen.viewTop, 6, 6);
                           boxPending = false;
                        }
                     }

                     int above;
                     if ((above = Map.tiles[(row - 1) * Map.columns + col] & 0x7f) != areaTile && above != 12) {
                        g.drawLine(col * 6 - Camera.x, row * 6 - Camera.y + Screen.viewTop, (col + 1) * 6 - Camera.x,
                              row * 6 - Camera.y + Screen.viewTop);
                        if (boxPending) {
                           g.setColor(52224);
                           g.drawRect(col * 6 - Camera.x, row * 6 - Camera.y + Screen.viewTop, 6, 6);
                           boxPending = false;
                        }
                     }

                     int below;
                     if ((below = Map.tiles[(row + 1) * Map.columns + col] & 0x7f) != areaTile && below != 12) {
                        g.drawLine(col * 6 - Camera.x, (row + 1) * 6 - Camera.y + Screen.viewTop, (col + 1) * 6 - Camera.x,
                              (row + 1) * 6 - Camera.y + Screen.viewTop);
                        if (boxPending) {
                           g.setColor(52224);
                           g.drawRect(col * 6 - Camera.x, row * 6 - Camera.y + Screen.viewTop, 6, 6);
                        }
                     }
                  }
               }
            }

            int cursorX = Cursor.x;
            int cursorY = Cursor.y;
            if (snapToActor) {
               cursorX = snapX;
               cursorY = snapY;
            }

            // The footprint is snapped to the 6-pixel grid: a cursor x of 100 with offset -9 gives
            // tile 15 and pixel 90.
            int tileX = (cursorX + footprintOffsetX) / 6;
            int tileY = (cursorY + footprintOffsetY) / 6;
            int baseX = tileX * 6;
            int cellY = tileY * 6;
            int drawn = 0;
            int index = 0;
            int color = 65280;
            // The whole footprint switches to colour 16711680 when canPlace fails at the current
            // (possibly snapped) point.
            if (!canPlace(cursorX, cursorY)) {
               color = 16711680;
            }

            g.setColor(color);
            int footRow = 0;
            while (footRow < footprintHeight) {
               int cellX = baseX;
               int footCol = 0;
               while (footCol < footprintWidth) {
                  // Footprint cells above 4 are painted as a 3 by 3 block of tiles centred on the
                  // cell, 18 by 18 pixels.
                  if (footprint[index] > 4) {
                     for(int px = cellX - 6; px <= cellX + 6; px += 6) {
                        for(int py = cellY - 6; py <= cellY + 6; py += 6) {
                           g.fillRect(px - Camera.x, py - Camera.y + Screen.viewTop, 6, 6);
                        }
                     }
                  }

                  ++footCol;
                  cellX += 6;
                  ++index;
               }

               ++footRow;
               cellY += 6;
            }

            // The range marker follows the real cursor even when placement snaps to an actor;
            // snapToActor is then cleared until update sets it again.
            drawCursorMarker(g, buildingType, Cursor.x - Camera.x, Cursor.y - Camera.y + Screen.viewTop);
            drawSpellCooldowns();
            snapToActor = false;
            break;
         }
         case 3:
            drawTarget(g, 3);
            drawSpellCooldowns();
            break;
         case 4:
            drawTarget(g, 4);
            break;
         case 5:
            drawTarget(g, 5);
            break;
         default:
            break;
         }

         drawTopBar(g);
         drawMinimap(g);
         drawCounters();
         paint(Font.loadLabel(4, Background.labelText), true, 4, true, highlightLabel, 0);
         Overlay.draw(g);
         break;
      }
      case 3: {
         // The group panel follows the cursor on screen but is clamped: x to 32 through viewWidth
         // - 32 and y to 96 through viewHeight - 64; a cursor at screen x 10 puts the panel at 32.
         int panelX = 0 + Cursor.x - Camera.x;
         int panelY = Screen.viewTop + Cursor.y - Camera.y;
         if (panelX < 32) {
            panelX = 32;
         }

         if (panelX > Screen.viewWidth - 32) {
            panelX = Screen.viewWidth - 32;
         }

         if (panelY < 96) {
            panelY = 96;
         }

         if (panelY > Screen.viewHeight - 64) {
            panelY = Screen.viewHeight - 64;
         }

         drawPanel(panelX, panelY, GameState.selectedGroup, g);
         Overlay.draw(g);
         paint(Font.loadLabel(4, Background.labelText), true, 4, true, true, 0);
         break;
      }
      case 4:
         // While the letterbox is on, the top bar, minimap and counters are hidden in mode 4.
         if (!letterboxActive) {
            drawTopBar(g);
            drawMinimap(g);
            drawCounters();
         }

         Overlay.draw(g);
         drawLetterbox(g);
         MessageQueue.render(g);
         break;
      case 5:
         Overlay.draw(g);
         drawLetterbox(g);
         if (GameState.gameOver && GameState.endDelay == 0 && Background.fadeTimer <= 0) {
            paint(Font.loadLabel(12, Background.labelText), true, 4, true, true, 0);
         }
         break;
      default:
         break;
      }

      paint(Font.loadLabel(7, Background.labelText), false, 4, true, true, 0);
   }

   /**
    * Setting the current mode again is a no-op, so the enter work below never runs twice.
    */
   public static void setMode(int newMode, boolean animate) {
      if (mode == newMode) {
         return;
      }

      // Leaving mode 2 during the second step of spell 4 cancels the channel only while
      // GameState.channelTimer is 0.
      if (mode == 2 && subMode == 4 && selectedSpell == 4 && GameState.channelTimer == 0) {
         GameState.cancelChanneledSpell();
      }

      switch(newMode) {
      case 1:
         letterboxActive = false;
         GameState.idleTimer = 0;
         break;
      case 2:
         savedCameraX = Camera.x;
         savedCameraY = Camera.y;
         // The slot comes from the key that opened the picker this frame; the lists are then
         // rebuilt and every slot's highlight reset to its first row.
         if (InputState.pressed(128)) {
            selectedSlot = 0;
            setSubMode(0);
         } else if (InputState.pressed(131072)) {
            selectedSlot = 1;
            setSubMode(0);
         } else if (InputState.pressed(262144)) {
            selectedSlot = 2;
            setSubMode(0);
         }

         rebuildSlots();

         for(int i = 0; i < 3; ++i) {
            resetSelection(i);
         }

         // The sub-mode is set directly, without setSubMode's leave work.
         subMode = 0;
         letterboxActive = false;
         break;
      case 3:
         letterboxActive = false;
         savedGroup = GameState.selectedGroup;
         // The group panel only offers groups 1 and 2, so group 0 is shown as 1.
         if (GameState.selectedGroup == 0) {
            GameState.selectedGroup = 1;
         }
         break;
      case 4:
         // The message and end modes hide the cursor; the end mode also starts the letterbox.
         Cursor.visible = false;
         break;
      case 5:
         Cursor.visible = false;
         letterboxActive = true;
         break;
      default:
         break;
      }

      mode = newMode;
   }

   /**
    * Bit n of bits stands for item id n of the slot; for example reveal(2, 1 << 4) lists spell 4.
    * The lists and spell cooldowns are rebuilt at once.
    */
   public static void reveal(int slot, int bits) {
      revealMasks[slot] |= bits;
      rebuildSlots();
   }

   public static void hide(int slot, int bits) {
      revealMasks[slot] &= ~bits;
      rebuildSlots();
   }

   /**
    * For each slot, walks the faction's order and keeps every revealed id whose requirement flags
    * are nonzero, so ids with no flags are never listed; an id with an unmet requirement is stored
    * as id + 50.
    */
   public static void rebuildSlots() {
      for(int i = 0; i < 3; ++i) {
         byte[] data = slotItems[i];
         int mask = revealMasks[i];
         int cnt = 0;
         byte maxCount = slotOrderLengths[(i << 1) + GameState.faction];

         for(int j = 0; j < maxCount; ++j) {
            byte itemId = slotOrder[i][GameState.faction][j];
            if ((mask & 1 << itemId) != 0) {
               int flags = 0;
               switch (i) {
                  case 0:
                     flags = GameState.buildingStat(GameState.faction, itemId, 3);
                     break;
                  case 1:
                     flags = GameState.unitStat(itemId, 24);
                     break;
                  case 2:
                     flags = GameState.spellStat(itemId, 1);
                     break;
                  default:
                     break;
               }

               if (flags != 0) {
                  boolean requirementsMet = true;
                  int k = 0;

                  // Bit k of the flags requires game state (6, k) to be nonzero; flags 0b101 with
                  // state 0 met but state 2 unmet store the id plus 50.
                  for(int f = flags; f != 0; f >>= 1) {
                     if ((f & 1) != 0 && GameState.getState(6, k, 0) == 0) {
                        requirementsMet = false;
                        break;
                     }
                     ++k;
                  }

                  if (requirementsMet) {
                     data[cnt++] = itemId;
                  } else {
                     data[cnt++] = (byte)(itemId + 50);
                  }
               }
            }
         }

         // Building item 12 does not appear in slotOrder and is appended last whenever bit 12 of
         // the building mask is revealed.
         if (i == 0 && (mask & 4096) != 0) {
            data[cnt++] = 12;
         }

         slotCounts[i] = (byte)cnt;
         // Spell cooldowns follow the list: -1 for a spell that is missing or locked, and 14 *
         // spell stat 0 frames when a spell first becomes available; a countdown already running
         // is kept.
         if (i == 2) {
            for(int j = 0; j < 6; ++j) {
               int found = -1;

               for(int k = 0; k < cnt; ++k) {
                  if (j == data[k] || j == data[k] + 50) {
                     found = k;
                  }
               }

               if (found == -1) {
                  cooldowns[j] = -1;
               } else if (data[found] >= 50) {
                  cooldowns[j] = -1;
               } else if (cooldowns[j] == -1) {
                  cooldowns[j] = 14 * GameState.spellStat(j, 0);
               }
            }
         }
      }

   }

   /**
    * Sets the row to -1 and steps forward once, so the highlight lands on row 0 with scroll 0, or
    * stays at -1 when the list is empty.
    */
   public static void resetSelection(int slot) {
      selectedRows[slot] = -1;
      scrollOffsets[slot] = 0;
      moveSelection(slot, 1);
   }

   /**
    * Moves the highlight with wrap-around and scrolls only as far as needed to keep it visible;
    * with 8 items and 5 visible rows, stepping up from row 0 lands on row 7 with scroll 3.
    */
   private static void moveSelection(int slot, int step) {
      byte current = selectedRows[slot];
      int moved = 0;
      int next = current + step;
      if (slotCounts[slot] == 0) {
         return;
      }

      if (next < 0) {
         next = slotCounts[slot] - 1;
      } else if (next >= slotCounts[slot]) {
         next = 0;
      }

      if (next < scrollOffsets[slot]) {
         scrollOffsets[slot] = (byte)next;
      } else if (next >= scrollOffsets[slot] + Screen.visibleRows) {
         // Scrolls so the row becomes the last visible one: row 5 with 5 visible rows gives scroll
         // 1.
         scrollOffsets[slot] = (byte)(next - Screen.visibleRows + 1);
      }

      selectedRows[slot] = (byte)next;
   }

   /**
    * Called once per frame while a horizontal key is held; two frames in a row in the same
    * direction change the slot, with wrap from 2 to 0 and back, and the count then restarts, so a
    * held key moves one slot every two frames.
    */
   private static void swipeSlot(int step) {
      int current = selectedSlot;

      // a swipe against the running direction restarts the count
      if (step > 0) {
         if (swipe < 0) {
            swipe = (byte)step;
            return;
         }
      } else if (swipe > 0) {
         swipe = (byte)step;
         return;
      }

      // Example: holding right gives swipe 1 on the first frame, which returns, then 2 on the
      // second, which switches slot.
      if (Math.abs(swipe += step) < 2) {
         return;
      }

      int next;
      if ((next = current + step) < 0) {
         next = 2;
      }

      if (next >= 3) {
         next = 0;
      }

      selectedSlot = next;
      swipe = 0;
   }

   /**
    * Advances the minimap cycle: closed (4) opens (0) when power supply exceeds demand and game
    * state (6, 8) is above 0, then shows noise (2) for 20 frames, then stays open (1) while that
    * holds or closes (3) back to 4.
    */
   private static void updateMinimapAnimation() {
      blinkCounter = ++blinkCounter % 8;
      switch(minimapState) {
      case 0:
         ++minimapStep;
         // Opening slides the frame down by 7 per step: from -28 it goes -21, -14, -7, then 0 on
         // the fourth step.
         if (minimapOffset < -7) {
            minimapOffset -= -7;
         } else {
            minimapOffset = 0;
         }

         if (minimapStep == 4) {
            minimapState = 2;
            minimapStep = 0;
            return;
         }
         break;
      case 1:
         minimapOffset = 0;
         if (GameState.powerSupply > GameState.powerDemand && GameState.getState(6, 8, 0) != 0) {
            break;
         }

         minimapState = 2;
         minimapStep = 0;
         return;
      case 2:
         minimapOffset = 0;
         if (++minimapStep == 20) {
            if (GameState.powerSupply > GameState.powerDemand && GameState.getState(6, 8, 0) > 0) {
               minimapState = 1;
            } else {
               minimapState = 3;
            }

            minimapStep = 0;
            return;
         }
         break;
      case 3:
         ++minimapStep;
         // Closing moves the frame up by 4 per step, 0 to -24 over six steps, after which the
         // closed state fixes it at -28.
         if (minimapOffset > -32) {
            minimapOffset -= 4;
         } else {
            minimapOffset = -28;
         }

         if (minimapStep == 6) {
            minimapState = 4;
            minimapStep = 0;
            return;
         }
         break;
      case 4:
         minimapOffset = -28;
         if (GameState.powerSupply > GameState.powerDemand && GameState.getState(6, 8, 0) > 0) {
            minimapState = 0;
            minimapStep = 0;
         }
         break;
      default:
         break;
      }

   }

   /**
    * Draws the minimap frame and then the content for the current state: growing shapes while
    * opening, collapsing lines while closing, random noise, nothing when closed, and unit dots
    * when open.
    */
   private static void drawMinimap(GraphicsWrapper g) {
      Animation hud = Resources.animations[11];
      Object previous = null;
      hud.draw(0, 0, minimapOffset, 0);
      int ownColor;
      int enemyColor;
      // Colours are swapped by faction so the player's own dots always use ownColor.
      if (GameState.faction == 0) {
         ownColor = 16711680;
         enemyColor = 255;
      } else {
         ownColor = 255;
         enemyColor = 16711680;
      }

      if (minimapState == 0) {
         g.setColor(4194304);
         switch(minimapStep) {
         case 0: {
            int dx = 0;
            int dy = 0;
            g.drawLine(27, 23, 29, 21);
            g.drawLine(28, 23, 29, 22);
            g.drawLine(27, 23, 29, 25);
            g.drawLine(28, 23, 29, 24);
            g.drawLine(31, 23, 29, 21);
            g.drawLine(30, 23, 29, 22);
            g.drawLine(31, 23, 29, 25);
            g.drawLine(30, 23, 29, 24);
            g.drawLine(29, 23, 29, 23);
            return;
         }
         case 1: {
            int dx = 0;
            int dy = 0;
            g.drawRect(22, 17, 14, 10);
            return;
         }
         case 2: {
            int dx = 0;
            int dy = 0;
            g.drawRect(15, 12, 28, 21);
            return;
         }
         case 3: {
            int dx = 0;
            int dy = 0;
            g.drawRect(8, 7, 42, 30);
            break;
         }
         default:
            break;
         }
         return;
      }

      if (minimapState == 3) {
         g.setColor(14671839);
         switch(minimapStep) {
         case 0: {
            int dx = 0;
            int dy = 0;
            g.drawLine(1, 7, 57, 7);
            g.drawLine(1, 6, 57, 6);
            g.drawLine(1, 37, 57, 37);
            g.drawLine(1, 36, 57, 36);
            return;
         }
         case 1: {
            int dx = 0;
            int dy = 0;
            g.drawLine(1, 17, 57, 17);
            g.drawLine(1, 16, 57, 16);
            g.drawLine(1, 27, 57, 27);
            g.drawLine(1, 26, 57, 26);
            return;
         }
         case 2: {
            int dx = 0;
            int dy = 0;
            g.drawLine(1, 23, 57, 23);
            return;
         }
         case 3: {
            // Step 3 falls through and also draws the centre mark of steps 4 and 5.
            int dx = 0;
            int dy = 0;
            g.drawLine(15, 23, 43, 23);
         }
         case 4:
         case 5: {
            int dx = 0;
            int dy = 0;
            g.drawLine(27, 23, 29, 21);
            g.drawLine(28, 23, 29, 22);
            g.drawLine(27, 23, 29, 25);
            g.drawLine(28, 23, 29, 24);
            g.drawLine(31, 23, 29, 21);
            g.drawLine(30, 23, 29, 22);
            g.drawLine(31, 23, 29, 25);
            g.drawLine(30, 23, 29, 24);
            g.drawLine(29, 23, 29, 23);
            break;
         }
         default:
            break;
         }
         return;
      }

      if (minimapState == 2) {
         // static noise
         for(int line = 0; line < Background.random(20); ++line) {
            int baseY = Background.randomRange(4, 44);

            for(int k = 0; k < Background.randomRange(1, 4); ++k) {
               int lineY = baseY + k - 2;
               int segment = 0;
               int head = Background.random(6);
               int headStart = 0;
               int shade = Background.random(2);
               int shadeStart = 0;
               int color;
               if (shade == 1) {
                  color = 14671839;
               } else {
                  color = 2105376;
               }

               g.setColor(color);
               g.drawLine(1, lineY, 1 + head, lineY);
               int other = color ^ 0xffffff;
               int x;
               for(x = head + 1; x < 57; x += segment) {
                  segment = Background.randomRange(2, 6);
                  g.setColor(other);
                  g.drawLine(x, lineY, x + segment, lineY);
                  other ^= 0xffffff;
               }

               int lastX = x - segment;
               g.drawLine(lastX, lineY, lastX + (57 - lastX), lineY);
            }
         }
         return;
      }

      if (minimapState == 4) {
         return;
      }

      // Actor slots 0 to 63 are drawn as 2 by 2 unit dots and 64 to 159 as 3 by 3 building dots;
      // only live, active actors pass, hidden by flag 0x10 or by fog unless own or revealed.
      for(int i = 0; i < 64; ++i) {
         Unit unit;
         if (GameState.slotStates[i] == 1 && (unit = (Unit)GameState.actors[i]).health > 0 && (unit.flags & 0x10) == 0
               && (!Screen.fogOfWar || unit.team == 0 || unit.revealed)) {
            // The map is scaled into a 56 by 42 box at (1, 2); x 320 on a map 640 wide gives dotX
            // 29.
            int dotX = 1 + unit.x * 56 / Map.pixelWidth;
            int dotY = 2 + unit.y * 42 / Map.pixelHeight;
            if (unit.team == 0) {
               if (unit.highlighted) {
                  g.setColor(16777215);
               } else {
                  g.setColor(ownColor);
               }

               // Drawing changes actor state: the alert timer counts down here, the pulse grows by
               // 2 or 3 per frame modulo 6, and alertSeen is set once the actor is inside the
               // camera view, which stops the rings.
               if (unit.alertTimer >= 0) {
                  --unit.alertTimer;
                  unit.alertPulse += 2 + (blinkCounter & 1);
                  unit.alertPulse %= 6;
                  if (unit.x > Camera.x && unit.x < Camera.x + Screen.viewWidth && unit.y > Camera.y && unit.y < Camera.y + Screen.viewHeight) {
                     unit.alertSeen = true;
                  }

                  // pulsing rings around an attacked unit that is off screen
                  if (!unit.alertSeen) {
                     g.setColor(ownColor);
                     int ring = 0;
                     int size = unit.alertPulse;
                     int thickness = 2;
                     // Four square rings, each larger by the current pulse, with line counts 2, 4,
                     // 6 and 8 scaled by pulse / 6.
                     while (ring < 4) {
                        int half = size / 2;

                        for(int k = 0; k < thickness * unit.alertPulse / 6; ++k) {
                           g.drawLine(dotX - half / 2, dotY - half + k, dotX + half / 2, dotY - half + k);
                           g.drawLine(dotX - half / 2, dotY + half + k, dotX + half / 2, dotY + half + k);
                           g.drawLine(dotX - half + k, dotY - half / 2, dotX - half + k, dotY + half / 2);
                           g.drawLine(dotX + half + k, dotY - half / 2, dotX + half + k, dotY + half / 2);
                        }

                        ++ring;
                        size += unit.alertPulse;
                        thickness += 2;
                     }
                  }

                  if (blinkCounter < 4) {
                     g.setColor(16777215);
                  } else {
                     g.setColor(ownColor);
                  }
               }

               // When the alert runs out at -1, pulse and seen flag are reset for the next alert.
               if (unit.alertTimer == -1) {
                  unit.alertPulse = 0;
                  unit.alertSeen = false;
               }
            } else if (unit.team == 1) {
               g.setColor(enemyColor);
            } else {
               g.setColor(10526880);
            }

            g.fillRect(dotX, dotY, 2, 2);
         }
      }

      for(int i = 64; i < 160; ++i) {
         Turret building;
         if (GameState.slotStates[i] == 1 && (building = (Turret)GameState.actors[i]).health > 0 && (building.flags & 0x10) == 0
               && (!Screen.fogOfWar || building.team == 0 || building.revealed)) {
            int dotX = 1 + building.x * 56 / Map.pixelWidth;
            int dotY = 2 + building.y * 42 / Map.pixelHeight;
            if (building.team == 0) {
               g.setColor(ownColor);
               if (building.alertTimer >= 0) {
                  --building.alertTimer;
                  // Buildings pulse more slowly, by 0 or 1 per frame, and use single-pixel rings.
                  building.alertPulse += blinkCounter % 2;
                  building.alertPulse %= 6;
                  if (building.x > Camera.x && building.x < Camera.x + Screen.viewWidth && building.y > Camera.y && building.y < Camera.y + Screen.viewHeight) {
                     building.alertSeen = true;
                  }

                  if (!building.alertSeen) {
                     int ring = 0;
                     int size = building.alertPulse;
                     while (ring < 4) {
                        int half = size / 2;
                        g.drawLine(dotX - half / 2, dotY - half, dotX + half / 2, dotY - half);
                        g.drawLine(dotX - half / 2, dotY + half, dotX + half / 2, dotY + half);
                        g.drawLine(dotX - half, dotY - half / 2, dotX - half, dotY + half / 2);
                        g.drawLine(dotX + half, dotY - half / 2, dotX + half, dotY + half / 2);
                        ++ring;
                        size += building.alertPulse;
                     }
                  }

                  if (blinkCounter < 4) {
                     g.setColor(16777215);
                  } else {
                     g.setColor(ownColor);
                  }
               }

               if (building.alertTimer == -1) {
                  building.alertPulse = 0;
                  building.alertSeen = false;
               }
            } else if (building.team == 1) {
               g.setColor(enemyColor);
            } else {
               g.setColor(10526880);
            }

            g.fillRect(dotX, dotY, 3, 3);
         }
      }

      g.setColor(65280);
      // Outlines the camera view in the same 56 by 42 scaling.
      g.drawRect(1 + Camera.x * 56 / Map.pixelWidth, 2 + Camera.y * 42 / Map.pixelHeight, Screen.viewWidth * 56 / Map.pixelWidth - 1, Screen.viewHeight * 42 / Map.pixelHeight + 1);
   }

   /**
    * Draws the top bar tiles, gold, countdown, boost text and the power bar.
    */
   private static void drawTopBar(GraphicsWrapper g) {
      Animation hud = Resources.animations[11];
      // One tile per 78 pixels past the fixed parts, alternating two variants from x 95; a screen
      // 240 wide gives 124 / 78 + 1 = 2 tiles.
      int tiles = (Screen.width - 60 - 56) / 78 + 1;
      int tileX = 95;
      int variant = 1;

      for(int i = 1; i <= tiles; ++i) {
         hud.draw(1, tileX, 0, variant);
         if (variant == 0) {
            variant = 1;
         } else {
            variant = 0;
         }

         tileX += 78;
      }

      hud.draw(96, (Screen.width >> 1) - 24, 0, 0);
      Font.setColor(Screen.colors[4]);
      Background.drawNumber(GameState.gold, (Screen.width >> 1) - 5, -1, 0);
      if (countdown > 0) {
         Background.drawNumber(countdown / 14, (Screen.width >> 1) - 20, 22, 0);
      }

      if (GameState.boostActive) {
         Font.loadLabel(76, Screen.text);
         Font.drawText(Screen.text = Screen.text.appendNumber(boostValue), 90, 35, 0);
      }

      if (showPowerBar) {
         int demand = GameState.powerDemand;
         Animation bar = Resources.animations[11];
         int demandUnits = (int)Background.scaleValue(demand);
         int supplyUnits = (int)Background.scaleValue(GameState.powerSupply);
         // A positive block timer for team 0 index 1 shows the supply as zero.
         if (GameState.blockTimers[0][1] > 0) {
            supplyUnits = 0;
         }

         int usedCells;
         // usedCells is scaled demand >> 6 and supplyCells adds (supply - demand) >> 3; demand 640
         // and supply 720 give 10 used and 20 supply cells. Both are capped at 20, and the bar
         // shows whichever is larger.
         int supplyCells = (usedCells = demandUnits >> 6) + (supplyUnits - demandUnits >> 3);
         if (usedCells > 20) {
            usedCells = 20;
         }

         if (supplyCells > 20) {
            supplyCells = 20;
         }

         int cells = supplyCells;
         if (supplyCells < usedCells) {
            cells = usedCells;
         }

         int cellX = (Screen.width >> 1) - 10;
         boolean markerFound = false;
         int markerX = cellX;
         int overloadX = cellX;

         for(int i = 0; i < cells; ++i) {
            if (i < usedCells) {
               bar.draw(28, cellX, 16, 0);
               if (GameState.powerDemand >= GameState.powerSupply) {
                  overloadX = cellX;
               }
            } else if (i == usedCells) {
               bar.draw(30, cellX, 16, 0);
               bar.draw(27, cellX, 16, 0);
            } else {
               bar.draw(30, cellX, 16, 0);
            }

            // The marker goes on the first cell at or past supplyCells, or on the last cell drawn
            // when none is.
            if (i >= supplyCells && !markerFound) {
               markerX = cellX;
               markerFound = true;
            }

            cellX += 5;
         }

         if (!markerFound) {
            markerX = cellX - 5;
         }

         // When demand meets or exceeds supply, the overload frame goes on the last used cell and
         // no marker is drawn.
         if (GameState.powerDemand >= GameState.powerSupply) {
            bar.draw(28, overloadX, 16, 0);
            return;
         }

         bar.draw(30, markerX, 16, 0);
         if (usedCells == cells) {
            bar.draw(27, markerX, 16, 0);
         }
      }

   }

   /**
    * Shows units and buildings against their limits; at a limit the number flashes colour 5 on
    * every third frame and the colour is put back after.
    */
   private static void drawCounters() {
      Animation hud = Resources.animations[11];
      hud.draw(2, Screen.width, 0, 0);
      hud.draw(80, Screen.width - 37, 5, 0);
      hud.draw(81, Screen.width - 39, 15, 0);
      if (GameState.unitCount >= GameState.unitLimit && Screen.frame % 3 == 0) {
         Font.setColor(Screen.colors[5]);
      }

      Background.drawPair(GameState.unitCount, GameState.unitLimit, "/", Screen.width - 30, 1, 0, 0);
      if (GameState.unitCount >= GameState.unitLimit && Screen.frame % 3 == 0) {
         Font.setColor(Screen.colors[4]);
      }

      if (GameState.buildingCount >= GameState.buildingLimit && Screen.frame % 3 == 0) {
         Font.setColor(Screen.colors[5]);
      }

      Background.drawPair(GameState.buildingCount, GameState.buildingLimit, "/", Screen.width - 30, 11, 0, 0);
      if (GameState.buildingCount >= GameState.buildingLimit && Screen.frame % 3 == 0) {
         Font.setColor(Screen.colors[4]);
      }

   }

   /**
    * Setting the current sub-mode again is a no-op. The leave work for the old sub-mode runs
    * first: placement restores the camera mode, group choice restores the saved camera position,
    * and the spell 4 second step cancels the channel.
    */
   public static void setSubMode(int newSubMode) {
      if (subMode == newSubMode) {
         return;
      }

      if (subMode == 2) {
         Camera.setMode(0);
      } else if (subMode == 1) {
         Camera.moveTo(savedCameraX, savedCameraY);
      } else if (subMode == 4 && selectedSpell == 4) {
         GameState.cancelChanneledSpell();
      }

      switch(newSubMode) {
      case 0:
         rebuildSlots();
         break;
      case 1:
         // Entering group choice is refused when gold is below unit stat 10; the sub-mode then
         // stays as it was even though the leave work above has already run.
         if (GameState.unitStat(slotItems[selectedSlot][selectedRows[selectedSlot]], 10) > GameState.gold) {
            return;
         }

         focusDelay = 14;
         break;
      case 2: {
         // Placement starts with the cursor at the centre of the view and loads the footprint at
         // type + 10 for faction 1.
         Cursor.x = Camera.x + (Screen.viewWidth >> 1);
         Cursor.y = Camera.y + (Screen.viewHeight >> 1);
         Camera.setMode(2);
         int typeOffset = 0;
         if (GameState.faction == 1) {
            typeOffset = 10;
         }

         footprint = GameState.getFootprint(typeOffset + buildingType);
         footprintOffsetX = GameState.footprintValue(typeOffset + buildingType, 0);
         footprintOffsetY = GameState.footprintValue(typeOffset + buildingType, 1);
         footprintWidth = GameState.footprintValue(typeOffset + buildingType, 2);
         footprintHeight = GameState.footprintValue(typeOffset + buildingType, 3);
         break;
      }
      default:
         break;
      }

      subMode = newSubMode;
   }

   /**
    * Only building types 5 and 6 get a range ring: stat 10, doubled while boost is active, times 3
    * / 4; a stat of 40 gives 30 and a ring 75 across, drawn from 37 pixels up and left of the
    * point.
    */
   public static void drawCursorMarker(GraphicsWrapper g, int type, int x, int y) {
      if (type == 6 || type == 5) {
         int r = GameState.buildingStat(GameState.faction, type, 10);
         if (GameState.boostActive) {
            r <<= 1;
         }

         int scaledRange = r * 3 >> 2;
         g.setColor(65280);

         g.drawArc(x - (scaledRange + (scaledRange >> 2)), y - (scaledRange + (scaledRange >> 2)), (scaledRange >> 1) + (scaledRange << 1), (scaledRange >> 1) + (scaledRange << 1));
      }
   }

   /**
    * Frame 8 is the sidebar background and frames 9 to 11 mark slots 0 to 2.
    */
   private static void drawSidebarIcon(int slot) {
      Animation hud = Resources.animations[11];
      hud.draw(8, Screen.panelX, 40, 0);
      hud.draw(slot + 9, Screen.panelX, 40, 0);
   }

   /**
    * Draws the visible rows from the scroll top, 29 pixels apart; the highlighted row is skipped
    * in the loop and drawn afterwards at selectedIconX.
    */
   private static void drawSlotList(GraphicsWrapper g, int slot, boolean showArrows) {
      Animation hud = Resources.animations[11];
      Object previous = null;
      Animation icons = Resources.animations[13];
      Animation sheet;
      if (GameState.faction == 0) {
         sheet = Resources.animations[29];
      } else {
         sheet = Resources.animations[30];
      }

      byte cur = selectedRows[slot];
      byte top = scrollOffsets[slot];
      byte[] items = slotItems[slot];
      byte count = slotCounts[slot];
      int rowY = 75;
      int sheetBase = 0;

      // Icon frame is base + id in the faction's sheet: buildings from 16, units from 1, spells
      // from 26; unit 7 uses frame 8.
      if (slot == 0) {
         sheetBase = 16;
      } else if (slot == 1) {
         sheetBase = 1;
      } else if (slot == 2) {
         sheetBase = 26;
      }

      for (int row = top; row < top + Screen.visibleRows; ++row) {
         if (row < count && row != cur) {
            int itemId = items[row];
            if (itemId == 12 && slot == 0) {
               icons.draw(54, Screen.listIconX, rowY, 0);
            } else if (itemId >= 50) {
               // Locked items are drawn and shaded inside a 32 by 32 clip, and the clip is then
               // reset to the full screen.
               g.setClip(Screen.listIconX - 16, rowY - 16, 32, 32);
               sheet.draw(sheetBase + itemId - 50, Screen.listIconX, rowY, 0);
               Background.fill(Screen.listIconX - 16, rowY - 16, 32, 32);
               g.setClip(0, 0, Screen.width, Screen.height);
            } else {
               sheet.draw(sheetBase + itemId, Screen.listIconX, rowY, 0);
            }
         }
         rowY += 29;
      }

      if (cur != -1) {
         int curY = 75 + (cur - top) * 29;
         int itemId = items[cur];
         if (itemId == 12 && slot == 0) {
            icons.draw(54, Screen.selectedIconX, curY, 0);
         } else if (itemId >= 50) {
            g.setClip(Screen.selectedIconX - 16, curY - 16, 32, 32);
            sheet.draw(sheetBase + itemId - 50, Screen.selectedIconX, curY, 0);
            Background.fill(Screen.selectedIconX - 16, curY - 16, 32, 32);
            g.setClip(0, 0, Screen.width, Screen.height);
         } else {
            sheet.draw(sheetBase + itemId, Screen.selectedIconX, curY, 0);
         }
      }

      if (showArrows) {
         hud.draw(13, Screen.arrowX, 59, 0);
         hud.draw(14, Screen.arrowX, Screen.arrowBottomY, 0);
      }
   }

   /**
    * Buttons for groups 1 and 2 sit 15 pixels apart from y - 8; the others are drawn with frame 18
    * + 2 * group and shaded, the chosen group with the next frame, and arrows go above and below.
    */
   private static void drawPanel(int x, int y, int group, GraphicsWrapper g) {
      Animation hud = Resources.animations[11];
      int top = y - 13;
      int firstButtonY = top + 5;
      int bottomY = firstButtonY;

      int i;
      for(i = 1; i < 3; ++i) {
         if (i != group) {
            hud.draw(18 + (i << 1), x, bottomY, 0);
            g.setClip(x - 13, bottomY - 6, 26, 12);
            Background.fill(x - 13, bottomY - 6, 26, 12);
            g.setClip(0, 0, Screen.width, Screen.height);
         }

         bottomY += 15;
      }

      hud.draw(18 + (group << 1) + 1, x, firstButtonY + (group - 1) * 15, 0);
      hud.draw(13, x, firstButtonY - 10, 0);
      hud.draw(14, x, bottomY - 15 + 10, 0);
   }

   /**
    * Draws the cursor and, for spell aiming, the area marker of the selected spell; nothing more
    * is drawn while the cursor state is 2.
    */
   private static void drawTarget(GraphicsWrapper g, int kind) {
      Cursor.draw(g);
      if (Cursor.state() == 2) {
         return;
      }

      if (kind == 3) {
         switch(selectedSpell) {
         case 0: {
            g.setColor(16711680);
            // Spells 0 and 5 use stat 4 times 3 / 4 as radius, spell 2 uses stat 4 unscaled, spell
            // 4 uses stat 3, and spell 3 a fixed 60.
            int radius = GameState.spellStat(0, 4) * 3 >> 2;
            g.drawArc(0 + Cursor.x - Camera.x - radius, Screen.viewTop + Cursor.y - Camera.y - radius, radius << 1, radius << 1);
            return;
         }
         case 1: {
            int cellX = Cursor.x / (Map.pixelWidth >> 1) * Map.pixelWidth;
            int cellY = Cursor.y / (Map.pixelHeight >> 1) * Map.pixelHeight;
            int dir = Background.direction(Cursor.x - cellX, Cursor.y - cellY, 0);
            int flip = 0;
            int spare = 0;
            Animation icons = Resources.animations[13];
            // The four main directions are moved one step to a neighbouring odd direction,
            // depending on the side of the reference point the cursor lies on.
            switch(dir) {
            case 0:
               if (Cursor.x > cellX) {
                  dir = 15;
                  break;
               }
               dir = 1;
               break;
            case 4:
               if (Cursor.y > cellY) {
                  dir = 3;
                  break;
               }
               dir = 5;
               break;
            case 8:
               if (Cursor.x >= cellX) {
                  dir = 9;
                  break;
               }
               dir = 7;
               break;
            case 12:
               if (Cursor.y > cellY) {
                  dir = 13;
                  break;
               }
               dir = 11;
               break;
            default:
               break;
            }

            // directions past 8 reuse the mirrored frames
            if (dir > 8) {
               dir = 16 - dir;
               flip = 1;
            }

            int sequence = dir + 22;
            // A new sequence restarts at frame 0 with that frame's duration; otherwise the timer
            // counts down and the frame advances with wrap when it runs out.
            if (cursorSequence != sequence) {
               cursorSequence = sequence;
               cursorFrame = 0;
               cursorFrameTimer = icons.frameDuration(cursorSequence, cursorFrame);
            } else {
               --cursorFrameTimer;
            }

            if (cursorFrameTimer <= 0) {
               if (++cursorFrame >= icons.frameCount(cursorSequence)) {
                  cursorFrame = 0;
               }

               cursorFrameTimer = icons.frameDuration(cursorSequence, cursorFrame);
            }

            icons.drawSequence(cursorSequence, cursorFrame, Cursor.x - Camera.x, Cursor.y - Camera.y + Screen.viewTop, flip);
            return;
         }
         case 2: {
            int radius = GameState.spellStat(2, 4);
            g.setColor(16711680);
            g.drawArc(0 + Cursor.x - Camera.x - radius, Screen.viewTop + Cursor.y - Camera.y - radius, radius << 1, radius << 1);
            return;
         }
         case 3:
            g.setColor(16711680);
            g.drawArc(0 + Cursor.x - Camera.x - 60, Screen.viewTop + Cursor.y - Camera.y - 60, 120, 120);
            return;
         case 4: {
            int radius = GameState.spellStat(4, 3);
            g.setColor(16777215);
            g.drawArc(0 + Cursor.x - Camera.x - radius, Screen.viewTop + Cursor.y - Camera.y - radius, radius << 1, radius << 1);
            return;
         }
         case 5: {
            g.setColor(16711680);
            int radius = GameState.spellStat(5, 4) * 3 >> 2;
            // Spell 5's marker is an oval whose height is 3 / 4 of its width.
            g.drawArc(0 + Cursor.x - Camera.x - radius, Screen.viewTop + Cursor.y - Camera.y - radius, radius << 1, radius * 3 / 2);
            break;
         }
         default:
            break;
         }
      }

   }

   /**
    * Checks only footprint cells equal to 12. For type 2 each such tile must be ground 6 inside a
    * region with flag 8; for other types the tile and all eight neighbours must be ground 1. Needs
    * the footprint loaded by setSubMode(2).
    */
   private static boolean canPlace(int x, int y) {
      int tileX = (x + footprintOffsetX) / 6;
      int tileY = (y + footprintOffsetY) / 6;
      int index = 0;

      if (buildingType == 2) {
         for(int row = 0; row < footprintHeight; ++row) {
            for(int col = 0; col < footprintWidth; ++col) {
               if (footprint[index] == 12) {
                  if (Map.tileAt(tileX + col, tileY + row) != 6) {
                     return false;
                  }

                  byte region = Map.regionFlags[((tileY + row) / 4 * Map.regionColumns + (tileX + col) / 4 << 1) + 1];
                  int checked = 0;
                  if ((region & 8) == 0 && buildingType == 2) {
                     return false;
                  }
               }

               ++index;
            }
         }
      } else {
         for(int row = 0; row < footprintHeight; ++row) {
            for(int col = 0; col < footprintWidth; ++col) {
               if (footprint[index] == 12) {
                  for(int dx = -1; dx <= 1; ++dx) {
                     for(int dy = -1; dy <= 1; ++dy) {
                        if (Map.tileAt(tileX + col + dx, tileY + row + dy) != 1) {
                           return false;
                        }
                     }
                  }
               }

               ++index;
            }
         }
      }

      return true;
   }

   /**
    * Shows a cooldown icon for each unlocked spell, 23 pixels apart from x 117.
    */
   private static void drawSpellCooldowns() {
      Animation icons;
      if (GameState.faction == 0) {
         icons = Resources.animations[29];
      } else {
         icons = Resources.animations[30];
      }

      int iconX = 117;
      byte[] spells = slotItems[2];
      byte count = slotCounts[2];

      for(int i = 0; i < count; ++i) {
         byte spell;
         if ((spell = spells[i]) < 50) {
            // At 70 frames or fewer the time flashes colour 5 whenever the value mod 10 is below
            // 5; 63 gives 3, so it shows in colour 5.
            if (cooldowns[spell] <= 70 && cooldowns[spell] % 10 < 5) {
               Font.setColor(Screen.colors[5]);
            } else {
               Font.setColor(Screen.colors[4]);
            }

            icons.draw(spell + 32, iconX, 38, 0);
            // Shown as cooldown / 14 / 60 and cooldown / 14 % 60 around a colon; 1000 frames gives
            // 71, shown as 1 and 11.
            Background.drawPair(cooldowns[spell] / 14 / 60, cooldowns[spell] / 14 % 60, ":", iconX - 8, 46, 0, 2);
            iconX += 23;
            Font.setColor(Screen.colors[4]);
         }
      }

   }

   /**
    * True when any group from 0 to 2 other than the selected one has a leader.
    */
   private static boolean hasOtherGroup() {
      for(int i = 0; i < 3; ++i) {
         if (i != GameState.selectedGroup && GameState.groupLeader(i) != -1) {
            return true;
         }
      }

      return false;
   }

   static void startLetterbox() {
      letterboxActive = true;
   }

   static void stopLetterbox() {
      letterboxActive = false;
   }

   /**
    * Draws the letterbox: two black bars of letterboxHeight at the top and bottom of the screen.
    */
   private static void drawLetterbox(GraphicsWrapper g) {
      if (letterboxHeight > 0) {
         g.setColor(0);
         g.fillRect(0, 0, Screen.viewWidth, letterboxHeight);
         g.fillRect(0, Screen.height - letterboxHeight, Screen.viewWidth, letterboxHeight);
      }
   }

   /**
    * Draws a text label in a bottom corner, either bare or in a frame that grows with the text;
    * framed labels are drawn with font colour 0 and leave it set.
    */
   static void paint(Text text, boolean left, int size, boolean framed, boolean active, int yOffset) {
      Font.setColor(Screen.colors[4]);
      if (framed) {
         Font.setSpacing(0);
         int width = Font.getWidth(text);
         int pieces = 1;
         int span = 25;

         // The frame grows by 6 pixels per middle piece until it holds the text: a width of 36
         // goes 25, 31, 37, giving 3 pieces.
         while (width + 1 > span) {
            span += 6;
            ++pieces;
         }

         Animation hud = Resources.animations[11];
         // The left frame is built rightward from x 0; active picks the start, middle and end
         // frames 45 to 47, inactive 48 to 50.
         if (left) {
            int startFrame = 45;
            int endFrame = 47;
            int middleFrame = 46;
            if (!active) {
               startFrame = 48;
               endFrame = 50;
               middleFrame = 49;
            }

            int partX = 0;
            int baseY = Screen.height;
            hud.drawAligned(startFrame, 0, baseY, 0, 32);
            partX += 13;

            for(int i = 0; i < pieces; ++i) {
               hud.drawAligned(middleFrame, partX, baseY, 0, 32);
               partX += 6;
            }

            hud.drawAligned(endFrame, partX, baseY, 0, 32);
            Font.drawText(text, 1, Screen.height + yOffset + 1, 36);
            return;
         }

         // The right frame mirrors the left, built leftward from width - 13 with frames 51 to 53,
         // or 54 to 56 when inactive.
         int startFrame = 53;
         int endFrame = 51;
         int middleFrame = 52;
         if (!active) {
            startFrame = 56;
            endFrame = 54;
            middleFrame = 55;
         }

         int partX = Screen.width - 13;
         int baseY = Screen.height;
         hud.drawAligned(startFrame, partX, baseY, 0, 32);
         partX -= 6;

         for(int i = 0; i < pieces; ++i) {
            hud.drawAligned(middleFrame, partX, baseY, 0, 32);
            partX -= 6;
         }

         partX -= 4;
         hud.drawAligned(endFrame, partX, baseY, 0, 32);
         Font.drawText(text, Screen.width - 1, Screen.height + yOffset + 1, 40);
         return;
      }

      if (left) {
         Font.drawText(text, 1, Screen.height - 1 + yOffset, 36);
         return;
      }

      Font.drawText(text, Screen.width - 1, Screen.height + yOffset, 40);
   }
}
