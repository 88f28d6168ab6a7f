/*
 * Stand-in for the native engine, which is not rebuilt here. The shadows beside this file receive
 * every native call of the game's Java half; each call is printed as one line with its arguments
 * and kept, in order, in calls, where tests read it.
 */
package com.garneto.enginestub;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garneto.axonlib.base.AxonBaseActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public final class Engine {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    static void call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            line.append(i > 0 ? ", " : "").append(arg instanceof int[] ? Arrays.toString((int[]) arg)
                    : arg instanceof float[] ? Arrays.toString((float[]) arg) : String.valueOf(arg));
        }
        String text = line.append(')').toString();
        System.out.println("engine: " + text);
        calls.add(text);
    }

    /** Runs what the main looper, then the game's GL thread, have queued (bounded). */
    public static void drain() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        AxonBaseActivity.gActivity.runOnGLThread(done::countDown);
        if (!done.await(5, SECONDS)) {
            throw new AssertionError("the GL thread ran nothing for 5 s");
        }
    }
}
