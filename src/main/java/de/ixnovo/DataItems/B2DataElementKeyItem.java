/*
 * Fixed-width, upper-cased key field whose content is stored through B2Convert.fill to intLen.
 * External input is checked for digits when type is '9', then trimmed and padded with fillChar
 * according to fillType. It is stored through fromInternalString, which fires change
 * notifications. Display output can blank an all-zero value or turn leading zeroes into blanks.
 * Its settings follow the base fields in metadata, and zero is rebuilt from blankWhenZero and
 * intLen rather than stored.
 */
package de.ixnovo.DataItems;

import de.ixnovo.Basics.B2Convert;
import de.ixnovo.Basics.B2Protocol;

public final class B2DataElementKeyItem extends B2DataElementItem {
    private String myContent;
    private char type;
    private char fillChar;
    private int fillType;
    private boolean blankWhenZero;
    private String zero;
    private boolean removeLeadingZeroes;

    public B2DataElementKeyItem() {
    }

    public B2DataElementKeyItem(int intLen, char type, char fillChar, int fillType, boolean blankWhenZero) {
        this(intLen, type, fillChar, fillType, blankWhenZero, false);
    }

    public B2DataElementKeyItem(int intLen, char type, char fillChar, int fillType, boolean blankWhenZero, boolean removeLeadingZeroes) {
        this(intLen, type, fillChar, fillType, blankWhenZero, removeLeadingZeroes, false);
    }

    /**
     * Settings are assigned before the initial empty value is stored, so it passes through the
     * configured conversion; with initExternal a failing conversion is logged instead of thrown.
     */
    public B2DataElementKeyItem(int intLen, char type, char fillChar, int fillType, boolean blankWhenZero, boolean removeLeadingZeroes, boolean initExternal) {
        this();
        this.intLen = intLen;
        this.type = type;
        this.fillChar = fillChar;
        this.fillType = fillType;
        this.blankWhenZero = blankWhenZero;
        if (blankWhenZero) {
            this.zero = B2Convert.fill("", intLen, '0');
        }
        this.removeLeadingZeroes = removeLeadingZeroes;
        if (initExternal) {
            try {
                this.fromExternalString("");
            } catch (Exception exception) {
                B2Protocol.getInstance().error(exception);
            }
        } else {
            this.setContent("");
        }
    }

    @Override
    public String toExternalString() {
        // Content of intLen '0' characters is shown as blanks of display width, e.g. "00000"
        // becomes five blanks when extLen is 5.
        if (this.blankWhenZero && this.myContent.equals(this.zero)) {
            return B2Convert.fill("", this.extLen());
        }
        // Only the leading run of '0' is blanked and the length is kept, e.g. "00A10" becomes "
        // A10".
        if (this.removeLeadingZeroes) {
            char[] chars = this.myContent.toUpperCase().toCharArray();
            for (int i = 0; i < chars.length && chars[i] == '0'; ++i) {
                chars[i] = ' ';
            }
            return new String(chars);
        }
        return this.myContent.toUpperCase();
    }

    @Override
    public String toInternalString() {
        return this.myContent;
    }

    @Override
    public void fromExternalString(String value) {
        if (value == null) {
            this.fromInternalString("");
            return;
        }
        // Any character other than blank or digit makes the count fall short of the length. The
        // exception reaches the caller, and the new-style reader logs it unless withException is
        // set.
        if (this.type == '9' && B2Convert.goodCharacters(value, " 0123456789") < value.length()) {
            throw new RuntimeException("Ungültige Eingabe: " + value);
        }
        // fillType 2 and 1 trim and pad to extLen with fillChar through B2Convert.fill or
        // fillLeft; 0 and any other value only upper-case.
        switch (this.fillType) {
            case 2:
                this.fromInternalString(B2Convert.fill(value.toUpperCase().trim(), this.extLen(), this.fillChar));
                return;
            case 1:
                this.fromInternalString(B2Convert.fillLeft(value.toUpperCase().trim(), this.extLen(), this.fillChar));
                return;
            case 0:
                this.fromInternalString(value.toUpperCase());
                return;
        }
        this.fromInternalString(value.toUpperCase());
    }

    @Override
    public void fromInternalString(String value) {
        // Listeners see the old content in beforeChanged and the new content in afterChanged;
        // every store also clears isNull.
        this.beforeChanged();
        this.myContent = B2Convert.fill(value, this.intLen());
        this.isNull = false;
        this.afterChanged();
    }

    public void setContent(String value) {
        this.fromInternalString(value);
    }

    @Override
    public void copyFrom(B2DataItem b2DataItem) {
        if (b2DataItem instanceof B2DataElementKeyItem) {
            B2DataElementKeyItem b2DataElementKeyItem = (B2DataElementKeyItem) b2DataItem;
            super.copyFrom(b2DataItem);
            // setContent re-pads to this item's own intLen and notifies this item's listeners.
            this.setContent(b2DataElementKeyItem.myContent);
            // zero is not in the metadata; setMetadata derives it, and this line carries it over too.
            this.zero = b2DataElementKeyItem.zero;
        }
    }

    @Override
    public StringBuffer getMetadata() {
        return super.getMetadata()
                .append(this.type).append(";")
                .append(this.fillChar).append(";")
                .append(this.fillType).append(";")
                .append(this.blankWhenZero ? "X;" : ";")
                .append(this.removeLeadingZeroes ? "X;" : ";");
    }

    @Override
    protected int setMetadata(String[] metadata) {
        int index = super.setMetadata(metadata);
        this.type = metadata[index++].charAt(0);
        this.fillChar = metadata[index++].charAt(0);
        this.fillType = Integer.valueOf(metadata[index++]);
        this.blankWhenZero = metadata[index++].equals("X");
        if (this.blankWhenZero) {
            this.zero = B2Convert.fill("", this.intLen, '0');
        }
        this.removeLeadingZeroes = metadata[index++].equals("X");
        return index;
    }
}
