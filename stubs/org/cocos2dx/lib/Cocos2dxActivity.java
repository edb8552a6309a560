package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Plain stand-in for the Cocos2d-x engine's activity; the engine is not here. There being no GL
 * thread, runOnGLThread runs the Runnable on the UI thread.
 */
public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
