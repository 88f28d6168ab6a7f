/*
 * The start (Android's part only): launches the game activity under Robolectric, which hosts it
 * here, brings it to resumed and lets the main looper and the GL thread run what was queued. The
 * engine stand-in prints what the engine was handed. Run with: mvn -q test -Dtest=Launch
 */
package com.garneto.enginestub;

import com.pelsator.csxy.starjoys_qd.Axon3dNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws InterruptedException {
        Robolectric.buildActivity(Axon3dNativeActivity.class).setup();
        Engine.drain();
    }
}
