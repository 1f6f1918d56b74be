/*
 * Adds a medicine, taps Share in its options dialog and lets the main looper run. It then checks
 * that the activity started a chooser wrapping an image ACTION_SEND whose stream is a non-empty
 * pmd_medicine.jpg file.
 */
package personal.medication.diary.android.medicine;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.medicine.AddMedicineTest.*;

@RunWith(RobolectricTestRunner.class)
public class ShareMedicineTest {

    @Test
    public void sharingAMedicineOffersItsCardAsAnImage() throws Exception {
        HomeActivity home = home();
        addMedicine(home, "Aspirin", "30", "20", "2", "11:59 PM");
        options(home, 0, 0).findViewById(R.id.dialog_option_textview_share).performClick();
        // The card is drawn half a second after the progress dialog shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Robolectric records started activities instead of showing them, so the chooser is read
        // back here. Its EXTRA_INTENT holds the send intent checked below.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(home.getString(R.string.lbl_share_medicine), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The stream Uri is turned into a File by its path, so a non-zero length shows the card
        // was written to disk.
        File card = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("pmd_medicine.jpg", card.getName());
        assertTrue(card.length() > 0);
    }
}
