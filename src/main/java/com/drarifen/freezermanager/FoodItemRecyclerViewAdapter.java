package com.drarifen.freezermanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Multiset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter to inflate recycler view with food items
 */
public class FoodItemRecyclerViewAdapter extends RecyclerView.Adapter<FoodItemRecyclerViewAdapter.ViewHolder> {
    /**
     * Inflater to inflate each row of the recycle view
     */
    private final LayoutInflater mInflater;
    /**
     * List of the food items to display
     */
    private final List<FoodItem> mFoodItems;
    /**
     * One time loaded list with all food items for filtering purpose
     */
    private final List<FoodItem> mAllFoodItems;
    /**
     * View controller
     */
    private final Context mContext;
    /**
     * Click listener for each row of the recycler view
     */
    private ItemClickListener mClickListener;
    /**
     * Long click listener for each row of the recycler view
     */
    private ItemLongClickListener mLongClickListener;
    /**
     * Sort option of the food items
     */
    private int sortOption = 0; // 0 -> by name, 1 -> by date, 2 -> by drawer

    /**
     * FoodItemRecyclerViewAdapter constructor
     *
     * @param context of the view the recycler view belongs to
     */
    FoodItemRecyclerViewAdapter(Context context) {
        // mAllFoodItems holds the full set and mFoodItems the visible, filtered and sorted subset;
        // rows and clicks always use mFoodItems.
        this.mInflater = LayoutInflater.from(context);
        this.mFoodItems = new ArrayList<>();
        this.mAllFoodItems = new ArrayList<>();
        this.mContext = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.food_item_card, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Sets up the values to the text views of the view holder
     *
     * @param holder row to manipulate
     * @param position in the recycler view to display a selected food item
     */
    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // get the food item at the row position
        FoodItem foodItem = mFoodItems.get(position);
        // create the formatted strings to display
        String boxId = holder.itemView.getContext().getString(R.string.box, foodItem.getBoxId());
        String drawer = holder.itemView.getContext().getString(R.string.drawer_id, foodItem.getDrawer());

        // set amount hidden
        holder.tvAmount.setVisibility(View.GONE);

        // create amount string if set
        if(foodItem.getUnit() != null) {
            // Holders are recycled, which is why tvAmount was reset to GONE above. The first entry
            // of the units array counts as "no unit": amount 3 shows "(3)", while a unit "g" with
            // 500 shows "(500g)".
            String[] unitArray = mContext.getResources().getStringArray(R.array.units);
            String unit = foodItem.getUnit().equals(unitArray[0]) ? "" : foodItem.getUnit();
            String amount = "("+ foodItem.getAmount() + unit +")";

            // display amount
            holder.tvAmount.setVisibility(View.VISIBLE);

            // set amount string to text field
            holder.tvAmount.setText(amount);
        }

        // hide box id if the item has no box
        holder.tvBoxId.setVisibility(foodItem.hasBox() ? View.VISIBLE : View.GONE);

        // set values to interface elements
        holder.tvFoodName.setText(foodItem.getName());
        holder.tvBoxId.setText(boxId);
        // getDate must be non-null here, or binding throws.
        holder.tvDate.setText(foodItem.getDate().format(MainActivity.DATE_TIME_FORMATTER));
        holder.tvDrawer.setText(drawer);
    }

    /**
     * Total number of rows
     *
     * @return size of the current food items
     */
    @Override
    public int getItemCount() {
        return mFoodItems.size();
    }

    /**
     * Clear loaded food items, copy new food items
     *
     * @param foodItems new food items
     */
    void notifyDataChanged(Multiset<FoodItem> foodItems) {
        // Each occurrence in the Multiset becomes its own row. New data replaces the visible list
        // with everything, so any active filter text no longer applies until filter is called
        // again.
        mFoodItems.clear();
        mFoodItems.addAll(foodItems);
        mAllFoodItems.clear();
        mAllFoodItems.addAll(foodItems);

        // sort the food items
        sort();
    }

    /**
     * Sort the loaded food items from the loaded sort option
     */
    private void sort(){
        // Selects a comparator depending on the sortOption field
        Comparator<FoodItem> comparator = switch (sortOption) {
            // Case-insensitive by name; getName must not be null.
            case 0 -> Comparator.comparing(fi -> fi.getName().toLowerCase());
            case 1 -> Comparator.comparing(FoodItem::getDate);
            case 2 -> Comparator.comparingInt(FoodItem::getDrawer);
            default ->
                // Default comparator sorts by box id, items without a box come last
                    (item1, item2) -> {
                        // A box id of -1 means no box. Such items sort last and compare equal to
                        // each other, and since List.sort is stable they keep their previous
                        // relative order. This comparator applies to any option other than 0, 1 or
                        // 2.
                        if (item1.getBoxId() == -1 || item2.getBoxId() == -1) {
                            if (item1.getBoxId() == -1 && item2.getBoxId() == -1) {
                                return 0;
                            } else {
                                return (item1.getBoxId() == -1) ? 1 : -1;
                            }
                        } else {
                            // Compare item boxId
                            return Integer.compare(item1.getBoxId(), item2.getBoxId());
                        }
                    };
        };

        // sort the loaded food items
        mFoodItems.sort(comparator);

        // update interface
        notifyDataSetChanged();
    }

    /**
     * Sort the food items by a provided sort option
     *
     * @param sortOption sort option
     */
    void sort(int sortOption) {
        // set sort option
        this.sortOption = sortOption;

        // Re-sorts the current visible list only; the filter is not re-applied.
        sort();
    }

    /**
     * Filters the loaded food items
     *
     * @param text String the food items are filtered for
     */
    public void filter(String text) {
        mFoodItems.clear();
        // Empty text restores every item. Otherwise the match is a case-insensitive substring of
        // the name, e.g. "ice" matches "Rice". A null text throws. The result is always re-sorted
        // with the current option.
        if(text.isEmpty()){
            mFoodItems.addAll(mAllFoodItems);
        } else{
            text = text.toLowerCase();
            for(FoodItem item: mAllFoodItems){
                if(item.getName().toLowerCase().contains(text)){
                    mFoodItems.add(item);
                }
            }
        }

        sort();
    }

    /**
     * Stores and recycles views as they are scrolled off screen
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView tvFoodName;
        final TextView tvBoxId;
        final TextView tvDate;
        final TextView tvDrawer;
        final TextView tvAmount;

        ViewHolder(View itemView) {
            super(itemView);
            tvFoodName = itemView.findViewById(R.id.text_food_name);
            tvBoxId = itemView.findViewById(R.id.text_box_id);
            tvDate = itemView.findViewById(R.id.text_date);
            tvDrawer = itemView.findViewById(R.id.text_drawer);
            tvAmount = itemView.findViewById(R.id.text_amount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        // handles a short click
        @Override
        public void onClick(View view) {
            // The position refers to mFoodItems, so the listener receives the item as currently
            // filtered and sorted. A tap before the next layout has no position and is ignored.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) mClickListener.onItemClick(getItem(getAdapterPosition()));
        }

        // handles a long click
        @Override
        public boolean onLongClick(View view) {
            if (mLongClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) mLongClickListener.onItemLongClick(getItem(getAdapterPosition()));
            // Returning true consumes the long click, so no short click follows it.
            return true;
        }
    }

    // convenience method for getting data at click position
    FoodItem getItem(int position) {
        return mFoodItems.get(position);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // allows long click events to be caught
    void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mLongClickListener = itemLongClickListener;
    }


    /**
     * Parent activity will implement this method to respond to click events
     */
    public interface ItemClickListener {
        void onItemClick(FoodItem item);
    }

    /**
     * Parent activity will implement this method to respond to long click events
     */
    public interface ItemLongClickListener {
        void onItemLongClick(FoodItem item);
    }
}
