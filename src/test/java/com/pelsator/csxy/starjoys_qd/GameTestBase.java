package com.pelsator.csxy.starjoys_qd;

import static org.junit.Assert.assertTrue;

import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.sdk.AxonSdkHelper;
import com.garneto.enginestub.Engine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Starts the game as Android would and reads what the engine stand-in received. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<Axon3dNativeActivity> controller;
    protected Axon3dNativeActivity activity;
    /** What the engine received while the game started. */
    protected List<String> startCalls;

    @Before
    public void startGame() throws InterruptedException {
        AxonSdkHelper.setSdkDebugFlag(false);
        Engine.calls.clear();
        controller = Robolectric.buildActivity(Axon3dNativeActivity.class).setup();
        activity = controller.get();
        startCalls = engine();
    }

    /** The engine calls since the last look, once the main looper and the GL thread are idle. */
    protected List<String> engine() throws InterruptedException {
        Engine.drain();
        Engine.drain();
        List<String> seen = new ArrayList<>(Engine.calls);
        Engine.calls.removeAll(seen);
        return seen;
    }

    /** Waits (bounded) for a call that a background thread hands to the engine. */
    protected List<String> awaitEngine(String name) throws InterruptedException {
        for (int i = 0; i < 500 && Engine.calls.stream().noneMatch(c -> c.startsWith(name)); i++) {
            Thread.sleep(10);
        }
        List<String> seen = engine();
        assertTrue(name + " not in " + seen, seen.stream().anyMatch(c -> c.startsWith(name)));
        return seen;
    }

    /** Writes a file where the engine leaves its data for the Java half. */
    protected void engineWrites(String name, String text) throws IOException {
        try (FileWriter out = new FileWriter(AxonUtils.concatFilePath(activity, name))) {
            out.write(text);
        }
    }
}
