/*
 * Tests the settings screen, opened from the toolbar menu of a running app: the item count and
 * about text, the box QR code, JSON export and import, and deleting all items. Files the app
 * writes or reads are TemporaryFolder files handed back as the picked document through
 * AppTestBase.answer. Each test can therefore read what was written or feed in content of its own
 * choosing.
 */
package com.drarifen.freezermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class SettingsJobsTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void openSettings() {
        menu(R.id.settingsFragment);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTheItemCountAndVersionAndUpReturnsToTheGrid() {
        start();
        addItem("Peas", "1");
        openSettings();
        // One item gives the singular "1 food item". After navigating up and adding a second item,
        // the text reads "2 food items".
        assertEquals("1 food item", text(R.id.txt_food_item_count));
        assertEquals("Freezer Manager, version 1.1.0", text(R.id.txt_about_info));
        activity.onSupportNavigateUp();
        idle();
        assertEquals(List.of("Peas"), names());
        addItem("Soup", "2");
        openSettings();
        assertEquals("2 food items", text(R.id.txt_food_item_count));
    }

    /**
     * NATIVE graphics mode makes Robolectric really draw bitmaps and encode PNGs, so the saved
     * code has pixels to decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeDialogRefusesAnEmptyNumberAndSavesTheCodeAsPng() throws Exception {
        start();
        openSettings();
        click(R.id.btn_generate_qr_code);
        AlertDialog dialog = dialog();
        ok(dialog);
        assertEquals("Box number required", field(dialog, R.id.input_qr_id).getError().toString());
        field(dialog, R.id.input_qr_id).setText("42");
        ok(dialog);

        File png = folder.newFile("qr.png");
        // Entering 42 leads to a create-document request titled qr_code_42. The PNG written to the
        // picked file is read back with ZXing's QR reader and must decode to "42".
        Intent request = answer(document(png));
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        assertEquals("qr_code_42", request.getStringExtra(Intent.EXTRA_TITLE));
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("42", new QRCodeReader().decode(code).getText());
    }

    @Test
    public void exportedItemsComeBackByImportAndOtherJsonIsNotImported() throws Exception {
        start();
        addItem("Peas", "1");
        addItem("Soup", "2");
        openSettings();
        File json = folder.newFile("items.json");
        click(R.id.btn_export);
        Intent request = answer(document(json));
        // The suggested export name carries today's date in ISO form.
        assertEquals("food_items_" + LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE) + ".json",
                request.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(Files.readString(json.toPath()).contains("\"name\":\"Soup\""));

        // Deleting all items first makes the count 0, so any import below that changes the count
        // is visible.
        click(R.id.btn_delete_all);
        ok(dialog());
        // A cut-off JSON text and a well-formed array whose objects have no item fields must both
        // leave the count at 0.
        for (String other : List.of("[{\"name\":", "[{\"title\":\"Notes\"}]")) {
            // Each pass gets a fresh folder because the same file name is used twice.
            File otherJson = new File(folder.newFolder(), "other.json");
            Files.writeString(otherJson.toPath(), other);
            click(R.id.btn_import);
            answer(document(otherJson));
            assertEquals("0 food items", text(R.id.txt_food_item_count));
        }
        click(R.id.btn_import);
        request = answer(document(json));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        // The exported file imports both items back, and the restart shows them stored in the
        // database in name order.
        assertEquals("2 food items", text(R.id.txt_food_item_count));

        start();
        assertEquals(List.of("Peas", "Soup"), names());
    }

    @Test
    public void deleteAllEmptiesGridAndDatabase() {
        start();
        addItem("Peas", "1");
        openSettings();
        click(R.id.btn_delete_all);
        ok(dialog());
        assertEquals("0 food items", text(R.id.txt_food_item_count));
        // Deleting all items reports itself with a toast, and both the grid after navigating up
        // and a restart show no items.
        assertEquals("All food items deleted", ShadowToast.getTextOfLatestToast());
        activity.onSupportNavigateUp();
        idle();
        assertEquals(List.of(), names());

        start();
        assertEquals(List.of(), names());
    }
}
