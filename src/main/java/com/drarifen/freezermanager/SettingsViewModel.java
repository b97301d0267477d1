/*
 * Holds four LiveData values shared between the settings screen and their observers: three Boolean
 * request flags and the food item count. The setters use setValue, so they must run on the main
 * thread. The getters hand out the MutableLiveData itself, which lets an observer also reset a
 * flag after acting on it.
 */
package com.drarifen.freezermanager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SettingsViewModel extends ViewModel {
    private final MutableLiveData<Boolean> deleteAll = new MutableLiveData<>();
    private final MutableLiveData<Boolean> exportFoodItems = new MutableLiveData<>();
    private final MutableLiveData<Boolean> importFoodItems = new MutableLiveData<>();
    private final MutableLiveData<Integer> foodItemCount = new MutableLiveData<>();

    MutableLiveData<Boolean> getDeleteAll() {
        return deleteAll;
    }

    MutableLiveData<Integer> getFoodItemCount() {
        return foodItemCount;
    }

    MutableLiveData<Boolean> getExportFoodItems() {
        return exportFoodItems;
    }

    MutableLiveData<Boolean> getImportFoodItems() {
        return importFoodItems;
    }

    void setExportFoodItems(Boolean exportFoodItems) {
        this.exportFoodItems.setValue(exportFoodItems);
    }

    void setImportFoodItems(Boolean importFoodItems) {
        this.importFoodItems.setValue(importFoodItems);
    }

    void setDeleteAll(Boolean deleteAll) {
        this.deleteAll.setValue(deleteAll);
    }

    void setFoodItemCount(Integer foodItemCount) {
        this.foodItemCount.setValue(foodItemCount);
    }
}
