/*
 * Checks that sensor readings, touches and the Back key reach the engine as recorded calls. Shadow
 * sensors are added to the activity's SensorManager before AxonSensorHelper.startSensor, with type
 * 1 used for the accelerometer and type 2 for the rotation vector. deliver then pushes readings to
 * whatever listeners the helper registered.
 */
package com.pelsator.csxy.starjoys_qd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.Surface;
import android.view.WindowManager;

import com.garneto.axonlib.jni.AxonSensorHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

public class InputJobsTest extends GameTestBase {

    ShadowSensorManager sensors() {
        return shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Must come before startSensor: a type with no sensor registers no listener at all.
     */
    Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors().addSensor(sensor);
        return sensor;
    }

    void deliver(Sensor sensor, float... values) {
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
    }

    @Test
    public void accelerometerReadingsReachTheEngineThrottled() throws InterruptedException {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        AxonSensorHelper.startSensor(1);
        engine();
        deliver(accelerometer, 1f, 2f, 3f);
        deliver(accelerometer, 4f, 5f, 6f);
        // Of two readings in a row, only the first is passed on; the accelerometer fills the
        // callback's fourth value with 0.0.
        assertEquals(List.of("nativeSensorResultCallback(1, 1.0, 2.0, 3.0, 0.0)"), engine());
        // After 40 ms on the clock the next reading goes through, even though it repeats the
        // dropped values.
        SystemClock.sleep(40);
        deliver(accelerometer, 4f, 5f, 6f);
        assertEquals(List.of("nativeSensorResultCallback(1, 4.0, 5.0, 6.0, 0.0)"), engine());

        AxonSensorHelper.stopSensor();
        engine();
        assertEquals(0, sensors().getListeners().size());
    }

    @Test
    @Config(qualifiers = "land")
    public void accelerometerAxesTurnWithTheDisplayRotation() throws InterruptedException {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // init runs again after the rotation is set, since onCreate had called it before.
        AxonSensorHelper.init();
        AxonSensorHelper.startSensor(1);
        engine();
        deliver(accelerometer, 1f, 2f, 3f);
        // At 90 degrees the axes turn: (1, 2, 3) reaches the engine as (-2, 1, 3), with x taking
        // minus y and y taking x while z stays.
        assertEquals(List.of("nativeSensorResultCallback(1, -2.0, 1.0, 3.0, 0.0)"), engine());
    }

    @Test
    public void rotationVectorGivesTheQuaternion() throws InterruptedException {
        Sensor rotation = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        AxonSensorHelper.startSensor(2);
        engine();
        deliver(rotation, 0.5f, 0.5f, 0.5f, 0.5f);
        // The four rotation vector values pass unchanged.
        assertEquals(List.of("nativeSensorResultCallback(2, 0.5, 0.5, 0.5, 0.5)"), engine());
    }

    @Test
    public void pauseStopsTheSensorAndResumeRestartsIt() throws InterruptedException {
        addSensor(Sensor.TYPE_ACCELEROMETER);
        AxonSensorHelper.startSensor(1);
        engine();
        assertEquals(1, sensors().getListeners().size());
        // AxonBaseActivity's onPause and onResume pause and resume the sensor, which drops and
        // re-adds the listener.
        controller.pause();
        assertEquals(0, sensors().getListeners().size());
        controller.resume();
        assertEquals(1, sensors().getListeners().size());
    }

    @Test
    public void startingTwiceBeforeTheHandlerRunsLeavesNoListenerAfterStop() throws InterruptedException {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        AxonSensorHelper.startSensor(1);
        // Two starts queued before the handler runs still leave one listener, which stop removes,
        // so the later reading reaches nobody.
        AxonSensorHelper.startSensor(1);
        engine();
        assertEquals(1, sensors().getListeners().size());
        AxonSensorHelper.stopSensor();
        engine();
        deliver(accelerometer, 1f, 2f, 3f);
        assertEquals(List.of(), engine());
    }

    @Test
    public void typeWithoutSensorRegistersNothing() throws InterruptedException {
        AxonSensorHelper.startSensor(2);
        engine();
        assertEquals(0, sensors().getListeners().size());
    }

    /**
     * Pointer ids start at 3 so they differ from indexes, which shows the engine gets ids; the
     * other obtain arguments are zeros and a precision of 1.
     */
    static MotionEvent touch(int action, float[]... points) {
        PointerProperties[] ids = new PointerProperties[points.length];
        PointerCoords[] coords = new PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            ids[i] = new PointerProperties();
            ids[i].id = i + 3;
            coords[i] = new PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        return MotionEvent.obtain(0, 0, action, points.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheEngineWithIdsAndPositions() throws InterruptedException {
        float[] a = {10, 20};
        float[] b = {30, 40};
        float[] c = {50, 60};
        // Index 1 packed into the action names the second pointer for POINTER_DOWN and POINTER_UP.
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (MotionEvent event : new MotionEvent[]{touch(MotionEvent.ACTION_DOWN, a),
                touch(MotionEvent.ACTION_POINTER_DOWN | pointer1, a, b), touch(MotionEvent.ACTION_MOVE, c, b),
                touch(MotionEvent.ACTION_POINTER_UP | pointer1, c, b), touch(MotionEvent.ACTION_UP, c),
                touch(MotionEvent.ACTION_CANCEL, a)}) {
            assertTrue(activity.mAxonSurfaceView.dispatchTouchEvent(event));
        }
        // Begin and end carry only the pointer that changed, such as id 4 from index 1, while move
        // and cancel carry the ids, x and y of every pointer in the event.
        assertEquals(List.of("nativeTouchesBegin(3, 10.0, 20.0)", "nativeTouchesBegin(4, 30.0, 40.0)",
                "nativeTouchesMove([3, 4], [50.0, 30.0], [60.0, 40.0])", "nativeTouchesEnd(4, 30.0, 40.0)",
                "nativeTouchesEnd(3, 50.0, 60.0)", "nativeTouchesCancel([3], [10.0], [20.0])"), engine());
    }

    @Test
    public void backGoesToTheEngineAndTheGameKeepsRunning() throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The key pair gives one nativeOnBackPress, and the activity is not finished, since
        // onBackPressed only queues that call.
        assertEquals(List.of("nativeOnBackPress()"), engine());
        assertFalse(activity.isFinishing());
    }
}
