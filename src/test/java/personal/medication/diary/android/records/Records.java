package personal.medication.diary.android.records;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.views.sidemenu.ResideMenuItem;

import static org.robolectric.Shadows.shadowOf;

/** Steps the record tests share: reaching screens, picking files, waiting for background work. */
public final class Records {

    private Records() {
    }

    public static MySQLiteHelper db(Activity activity) {
        return ((MyApplication) activity.getApplication()).getDataBase();
    }

    /** Runs the main looper a few frames on, so posted work and layout passes happen. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The screen in the home screen's content frame. */
    public static Fragment shown(HomeActivity home) {
        settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the side-menu entry with the label. */
    static void menu(HomeActivity home, int label) {
        View item = find(home.getWindow().getDecorView(), home.getString(label));
        while (!(item instanceof ResideMenuItem)) {
            item = (View) item.getParent();
        }
        click(item);
    }

    /** Opens the settings hub from the side menu, then the row. */
    public static void settings(HomeActivity home, int row) {
        menu(home, R.string.title_settings);
        click(home.findViewById(row));
    }

    /** The text of the next toast, once one shows (each toast is read once). */
    static String toast() throws Exception {
        String text = await(() -> ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        return text;
    }

    /** The app's folder on the device's storage. */
    static File appFolder(Activity activity) {
        return new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** Taps the list's row. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
        settle();
    }

    /** The first view below root whose text is the given one (also where it is not shown). */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Polls, running the main looper, until the call gives non-null (or 8 s pass). */
    static <T> T await(Callable<T> call) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        T value;
        while ((value = call.call()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(30);
            settle();
        }
        return value;
    }

    /** The latest dialog, once one holding the view is showing. */
    static Dialog dialog(int viewId) throws Exception {
        Dialog dialog = Start.dialogShowing(viewId, 8000);
        if (dialog == null) {
            throw new AssertionError("no dialog with " + viewId);
        }
        return dialog;
    }

    /** Answers "yes" in the app's confirm dialog. */
    static void confirm() throws Exception {
        click(dialog(R.id.dialog_comman_textview_ok).findViewById(R.id.dialog_comman_textview_ok));
    }

    /** The message of the app's message dialog on top. */
    static String message() throws Exception {
        return ((TextView) dialog(R.id.dialog_comman_textview_msg).findViewById(R.id.dialog_comman_textview_msg))
                .getText().toString();
    }

    /** A small picture in the device's storage, as a gallery holds it. */
    public static File picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * In the open pick-image dialog, chooses the gallery and picks the picture: the picker screen
     * answers with it, the crop screen crops it and the home screen gets the crop's result.
     */
    public static void pickFromGallery(HomeActivity home, File picture) throws Exception {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pick_image_textview_gallery));
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(Class.forName(crop.intent.getComponent().getClassName())
                .asSubclass(Activity.class), crop.intent).setup().get();
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        settle();
    }

    /** In the open pick-image dialog, chooses "PDF file" and picks the file. */
    static void pickPdf(HomeActivity home, File pdf) {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pick_image_textview_pdf));
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        settle();
    }

    /** The text of a PDF's pages. */
    static String pdfText(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The image strip's trailing "add" item, laid out. */
    public static View addItem(RecyclerView strip) {
        settle();
        return strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.row_report_imageview_add_report);
    }

    /**
     * From the home screen: opens the prescriptions, adds one with the picture (none when null)
     * and saves it; returns on the list.
     */
    public static void addPrescription(HomeActivity home, String title, File picture) throws Exception {
        click(home.findViewById(R.id.fragment_home_linear_precscriptions));
        click(home.findViewById(R.id.fragment_prescription_list_floating_button));
        if (picture != null) {
            click(addItem((RecyclerView) home.findViewById(R.id.fragment_add_prescription_horozontallistview)));
            pickFromGallery(home, picture);
        }
        type(home, R.id.fragment_add_prescription_edittext_issued_by, "Dr. House");
        type(home, R.id.fragment_add_prescription_edittext_title, title);
        type(home, R.id.fragment_add_prescription_edittext_disease, "Influenza");
        type(home, R.id.fragment_add_prescription_textview_time, "09:30 AM");
        type(home, R.id.fragment_add_prescription_textview_date, "12/03/2024");
        click(home.findViewById(R.id.fragment_add_prescription_button_save_exit));
    }

    /** From the home screen: opens the reports, adds one with the picture and saves it; returns on the list. */
    static void addReport(HomeActivity home, String title, File picture) throws Exception {
        click(home.findViewById(R.id.fragment_home_linear_my_reports));
        click(home.findViewById(R.id.fragment_medicine_list_floating_button));
        click(addItem((RecyclerView) home.findViewById(R.id.fragment_add_report_horozontallistview)));
        pickFromGallery(home, picture);
        type(home, R.id.fragment_add_report_edittext_issued_by, "Dr. Grey");
        type(home, R.id.fragment_add_report_edittext_title, title);
        type(home, R.id.fragment_add_report_edittext_description, "Yearly check");
        type(home, R.id.fragment_add_report_textview_time, "08:15 AM");
        type(home, R.id.fragment_add_report_textview_date, "02/05/2024");
        click(home.findViewById(R.id.fragment_add_report_button_add));
    }
}
