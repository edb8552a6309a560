package org.cocos2dx.lib;

import android.util.Log;

/**
 * Plain stand-in for the Cocos2d-x script bridge; there is no script engine here, so a script
 * that the game's code hands in is logged.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}
