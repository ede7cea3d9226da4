/*
 * Room screen that shows the inventory items of one room passed in as a parcelable. Items can be
 * sorted by entry order or by barcode, added by typing, camera or an external scanner, and deleted
 * by long press. Each addition takes the next order number after the current highest. A barcode
 * already stored for the room is updated to that number instead of being stored twice. The scanner
 * from the application object is attached in onResume and released in onPause, and scan results
 * end in doAddInventar. Leaving through the exit button returns RESULT_OK so the caller reloads
 * its room list.
 */
package de.ixnovo.kaidroid.umzug.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.ixnovo.kaidroid.scanner.BluetoothScanner;
import de.ixnovo.kaidroid.scanner.ScannerFactory;
import de.ixnovo.kaidroid.scanner.ScannerListener;
import de.ixnovo.kaidroid.scanner.ScannerType;
import de.ixnovo.kaidroid.umzug.Const;
import de.ixnovo.kaidroid.umzug.KaiDroidApplication;
import de.ixnovo.kaidroid.umzug.R;
import de.ixnovo.kaidroid.umzug.adapter.InventargutArrayAdapter;
import de.ixnovo.kaidroid.umzug.comparator.InventargutBarcodeComparator;
import de.ixnovo.kaidroid.umzug.comparator.InventargutReihenfolgeComparator;
import de.ixnovo.kaidroid.umzug.dao.DaoProvider;
import de.ixnovo.kaidroid.umzug.model.Inventargut;
import de.ixnovo.kaidroid.umzug.model.Raum;
import de.ixnovo.kaidroid.umzug.parcelable.RaumParcelable;
import de.ixnovo.kaidroid.umzug.utils.DaoProviderInitializer;
import de.ixnovo.kaidroid.umzug.utils.Translator;

import java.util.List;

public class RaumActivity extends AppCompatActivity implements ScannerListener {

    /**
     * Intent extra key under which the caller places a RaumParcelable.
     */
    public final static String EXTRA_RAUM = "RAUM";

    private TextView tvRaum;
    private EditText edtInvNummer;
    private Button btnSort;
    private Button btnCamera;
    private ListView lvInv;
    protected ArrayAdapter adapter;
    protected DaoProvider daoProvider;
    private Raum raum;
    /**
     * Current sort mode. It doubles as the label of the sort button.
     */
    private String sorting;
    private boolean isItemBTReconnectVisible;
    private boolean isItemBTReconnectEnabled;
    private KaiDroidApplication kaiApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raum);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        kaiApp = (KaiDroidApplication) getApplication();

        daoProvider = DaoProviderInitializer.getDaoProvider(this);
        // The DAO is open only while the room's items are loaded and is closed right after.
        daoProvider.getRaumDao().open();

        RaumParcelable raumParcelable = getIntent().getParcelableExtra(EXTRA_RAUM);
        // The room's id from the parcelable is later written into every new item in addItem2List.
        this.raum = Translator.raumParcelable2Raum(raumParcelable);

        List<Inventargut> inventargueter = daoProvider.getRaumDao().getAllInventargueter(raum);
        raum.setInventargueter(inventargueter);
        daoProvider.getRaumDao().close();

        // The adapter works on the room's item list, which is sorted once before the list view is
        // attached.
        adapter = new InventargutArrayAdapter(this, R.layout.raum_zeile, raum.getInventargueter());
        // The sort mode string is also the label of the sort button and must be
        // SORT_BY_REIHENFOLGE or SORT_BY_BARCODE.
        sorting = Const.SORT_BY_REIHENFOLGE;
        sortListView(sorting);

        lvInv = findViewById(R.id.lvList);
        lvInv.setAdapter(adapter);

        // A long press asks for confirmation, then removes the item from the adapter before
        // deleting it in the DAO. Exceptions are only printed.
        lvInv.setOnItemLongClickListener((adapterView, view, position, l) -> {
            final Inventargut selectedItem = (Inventargut) lvInv.getItemAtPosition(position);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.dialog_invgut_loeschen_message));

            builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
                try {
                    adapter.remove(selectedItem);
                    daoProvider.getRaumDao().open();
                    daoProvider.getRaumDao().deleteInventargut(selectedItem);
                    daoProvider.getRaumDao().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
            });

            builder.show();

            return true;
        });

        tvRaum = findViewById(R.id.tvRaum);
        edtInvNummer = findViewById(R.id.edtInvNummer);

        btnSort = findViewById(R.id.btnSort);
        btnCamera = findViewById(R.id.btnCamera);

        tvRaum.setText(raum.getBarcode());
        btnSort.setText(this.sorting);

        // initialisieren des Dialogs
        initDialog();
    }

    private void initDialog()
    {
        // wenn CAMERA als Scanner konfiguriert wurde, anzeigen sonst ausblenden
        if(ScannerFactory.getConfiguredScannerType(this) == ScannerType.CAMERA) {
            btnCamera.setVisibility(View.VISIBLE);
        } else {
            btnCamera.setVisibility(View.INVISIBLE);
        }

        // beachte bei Bluetooth-Scannern, dass wir im Menü einen Reconnect anbieten
        // Das Item ist nur erforderlich, wenn wir einen Bluetooth-Scanner konfiguriert haben.
        isItemBTReconnectVisible = kaiApp.getScanner() instanceof BluetoothScanner;
        // das Menüitem soll auf jeden Fall enabled sein
        isItemBTReconnectEnabled = true;

        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        kaiApp.getScanner().attach(this);
    }

    @Override
    protected void onPause() {
        kaiApp.getScanner().release();
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back. Because no result is set, MainActivity does not reload
        // its list in that case.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_raum, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem reconnect = menu.findItem(R.id.btreconnect);
        reconnect.setEnabled(isItemBTReconnectEnabled);
        // visible wird durch die Scanner-Art bestimmt
        reconnect.setVisible(isItemBTReconnectVisible);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same reconnect as on the main screen: a new Bluetooth scanner is created and attached at
        // once, since onResume will not run for this click.
        if(item.getItemId() == R.id.btreconnect) {
            if(kaiApp.getScanner() instanceof BluetoothScanner) {
                kaiApp.setScanner(null);
                kaiApp.setScanner(ScannerFactory.createScanner(this));
                kaiApp.getScanner().attach(this);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only ZXing camera results are handled; a cancelled scan has null contents and adds
        // nothing.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() != null) {
                onData(result.getContents());
            }
        }
    }

    @Override
    public void onData(String data) {
        // Scanner callbacks may arrive off the UI thread, so the item is added on the UI thread.
        runOnUiThread(() -> doAddInventar(data));
    }

    @Override
    public void onStateChanged(String msg, boolean shouldReconnect) {
        if(shouldReconnect)
        {
            // Besides showing the message, re-runs initDialog so the camera button and the
            // reconnect item match the current scanner.
            runOnUiThread(() -> {
                Toast.makeText(RaumActivity.this, msg, Toast.LENGTH_LONG).show();
                initDialog();
            });
        }
    }

    /**
     * Toggles between the two known modes; any other value stays unchanged. The button label and
     * the list order are then updated together.
     */
    public void onClickBtnSort(View view) {
        if (this.sorting.equals(Const.SORT_BY_BARCODE)) {
            this.sorting = Const.SORT_BY_REIHENFOLGE;
        } else if (this.sorting.equals(Const.SORT_BY_REIHENFOLGE)) {
            this.sorting = Const.SORT_BY_BARCODE;
        }

        btnSort.setText(this.sorting);
        sortListView(this.sorting);
    }

    public void onClickBtnCamera(View view)
    {
        kaiApp.getScanner().scan();
    }

    public void onClickBtnAdd(View view) {
        String invNummer = edtInvNummer.getText().toString();
        doAddInventar(invNummer);
    }

    /**
     * Null or empty input is ignored. On success the input field is cleared, even when the data
     * came from a scanner.
     */
    private void doAddInventar(String data) {
        if (data != null && !data.isEmpty()) {
            Inventargut inventargut = new Inventargut();
            inventargut.setBarcode(data);
            addItem2List(inventargut);
            edtInvNummer.setText("");
        }
    }

    public void onClickBtnVerlassen(View view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * An unknown mode leaves the list order as it is.
     */
    private void sortListView(String sorting) {
        if (sorting.equals(Const.SORT_BY_BARCODE)) {
            adapter.sort(new InventargutBarcodeComparator());
        } else if (sorting.equals(Const.SORT_BY_REIHENFOLGE)) {
            adapter.sort(new InventargutReihenfolgeComparator());
        }
    }

    /**
     * The new item takes the room's id. An empty list starts the order at 0 without a duplicate
     * check. Otherwise the list is first sorted by order, so the last entry holds the highest
     * number: with orders 0, 1 and 2 the new item gets 3. If the barcode already exists in the
     * room, that row keeps its id but moves to order 3, that is, to the end of the entry order.
     * Finally, the user's chosen sort mode is restored.
     */
    private void addItem2List(Inventargut inventargut) {
        inventargut.setRaumId(raum.getId());

        daoProvider.getRaumDao().open();

        if (this.adapter.getCount() == 0) {
            inventargut.setReihenFolge(0L);
            Inventargut dbInventargut = daoProvider.getRaumDao().createInventargut(inventargut);
            adapter.add(dbInventargut);
        } else {
            sortListView(Const.SORT_BY_REIHENFOLGE);
            InventargutArrayAdapter invAdapter = (InventargutArrayAdapter) this.adapter;
            // The cast gives getItem a typed result, because the field is a raw ArrayAdapter.
            final Inventargut lastInventargut = invAdapter.getItem(this.adapter.getCount() - 1);
            inventargut.setReihenFolge(lastInventargut.getReihenFolge() + 1L);

            final Inventargut dbInventargut = daoProvider.getRaumDao().getInventargut(inventargut.getRaumId(), inventargut.getBarcode());
            if (dbInventargut == null) {
                final Inventargut dbInv = daoProvider.getRaumDao().createInventargut(inventargut);
                adapter.add(dbInv);
            } else {
                inventargut.setId(dbInventargut.getId());
                long updatedRows = daoProvider.getRaumDao().updateInventargut(inventargut);
                if (updatedRows > 0) {
                    // replace the list entry with the updated one
                    adapter.remove(inventargut);
                    adapter.add(inventargut);
                }
            }

            sortListView(this.sorting);
        }

        daoProvider.getRaumDao().close();
    }
}
