/*
 * Wraps an LCDUI Graphics object so callers draw through a single holder; setGraphics must run
 * before any other method, since each one forwards straight to the stored object. The
 * Bitmap-taking methods pass on the Bitmap's image field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsWrapper {

    /**
     * Set only by setGraphics; until then every draw call has no target.
     */
    Graphics graphics;

    /**
     * Takes Object and casts it, so passing anything but an LCDUI Graphics fails with
     * ClassCastException.
     */
    public final void setGraphics(Object graphics) {

        this.graphics = (Graphics) graphics;
    }

    /**
     * Start angle 0 and arc angle 360 make this always draw a whole ellipse outline inside the
     * given box.
     */
    public final void drawArc(int x, int y, int width, int height) {

        graphics.drawArc(x, y, width, height, 0, 360);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {

        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int width, int height) {

        graphics.drawRect(x, y, width, height);
    }

    public final void drawRegion(Bitmap image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {

        graphics.drawRegion(image.image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }

    public final void fillRect(int x, int y, int width, int height) {

        graphics.fillRect(x, y, width, height);
    }

    public final void setClip(int x, int y, int width, int height) {

        graphics.setClip(x, y, width, height);
    }

    public final void setColor(int RGB) {

        graphics.setColor(RGB);
    }

    /**
     * The data is read from offset 0, and the final true makes drawRGB honour each pixel's alpha
     * byte.
     */
    public final void drawRgb(Object rgbData, int scanlength, int x, int y, int width, int height) {

        graphics.drawRGB((int[]) rgbData, 0, scanlength, x, y, width, height, true);
    }

    public final void drawImage(Bitmap bitmap, int x, int y, int anchor) {

        graphics.drawImage(bitmap.image, x, y, anchor);
    }
}
