/*
 * Checks the home screen of a newly started HomeActivity for Ann Lee by clicking its views and
 * reading which fragment is shown. One test walks every home tile and back. Another adds two
 * appointments and reads the upcoming list, and a third opens the side menu once per entry. The
 * entry helper finds a menu item by its title text, so the menu test does not depend on item
 * order.
 */
package personal.medication.diary.android.care;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.fragments.AddAppointmentFragment;
import personal.medication.diary.android.fragments.AppointmentsFragment;
import personal.medication.diary.android.fragments.DoctorsListFragment;
import personal.medication.diary.android.fragments.FamilyMembersFragment;
import personal.medication.diary.android.fragments.HomeFragment;
import personal.medication.diary.android.fragments.MyMedicationsFragment;
import personal.medication.diary.android.fragments.NewSettingsFragment;
import personal.medication.diary.android.fragments.PersonalProfileFragment;
import personal.medication.diary.android.fragments.PrescriptionListFragment;
import personal.medication.diary.android.fragments.ReportsListFragment;
import personal.medication.diary.android.views.sidemenu.ResideMenu;
import personal.medication.diary.android.views.sidemenu.ResideMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static personal.medication.diary.android.care.Steps.addAppointment;
import static personal.medication.diary.android.care.Steps.click;
import static personal.medication.diary.android.care.Steps.day;
import static personal.medication.diary.android.care.Steps.find;
import static personal.medication.diary.android.care.Steps.row;
import static personal.medication.diary.android.care.Steps.shown;
import static personal.medication.diary.android.care.Steps.tapRow;
import static personal.medication.diary.android.care.Steps.view;
import static personal.medication.diary.android.care.Steps.settle;

/** The home dashboard: its tiles, the upcoming appointments and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // tiles and screens are parallel arrays: the tile at index i must open the fragment class
        // at index i, so both must change together.
        int[] tiles = {R.id.fragment_home_linear_my_medications, R.id.fragment_home_linear_my_reports,
                R.id.fragment_home_linear_my_doctors, R.id.fragment_home_linear_my_appointments,
                R.id.fragment_home_linear_my_members, R.id.fragment_home_linear_precscriptions,
                R.id.fragment_home_textview_add_appointment};
        List<Class<?>> screens = Arrays.<Class<?>>asList(MyMedicationsFragment.class, ReportsListFragment.class,
                DoctorsListFragment.class, AppointmentsFragment.class, FamilyMembersFragment.class,
                PrescriptionListFragment.class, AddAppointmentFragment.class);

        for (int i = 0; i < tiles.length; i++) {
            // This is checked at the top of each pass, so a screen that does not go back to home
            // on back fails on the following pass.
            assertTrue(shown(home) instanceof HomeFragment);
            click(view(home, tiles[i]));
            assertEquals(screens.get(i), shown(home).getClass());
            home.onBackPressed();
            // idle runs the queued back navigation before the next pass reads the shown fragment.
            Start.idle();
        }
    }

    @Test
    public void upcomingAppointmentsAreListedSoonestFirstAndOpenForViewing() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_textview_add_appointment));
        // Appointments are added farthest first, so the order below shows sorting by date and
        // time, not by insertion: day 2 at 10:30 must come before day 5 at 9:00.
        addAppointment(home, "Who", "Dentist", day(5, 9, 0), 0);
        click(view(home, R.id.fragment_home_textview_add_appointment));
        addAppointment(home, "Watson", "Checkup", day(2, 10, 30), 0);

        assertTrue(shown(home) instanceof HomeFragment);
        ListView list = (ListView) view(home, R.id.fragment_home_listview_appointments);
        assertEquals(2, list.getAdapter().getCount());
        String date = new java.text.SimpleDateFormat("dd/MM/yyyy").format(day(2, 10, 30).getTime());
        // Row texts in order are the doctor name with a "Dr. " prefix, the purpose, then the time
        // in 12-hour form followed by the dd/MM/yyyy date.
        assertEquals(Arrays.asList("Dr. Watson", "Checkup", "10:30 AM, " + date), Start.texts(row(list, 0)));
        assertEquals("Dentist", ((TextView) row(list, 1).findViewById(R.id.row_appointmet_list_textview_disease)).getText().toString());
        // Once an upcoming appointment exists, the add-appointment prompt on the home screen is
        // hidden.
        assertEquals(View.GONE, view(home, R.id.fragment_home_textview_add_appointment).getVisibility());

        // Tapping a row opens the same add form in view mode, titled for viewing and filled from
        // that appointment.
        tapRow(list, 0);
        assertTrue(shown(home) instanceof AddAppointmentFragment);
        assertEquals(home.getString(R.string.title_view_appointment),
                ((TextView) home.findViewById(R.id.activity_home_textview_title)).getText().toString());
        assertEquals("Checkup", ((TextView) view(home, R.id.fragment_add_appointment_edittext_purpose)).getText().toString());
    }

    @Test
    public void sideMenuOpensAndEachEntryOpensItsScreen() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // The ResideMenu is found by type anywhere under the window's decor view.
        ResideMenu menu = find(home.getWindow().getDecorView(), ResideMenu.class);
        // entries and screens are parallel arrays; the "" entry is the profile item on top and
        // opens PersonalProfileFragment.
        String[] entries = {"My doctors", "My medications", "My reports", "My appointments", "Family members",
                "Prescriptions", "Settings", "Home", ""};
        List<Class<?>> screens = Arrays.<Class<?>>asList(DoctorsListFragment.class, MyMedicationsFragment.class,
                ReportsListFragment.class, AppointmentsFragment.class, FamilyMembersFragment.class,
                PrescriptionListFragment.class, NewSettingsFragment.class, HomeFragment.class, PersonalProfileFragment.class);

        for (int i = 0; i < entries.length; i++) {
            click(home.findViewById(R.id.activity_home_imageview_menu));
            assertTrue(menu.isOpened());
            ResideMenuItem entry = entry(menu, entries[i]);
            // The item's grandparent must be visible, so an entry whose container is hidden fails
            // here even though the item exists.
            assertEquals(View.VISIBLE, ((View) entry.getParent().getParent()).getVisibility());
            click(entry);
            // settle(300) lets the menu finish closing before isOpened is checked.
            settle(300);
            assertFalse(menu.isOpened());
            assertEquals(screens.get(i), shown(home).getClass());
        }
        // The profile entry shows the full name built from the names passed to Start.home.
        assertEquals("Ann Lee", ((TextView) entry(menu, "").findViewById(R.id.rsidemenu_item_textview_name)).getText().toString());
    }

    /** The menu entry with that title; "" is the profile entry on top. */
    private static ResideMenuItem entry(ResideMenu menu, String title) {
        // Only the siblings of the first ResideMenuItem found are searched, so every entry must
        // share that one parent.
        ViewGroup items = (ViewGroup) find(menu, ResideMenuItem.class).getParent();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                return (ResideMenuItem) items.getChildAt(i);
            }
        }
        // No match fails the test, naming the title, rather than returning null.
        throw new AssertionError("no menu entry " + title);
    }
}
