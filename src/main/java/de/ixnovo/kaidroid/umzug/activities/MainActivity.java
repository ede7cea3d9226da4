/*
 * Main screen that lists the stored rooms, opens or creates a room from a three-part room barcode,
 * deletes rooms, and exports every inventory item as CSV. The CSV goes either to a document the
 * user picks or into an email attachment. Scanner input arrives through ScannerListener.onData,
 * fills the three fields and then takes the same path as the enter button. The scanner lives in
 * the application object: it is attached in onResume and released in onPause. Results from the
 * camera scan, settings, the room screen, the save picker and the mail chooser all come back
 * through onActivityResult and are told apart by request code. The room DAO is opened before each
 * group of database calls and closed after it.
 */
package de.ixnovo.kaidroid.umzug.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.ixnovo.Basics.B2Convert;
import de.ixnovo.kaidroid.scanner.BluetoothScanner;
import de.ixnovo.kaidroid.scanner.ScannerFactory;
import de.ixnovo.kaidroid.scanner.ScannerListener;
import de.ixnovo.kaidroid.scanner.ScannerType;
import de.ixnovo.kaidroid.umzug.Const;
import de.ixnovo.kaidroid.umzug.KaiDroidApplication;
import de.ixnovo.kaidroid.umzug.R;
import de.ixnovo.kaidroid.umzug.Settings;
import de.ixnovo.kaidroid.umzug.adapter.RaumArrayAdapter;
import de.ixnovo.kaidroid.umzug.comparator.RaumComparator;
import de.ixnovo.kaidroid.umzug.dao.DaoProvider;
import de.ixnovo.kaidroid.umzug.dao.raum.RaumDao;
import de.ixnovo.kaidroid.umzug.model.Inventargut;
import de.ixnovo.kaidroid.umzug.model.Raum;
import de.ixnovo.kaidroid.umzug.parcelable.RaumParcelable;
import de.ixnovo.kaidroid.umzug.utils.DaoProviderInitializer;
import de.ixnovo.kaidroid.umzug.utils.RaumBarcodeFormatter;
import de.ixnovo.kaidroid.umzug.utils.Translator;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ScannerListener {

    /**
     * Request codes tell apart the results handled in onActivityResult; settings use
     * SettingsActivity.SETTINGS_ACTIVITY.
     */
    private static final int REQUEST_RAUM_ACTIVITY = 1000;
    /**
     * Instance constants for the save-document and send-mail round trips. Each one must differ
     * from every other request code handled in onActivityResult, or results would land in the
     * wrong branch.
     */
    private final int REQUEST_SAVE_FILE = 2000;
    private final int REQUEST_SEND_FILE = 3000;

    private EditText edtGebaeude;
    private EditText edtEtage;
    private EditText edtRaum;
    private Button btnBetreten;
    private Button btnDelete;
    private Button btnCamera;
    private ListView lvRaum;
    /**
     * Set in initDialog and read in onPrepareOptionsMenu to show or hide the Bluetooth reconnect
     * item and to enable or disable it.
     */
    private boolean isItemBTReconnectVisible;
    private boolean isItemBTReconnectEnabled;
    protected ArrayAdapter adapter;
    protected DaoProvider daoProvider;
    /**
     * Room list read once in initAdapter and handed to the adapter; reloadAdapter refills it
     * through the adapter rather than through this field.
     */
    private List<Raum> raumModelList;
    private RaumComparator raumComparator;
    private KaiDroidApplication kaiApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The application object holds the active scanner and the pending mail attachment URI, so
        // both outlive this activity and are shared with RaumActivity.
        kaiApp = (KaiDroidApplication) getApplication();

        daoProvider = DaoProviderInitializer.getDaoProvider(this);

        initAdapter();

        lvRaum = findViewById(R.id.lvList);
        lvRaum.setAdapter(adapter);

        // A short tap opens the room screen for the tapped room; the room goes across as a
        // parcelable.
        lvRaum.setOnItemClickListener((adapterView, view, i, l) -> {
            Raum selectedItem = (Raum) lvRaum.getItemAtPosition(i);
            callRaumActivity(Translator.raum2RaumParcelable(selectedItem));
        });

        // A long press asks for confirmation, deletes the room in the DAO and then removes it from
        // the adapter. If the delete throws, the exception is only printed and the row stays in
        // the list. Returning true consumes the long press, so the short-tap listener does not
        // also fire.
        lvRaum.setOnItemLongClickListener((adapterView, view, i, l) -> {
            final Raum selectedItem = (Raum) lvRaum.getItemAtPosition(i);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.dialog_raeume_loeschen_message));

            builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
                try {
                    daoProvider.getRaumDao().delete(selectedItem);
                    adapter.remove(selectedItem);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
            });
            builder.show();

            return true;
        });

        edtGebaeude = findViewById(R.id.edtGebaeude);
        edtEtage = findViewById(R.id.edtEtage);
        edtRaum = findViewById(R.id.edtRaum);

        btnBetreten = findViewById(R.id.btnBetreten);
        btnDelete = findViewById(R.id.btnDelete);

        btnCamera = findViewById(R.id.btnCamera);

        // initialisieren des Dialogs
        initDialog();
    }

    /**
     * Brings the screen in line with the configured scanner. It is called from onCreate and again
     * after the settings change.
     */
    private void initDialog()
    {
        // wenn CAMERA als Scanner konfiguriert wurde, anzeigen sonst ausblenden
        if(ScannerFactory.getConfiguredScannerType(this) == ScannerType.CAMERA) {
            btnCamera.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the button still takes up its place in the layout.
            btnCamera.setVisibility(View.INVISIBLE);
        }

        // beachte bei Bluetooth-Scannern, dass wir im Menü einen Reconnect anbieten
        // Das Item ist nur erforderlich, wenn wir einen Bluetooth-Scanner konfiguriert haben.
        isItemBTReconnectVisible = kaiApp.getScanner() instanceof BluetoothScanner;
        // das Menüitem soll auf jeden Fall enabled sein
        isItemBTReconnectEnabled = true;

        // Forces the menu to be rebuilt, so onPrepareOptionsMenu reads the two flags just set.
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the scanner's listener while it is in the foreground. It is
        // paired with release in onPause, so each screen receives scans only while visible.
        kaiApp.getScanner().attach(this);
    }

    @Override
    protected void onPause() {
        kaiApp.getScanner().release();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The reconnect item must exist in menu_main, because the result of findItem is used
        // without a null check.
        MenuItem reconnect = menu.findItem(R.id.btreconnect);
        reconnect.setEnabled(isItemBTReconnectEnabled);
        // visible wird durch die Scanner-Art bestimmt
        reconnect.setVisible(isItemBTReconnectVisible);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reconnect replaces the Bluetooth scanner with a freshly created one. It attaches the new
        // scanner here because onResume will not run again for this click.
        if(item.getItemId() == R.id.btreconnect) {
            if(kaiApp.getScanner() instanceof BluetoothScanner) {
                kaiApp.setScanner(null);
                kaiApp.setScanner(ScannerFactory.createScanner(this));
                kaiApp.getScanner().attach(this);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_main_configuration) {
            Intent intent = new Intent();
            intent.setClass(this, SettingsActivity.class);
            // Settings answers with SETTINGS_CHANGED when something changed.
            startActivityForResult(intent, SettingsActivity.SETTINGS_ACTIVITY);
        } else if(item.getItemId() == R.id.menu_main_send) {
            doSend();
        } else if(item.getItemId() == R.id.menu_main_save) {
            doSave();
        }

        // Configuration, send and save fall through to here, so their result is whatever the
        // superclass returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // ZXing's parseActivityResult returns non-null only for its own scan request code, so
        // every other request falls through to the branches below. A cancelled scan yields null
        // contents and is ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() != null) {
                onData(result.getContents());
            }
        } else if (requestCode == SettingsActivity.SETTINGS_ACTIVITY && resultCode == SettingsActivity.SETTINGS_CHANGED) {
            // A new scanner is built from the changed settings. onActivityResult runs before
            // onResume, so the attach in onResume picks up the new instance.
            kaiApp.setScanner(ScannerFactory.createScanner(this));
            initDialog();
            View focus = getCurrentFocus();
            if(focus != null) {
                focus.clearFocus();
            }
        } else if (requestCode == REQUEST_RAUM_ACTIVITY && resultCode == RESULT_OK) {
            reloadAdapter();
        } else if(requestCode == REQUEST_SAVE_FILE && resultCode == RESULT_OK) {
            Object[] objs = new Object[1];
            // Reads the display name the user gave the new document; it fills the single format
            // argument of the file_created message.
            Cursor cursor = getContentResolver().query(intent.getData(), null, null, null, null);
            cursor.moveToFirst();
            objs[0] = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            cursor.close();
            try {
                generateFile(intent.getData());
                Toast.makeText(
                        MainActivity.this,
                        getResources().getString(R.string.file_created, objs),
                        Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
                // If writing fails, the document the picker just created is deleted so no empty or
                // partial file is left behind. The exception message is then shown, or "NULL" if
                // there is none.
                DocumentFile df = DocumentFile.fromSingleUri(this, intent.getData());
                df.delete();
                e.printStackTrace();
                Toast.makeText(
                        MainActivity.this,
                        e.getMessage() == null ? "NULL" : e.getMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
        else if(requestCode == REQUEST_SEND_FILE)
        {
            // Runs for any result code of the mail chooser. The cache file stored by doSend is
            // removed through its content URI, and the reference is cleared.
            if(kaiApp.getAttachmentUri() != null) {
                getContentResolver().delete(kaiApp.getAttachmentUri(), null, null);
                kaiApp.setAttachmentUri(null);
            }
        }
    }

    @Override
    public void onData(String data) {
        runOnUiThread(() -> {
            // The scan is padded or normalized to 20 characters by B2Convert.fill and then cut at
            // fixed positions. Characters 0-9 are the building, 10-13 the floor and 14-19 the
            // room. The substrings require the filled value to hold at least 20 characters.
            String normalized = B2Convert.fill(data, 20);
            edtGebaeude.setText(normalized.substring(0,10));
            edtEtage.setText(normalized.substring(10,14));
            edtRaum.setText(normalized.substring(14,20));
            // Passes a null view, which is fine because onClickBtnBetreten only reads the text
            // fields.
            onClickBtnBetreten(null);
        });
    }

    @Override
    public void onStateChanged(String msg, boolean shouldReconnect) {
        // Only state changes flagged for reconnect are shown to the user; all others are dropped
        // silently.
        if(shouldReconnect)
        {
            runOnUiThread(() -> {
                Toast.makeText(MainActivity.this, msg, shouldReconnect ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            });
        }
    }

    public void onClickBtnCamera(View view)
    {
        kaiApp.getScanner().scan();
    }

    /**
     * Writes the CSV into a timestamped file in the cache directory, exposes it through
     * FileProvider and offers it to a mail app via a chooser. Any exception, including the no-data
     * exception from generateFile, ends as a toast with its message.
     */
    private void doSend() {
        // we copy our data into a temp file in our cache area and send this file via attachment
        Uri attachmentUri = null;
        try {
            // The timestamp pattern is inserted into Const.KAIFILE_NAME with String.format, so
            // each export gets its own name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");

            // create new temp file for sending
            File directory = new File(getCacheDir(), String.format(Const.KAIFILE_NAME, sdf.format(new Date())));

            // we create our uri for the attachment
            attachmentUri = FileProvider.getUriForFile(
                    this,
                    "de.ixnovo.kaidroid.umzug.provider",
                    directory
            );

            // save our uri to delete the temp file later on
            kaiApp.setAttachmentUri(attachmentUri);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/csv");

            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { Settings.getInstance().getEmailAddress() });
            intent.putExtra(Intent.EXTRA_SUBJECT, Settings.getInstance().getEmailSubject());
            intent.putExtra(Intent.EXTRA_TEXT, Settings.getInstance().getEmailText());

            // generateFile writes the file and returns the same URI, which becomes the attachment
            // stream.
            intent.putExtra(Intent.EXTRA_STREAM, generateFile(attachmentUri));
            try {
                startActivityForResult(
                        Intent.createChooser(intent, getResources().getString(R.string.email_message_sent)),
                        REQUEST_SEND_FILE
                );
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(MainActivity.this,
                        getResources().getString(R.string.email_message_no_client_installed),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(
                    MainActivity.this,
                    e.getMessage() == null ? "NULL" : e.getMessage(),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Only asks the system document picker to create a CSV under a suggested timestamped name. The
     * actual writing happens in onActivityResult once a location has been chosen.
     */
    private void doSave() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_TITLE, String.format(Const.KAIFILE_NAME, sdf.format(new Date())));

        startActivityForResult(intent, REQUEST_SAVE_FILE);
    }

    /**
     * Loads every room together with its inventory items and writes a header plus one line per
     * item to the given URI. For an item with barcode X in a room whose barcode splits into A, B
     * and C, the line is "X;A;B;C". Rooms without items produce no lines. If no rooms exist at
     * all, it throws with a localized message that callers show as a toast. The DAO is closed in
     * finally, even when an exception is thrown.
     */
    public Uri generateFile(Uri uri) throws Exception {
        List<Raum> raumList;
        RaumDao raumDao = daoProvider.getRaumDao();
        try {
            raumDao.open();
            raumList = raumDao.getAll();
            if (raumList.isEmpty()) {
                throw new Exception(getResources().getString(R.string.toast_message_error_no_data));
            }
            // try-with-resources closes the writer and the underlying output stream after the last
            // line.
            try(PrintWriter out = new PrintWriter(getContentResolver().openOutputStream(uri))) {
                out.append("nummer;Standort1;Standort2;Standort3\n");
                for (Raum raum : raumList) {
                    for (Inventargut inventargut : raum.getInventargueter()) {
                        // The split room barcode is indexed 0 to 2, so divideRaumBarcode has to
                        // return at least three parts.
                        String[] standorte = RaumBarcodeFormatter.divideRaumBarcode(raum.getBarcode());
                        out.append(inventargut.getBarcode() + ";" + standorte[0] + ";" + standorte[1] + ";" + standorte[2] + "\n");
                    }
                }
            }
        } finally {
            raumDao.close();
        }
        return uri;
    }

    /**
     * Only a non-empty building is required; floor and room may be empty when the barcode is
     * joined. The fields are cleared before the lookup. An existing room with that barcode is
     * reused; otherwise a new one is created. The database copy is passed on, so RaumActivity
     * receives the room as stored.
     */
    public void onClickBtnBetreten(View view) {
        String gebaeude = edtGebaeude.getText().toString();
        String etage = edtEtage.getText().toString();
        String raum = edtRaum.getText().toString();

        if (!gebaeude.isEmpty()){
            Raum raumModel = new Raum();
            raumModel.setBarcode(RaumBarcodeFormatter.concatenateRaumBarcode(gebaeude, etage, raum));

            edtGebaeude.setText("");
            edtEtage.setText("");
            edtRaum.setText("");

            daoProvider.getRaumDao().open();
            Raum dbraum = daoProvider.getRaumDao().getRaum(raumModel);
            if (dbraum == null) {
                dbraum = daoProvider.getRaumDao().create(raumModel);
            }
            daoProvider.getRaumDao().close();

            callRaumActivity(Translator.raum2RaumParcelable(dbraum));
        }
    }

    /**
     * After confirmation, deletes all rooms in the DAO and empties the list. Exceptions are only
     * printed.
     */
    public void onClickBtnDelete(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.dialog_alle_raeume_loeschen_message));

        builder.setPositiveButton(getResources().getString(R.string.yes), (dialogInterface, i) -> {
            try {
                daoProvider.getRaumDao().open();
                daoProvider.getRaumDao().deleteAllRaeume();
                daoProvider.getRaumDao().close();
                adapter.clear();
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.no), (dialogInterface, i) -> {
        });
        builder.show();
    }

    /**
     * Uses REQUEST_RAUM_ACTIVITY so that a RESULT_OK from the room screen triggers reloadAdapter.
     */
    private void callRaumActivity(RaumParcelable raumParcelable) {
        Intent i = new Intent(this, RaumActivity.class);
        i.putExtra(RaumActivity.EXTRA_RAUM, raumParcelable);
        startActivityForResult(i, REQUEST_RAUM_ACTIVITY);
    }

    /**
     * Reads the rooms once and sorts them with RaumComparator. The comparator is kept in a field
     * so reloadAdapter can apply the same order.
     */
    private void initAdapter() {
        daoProvider.getRaumDao().open();
        raumModelList = daoProvider.getRaumDao().getAllRaeume();
        daoProvider.getRaumDao().close();
        raumComparator = new RaumComparator();
        adapter = new RaumArrayAdapter(this, R.layout.main_zeile, raumModelList);
        adapter.sort(raumComparator);
    }

    /**
     * Replaces the adapter contents with a fresh read from the DAO and sorts again. This picks up
     * rooms created from the enter button while the room screen was open.
     */
    private void reloadAdapter() {
        adapter.clear();
        daoProvider.getRaumDao().open();
        adapter.addAll(daoProvider.getRaumDao().getAllRaeume());
        daoProvider.getRaumDao().close();
        adapter.sort(raumComparator);
        adapter.notifyDataSetChanged();
    }
}
