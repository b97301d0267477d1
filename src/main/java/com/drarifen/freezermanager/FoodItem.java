package com.drarifen.freezermanager;

import java.time.LocalDate;

/**
 * One stored food item. It has no equals or hashCode: items are edited in place while they sit in
 * MainActivity's multiset, and removal finds them by identity. Gson reads and writes it by its
 * fields.
 */
public class FoodItem {
    /**
     * Row id in the database, given when the item is stored.
     */
    private int id;
    /**
     * Number of the box the item is in, -1 for no box.
     */
    private int boxId;
    private int drawer;
    private int amount;
    private String unit;
    private LocalDate date;
    private String name;

    public FoodItem(int boxId, int drawer, int amount, String unit, LocalDate date, String name) {
        this.boxId = boxId;
        this.drawer = drawer;
        this.amount = amount;
        this.unit = unit;
        this.date = date;
        this.name = name;
    }

    public boolean hasBox() {
        return boxId != -1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBoxId() {
        return boxId;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    public int getDrawer() {
        return drawer;
    }

    public void setDrawer(int drawer) {
        this.drawer = drawer;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
