/*
 * Runs one scripted session and prints one line per screenshot. play() first empties
 * target/screens and mounts external storage, then launches. Permission answers at the head of the
 * step list are given at once, and step-00 is taken after the launch frames. Every later step is
 * dispatched by its text, then followed by d.host(), the frame run and report(). report() returns
 * the toast count it saw, and play() passes it into the next call, so each line names only a toast
 * shown since the previous screenshot.
 */
package com.pellerel.plane;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/**
 * The start command (not a test; run it by name): MainActivity under Robolectric with the
 * stand-in server up. -Dsteps lists what the user does, in order, separated by ';' (see the
 * README): "x,y" taps, "x1,y1>x2,y2" drags, "back", "allow"/"deny" the permission request,
 * "ok"/"no" the dialog, "wait N" frames. After the launch and after each step the game runs
 * -Dframes frames (default 40, about 2 s; N for "wait N") and the screen is saved as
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
        // Old screenshots are removed so that a short run leaves no stale step-NN.png behind from
        // a longer one.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        // A device as users have it: external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameDriver d = GameDriver.launch();
        // With no -Dsteps the property is "", which splits to [""]: a single empty step that the
        // loop skips.
        List<String> steps = Arrays.asList(System.getProperty("steps", "").split(";"));
        int next = 0;
        // The system's permission request comes up with the launch: answers that lead the steps
        // are given before the launch's screen.
        while (next < steps.size() && steps.get(next).trim().matches("allow|deny")) {
            d.answerPermissions(steps.get(next++).trim().equals("allow"));
        }
        d.host();
        d.frames(frames);
        int toasts = report(d, new File(dir, "step-00.png"), "launch", d.host(), 0);
        // n counts screenshots, not steps. Skipped empty steps never reach n++, so the file
        // numbers have no gaps.
        for (int n = 1; next < steps.size(); next++) {
            String step = steps.get(next).trim();
            String said = "";
            if (step.isEmpty()) {
                // continue also skips host(), the frames and report(), so an empty step takes no
                // screenshot.
                continue;
            } else if (step.equals("back")) {
                d.back();
            } else if (step.matches("allow|deny")) {
                said = d.answerPermissions(step.equals("allow")) ? "" : " (no request waits)";
            } else if (step.matches("ok|no")) {
                said = d.answerDialog(step.equals("ok")) ? "" : " (no dialog shows)";
            } else if (step.startsWith("wait")) {
                // "wait 15" gives substring(4) = " 15", so 15 frames run. These replace the
                // default frame run, which the check below skips.
                d.frames(Integer.parseInt(step.substring(4).trim()));
            } else if (step.contains(">")) {
                float[] from = point(step.split(">")[0]);
                float[] to = point(step.split(">")[1]);
                // Six evenly spaced points, both ends included: for "0,0>100,50", i/5 gives x 0,
                // 20, 40, 60, 80, 100 and y 0, 10, 20, 30, 40, 50.
                float[] path = new float[12];
                for (int i = 0; i < 6; i++) {
                    path[2 * i] = from[0] + (to[0] - from[0]) * i / 5;
                    path[2 * i + 1] = from[1] + (to[1] - from[1]) * i / 5;
                }
                d.drag(path);
            } else {
                float[] at = point(step);
                d.tap(at[0], at[1]);
            }
            // Whatever text host() returns is appended to the step in the printed line.
            said += d.host();
            if (!step.startsWith("wait")) {
                d.frames(frames);
            }
            // %02d pads the number: step-01.png through step-99.png.
            toasts = report(d, new File(dir, String.format("step-%02d.png", n++)), step + said, d.host(), toasts);
        }
    }

    /**
     * Spaces around either number are allowed; text without a comma or with a non-number throws,
     * which ends the run.
     */
    private static float[] point(String xy) {
        String[] parts = xy.split(",");
        return new float[] {Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim())};
    }

    /** Saves the screen and prints what is on top, an open dialog and the toasts shown since. */
    private static int report(GameDriver d, File shot, String step, String unresolved, int toasts) throws Exception {
        d.screenshot(shot.getPath());
        StringBuilder line = new StringBuilder(shot + ": " + step + unresolved + " -> ");
        // With nothing opened on top of the game, the line shows the game's screen number;
        // otherwise it shows the top object's class name.
        line.append(d.opened.isEmpty() ? "screen " + d.canvas() : d.top().getClass().getName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may already be dismissed, so only one that is still showing is
        // printed.
        if (dialog != null && dialog.isShowing()) {
            line.append(", dialog \"").append(shadowOf(dialog).getMessage()).append('"');
        }
        if (ShadowToast.shownToastCount() > toasts) {
            line.append(", toast \"").append(ShadowToast.getTextOfLatestToast()).append('"');
        }
        System.out.println(line);
        return ShadowToast.shownToastCount();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }
}
