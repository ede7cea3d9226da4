/*
 * JUnit tests for logging, IDs and string splitting, all run against the shared B2Protocol
 * singleton. Before each test, System.out is sent into a byte buffer. After each test the console
 * is put back and the logger's switches are reset, so the tests can run in any order on the one
 * instance. Log output is checked by searching the text of the captured console or of files in a
 * temporary folder.
 */
package de.ixnovo.Basics;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;

/** Jobs 17 and 26: logging with B2Protocol, B2SuperLong IDs and the B2Utils helpers. */
public class BasicsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so restore can put the real console back.
     */
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private final B2Protocol log = B2Protocol.getInstance();

    @Before
    public void toConsole() {
        // Entries that B2Protocol writes to System.out land in this buffer and are read back with
        // console.toString().
        System.setOut(new PrintStream(console, true));
        log.setLogToConsole(true);
    }

    @After
    public void restore() {
        // Resets every switch the tests change, because the singleton lives on from one test to
        // the next.
        System.setOut(out);
        log.setLogSingleLevel(false);
        log.setLogShowLevel(true);
        log.setLogToConsole(true);
        log.setLogMaxFileSize(0);
        log.setLevel(Level.SEVERE);
    }

    private String[] logFiles() {
        String[] names = new File(tmp.getRoot(), "logs").list();
        Arrays.sort(names);
        return names;
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "logs/" + name).toPath()));
    }

    @Test
    public void consoleLogShowsLevelsFromTheThresholdUpAndRootCauses() {
        // 200 on the internal scale maps to INFO, so INFO entries show and CONFIG entries do not.
        log.setLevel(B2Protocol.convertBTF2JavaLogLevel(200));
        log.info("info shown");
        log.config("config hidden");
        Throwable root = new IllegalStateException("root cause");
        // error returns the innermost cause, and only that cause's text reaches the log; the
        // wrapper's message is never written.
        assertSame(root, log.error(new RuntimeException("wrapper", root)));
        B2Utils.dumpMap("Map", Map.of("k", "v"));

        String text = console.toString();
        // Matches the default date pattern, then the level and the message; thread names stay off
        // while LogThread is not set.
        assertTrue(text, java.util.regex.Pattern.compile("\\d{4}-\\d\\d-\\d\\d [\\d:.]+ INFO info shown").matcher(text).find());
        assertFalse(text.contains("config hidden"));
        assertTrue(text.contains("SEVERE java.lang.IllegalStateException: root cause"));
        assertFalse(text.contains("wrapper"));
        assertTrue(text.contains("WARNING Map: (java.lang.String) >k< = >v<"));
        assertTrue(log.isLogToConsole());

        log.setLevel(Level.CONFIG);
        log.printParameter();
        assertTrue(console.toString().contains("CONFIG LogSingleLevel: false"));
        console.reset();
        log.setLogShowLevel(false);
        log.setLogSingleLevel(true);
        log.printParameter();
        // With the level display off, the line still has a blank between the date and the
        // parameter name.
        assertTrue(console.toString().contains(" LogSingleLevel: true"));
    }

    @Test
    public void internalScaleRunsOppositeToJava() {
        // The two scales run in opposite directions. -5 is clamped to SEVERE, 1000 gives ALL, OFF
        // maps to 0 and null maps to 100.
        assertEquals(Level.INFO, B2Protocol.convertBTF2JavaLogLevel(200));
        assertEquals(Level.SEVERE, B2Protocol.convertBTF2JavaLogLevel(-5));
        assertEquals(Level.ALL, B2Protocol.convertBTF2JavaLogLevel(1000));
        assertEquals(200, B2Protocol.convertJava2BTFLogLevel(Level.INFO));
        assertEquals(0, B2Protocol.convertJava2BTFLogLevel(Level.OFF));
        assertEquals(100, B2Protocol.convertJava2BTFLogLevel(null));
    }

    @Test
    public void fileLogIsNumberedFilteredAndRotatedBySize() throws Exception {
        // The file settings come from system properties and are set before setLogToConsole(false);
        // right after that call, the first numbered file already exists.
        System.setProperty("LogDir", new File(tmp.getRoot(), "logs").getPath());
        System.setProperty("LogPrefix", "umzug");
        System.setProperty("LogMaxFileCount", "2");
        log.setLevel(Level.WARNING);
        log.setLogToConsole(false);
        assertFalse(log.isLogToConsole());
        String first = logFiles()[0];
        assertTrue(first, first.matches("umzug-.+-001\\.log"));

        log.info("not written");
        log.severe("written");
        assertTrue(read(first).contains("SEVERE written"));
        assertFalse(read(first).contains("not written"));

        // With threshold WARNING and the single-level switch on, SEVERE passes the threshold but
        // is still dropped, and only WARNING is written.
        log.setLogSingleLevel(true);
        log.severe("other level");
        log.log(Level.WARNING, "single level");
        assertFalse(read(first).contains("other level"));
        assertTrue(read(first).contains("WARNING single level"));

        // A 1-byte limit makes the next size check rotate. The loop polls for the second file for
        // up to 250 x 20 ms = 5 s.
        log.setLogMaxFileSize(1);
        for (int i = 0; i < 250 && logFiles().length < 2; i++) Thread.sleep(20);
        assertEquals(first.replace("001", "002"), logFiles()[1]);
        log.setLogMaxFileSize(0);
        // With LogMaxFileCount 2 the counter goes 001, 002 and then back to 001. No third file
        // appears, and 001 restarts empty.
        log.flushAndRotate();
        assertEquals(2, logFiles().length);
        assertEquals("the counter wraps at LogMaxFileCount, the file restarts empty", 0, new File(tmp.getRoot(), "logs/" + first).length());
        log.severe("after rotation");
        // The handler made by the rotation keeps the single-level switch, so SEVERE is still
        // dropped under WARNING.
        assertFalse("single level survives the handler swap", read(first).contains("after rotation"));
    }

    @Test
    public void superLongCountsOnAndSplitKeepsTheRest() {
        // IDs are 36 characters long. From index 18 on they hold a decimal counter that each call
        // raises by one.
        String a = B2SuperLong.getInstance().increment();
        String b = B2SuperLong.getInstance().increment();
        assertEquals(36, b.length());
        assertEquals(Long.parseLong(a.substring(18)) + 1, Long.parseLong(b.substring(18)));

        // With a limit of 2, the last field keeps the rest undivided. A trailing separator gives
        // an empty last field, and empty input gives one empty field.
        assertArrayEquals(new String[]{"a", "b;c"}, B2Utils.split("a;b;c", ';', 2));
        assertArrayEquals(new String[]{"a", "b", "c"}, B2Utils.split("a;b;c"));
        assertArrayEquals(new String[]{"a", ""}, B2Utils.split("a;"));
        assertArrayEquals(new String[]{""}, B2Utils.split(""));
    }
}
