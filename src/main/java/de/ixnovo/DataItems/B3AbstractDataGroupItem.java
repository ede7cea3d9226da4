/*
 * Abstract base for data groups that hold named child B2DataItem objects in fieldList, keyed by
 * field name in registration order. Subclasses fill the list in registerItems, and registerItem
 * calls registerItems once before its first addition. getDeclaredFields finds public, non-array
 * fields of B2DataItem type by reflection, sorts them by item ID and caches the result per
 * concrete class. copyFrom, isContentEqual, fieldNames and getItemByFieldName all work on
 * fieldList and call checkConsistency. checkConsistency does work only when a system property read
 * at class load enables it.
 */
package de.ixnovo.DataItems;

import de.ixnovo.Basics.B2Protocol;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Abstrakte Basisklasse fuer Datengruppen.
 * Registriert werden die im Public-Bereich definierten Felder, deren Typ von B2DataItem abgeleitet ist.
 */
public abstract class B3AbstractDataGroupItem extends B2DataItem
{
	/**
	 * Shared by every subclass and keyed by the runtime class, so each concrete class is scanned
	 * once and later calls return the same cached array.
	 */
	protected static final transient Map		declaredFields 		= new HashMap ();
	protected        static          boolean 	checkConsistency 	= false;
	protected        static          boolean 	strictCopyFrom 		= false;
	/**
	 * Both flags are read once at class load. Any value other than "true" (case ignored) leaves a
	 * flag false, and so does a failing property read, which is only logged.
	 */
	static
	{
		try	{
			checkConsistency = System.getProperty ("B3AbstractDataGroup.checkConsistency", "false").equalsIgnoreCase ("true");
		}
    	catch (Exception ex)	{
			B2Protocol.protocol (200, ex.toString ());
		}		
		try	{
			strictCopyFrom   = System.getProperty ("B3AbstractDataGroup.strictCopyFrom",   "false").equalsIgnoreCase ("true");
		}
    	catch (Exception ex)	{
			B2Protocol.protocol (200, ex.toString ());
		}
	}
	
	
	/**
	 * A LinkedHashMap keeps registration order, so fieldNames and B3DataGroupItem.schreibDich
	 * visit children in the order they were put.
	 */
	protected        Map			   		fieldList		= new LinkedHashMap ();
	/**
	 * Makes registerItem run registerItems only before the first item it adds to this instance.
	 */
	protected        boolean				isInitialized	= false;
	public    abstract void 		registerItems			(boolean dbFieldnames);
	public           	   void 		registerItems			() { registerItems (false); }
	
	/** Die Felder werden je Klasse nur einmal ermittelt und danach aus dem Cache geliefert.
	 */
	protected           Field[]			getDeclaredFields		()
	{
		Field [] retArr = (Field[]) declaredFields.get (getClass ());
		if (retArr == null)
		{
			// nach ID sortiert
			Map retList = new TreeMap ();
			
			// Only fields declared on the concrete class itself are scanned; public item fields
			// inherited from a superclass are not picked up.
			Field [] scanArr = getClass ().getDeclaredFields ();
			for (int ii = 0; ii < scanArr.length; ii++)
			{
				Field fld = scanArr [ii]; 
				try
				{
					if (!(fld.getType ().isArray ()) && B2DataItem.class.isAssignableFrom (fld.getType ()) && Modifier.isPublic (fld.getModifiers ()))
					{
						B2DataItem actObj = (B2DataItem) fld.get (this); 
						if (actObj != null)	
						{
							// The TreeMap orders fields by item ID. Two fields whose items share
							// an ID leave only the one scanned later.
							retList.put (actObj.getID (), fld);
						}
						else
						{
							// A null item field is skipped unless consistency checking is on. In
							// that case it is logged and rethrown as a RuntimeException.
							if (checkConsistency)	throw new IllegalAccessException ("Keine Instanz vorhanden.");
						}
					}
				}
				catch (IllegalAccessException e)
				{
					String exMsg = getClass ().getName () + ".getDeclaredFields() - " + fld.getName () + ": " + e.getMessage ();
					B2Protocol.protocol (0, exMsg);
					throw new RuntimeException (e);
				}
			}
			
			declaredFields.put (getClass (), retList.values ().toArray (new Field [0]));
			retArr = (Field[]) declaredFields.get (getClass ());
		}
		

		return retArr;
	}
	
	public void registerItem (B2DataItem newItem)
	{
		// This must come before the lookup below. B3DataGroupItem.registerItems replaces fieldList
		// with a fresh map, so doing it afterwards would drop newItem.
		if (!isInitialized)
		{
			registerItems ();
			isInitialized = true;
		}
		
		String exMsg;
		Object fNl;
		// Registering the same instance twice does nothing. A different instance under a name
		// already taken throws.
		fNl = fieldList.get (newItem.getFieldName ());			
		if ((fNl == null))
			fieldList.put (newItem.getFieldName (), newItem);
		else
		if (fNl != newItem)
		{
			exMsg = "B3AbstractDataGroup.registerItem(B2DataItem): " + newItem.getFieldName () + " ist bereits registriert.";
			throw new RuntimeException (exMsg);
		}
		       
	}
	
	/**
	 * For each source field name that also exists here, the source item is copied into the
	 * destination item. The two must be of the same class, or both be groups, which recurses.
	 * Names missing here throw under strictCopyFrom. Otherwise only B3DataGroupItem instances
	 * adopt a clone, and other subclasses skip them. A source that is not a group is ignored
	 * unless strictCopyFrom is set.
	 */
	public void copyFrom (B2DataItem src)
	{
		checkConsistency ();
		
		if (src instanceof B3AbstractDataGroupItem)
		{
			B3AbstractDataGroupItem srcData = (B3AbstractDataGroupItem) src;
			B2DataItem srcItem = null, dstItem = null;
			Iterator it = srcData.fieldNames ().iterator ();
			while (it.hasNext ())
			{
				String fName = (String) it.next ();
				srcItem = srcData.getItemByFieldName (fName);
				dstItem = getItemByFieldName (fName);
				if (dstItem != null)
				{
					if (srcItem.getClass () == dstItem.getClass () || srcItem instanceof B3AbstractDataGroupItem  && dstItem instanceof B3AbstractDataGroupItem)
					{
						dstItem.copyFrom (srcItem);
					}
					else
					{
						throw new RuntimeException ("B3AbstractDataGroupItem.copyFrom(): Feld \"" + fName + "\" in " + srcData.getClass ().getName () + " kann nicht nach " + getClass ().getName () + " kopiert werden !"); 
					}
				}
				else
				{
					if (strictCopyFrom)
					{
						throw new RuntimeException ("B3AbstractDataGroupItem.copyFrom(): Feld \"" + fName + "\" nicht in " + getClass ().getName () +" vorhanden !"); 
					}
					else
					{
						if (this instanceof B3DataGroupItem)
						{
							registerItem ((B2DataItem) srcItem.clone ());
						}
					}
				}
			}
		}
		else
		{
			if (strictCopyFrom)
				throw new RuntimeException ("B3AbstractDataGroupItem.copyFrom(): B2DataElementItem \"" + src.getFieldName () + "\" kann nicht nach " + this.getClass ().getName () + " kopiert werden.");
		}
	}

	public boolean isContentEqual (B2DataItem op)
	{
		checkConsistency ();
		
		if (!super.isContentEqual (op))	return false;
		int counter = fieldList.size ();
		// Sizes must match first. After that, every local name being found in op proves both
		// groups have the same names; their order is not compared.
		B3AbstractDataGroupItem dstData = (B3AbstractDataGroupItem) op;
		if (counter != dstData.fieldList.size ())	return false;
			
		String fName;
		B2DataItem  srcItem, dstItem;
		Iterator it = fieldList.keySet ().iterator ();
				
		while (it.hasNext ())
		{
			fName = (String) it.next();
			srcItem = (B2DataItem) fieldList.get(fName);
			dstItem = (B2DataItem) dstData.fieldList.get (fName);
			if (dstItem != null)
			{
				if (!srcItem.isContentEqual (dstItem)) return false;
			}
			else
				return false;
		}
		
		return true;
	}
	
	public Set fieldNames ()
	{
		checkConsistency ();
		
		return fieldList.keySet ();
	}
	
	public B2DataItem getItemByFieldName (String fName)
	{
		if (fName == null) return null;
		
		checkConsistency ();
		
		// "gruppe.feld" wird in der Untergruppe gesucht
		int i = fName.indexOf ('.');
		if (i > 0)
		{
			Object tmp = fieldList.get (fName.substring (0, i)); 
			if (tmp instanceof B3AbstractDataGroupItem)
			{
				B3AbstractDataGroupItem dGr = (B3AbstractDataGroupItem)tmp;
				return dGr.getItemByFieldName (fName.substring (i + 1));
			}
		}		
		return (B2DataItem) fieldList.get (fName);
	}

	/**
	 * Prueft, ob die Public-Felder mit der Feldliste uebereinstimmen.<br>
	 * Wird NUR ausgefuehrt, wenn das Property "B3AbstractDataGroup.checkConsistency" auf "TRUE" gesetzt ist.
	 */	
	protected void 					checkConsistency		()
	{
		// Each public item field must be the very instance stored in fieldList under its field
		// name, otherwise this throws. Null fields and failed access are only logged. The check
		// scans the class directly and skips the cache.
		if (checkConsistency)
		{
			Field [] fld = getClass ().getDeclaredFields ();
			for (int ii = 0; ii < fld.length; ii++)
			{
				try
				{
					if (!(fld [ii].getType ().isArray ()) && B2DataItem.class.isAssignableFrom (fld [ii].getType ()) && Modifier.isPublic (fld [ii].getModifiers ()))
					{
						B2DataItem actObj = (B2DataItem) fld [ii].get (this); 
						if (actObj != null)	
						{
							B2DataItem lstObj = (B2DataItem) fieldList.get (actObj.getFieldName ());
							if (actObj != lstObj)	
								throw new RuntimeException (getClass ().getName () + ": Feld " + actObj.getFieldName() + " ist inkonsistent!!!");
						}
						else
						{
							throw new IllegalAccessException ("Keine Instanz vorhanden.");
						}
					}
				}
				catch (IllegalAccessException e)
				{
					String exMsg = getClass ().getName () + ".CheckConsistency(): " + fld [ii].getName () + " kann nicht geprüft werden: " + e.getMessage ();
					B2Protocol.protocol (0, exMsg);
				}
			}
		}
	}
}
