/*
 * Base for the SDK singletons: init stores the activity they later use, and callJsFun queues a
 * JavaScript string for evaluation on the Cocos GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public abstract class SDKHelper {
    protected Activity m_activity = null;

    protected void init(Activity activity) {
        m_activity = activity;
    }
    /**
     * Can be called from any thread; strFun is queued and evaluated later on the GL thread.
     */
    public static void callJsFun(final String strFun) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(strFun);
            }
        });
    }
}
