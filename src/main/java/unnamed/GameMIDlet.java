/*
 * Creates and starts Screen only on the first startApp, so a later startApp reuses it, then shows
 * its canvas; destroyApp stops Screen.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;
import javax.microedition.lcdui.Display;

/** The game's MIDlet: creates Screen and sets it going. */
public final class GameMIDlet extends SDKMIDlet {

    protected void startApp() {
        if (Screen.canvas == null) {
            Screen.start(this);
        }
        Display.getDisplay(this).setCurrent(Screen.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        Screen.stop();
    }
}
