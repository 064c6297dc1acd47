package backend;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Starts the backend stand-in (stubs/backend) once per test JVM as a child java process, in the directory the
 * surefire argLine names for the hosts file and trust store, and waits until it listens. Robolectric may load
 * this class in more than one class loader, so the process's output lines are kept in the system properties.
 */
public class Backend {

    @SuppressWarnings("unchecked")
    public static List<String> start() throws Exception {
        Properties props = System.getProperties();
        synchronized (props) {
            if (props.get("backend.output") != null) return (List<String>) props.get("backend.output");
            File dir = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "-cp", new File(dir.getParentFile(), "classes").getPath(), "backend.Server", dir.getPath(),
                    "--exit-with-stdin").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            List<String> lines = Collections.synchronizedList(new ArrayList<>());
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        System.out.println(line);
                        lines.add(line);
                    }
                } catch (Exception ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
            // counted waits: Robolectric's clock does not move in instrumented code
            for (int i = 0; i < 600 && p.isAlive() && !line(lines, "backend: listening"); i++) Thread.sleep(100);
            if (!line(lines, "backend: listening")) throw new IllegalStateException("backend did not start: " + lines);
            props.put("backend.output", lines);
            return lines;
        }
    }

    /** The SMS code the stand-in printed for this phone (each printed code is taken once). */
    public static String smsCode(String phone) throws Exception {
        List<String> lines = start();
        String prefix = "backend: SMS code for " + phone + ": ";
        for (int i = 0; i < 50; i++) {
            synchronized (lines) {
                for (int k = lines.size() - 1; k >= 0; k--) {
                    if (lines.get(k).startsWith(prefix)) return lines.remove(k).substring(prefix.length());
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no SMS code printed for " + phone);
    }

    private static boolean line(List<String> lines, String prefix) {
        synchronized (lines) {
            for (String l : lines) if (l.startsWith(prefix)) return true;
        }
        return false;
    }
}
