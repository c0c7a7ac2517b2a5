package unnamed;

import java.util.Vector;

/**
 * Runs the scripts of /res/scripts.txt, one command a line: "id second command arguments". The
 * commands: page body speaker title (a briefing page; title - is the level's name), say body
 * title flag lines (an in-game message; flag 2, 4, 8 or 16 shows a speaker), hint (a say only
 * with hints on), reveal slot bits, hide slot bits, mark slot kind frames type actor group (an
 * Overlay entry), wave (the enemy's units attack). A command runs once its second of the level
 * has come.
 */
final class Session {

    private static String[][] commands = new String[0][];
    private static int position;
    private static int level;
    private static int figure;

    static void clear() {
        commands = new String[0][];
        position = 0;
    }

    static void setState(int newLevel) {
        level = newLevel;
    }

    /** The speaker of the briefings: frame 0 of animation 40 for campaign 0, 4 for campaign 1. */
    static void setMode(int newLevel) {
        figure = newLevel >= 8 && newLevel < 15 ? 4 : 0;
    }

    static int open(int script, int a, int b, int c, int d) {
        String[] lines = ResourceLoader.lines("/res/scripts.txt");
        Vector found = new Vector();
        for (int i = 0; i < lines.length; i++) {
            String[] fields = Animation.split(lines[i], ' ');
            if (Integer.parseInt(fields[0]) == script) {
                found.addElement(fields);
            }
        }
        commands = new String[found.size()][];
        found.copyInto(commands);
        position = 0;
        return commands.length > 0 ? script : -1;
    }

    /** Runs the next command if it is due; answers how many are left, 0 while it waits. */
    static int next(int handle) {
        if (position >= commands.length || arg(1) > Progress.framesPlayed / 14) {
            return 0;
        }
        run(commands[position++]);
        return commands.length - position;
    }

    private static int arg(int index) {
        return Integer.parseInt(commands[position][index]);
    }

    private static void run(String[] command) {
        String name = command[2];
        int[] args = new int[command.length - 3];
        for (int i = 0; i < args.length; i++) {
            args[i] = command[i + 3].equals("-") ? (level < 15 ? 346 + level : 347 + level) : Integer.parseInt(command[i + 3]);
        }
        if (name.equals("page")) {
            MessageQueue.enqueue(args[0], args[1], -1, args[2], figure, -1, figure, 0, 0, 0, 0, true);
        } else if (name.equals("say") || name.equals("hint") && Screen.hintsOn) {
            MessageQueue.enqueue(args[0], args[1], -1, -1, -1, -1, -1, 14, args[2], args[3] + 2, 0, false);
        } else if (name.equals("reveal")) {
            Painter.reveal(args[0], args[1]);
        } else if (name.equals("hide")) {
            Painter.hide(args[0], args[1]);
        } else if (name.equals("mark") && Screen.hintsOn) {
            int[] entry = Overlay.entries[args[0]];
            entry[0] = 1;
            entry[1] = args[1];
            entry[2] = args[2];
            entry[6] = args[3];
            entry[7] = args[4];
            entry[8] = args[5];
            if (GameState.getActor(args[4]) instanceof Unit) {
                ((Unit) GameState.getActor(args[4])).highlighted = true;
            }
        } else if (name.equals("wave")) {
            GameState.attack();
        }
    }
}
