package com.drarifen.freezermanager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.common.collect.Multiset;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;

/**
 * Class to handle file export and import
 */
public class FileManager {

    /**
     * Activity for file manager operations
     */
    private MainActivity activity;
    /**
     * Fragment to handle file saving operations for a single food item
     */
    private Fragment fragment;
    /**
     * File chooser, used to pick a file for food item export
     */
    private ActivityResultLauncher<Intent> createJsonActivityResultLauncher;
    /**
     * File chooser, used to pick a file for food item import
     */
    private ActivityResultLauncher<Intent> importJsonActivityResultLauncher;
    /**
     * File chooser, used to pick a file for QR code downloads
     */
    private ActivityResultLauncher<Intent> createQrCodeActivityResultLauncher;
    /**
     * Food items to export
     */
    private Multiset<FoodItem> foodItems;
    /**
     * QR code to export
     */
    private Bitmap qrCodeBitmap;


    /**
     * FileManager constructor for general managing of food items
     *
     * @param activity MainActivity to manage the files
     */
    FileManager(MainActivity activity){
        // Only this constructor sets activity and the JSON launchers, so exportFoodItems and
        // importFoodItems need an instance built here. Launchers must be registered before the
        // activity is started, so construct during onCreate.
        this.activity = activity;

        // create a new createJsonActivityResultLauncher for activity result food item export
        createJsonActivityResultLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled picker gives a non-OK result or null data; nothing is written in
                    // that case.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            createFoodItemJsonFile(data.getData());
                        }
                    }
                });

        // create a new importJsonActivityResultLauncher for activity result food item import
        importJsonActivityResultLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only a confirmed pick with data starts the import; cancelling leaves the
                    // food items unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            importFoodItemsFromJsonFile(data.getData());
                        }
                    }
                });
    }

    /**
     * FileManager constructor for managing a single food item
     *
     * @param fragment Fragment to manage a single food item
     */
    FileManager(Fragment fragment){
        // Leaves activity and the JSON launchers null; an instance built here supports only
        // saveQrCode.
        this.fragment = fragment;

        // create a new ActivityResultLauncher for activity result qr code image save
        createQrCodeActivityResultLauncher = fragment.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            createQrCodeFile(data.getData());
                        }
                    }
                });
    }

    /**
     * Open a file folder picker to save the food items as json file
     *
     * @param items Current food items
     */
    void exportFoodItems(Multiset<FoodItem> items) {
        // set the food items to export
        foodItems = items;

        // The items were kept in a field because the write happens later, in the launcher
        // callback, once the picker returns.
        Intent safDocumentOpenIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

        // construct a default name for the file
        String defaultFilename = activity.getString(R.string.food_items_export,
                LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))) + ".json";

        // add category and other flags for a clean file picker
        safDocumentOpenIntent.addCategory(Intent.CATEGORY_OPENABLE);
        safDocumentOpenIntent.setType("application/json");
        // Suggested name is the localized export string with today's date as yyyy-MM-dd, plus
        // ".json".
        safDocumentOpenIntent.putExtra(Intent.EXTRA_TITLE, defaultFilename);

        // define the path of the folder the file is stored
        safDocumentOpenIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                Uri.parse("content://com.android.providers.downloads.documents"));

        createJsonActivityResultLauncher.launch(safDocumentOpenIntent);
    }

    /**
     * Open a file picker and import food items from a file
     */
    void importFoodItems() {
        Intent safDocumentOpenIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        // add category and other flags for a clean file picker
        safDocumentOpenIntent.addCategory(Intent.CATEGORY_OPENABLE);
        safDocumentOpenIntent.setType("application/json");

        importJsonActivityResultLauncher.launch(safDocumentOpenIntent);
    }

    /**
     * Import food items from a json file
     *
     * @param uri path to the chosen file
     */
    private void importFoodItemsFromJsonFile(Uri uri) {
        // A null or other extension skips the import without notice.
        if ("json".equals(getFileExtension(activity, uri))) {
            String foodItemsJsonString = "";
            try {
                // read file into a string
                try (InputStream input = activity.getContentResolver().openInputStream(uri)) {
                    if (input != null) {
                        // InputStreamReader uses the platform default charset, which is UTF-8 on
                        // Android. readLine drops line breaks, which is harmless for JSON because
                        // raw newlines only occur as whitespace between tokens.
                        BufferedReader streamReader = new BufferedReader(new InputStreamReader(input));
                        StringBuilder responseText = new StringBuilder();
                        String inputStr;
                        while ((inputStr = streamReader.readLine()) != null)
                            responseText.append(inputStr);
                        foodItemsJsonString = responseText.toString();
                    }
                }
            } catch (FileNotFoundException e) {
                Log.e("MainActivity", "File not found: " + e);
            } catch (IOException e) {
                Log.e("MainActivity", "Can not read file: " + e);
            }

            // Stays empty when opening or reading failed or the stream was null, so no import
            // happens. Neither does it for malformed JSON or JSON that is not a list of food items.
            if(!foodItemsJsonString.isEmpty()) {
                // create a json parser
                Gson gs =
                        new GsonBuilder().registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();

                try {
                    // parse the food items
                    List<FoodItem> fItems = gs.fromJson(foodItemsJsonString, new TypeToken<List<FoodItem>>(){}.getType());

                    // import food items; every food item has a name and a date
                    if (fItems != null && fItems.stream().allMatch(fi -> fi != null && fi.getName() != null && fi.getDate() != null)) {
                        activity.addFoodItems(fItems);
                    }
                } catch (JsonParseException | DateTimeParseException e) {
                    Log.e("MainActivity", "Can not parse file: " + e);
                }
            }
        }
    }

    /**
     * Create a json file from the food items
     *
     * @param uri path to the chosen file
     */
    private void createFoodItemJsonFile(Uri uri) {
        // Any IOException from opening or writing is only printed; the caller gets no signal
        // that the export failed. The file handle is released in any case.
        try (ParcelFileDescriptor pfd = activity.getContentResolver().
                openFileDescriptor(uri, "w")) {
            if(pfd != null) {
                FileOutputStream fileOutputStream =
                        new FileOutputStream(pfd.getFileDescriptor());

                // convert food items to json string
                Gson gs =
                        new GsonBuilder().registerTypeAdapter(LocalDate.class, new LocalDateAdapter()).create();
                // A Multiset is a Collection, so Gson writes a JSON array with one entry per
                // occurrence. Duplicates repeat, which matches the List read on import. Both
                // directions use LocalDateAdapter, so dates round-trip.
                String jsonString = gs.toJson(foodItems);

                // save the food items as json string
                fileOutputStream.write(jsonString.getBytes());

                // release file handles
                fileOutputStream.close();
                pfd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the file extension of a file URI
     *
     * @param context activity the file should be managed in
     * @param uri location of the file
     * @return String with the extension of the file
     */
    private String getFileExtension(Context context, Uri uri) {
        String fileExtension;
        // Content URIs ask the provider for a MIME type and map it back to an extension, e.g.
        // application/json to json where the platform table knows it. Other schemes take the
        // extension from the path.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(uri));
        } else {
            fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri
                    .fromFile(new File(uri.getPath())).toString());
        }
        return fileExtension;
    }

    /**
     *  Save the QR code to a location on the device
     *
     * @param boxId ID of the box the QR code represents
     * @param qrCodeBitmap the QR code image
     */
    void saveQrCode(int boxId, Bitmap qrCodeBitmap) {
        // set QR code image to write
        this.qrCodeBitmap = qrCodeBitmap;
        // set the filename of the QR code
        String filename = "qr_code_" + boxId;

        // create the file selector
        Intent safDocumentOpenIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

        // filter files, only return files that can be opened
        safDocumentOpenIntent.addCategory(Intent.CATEGORY_OPENABLE);

        // return image files
        safDocumentOpenIntent.setType("image/png");

        // set the file name
        safDocumentOpenIntent.putExtra(Intent.EXTRA_TITLE, filename);

        // set default path to the Documents folder
        safDocumentOpenIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                Uri.parse("/Documents"));

        // The bitmap was stored in a field because it is written only in the launcher callback,
        // after the user picks a location.
        createQrCodeActivityResultLauncher.launch(safDocumentOpenIntent);
    }

    /**
     * Create the QR code file on the device
     *
     * @param uri URI of the file to be written
     */
    private void createQrCodeFile(Uri uri) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached
        // when the result arrives. The file handle is released even when writing fails.
        try (ParcelFileDescriptor pfd = fragment.requireActivity().getContentResolver().
                openFileDescriptor(uri, "w")) {
            if(pfd != null) {
                FileOutputStream fileOutputStream =
                        new FileOutputStream(pfd.getFileDescriptor());

                // PNG is lossless, so the quality argument of 100 has no effect.
                qrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

                // release the file handle
                fileOutputStream.close();
                pfd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
