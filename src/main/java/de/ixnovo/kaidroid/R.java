package de.ixnovo.kaidroid;

public final class R {

    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int zxing_barcode_scanner = 2131231264;
        public static int zxing_barcode_surface = 2131231265;
        public static int zxing_status_view = 2131231274;
        public static int zxing_viewfinder_view = 2131231275;
        public static int switch_flashlight = 2131231181;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_camera_scanner = 2131427356;
        public static int custom_barcode_scanner = 2131427360;
    }

    public static final class string {
        private string() {
        }

        public static int turn_off_flashlight = 2131755215;
        public static int turn_on_flashlight = 2131755216;
    }
}
