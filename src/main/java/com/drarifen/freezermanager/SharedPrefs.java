/*
 * Wraps one private SharedPreferences file that holds food-name suggestions, the chosen sort
 * option and a JSON list of food items. Writes use apply(), so they reach memory at once and disk
 * asynchronously.
 */
package com.drarifen.freezermanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharedPrefs {
    private final SharedPreferences sharedPrefs;
    private final String SORT_OPTION_TAG = "SortOption";
    private final String FOOD_NAMES_TAG = "FoodNames";

    public SharedPrefs(Context context) {
        sharedPrefs = context.getSharedPreferences("FreezerManager.SharedPrefs", Context.MODE_PRIVATE);
    }
    void saveFoodNames(Set<String> items) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putStringSet(FOOD_NAMES_TAG, items);
        editor.apply();
    }

    Set<String> getFoodNames() {
        // An absent key yields a new empty set rather than null.
        return sharedPrefs.getStringSet(FOOD_NAMES_TAG, new HashSet<>());
    }

    void saveSortOption(int sortOption) {
        saveIntToSharedPrefs(SORT_OPTION_TAG, sortOption);
    }

    int getSortOption() {
        // Returns 0 until a sort option has been saved.
        return sharedPrefs.getInt(SORT_OPTION_TAG, 0);
    }

    List<FoodItem> getFoodItems() {
        // The LocalDate adapter lets Gson read LocalDate fields in the stored JSON.
        Gson gson = new GsonBuilder().registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
        Type foodItemsType = new TypeToken<List<FoodItem>>() {
        }.getType();
        String json = sharedPrefs.getString("FoodItems", "");
        List<FoodItem> foodItems = gson.fromJson(json, foodItemsType);
        // A missing key yields "", for which Gson returns null, so callers always get a list,
        // empty when nothing is stored.
        return foodItems == null ? new ArrayList<>() : foodItems;
    }

    void removeFoodItems() {
        sharedPrefs.edit().remove("FoodItems").apply();
    }

    private void saveIntToSharedPrefs(String tag, int i) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(tag, i);
        editor.apply();
    }
}
