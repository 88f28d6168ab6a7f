/*
 * Drives the image jobs from the engine's side under Robolectric: cropImage type 1 opens the album
 * picker and type 2 the camera, and an answered pick leads to crop request 4. Each started
 * activity is answered with receiveResult, and the JPEG the outside app would leave is written to
 * the temporary file. The test then compares the engine calls and decodes the saved PNG to check
 * its size.
 */
package com.pelsator.csxy.starjoys_qd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garneto.axonlib.AxonHelperConstant;
import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.image.AxonImageCropper;
import com.garneto.axonlib.jni.AxonImageHelper;
import com.garneto.axonlib.opengl.AxonRenderer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageJobsTest extends GameTestBase {
    /**
     * The call each crop job ends with; %d is the result code, 1 on success and -1, -2 or -3 in
     * the failure tests.
     */
    static final String CROPPED = "nativeCropImageCallback(%d, axon_cropped_image.png)";
    /**
     * The album's answer; the crop request that follows must carry this same Uri as its data.
     */
    static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    /**
     * Android's media store, which Robolectric lacks: for an app targeting SDK 22 Android hands the
     * camera's file:// output to it for scanning before the camera starts. It keeps the file Uri.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Drains the main looper and GL thread first so a posted start has happened, then takes the
     * next activity started for a result and checks its request code and action.
     */
    IntentForResult started(int requestCode, String action) throws InterruptedException {
        engine();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(action, started.intent.getAction());
        return started;
    }

    /**
     * Reaches the activity's onActivityResult, which AxonBaseActivity relays to AxonSdkHelper;
     * data is null where the app answers only through the temporary file.
     */
    void answer(IntentForResult request, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }

    /** The camera or crop app writes its image to the temporary file. */
    static void appWritesImage(int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(AxonHelperConstant.ImageConst.TEMP_CROP_FILEPATH)) {
            // A blank image is enough: only its size matters, as readImage scales whatever it
            // decodes.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    void assertImage(String name, int width, int height) {
        // A missing or undecodable file makes decodeFile give null, so getWidth throws and the
        // test fails.
        Bitmap saved = BitmapFactory.decodeFile(AxonUtils.concatFilePath(activity, name));
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
    }

    /**
     * Ends either crop path. The crop app writes 300x300, but the saved PNG must be size x size,
     * for example 64x64 in the album test, so it is scaled. awaitEngine waits because the callback
     * comes from a background thread.
     */
    void cropEnds(IntentForResult crop, Uri image, int size) throws IOException, InterruptedException {
        assertEquals(image, crop.intent.getData());
        assertEquals(size, crop.intent.getIntExtra("outputX", 0));
        appWritesImage(300, 300);
        answer(crop, Activity.RESULT_OK, null);
        assertEquals(List.of(String.format(CROPPED, 1)), awaitEngine("nativeCropImageCallback"));
        assertImage("axon_cropped_image.png", size, size);
    }

    @Test
    public void screenshotSavesTheNextFrameAtTheAskedSize() throws InterruptedException {
        // Without mounted storage the job fails at once with -1, as unmountedStorageFailsAtOnce
        // shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AxonImageHelper.takeScreenshot(120, 80);
        engine();
        AxonRenderer renderer = activity.mAxonSurfaceView.mRenderer;
        assertTrue(renderer.isScreenshot);
        // One frame drawn by hand on the GL thread; onDrawFrame ignores its GL10 argument, so null
        // is passed.
        activity.runOnGLThread(() -> renderer.onDrawFrame(null));
        // The frame is rendered, then read back and reported with 1. The flag is cleared so later
        // frames are not captured, and the PNG is scaled to 120x80.
        assertEquals(List.of("nativeRender()", "nativeScreenshotCallback(1, axon_screenshot_image.png)"), engine());
        assertFalse(renderer.isScreenshot);
        assertImage("axon_screenshot_image.png", 120, 80);
    }

    @Test
    public void cropFromAlbum() throws IOException, InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AxonImageHelper.cropImage(1, 64);
        answer(started(1, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(PICKED));
        cropEnds(started(4, "com.android.camera.action.CROP"), PICKED, 64);
    }

    @Test
    public void cropFromCamera() throws IOException, InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        AxonImageHelper.cropImage(2, 48);
        IntentForResult camera = started(2, MediaStore.ACTION_IMAGE_CAPTURE);
        // fromCamera points the camera at imageUri, and the crop then reads from that same Uri.
        assertEquals(AxonImageCropper.imageUri, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera's 640x480 photo is in the temporary file before its result arrives; cropEnds
        // overwrites it at 300x300 and expects 48x48.
        appWritesImage(640, 480);
        answer(camera, Activity.RESULT_OK, null);
        cropEnds(started(4, "com.android.camera.action.CROP"), AxonImageCropper.imageUri, 48);
    }

    @Test
    public void unmountedStorageFailsAtOnce() throws InterruptedException {
        // Storage is left unmounted, so both jobs report -1 in call order, nothing starts and the
        // screenshot flag stays unset.
        AxonImageHelper.cropImage(1, 64);
        AxonImageHelper.takeScreenshot(120, 80);
        assertEquals(List.of(String.format(CROPPED, -1), "nativeScreenshotCallback(-1, axon_screenshot_image.png)"), engine());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.mAxonSurfaceView.mRenderer.isScreenshot);
    }

    @Test
    public void albumWithoutDataOrUnreadableCropFails() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AxonImageHelper.cropImage(1, 64);
        // A pick answered OK without data ends with -3 and no crop.
        answer(started(1, Intent.ACTION_PICK), Activity.RESULT_OK, null);
        assertEquals(List.of(String.format(CROPPED, -3)), engine());

        // Removes any earlier image, so a crop answered OK with no file leaves readImage nothing
        // to decode and the job ends with -2.
        new File(AxonHelperConstant.ImageConst.TEMP_CROP_FILEPATH).delete();
        AxonImageHelper.cropImage(1, 64);
        answer(started(1, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(PICKED));
        answer(started(4, "com.android.camera.action.CROP"), Activity.RESULT_OK, null);
        assertEquals(List.of(String.format(CROPPED, -2)), engine());
    }

    @Test
    public void unknownTypeOrCancelledResultDoesNothing() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Type 3 is neither album nor camera: no engine call, and nothing is started.
        AxonImageHelper.cropImage(3, 64);
        assertEquals(List.of(), engine());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        AxonImageHelper.cropImage(1, 64);
        // A cancelled pick sends no callback and starts no crop.
        answer(started(1, Intent.ACTION_PICK), Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), engine());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
