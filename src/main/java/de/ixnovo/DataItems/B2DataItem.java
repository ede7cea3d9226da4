/*
 * Root of the data item hierarchy: each item takes a unique id from B2SuperLong and uses it as its
 * field name until a real name is set. Subclasses serialize through liesDich and schreibDich and
 * describe themselves with semicolon-separated metadata that starts with class name and field
 * name. clone and createFromBuf rebuild items by instantiating the class, applying that metadata
 * and then copying or reading the content. Listeners are notified around content changes through
 * beforeChanged and afterChanged.
 */
package de.ixnovo.DataItems;

import de.ixnovo.Basics.B2ByteBuffer;
import de.ixnovo.Basics.B2SuperLong;
import de.ixnovo.Basics.B2Utils;

import java.util.ArrayList;

public abstract class B2DataItem {
    /**
     * Also a marker: a fieldName equal to id means the item is unnamed.
     */
    private String id = B2SuperLong.getInstance().increment();

    private String fieldName = this.id;
    /**
     * Holds B2DataItemChangeListener objects; null means none, and clone gives the copy its own
     * list with the same listeners.
     */
    protected ArrayList changeListener;

    protected synchronized void beforeChanged() {
        if (this.changeListener != null) {
            this.changeListener.forEach(b2DataItemChangeListener -> ((B2DataItemChangeListener) b2DataItemChangeListener).beforeChanged(this));
        }
    }

    protected synchronized void afterChanged() {
        if (this.changeListener != null) {
            this.changeListener.forEach(b2DataItemChangeListener -> ((B2DataItemChangeListener) b2DataItemChangeListener).afterChanged(this));
        }
    }

    public boolean isContentEqual(B2DataItem b2DataItem) {
        // True when the classes are the same or one extends the other; subclasses add the value
        // comparison.
        return b2DataItem.getClass() == this.getClass() || this.getClass().isAssignableFrom(b2DataItem.getClass()) || b2DataItem.getClass().isAssignableFrom(this.getClass());
    }

    public String getFieldName() {
        return this.fieldName;
    }

    /**
     * A name can be set only once; repeating the same name is accepted, a different one throws.
     */
    public void setFieldName(String fieldName) {
        if (this.fieldName.equals(this.id)) {
            this.fieldName = fieldName;
        } else if (!this.fieldName.equals(fieldName)) {
            throw new RuntimeException("B2DataItem.setFieldName(String): B2DataItem hat bereits einen Namen.");
        }
    }

    public String getID() {
        return this.id;
    }

    @Override
    public synchronized Object clone() {
        try {
            B2DataItem b2DataItem = this.getClass().newInstance();
            b2DataItem.setMetadata(B2Utils.split(this.getMetadata().toString()));
            // Listeners are attached before copyFrom, so a subclass copyFrom that fires
            // notifications reaches them on the copy.
            if (this.changeListener != null) {
                b2DataItem.changeListener = (ArrayList) this.changeListener.clone();
            }
            b2DataItem.copyFrom(this);
            return b2DataItem;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    protected void readMetadataFromBuf(B2ByteBuffer b2ByteBuffer) {
        // Two-byte big-endian length, then that many bytes decoded with the platform charset.
        int highByte = (b2ByteBuffer.buf[b2ByteBuffer.position++] & 0xFF) << 8;
        int length = highByte + (b2ByteBuffer.buf[b2ByteBuffer.position++] & 0xFF);
        String metadata = new String(b2ByteBuffer.buf, b2ByteBuffer.position, length);
        this.setMetadata(B2Utils.split(metadata));
        b2ByteBuffer.position += length;
    }

    protected void writeMetadataToBuf(B2ByteBuffer b2ByteBuffer) {
        byte[] bytes = this.getMetadata().toString().getBytes();
        b2ByteBuffer.add(bytes.length);
        b2ByteBuffer.add(bytes);
    }

    public abstract void liesDich(B2ByteBuffer buffer, boolean newStyle);

    public abstract void schreibDich(B2ByteBuffer buffer, boolean newStyle);

    public abstract void schreibDich(B2ByteBuffer buffer);

    public StringBuffer getMetadata() {
        // An unnamed item writes an empty name, and setMetadata maps it back to the receiver's own
        // id, so ids do not pass between items.
        return new StringBuffer(256)
                .append(this.getClass().getName()).append(";")
                .append(this.fieldName.equals(this.id) ? "" : this.fieldName).append(";");
    }

    protected int setMetadata(String[] metadata) {
        // Index 0 holds the class name, which is not needed here; 2 is returned as the first
        // subclass index.
        this.fieldName = metadata[1];
        if (this.fieldName.length() == 0) {
            this.fieldName = this.id;
        }
        return 2;
    }

    /**
     * Creates the item named in the metadata and lets it read itself in the new layout. A class
     * that cannot be loaded falls back to B3DataGroupItem, and one without a default constructor
     * ends in a RuntimeException.
     */
    public static B2DataItem createFromBuf(B2ByteBuffer b2ByteBuffer) {
        // Only peeks at the metadata for the class name; liesDich reads it again from the same position.
        int position = b2ByteBuffer.position;
        int highByte = (b2ByteBuffer.buf[position] & 0xFF) << 8;
        int length = highByte + (b2ByteBuffer.buf[position + 1] & 0xFF);
        String metadata = new String(b2ByteBuffer.buf, position + 2, length);
        String className = B2Utils.split(metadata, 2)[0];
        try {
            B2DataItem b2DataItem;
            try {
                b2DataItem = Class.forName(className, false, B2DataItem.class.getClassLoader()).asSubclass(B2DataItem.class).newInstance();
            } catch (ClassNotFoundException classNotFoundException) {
                b2DataItem = new B3DataGroupItem();
            } catch (InstantiationException instantiationException) {
                throw new RuntimeException("B2DataItem.createFromBuf: Kein Default-Constructor für Klasse " + className + " gefunden.");
            }
            b2DataItem.liesDich(b2ByteBuffer, true);
            return b2DataItem;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    public abstract void copyFrom(B2DataItem item);
}
