/*
 * Keeps the freezer's food items in one SQLite table, one row per item, with the item's id as the
 * row key. A caller loads every row into a collection once with populateFoodItems. It then keeps
 * the table in step by adding, updating or removing single items by id, or by clearing the table.
 * toContentValues is the one mapping from item to row, shared by insert and update, and
 * populateFoodItems reverses it by parsing the date text back into a LocalDate.
 */
package com.drarifen.freezermanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarifen.freezermanager.FoodItem;

import java.time.LocalDate;
import java.util.Collection;

/**
 * Stores the food items in one table. An item's id is its row id, given when it is added.
 */
public class DBHandler extends SQLiteOpenHelper {
    private static final String DB_NAME = "freezermanager.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in an existing database file and
     * calls onUpgrade when this one is higher.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "food_items";
    private static final String ID_COL = "id";
    private static final String BOX_ID_COL = "box_id";
    private static final String DRAWER_COL = "drawer";
    private static final String AMOUNT_COL = "amount";
    private static final String UNIT_COL = "unit";
    private static final String DATE_COL = "date";
    private static final String NAME_COL = "name";

    public DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. AUTOINCREMENT makes ids start at 1
        // and never reuses a deleted row's id, so an item id of 0 matches no row.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + BOX_ID_COL + " INTEGER, "
                + DRAWER_COL + " INTEGER, "
                + AMOUNT_COL + " INTEGER, "
                + UNIT_COL + " TEXT, "
                + DATE_COL + " TEXT, "
                + NAME_COL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds every stored item, with its id, to the given collection.
     */
    public void populateFoodItems(Collection<FoodItem> foodItems) {
        // Null arguments select every column and every row with no ORDER BY, so items arrive in
        // whatever order SQLite returns. Try-with-resources closes the cursor.
        try (Cursor cursor = getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String date = cursor.getString(cursor.getColumnIndexOrThrow(DATE_COL));
                FoodItem foodItem = new FoodItem(
                        cursor.getInt(cursor.getColumnIndexOrThrow(BOX_ID_COL)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(DRAWER_COL)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(AMOUNT_COL)),
                        cursor.getString(cursor.getColumnIndexOrThrow(UNIT_COL)),
                        date == null ? null : LocalDate.parse(date),
                        cursor.getString(cursor.getColumnIndexOrThrow(NAME_COL)));
                // The constructor takes no id, so the row key is set afterwards; updateFoodItem
                // and removeFoodItem find the row by it.
                foodItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID_COL)));
                foodItems.add(foodItem);
            }
        }
    }

    /**
     * Inserts the item and gives it its new row id.
     */
    public void addFoodItem(FoodItem foodItem) {
        // insert returns the new row id as a long, or -1 when the insert fails, and that value
        // becomes the item's id.
        foodItem.setId((int) getWritableDatabase().insert(TABLE_NAME, null, toContentValues(foodItem)));
    }

    public void addFoodItems(Collection<FoodItem> foodItems) {
        // addFoodItem fetches the database again, but SQLiteOpenHelper hands back the same open
        // instance, so every insert joins this transaction. If one throws, endTransaction runs
        // without setTransactionSuccessful and all of them are rolled back.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (FoodItem foodItem : foodItems) {
                addFoodItem(foodItem);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void removeFoodItem(FoodItem foodItem) {
        getWritableDatabase().delete(TABLE_NAME, ID_COL + " = ?", new String[]{String.valueOf(foodItem.getId())});
    }

    public void updateFoodItem(FoodItem foodItem) {
        getWritableDatabase().update(TABLE_NAME, toContentValues(foodItem), ID_COL + " = ?",
                new String[]{String.valueOf(foodItem.getId())});
    }

    public void clear() {
        // A null where clause deletes every row. The AUTOINCREMENT counter is not reset, so later
        // ids keep rising.
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }

    /**
     * The id is left out, so an insert gets a fresh row id and an update never changes an item's
     * id. Dates are stored as LocalDate.toString text in yyyy-MM-dd form, which LocalDate.parse in
     * populateFoodItems reads back.
     */
    private static ContentValues toContentValues(FoodItem foodItem) {
        ContentValues values = new ContentValues();
        values.put(BOX_ID_COL, foodItem.getBoxId());
        values.put(DRAWER_COL, foodItem.getDrawer());
        values.put(AMOUNT_COL, foodItem.getAmount());
        values.put(UNIT_COL, foodItem.getUnit());
        values.put(DATE_COL, foodItem.getDate() == null ? null : foodItem.getDate().toString());
        values.put(NAME_COL, foodItem.getName());
        return values;
    }
}
