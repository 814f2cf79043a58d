// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: only what the game's Java side calls.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

    /**
     * There is no GL thread without the engine, so the runnable goes to the app's main thread.
     */
    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
