package de.ixnovo.kaidroid.umzug;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorAccent = 0x7f05002f;

    public static int colorBackground = 0x7f050030;

    public static int colorBlack = 0x7f050031;

    public static int colorBorder = 0x7f050032;

    public static int colorButton = 0x7f050033;

    public static int colorButtonEnabled = 0x7f050034;

    public static int colorButtonNotEnabled = 0x7f050035;

    public static int colorDarkGrey = 0x7f050036;

    public static int colorEditable = 0x7f050037;

    public static int colorLightGrey = 0x7f050038;

    public static int colorListe = 0x7f050039;

    public static int colorNotEditable = 0x7f05003a;

    public static int colorPrimary = 0x7f05003b;

    public static int colorPrimaryDark = 0x7f05003c;

    public static int colorSeperatorLine = 0x7f05003d;

    public static int colorSnackbar = 0x7f05003e;

    public static int colorSpinner = 0x7f05003f;

    public static int colorTabLayout = 0x7f050040;

    public static int colorText = 0x7f050041;

    public static int colorToolbar = 0x7f050042;

    public static int colorWhite = 0x7f050043;
  }

  public static final class drawable {
    private drawable() {}

    public static int borderedittext = 0x7f070079;

    public static int kai = 0x7f07009a;

    public static int outline_bluetooth_searching_black_24dp = 0x7f0700e3;

    public static int outline_save_black_24dp = 0x7f0700e4;

    public static int outline_send_black_24dp = 0x7f0700e5;

    public static int outline_settings_black_24dp = 0x7f0700e6;

    public static int selector_button = 0x7f0700e7;

    public static int selector_edittext = 0x7f0700e8;
  }

  public static final class id {
    private id() {}

    public static int btnAdd = 0x7f080062;

    public static int btnBetreten = 0x7f080063;

    public static int btnCamera = 0x7f080064;

    public static int btnDelete = 0x7f080065;

    public static int btnSort = 0x7f080066;

    public static int btnSpeichern = 0x7f080067;

    public static int btnVerlassen = 0x7f080068;

    public static int btreconnect = 0x7f080069;

    public static int edtEMailAddress = 0x7f0800b5;

    public static int edtEMailSubject = 0x7f0800b6;

    public static int edtEMailText = 0x7f0800b7;

    public static int edtEtage = 0x7f0800b8;

    public static int edtGebaeude = 0x7f0800b9;

    public static int edtInvNummer = 0x7f0800ba;

    public static int edtRaum = 0x7f0800bb;

    public static int headerEtage = 0x7f0800df;

    public static int headerGebaeude = 0x7f0800e0;

    public static int headerRaum = 0x7f0800e1;

    public static int linie = 0x7f080101;

    public static int linie1 = 0x7f080102;

    public static int linie2 = 0x7f080103;

    public static int linieEnd = 0x7f080104;

    public static int linieend = 0x7f080105;

    public static int llBottom = 0x7f080108;

    public static int lvList = 0x7f080109;

    public static int menu_main_configuration = 0x7f080124;

    public static int menu_main_save = 0x7f080125;

    public static int menu_main_send = 0x7f080126;

    public static int rdbBluetooth = 0x7f080182;

    public static int rdbCamera = 0x7f080183;

    public static int rdbInternal = 0x7f080184;

    public static int rdbNone = 0x7f080185;

    public static int rgScanner = 0x7f080189;

    public static int switch_flashlight = 0x7f0801cd;

    public static int tlRaumEditZeile = 0x7f0801f0;

    public static int tlRaumHeader = 0x7f0801f1;

    public static int toolbar = 0x7f0801f3;

    public static int tvEtage = 0x7f080202;

    public static int tvGebaude = 0x7f080203;

    public static int tvInvNummer = 0x7f080204;

    public static int tvRaum = 0x7f080205;

    public static int tvRevision = 0x7f080206;

    public static int tvScanner = 0x7f080207;

    public static int zxing_barcode_scanner = 0x7f080220;
  }

  public static final class layout {
    private layout() {}

    public static int activity_camera_scanner = 0x7f0b001c;

    public static int activity_main = 0x7f0b001d;

    public static int activity_raum = 0x7f0b001e;

    public static int activity_settings = 0x7f0b001f;

    public static int main_edit_zeile = 0x7f0b0038;

    public static int main_header = 0x7f0b0039;

    public static int main_zeile = 0x7f0b003a;

    public static int raum_zeile = 0x7f0b006f;

    public static int toolbar_main = 0x7f0b0074;
  }

  public static final class menu {
    private menu() {}

    public static int menu_main = 0x7f0d0000;

    public static int menu_raum = 0x7f0d0001;
  }

  public static final class string {
    private string() {}

    public static int btn_main_betreten = 0x7f100024;

    public static int btn_main_camera = 0x7f100025;

    public static int btn_main_loeschen = 0x7f100026;

    public static int btn_main_versenden = 0x7f100027;

    public static int btn_raum_inv_add = 0x7f100028;

    public static int btn_raum_inv_scan = 0x7f100029;

    public static int btn_raum_verlassen = 0x7f10002a;

    public static int btn_settings_speichern = 0x7f10002b;

    public static int connect_thread_message_sockets_closed = 0x7f100037;

    public static int dialog_alle_raeume_loeschen_message = 0x7f100039;

    public static int dialog_invgut_loeschen_message = 0x7f10003a;

    public static int dialog_raeume_loeschen_message = 0x7f10003b;

    public static int email_message_no_client_installed = 0x7f10003c;

    public static int email_message_sent = 0x7f10003d;

    public static int file_created = 0x7f100043;

    public static int menu_btreconnect = 0x7f100076;

    public static int menu_save = 0x7f100077;

    public static int menu_send = 0x7f100078;

    public static int menu_settings = 0x7f100079;

    public static int msg_main_raeume_loeschen = 0x7f10007a;

    public static int msg_main_raum_loeschen = 0x7f10007b;

    public static int msg_raum_inv_loeschen = 0x7f10007c;

    public static int msg_settings_save = 0x7f10007d;

    public static int name_app = 0x7f1000bc;

    public static int name_camerascanner = 0x7f1000bd;

    public static int name_einstellungen = 0x7f1000be;

    public static int name_inventar = 0x7f1000bf;

    public static int name_main = 0x7f1000c0;

    public static int no = 0x7f1000c1;

    public static int toast_message_error_no_data = 0x7f1000ce;

    public static int tv_main_etage = 0x7f1000d1;

    public static int tv_main_gebaeude = 0x7f1000d2;

    public static int tv_main_raum = 0x7f1000d3;

    public static int tv_raum_invnummer = 0x7f1000d4;

    public static int tv_settings_bluetooth_scanner = 0x7f1000d5;

    public static int tv_settings_email_message = 0x7f1000d6;

    public static int tv_settings_email_subject = 0x7f1000d7;

    public static int tv_settings_email_to = 0x7f1000d8;

    public static int tv_settings_intern_scanner = 0x7f1000d9;

    public static int tv_settings_kamera = 0x7f1000da;

    public static int tv_settings_no_scanner = 0x7f1000db;

    public static int tv_settings_revision = 0x7f1000dc;

    public static int tv_settings_scanner = 0x7f1000dd;

    public static int yes = 0x7f1000de;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f11000b;

    public static int CheckBoxAppTheme = 0x7f110123;

    public static int CustomCheckBox = 0x7f110124;

    public static int button = 0x7f110469;

    public static int editText = 0x7f11046a;

    public static int header = 0x7f11046b;

    public static int seperatorLine = 0x7f11046c;

    public static int tablayout = 0x7f11046d;

    public static int text = 0x7f11046e;

    public static int textOutput = 0x7f11046f;

    public static int textSmall = 0x7f110470;
  }

  public static final class xml {
    private xml() {}

    public static int data_extraction_rules = 0x7f130000;

    public static int provider_paths = 0x7f130001;
  }
}
