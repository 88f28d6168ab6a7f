/*
 * Streams accelerometer or rotation-vector readings to the native engine at about 30 updates per
 * second. startSensor records the requested type and posts START_SENSOR to mSensorHandler, which
 * registers a listener for that type and sets hasStarted; stopSensor posts STOP_SENSOR and clears
 * the type. pauseSensor and resumeSensor unregister and re-register around pauses without changing
 * hasStarted, so a sensor that was running before a pause comes back after it. init must run
 * first, because it records the display rotation used to remap the accelerometer axes.
 */
package com.garneto.axonlib.jni;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.garneto.axonlib.base.AxonBaseActivity;

public class AxonSensorHelper {

    static SensorManager getSensorManager() {
        return (SensorManager)AxonBaseActivity.gActivity.getSystemService(Context.SENSOR_SERVICE);
    }


    static long lastUpdateTime = 0;
    static SensorEventListener mSensorListener;
    /**
     * 1 selects the accelerometer, 2 the rotation vector and -1 neither. _startSensor reads it
     * when the message is handled, not when startSensor is called.
     */
    static int mType = -1;

    static final int START_SENSOR = 1;
    static final int STOP_SENSOR = 2;

    static boolean hasStarted;


    /**
     * hasStarted changes only here, after the listener has been registered or removed.
     */
    static Handler mSensorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SENSOR:
                    _startSensor();
                    hasStarted = true;
                    break;
                case STOP_SENSOR:
                    _stopSensor();
                    hasStarted = false;
            }
        }
    };


    static int mNaturalOrientation;

    public static void init() {
        hasStarted = false;
        Display display = ((WindowManager)AxonBaseActivity.gActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Holds a Surface.ROTATION_* value; any value other than ROTATION_0 makes
        // processAcceleromter swap the axes.
        mNaturalOrientation = display.getOrientation();
    }

    public static void resumeSensor() {
        if (hasStarted) {
            _startSensor();
        }
    }

    public static void pauseSensor() {
        // hasStarted stays true, so resumeSensor can register the listener again.
        _stopSensor();
    }

    public static void startSensor(int type) {
        Log.d("SENSOR", "type == " + type);

        // A repeated request for the type already running is ignored. A new type first unregisters
        // the old listener directly, then registers the new one through the handler.
        if (hasStarted && mType == type) {
            return;
        }


        mType = type;

        _stopSensor();

        mSensorHandler.sendEmptyMessage(START_SENSOR);

        // Resetting the timestamp lets the first reading from the new sensor pass the throttle
        // immediately.
        lastUpdateTime = 0;
    }

    private static void _startSensor() {
        SensorManager sm = getSensorManager();
        Sensor sensor = null;
        if (mType == 1) {
            sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } else if (mType == 2) {
            sensor = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }

        if (sensor == null) {
            Log.e("AXONSENSOR", "初始化传感器失败！");
            return;
        }

        _stopSensor();
        mSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent pSensorEvent) {
                // With lastUpdateTime at 1000, a reading at 1020 is dropped, while one at 1040 is
                // sent and becomes the new reference.
                long now = System.currentTimeMillis();
                // throttle updates to roughly 30 per second
                if (now - lastUpdateTime < 33) {
                    return;
                }
                switch (pSensorEvent.sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                        processAcceleromter(pSensorEvent);
                        break;
                    case Sensor.TYPE_ROTATION_VECTOR:
                        processOrientation(pSensorEvent);
                        break;
                }
                lastUpdateTime = now;
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {}
        };
        sm.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }


    protected static void processOrientation(final SensorEvent pSensorEvent) {
        final float[] values = new float[4];
        // getQuaternionFromVector writes w, x, y, z in that order, so the native call receives x,
        // y, z, w. The values are held in a new array before being posted to the GL thread.
        SensorManager.getQuaternionFromVector(values, pSensorEvent.values);
        AxonBaseActivity.gActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSensorResultCallback(mType, values[1], values[2], values[3], values[0]);
            }
        });
    }

    protected static void processAcceleromter(final SensorEvent pSensorEvent) {
        float x = pSensorEvent.values[0];
        float y = pSensorEvent.values[1];
        float z = pSensorEvent.values[2];


        final int orientation = AxonBaseActivity.gActivity.getResources().getConfiguration().orientation;

        // When the natural rotation is not ROTATION_0, the axes turn a quarter: in landscape x=1,
        // y=2 becomes x=-2, y=1, and in portrait it becomes x=2, y=-1.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && mNaturalOrientation != Surface.ROTATION_0) {
            float tmp = x;
            x = -y;
            y = tmp;
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT && mNaturalOrientation != Surface.ROTATION_0) {
            float tmp = x;
            x = y;
            y = -tmp;
        }

        // Unlike processOrientation, this calls native code directly on the thread that delivers
        // sensor events, with w fixed at 0.
        nativeSensorResultCallback(mType, x, y, z, 0.f);

    }

    public static void stopSensor() {
        mSensorHandler.sendEmptyMessage(STOP_SENSOR);
        lastUpdateTime = 0;
        // mType is reset at once while the unregistering waits for the handler, so any following
        // startSensor call goes ahead.
        mType = -1;
    }

    private static void _stopSensor() {
        if (mSensorListener != null) {
            SensorManager sm = getSensorManager();
            sm.unregisterListener(mSensorListener);
            mSensorListener = null;
        }
    }




    public static native void nativeSensorResultCallback(int type, float x, float y, float z, float w);
}
