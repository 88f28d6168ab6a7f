/*
 * Carries the native engine's image requests (a screenshot, or a crop from the album or camera)
 * over to Android and reports the results back through native callbacks. Each request first checks
 * for mounted external storage and is then posted to mImageHandler, so picker launches and
 * renderer flags happen on that handler's thread. Activity results come back through
 * onAlbumChooseResult, onCameraResult and cropImageFromFile, which all use the mCropSize stored by
 * cropImage. The two bridge methods deliver results on the GL thread: 1 means success, -1
 * unmounted storage, -2 an unreadable crop, and -3 no data or a failed save.
 */
package com.garneto.axonlib.jni;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garneto.axonlib.AxonHelperConstant;
import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.image.AxonImageCropper;

import java.io.IOException;

public class AxonImageHelper {

    static final String CROP_TAG = "CROP_IMAGE";

    static final int IMAGE_CODE_SCREENSHOT = 1;
    static final int IMAGE_CODE_CROP = 2;

    /**
     * Side length in pixels of the square crop. init sets it to 100, cropImage overwrites it, and
     * the later result handlers read it.
     */
    static int mCropSize;

    /**
     * Built without a Looper, so messages are handled on the thread that loads this class. arg1
     * carries the crop type or the screenshot width; arg2 carries the size or the height.
     */
    static Handler mImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMAGE_CODE_SCREENSHOT:
                    _takeScreenshot(msg.arg1, msg.arg2);
                    break;
                case IMAGE_CODE_CROP:
                    _cropImage(msg.arg1);
                    break;
            }

        }
    };



    public static void init(){
        mCropSize = 100;
    }


    public static void cropImage(int type, int size) {
        if (!checkMountedState()) {
            nativeCropCallbackBridge(-1);
            return;
        }
        // The size is stored here because the result handlers run later from activity results and
        // read mCropSize, not the message.
        mCropSize = size;
        AxonBaseActivity.gActivity.mAxonSurfaceView.mRenderer.screenshotWidth = size;
        AxonBaseActivity.gActivity.mAxonSurfaceView.mRenderer.screenshotHeight = size;

        mImageHandler.obtainMessage(IMAGE_CODE_CROP, type, size).sendToTarget();
    }

    /**
     * Type 1 opens the album and type 2 the camera; any other value does nothing and sends no
     * callback.
     */
    public static void _cropImage(int type) {
        if (type == 1)
            AxonImageCropper.fromAlbum(AxonBaseActivity.gActivity);
        else if (type == 2)
            AxonImageCropper.fromCamera(AxonBaseActivity.gActivity);
    }

    public static void takeScreenshot(int width, int height) {
        if (!checkMountedState()) {
            nativeScreenShotCallbackBridge(-1);
            return;
        }

        Message msg = new Message();
        msg.what = IMAGE_CODE_SCREENSHOT;
        msg.arg1 = width;
        msg.arg2 = height;
        mImageHandler.sendMessage(msg);
    }

    public static void _takeScreenshot(int width, int height) {
        String filepath = AxonUtils.concatFilePath(AxonBaseActivity.gActivity, "axon_screenshot_image.png");
        // The previous screenshot file is deleted first. This method only flags the renderer and
        // sets its target size; it writes no file itself.
        AxonUtils.deleteFile(filepath);
        AxonUtils.DEBUG("takeScreenShot        " + filepath + "  width  " + width + "   height  " + height);
        AxonBaseActivity.gActivity.mAxonSurfaceView.mRenderer.isScreenshot = true;
        AxonBaseActivity.gActivity.mAxonSurfaceView.mRenderer.screenshotWidth = width;
        AxonBaseActivity.gActivity.mAxonSurfaceView.mRenderer.screenshotHeight = height;
    }

    public static void onAlbumChooseResult(Intent data) {
        if (data == null) {
            Log.d(CROP_TAG, "no data");
            nativeCropCallbackBridge(-3);
            return;
        }
        Log.d(CROP_TAG, "相册，开始裁剪");
        Uri uri = data.getData();
        AxonImageCropper.requestCrop(AxonBaseActivity.gActivity, uri, mCropSize, mCropSize);
    }

    public static void onCameraResult(Intent data) {
        Log.d(CROP_TAG, "相机, 开始裁剪  " + AxonHelperConstant.ImageConst.TEMP_CROP_FILEPATH);
        // The intent's data is ignored here; the photo is read from AxonImageCropper.imageUri
        // instead.
        AxonImageCropper.requestCrop(AxonBaseActivity.gActivity, AxonImageCropper.imageUri, mCropSize, mCropSize);
    }

    public static Bitmap cropImageFromFile(Intent data) {
        Log.d(CROP_TAG, "相册裁剪成功  size " + mCropSize);
        Log.d(CROP_TAG, "裁剪以后 [ "+ data + " ]");

        final Bitmap bmp = AxonImageCropper.readImage(AxonBaseActivity.gActivity, mCropSize, mCropSize);
        if (bmp == null) {
            Log.d(CROP_TAG, "相册裁剪失败！！！！！！！！");
            nativeCropCallbackBridge(-2);
            return null;
        }

        //write bitmap into file
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AxonUtils.saveBitmap(AxonBaseActivity.gActivity, bmp, "axon_cropped_image.png", true);
                    nativeCropCallbackBridge(1);
                } catch (IOException e) {
                    nativeCropCallbackBridge(-3);
                }
            }
        }).start();

        return bmp;
    }


    public static boolean checkMountedState() {
        String state = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, including read-only media, counts as unavailable.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static native void nativeCropImageCallback(int result, String filepath);
    public static native void nativeScreenshotCallback(int result, String filepath);

    /**
     * The result is posted to the GL thread and always carries the fixed cropped-image file name.
     */
    public static void nativeCropCallbackBridge(final int result) {
        AxonBaseActivity.gActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeCropImageCallback(result, "axon_cropped_image.png");
            }
        });
    }

    public static void nativeScreenShotCallbackBridge(final int result) {
        AxonBaseActivity.gActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeScreenshotCallback(result, "axon_screenshot_image.png");
            }
        });
    }
}
