package unnamed;

import java.util.Random;

/** Drawing helpers, numbers and random numbers shared by the menus and the HUD. */
final class Background {

    static Text labelText = new Text();
    /** Frames of the screen fade at the end of a level; the end label waits for it. */
    static int fadeTimer;
    static long time;
    private static final Random random = new Random();
    private static int[] shadePixels = new int[0];
    /** Unit vectors of the 16 directions, clockwise from up, times 1024. */
    private static final int[] DIRECTION_X = { 0, 392, 724, 946, 1024, 946, 724, 392, 0, -392, -724, -946, -1024, -946, -724, -392 };
    private static final int[] DIRECTION_Y = { -1024, -946, -724, -392, 0, 392, 724, 946, 1024, 946, 724, 392, 0, -392, -724, -946 };

    /** Darkens a rectangle of the screen by half, inside the clip and the screen. */
    static void fill(int x, int y, int width, int height) {
        javax.microedition.lcdui.Graphics g = Screen.graphics.graphics;
        int right = Math.min(Math.min(x + width, g.getClipX() + g.getClipWidth()), Screen.width);
        int bottom = Math.min(Math.min(y + height, g.getClipY() + g.getClipHeight()), Screen.height);
        x = Math.max(Math.max(x, g.getClipX()), 0);
        y = Math.max(Math.max(y, g.getClipY()), 0);
        width = right - x;
        height = bottom - y;
        if (width <= 0 || height <= 0) {
            return;
        }
        if (shadePixels.length < width * height) {
            shadePixels = new int[width * height];
            for (int i = 0; i < shadePixels.length; i++) {
                shadePixels[i] = 0x80000000;
            }
        }
        Screen.graphics.drawRgb(shadePixels, width, x, y, width, height);
    }

    static void drawNumber(int value, int x, int y, int anchor) {
        Font.drawText(new Text(Integer.toString(value)), x, y, anchor);
    }

    /** "first separator second"; padding is the least number of digits of second. */
    static void drawPair(int first, int second, String separator, int x, int y, int anchor, int padding) {
        String tail = Integer.toString(second);
        while (tail.length() < padding) {
            tail = "0" + tail;
        }
        Font.drawText(new Text(first + separator + tail), x, y, anchor);
    }

    static Text formatNumber(Text text, int value, int flags) {
        return text.appendNumber(value);
    }

    static int random(int bound) {
        return (random.nextInt() >>> 1) % bound;
    }

    static int randomRange(int low, int high) {
        return low + random(high - low + 1);
    }

    /** Power units as the bar counts them. */
    static long scaleValue(int value) {
        return (long) value << 6;
    }

    /** The nearest of 16 directions, clockwise from up (0) through right (4). */
    static int direction(int dx, int dy, int unused) {
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int i = 0; i < 16; i++) {
            long dot = (long) dx * DIRECTION_X[i] + (long) dy * DIRECTION_Y[i];
            if (dot > bestDot) {
                bestDot = dot;
                best = i;
            }
        }
        return best;
    }

    static void tick(long now) {
        time = now;
    }
}
