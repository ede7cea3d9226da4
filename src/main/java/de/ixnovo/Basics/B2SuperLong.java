/*
 * Produces per-thread serial numbers beyond the long range: getInstance hands each thread its own
 * counter, increment carries like an odometer across two slots capped at longMax (18 nines), and
 * getID renders both as one 36-digit zero-padded string.
 */
package de.ixnovo.Basics;

import java.util.Arrays;

/**
 * A simple, easy-to-use long value that can also exceed the long.MAX_VALUE by
 * calculating serial numbers by means of several longs.
 * 
 */
public class B2SuperLong {

	private static ThreadLocal instance = new ThreadLocal() {
		protected synchronized B2SuperLong initialValue() {
			return new B2SuperLong();
		}

	};

	public static B2SuperLong getInstance() {
		return (B2SuperLong) instance.get();
	}

	private long[] longs = new long[2];
	private long longMax = 999999999999999999L;
	private char[] nulls;

	private B2SuperLong() {
		String lstring = "" + longMax;
		nulls = new char[lstring.length()];
		Arrays.fill(nulls, '0');
	}

	public String increment() {
		int i;
		for (i = 0; i < longs.length; i++) {
			// A full slot resets to zero and carries into the next; a full last slot ends the
			// range.
			if (longs[i] >= longMax) {
				if (i == longs.length - 1)
					throw new RuntimeException("B2SuperLong: out of range!!!");
				longs[i] = 0;
			} else {
				longs[i]++;
				break;
			}
		}
		return getID();
	}

	public String getID() {
		StringBuffer sb = new StringBuffer();
		int i;
		for (i = longs.length - 1; i >= 0; i--) {
			String lstring = "" + longs[i];
			// Pads to the 18 digits of longMax, e.g. 42 becomes sixteen zeros then 42.
			lstring = new String(nulls, 0, nulls.length - lstring.length()) + lstring;
			sb.append(lstring);
		}
		return sb.toString();
	}

}
