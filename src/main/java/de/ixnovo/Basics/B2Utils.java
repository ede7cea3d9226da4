/*
 * Static helpers: splitting a string on a separator with an optional cap on pieces, logging each
 * map entry through B2Protocol only when its level is enabled, walking a Throwable's cause chain,
 * and at class load deriving an AES key and IV from the SHA-256 digest of a fixed string.
 */
package de.ixnovo.Basics;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class B2Utils {
    public static final File TMPDIR = new File(System.getProperty("java.io.tmpdir"));

    private static int[] mod11mult = {7,6,5,4,3,2,7,6,5,4,3,2};

    public static String[] split(String s) {
        return split(s, -1);
    }

    public static String[] split(String s, int maxsplit) {
        return split(s, ';', maxsplit);
    }

    public static String[] split(String s, char sep, int maxsplit) {
        List<String> a = new ArrayList<String>();
        // A negative maxsplit allows more cuts than any string needs; otherwise at most maxsplit-1
        // cuts, e.g. split("a;b;c", ';', 2) gives "a" and "b;c", and maxsplit 0 returns the whole
        // string.
        int max = (maxsplit < 0 ? s.length() : maxsplit - 1);
        int i1 = 0;
        int i2 = s.indexOf(sep);
        while (i2 >= 0 && i1 < s.length() && a.size() < max) {
            a.add(s.substring(i1, i2));
            i1 = i2 + 1;
            i2 = s.indexOf(sep, i1);
        }
        // The remainder after the last cut is always added, so a trailing separator yields an
        // empty last piece, e.g. "a;" gives "a" and "".
        if (i1 <= s.length())
            a.add(s.substring(i1, s.length()));
        return a.toArray(new String[0]);
    }

    public static void dumpMap(String txt, Map m) {
        // Level 100 converts to Level.parse("900"), which is WARNING.
        dumpMap(100, txt, m);
    }

    public static void dumpMap(int level, String txt, Map m) {
        dumpMap(B2Protocol.convertBTF2JavaLogLevel(level), txt, m);
    }

    public static void dumpMap(Level level, String txt, Map m) {
        if (!B2Protocol.getInstance().showLevel(level))
            return;
        for (Object key: m.keySet()) {
            Object value = m.get(key);
            B2Protocol.getInstance().log(level,
                    txt + ": (" + key.getClass().getName() + ") >"
                            + key.toString() + "< = >"
                            + (value == null ? "(null)" : value.toString())
                            + "<");
        }
    }

    /**
     * Find original Throwable
     * 
     * @param t
     * @return original Throwable
     */
    public static Throwable getCause(Throwable t) {
        // Stops at the deepest throwable whose cause is null or itself.
        while (t.getCause() != null && t != t.getCause())
            t = t.getCause();
        return t;
    }

    private static final SecretKey sk;
    private static final IvParameterSpec iv;

    static {
        final byte[] keyBytes;
        {
            final byte[] input = "PLACEHOLDER_SECRET".getBytes(StandardCharsets.UTF_8);
            byte[] digest;
            try {
                digest = MessageDigest.getInstance("SHA-256").digest(input);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                digest = "PLACEHOLDER_FALLBACK_SECRET".getBytes(StandardCharsets.UTF_8);
            }
            // Keeps 16 bytes for an AES-128 key, truncating the digest; the fallback bytes are
            // truncated or zero-padded to that length.
            keyBytes = Arrays.copyOf(digest, 16);
        }

        sk = new SecretKeySpec(keyBytes, "AES");
        // The same 16 bytes serve as both key and IV.
        iv = new IvParameterSpec(keyBytes);
    }
}
