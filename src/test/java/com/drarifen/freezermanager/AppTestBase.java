package com.drarifen.freezermanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as a user does: MainActivity under Robolectric, with clicks, dialogs and the
 * results of other activities delivered as Android delivers them.
 */
@RunWith(RobolectricTestRunner.class)
abstract class AppTestBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * Starts the app, or starts it again over the same app data.
     */
    void start() {
        finish();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void finish() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    void menu(int itemId) {
        activity.<Toolbar>findViewById(R.id.toolbar).getMenu()
                .performIdentifierAction(itemId, 0);
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static EditText field(AlertDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Fills the item dialog; a null value leaves that field as it is.
     */
    static void fill(AlertDialog dialog, String name, String drawer) {
        if (name != null) field(dialog, R.id.input_food_name).setText(name);
        if (drawer != null) field(dialog, R.id.input_drawer).setText(drawer);
    }

    void addItem(String name, String drawer) {
        click(R.id.btn_add);
        AlertDialog dialog = dialog();
        fill(dialog, name, drawer);
        ok(dialog);
    }

    RecyclerView grid() {
        return activity.findViewById(R.id.food_items);
    }

    /**
     * The names on the cards of the grid, in the order shown.
     */
    List<String> names() {
        RecyclerView grid = grid();
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(card(i, R.id.text_food_name));
        }
        return names;
    }

    /**
     * The text of one view of the card at that place in the grid.
     */
    String card(int position, int viewId) {
        return ((TextView) grid().getChildAt(position).findViewById(viewId)).getText().toString();
    }

    /**
     * Answers the next activity the app started for a result, as the picked document or the
     * scanner would, and returns the intent that started it.
     */
    Intent answer(Intent result) {
        return answer(Activity.RESULT_OK, result);
    }

    Intent answer(int resultCode, Intent result) {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, resultCode, result);
        idle();
        return request;
    }

    static Intent document(File file) {
        return new Intent().setData(Uri.fromFile(file));
    }
}
