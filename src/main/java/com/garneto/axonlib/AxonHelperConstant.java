package com.garneto.axonlib;

import android.os.Environment;

import java.io.File;

public class AxonHelperConstant {

    public static class ImageConst {
        /** On external storage, where the camera app and the crop app can write it. */
        public static final String TEMP_CROP_FILEPATH =
                new File(Environment.getExternalStorageDirectory(), "axon_crop_temp.jpg").getPath();
    }
}
