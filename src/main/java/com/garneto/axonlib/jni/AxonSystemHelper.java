package com.garneto.axonlib.jni;

import com.garneto.axonlib.base.AxonBaseActivity;

public class AxonSystemHelper {

    /**
     * Pauses and resumes the game view on the UI thread, so the GL context and the engine reload.
     * Callable from any thread; from the GL thread it only posts and returns.
     */
    public static void reloadOpenGL() {
        final AxonBaseActivity activity = AxonBaseActivity.gActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.mAxonSurfaceView.onPause();
                activity.mAxonSurfaceView.onResume();
            }
        });
    }
}
