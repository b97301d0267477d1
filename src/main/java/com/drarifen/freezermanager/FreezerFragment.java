/*
 * Shows the food items as a grid and lets the user filter, sort, remove and edit them. Each change
 * goes out as a request through the activity-scoped FreezerViewModel and is not applied here.
 * onViewCreated wires a toolbar menu with search, sort and settings, the adapter's click and
 * long-click handlers, and two LiveData observers. The item multiset observer refreshes the
 * adapter and the sort option observer re-sorts it. A click confirms and posts the item to
 * setFoodToRemove, while a long click edits the matching item and posts it to setFoodToUpdate;
 * MainActivity observes both and does the storage work.
 */
package com.drarifen.freezermanager;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.drarifen.freezermanager.databinding.FragmentFreezerBinding;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public class FreezerFragment extends DialogFragment {
    private FragmentFreezerBinding binding;
    private FreezerViewModel viewModel;
    /**
     * Last chosen sort option, kept in step with the view model observer and the sort dialog so
     * the dialog can preselect it. It starts at 0, the first entry of the sort options array,
     * until the view model delivers a value.
     */
    private int sortOption = 0;

    @Override
    public @NonNull View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentFreezerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FoodItemRecyclerViewAdapter adapter = new FoodItemRecyclerViewAdapter(requireContext());

        // The provider is bound to the view lifecycle at RESUMED. The search, sort and settings
        // items therefore appear only while this view is resumed, and the provider is removed when
        // the view is destroyed, so a recreated view does not add a second copy of the menu.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.menu_main, menu);
                MenuItem searchItem = menu.findItem(R.id.action_search);
                SearchView searchView = (SearchView) searchItem.getActionView();
                // The adapter is filtered on every keystroke. Submit returns false so the
                // SearchView keeps its default submit handling.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        adapter.filter(newText);
                        return false;
                    }
                });
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Returning false for ids handled neither here nor below leaves them to other menu
                // providers or to the activity.
                int itemId = menuItem.getItemId();
                if (itemId == R.id.settingsFragment) {
                    Navigation.findNavController(requireActivity(),
                                    R.id.nav_host_fragment_content_main)
                            .navigate(R.id.action_freezerFragment_to_newSettingsFragment);
                    return true;
                }
                if (itemId == R.id.action_sort) {
                    showSortDialog(menuItem);
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        RecyclerView recyclerView = view.findViewById(R.id.food_items);
        // The column count comes from an integer resource, so it can differ between screen
        // configurations.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(),
                getResources().getInteger(R.integer.food_items_col_count)));
        // A short tap asks to remove the item and a long press edits it; both handlers receive the
        // tapped FoodItem.
        adapter.setClickListener(this::showDialogToRemoveFood);
        adapter.setLongClickListener(this::showEditDialog);
        recyclerView.setAdapter(adapter);

        // The activity scope shares this instance with MainActivity, which observes the remove and
        // update requests; a fragment-scoped model would be a separate object that the activity
        // never sees.
        viewModel = new ViewModelProvider(requireActivity()).get(FreezerViewModel.class);
        // The adapter receives the whole multiset each time MainActivity publishes it.
        viewModel.getFoodItems().observe(getViewLifecycleOwner(), adapter::notifyDataChanged);
        // The value is stored so the sort dialog can preselect the current option.
        viewModel.getSortOption().observe(getViewLifecycleOwner(), sortOption -> {
            this.sortOption = sortOption;
            adapter.sort(sortOption);
        });
    }

    /**
     * Only posts the item. MainActivity's observer removes it from memory and from the database
     * and offers an undo.
     */
    private void showDialogToRemoveFood(FoodItem foodItem) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setTitle(getString(R.string.remove_food, foodItem.getName()))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> viewModel.setFoodToRemove(foodItem))
                .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.cancel())
                .show();
    }

    /**
     * The single-choice listener is null, so tapping a radio button only moves the check; the
     * choice is read from the list view when OK is pressed. Cancel leaves sortOption unchanged.
     * The new value goes to the view model, whose observers re-sort the adapter here and save the
     * option in MainActivity.
     */
    private void showSortDialog(MenuItem menuItem) {
        String[] options = getResources().getStringArray(R.array.sort_options);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setTitle(R.string.sort_by)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setSingleChoiceItems(options, sortOption, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    sortOption = alertDialog.getListView().getCheckedItemPosition();
                    viewModel.setSortOption(sortOption);
                })
                .show();
    }

    /**
     * Reuses the add dialog's layout, pre-filled with the item's current name, amount, unit,
     * drawer and date.
     */
    private void showEditDialog(FoodItem foodItem) {
        AutoCompleteTextView foodName;
        EditText inputAmount, inputDrawer, inputDate;
        AutoCompleteTextView inputUnit;

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setTitle(getString(R.string.edit, foodItem.getName()));

        // The content view is passed only for layout parameters; attachToRoot is false because the
        // dialog adds the view itself.
        View store_dialog = getLayoutInflater().inflate(R.layout.input_food_item_dialog,
                requireActivity().findViewById(android.R.id.content), false);
        foodName = store_dialog.findViewById(R.id.input_food_name);
        foodName.setText(foodItem.getName(), false);
        inputAmount = store_dialog.findViewById(R.id.input_amount);
        inputAmount.setText(String.valueOf(foodItem.getAmount()));
        inputUnit = store_dialog.findViewById(R.id.input_unit);
        String[] units = getResources().getStringArray(R.array.units);
        var adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_dropdown_item_1line, units);
        inputUnit.setAdapter(adapter);
        inputUnit.setText(foodItem.getUnit(), false);
        inputDrawer = store_dialog.findViewById(R.id.input_drawer);
        inputDrawer.setText(String.valueOf(foodItem.getDrawer()));
        inputDate = store_dialog.findViewById(R.id.input_date);
        // The date is shown with the same formatter that parses it back on OK, so the text
        // round-trips.
        inputDate.setText(foodItem.getDate().format(MainActivity.DATE_TIME_FORMATTER));

        inputDate.setOnClickListener(v -> {
            // The picker starts at noon of the stored date in the device zone. Noon keeps the
            // instant on the same UTC calendar day for any offset up to twelve hours; for example,
            // at UTC+2 noon local is 10:00 UTC.
            MaterialDatePicker<Long> materialDatePicker = MaterialDatePicker.Builder.datePicker()
                    .setTitleText(R.string.select_freeze_date)
                    .setSelection(ZonedDateTime.of(foodItem.getDate().atTime(12, 0, 0), ZoneId.systemDefault())
                            .toInstant().toEpochMilli())
                    .build();
            // The picked epoch milliseconds are turned into a local date in the system zone and
            // written back as text in the shared format.
            materialDatePicker.addOnPositiveButtonClickListener(selection -> {
                inputDate.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
                var localDate = Instant.ofEpochMilli(selection).atZone(ZoneId.systemDefault()).toLocalDate();
                inputDate.setText(localDate.format(MainActivity.DATE_TIME_FORMATTER));
            });
            materialDatePicker.show(requireActivity().getSupportFragmentManager(), "DATE_PICKER_TAG");
        });

        builder.setView(store_dialog);
        // Replaced after show() so the dialog stays open on invalid input
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(dialog -> {
        });
        alertDialog.show();
        // Set after show() because the builder's button handler always dismisses. This one
        // dismisses only when a name, an amount and a drawer are filled in.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String name = foodName.getText().toString();
            String dateStr = inputDate.getText().toString();
            String drawerStr = inputDrawer.getText().toString();
            String amountStr = inputAmount.getText().toString();
            String unit = inputUnit.getText().toString();
            // The checks run in the order name, amount, drawer, so only the first empty field gets
            // an error and the dialog stays open.
            if (TextUtils.isEmpty(name)) {
                foodName.setError(getString(R.string.food_required));
            } else if (TextUtils.isEmpty(amountStr)) {
                inputAmount.setError(getString(R.string.amount_required));
            } else if (TextUtils.isEmpty(drawerStr)) {
                inputDrawer.setError(getString(R.string.drawer_required));
            } else {
                alertDialog.dismiss();
                int amount = Integer.parseInt(amountStr);
                int drawer = Integer.parseInt(drawerStr);
                LocalDate date = LocalDate.parse(dateStr, MainActivity.DATE_TIME_FORMATTER);
                // The multiset read here is the same collection MainActivity keeps and publishes,
                // so the item found by id is changed in place before the update request is posted.
                var foodItems = viewModel.getFoodItems().getValue();

                if (foodItems != null) {
                    // Items are matched by id; if no item has that id, nothing is changed or
                    // posted.
                    foodItems.stream()
                            .filter(fi -> fi.getId() == foodItem.getId())
                            .findAny().ifPresent(newFoodItem -> {
                                newFoodItem.setName(name);
                                newFoodItem.setAmount(amount);
                                newFoodItem.setUnit(unit);
                                newFoodItem.setDrawer(drawer);
                                newFoodItem.setDate(date);
                                viewModel.setFoodToUpdate(newFoodItem);
                            });
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared because the fragment can outlive its view, and holding the binding would keep
        // the destroyed view hierarchy reachable.
        binding = null;
    }
}
