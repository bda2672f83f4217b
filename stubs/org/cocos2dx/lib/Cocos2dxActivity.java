/*
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: no GL view and no
 * native game, only the members this project calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /** The running game activity. */
    public static Context getContext() {
        return sContext;
    }

    /** There is no GL thread here, so the runnable runs at once on the calling thread. */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
