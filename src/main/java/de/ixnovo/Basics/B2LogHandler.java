/*
 * Extends StreamHandler with two switches. The single-level switch drops every record whose level
 * is not exactly the handler's. The flush switch flushes after each published record. close leaves
 * System.out open and only flushes it, so the console stays usable after the handler goes. Any
 * other stream is closed by StreamHandler.
 */
package de.ixnovo.Basics;

import java.io.OutputStream;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Writes the records to its stream; closing a handler on System.out only flushes it.
 */
public class B2LogHandler extends StreamHandler {

	private final OutputStream outputStream;
	private boolean flushImmediatly;
	private boolean logSingleLevel = false;

	public B2LogHandler(OutputStream outputStream, B2LogFormatter formatter, boolean flushImmediatly) {
		super(outputStream, formatter);
		this.outputStream = outputStream;
		this.flushImmediatly = flushImmediatly;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public boolean isFlushImmediatly() {
		return flushImmediatly;
	}

	public void setFlushImmediatly(boolean flushImmediatly) {
		this.flushImmediatly = flushImmediatly;
	}

	public boolean isLogSingleLevel() {
		return logSingleLevel;
	}

	/**
	 * When set, only records of exactly the handler's level are written.
	 */
	public void setLogSingleLevel(boolean logSingleLevel) {
		this.logSingleLevel = logSingleLevel;
	}

	@Override
	public synchronized void publish(LogRecord record) {
		// Runs before super.publish, which still applies the handler's threshold. With level
		// WARNING and this switch on, SEVERE records are dropped here and only WARNING passes.
		if (logSingleLevel && !record.getLevel().equals(getLevel()))
			return;
		super.publish(record);
		if (flushImmediatly)
			flush();
	}

	@Override
	public synchronized void close() {
		// This is an identity check, so only the very System.out object is spared. A stream that
		// wraps the console is closed.
		if (outputStream == System.out)
			flush();
		else
			super.close();
	}
}
