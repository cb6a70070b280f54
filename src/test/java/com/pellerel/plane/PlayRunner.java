package com.pellerel.plane;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stub.server.StubServer;

/**
 * The start command (not a test; run it by name): MainActivity under Robolectric with the
 * stand-in server up. -Dsteps lists what the user does, in order, separated by ';': "x,y" taps at
 * that point of the 480x800 game space, "back" presses Back. After the launch and after each step
 * the game runs -Dframes frames (default 40, about 2 s) and the screen is saved as
 * target/screens/step-NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayRunner {
    @Test
    public void play() throws Exception {
        int frames = Integer.getInteger("frames", 40);
        File dir = new File("target/screens");
        dir.mkdirs();
        GameDriver d = GameDriver.launch();
        d.frames(frames);
        d.screenshot(new File(dir, "step-00.png").getPath());
        int n = 0;
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.equals("back")) {
                d.back();
            } else {
                String[] xy = step.split(",");
                d.tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
            }
            d.frames(frames);
            File shot = new File(dir, String.format("step-%02d.png", ++n));
            d.screenshot(shot.getPath());
            System.out.println(shot + ": " + step + " -> screen " + d.canvas());
        }
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }
}
