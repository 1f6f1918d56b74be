/*
 * Adds one doctor and shares it through the list row's options and the share dialog, then checks
 * the send intent that results and the PDF file it points to. The file is read twice: once as raw
 * bytes for the PDF header and once through iText's PdfTextExtractor for the text of page 1.
 */
package personal.medication.diary.android.care;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.care.Steps.addDoctor;
import static personal.medication.diary.android.care.Steps.click;
import static personal.medication.diary.android.care.Steps.dialog;
import static personal.medication.diary.android.care.Steps.row;
import static personal.medication.diary.android.care.Steps.view;

/** A doctor's card shared as a PDF from the doctors list. */
@RunWith(RobolectricTestRunner.class)
public class DoctorShareTest {

    @Test
    public void sharedDoctorCardIsAPdfOfTheDoctor() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_doctors));
        addDoctor(home, "House", "Plainsboro");

        click(row((ListView) view(home, R.id.fragment_dr_list_listview), 0).findViewById(R.id.row_dr_list_imageview_options));
        click(dialog().findViewById(R.id.dialog_option_textview_share));
        click(dialog().findViewById(R.id.d_share_doctor_textview_share));
        // Start.next is given the activity and 5000, and the intent it returns is the one the
        // share starts.
        Intent send = Start.next(home, 5000);

        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The path of the stream URI is used directly as a file path to reach the written card.
        File card = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("PMDDoctor.pdf", card.getName());
        assertEquals(home.getString(R.string.folder_share), card.getParentFile().getName());
        // ISO-8859-1 maps each byte to one char, so the first four chars are the file's first four
        // bytes.
        assertEquals("%PDF", new String(Files.readAllBytes(card.toPath()), "ISO-8859-1").substring(0, 4));
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(card.getPath()), 1);
        // Page 1 must hold the doctor's name with the "Dr. " prefix, the hospital and the text
        // "General practitioner".
        assertTrue(text, text.contains("Dr. House") && text.contains("Plainsboro") && text.contains("General practitioner"));
    }
}
