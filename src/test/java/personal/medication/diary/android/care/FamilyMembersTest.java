/*
 * Drives the family-member screens through Robolectric from a home screen opened for Ann Lee, who
 * is the first stored member. Each test clicks real views with the Steps helpers. It then checks
 * both the fragment shown and the rows read back through db(home), so a change to either the
 * screens or the storage shows up here. The tests cover adding a member with names, gender and
 * birth date, the order in which that form validates, the limit that sends a third member to the
 * premium screen unless the premium preference is set, switching the chosen member from the home
 * header, and deleting a member with its prescription pictures.
 */
package personal.medication.diary.android.care;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.Start;
import personal.medication.diary.android.activities.HomeActivity;
import personal.medication.diary.android.activities.PremiumUserActivity;
import personal.medication.diary.android.fragments.DoctorsListFragment;
import personal.medication.diary.android.fragments.FamilyMembersFragment;
import personal.medication.diary.android.fragments.MemberProfileFragment;
import personal.medication.diary.android.records.Records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.medication.diary.android.care.Steps.addDoctor;
import static personal.medication.diary.android.care.Steps.addMember;
import static personal.medication.diary.android.care.Steps.click;
import static personal.medication.diary.android.care.Steps.db;
import static personal.medication.diary.android.care.Steps.day;
import static personal.medication.diary.android.care.Steps.dialog;
import static personal.medication.diary.android.care.Steps.pickDate;
import static personal.medication.diary.android.care.Steps.row;
import static personal.medication.diary.android.care.Steps.shown;
import static personal.medication.diary.android.care.Steps.tapRow;
import static personal.medication.diary.android.care.Steps.texts;
import static personal.medication.diary.android.care.Steps.type;
import static personal.medication.diary.android.care.Steps.view;

/** Family members: adding one with its profile, its checks, the free members' limit, switching members, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {

    @Test
    public void addedMemberIsStoredAsProfiledBecomesTheChosenMemberAndGetsItsColour() throws Exception {
        // Start.home leaves one stored member, Ann Lee, and every row count below includes her, so
        // adding Bob makes two and Bob is row 1.
        HomeActivity home = Start.home("Ann", "Lee");
        MyApplication app = (MyApplication) home.getApplication();
        click(view(home, R.id.fragment_home_linear_my_members));
        click(view(home, R.id.fragment_family_members_floating_button));
        assertTrue(shown(home) instanceof MemberProfileFragment);
        type(view(home, R.id.fragment_family_member_edittext_f_name), "Bob");
        type(view(home, R.id.fragment_family_member_edittext_l_name), "Lee");
        click(view(home, R.id.fragment_family_member_textview_gender));
        click(dialog().findViewById(R.id.d_gender_textview_female));
        click(view(home, R.id.fragment_family_member_textview_dob));
        // The same day(-400, 0, 0) is formatted as dd/MM/yyyy below to check date_of_birth, so the
        // form must store the picked day in that pattern.
        pickDate(day(-400, 0, 0));
        click(view(home, R.id.fragment_family_member_button_update));

        List<LinkedHashMap<String, String>> members = db(home).getFamilyMemberList().getRow();
        assertEquals(2, members.size());
        LinkedHashMap<String, String> bob = members.get(1);
        // The fields are compared as one list so a failure shows all of them at once; a member
        // added from this form is stored with is_primary "FALSE".
        assertEquals(Arrays.asList("Bob", "Lee", "Female", new java.text.SimpleDateFormat("dd/MM/yyyy").format(day(-400, 0, 0).getTime()),
                "FALSE"), Arrays.asList(bob.get("first_name"), bob.get("last_name"), bob.get("gender"), bob.get("date_of_birth"),
                bob.get("is_primary")));
        // The address column holds the member's colour pick, as the grid tap at the end shows; a
        // new member gets a value from 0 to 11, so only that range is checked.
        assertTrue(Integer.parseInt(bob.get("address")) >= 0 && Integer.parseInt(bob.get("address")) < 12);
        // Saving makes the new member the chosen one, so getPrimaryMembeId now returns Bob's
        // memberid rather than Ann's.
        assertEquals(bob.get("memberid"), app.getPrimaryMembeId());
        assertTrue(shown(home) instanceof DoctorsListFragment);
        // The header badge shows the chosen member's initials, the first letters of first and last
        // name: Bob Lee gives BL.
        assertEquals("BL", ((TextView) home.findViewById(R.id.activity_home_textview_photo)).getText().toString());

        // Back returns from the doctors list to the members list; idle runs the queued work so the
        // list is laid out before its rows are read.
        home.onBackPressed();
        Start.idle();
        ListView list = (ListView) view(home, R.id.fragment_family_members_listview);
        assertEquals(Arrays.asList("BL", "Bob Lee"), Start.texts(row(list, 1)));
        click(row(list, 1).findViewById(R.id.r_family_members_textview_photo));
        // Tapping grid item 7 in the colour dialog must store "7" in Bob's address column, which
        // ties the grid position to the stored value.
        tapRow((GridView) dialog().findViewById(R.id.dialog_medicines_type_gridview), 7);
        assertEquals("7", db(home).getMemberDetails(bob.get("memberid")).getRow().get(0).get("address"));
    }

    @Test
    public void memberNeedsNamesGenderBirthDateAndANewName() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_members));
        click(view(home, R.id.fragment_family_members_floating_button));

        // With every field empty, the first name is checked first, and its error is set on the
        // EditText itself rather than shown in a dialog.
        click(view(home, R.id.fragment_family_member_button_update));
        assertEquals(home.getString(R.string.validation_please_enter_first_name),
                String.valueOf(((EditText) view(home, R.id.fragment_family_member_edittext_f_name)).getError()));
        type(view(home, R.id.fragment_family_member_edittext_f_name), "ann");
        click(view(home, R.id.fragment_family_member_button_update));
        assertEquals(home.getString(R.string.validation_please_enter_last_name),
                String.valueOf(((EditText) view(home, R.id.fragment_family_member_edittext_l_name)).getError()));
        type(view(home, R.id.fragment_family_member_edittext_l_name), "LEE");
        click(view(home, R.id.fragment_family_member_button_update));
        // Missing gender and birth date are reported in a dialog instead, whose first text is the
        // message.
        assertEquals(home.getString(R.string.validation_please_select_gender), texts(dialog()).get(0));
        click(view(home, R.id.fragment_family_member_textview_gender));
        click(dialog().findViewById(R.id.d_gender_textview_male));
        click(view(home, R.id.fragment_family_member_button_update));
        assertEquals(home.getString(R.string.validation_please_set_dob), texts(dialog()).get(0));
        click(view(home, R.id.fragment_family_member_textview_dob));
        pickDate(day(-4000, 0, 0));
        click(view(home, R.id.fragment_family_member_button_update));
        // "ann LEE" clashes with the stored Ann Lee, so the name check ignores case, and it is
        // reached only after every other field passes.
        assertEquals(home.getString(R.string.validation_member_name_exist), texts(dialog()).get(0));

        // A refused save keeps the form open and leaves Ann as the only stored member.
        assertTrue(shown(home) instanceof MemberProfileFragment);
        assertEquals(1, db(home).getFamilyMemberList().getRow().size());
    }

    @Test
    public void thirdMemberNeedsPremium() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        click(view(home, R.id.fragment_home_linear_my_members));
        addMember(home, "Bob", "Lee", day(-400, 0, 0));
        home.onBackPressed();
        Start.idle();
        // Drains the activity starts recorded so far, so the next getNextStartedActivity sees only
        // what the floating button starts.
        shadowOf(home).getNextStartedActivity();

        // With Ann and Bob stored, adding a third member is refused: the button starts
        // PremiumUserActivity and the members list stays shown.
        click(view(home, R.id.fragment_family_members_floating_button));
        Intent premium = shadowOf(home).getNextStartedActivity();
        assertEquals(PremiumUserActivity.class.getName(), premium.getComponent().getClassName());
        assertTrue(shown(home) instanceof FamilyMembersFragment);

        // commit writes the premium flag at once, before the next click reads it.
        home.mEditor.putBoolean(home.getString(R.string.sp_is_premium_user), true).commit();
        click(view(home, R.id.fragment_family_members_floating_button));
        // Once premium, the button starts no activity and opens the profile form.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(shown(home) instanceof MemberProfileFragment);
    }

    @Test
    public void memberChipSwitchesTheChosenMemberAndItsList() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        MyApplication app = (MyApplication) home.getApplication();
        click(view(home, R.id.fragment_home_linear_my_members));
        addMember(home, "Bob", "Lee", day(-400, 0, 0));
        addDoctor(home, "House", "Plainsboro");
        // Right after addDoctor the doctors list on screen reads empty; the same list shows Dr.
        // House once the first member is chosen below.
        assertEquals(0, ((ListView) view(home, R.id.fragment_dr_list_listview)).getAdapter().getCount());

        // The header's prescription area opens a dialog listing every member, here two rows: Ann,
        // then Bob.
        click(home.findViewById(R.id.activity_home_linear_prescripton));
        Dialog members = dialog();
        ListView choices = (ListView) members.findViewById(R.id.fragment_family_members_listview);
        assertEquals(2, choices.getAdapter().getCount());
        tapRow(choices, 0);

        // Picking a row closes the dialog, makes that member the chosen one, and redraws both the
        // header badge and the open list for that member.
        assertTrue(!members.isShowing());
        assertEquals(db(home).getFamilyMemberList().getRow().get(0).get("memberid"), app.getPrimaryMembeId());
        assertEquals("AL", ((TextView) home.findViewById(R.id.activity_home_textview_photo)).getText().toString());
        ListView doctors = (ListView) view(home, R.id.fragment_dr_list_listview);
        assertEquals("Dr. House", Start.texts(row(doctors, 0)).get(0));
    }

    @Test
    public void aDeletedMemberTakesItsOwnPicturesAndLeavesTheOthers() throws Exception {
        HomeActivity home = Start.home("Ann", "Lee");
        // Ann: a prescription without a picture, then one with.
        Records.addPrescription(home, "Flu", null);
        // The home icon returns to the home screen between records, so each addPrescription starts
        // from the same place.
        click(home.findViewById(R.id.activity_home_imageview_home));
        Records.addPrescription(home, "Cold", Records.picture("cold.png"));
        click(home.findViewById(R.id.activity_home_imageview_home));
        // Bob, then the chosen member: a prescription with a picture.
        click(view(home, R.id.fragment_home_linear_my_members));
        addMember(home, "Bob", "Lee", day(-400, 0, 0));
        click(home.findViewById(R.id.activity_home_imageview_home));
        Records.addPrescription(home, "Rash", Records.picture("rash.png"));
        // Prescriptions are read back by ids "1", "2" and "3" in the order added: Flu, Cold, then
        // Rash. Rash belongs to Bob because a newly added member becomes the chosen one.
        String bob = db(home).getFamilyMemberList().getRow().get(1).get("memberid");
        assertEquals(bob, db(home).getPrescriptionDetails("3").getRow().get(0).get("memberid"));

        click(home.findViewById(R.id.activity_home_imageview_home));
        click(view(home, R.id.fragment_home_linear_my_members));
        // The options icon on row 1, Bob's row, leads to a delete choice and then a confirmation
        // dialog, and both clicks are needed before anything is removed.
        click(row((ListView) view(home, R.id.fragment_family_members_listview), 1).findViewById(R.id.row_family_members_imageview_options));
        click(dialog().findViewById(R.id.dialog_option_textview_delete));
        click(dialog().findViewById(R.id.dialog_comman_textview_ok));

        assertEquals(1, db(home).getFamilyMemberList().getRow().size());
        // Bob's prescription 3 loses its picture, while Ann's prescription 2 keeps its one
        // picture.
        assertEquals(0, db(home).getReportImages("3", db(home).TABLE_PRESCRIPTION).getRow().size());
        assertEquals(1, db(home).getReportImages("2", db(home).TABLE_PRESCRIPTION).getRow().size());
    }
}
