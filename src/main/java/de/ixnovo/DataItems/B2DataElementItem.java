/*
 * Base for single-value fields that read and write themselves in a B2ByteBuffer in one of two
 * layouts. The old layout writes two attribute characters when hasAttributes is set, then
 * fixed-width Cp1252 text. That text is the internal form (intLen bytes) or, when
 * fromExternalSource is set, the external form (extLen bytes). The new layout writes a
 * length-prefixed metadata record, then a length-prefixed value taken from toExternalString.
 * Subclasses supply the four string conversions and extend getMetadata and setMetadata
 * symmetrically, because clone and the new-style reader rebuild items from that text.
 */
package de.ixnovo.DataItems;

import de.ixnovo.Basics.B2ByteBuffer;
import de.ixnovo.Basics.B2Convert;
import de.ixnovo.Basics.B2Parameter;
import de.ixnovo.Basics.B2Protocol;

import java.io.UnsupportedEncodingException;

public abstract class B2DataElementItem
        extends B2DataItem
        implements Cloneable {
    /**
     * Read once when the class loads; it only sets the starting value of dbTrimStrings, which
     * metadata can later override per item.
     */
    private static boolean trimStrings = B2Parameter.getInstance().get("TRIM_STRINGS", "false").equalsIgnoreCase("true");

    /**
     * Width of the internal form; old-style reads consume exactly this many bytes, and extLen
     * returns it unless overridden.
     */
    protected int intLen;
    private boolean hasAttributes = true;
    private int dbNativeType = -1;
    private boolean dbNullIfEmpty = false;
    private String dbExternalFormat = "";
    private boolean dbIsInParm = true;
    private boolean dbIsOutParm = false;
    private boolean dbTrimStrings = B2DataElementItem.trimStrings;
    private boolean withException = false;
    private boolean fromExternalSource = false;
    protected boolean isNull = false;
    public String dbFieldName = null;
    /**
     * Attribute characters that the old layout writes before the value when hasAttributes is set.
     */
    public char myPAttribut = ' ';
    public char myFAttribut = ' ';

    public B2DataElementItem() {
    }

    public abstract String toInternalString();

    public abstract void fromInternalString(String s);

    /**
     * Old-style reads call this only when withException is set; here it does the same as
     * fromInternalString, and subclasses can make it stricter.
     */
    public void fromInternalStringWithException(String s) {
        this.fromInternalString(s);
    }

    /**
     * isContentEqual compares through this; subclasses can override it to compare on something
     * other than the internal form.
     */
    public String toCompareString() {
        return this.toInternalString();
    }

    @Override
    public void copyFrom(B2DataItem b2DataItem) {
        if (b2DataItem instanceof B2DataElementItem) {
            B2DataElementItem b2DataElementItem = (B2DataElementItem) b2DataItem;
            this.myPAttribut = b2DataElementItem.myPAttribut;
            this.myFAttribut = b2DataElementItem.myFAttribut;
            this.isNull = b2DataElementItem.isNull;
        }
    }

    public abstract String toExternalString();

    public abstract void fromExternalString(String s);

    @Override
    public String toString() {
        return this.toExternalString();
    }

    @Override
    public boolean isContentEqual(B2DataItem b2DataItem) {
        // The superclass check returns false first for unrelated classes, so the cast is only
        // reached for related types.
        return super.isContentEqual(b2DataItem) && this.toCompareString().equals(((B2DataElementItem) b2DataItem).toCompareString());
    }

    public B2DataElementItem setDbFieldName(String dbFieldName) {
        this.dbFieldName = dbFieldName;
        return this;
    }

    public boolean withException() {
        return this.withException;
    }

    public int intLen() {
        return this.intLen;
    }

    /**
     * Old-style reads and writes of the external form use this as the byte count.
     */
    public int extLen() {
        return this.intLen();
    }

    /**
     * Consumes two attribute bytes if hasAttributes, then one fixed-width value, advancing
     * position; with intLen 5 and attributes that is 7 bytes. In the external branch without
     * withException a bad value is logged and its bytes still skipped, so the next field stays
     * aligned.
     */
    private void liesDichOldStyle(B2ByteBuffer b2ByteBuffer) {
        if (this.hasAttributes) {
            char[] chars = new char[1];
            // Attribute bytes are decoded with the platform default charset, while the value below
            // uses Cp1252.
            new String(b2ByteBuffer.buf, b2ByteBuffer.position, 1).getChars(0, 1, chars, 0);
            this.myPAttribut = chars[0];
            new String(b2ByteBuffer.buf, ++b2ByteBuffer.position, 1).getChars(0, 1, chars, 0);
            this.myFAttribut = chars[0];
            ++b2ByteBuffer.position;
        }
        try {
            if (this.withException) {
                if (this.fromExternalSource) {
                    this.fromExternalString(new String(b2ByteBuffer.buf, b2ByteBuffer.position, this.extLen(), "Cp1252"));
                    // Position only advances after a successful parse; on failure the exception
                    // propagates and the buffer stays at the start of the value.
                    b2ByteBuffer.position += this.extLen();
                } else {
                    this.fromInternalStringWithException(new String(b2ByteBuffer.buf, b2ByteBuffer.position, this.intLen, "Cp1252"));
                    b2ByteBuffer.position += this.intLen;
                }
            } else if (this.fromExternalSource) {
                try {
                    this.fromExternalString(new String(b2ByteBuffer.buf, b2ByteBuffer.position, this.extLen(), "Cp1252"));
                } catch (Exception e) {
                    B2Protocol.getInstance().severe("falscher Feldinhalt ignoriert: " + new String(b2ByteBuffer.buf, b2ByteBuffer.position, this.extLen()));
                }
                b2ByteBuffer.position += this.extLen();
            } else {
                this.fromInternalString(new String(b2ByteBuffer.buf, b2ByteBuffer.position, this.intLen, "Cp1252"));
                b2ByteBuffer.position += this.intLen;
            }
        } catch (UnsupportedEncodingException e) {
            // A missing Cp1252 charset is treated as unrecoverable.
            throw new RuntimeException(e);
        }
    }

    /**
     * Metadata is applied first and may reset intLen and every flag. Then a two-byte big-endian
     * length follows, e.g. bytes 0x01 0x02 give 256 + 2 = 258, and that many value bytes are read.
     * Position moves past the value before parsing, so a rejected value is skipped and only logged
     * unless withException is set.
     */
    protected void liesDichNewStyle(B2ByteBuffer b2ByteBuffer) {
        this.readMetadataFromBuf(b2ByteBuffer);
        int highByte = (b2ByteBuffer.buf[b2ByteBuffer.position++] & 0xFF) << 8;
        int length = highByte + (b2ByteBuffer.buf[b2ByteBuffer.position++] & 0xFF);
        String value = new String(b2ByteBuffer.buf, b2ByteBuffer.position, length);
        b2ByteBuffer.position += length;
        try {
            this.fromExternalString(value);
        } catch (RuntimeException runtimeException) {
            if (this.withException()) {
                throw runtimeException;
            }
            B2Protocol.getInstance().severe(this.getFieldName() + ": Feldinhalt <" + value + "> ignoriert");
        }
    }

    @Override
    public void liesDich(B2ByteBuffer b2ByteBuffer, boolean newStyle) {
        if (newStyle) {
            this.liesDichNewStyle(b2ByteBuffer);
        } else {
            this.liesDichOldStyle(b2ByteBuffer);
        }
    }

    /**
     * Mirror of liesDichOldStyle: the byte count written is whatever the string conversion yields.
     * It matches the fixed width read back only if the subclass keeps its content at intLen or
     * extLen.
     */
    private void schreibDichOldStyle(B2ByteBuffer b2ByteBuffer) {
        byte[] bytes;
        if (this.hasAttributes) {
            b2ByteBuffer.add(new char[]{this.myPAttribut, this.myFAttribut});
        }
        try {
            bytes = this.fromExternalSource ? this.toExternalString().getBytes("Cp1252") : this.toInternalString().getBytes("Cp1252");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            throw new RuntimeException(unsupportedEncodingException);
        }
        b2ByteBuffer.add(bytes);
    }

    protected void schreibDichNewStyle(B2ByteBuffer b2ByteBuffer) {
        this.writeMetadataToBuf(b2ByteBuffer);
        // The value goes through B2Convert.withoutTrailingBlanks and is encoded with the platform
        // default charset, which is also what liesDichNewStyle decodes with. The length written
        // first tells the reader how many bytes to take.
        byte[] bytes = B2Convert.withoutTrailingBlanks(this.toExternalString()).getBytes();
        b2ByteBuffer.add(bytes.length);
        b2ByteBuffer.add(bytes);
    }

    @Override
    public void schreibDich(B2ByteBuffer b2ByteBuffer, boolean newStyle) {
        if (newStyle) {
            this.schreibDichNewStyle(b2ByteBuffer);
        } else {
            this.schreibDichOldStyle(b2ByteBuffer);
        }
    }

    @Override
    public void schreibDich(B2ByteBuffer b2ByteBuffer) {
        this.schreibDich(b2ByteBuffer, false);
    }

    @Override
    public StringBuffer getMetadata() {
        return super.getMetadata()
                .append(this.intLen).append(";")
                .append(this.dbNativeType).append(";")
                .append(this.dbExternalFormat).append(";")
                .append(this.myPAttribut).append(";")
                .append(this.myFAttribut).append(";")
                .append(this.hasAttributes ? "X;" : ";")
                .append(this.dbNullIfEmpty ? "X;" : ";")
                .append(this.dbTrimStrings ? "X;" : ";")
                .append(this.withException ? "X;" : ";")
                .append(this.fromExternalSource ? "X;" : ";")
                .append(this.isNull ? "X;" : ";");
    }

    @Override
    protected int setMetadata(String[] metadata) {
        int index = super.setMetadata(metadata);
        this.intLen = Integer.valueOf(metadata[index++]);
        this.dbNativeType = Integer.valueOf(metadata[index++]);
        this.dbExternalFormat = metadata[index++];
        this.myPAttribut = metadata[index++].charAt(0);
        this.myFAttribut = metadata[index++].charAt(0);
        this.hasAttributes = metadata[index++].equals("X");
        this.dbNullIfEmpty = metadata[index++].equals("X");
        this.dbTrimStrings = metadata[index++].equals("X");
        this.withException = metadata[index++].equals("X");
        this.fromExternalSource = metadata[index++].equals("X");
        this.isNull = metadata[index++].equals("X");
        return index;
    }
}
