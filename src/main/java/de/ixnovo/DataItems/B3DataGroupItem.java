/*
 * Concrete data group that registers its public item fields under their Java field names and
 * serializes its children. The byte layout is: metadata, a four-byte content length, then each
 * child item. liesDich reads that layout back: children whose names already exist get their values
 * copied, and unknown names are registered as new items.
 */
package de.ixnovo.DataItems;

import de.ixnovo.Basics.B2ByteBuffer;
import de.ixnovo.Basics.B2Protocol;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashMap;

/** Datengruppe.
 */
public class B3DataGroupItem extends B3AbstractDataGroupItem
{
	/** Methode, um alle Public-Felder zu registrieren, deren Klasse von B2DataItem abgeleitet ist.
	 * 
	 */	
	public void 			registerItems (boolean dbFieldnames)
	{
		Field [] fld = getDeclaredFields ();
		// Starts a fresh map, so calling this again drops items registered earlier, including ones
		// added by liesDich or copyFrom.
		fieldList = new LinkedHashMap ();
		for (int ii = 0; ii < fld.length; ii++)
		{
			try
			{
				if (fld [ii] != null)
				{
					B2DataItem actObj = (B2DataItem) fld [ii].get (this); 
					// The Java field name becomes the item's field name; getDeclaredFields has
					// already filtered out null fields.
					actObj.setFieldName (fld [ii].getName ());
					if (dbFieldnames)
					{
						if (actObj instanceof B2DataElementItem)
						{
							((B2DataElementItem)actObj).setDbFieldName (actObj.getFieldName ());
						}
					}
					fieldList.put (actObj.getFieldName (), actObj);
				}
			}
			catch (IllegalAccessException e)
			{
				String exMsg = getClass ().getName () + ".registerItems(): " + fld [ii].getName () + " kann nicht registriert werden: " + e.getMessage ();
				B2Protocol.protocol (0, exMsg);
			}
		}
	}

	public void 			liesDich				(B2ByteBuffer src)
	{
		// Metadaten lesen ...
		readMetadataFromBuf (src);
		// Laenge Inhaltsbuffer berechnen
		int len = ((src.buf [src.position++] & 0xff) << 24) + 
				  ((src.buf [src.position++] & 0xff) << 16) + 
				  ((src.buf [src.position++] & 0xff) <<  8) + 
				   (src.buf [src.position++] & 0xff);
		// The four bytes form a big-endian length; for example, 00 00 01 02 gives 258. A set top
		// bit yields a negative value. Both that case and a length past the remaining bytes are
		// rejected before anything is copied.
		if (len < 0 || len > src.buf.length - src.position)
			throw new RuntimeException ("B3DataGroupItem.liesDich(): Ungueltige Laenge " + len + ".");
		// ... und Inhalts-Buffer lesen
		B2ByteBuffer inb = new B2ByteBuffer (len);
		inb.add (src.buf, src.position, len);
		// Advances src past the content so the caller can keep reading after this group.
		src.position += len;
		
		String fieldName;
		B2DataItem actObj, fListObj;
		// Reads children until the content buffer is used up. Each child is matched by name, which
		// may be a dotted path into a subgroup.
		while (inb.position < inb.len)
		{
			actObj = B2DataItem.createFromBuf (inb);
			fieldName = actObj.getFieldName ();
			fListObj = getItemByFieldName (fieldName);
			if (fListObj != null)
				fListObj.copyFrom (actObj);
			else
				this.registerItem (actObj);
		}
		
		checkConsistency ();
	}

	public void liesDich(B2ByteBuffer src, boolean lDint)
	{
		this.liesDich(src);
	}

	/**
	 * Items are written into a separate buffer first, because the length prefix must precede them
	 * and is only known afterwards.
	 */
	public void 			schreibDich				(B2ByteBuffer dst)
	{
		checkConsistency ();
		
		// Metadaten schreiben ...
		this.writeMetadataToBuf (dst);

		// In einen Zwischen-Buffer schreiben, damit die Gesamtlaenge vorangestellt werden kann
		B2ByteBuffer itmBuf = new B2ByteBuffer (4096);

		String actKey; 
		B2DataItem actItm;
		Iterator it = fieldNames ().iterator ();
		while (it.hasNext ())
		{
			actKey = (String) it.next ();
			actItm = getItemByFieldName (actKey);
	    		actItm.schreibDich (itmBuf, true);
		}

	    // Writes the four-byte content length that liesDich reads back before the items.
	    dst.add (itmBuf.len, 4);
	    dst.add (itmBuf);
	}

	public void 			schreibDich				(B2ByteBuffer dst, boolean sDint)
	{
		this.schreibDich(dst);
	}
}
