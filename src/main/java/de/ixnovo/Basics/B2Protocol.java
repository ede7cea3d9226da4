package de.ixnovo.Basics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Verwaltet die Log-Dateien
 */
public class B2Protocol {
	/**
	 * Lazily created singleton; getInstance is synchronized, so only one instance is ever built.
	 */
	private static B2Protocol instance;
	/**
	 * Custom level at 600, between CONFIG (700) and FINE (500). The anonymous subclass is needed
	 * because the Level constructor is protected.
	 */
	public static final Level MORE = new Level("MORE", 600) {};
	
	/**
	 * Three-digit counter in log file names, e.g. 7 becomes "007". This matches the cap of 999 in
	 * createFile.
	 */
	private static final DecimalFormat df = new DecimalFormat("000");

	private B2LogHandler handler;
	private File logFile;
	private long logMaxFileSize;
	private Timer logRotateTimer = null;

	private final Logger LOGGER;
	private final ThreadLocal timeTableThreadLocal, measureTableThreadLocal;
	private final B2LogFormatter formatter;

	public static synchronized B2Protocol getInstance() {
		if (instance == null)
			instance = new B2Protocol();
		return instance;
	}

	/**
	 * Order matters: a console handler is installed before any setter runs, because the setters go
	 * through handler. LogToConsole=false then switches to a file.
	 */
	private B2Protocol() {
		String loggerName = B2Parameter.getInstance().get("LoggerName", "");

		LOGGER = Logger.getLogger(loggerName);
		timeTableThreadLocal = new ThreadLocal();
		measureTableThreadLocal = new ThreadLocal();
		formatter = new B2LogFormatter();
		
		// Default-Logger ist INFO (dann wird auf jeden Fall auf die Standard-Konsole gemeldet)
		LOGGER.setLevel(Level.INFO);

		// Standard-Handler ist System.out
		setHandler(new B2LogHandler(System.out, formatter, true));
		
		// Alle Werte aus den Parametern setzen
		setLogMaxFileSize(getLogMaxFileSizeByString(B2Parameter.getInstance().get("LogMaxFileSize", "")));
		// Boolean.valueOf gives true only for "true" in any case. Anything else counts as false.
		setLogShowLevel(Boolean.valueOf(B2Parameter.getInstance().get("LogShowLevel", "true")));
		setLogToConsole(Boolean.valueOf(B2Parameter.getInstance().get("LogToConsole", "true")));
		setFlushImmediatly(Boolean.valueOf(B2Parameter.getInstance().get("LogFlushImmediatly", "true")));
		setLogSingleLevel(Boolean.valueOf(B2Parameter.getInstance().get("LogSingleLevel", "false")));

		// LogLevel may be an internal number (0..1000) or a Java level name. Level.parse throws
		// IllegalArgumentException for unknown names, and that is not caught here.
		String levelString = B2Parameter.getInstance().get("LogLevel", "INFO");
		try
		{
			setLevel(convertBTF2JavaLogLevel(Integer.valueOf(levelString)));
		}
		catch (NumberFormatException e)
		{
			setLevel(Level.parse(levelString));
		}

		config("LoggerName: " + loggerName);
		printParameter();
	}

	/**
	 * Loggt nun alle Logging-Parameter mit dem Level CONFIG.
	 */
	public void printParameter() {
		config("=========================");
		config("==  LOGGING PARAMETER  ==");
		config("=========================");
		config("LogMaxFileSize: " + getLogMaxFileSize());
		config("LogToConsole: " + isLogToConsole());
		config("LogLevel: " + getLevel());
		config("LogDir: " + B2Parameter.getInstance().get("LogDir", "./"));
		config("LogPrefix: " + B2Parameter.getInstance().get("LogPrefix", "examplesoft"));
		config("LogSuffix: " + B2Parameter.getInstance().get("LogSuffix", "log"));
		config("LogMaxFileCount: " + B2Parameter.getInstance().get("LogMaxFileCount", "10"));
		config("LogDateFormat: " + getDateFormat());
		config("LogThread: " + isLogThreadName());
		config("LogShowLevel: " + isLogShowLevel());
		config("LogFlushImmediatly: " + isFlushImmediatly());
		config("LogSingleLevel: " + handler.isLogSingleLevel());
		config("=========================");
	}

	/**
	 * Loggt diese Throwable auf SEVERE Level
	 * 
	 * @param t
	 *            der Throwable, der gemeldet werden soll
	 * 
	 * @return der evtl. tiefste {@link Throwable#getCause() wirkliche Throwable}
	 */
	public Throwable error(Throwable t) {
		return error(Level.SEVERE, t);
	}

	/**
	 * Loggt diese Throwable auf dem übergebenen Level
	 * 
	 * @param level
	 *            auf diesem Level wird die Meldung in das Protokoll geschrieben
	 * @param t
	 *            der Throwable, der gemeldet werden soll
	 * 
	 * @return der evtl. tiefste {@link Throwable#getCause() wirkliche Throwable}
	 */
	public Throwable error(Level level, Throwable t) {
		// Only the deepest cause's stack trace is written. The wrapping throwables are not
		// printed.
		Throwable cause = B2Utils.getCause(t);
		if (showLevel(level)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			try {
				cause.printStackTrace(new PrintStream(baos, true, StandardCharsets.UTF_8.name()));
				// Limit -1 keeps the trailing empty piece, so the final line break produces one
				// empty log line. With "\r\n" separators each line keeps a trailing "\r".
				String[] lines = baos.toString(StandardCharsets.UTF_8.name()).split("\n", -1);

				for (String line : lines) {
					log(level, line);
				}
			} catch (UnsupportedEncodingException e) {
				log(Level.SEVERE, e.toString());
				e.printStackTrace();
			}
		}

		return cause;
	}

	/**
	 * Alle Log-Meldungen werden mit dieser Methode gemeldet.
	 *
	 * @param level
	 *            auf diesem Level wird die Meldung in das Protokoll geschrieben
	 * @param message
	 *            Text, der in das Protokoll (incl. Datum, Uhrzeit) geschrieben wird
	 */
	public void log(Level level, final String message) {
		// Same monitor as flushAndRotate and setLevel, so a handler swap there cannot interleave
		// with a write.
		synchronized (LOGGER) {
			// With no level set on the logger, messages skip the handlers and go straight to
			// stdout.
			if (LOGGER.getLevel() == null) {
				System.out.print(formatter.format(message));
			} else {
				LOGGER.log(level, message);
			}
		}
	}

	/**
	 * analog zum Level {@code SEVERE}
	 *
	 * @param message
	 *            die Meldung, die geloggt wird
	 */
	public void severe(String message) {
		log(Level.SEVERE, message);
	}

	/**
	 * analog zum Level {@code INFO}
	 *
	 * @param message
	 *            die Meldung, die geloggt wird
	 */
	public void info(String message) {
		log(Level.INFO, message);
	}

	/**
	 * analog zum Level {@code CONFIG}
	 *
	 * @param message
	 *            die Meldung, die geloggt wird
	 */
	public void config(String message) {
		log(Level.CONFIG, message);
	}

	/**
	 * Log-Handler schreiben in einen internen Puffer. Mit dieser Methode wird der
	 * interne Puffer in die Log-Datei geschrieben. Als Nebeneffekt wird evtl. die
	 * Log-Datei gewechselt.
	 */
	public void flushAndRotate() {
		// In console mode there is nothing to rotate. Otherwise every call opens the next file,
		// whatever its size.
		if (!isLogToConsole())
			synchronized (LOGGER) {
				initFileHandler();
				initLogRotateTimer();
			}
	}

	/**
	 * Zeigt das aktuelle Meldelevel. Nur Lognachrichten mit einem entsprechendem
	 * oder höheren Level werden tatsächlich geloggt.
	 *
	 * @return aktuelle Level, das geloggt wird
	 */
	public Level getLevel() {
		return LOGGER.getLevel();
	}

	/**
	 * Setzt das Loglevel des Master-Loggers und aller Handler.
	 */
	public synchronized void setLevel(Level level) {
		synchronized (LOGGER) {
			// Logged at SEVERE before the change, so the notice passes the old threshold unless it
			// is OFF.
			severe("Setting LogLevel to " + level);
			LOGGER.setLevel(level);
			// Handlers get the same level, so they never filter differently from the logger.
			for (Handler h : LOGGER.getHandlers())
				h.setLevel(level);
		}
	}

	/**
	 * Die globale Berechtigung
	 *
	 * @param level
	 *            das Loglevel
	 *
	 * @return {@code true} wenn dieses Loglevel ausgegeben wird
	 */
	public boolean showLevel(Level level) {
		// A higher intValue means more severe. For example, INFO (800) passes at CONFIG (700) but
		// not at WARNING (900).
		return LOGGER.getLevel().intValue() <= level.intValue();
	}

	public boolean isFlushImmediatly() {
		return handler.isFlushImmediatly();
	}

	/**
	 * Bei true wird jedes Loggen automatisch sofort in die Logdatei
	 * rausgeschrieben.
	 */
	public void setFlushImmediatly(boolean flushImmediatly) {
		handler.setFlushImmediatly(flushImmediatly);
	}

	public void setLogSingleLevel(boolean logSingleLevel) {
		handler.setLogSingleLevel(logSingleLevel);
	}

	/**
	 * Wird dem Logeintrag der Threadname hinzugefügt?
	 *
	 * @return {@code true} wenn Thread im Logeintrag enthalten
	 */
	public boolean isLogThreadName() {
		return formatter.isLogThreadName();
	}

	public boolean isLogShowLevel() {
		return formatter.isLogShowLevel();
	}

	/**
	 * Bei true wird der Loglevel in der Logdatei angezeigt
	 */
	public synchronized void setLogShowLevel(boolean logShowLevel) {
		formatter.setLogShowLevel(logShowLevel);
	}

	/**
	 * true, wenn alle Protokollausgaben auf die Konsole erfolgen. alle
	 * Logdatei-Parameter werden in diesem Modus ignoriert.
	 */
	public boolean isLogToConsole() {
		// Console mode is detected by the handler's stream being System.out, not by a separate
		// flag.
		return handler != null && handler.getOutputStream() == System.out;
	}

	/**
	 * true, wenn alle Protokollausgaben auf die Konsole erfolgen. alle
	 * Logdatei-Parameter werden in diesem Modus ignoriert.
	 */
	public synchronized void setLogToConsole(boolean logToConsole) {
		// The XOR is true only when the current mode differs from the requested one. Otherwise
		// nothing changes.
		if (!(handler.getOutputStream() == System.out ^ logToConsole))
			return;

		if (logToConsole) {
			initConsoleHandler();
		} else {
			initFileHandler();
		}

		// In console mode logFile is null, so no timer is scheduled.
		initLogRotateTimer();
	}

	/**
	 * Gibt das aktuelle Datumsformat zurück, das gemäß Java-Norm definiert sein
	 * muss.
	 */
	public String getDateFormat() {
		return formatter.getDateFormat();
	}

	/**
	 * Gibt die maximale Größe der aktuellen Protokoll-Datei zurück.
	 *
	 * @return maximale Dateigröße in Bytes
	 */
	public long getLogMaxFileSize() {
		return logMaxFileSize;
	}

	/**
	 * maximal erlaubte Dateigröße. Dies ist kein Limit, sondern eine Grenze, bei
	 * deren Überschreitung die Log-Datei gewechselt wird (ca., max. 1 Sekunde
	 * verspätet).
	 *
	 * @param logMaxFileSize
	 *            maximale Dateigröße in Byte
	 **/
	public void setLogMaxFileSize(long logMaxFileSize) {
		this.logMaxFileSize = logMaxFileSize;
		// A size of 0 or less disables rotation.
		initLogRotateTimer();
	}

	private void initConsoleHandler() {
		try {
			B2LogHandler handler = new B2LogHandler(System.out, formatter, isFlushImmediatly());
			info("Log to console.");
			setHandler(handler);
			// Cleared so initLogRotateTimer schedules no file check.
			this.logFile = null;
		} catch (Exception e) {
			error(e);
		}
	}

	private void initFileHandler() {
		try {
			File logFile = createFile();
			info("Logfile: " + logFile.getPath());
			setHandler(new B2LogHandler(new FileOutputStream(logFile), formatter, isFlushImmediatly()));
			// Assigned only after the handler swap succeeded. On failure the previous handler and
			// file stay, and the error is logged.
			this.logFile = logFile;
		} catch (Exception e) {
			error(e);
		}
	}

	public void setHandler(B2LogHandler handler) {
		// The previous handler hands on its single-level setting and is closed before the new
		// one takes over.
		if (this.handler != null) {
			handler.setLogSingleLevel(this.handler.isLogSingleLevel());
			this.handler.close();
		}

		this.handler = handler;
		handler.setLevel(LOGGER.getLevel());
		handler.setFormatter(formatter);
		// Parent handlers are off so records are not written a second time by the root logger.
		LOGGER.setUseParentHandlers(false);
		for (Handler h : LOGGER.getHandlers())
			LOGGER.removeHandler(h);
		LOGGER.addHandler(handler);
	}

	/**
	 * Names follow prefix-host-NNN.suffix, e.g. "examplesoft-myhost-003.log".
	 */
	private File createFile() throws Exception {
		String prefix = B2Parameter.getInstance().get("LogPrefix", "examplesoft");
		final String suffix = B2Parameter.getInstance().get("LogSuffix", "log");
		String logDir = B2Parameter.getInstance().get("LogDir", "./");
		int maxCnt = Integer.valueOf(B2Parameter.getInstance().get("LogMaxFileCount", "10"));
		maxCnt = Math.min(maxCnt, 999);

		// A separator is appended only if neither '/' nor '\\' ends the path.
		if (logDir.length() > 0 && logDir.charAt(logDir.length() - 1) != '/' && logDir.charAt(logDir.length() - 1) != '\\')
			logDir = logDir + "/";

		String h;
		try {
			h = "-" + InetAddress.getLocalHost().getHostName() + "-";
		} catch (UnknownHostException e) {
			// Fallback host part when the local host name cannot be resolved.
			h = "-#-";
		}

		File dir = new File(logDir);
		// The RuntimeException is caught and logged by initFileHandler.
		if (!dir.exists() && !dir.mkdirs())
			throw new RuntimeException("Log-Verzeichnis " + dir.getAbsolutePath() + " konnte nicht erzeugt werden.");

		final String finalH = h;
		File[] files = dir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getName().startsWith(prefix + finalH) && pathname.getName().endsWith(suffix);
			}
		});
		// nach Änderungsdatum sortiert, die jüngste Datei steht am Ende
		TreeMap<String, File> sortedFiles = new TreeMap<>();
		if (files != null) {
			for (int i = 0; i < files.length; ++i) {
				sortedFiles.put(files[i].lastModified() + "-" + files[i].getName(), files[i]);
			}
		}

		int cnt;
		if (sortedFiles.size() == 0) {
			cnt = 1;
		} else {
			String logName = sortedFiles.get(sortedFiles.lastKey()).getName();
			int len = logName.length();
			// Takes the three characters before ".suffix". For "examplesoft-myhost-007.log"
			// (length 26, suffix 3) that is substring(19, 22) = "007".
			String cntstr = logName.substring(len - suffix.length() - 4, len - suffix.length() - 1);
			cnt = Integer.parseInt(cntstr);
			++cnt;
		}

		// The counter wraps to 1, so at most maxCnt files exist per prefix and host, and the
		// oldest is reused.
		if (cnt > maxCnt)
			cnt = 1;

		File logFile = new File(logDir + prefix + h + df.format(cnt) + "." + suffix);
		// An existing file with this number is deleted so it restarts empty.
		if (logFile.exists())
			logFile.delete();

		try {
			if (!logFile.createNewFile()) {
				throw new Exception("Log-Datei " + logFile.getAbsolutePath() + " konnte nicht erzeugt werden.");
			}
		} catch (IOException e) {
			throw new Exception("Log-Datei " + logFile.getAbsolutePath() + " konnte nicht erzeugt werden.", e);
		}

		return logFile;
	}

	private void initLogRotateTimer() {
		if (this.logRotateTimer != null) {
			this.logRotateTimer.cancel();
			this.logRotateTimer = null;
		}

		if (this.logMaxFileSize > 0L && this.logFile != null) {
			final File finalFile = this.logFile;
			// Daemon thread, so it does not keep the JVM alive.
			this.logRotateTimer = new Timer(true);
			this.logRotateTimer.schedule(new TimerTask() {
				public void run() {
					// Checked once a second after a 1 s delay, so the limit can be exceeded by up
					// to a second of output. flushAndRotate cancels this timer and starts one for
					// the new file.
					if (finalFile.length() >= logMaxFileSize) {
						flushAndRotate();
					}

				}
			}, 1000L, 1000L);
		}

	}

	/**
	 * "10M" gives 10*1024*1024 = 10485760, "500" gives 500, "2B" gives 2. An unknown letter such
	 * as "5X" gives 5 unscaled. Empty gives 0, which disables rotation. Non-numeric text throws
	 * NumberFormatException.
	 */
	private static long getLogMaxFileSizeByString(String logMaxFileSizeString) {
		long result = 0L;
		if (logMaxFileSizeString.isEmpty()) {
			return 0L;
		} else {
			logMaxFileSizeString = logMaxFileSizeString.toUpperCase();
			char endBuchstabe = logMaxFileSizeString.charAt(logMaxFileSizeString.length() - 1);
			if (Character.isDigit(endBuchstabe)) {
				result = Long.valueOf(logMaxFileSizeString);
			} else {
				result = Long.valueOf(logMaxFileSizeString.substring(0, logMaxFileSizeString.length() - 1));
				if (endBuchstabe != 'B') {
					if (endBuchstabe == 'K') {
						result *= 1024L;
					} else if (endBuchstabe == 'M') {
						result *= 1024L * 1024L;
					} else {
						if (endBuchstabe != 'G') {
							return result;
						}

						result *= 1024L * 1024L * 1024L;
					}
				}
			}

			return result;
		}
	}

	/**
	 * The internal scale runs opposite to Java: Java value = 1000 - level, clamped to 0..1000. For
	 * example, 200 gives Level.parse("800") = INFO, 0 gives SEVERE and 1000 gives ALL.
	 */
	public static Level convertBTF2JavaLogLevel(int level) {
		if (level < 0) {
			level = 0;
		}

		if (level > 1000) {
			level = 1000;
		}

		if (level == 0) {
			return Level.SEVERE;
		} else {
			return level == 1000 ? Level.ALL : Level.parse("" + (1000 - level));
		}
	}

	/**
	 * formatiert einen Java-internen Level nach den internen Regeln:
	 * <ul>
	 * <li>ALL: 1000</li>
	 * <li>SEVERE: 0</li>
	 * <li>OFF: 0</li>
	 * <li>null: 100</li>
	 * <li>sonst: 1000 - Java-Levelwert</li>
	 * </ul>
	 * 
	 * @param javaLevel Loglevel in Java-Notation
	 * @return Loglevel in interner Notation
	 */
	public static int convertJava2BTFLogLevel(Level javaLevel) {
		// ALL, SEVERE and OFF are compared by identity. For example, INFO (800) gives 200. OFF
		// also maps to 0, so converting back yields SEVERE.
		if (javaLevel == Level.ALL)
			return 1000;
		else if (javaLevel == Level.SEVERE)
			return 0;
		else if (javaLevel == Level.OFF)
			return 0;
		else if (javaLevel != null)
			return 1000 - javaLevel.intValue();
		else
			return 100;
	}

	public static void protocol(int level, String msg)  {
		B2Protocol.getInstance().log(B2Protocol.convertBTF2JavaLogLevel(level), msg);
	}

}
