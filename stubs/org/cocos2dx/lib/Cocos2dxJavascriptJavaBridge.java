// Stand-in for the Cocos2d-x engine's script bridge: it runs no script, it logs the script it was
// given under its own tag, which is what the game's scripts would have received.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    /**
     * The engine declares this method native and returns an int after running the script, but this
     * stub returns nothing.
     */
    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
