package unnamed;

/** A text buffer: Font loads strings into it and draws it; append returns a new buffer. */
public final class Text {

    String text;

    public Text() {
        this("");
    }

    public Text(String text) {
        this.text = text;
    }

    public Text append(String more) {
        return new Text(text + more);
    }

    public Text append(Text more) {
        return new Text(text + more.text);
    }

    public Text appendNumber(int value) {
        return new Text(text + value);
    }

    public int length() {
        return text.length();
    }

    public char charAt(int index) {
        return text.charAt(index);
    }
}
