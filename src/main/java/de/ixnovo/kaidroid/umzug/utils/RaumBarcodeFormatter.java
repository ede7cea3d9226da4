/*
 * Packs three parts into one fixed-width 20-character room barcode and splits it again. The parts
 * get widths 10, 4 and 6 from RASTER, and each is cut or right-padded with spaces to fit.
 */
package de.ixnovo.kaidroid.umzug.utils;

public class RaumBarcodeFormatter {
    final private static int MAX_BEREICHE = 10;
    final private static int ETAGE = 4;
    final private static int RAUM = 6;
    final private static int[] RASTER = {MAX_BEREICHE, ETAGE, RAUM};
    private static final String SPACE = " ";

    /**
     * @param bereiche Raumbereiche max 10 Zeichen
     * @param etage    Etage max 4 Zeichen
     * @param raum     Raum max 6 Zeichen
     */
    public static String concatenateRaumBarcode(String bereiche, String etage, String raum) {
        StringBuffer raumBarcode = new StringBuffer();
        String[] werte = {bereiche, etage, raum};
        // Example: ("A", "1", "12") gives "A" plus 9 spaces, "1" plus 3 spaces and "12" plus 4
        // spaces; "ABCDEFGHIJKL" as first part is cut to "ABCDEFGHIJ"; a null part throws
        // NullPointerException.
        for (int i = 0; i < 3; i++) {
            StringBuffer buf = new StringBuffer(werte[i]);
            if (buf.length() > RASTER[i]) {
                buf = new StringBuffer(buf.substring(0, RASTER[i]));
            } else {
                while (buf.length() < RASTER[i]) {
                    buf.append(SPACE);
                }
            }
            raumBarcode.append(buf.toString());
        }
        return raumBarcode.toString();
    }

    public static String[] divideRaumBarcode(String raumBarcode) {
        String[] werte = new String[3];
        int start = 0;
        for (int i = 0; i < 3; i++) {
            // Parts keep their padding spaces; input shorter than 20 characters throws
            // StringIndexOutOfBoundsException.
            werte[i] = raumBarcode.substring(start, RASTER[i] + start);
            start = start + RASTER[i];
        }
        return werte;
    }
}
