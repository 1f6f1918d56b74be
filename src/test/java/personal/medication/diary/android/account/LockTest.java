/*
 * Exercises the PIN lock through shared preferences: the home screen locking after idle time, and
 * a launch that goes to the lock screen when a PIN is set. The pin helper writes the three values
 * the lock reads. The idle cases move the stored last-active time back and advance the main
 * looper's clock so delayed work in the home screen runs. The lock screen acts on text typed into
 * its PIN field, with no button clicked.
 */
package personal.medication.diary.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.LockActivityM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.account.LoginTest.prefs;

/** The idle lock of the home screen and the PIN lock screens. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    @Test
    public void idleHomeLocksOnlyWithThePinOnAndTheRightPinReturnsToIt() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        String lastTime = home.getString(R.string.sp_last_time);
        // Drops the activities started while reaching home, so the next getNextStartedActivity
        // sees only what the idle time causes.
        shadowOf(home).clearNextStartedActivities();
        // Stored as the last-active time, this makes the user look idle for 2 min.
        long idleSince = System.currentTimeMillis() - 120000;

        // The PIN is off (login skipped): idle time passes, nothing locks.
        prefs(home).edit().putLong(lastTime, idleSince).commit();
        // Advances the looper's clock by 30 s, running every delayed task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(home).getNextStartedActivity());

        pin(home, "1234").edit().putLong(lastTime, idleSince).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Intent locked = shadowOf(home).getNextStartedActivity();
        assertEquals(LockActivityM.class.getName(), locked.getComponent().getClassName());
        // Firing the lock removes the last-active time, which is why the correct PIN below must
        // write it again.
        assertFalse(prefs(home).contains(lastTime));

        Activity lock = Robolectric.buildActivity(LockActivityM.class, locked).setup().get();
        ((EditText) lock.findViewById(R.id.a_lock_edittext_pin)).setText("1234");
        assertTrue(lock.isFinishing());
        // Finishing without starting another activity returns the user to the home screen beneath
        // the lock.
        assertNull(shadowOf(lock).getNextStartedActivity());
        // The correct PIN writes a fresh last-active time, checked to be within 5 s of now.
        assertTrue(System.currentTimeMillis() - prefs(home).getLong(lastTime, 0) < 5000);
    }

    @Test
    public void startWithThePinOnAsksItAndOnlyTheRightOneOpensHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With sync login and consent already set, the launch chain skips the login screen and the
        // privacy dialog and ends on the lock screen.
        pin(app, "1234").edit().putBoolean(app.getString(R.string.sp_is_sync_login), true)
                .putBoolean(app.getString(R.string.sp_is_privcacy_dialog), false).commit();
        Activity lock = Start.launch();
        assertTrue(lock instanceof LockActivityM);
        EditText pin = lock.findViewById(R.id.a_lock_edittext_pin);

        pin.setText("9999");
        assertEquals(lock.getString(R.string.lbl_wrong_pin), String.valueOf(pin.getError()));
        assertEquals("", pin.getText().toString());
        assertFalse(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());

        pin.setText("1234");
        assertTrue(lock.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    /** The PIN as the (orphan) set-PIN screen stores it: lock on, the PIN and its length. */
    static SharedPreferences pin(Context c, String pin) {
        // commit writes at once, so the values are stored before the caller reads them or launches
        // an activity.
        prefs(c).edit().putBoolean(c.getString(R.string.sp_is_login), true).putString(c.getString(R.string.sp_password), pin)
                .putInt(c.getString(R.string.sp_password_length), pin.length()).commit();
        return prefs(c);
    }
}
