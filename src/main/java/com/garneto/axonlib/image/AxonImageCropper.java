/*
 * Starts the system apps that give the game an image: the album picker (request 1), the camera
 * (request 2) and the square crop (request 4). The camera and the crop write to the temporary file
 * AxonHelperConstant.ImageConst.TEMP_CROP_FILEPATH, from which readImage decodes the result.
 */
package com.garneto.axonlib.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.garneto.axonlib.AxonHelperConstant;

import java.io.File;

public class AxonImageCropper {

    public static final int REQUEST_ALBUM = 1;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_CROP = 4;

    /** Where the camera writes its photo; set by fromCamera. */
    public static Uri imageUri;

    static Uri tempFileUri() {
        return Uri.fromFile(new File(AxonHelperConstant.ImageConst.TEMP_CROP_FILEPATH));
    }

    public static void fromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public static void fromCamera(Activity activity) {
        imageUri = tempFileUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void requestCrop(Activity activity, Uri uri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The temporary file's image scaled to width x height, or null when there is none. */
    public static Bitmap readImage(Activity activity, int width, int height) {
        String path = AxonHelperConstant.ImageConst.TEMP_CROP_FILEPATH;
        if (!new File(path).exists()) {
            return null;
        }
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
