/* Stand-in for the cocos2d-x engine (not rebuilt), with only what NativeAgent and AppActivity call. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/** The engine's activity: its GL view fills the screen; GL-thread work runs on the main thread here. */
public class Cocos2dxActivity extends Activity {
    private Cocos2dxGLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(glSurfaceView);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
