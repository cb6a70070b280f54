/*
 * Checks that FileLog.writeLog and DspLog.error both append lines to the day's log file under
 * FileLog.LOG_DIR. DspLog.error writes only while DspLog.enabled is set.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FileLogTest {
    @Test
    public void writeLogAppendsLinesToTheDaysFile() throws Exception {
        FileLog.writeLog('i', "DSP", "first");
        // DspLog.error is made to write by turning enabled on, and the finally turns it off again
        // so later tests see it off.
        DspLog.enabled = true;
        try {
            DspLog.error("DSP_HTTP", "second");
        } finally {
            DspLog.enabled = false;
        }

        // The file name is built from the same formatter and today's date, so the lines must have
        // been written on the same day as this lookup.
        File file = new File(FileLog.LOG_DIR, "log_" + FileLog.DATE_FORMAT.format(new Date()) + ".log");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // endsWith, since the day's file may already hold lines from earlier tests; the second
        // line's stamp must be FileLog.startDate formatted, not the current time, while the first
        // line's stamp is not checked.
        assertTrue(text, text.endsWith(" i DSP first\n" + FileLog.DATE_FORMAT.format(FileLog.startDate) + " e DSP_HTTP second\n"));
    }
}
