/*
 * Runs the credits as a scroller with shared state: load fills two parallel arrays, styles and
 * textIds, one entry per line. setItems supplies the fonts, and reset puts the text just below the
 * bottom edge and starts the clock. setItems must come before stop or render, because both index
 * fonts. Each frame, stop moves the text up and decides when it ends, and render draws it from the
 * current offset.
 */
package unnamed;

/**
 * The credits: lines of resource 18 ("style textId", style indexing the fonts of setItems) scroll
 * up over the menu background, and end when the last line has passed or a key is pressed.
 */
final class TextMenu implements TextScreen {

    private final int width;
    private final int height;
    private int[] styles = new int[0];
    private int[] textIds = new int[0];
    private Object[] fonts;
    private int offset;
    private long lastTime;
    private boolean running;
    private Text line = new Text();

    TextMenu(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void load(byte[] data) {
        if (data == null) {
            return;
        }
        // Null data leaves both arrays empty, so isEnabled stays false.
        String[] lines = Animation.split(new String(data), '\n');
        styles = new int[lines.length];
        textIds = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            // The trim drops a trailing carriage return before the two numbers are parsed.
            String[] fields = Animation.split(lines[i].trim(), ' ');
            styles[i] = Integer.parseInt(fields[0]);
            textIds[i] = Integer.parseInt(fields[1]);
        }
    }

    public void setItems(Object[] fonts) {
        this.fonts = fonts;
    }

    public void reset() {
        offset = height;
        lastTime = Background.time;
        running = true;
    }

    public boolean isEnabled() {
        return textIds.length > 0;
    }

    public boolean isRunning() {
        return running;
    }

    /** Scrolls one pixel each 40 ms. */
    public void stop() {
        // With 95 ms elapsed, steps is 2: lastTime moves on 80 ms and the other 15 ms count
        // towards the next step.
        int steps = (int) (Background.time - lastTime) / 40;
        lastTime += steps * 40;
        offset -= steps;
        Font.setColor(fonts[0]);
        // The block has gone once its bottom, offset plus every line's height, is above the top
        // edge.
        if (InputState.pressed(-1) || offset + textIds.length * Font.getLineHeight() < 0) {
            running = false;
        }
    }

    public void render(GraphicsWrapper graphics) {
        MenuScreen.clearCanvas(graphics);
        Resources.animations[46].draw(0, 0, 0, 0);
        int y = offset;
        for (int i = 0; i < textIds.length; i++) {
            Font.setColor(fonts[styles[i]]);
            Font.drawText(line = Font.loadLabel(textIds[i], line), width >> 1, y, 17);
            y += Font.getLineHeight();
        }
    }
}
