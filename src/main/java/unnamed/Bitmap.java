package unnamed;

/** A phone image drawn through GraphicsWrapper. */
final class Bitmap {

    javax.microedition.lcdui.Image image;

    Bitmap(int width, int height) {
        image = javax.microedition.lcdui.Image.createRGBImage(new int[width * height], width, height, true);
    }
}
