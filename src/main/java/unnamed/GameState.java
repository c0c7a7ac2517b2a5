package unnamed;

import java.util.Vector;

/**
 * The game of a level: its table, the actors (slots 0-63 units, 64-159 buildings), the stats, the
 * money, the counts, the spells, the enemy, and the end of the level with its results and awards.
 */
final class GameState {

    /**
     * Per level (0-7 campaign 0, 8-14 campaign 1, 15-18 skirmish maps, 19-20 versus): 0 map, 1
     * side, 2 enemy side, 3 gold, 4 enemy gold, 5 building lock mask, 6 unit lock mask, 7 spell
     * lock mask, 8 unit limit, 9 building limit, 10 briefing script, 11 in-game script, 16 text
     * bank.
     */
    private static final int[][] LEVELS = {
        { 0, 0, 1, 600, 300, 0x2e0, 0x198, 0x3e, 10, 8, 100, 101, 0, 0, 0, 0, 22 },
        { 0, 0, 1, 700, 500, 0x2c0, 0x118, 0x3c, 12, 10, 102, 103, 0, 0, 0, 0, 22 },
        { 1, 0, 1, 800, 600, 0x280, 0x100, 0x38, 14, 10, 104, 105, 0, 0, 0, 0, 22 },
        { 1, 0, 1, 800, 800, 0x200, 0, 0x38, 16, 12, 106, 107, 0, 0, 0, 0, 22 },
        { 2, 0, 1, 900, 900, 0x200, 0, 0x38, 16, 12, 108, 109, 0, 0, 0, 0, 22 },
        { 2, 0, 1, 1000, 1000, 0, 0, 0x38, 18, 14, 110, 111, 0, 0, 0, 0, 22 },
        { 3, 0, 1, 1000, 1200, 0, 0, 0x38, 20, 14, 112, 113, 0, 0, 0, 0, 22 },
        { 3, 0, 1, 1200, 1500, 0, 0, 0x38, 20, 16, 114, 115, 0, 0, 0, 0, 22 },
        { 0, 1, 0, 700, 500, 0x2c0, 0x6800, 0x30, 12, 10, 116, 117, 0, 0, 0, 0, 23 },
        { 1, 1, 0, 800, 600, 0x280, 0x6000, 0x30, 14, 10, 118, 119, 0, 0, 0, 0, 23 },
        { 1, 1, 0, 800, 800, 0x200, 0x2000, 0x20, 16, 12, 120, 121, 0, 0, 0, 0, 23 },
        { 2, 1, 0, 900, 900, 0x200, 0, 0x20, 16, 12, 122, 123, 0, 0, 0, 0, 23 },
        { 2, 1, 0, 1000, 1000, 0, 0, 0, 18, 14, 124, 125, 0, 0, 0, 0, 23 },
        { 3, 1, 0, 1000, 1200, 0, 0, 0, 20, 14, 126, 127, 0, 0, 0, 0, 23 },
        { 3, 1, 0, 1200, 1500, 0, 0, 0, 20, 16, 128, 129, 0, 0, 0, 0, 23 },
        { 0, 0, 1, 1000, 1000, 0, 0, 0, 20, 16, -1, 130, 0, 0, 0, 0, -1 },
        { 1, 0, 1, 1000, 1000, 0, 0, 0, 20, 16, -1, 130, 0, 0, 0, 0, -1 },
        { 2, 0, 1, 1000, 1000, 0, 0, 0, 20, 16, -1, 130, 0, 0, 0, 0, -1 },
        { 3, 0, 1, 1000, 1000, 0, 0, 0, 20, 16, -1, 130, 0, 0, 0, 0, -1 },
        { 1, 0, 1, 1000, 1000, 0, 0, 0, 20, 16, -1, 130, 0, 0, 0, 0, -1 },
        { 3, 0, 1, 1000, 1000, 0, 0, 0, 20, 16, -1, 130, 0, 0, 0, 0, -1 } };

    /** Per unit type: health, damage, range, speed, building kind that trains it, price, requirement bits. */
    private static final int[][] UNITS = {
        { 60, 6, 30, 2, 3, 100, 0x9 }, { 80, 10, 36, 2, 3, 150, 0x9 }, { 90, 8, 40, 4, 4, 200, 0x11 },
        { 200, 18, 44, 2, 4, 350, 0x11 }, { 50, 3, 20, 3, 0, 60, 0x1 }, { 0, 0, 0, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 0 }, { 70, 16, 60, 2, 3, 250, 0x89 }, { 120, 26, 80, 1, 4, 450, 0x91 },
        { 100, 10, 28, 4, 4, 200, 0x11 }, { 70, 7, 24, 2, 3, 100, 0x9 }, { 110, 24, 84, 1, 4, 400, 0x91 },
        { 55, 8, 56, 2, 3, 150, 0x9 }, { 260, 22, 40, 3, 9, 600, 0x201 }, { 60, 18, 64, 2, 3, 300, 0x89 } };

    /** Per building kind: health, damage, power (supply above 0, demand below), requirement bits, range, price. */
    private static final int[][] BUILDINGS = {
        { 500, 8, 6, 1, 44, 0 }, { 300, 0, 5, 0x1, 0, 150 }, { 300, 0, -1, 0x1, 0, 200 }, { 400, 0, -1, 0x1, 0, 150 },
        { 500, 0, -2, 0x9, 0, 300 }, { 300, 12, -1, 0x1, 40, 200 }, { 450, 20, -2, 0x11, 56, 350 }, { 400, 0, -2, 0x11, 0, 400 },
        { 300, 0, -1, 0x3, 0, 250 }, { 500, 0, -2, 0x81, 0, 500 } };

    /** Per spell: cooldown in seconds, requirement bits, damage, radius of spell 4, radius. */
    private static final int[][] SPELLS = {
        { 30, 0x1, 40, 0, 40 }, { 40, 0x9, 50, 0, 12 }, { 45, 0x11, 30, 0, 48 },
        { 60, 0x1, 35, 0, 60 }, { 90, 0x9, 0, 40, 0 }, { 50, 0x81, 35, 0, 48 } };

    private static final byte[] BUILDING_FOOTPRINT = { 12, 12, 12, 12 };
    private static final byte[] MINE_FOOTPRINT = { 12 };

    static int levelIndex;
    static boolean skirmish;
    static boolean pending;
    static int factionChoice;
    static int enemyFactionChoice;
    static int unlockedFlags;
    static int leftSide;
    static int rightSide;
    static int[] scores = new int[10];
    static int messageOpen;
    static int gold;
    static int enemyGold;
    static int faction;
    private static int enemyFaction;
    static int buildingLockMask;
    static int unitLockMask;
    static int spellLockMask;
    static int selectedGroup = 1;
    static int unitCount;
    static int unitLimit;
    static int buildingCount;
    static int buildingLimit;
    static int[][] blockTimers = new int[2][10];
    static int[] buildCounts = new int[2];
    static int channelTimer;
    static boolean gameOver;
    static int endDelay;
    static int powerSupply;
    static int powerDemand;
    static byte[] slotStates = new byte[160];
    static Actor[] actors = new Actor[160];
    static boolean boostActive;
    static int idleTimer;
    private static boolean won;
    /** Units trained by the buildings of each team. */
    static int[] trained = new int[2];
    private static Unit[] channeled = new Unit[0];

    static int getLevelParam(int level, int param) {
        return LEVELS[level][param];
    }

    static int unitStat(int type, int stat) {
        return UNITS[type][stat == 10 ? 5 : stat == 24 ? 6 : stat];
    }

    static int buildingStat(int side, int kind, int stat) {
        return BUILDINGS[kind][stat == 10 ? 4 : stat == 15 ? 5 : stat];
    }

    static int spellStat(int id, int stat) {
        return SPELLS[id][stat];
    }

    static int getUnlockMask() {
        return unlockedFlags;
    }

    /** Starts the level from its data. */
    static void restartLevel() {
        int[] level = LEVELS[levelIndex];
        faction = level[1];
        enemyFaction = level[2];
        if (skirmish) {
            faction = factionChoice == 2 ? Background.random(2) : factionChoice;
            enemyFaction = enemyFactionChoice == 2 ? Background.random(2) : enemyFactionChoice;
        }
        gold = level[3];
        enemyGold = level[4];
        buildingLockMask = level[5];
        unitLockMask = level[6];
        spellLockMask = level[7];
        unitLimit = level[8];
        buildingLimit = level[9];
        gameOver = false;
        won = false;
        unlockedFlags = 0;
        messageOpen = 0;
        selectedGroup = 1;
        channelTimer = 0;
        channeled = new Unit[0];
        buildCounts = new int[2];
        trained = new int[2];
        blockTimers = new int[2][10];
        slotStates = new byte[160];
        actors = new Actor[160];
        for (int i = 0; i < 8; i++) {
            Overlay.entries[i][0] = 0;
        }
        String[] rows = Map.load(level[0]);
        for (int row = 0; row < rows.length; row++) {
            for (int col = 0; col < rows[row].length(); col++) {
                place(rows[row].charAt(col), col * 6 + 3, row * 6 + 3);
            }
        }
        count();
        Actor base = firstBuilding(0, -1);
        Cursor.x = base.x;
        Cursor.y = base.y;
        Camera.setMode(0);
        Camera.focusOn(base.id);
        Progress.start(level[11]);
        Session.clear();
        Session.setState(levelIndex);
        Session.setMode(levelIndex);
        Session.open(level[11], 0, 0, 0, 0);
        Painter.init();
        Painter.rebuildSlots();
    }

    /**
     * The letters of a map: H headquarters, P power plant, B barracks, F factory, T turret of the
     * player and E p b f t those of the enemy; g a gold deposit; u a unit of the player, x one of
     * the enemy.
     */
    private static void place(char mark, int x, int y) {
        int index = "HPBFTEpbftgux".indexOf(mark);
        if (index < 0) {
            return;
        }
        if (index < 10) {
            addBuilding("0134501345".charAt(index) - '0', x, y, index / 5, index < 5 ? faction : enemyFaction);
        } else if (index == 10) {
            addBuilding(2, x, y, 2, 0);
        } else {
            int team = index - 11;
            addUnit((team == 0 ? faction : enemyFaction) == 0 ? 0 : 10, x, y, team).group = 1 - team;
        }
    }

    /** Puts an actor into the first free slot from first to before last; false when none is free. */
    private static boolean put(Actor actor, int first, int last, int type, int kind, int x, int y, int team) {
        for (int i = first; i < last; i++) {
            if (slotStates[i] == 0) {
                actor.id = i;
                actor.type = type;
                actor.kind = kind;
                actor.x = x;
                actor.y = y;
                actor.team = team;
                actors[i] = actor;
                slotStates[i] = 1;
                return true;
            }
        }
        return false;
    }

    static Turret addBuilding(int kind, int x, int y, int team, int side) {
        Turret building = new Turret();
        building.faction = side;
        building.health = buildingStat(side, kind, 0);
        if (!put(building, 64, 160, 6, kind, x, y, team)) {
            return null;
        }
        if (team != 2) {
            Map.occupy(x, y, true);
        }
        return building;
    }

    static Unit addUnit(int kind, int x, int y, int team) {
        Unit unit = new Unit();
        unit.orderX = x;
        unit.orderY = y;
        unit.health = unitStat(kind, 0);
        if (!put(unit, 0, 64, 1, kind, x, y, team)) {
            return null;
        }
        return unit;
    }

    static Actor getActor(int id) {
        return id >= 0 && id < 160 && slotStates[id] == 1 ? actors[id] : null;
    }

    static Actor findActorAt(int x, int y, int radius) {
        return findActorAt(x, y, radius, -1);
    }

    /** The nearest live actor within radius of a point, of a team (-1 any). */
    static Actor findActorAt(int x, int y, int radius, int team) {
        Actor found = null;
        int best = radius * radius + 1;
        for (int i = 0; i < 160; i++) {
            if (slotStates[i] == 1 && (team < 0 || actors[i].team == team)) {
                int dx = actors[i].x - x;
                int dy = actors[i].y - y;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    found = actors[i];
                }
            }
        }
        return found;
    }

    /** Hurts an actor; an own one gets its minimap alert. */
    static void damage(Actor target, int amount, Actor attacker) {
        target.health -= amount;
        if (target.team == 0 && target.alertTimer < 0) {
            target.alertTimer = 42;
        }
        if (attacker instanceof Turret && attacker.team == 0 && (attacker.kind == 5 || attacker.kind == 6)) {
            MenuScreen2.trackTurretHits();
        }
    }

    /** Empties the slots of the dead and counts the losses. */
    static void removeDead() {
        for (int i = 0; i < 160; i++) {
            Actor actor = actors[i];
            if (slotStates[i] != 1 || actor.health > 0 || actor.team == 2) {
                continue;
            }
            slotStates[i] = 0;
            boolean building = i >= 64;
            if (building) {
                Map.occupy(actor.x, actor.y, false);
            }
            if (actor.team == 1) {
                if (building) {
                    Progress.enemyBuildingsKilled++;
                } else {
                    Progress.enemyUnitsKilled++;
                }
                MenuScreen2.trackKills(!building);
            } else if (building) {
                Progress.buildingsLost++;
                MenuScreen2.recordSkirmishBuildingLoss();
                if (!skirmish) {
                    MenuScreen2.recordBuildingLoss();
                }
            } else {
                Progress.unitsLost++;
            }
        }
    }

    /** Counts units, buildings and power of the player, and ends the level when a side has no building. */
    static void count() {
        unitCount = 0;
        buildingCount = 0;
        powerSupply = 0;
        powerDemand = 0;
        int enemyBuildings = 0;
        for (int i = 0; i < 160; i++) {
            Actor actor = actors[i];
            if (slotStates[i] != 1 || actor.team == 2) {
                continue;
            }
            if (i < 64) {
                unitCount += 1 - actor.team;
            } else if (actor.team == 1) {
                enemyBuildings++;
            } else {
                buildingCount++;
                int power = buildingStat(faction, actor.kind, 2);
                if (power > 0) {
                    powerSupply += power;
                } else {
                    powerDemand -= power;
                }
            }
        }
        if (enemyBuildings == 0 || buildingCount == 0) {
            won = buildingCount > 0;
            gameOver = true;
            endDelay = 28;
            Background.fadeTimer = 14;
            Painter.setMode(5, true);
        }
    }

    /** Timers, income every five seconds and the enemy's training. */
    static void tick() {
        for (int team = 0; team < 2; team++) {
            for (int kind = 0; kind < 10; kind++) {
                if (blockTimers[team][kind] > 0) {
                    blockTimers[team][kind]--;
                }
            }
        }
        if (channelTimer > 0) {
            channelTimer--;
        }
        Overlay.tick();
        boolean pay = --Progress.incomeTimer <= 0;
        boolean train = --Progress.enemyTrainTimer <= 0;
        if (pay) {
            Progress.incomeTimer = 70;
        }
        if (train) {
            Progress.enemyTrainTimer = 112;
        }
        for (int i = 64; i < 160; i++) {
            Actor building = actors[i];
            if (slotStates[i] != 1 || building.team == 2) {
                continue;
            }
            int income = building.kind == 2 ? 25 : building.kind == 0 ? 20 : 0;
            if (pay && building.team == 0) {
                gold += income;
                if (building.kind == 2) {
                    MenuScreen2.trackMining();
                }
            } else if (pay) {
                enemyGold += income;
            }
            if (train && building.team == 1) {
                int type = enemyFaction == 0 ? (building.kind == 3 ? 0 : 2) : building.kind == 3 ? 10 : 9;
                if ((building.kind == 3 || building.kind == 4) && enemyGold >= unitStat(type, 10)) {
                    ((Turret) building).train(type);
                }
            }
        }
    }

    /** Sends the units of an own group to a point. */
    static void order(int group, int x, int y) {
        int spread = 0;
        for (int i = 0; i < 64; i++) {
            if (slotStates[i] == 1 && actors[i].team == 0 && ((Unit) actors[i]).group == group) {
                sendTo((Unit) actors[i], spread++, x, y);
            }
        }
    }

    /** Sends a unit to its place in a three by three formation around a point. */
    private static void sendTo(Unit unit, int place, int x, int y) {
        unit.orderX = x + place % 3 * 8 - 8;
        unit.orderY = y + place / 3 % 3 * 8 - 8;
    }

    /** The enemy's units march on the player's first building. */
    static void attack() {
        Actor target = firstBuilding(0, -1);
        for (int i = 0; i < 64 && target != null; i++) {
            if (slotStates[i] == 1 && actors[i].team == 1) {
                ((Unit) actors[i]).orderX = target.x;
                ((Unit) actors[i]).orderY = target.y;
            }
        }
    }

    /** The first live building of a team, of a kind (-1 any). */
    private static Turret firstBuilding(int team, int kind) {
        for (int i = 64; i < 160; i++) {
            if (slotStates[i] == 1 && actors[i].team == team && (kind < 0 || actors[i].kind == kind)) {
                return (Turret) actors[i];
            }
        }
        return null;
    }

    /** The first own unit of a group; group 0 has no leader. */
    static int groupLeader(int group) {
        for (int i = 0; i < 64 && group > 0; i++) {
            if (slotStates[i] == 1 && actors[i].team == 0 && ((Unit) actors[i]).group == group) {
                return i;
            }
        }
        return -1;
    }

    static boolean canProduce(int team) {
        return !gameOver && (team != 0 || powerSupply >= powerDemand);
    }

    static Turret findProducer(int unitType, int team) {
        return firstBuilding(team, unitStat(unitType, 4));
    }

    /** Puts up a building; a mine takes the place of the gold deposit under it. */
    static Turret placeBuilding(int kind, int x, int y, int team, int side) {
        Actor deposit = findActorAt(x, y, 2);
        if (kind == 2 && deposit != null && deposit.team == 2) {
            slotStates[deposit.id] = 0;
        }
        Turret building = addBuilding(kind, x, y, team, side);
        if (building != null) {
            blockTimers[team][0] = 28;
            if (team == 0) {
                MenuScreen2.trackBuildings();
            }
            count();
        }
        return building;
    }

    /** Category 6: how many buildings of a kind the player has. */
    static int getState(int category, int index, int unused) {
        int result = 0;
        for (int i = 64; i < 160 && category == 6; i++) {
            if (slotStates[i] == 1 && actors[i].team == 0 && actors[i].kind == index) {
                result++;
            }
        }
        return result;
    }

    /** Footprint of a building type (+ 10 for faction 1): cells of 12 must stand on allowed ground. */
    static byte[] getFootprint(int type) {
        return type % 10 == 2 ? MINE_FOOTPRINT : BUILDING_FOOTPRINT;
    }

    /** 0 x offset, 1 y offset, 2 width, 3 height of the footprint. */
    static int footprintValue(int type, int value) {
        return value < 2 ? (type % 10 == 2 ? 0 : -6) : (type % 10 == 2 ? 1 : 2);
    }

    static void castAreaSpell(int team, int x, int y) {
        int radius = spellStat(0, 4) * 3 >> 2;
        strike(team, 0, x, y, radius, radius);
        cast(0);
    }

    /** Strikes along the line from the nearer map edges through the point. */
    static void castDirectionalSpell(int team, int x, int y) {
        int edgeX = x / (Map.pixelWidth >> 1) * Map.pixelWidth;
        int edgeY = y / (Map.pixelHeight >> 1) * Map.pixelHeight;
        int direction = Background.direction(x - edgeX, y - edgeY, 0);
        int[] stepX = { 0, 5, 8, 11, 12, 11, 8, 5, 0, -5, -8, -11, -12, -11, -8, -5 };
        int radius = spellStat(1, 4);
        for (int step = 0; step < 8; step++) {
            strike(team, 1, x + stepX[direction] * step, y + stepX[(direction + 12) % 16] * step, radius, radius);
        }
        cast(1);
    }

    static void castRadiusSpell(int team, int x, int y) {
        strike(team, 2, x, y, spellStat(2, 4), spellStat(2, 4));
        cast(2);
    }

    /** Quake: the circle of radius 60 that its marker shows. */
    static void castSquareSpell(int team, int x, int y) {
        strike(team, 3, x, y, 60, 60);
        cast(3);
    }

    /** Storm: the oval that its marker draws, centred a quarter of its radius above the cursor. */
    static void castOvalSpell(int team, int x, int y) {
        int radius = spellStat(5, 4) * 3 >> 2;
        strike(team, 5, x, y - (radius >> 2), radius, radius * 3 >> 2);
        cast(5);
    }

    /** Damages the other side inside an oval. */
    private static void strike(int team, int spell, int x, int y, int radiusX, int radiusY) {
        for (int i = 0; i < 160; i++) {
            Actor actor = actors[i];
            if (slotStates[i] != 1 || actor.team + team != 1) {
                continue;
            }
            long dx = actor.x - x;
            long dy = actor.y - y;
            if (dx * dx * radiusY * radiusY + dy * dy * radiusX * radiusX <= (long) radiusX * radiusX * radiusY * radiusY) {
                damage(actor, spellStat(spell, 2), null);
            }
        }
    }

    /** Starts the spell's cooldown and counts the cast. */
    private static void cast(int spell) {
        Painter.cooldowns[spell] = 14 * spellStat(spell, 0);
        MenuScreen2.trackSpells();
        MenuScreen2.recordSpellCast();
    }

    /** Spell 4, first step: takes the own units around the point. */
    static void startChanneledSpell(int x, int y) {
        Vector units = new Vector();
        int radius = spellStat(4, 3);
        for (int i = 0; i < 64; i++) {
            Actor actor = actors[i];
            if (slotStates[i] == 1 && actor.team == 0 && (actor.x - x) * (actor.x - x) + (actor.y - y) * (actor.y - y) <= radius * radius) {
                units.addElement(actor);
            }
        }
        channeled = new Unit[units.size()];
        units.copyInto(channeled);
    }

    /** Spell 4, second step: the units taken appear at the point. */
    static void finishChanneledSpell(int x, int y) {
        for (int i = 0; i < channeled.length; i++) {
            sendTo(channeled[i], i, x, y);
            channeled[i].x = channeled[i].orderX;
            channeled[i].y = channeled[i].orderY;
        }
        channeled = new Unit[0];
        channelTimer = 14;
        cast(4);
    }

    static void cancelChanneledSpell() {
        channeled = new Unit[0];
    }

    /** Game music again after the pause menu. */
    static void resumeMusic() {
        Screen.soundPlayer.setRepeatCount(-1);
        Screen.soundPlayer.play(31);
    }

    /** Takes the mark off an actor. */
    static void setLevel(Actor actor) {
        if (actor instanceof Unit) {
            ((Unit) actor).highlighted = false;
        }
    }

    static void step() {
        Progress.update();
        Scene.process();
        Scene.update();
        Painter.update();
    }

    static void paint(GraphicsWrapper g) {
        Map.draw(g);
        for (int i = 0; i < 160; i++) {
            Actor actor = actors[i];
            if (slotStates[i] == 1) {
                int size = i < 64 ? 6 : actor.team == 2 ? 8 : 22;
                g.setColor(actor.team == 2 ? 0xffe040 : (actor.team == 0 ? faction : enemyFaction) == 0 ? 0xe03020 : 0x3050f0);
                g.fillRect(actor.x - Camera.x - (size >> 1), actor.y - Camera.y + Screen.viewTop - (size >> 1), size, size);
            }
        }
        Painter.paint(g);
    }

    /** Leaves the finished level for its results: scores, awards and progress, all saved. */
    static void leaveGame() {
        leftSide = faction;
        rightSide = enemyFaction;
        int[] own = { trained[0], Progress.unitsLost, buildCounts[0], Progress.buildingsLost, gold };
        int[] enemy = { trained[1], Progress.enemyUnitsKilled, buildCounts[1], Progress.enemyBuildingsKilled, enemyGold };
        for (int row = 0; row < 5; row++) {
            scores[2 * row + faction] = own[row];
            scores[2 * row + 1 - faction] = enemy[row];
        }
        if (won) {
            award();
            if (!skirmish && levelIndex < 15) {
                if (levelIndex < 7) {
                    Screen.maxIndex = Math.max(Screen.maxIndex, levelIndex + 1);
                } else if (levelIndex < 14) {
                    Screen.rowCount = Math.max(Screen.rowCount, levelIndex + 1);
                }
                Screen.touchIndex = levelIndex == 7 || levelIndex == 14 ? -1 : levelIndex + 1;
            } else if (skirmish && levelIndex < 18) {
                Screen.listHeight = Math.max(Screen.listHeight, levelIndex + 1);
            }
        } else if (!skirmish) {
            MenuScreen2.recordDefeat();
        }
        Screen.refresh();
        Screen.setScreen(4);
        MenuScreen.exitState();
        MenuScreen.setState(won ? 18 : 5);
    }

    /** The achievements of a won level, and the items of the ends of the campaigns and of skirmish. */
    private static void award() {
        boolean campaignEnd = !skirmish && (levelIndex == 7 || levelIndex == 14);
        boolean[] earned = { levelIndex == 0 && !skirmish, levelIndex == 7 && !skirmish, false, false, skirmish, levelIndex == 14 && !skirmish,
            false, false, Progress.buildingsLost == 0, Progress.unitsLost == 0, false, Progress.framesPlayed < 14 * 300, Progress.enemyUnitsKilled >= 20 };
        for (int bit = 0; bit < earned.length; bit++) {
            if (earned[bit]) {
                earn(bit);
            }
        }
        if (campaignEnd && MenuScreen2.undefeated) {
            earn(20);
        }
        if (skirmish && MenuScreen2.skirmishBuildingsKept) {
            earn(25);
        }
        if (campaignEnd && MenuScreen2.noSpellCast) {
            earn(26);
        }
        if (campaignEnd && MenuScreen2.buildingsKept) {
            earn(27);
        }
    }

    private static void earn(int bit) {
        if ((Screen.screenFlags & 1 << bit) == 0) {
            Screen.screenFlags |= 1 << bit;
            unlockedFlags |= 1 << bit;
        }
    }
}
