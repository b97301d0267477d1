/*
 * Drives the main screen end to end through AppTestBase: rows are written straight to the database
 * or to shared preferences before start(), and the assertions read back grid cards, dialog titles
 * and field errors. Calling start() a second time restarts the activity over the same app data,
 * which is how each test checks that a change reached the database and not only the grid. Scans
 * are answered through the intent started for a result, and sort, search and suggestions are
 * driven through the toolbar menu and the name field's adapter.
 */
package com.drarifen.freezermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.drarifen.freezermanager.database.DBHandler;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

public class FreezerJobsTest extends AppTestBase {
    /**
     * The same application context the activity uses, so DBHandler and SharedPrefs here open the
     * app's own database file and preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * An amount of 1 with unit "-" shows on the card as "(1)". Try-with-resources closes this
     * DBHandler before the activity opens its own.
     */
    private void store(int boxId, int drawer, LocalDate date, String name) {
        try (DBHandler dbHandler = new DBHandler(context)) {
            dbHandler.addFoodItem(new FoodItem(boxId, drawer, 1, "-", date, name));
        }
    }

    @Test
    public void startShowsStoredItemsInTheGrid() {
        store(-1, 1, LocalDate.of(2024, 1, 5), "Soup");
        store(4, 2, LocalDate.of(2024, 2, 1), "Bread");
        start();

        assertEquals("Freezer", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.findViewById(R.id.btn_scan).isShown());
        assertTrue(activity.findViewById(R.id.btn_add).isShown());
        // Cards are in name order by default, so Bread comes before Soup although Soup was stored
        // first. The item with box -1 has its box text hidden.
        assertEquals(List.of("Bread", "Soup"), names());
        assertEquals("(1)", card(0, R.id.text_amount));
        assertEquals("Box 4", card(0, R.id.text_box_id));
        assertEquals("Drawer 2", card(0, R.id.text_drawer));
        assertEquals(View.GONE, grid().getChildAt(1).findViewById(R.id.text_box_id).getVisibility());
    }

    @Test
    public void startMovesTheOldPreferencesListIntoTheDatabaseOnce() {
        // Seeds the preference list that start() reads. Its JSON keys are FoodItem's field names,
        // as Gson writes them.
        context.getSharedPreferences("FreezerManager.SharedPrefs", Context.MODE_PRIVATE).edit()
                .putString("FoodItems", "[{\"id\":3,\"boxId\":-1,\"drawer\":1,\"amount\":2,\"unit\":\"g\","
                        + "\"date\":\"2024-01-05\",\"name\":\"Soup\"}]").commit();
        start();
        assertEquals(List.of("Soup"), names());
        assertTrue(new SharedPrefs(context).getFoodItems().isEmpty());

        // A second start still shows one Soup, not two, because the first start emptied the
        // preference list after moving it. Unit "g" is shown after the amount, giving "(2g)".
        start();
        assertEquals(List.of("Soup"), names());
        assertEquals("(2g)", card(0, R.id.text_amount));
    }

    @Test
    public void addRefusesAnEmptyNameAmountOrDrawerThenStoresTheItem() {
        start();
        click(R.id.btn_add);
        AlertDialog dialog = dialog();
        assertEquals("Add food without box", title(dialog));
        assertEquals("1", field(dialog, R.id.input_amount).getText().toString());
        assertEquals("-", field(dialog, R.id.input_unit).getText().toString());
        assertEquals(LocalDate.now().format(MainActivity.DATE_TIME_FORMATTER),
                field(dialog, R.id.input_date).getText().toString());
        field(dialog, R.id.input_date).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("DATE_PICKER_TAG").isAdded());

        // The checks run in the order name, amount, drawer. Each OK click shows only the first
        // missing field's error and keeps the dialog open.
        ok(dialog);
        assertEquals("Food name required", field(dialog, R.id.input_food_name).getError().toString());
        fill(dialog, "Peas", null);
        field(dialog, R.id.input_amount).setText("");
        ok(dialog);
        assertEquals("Amount required", field(dialog, R.id.input_amount).getError().toString());
        field(dialog, R.id.input_amount).setText("1");
        ok(dialog);
        assertEquals("Drawer required", field(dialog, R.id.input_drawer).getError().toString());
        assertTrue(dialog.isShowing());
        fill(dialog, null, "3");
        ok(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Peas"), names());

        // After a restart the saved name is offered as the first suggestion in the name field.
        start();
        assertEquals(List.of("Peas"), names());
        click(R.id.btn_add);
        AutoCompleteTextView name = dialog().findViewById(R.id.input_food_name);
        assertEquals("Peas", name.getAdapter().getItem(0));
    }

    @Test
    public void suggestionsMatchByPrefixAndADeletedOneIsGoneAfterTheDialogCloses() {
        new SharedPrefs(context).saveFoodNames(Set.of("Peas", "pasta", "Bread"));
        start();
        click(R.id.btn_add);
        AlertDialog dialog = dialog();
        AutoCompleteTextView name = dialog.findViewById(R.id.input_food_name);
        FoodNameDropDownAdapter adapter = (FoodNameDropDownAdapter) name.getAdapter();
        // "P" matches both "Peas" and "pasta", so the prefix match ignores case, and "Bread" is
        // left out.
        adapter.getFilter().filter("P");
        idle();
        assertEquals(2, adapter.getCount());
        assertEquals(Set.of("Peas", "pasta"), Set.of(adapter.getItem(0), adapter.getItem(1)));

        int peas = adapter.getPosition("Peas");
        adapter.getView(peas, null, name.getRootView().findViewById(android.R.id.content))
                .findViewById(R.id.btn_del).performClick();
        // The delete reaches SharedPrefs only once the dialog is closed, here by cancelling it.
        dialog.cancel();
        idle();
        assertEquals(Set.of("pasta", "Bread"), new SharedPrefs(context).getFoodNames());

        click(R.id.btn_add);
        name = dialog().findViewById(R.id.input_food_name);
        assertEquals(-1, ((FoodNameDropDownAdapter) name.getAdapter()).getPosition("Peas"));
    }

    @Test
    public void scannedBoxNumberOpensAddForANewBoxAndRemovalForAKnownOne() {
        start();
        click(R.id.btn_scan);
        // No item has box 7 yet, so the scanned number opens the add dialog for that box. The
        // returned intent shows that the scanner was started as CaptureAct.
        Intent scan = answer(new Intent().putExtra(Intents.Scan.RESULT, "7"));
        assertEquals(CaptureAct.class.getName(), scan.getComponent().getClassName());
        AlertDialog add = dialog();
        assertEquals("Add food to box 7", title(add));
        fill(add, "Peas", "1");
        ok(add);
        assertEquals("Box 7", card(0, R.id.text_box_id));

        click(R.id.btn_scan);
        // Box 7 now holds an item, so the same number opens the removal dialog instead, and
        // confirming it empties the grid.
        answer(new Intent().putExtra(Intents.Scan.RESULT, "7"));
        AlertDialog remove = dialog();
        assertEquals("Remove box 7?", title(remove));
        ok(remove);
        assertEquals(List.of(), names());

        click(R.id.btn_scan);
        // Text that is not a number, and a cancelled scan, open no new dialog, so the latest
        // dialog is still the removal one.
        answer(new Intent().putExtra(Intents.Scan.RESULT, "not a box"));
        assertSame(remove, dialog());
        click(R.id.btn_scan);
        answer(Activity.RESULT_CANCELED, null);
        assertSame(remove, dialog());
    }

    @Test
    public void removedItemLeavesGridAndDatabaseAndUndoBringsItBackToStayAfterARotation() {
        store(-1, 1, LocalDate.of(2024, 1, 5), "Soup");
        start();
        // A plain click on a card asks to remove it. The restart right after shows the row was
        // deleted from the database too.
        grid().getChildAt(0).performClick();
        idle();
        AlertDialog confirm = dialog();
        assertEquals("Remove Soup?", title(confirm));
        ok(confirm);
        assertEquals(List.of(), names());
        start();
        assertEquals(List.of(), names());

        store(-1, 1, LocalDate.of(2024, 1, 5), "Soup");
        start();
        grid().getChildAt(0).performClick();
        idle();
        ok(dialog());
        // The snackbar's action undoes the removal. recreate then rebuilds the activity as a
        // rotation does, and the last restart shows the restored item was written back to the
        // database.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(List.of("Soup"), names());
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals(List.of("Soup"), names());
        start();
        assertEquals(List.of("Soup"), names());
    }

    @Test
    public void editChangesTheItemInGridAndDatabase() {
        store(-1, 1, LocalDate.of(2024, 1, 5), "Soup");
        start();
        // A long click opens the edit dialog filled from the item, with the same name, amount and
        // drawer checks as adding.
        grid().getChildAt(0).performLongClick();
        idle();
        AlertDialog edit = dialog();
        assertEquals("Edit Soup", title(edit));
        assertEquals("Soup", field(edit, R.id.input_food_name).getText().toString());
        fill(edit, "", null);
        ok(edit);
        assertEquals("Food name required", field(edit, R.id.input_food_name).getError().toString());
        fill(edit, "Stew", null);
        field(edit, R.id.input_amount).setText("");
        ok(edit);
        assertEquals("Amount required", field(edit, R.id.input_amount).getError().toString());
        field(edit, R.id.input_amount).setText("2");
        fill(edit, null, "");
        ok(edit);
        assertEquals("Drawer required", field(edit, R.id.input_drawer).getError().toString());
        fill(edit, null, "5");
        ok(edit);
        assertEquals(List.of("Stew"), names());

        start();
        assertEquals(List.of("Stew"), names());
        assertEquals("Drawer 5", card(0, R.id.text_drawer));
        assertEquals("(2)", card(0, R.id.text_amount));
    }

    @Test
    public void searchFiltersTheGridByName() {
        store(-1, 1, LocalDate.of(2024, 1, 5), "Rice");
        store(-1, 1, LocalDate.of(2024, 1, 5), "Ice cream");
        store(-1, 1, LocalDate.of(2024, 1, 5), "Bread");
        start();
        SearchView search = (SearchView) activity.<Toolbar>findViewById(R.id.toolbar)
                .getMenu().findItem(R.id.action_search).getActionView();
        // "ICE" finds both "Ice cream" and "Rice", so search is a case-insensitive match anywhere
        // in the name, and the matches keep name order. An empty query shows every item again.
        search.setQuery("ICE", false);
        idle();
        assertEquals(List.of("Ice cream", "Rice"), names());
        search.setQuery("", false);
        idle();
        assertEquals(List.of("Bread", "Ice cream", "Rice"), names());
    }

    @Test
    public void sortChoiceReordersTheGridAndIsKeptAfterARestart() {
        store(2, 3, LocalDate.of(2024, 3, 1), "Apple");
        store(-1, 1, LocalDate.of(2024, 1, 1), "Corn");
        store(1, 2, LocalDate.of(2024, 2, 1), "Beans");
        start();
        // The default order is by name, which is the first choice in the sort dialog.
        assertEquals(List.of("Apple", "Beans", "Corn"), names());

        menu(R.id.action_sort);
        AlertDialog sort = dialog();
        assertEquals(0, sort.getListView().getCheckedItemPosition());
        // The second choice orders by date, earliest first: Corn, then Beans, then Apple.
        sort.getListView().setItemChecked(1, true);
        ok(sort);
        assertEquals(List.of("Corn", "Beans", "Apple"), names());

        // The restart keeps the date order, so the choice is stored and not only held by the
        // activity.
        start();
        assertEquals(List.of("Corn", "Beans", "Apple"), names());
        menu(R.id.action_sort);
        sort = dialog();
        sort.getListView().setItemChecked(3, true);
        ok(sort);
        // By box number; items without a box come last.
        assertEquals(List.of("Beans", "Apple", "Corn"), names());
    }
}
