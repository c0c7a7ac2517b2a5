package unnamed;

/** A text buffer: Font loads strings into it and draws it; append returns a new buffer. */
public final class Image {

    String text;

    public Image() {
        this("");
    }

    public Image(String text) {
        this.text = text;
    }

    public Image append(String more) {
        return new Image(text + more);
    }

    public Image append(Image more) {
        return new Image(text + more.text);
    }

    public Image appendNumber(int value) {
        return new Image(text + value);
    }

    public int length() {
        return text.length();
    }

    public char charAt(int index) {
        return text.charAt(index);
    }
}
