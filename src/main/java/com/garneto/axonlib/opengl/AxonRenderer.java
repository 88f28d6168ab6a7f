/*
 * Renders the engine on the GL thread: onSurfaceCreated starts it at the screen size that
 * AxonSurfaceView gives, and onDrawFrame draws a frame. When AxonImageHelper sets isScreenshot,
 * the next frame is read back, scaled to screenshotWidth x screenshotHeight and saved as
 * axon_screenshot_image.png, and the engine is told the result. The handleOn* hooks pass the
 * view's lifecycle to the engine on the GL thread.
 */
package com.garneto.axonlib.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.base.AxonSurfaceView;
import com.garneto.axonlib.jni.AxonImageHelper;

import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AxonRenderer implements GLSurfaceView.Renderer {

    private int mScreenWidth;
    private int mScreenHeight;

    /** Set to take a screenshot of the next frame; cleared once it is taken. */
    public boolean isScreenshot;
    public int screenshotWidth;
    public int screenshotHeight;

    public void setScreenWidthAndHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        AxonSurfaceView.nativeInit(mScreenWidth, mScreenHeight);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // the engine keeps the size it was started with
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        AxonSurfaceView.nativeRender();
        if (isScreenshot) {
            takeScreenshot();
        }
    }

    private void takeScreenshot() {
        int w = mScreenWidth;
        int h = mScreenHeight;
        IntBuffer buffer = IntBuffer.allocate(w * h);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int[] rgba = buffer.array();
        int[] argb = new int[w * h];
        // GL gives RGBA rows from the bottom up; a Bitmap takes ARGB rows from the top down
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = rgba[y * w + x];
                argb[(h - 1 - y) * w + x] = (p & 0xff00ff00) | ((p << 16) & 0x00ff0000) | ((p >> 16) & 0xff);
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        Bitmap screenshot = Bitmap.createScaledBitmap(frame, screenshotWidth, screenshotHeight, true);
        isScreenshot = false;
        try {
            AxonUtils.saveBitmap(AxonBaseActivity.gActivity, screenshot, "axon_screenshot_image.png", true);
            AxonImageHelper.nativeScreenShotCallbackBridge(1);
        } catch (IOException e) {
            AxonImageHelper.nativeScreenShotCallbackBridge(-3);
        }
    }

    public void handleOnResume(GLSurfaceView view) {
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                AxonSurfaceView.nativeOnResume();
            }
        });
    }

    public void handleOnPause(GLSurfaceView view) {
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                AxonSurfaceView.nativeOnPause();
            }
        });
    }

    public void handleOnDestroy(GLSurfaceView view) {
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                AxonSurfaceView.nativeOnDestroy();
            }
        });
    }
}
