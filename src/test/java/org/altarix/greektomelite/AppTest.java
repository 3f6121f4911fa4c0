package org.altarix.greektomelite;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app before each test in a process of its own, as the launcher does; steps return what
 * the screen shows.
 */
@RunWith(Launcher.ProcessRunner.class)
@Config(shadows = Host.HostSystemFonts.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /**
     * Collects everything the host prints: each "> step" echo and the screen after it.
     */
    final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    Host host;

    @Before
    public void startApp() {
        host = new Host(new PrintStream(shown, true, StandardCharsets.UTF_8)).start();
    }

    @After
    public void stopApp() throws Exception {
        host.stop();
    }

    /** The text with its runs of spaces (of any kind) as one space. */
    static String plain(String s) {
        // Java's \s covers only ASCII whitespace, so the no-break, figure and thin spaces are
        // listed separately.
        return s.replaceAll("[\\s\\u00a0\\u2007\\u2009]+", " ");
    }

    /** Asserts that what was shown holds each text (runs of spaces of any kind count as one). */
    static void assertShows(String shown, String... texts) {
        for (String t : texts) {
            // Both sides are flattened, so a line break in the screen matches a space in the
            // expected text.
            if (!plain(shown).contains(plain(t))) throw new AssertionError("Not shown: " + t + "\n--- shown:\n" + shown);
        }
    }

    /** Runs the steps through the launcher, each "restart" a new process; returns what was shown. */
    static String launch(String... steps) throws Exception {
        String shown = Launcher.run(java.util.Arrays.asList(steps), null);
        if (shown.contains("\nFAILED: ")) throw new AssertionError("A step failed:\n" + shown);
        return shown;
    }

    /** What the screen showed after the n-th step (counted from 1) of a launch's record. */
    static String after(String shown, int n) {
        // parts[0] is the output before the first step. parts[n] starts with the n-th step's own
        // text, then the screen that followed it.
        String[] parts = shown.split("(?m)^> ");
        return parts[n];
    }

    /** Carries out the steps; returns what the screen shows after the last. */
    String steps(String... steps) throws Exception {
        int mark = 0;
        for (String s : steps) {
            // The mark moves before every step, so only the last step's output is returned. With
            // no steps, the whole output since start is returned.
            mark = shown.size();
            host.step(s);
        }
        byte[] all = shown.toByteArray();
        return new String(all, mark, all.length - mark, StandardCharsets.UTF_8);
    }
}
