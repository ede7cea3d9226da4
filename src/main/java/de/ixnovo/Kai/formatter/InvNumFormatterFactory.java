/*
 * Gives each thread its own factory through a ThreadLocal. That factory keeps one selected
 * formatter, chosen from a static map filled once at class load. The map's pattern instances are
 * shared by all threads' factories. setFormatter selects a pattern by its fully qualified class
 * name and throws on names it does not know.
 */
package de.ixnovo.Kai.formatter;

import de.ixnovo.DataItems.IFormatter;

import java.util.LinkedHashMap;
import java.util.Map;

/** Fabrik fuer die Inventarnummern-Formatierer.
 * <br>
 * Je Thread gibt es <u>GENAU EINE</u> Instanz mit einem ausgewaehlten Formatierer. <br>
 * Deshalb ist 'new InvNumFormatterFactory ()' privat und Mitglied beim Singleton 'getInstance ()'
 */
public class InvNumFormatterFactory
{
    private static final ThreadLocal localInstance = new ThreadLocal ();
    
    /**
     * Keys are fully qualified class names, for example
     * "de.ixnovo.Kai.formatter.NumericPattern06", each mapped to a single pattern instance.
     */
    private static Map formatterList = new LinkedHashMap ();
    static 
    {
    	formatterList.put (StandardPattern.class.getName (), new StandardPattern ());
    	formatterList.put (NumericPattern06.class.getName (), new NumericPattern06 ());
    	formatterList.put (NumericPattern07.class.getName (), new NumericPattern07 ());
    	formatterList.put (NumericPattern08.class.getName (), new NumericPattern08 ());
    	formatterList.put (NumericPattern09.class.getName (), new NumericPattern09 ());
    	formatterList.put (NumericPattern10.class.getName (), new NumericPattern10 ());
    	formatterList.put (AlphaNumericPattern08.class.getName (), new AlphaNumericPattern08 ());
    	formatterList.put (AlphaNumericPattern09.class.getName (), new AlphaNumericPattern09 ());
    	formatterList.put (AlphaNumericPattern10.class.getName (), new AlphaNumericPattern10 ());
    	formatterList.put (GenericPattern10.class.getName (), new GenericPattern10 ());
    }
		
	private IFormatter formatter;
	
    public static InvNumFormatterFactory getInstance ()
    {
        // Created lazily on a thread's first call; later calls on that thread return the same
        // instance.
        if (localInstance.get () == null) localInstance.set (new InvNumFormatterFactory ());
        return (InvNumFormatterFactory)localInstance.get ();
    }
    
    private InvNumFormatterFactory () {}
    
    public void setFormatter (String fName)
    {
    	// An unknown name sets formatter to null before the exception is thrown, so the previous
    	// selection is lost.
    	formatter =  (IFormatter) formatterList.get (fName);
    	if (formatter == null)
    		throw new RuntimeException ("Unbekannte Formatter-Klasse: " + fName);
    }
    
}
