package org.altarix.greektomelite;

import android.os.Environment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Starts the app the way a device would, with Robolectric as its host, and carries out the steps
 * given (one a line, or one an argument; see Host for the steps). "restart" ends the app's
 * process and starts a new one, with the app's files kept as on a device.
 */
public class Launcher {
    public static void main(String[] args) throws Exception {
        List<String> steps = new ArrayList<>();
        // Each argument, or each line of standard input, may itself hold several lines; blank
        // lines are dropped and the rest trimmed.
        for (String a : args.length > 0 ? args : new String(System.in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            for (String s : a.split("\n")) if (!s.isBlank()) steps.add(s.trim());
        }
        // Exits with 1 if any step failed, so scripts can test the exit code. A failure counts
        // only where "FAILED: " starts a line.
        System.exit(run(steps, System.out).contains("\nFAILED: ") ? 1 : 0);
    }

    /** Runs the steps; returns all that was shown, with a line "FAILED: ..." where a step failed. */
    public static String run(List<String> steps, PrintStream echo) throws IOException {
        // One folder per run holds the app's files between processes, so a restart finds what the
        // last process saved.
        Path data = Files.createTempDirectory("greektomelite");
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        PrintStream out = new TeeStream(shown, echo);
        List<String> rest = new ArrayList<>(steps);
        boolean ok = true, again;
        do {
            // Only the steps before the first "restart" belong to this process; the rest wait for
            // the next one.
            int end = rest.indexOf("restart");
            List<String> now = end < 0 ? rest : rest.subList(0, end);
            // the sandbox's classes are its own: hand the host's values on through the JVM's properties
            System.getProperties().put("launcher.out", out);
            System.getProperties().put("launcher.data", data);
            System.getProperties().put("launcher.steps", String.join("\n", now));
            // Each call gets a new sandbox from ProcessRunner, so the app's statics start afresh
            // as after a real process death.
            Result result = new JUnitCore().run(AppProcess.class);
            for (org.junit.runner.notification.Failure f : result.getFailures()) {
                out.println("FAILED: " + f.getTrace());
                ok = false;
            }
            again = end >= 0;
            // Copied rather than kept as a subList, because a subList stays a view of the list it
            // came from.
            rest = again ? new ArrayList<>(rest.subList(end + 1, rest.size())) : rest;
            if (again) out.println("> restart");
        } while (ok && again);
        out.flush();
        return shown.toString(StandardCharsets.UTF_8);
    }

    /** One run of the app's process, in a sandbox of its own. */
    @RunWith(ProcessRunner.class)
    @Config(shadows = Host.HostSystemFonts.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class AppProcess {
        @Test
        public void run() throws Exception {
            PrintStream out = (PrintStream) System.getProperties().get("launcher.out");
            Path data = (Path) System.getProperties().get("launcher.data");
            File files = RuntimeEnvironment.getApplication().getFilesDir();
            File external = RuntimeEnvironment.getApplication().getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS)[0];
            // The saved files go back in place before Host starts, so the app reads them as it
            // starts up.
            copy(data.resolve("files"), files.toPath());
            copy(data.resolve("external"), external.toPath());
            Host host = new Host(out).start();
            try {
                // The first screen is shown before any step.
                out.print(host.screen());
                for (String step : ((String) System.getProperties().get("launcher.steps")).split("\n")) {
                    if (!step.isBlank()) host.step(step);
                }
            } finally {
                // Runs even when a step throws, so the files are always saved back to the run's
                // folder.
                host.stop();
                copy(files.toPath(), data.resolve("files"));
                copy(external.toPath(), data.resolve("external"));
            }
        }
    }

    /** Gives each process a sandbox of its own, so that the app's statics start afresh. */
    public static class ProcessRunner extends RobolectricTestRunner {
        /**
         * Counts the processes; the count is kept by the host's own class loader.
         */
        static int sProcesses;

        public ProcessRunner(Class<?> c) throws InitializationError {
            super(c);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // A class name that is never loaded, new for each call, makes every configuration
            // differ, so no earlier sandbox is reused.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("process" + sProcesses++).build();
        }
    }

    /** Makes the folder to the same as the folder from. */
    static void copy(Path from, Path to) throws IOException {
        // Deletes children before their folders (reverse order), so files missing from "from" do
        // not survive in "to".
        if (Files.isDirectory(to)) {
            try (Stream<Path> paths = Files.walk(to)) {
                paths.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        // If "from" is missing, "to" is only emptied.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Resolved from a string, so the two paths may belong to different file systems.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Writes to the record of what was shown and to the console. */
    static class TeeStream extends PrintStream {
        TeeStream(ByteArrayOutputStream record, PrintStream echo) {
            super(new java.io.OutputStream() {
                public void write(int b) {
                    record.write(b);
                    // With no echo, output goes only to the record.
                    if (echo != null) echo.write(b);
                }
            }, true, StandardCharsets.UTF_8);
        }
    }
}
