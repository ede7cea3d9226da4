// Stand-in for Zebra's EMDK device SDK (com.symbol.emdk), which no registry serves: only the
// members that de.ixnovo.kaidroid.scanner.ZebraScanner calls, acting as a device with one
// internal imager. Not Zebra's code.
package com.symbol.emdk.barcode;

public class ScannerConfig {

    public static class Decoder {
        public boolean enabled;
    }

    public static class Code39 extends Decoder {
        public boolean fullAscii;
    }

    public static class DecoderParams {
        public Decoder upca = new Decoder();
        public Decoder upce0 = new Decoder();
        public Decoder ean8 = new Decoder();
        public Decoder ean13 = new Decoder();
        public Decoder code128 = new Decoder();
        public Code39 code39 = new Code39();
        public Decoder i2of5 = new Decoder();
        public Decoder gs1Databar = new Decoder();
    }

    public DecoderParams decoderParams = new DecoderParams();
}
