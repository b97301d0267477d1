/*
 * Owns the freezer inventory: an in-memory multiset of food items, loaded from DBHandler at start.
 * Every add, remove, update and clear is applied to both the multiset and the database, and the
 * multiset is then republished through FreezerViewModel. Items arrive through the add button,
 * through import, or through a barcode scan whose number is a box id; a scanned box that already
 * holds an item leads to a removal dialog instead. initViewModels connects the requests that
 * FreezerFragment and the settings screen post on the shared view models to these handlers. Food
 * name suggestions and the sort option are kept in SharedPrefs.
 */
package com.drarifen.freezermanager;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.collect.HashMultiset;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.drarifen.freezermanager.database.DBHandler;
import com.drarifen.freezermanager.databinding.ActivityMainBinding;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends AppCompatActivity {
    /**
     * A localized short date style used both to show and to parse dates in the dialogs, so text
     * written by the app, including date picker results, parses back.
     */
    static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
    /**
     * A multiset, so equal items are counted rather than merged. This same instance is handed to
     * the view model on every change, and setValue notifies observers even though the reference is
     * unchanged.
     */
    private final HashMultiset<FoodItem> foodItems = HashMultiset.create();
    /**
     * Names offered in the add dialog's dropdown, saved through SharedPrefs after each add and
     * each dismissal.
     */
    private final Set<String> foodNames = new HashSet<>();
    private AppBarConfiguration appBarConfiguration;
    private FreezerViewModel freezerViewModel;
    private SettingsViewModel settingsViewModel;
    private DBHandler dbHandler;
    private FileManager fileManager;
    private SharedPrefs sharedPrefs;

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity is started. The scan contents are read as a box id; if they are null or not a
     * number, parseInt throws and the scan is dropped.
     */
    private final ActivityResultLauncher<ScanOptions> barLauncher = registerForActivityResult(new ScanContract(), result ->
    {
        if (result != null) {
            try {
                int boxId = Integer.parseInt(result.getContents());
                // A box that holds at least one item leads to removal; otherwise the scan starts a
                // new item in that box.
                if (foodItems.stream().anyMatch(foodItem -> foodItem.getBoxId() == boxId)) {
                    showDialogToRemoveBox(boxId);
                } else {
                    showDialogToAddFood(boxId);
                }
            } catch (NumberFormatException ignored) {
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The storage helpers are created first because the multiset and the name set are filled
        // from them before the view models publish them.
        sharedPrefs = new SharedPrefs(getApplicationContext());
        dbHandler = new DBHandler(getApplicationContext());
        fileManager = new FileManager(this);

        dbHandler.populateFoodItems(foodItems);
        foodNames.addAll(sharedPrefs.getFoodNames());

        // Move food items still kept in the shared preferences into the database
        var savedFoodItems = sharedPrefs.getFoodItems();
        // Saved items are added to memory and to the database and then removed from the
        // preferences, so they are moved only once; an empty result skips all three steps.
        if (!savedFoodItems.isEmpty()) {
            foodItems.addAll(savedFoodItems);
            dbHandler.addFoodItems(savedFoodItems);
            sharedPrefs.removeFoodItems();
        }

        // Runs after loading, so the first setFoodItems already publishes the loaded items.
        initViewModels();

        var binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_main);
        NavController navController = navHostFragment.getNavController();
        // The graph's start destination is treated as top level, so the up arrow shows only on
        // other destinations.
        appBarConfiguration = new AppBarConfiguration.Builder(
                navController.getGraph()).build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        FloatingActionButton btnScan = findViewById(R.id.btn_scan);
        FloatingActionButton btnAdd = findViewById(R.id.btn_add);
        btnScan.setOnClickListener(view -> scanCode());
        btnAdd.setOnClickListener(view -> showDialogToAddFood());
    }

    private void scanCode() {
        ScanOptions options = new ScanOptions();
        // The capture screen is CaptureAct, with orientation locked and the beep turned off.
        options.setOrientationLocked(true);
        options.setCaptureActivity(CaptureAct.class);
        options.setBeepEnabled(false);
        barLauncher.launch(options);
    }

    private void showDialogToAddFood() {
        // A box id of -1 marks an item without a box; the dialog title and the stored FoodItem
        // both carry it.
        showDialogToAddFood(-1);
    }

    private void showDialogToAddFood(int boxId) {
        AutoCompleteTextView foodName;
        EditText inputAmount, inputDrawer, inputDate;
        AutoCompleteTextView inputUnit;
        FoodNameDropDownAdapter adapter;

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
        if (boxId == -1) {
            builder.setTitle(R.string.add_food_without_box);
        } else {
            builder.setTitle(getString(R.string.add_food_to_box, boxId));
        }

        View store_dialog = LayoutInflater.from(this).inflate(R.layout.input_food_item_dialog,
                findViewById(android.R.id.content), false);
        adapter = new FoodNameDropDownAdapter(this, new ArrayList<>(foodNames));
        // String::compareTo orders by character code, so capitalized names come first: "Zucchini"
        // sorts before "apple".
        adapter.sort(String::compareTo);

        foodName = store_dialog.findViewById(R.id.input_food_name);
        foodName.setAdapter(adapter);

        inputAmount = store_dialog.findViewById(R.id.input_amount);
        // The defaults are an amount of 1, the first entry of the units array and today's date.
        inputAmount.setText("1");

        inputUnit = store_dialog.findViewById(R.id.input_unit);
        String[] units = getResources().getStringArray(R.array.units);
        var unitAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, units);
        inputUnit.setAdapter(unitAdapter);
        inputUnit.setText(unitAdapter.getItem(0), false);

        inputDrawer = store_dialog.findViewById(R.id.input_drawer);

        inputDate = store_dialog.findViewById(R.id.input_date);
        inputDate.setText(LocalDate.now().format(DATE_TIME_FORMATTER));
        inputDate.setOnClickListener(v -> {
            MaterialDatePicker<Long> materialDatePicker = MaterialDatePicker.Builder.datePicker()
                    .setTitleText(R.string.select_freeze_date)
                    .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
                    .build();
            materialDatePicker.addOnPositiveButtonClickListener(selection -> {
                inputDate.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
                var localDate = Instant.ofEpochMilli(selection).atZone(ZoneId.systemDefault()).toLocalDate();
                inputDate.setText(localDate.format(DATE_TIME_FORMATTER));
            });
            materialDatePicker.show(getSupportFragmentManager(), "DATE_PICKER_TAG");
        });

        builder.setView(store_dialog);
        // Replaced after show() so the dialog stays open on invalid input
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());

        AlertDialog alertDialog = builder.create();
        // Runs on every dismissal, whether by OK or Cancel, dropping the names the user deleted
        // from the dropdown and saving the rest.
        alertDialog.setOnDismissListener(dialog -> {
            foodNames.removeAll(adapter.getDeletedFoodNames());
            sharedPrefs.saveFoodNames(foodNames);
        });
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String name = foodName.getText().toString();
            String dateStr = inputDate.getText().toString();
            String drawerStr = inputDrawer.getText().toString();
            String amountStr = inputAmount.getText().toString();
            String unit = inputUnit.getText().toString();
            // The same ordered checks as the edit dialog: only the first empty field among name,
            // amount and drawer gets an error.
            if (TextUtils.isEmpty(name)) {
                foodName.setError(getString(R.string.food_required));
            } else if (TextUtils.isEmpty(amountStr)) {
                inputAmount.setError(getString(R.string.amount_required));
            } else if (TextUtils.isEmpty(drawerStr)) {
                inputDrawer.setError(getString(R.string.drawer_required));
            } else {
                alertDialog.dismiss();
                // The name is remembered for later suggestions; adding an existing name leaves the
                // set unchanged.
                foodNames.add(name);
                sharedPrefs.saveFoodNames(foodNames);
                int amount = Integer.parseInt(amountStr);
                int drawer = Integer.parseInt(drawerStr);
                LocalDate date = LocalDate.parse(dateStr, DATE_TIME_FORMATTER);
                // The new item carries boxId, which is -1 when the dialog was opened from the add
                // button.
                addFoodItem(new FoodItem(boxId, drawer, amount, unit, date, name));
            }
        });
    }

    private void showDialogToRemoveBox(int boxId) {
        // Only the first item with the box id is named and removed. With two items in box 5, the
        // dialog mentions one, removing it leaves the other, and the next scan of 5 offers removal
        // again.
        foodItems.stream()
                .filter(foodItem -> foodItem.getBoxId() == boxId)
                .findFirst()
                .ifPresent(foodItem -> new MaterialAlertDialogBuilder(this)
                        .setTitle(getString(R.string.remove_box, boxId))
                        .setMessage(getString(R.string.this_will_remove, foodItem.getName()))
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> removeFood(foodItem))
                        .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.cancel())
                        .show());
    }

    private void addFoodItem(FoodItem foodItem) {
        // Memory is updated first, then the database, then the multiset is republished so
        // observers see the new item and count.
        foodItems.add(foodItem);
        dbHandler.addFoodItem(foodItem);
        freezerViewModel.setFoodItems(foodItems);
    }

    /**
     * Adds a batch the same way; it publishes the activity's multiset, not the collection passed
     * in.
     */
    void addFoodItems(Collection<FoodItem> foodItems) {
        this.foodItems.addAll(foodItems);
        dbHandler.addFoodItems(foodItems);
        freezerViewModel.setFoodItems(this.foodItems);
    }

    private void removeFood(FoodItem foodItem) {
        // The Snackbar is shown before the removal. Its undo re-adds the same object through
        // addFoodItem, which writes it to the database again.
        Snackbar.make(findViewById(R.id.coordinator_layout), getString(R.string.food_removed, foodItem.getName()), Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, view -> addFoodItem(foodItem))
                .setAnchorView(findViewById(R.id.btn_add))
                .show();
        // Multiset.remove takes away one occurrence of the item.
        foodItems.remove(foodItem);
        dbHandler.removeFoodItem(foodItem);
        freezerViewModel.setFoodItems(foodItems);
    }

    private void exportFoodItems(boolean export) {
        // Acts only on true and then resets the flag to false. The observer also receives that
        // reset value and does nothing, so a re-delivered value does not export twice.
        if (export) {
            fileManager.exportFoodItems(foodItems);
            settingsViewModel.setExportFoodItems(false);
        }
    }

    private void importFoodItems(boolean importFoodItems) {
        // Uses the same flag-and-reset pattern as export, so an import runs once per request.
        if (importFoodItems) {
            fileManager.importFoodItems();
            settingsViewModel.setImportFoodItems(false);
        }
    }

    private void updateFoodItem(FoodItem foodItem) {
        // The database is updated first. Then the in-memory item with the same id gets the new
        // amount, unit, drawer, box id and date. When the call comes from the fragment's edit
        // dialog, that item was already changed there, so the match may be the very object passed
        // in.
        dbHandler.updateFoodItem(foodItem);
        foodItems.stream()
                .filter(fi -> fi.getId() == foodItem.getId())
                .findFirst()
                .ifPresent(fi -> {
                    fi.setAmount(foodItem.getAmount());
                    fi.setUnit(foodItem.getUnit());
                    fi.setDrawer(foodItem.getDrawer());
                    fi.setBoxId(foodItem.getBoxId());
                    fi.setDate(foodItem.getDate());
                });
        freezerViewModel.setFoodItems(foodItems);
    }

    private void initViewModels() {
        freezerViewModel = new ViewModelProvider(this).get(FreezerViewModel.class);
        settingsViewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
        // The stored option is set before observing, so the save observer registered below also
        // writes this initial value back.
        freezerViewModel.setSortOption(sharedPrefs.getSortOption());
        freezerViewModel.setFoodItems(foodItems);
        freezerViewModel.getFoodToRemove().observe(this, foodToRemove -> {
            // The null check is needed because the observer also receives the null written by the
            // reset.
            if (foodToRemove != null) {
                removeFood(foodToRemove);
                // Reset so a recreated activity, e.g. after a rotation, does not remove it again.
                freezerViewModel.setFoodToRemove(null);
            }
        });
        freezerViewModel.getSortOption().observe(this, sharedPrefs::saveSortOption);
        // The settings screen is kept informed of the item count, which counts each occurrence in
        // the multiset.
        freezerViewModel.getFoodItems().observe(this, foodItems -> settingsViewModel.setFoodItemCount(foodItems.size()));
        freezerViewModel.getFoodToUpdate().observe(this, this::updateFoodItem);
        settingsViewModel.getExportFoodItems().observe(this, this::exportFoodItems);
        settingsViewModel.getImportFoodItems().observe(this, this::importFoodItems);
        settingsViewModel.getDeleteAll().observe(this, deleteAll -> {
            // After clearing memory and the database, the flag is reset to false so the observer
            // ignores the reset and the delete does not repeat.
            if (deleteAll) {
                foodItems.clear();
                dbHandler.clear();
                freezerViewModel.setFoodItems(foodItems);
                settingsViewModel.setDeleteAll(false);
                Toast.makeText(getApplicationContext(), getString(R.string.all_food_items_deleted), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Lets the navigation controller handle up for the current destination, and falls back to
        // the default behaviour when it cannot.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }
}
