/*
 * Turns log entries into single text lines. The standard format(LogRecord) and the record-less
 * format(String) both go through line, which writes the date, then the thread name if switched on,
 * then the level if there is one and it is switched on, then the message. The date pattern and the
 * thread switch are read once per formatter from system properties through B2Parameter. Only the
 * level display can be changed later.
 */
package de.ixnovo.Basics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per entry: date, thread name (LogThread), level (LogShowLevel), message. The date
 * pattern comes from LogDateFormat.
 */
public class B2LogFormatter extends Formatter {

	private final String dateFormat = B2Parameter.getInstance().get("LogDateFormat", "yyyy-MM-dd HH:mm:ss.SSS");
	/**
	 * Boolean.valueOf gives true only for "true", in any case, so any other value leaves thread
	 * names out.
	 */
	private final boolean logThreadName = Boolean.valueOf(B2Parameter.getInstance().get("LogThread", "false"));
	private boolean logShowLevel = true;

	@Override
	public String format(LogRecord record) {
		return line(record.getMillis(), record.getLevel().getName(), formatMessage(record));
	}

	/**
	 * A message without a record, so without a level.
	 */
	public String format(String message) {
		return line(System.currentTimeMillis(), null, message);
	}

	private String line(long millis, String level, String message) {
		// A fresh SimpleDateFormat for each line, because that class is not thread-safe and line
		// may run on several threads at once.
		StringBuilder sb = new StringBuilder(new SimpleDateFormat(dateFormat).format(new Date(millis)));
		if (logThreadName)
			sb.append(" [").append(Thread.currentThread().getName()).append(']');
		// format(String) passes a null level, so its lines never show a level even while
		// logShowLevel is on.
		if (logShowLevel && level != null)
			sb.append(' ').append(level);
		return sb.append(' ').append(message).append(System.lineSeparator()).toString();
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public boolean isLogThreadName() {
		return logThreadName;
	}

	public boolean isLogShowLevel() {
		return logShowLevel;
	}

	public void setLogShowLevel(boolean logShowLevel) {
		this.logShowLevel = logShowLevel;
	}
}
