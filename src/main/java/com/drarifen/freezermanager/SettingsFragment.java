/*
 * Settings screen that turns button taps into flags on an activity-scoped SettingsViewModel, shows
 * the food item count pushed into that model, and builds QR code images for boxes. Import, export
 * and delete-all only set a Boolean to true, and the actual work is left to whatever observes
 * those LiveData. QR generation goes from a dialog through QRGenerator to FileManager, using the
 * fileManager created in onCreateView.
 */
package com.drarifen.freezermanager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class SettingsFragment extends Fragment {

    private SettingsViewModel mViewModel;
    private FileManager fileManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here, before the view exists, so it is ready by the time the QR dialog's OK
        // handler calls saveQrCode.
        fileManager = new FileManager(this);
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity rather than to this fragment, so every caller that uses the
        // activity as owner gets the same instance, and the flags outlive this fragment's view.
        mViewModel = new ViewModelProvider(requireActivity()).get(SettingsViewModel.class);

        view.findViewById(R.id.btn_generate_qr_code).setOnClickListener(this::showQrCodeDialog);
        view.findViewById(R.id.btn_import).setOnClickListener(v -> mViewModel.setImportFoodItems(true));
        view.findViewById(R.id.btn_export).setOnClickListener(v -> mViewModel.setExportFoodItems(true));
        view.findViewById(R.id.btn_delete_all).setOnClickListener(this::deleteAll);
        ((TextView) view.findViewById(R.id.txt_about_info)).setText(getString(R.string.about_info, "1.1.0"));
        final TextView txtFoodItemCount = view.findViewById(R.id.txt_food_item_count);
        // count is used twice: once to pick the plural form and once as the format argument.
        mViewModel.getFoodItemCount().observe(getViewLifecycleOwner(), count -> txtFoodItemCount.setText(getResources().getQuantityString(R.plurals.food_item_count, count, count)));
    }

    private void deleteAll(View ignored) {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(getString(R.string.delete_all_food_items) + "?")
                .setMessage(getString(R.string.no_undoing_delete_all))
                .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel())
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    // The flag is set only after confirmation, and cancel closes the dialog
                    // without touching the model.
                    mViewModel.setDeleteAll(true);
                    dialog.dismiss();
                }).show();
    }

    public void showQrCodeDialog(View view) {
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.generate_qr_dialog, viewGroup, false);
        EditText input = dialogView.findViewById(R.id.input_qr_id);

        AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(getString(R.string.generate_qr_code))
                .setView(dialogView)
                .setNegativeButton(getString(android.R.string.cancel), (d, w) -> d.cancel())
                .setPositiveButton(getString(android.R.string.ok), (d, w) -> {
                }).create();

        alertDialog.show();
        // Replace the default click handler so the dialog stays open on invalid input
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String strId = input.getText().toString();
            if (TextUtils.isEmpty(strId)) {
                input.setError(getString(R.string.qr_id_required));
                return;
            }

            // The dialog is dismissed only once the field is non-empty, before the image is built
            // and saved.
            alertDialog.dismiss();

            int id = Integer.parseInt(strId);
            // QRGenerator throws IllegalArgumentException for ids above 999.
            Bitmap qrCodeWithOverlay = QRGenerator.getQRCodeWithOverlay(id);
            fileManager.saveQrCode(id, qrCodeWithOverlay);
        });
    }
}
