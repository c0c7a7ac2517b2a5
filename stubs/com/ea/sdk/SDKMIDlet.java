/*
 * Stand-in for the maker's SDK base MIDlet, which can't be had: only the members the game calls.
 * a(key) answers the running MIDlet's application property, c() ends the MIDlet.
 */
package com.ea.sdk;

import javax.microedition.midlet.MIDlet;

public abstract class SDKMIDlet extends MIDlet {

    private static SDKMIDlet running;

    protected SDKMIDlet() {
        running = this;
    }

    public static String a(String key) {
        return running.getAppProperty(key);
    }

    public static void c() {
        try {
            running.destroyApp(true);
        } catch (Exception e) {
        }
        running.notifyDestroyed();
    }
}
