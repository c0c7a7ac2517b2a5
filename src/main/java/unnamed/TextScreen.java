package unnamed;

/** A self-running text screen of the menus (the credits). */
interface TextScreen {

    void load(byte[] data);

    void setItems(Object[] fonts);

    void reset();

    boolean isEnabled();

    boolean isRunning();

    /** Called every frame while running: advances the text, ends on a key. */
    void stop();

    void render(GraphicsWrapper graphics);
}
