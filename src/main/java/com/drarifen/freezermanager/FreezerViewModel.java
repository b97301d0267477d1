/*
 * Holds the LiveData channels that FreezerFragment and MainActivity share through one
 * activity-scoped instance. The item multiset and the sort option are state, while the items to
 * remove or update are requests that the activity acts on. Every setter uses setValue, so each
 * must be called on the main thread.
 */
package com.drarifen.freezermanager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.Multiset;

public class FreezerViewModel extends ViewModel {
    private final MutableLiveData<Integer> sortOption = new MutableLiveData<>();
    /**
     * Always set to MainActivity's own multiset, so observers see one shared, mutable collection.
     */
    private final MutableLiveData<Multiset<FoodItem>> foodItems = new MutableLiveData<>();
    private final MutableLiveData<FoodItem> foodToRemove = new MutableLiveData<>();
    private final MutableLiveData<FoodItem> foodToUpdate = new MutableLiveData<>();

    public MutableLiveData<FoodItem> getFoodToUpdate() {
        return foodToUpdate;
    }

    void setFoodToUpdate(FoodItem foodToUpdate) {
        this.foodToUpdate.setValue(foodToUpdate);
    }

    MutableLiveData<FoodItem> getFoodToRemove() {
        return foodToRemove;
    }

    void setFoodToRemove(FoodItem foodToRemove) {
        this.foodToRemove.setValue(foodToRemove);
    }

    MutableLiveData<Integer> getSortOption() {
        return sortOption;
    }

    public MutableLiveData<Multiset<FoodItem>> getFoodItems() {
        return foodItems;
    }

    void setFoodItems(Multiset<FoodItem> foodItems) {
        this.foodItems.setValue(foodItems);
    }

    void setSortOption(Integer sortOption) {
        this.sortOption.setValue(sortOption);
    }
}
