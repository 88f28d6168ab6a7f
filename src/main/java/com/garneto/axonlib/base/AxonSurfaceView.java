/*
 * Hosts the OpenGL ES 2.0 surface that the native engine draws into, and passes Android lifecycle
 * and touch input on to it. setAxonRenderer attaches an AxonRenderer, gives it the screen size
 * with the longer side as width, and keeps it in mRenderer so onResume, onPause and
 * handleOnDestroy can forward to it. onTouchEvent copies pointer data out of the MotionEvent on
 * the UI thread and uses queueEvent to run the native touch calls on the GL thread, so input and
 * rendering reach native code on one thread. Each lifecycle hook checks mRenderer for null, so
 * nothing is forwarded until a renderer is set.
 */
package com.garneto.axonlib.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import com.garneto.axonlib.opengl.AxonRenderer;
import com.garneto.axonlib.phone.PhoneInfoManager;

public class AxonSurfaceView extends GLSurfaceView {
    public static String TAG = AxonSurfaceView.class.getName();

    /**
     * Null until setAxonRenderer runs; onResume, onPause and handleOnDestroy skip the renderer
     * while it is null.
     */
    public AxonRenderer mRenderer;

    public AxonSurfaceView(Context context) {
        super(context);
        init();
    }

    public AxonSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // Must run before setRenderer, because GLSurfaceView chooses the EGL context version when
        // the renderer is set; setAxonRenderer depends on the constructor having done this.
        setEGLContextClientVersion(2);
        setFocusableInTouchMode(true);

    }

    @Override
    public void onResume(){
        super.onResume();
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        if (mRenderer != null)
            mRenderer.handleOnResume(this);

    }

    @Override
    public void onPause() {
        // The renderer gets its pause hook while the GL thread is still running, before
        // super.onPause stops it.
        if (mRenderer != null)
            mRenderer.handleOnPause(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        super.onPause();
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // Touch Events
    private static native void nativeTouchesBegin(final int id, final float x, final float y);
    private static native void nativeTouchesEnd(final int id, final float x, final float y);
    private static native void nativeTouchesMove(final int[] ids, final float[] xs, final float[] ys);
    private static native void nativeTouchesCancel(final int[] ids, final float[] xs, final float[] ys);

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // these data are used in ACTION_MOVE and ACTION_CANCEL
        final int allPointNumber = event.getPointerCount();
        final int[] ids = new int[allPointNumber];
        final float[] xs = new float[allPointNumber];
        final float[] ys = new float[allPointNumber];

        // At most eight pointers are copied, but the arrays keep the full pointer count as their
        // length, so the move and cancel calls always receive getPointerCount() entries.
        final int pointerNumber = allPointNumber >= 8 ? 8 : allPointNumber;
        for (int i = 0; i < pointerNumber; i++)
        {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            // A first finger going down counts as a click. Its id and position are captured into
            // finals because the runnable runs later on the GL thread, when the MotionEvent may
            // already have been recycled.
            case MotionEvent.ACTION_DOWN:
                performClick();
                final int idDown = event.getPointerId(0);
                final float xDown = xs[0];
                final float yDown = ys[0];

                this.queueEvent(new Runnable()
                {
                    public void run()
                    {
                        AxonSurfaceView.nativeTouchesBegin(idDown, xDown, yDown);
                    }
                });
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The upper bits of the action hold the index of the pointer that changed: for
                // example, an action of 0x0105 shifts down to index 1, the second finger.
                final int indexPointerDown = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                final int idPointerDown = event.getPointerId(indexPointerDown);
                final float xPointerDown = event.getX(indexPointerDown);
                final float yPointerDown = event.getY(indexPointerDown);

                this.queueEvent(new Runnable()
                {
                public void run()
                {
                    AxonSurfaceView.nativeTouchesBegin(idPointerDown, xPointerDown, yPointerDown);
                }
                });
                break;

            // All copied pointers go in one batch. The arrays are filled before the switch and not
            // written again, so the queued runnable sees this event's values.
            case MotionEvent.ACTION_MOVE:
                this.queueEvent(new Runnable()
                {

                public void run()
                {
                    AxonSurfaceView.nativeTouchesMove(ids, xs, ys);
                }

                });
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int indexPointUp = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                final int idPointerUp = event.getPointerId(indexPointUp);
                final float xPointerUp = event.getX(indexPointUp);
                final float yPointerUp = event.getY(indexPointUp);

                this.queueEvent(new Runnable()
                {
                public void run()
                {
                    AxonSurfaceView.nativeTouchesEnd(idPointerUp, xPointerUp, yPointerUp);
                }
                });
                break;

            case MotionEvent.ACTION_UP:
                final int idUp = event.getPointerId(0);
                final float xUp = xs[0];
                final float yUp = ys[0];

                this.queueEvent(new Runnable()
                {
                public void run()
                {
                    AxonSurfaceView.nativeTouchesEnd(idUp, xUp, yUp);
                }
                });
                break;

            case MotionEvent.ACTION_CANCEL:
                this.queueEvent(new Runnable()
                {

                    public void run()
                    {
                        AxonSurfaceView.nativeTouchesCancel(ids, xs, ys);
                    }

                });
                break;
        }

        // Every event is consumed, so after ACTION_DOWN the view keeps receiving the rest of the
        // gesture.
        return true;
    }


    /**
     * Call this at most once per view, because GLSurfaceView rejects a second setRenderer. The raw
     * display size is reordered so the longer side is the width: a 1080x2340 portrait screen gives
     * gameWidth 2340 and gameHeight 1080.
     */
    public void setAxonRenderer(AxonRenderer renderer) {
        mRenderer = renderer;
        this.setRenderer(renderer);
        DisplayMetrics dm = PhoneInfoManager.getRawDisplayMetrics(getContext());
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        int gameWidth = w;
        int gameHeight = h;
        if(w < h){
            gameWidth = h;
            gameHeight = w;
        }

        Log.e(TAG,String.format("setAxonRenderer gameWidth %d gameHeight %d ", gameWidth, gameHeight));

        mRenderer.setScreenWidthAndHeight(gameWidth, gameHeight);
    }






    /**
     * true selects a fully transparent pixel format and false a translucent one. Either way the
     * surface is placed above the window and media overlays.
     */
    public void showBottomView(boolean bShow){
        if(bShow){
            getHolder().setFormat(PixelFormat.TRANSPARENT);
        }
        else{
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
    }


    /**
     * Unlike onPause and onResume, this is not a GLSurfaceView callback, so the owner has to call
     * it.
     */
    public void handleOnDestroy(){
        if (mRenderer != null)
            mRenderer.handleOnDestroy(this);
    }



    public static native void nativeInit(int screenWidth, int screenHeight);
    public static native void nativeRender();
    public static native void nativeOnPause();
    public static native void nativeOnResume();
    public static native void nativeOnDestroy();
    public static native void nativeOnBackPress();

    public static native void nativeSetApkPath(String apkPath);
    public static native void nativeSupportES3(boolean support);


    public static native void nativeInitAssetManager(Object assetManager);
}
