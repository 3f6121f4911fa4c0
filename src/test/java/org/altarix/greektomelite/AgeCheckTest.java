/*
 * Sets the static user status on AgeSignalsManager before the app starts. It then checks from the
 * first screen that the app has closed after a toast told that access was denied.
 */
package org.altarix.greektomelite;

import static org.junit.Assert.assertTrue;

import com.google.android.play.agesignals.AgeSignalsManager;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(Launcher.ProcessRunner.class)
@Config(shadows = Host.HostSystemFonts.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgeCheckTest {
    @Test
    public void aDeniedUserIsToldAndTheAppCloses() throws Exception {
        // Set before start, since the effect is expected on the very first screen the host
        // reports.
        AgeSignalsManager.sUserStatus = 3;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        Host host = new Host(new PrintStream(shown, true, StandardCharsets.UTF_8)).start();
        String screen = host.screen();
        host.stop();
        AppTest.assertShows(screen, "(the app has closed)", "TOAST: Access to GreekToMeLite has been denied.");
        // Three parts after splitting at "TOAST:" mean exactly two toasts were shown since start,
        // as the first screen lists every toast not yet reported.
        assertTrue(screen, screen.split("TOAST:").length == 3);
    }
}
