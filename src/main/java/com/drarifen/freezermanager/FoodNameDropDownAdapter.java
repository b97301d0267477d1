package com.drarifen.freezermanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Suggestion adapter whose rows each carry a delete button. Deleted names are collected so the
 * caller can act on them later.
 */
public class FoodNameDropDownAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final List<String> foodNames;
    private final List<String> allFoodNames;
    private final ArrayList<String> suggestions;
    private final Set<String> deletedFoodNames = new HashSet<>();

    public FoodNameDropDownAdapter(Context context, List<String> foodNames) {
        super(context, R.layout.dropdown_item_1line_del, R.id.txt_item_dropdown, foodNames);
        this.context = context;
        // ArrayAdapter keeps this exact list, so remove, clear and add below change the caller's
        // list too.
        this.foodNames = foodNames; // data source of the list adapter
        // Filtering reads this copy; the delete button removes names from it too.
        allFoodNames = new ArrayList<>(foodNames); // copy all food items

        suggestions = new ArrayList<>();
    }

    public Set<String> getDeletedFoodNames(){
        return deletedFoodNames;
    }

    @Override
    public Filter getFilter(){
        return nameFilter;
    }

    @Override
    public int getCount() {
        // return list size
        return foodNames.size();
    }

    @Override
    public int getPosition(String item) {
        // return a value depending on the position of the item
        return foodNames.indexOf(item);
    }

    @Override
    public String getItem(int position) {
        // return the string at the current position
        return foodNames.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // inflate view if not inflated
            view = LayoutInflater.from(context).inflate(R.layout.dropdown_item_1line_del, parent, false);
        }

        // get string at position
        String item = foodNames.get(position);

        // find and set name of food
        TextView tvFoodName = view.findViewById(R.id.txt_item_dropdown);
        tvFoodName.setText(item);

        // find delete button
        Button deleteButton = view.findViewById(R.id.btn_del);

        // set button listener to delete food name from list and add it to deletedFoodNames
        deleteButton.setOnClickListener(v -> {
            // Removes only the first occurrence of a name that appears twice.
            foodNames.remove(item); // delete food name from list
            allFoodNames.remove(item); // and from the names filtering reads
            notifyDataSetChanged(); // refresh
            deletedFoodNames.add(item); // add food name to deleted items
        });

        return view;
    }

    // filter suggestions
    final Filter nameFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // filter if a name is entered
            if (constraint != null) {
                // The suggestions list is reused on every call, so a copy is published. The match
                // is a case-insensitive prefix, e.g. "ch" matches "Chicken".
                suggestions.clear();
                // search in all name items for matches
                for (String item : allFoodNames) {
                    if (item.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(item);
                    }
                }
                results.values = new ArrayList<>(suggestions);
                results.count = suggestions.size();
            } else {
                // show all items if nothing is entered
                results.values = allFoodNames;
                results.count = allFoodNames.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because both suggestions and allFoodNames are ArrayLists.
            ArrayList<String> filterList = (ArrayList<String>) results.values;
            // When nothing matches, the previous list stays as it was instead of being emptied.
            if (results.count > 0) {
                // add all filtered items to list
                clear();
                for (String foodName : filterList) {
                    add(foodName);
                }
                // refresh list
                notifyDataSetChanged();
            }
        }
    };
}
