package de.ixnovo.Basics;

/**
 * Parameter der Anwendung; sie kommen, wie die Schalter in B3AbstractDataGroupItem, aus den
 * Java-System-Properties.
 */
public class B2Parameter {

	private static B2Parameter instance;

	public static synchronized B2Parameter getInstance() {
		if (instance == null)
			instance = new B2Parameter();
		return instance;
	}

	private B2Parameter() {
	}

	/**
	 * The value set for key, else defaultValue.
	 */
	public String get(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}
}
