/*
 * Stores doctors, reports and their images, appointments, medications and their alarms, family
 * members, a user profile, prescriptions, specializations and vaccines in one SQLite database
 * through Android's SQLiteOpenHelper. onCreate builds eleven tables, onUpgrade brings older stored
 * versions forward one step at a time, and createTables drops and rebuilds all of them. Writes go
 * through addRowIntoTable, insertOrUpdate or updateRecord, and updateRecord is what every update
 * helper and the soft delete call. Reads hand SQL to read, which copies each result row into a
 * DataHolder as column names with string values. Most list queries skip rows whose is_soft_delete
 * is 'TRUE', and many edits reset is_sync to 'FALSE'.
 */
package personal.medication.diary.android.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

import personal.medication.diary.android.R;

/**
 * The framework calls onCreate or onUpgrade the first time getWritableDatabase or
 * getReadableDatabase opens the file. It picks one of them by comparing the version stored in the
 * file with DATABASE_VERSION.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
    /**
     * Holds the Context given to the constructor. addSpecializations takes its own Context
     * parameter instead of reading this field.
     */
    Context mContext;

    //database fields
    private static final String DATABASE_NAME ="personal_medication_diary";
    /**
     * Raising this number makes the next open call onUpgrade, with the stored version as
     * oldversion. A schema change needs matching edits in three places: onCreate, createTables and
     * a new onUpgrade step. Each of these spells out the tables separately.
     */
    private static final int DATABASE_VERSION = 8;



    /**
     * These names are instance fields, not constants, so the static columnExistsInTable receives
     * table and column names as arguments. Several queries below also write names such as
     * docotors, specialization_table, memberid and is_soft_delete straight into their SQL.
     * Changing a value here therefore does not change those queries.
     */
    public String TABLE_DOCTORS = "docotors",
            TABLE_REPORTS = "reports",
            TABLE_REPORT_IMAGES = "report_images",
            TABLE_APPOINTMENTS = "appointments",
            TABLE_MEDICATIONS = "medications",
            TABLE_MEDICATIONS_ALARM = "medications_alarm",
            TABLE_USER_PROFILE = "user_profile",
            TABLE_FAMILY_MEMBER = "member",
            TABLE_PRESCRIPTION = "prescription",
            TABLE_VACCINE = "vaccine_table";


    /**
     * rowid is SQLite's built-in row id. In tables made by onCreate, each id column is INTEGER
     * PRIMARY KEY, so it holds that same value. Flag columns such as is_sync, is_soft_delete and
     * is_completed are TEXT. They hold the strings 'TRUE' or 'FALSE' as this class writes them, or
     * NULL when an insert never set them.
     */
    public String KEY_ROW_ID = "rowid",
            KEY_DOCTORE_ID = "doctors_id",
            KEY_DOCTORE_NAME = "doctors_name",
            KEY_HOSPITAL = "hospital_name",
            KEY_CONTACT = "contact_no",
            KEY_CLININC_ADDRESS = "clinic_address",
            KEY_SPECIALIZATION = "specialization",
            KEY_TO_TIME = "to_time",
            KEY_FROM_TIME = "from_time",
            KEY_TO_NOON_TIME = "to_noon_time",
            KEY_FROM_NOON_TIME = "from_noon_time",
            KEY_AVAILABILITY = "availability",
            KEY_CONSULTATION = "consultation",
            KEY_SUGGESTION = "suggestion",


    //common delete,complete,update,create
    KEY_IS_DELETE = "is_deleted",
            KEY_IS_UPDATE = "is_updated",
            KEY_IS_COMPLETED = "is_completed",
            KEY_CREATED_DATE = "created_date",

    //report
    KEY_PIC_PATH = "pic_path",
            KEY_TIME = "time",
            KEY_DATE = "date",
            KEY_REPOT_TITLE = "report_title",
            KEY_PURPOSE = "purpose",
            KEY_REPORT_ID = "report_id",
            KEY_IMAGE_ID = "image_id",


    //Appointment
    KEY_APPOINTMENT_ID = "appointment_id",
            KEY_REMIND_ME_BEFORE = "remind_me_befor",
            KEY_MILLISECONDS = "milliseconds",

    //medication
    KEY_MEDICINE_ID = "medications_id",
            KEY_DISEASE = "disease",
            KEY_MEDICINE_NAME = "medicine_name",
            KEY_MEDICINE_CONTENT = "medicine_content",
            KEY_EXPIRE_DATE = "expire_date",
            KEY_MANUFACTURER = "manufacturer",
            KEY_MEDICINE_TYPE = "medicine_type",
            KEY_QUANTITY = "quantity",
            KEY_TOTAL_QUANTITY = "total_quantity",
            KEY_UNIT = "unit",
            KEY_USET_TO_DRUG = "use_to_drug",
            KEY_PRICE = "price",
            KEY_PER_QTY = "per_qty",
            KEY_MORNING_TIME = "mornig_time",
            KEY_NOON_TIME = "afternoon_time",
            KEY_EVENING_TIME = "evening_time",
            KEY_NIGHT_TIME = "night_time",
            KEY_BEFORE_FOOD = "beforefood",
            KEY_START_DATE = "start_date",
            KEY_END_DATE = "end_date",
            KEY_FREQUENCY = "frequency",

    KEY_ALARM_ID = "alarm_id",
            KEY_ALARM_TYPE = "type",

    KEY_TYPE = "image_type",

    //user_profile
    KEY_USER_ID = "user_id",
            KEY_USER_NAME = "user_name",
            KEY_EAMIL = "email",
            KEY_ADDRESS = "address",
            KEY_FIRST_NAME = "first_name",
            KEY_LAST_NAME = "last_name",
            KEY_GENDER = "gender",
            KEY_DOB = "date_of_birth",
            KEY_IS_PRIMARY = "is_primary",

    KEY_PRESCRIPTION_ID = "prescriptionid",
            KEY_MEMBER_ID = "memberid",
            KEY_PRESCRIPTION_TITLE = "prescription_title",

    KEY_CASE_WORKER_NAME = "case_worker_name",
            KEY_CASE_WORKER_CONTACT = "contactperson_contact_no",
            KEY_BLOOD_TYPE = "blood_type",
            KEY_ICE_NUMBER = "ice_number",
            KEY_EMERGENCY_NUMBER = "emergency_no",


    KEY_COLOR_CODE = "color_code",
            KEY_IS_FOREVER = "is_forever",

    KEY_IS_SOFT_DELETE = "is_soft_delete",
            KEY_LOCAL_ID = "local_id",

    KEY_REFILL_REMINDER = "refill_reminder",
            KEY_REFILL_REMINDER_QUANTITY = "refill_reminder_quantity",
            KEY_REFILL_REMINDER_TIME = "refill_reminder_time";

    //Vaccine Table
    public String KEY_VACCINE_ID = "vaccine_id",
            KEY_VACCINE_NAME = "vaccine_name",
            KEY_VACCINE_DESCRIPTION = "vaccine_description",
            KEY_VACCINE_RECOMMENDATION = "vaccine_recommendation",
            KEY_VACCINE_DOSE = "dose",
            KEY_VACCINE_CHARGES = "vaccine_charges",
            KEY_NOTE = "note";

    // SPECIALIZATION TABLE
    public String TABLE_SPECIALIZATIONS = "specialization_table",
            KEY_SP_ID = "specialization_id",
            KEY_SP_EN_NAME = "specialization_en_name",
            KEY_SP_NL_NAME = "specialization_nl_name",
            KEY_SP_CH_NAME = "specialization_ch_name",
            KEY_IS_SYNC = "is_sync";

    //Constructor
    public MySQLiteHelper(Context context) {
        // The null factory selects the default cursor factory. The file is not opened here; it
        // opens when a database is first requested.
        super(context, DATABASE_NAME,null,DATABASE_VERSION);
        this.mContext = context;
    }
    /**
     * Only createTables assigns this field. Every other method declares its own local named
     * database, which hides it.
     */
    SQLiteDatabase database;




    //create tables
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs when the database is first created, inside the framework's transaction. Each table
        // gets one INTEGER PRIMARY KEY NOT NULL id, so an insert without that id receives the next
        // rowid. All other columns are TEXT, so numbers written through ContentValues are stored
        // as text. local_id defaults to an empty string.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOCTORS + " ( " + KEY_DOCTORE_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_PIC_PATH + " TEXT, " + KEY_DOCTORE_NAME + " TEXT, " + KEY_HOSPITAL + " TEXT, " + KEY_CONTACT + " TEXT, " + KEY_EMERGENCY_NUMBER + " TEXT, " + KEY_EAMIL + " TEXT, " + KEY_CLININC_ADDRESS + " TEXT, " + KEY_SPECIALIZATION + " TEXT, " + KEY_TO_TIME + " TEXT, " + KEY_FROM_TIME + " TEXT, " + KEY_TO_NOON_TIME +" TEXT, "+ KEY_FROM_NOON_TIME +" TEXT, " + KEY_AVAILABILITY + " TEXT, " + KEY_CONSULTATION + " TEXT, " + KEY_SUGGESTION + " TEXT, " + KEY_CASE_WORKER_NAME + " TEXT, " + KEY_CASE_WORKER_CONTACT + " TEXT, " + KEY_MEMBER_ID + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_IS_COMPLETED + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        // Reports point to a doctor and a member through TEXT copies of their ids. No foreign keys
        // are declared, so the schema does not check that the referenced rows exist.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_REPORTS + " ( " + KEY_REPORT_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_DOCTORE_ID + " TEXT, " + KEY_REPOT_TITLE + " TEXT, " + KEY_PURPOSE + " TEXT, " + KEY_TIME + " TEXT, " + KEY_DATE + " TEXT, " + KEY_MEMBER_ID + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        // Report images link to reports by report_id as text. The image_type column is the one
        // getReportImages filters on and the one updateImageStatus overwrites.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_REPORT_IMAGES + " ( " + KEY_IMAGE_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_REPORT_ID + " TEXT, " + KEY_PIC_PATH + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_TYPE + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        // Appointments keep date and time as text, plus a milliseconds column. The time-range
        // queries below compare milliseconds as text.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APPOINTMENTS + " ( " + KEY_APPOINTMENT_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_DOCTORE_ID + " TEXT, " + KEY_HOSPITAL + " TEXT, " + KEY_PURPOSE + " TEXT, " + KEY_CLININC_ADDRESS + " TEXT, " + KEY_REMIND_ME_BEFORE + " TEXT, " + KEY_TIME + " TEXT, " + KEY_DATE + " TEXT, " + KEY_MEMBER_ID + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_MILLISECONDS + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, " + KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        // A new row that leaves out the refill columns reads refill_reminder as 'FALSE' and its
        // quantity and time as empty strings, not NULL.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MEDICATIONS + " ( " + KEY_MEDICINE_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_DOCTORE_ID + " TEXT, " + KEY_PIC_PATH + " TEXT, " + KEY_DISEASE + " TEXT, " + KEY_MEDICINE_NAME + " TEXT, " + KEY_MEDICINE_TYPE + " TEXT, " + KEY_MEDICINE_CONTENT + " TEXT, " + KEY_EXPIRE_DATE + " TEXT, " + KEY_MANUFACTURER + " TEXT, " + KEY_QUANTITY + " TEXT, " + KEY_TOTAL_QUANTITY + " TEXT, " + KEY_UNIT + " TEXT, " + KEY_USET_TO_DRUG + " TEXT, " + KEY_PRICE + " TEXT, " + KEY_PER_QTY + " TEXT, " + KEY_MORNING_TIME + " TEXT, " + KEY_NOON_TIME + " TEXT, " + KEY_EVENING_TIME + " TEXT, " + KEY_NIGHT_TIME + " TEXT, " + KEY_BEFORE_FOOD + " TEXT, " + KEY_START_DATE + " TEXT, " + KEY_END_DATE + " TEXT, " + KEY_MILLISECONDS + " TEXT, " + KEY_MEMBER_ID + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_PRESCRIPTION_ID + " TEXT, " + KEY_FREQUENCY + " TEXT, " + KEY_COLOR_CODE + " TEXT, " + KEY_REFILL_REMINDER + " TEXT DEFAULT 'FALSE', " + KEY_REFILL_REMINDER_QUANTITY + " TEXT DEFAULT '', " + KEY_REFILL_REMINDER_TIME + " TEXT DEFAULT '', " + KEY_IS_FOREVER + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, " + KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        // Alarm rows belong to a medication through medications_id. The type column lets
        // getAlarmIDFromMedicine select the alarms of one kind for a medication.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MEDICATIONS_ALARM + " ( " + KEY_ALARM_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_MEDICINE_ID + " TEXT, " + KEY_TIME + " TEXT, " + KEY_DATE + " TEXT, " + KEY_MILLISECONDS + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_ALARM_TYPE + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        // The user profile has no memberid column, unlike most tables. updatePersonalProfile finds
        // its row by user_id.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER_PROFILE + " ( " + KEY_USER_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_USER_NAME + " TEXT, " + KEY_PIC_PATH + " TEXT, " + KEY_EAMIL + " TEXT, " + KEY_CONTACT + " TEXT, " + KEY_BLOOD_TYPE + " TEXT, " + KEY_ICE_NUMBER + " TEXT, " + KEY_ADDRESS + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_LOCAL_ID + " TEXT DEFAULT '', "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        // Family members are keyed by memberid, the value most other tables store as text to mark
        // whose record a row is. updateFieldColor also writes a colour index into this table's
        // address column.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAMILY_MEMBER + " ( " + KEY_MEMBER_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_FIRST_NAME + " TEXT, " + KEY_LAST_NAME + " TEXT, " + KEY_GENDER + " TEXT, " + KEY_DOB + " TEXT, " + KEY_PIC_PATH + " TEXT, " + KEY_CONTACT + " TEXT, " + KEY_BLOOD_TYPE + " TEXT, " + KEY_ICE_NUMBER + " TEXT, " + KEY_ADDRESS + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_PRIMARY + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_LOCAL_ID + " TEXT DEFAULT '', "+ KEY_CREATED_DATE + " TEXT)");

        // Prescriptions tie a doctor to a member. Medications refer back to them through their
        // prescriptionid column.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PRESCRIPTION + " ( " + KEY_PRESCRIPTION_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_DOCTORE_ID + " TEXT, " + KEY_MEMBER_ID + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_PRESCRIPTION_TITLE + " TEXT, " + KEY_DISEASE + " TEXT, " + KEY_CONSULTATION + " TEXT, " + KEY_SUGGESTION + " TEXT, " + KEY_DATE + " TEXT, " +  KEY_TIME + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT, " + KEY_IS_COMPLETED + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        // The specialization table starts empty here, and addSpecializations fills it with ids
        // from 1 upward. Doctors refer to it through their specialization column, which the joins
        // compare with specialization_id.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SPECIALIZATIONS + " ( " + KEY_SP_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_SP_EN_NAME + " TEXT, " + KEY_SP_NL_NAME + " TEXT, " + KEY_SP_CH_NAME + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_IS_SYNC + " TEXT, " + KEY_IS_SOFT_DELETE + " TEXT, " + KEY_CREATED_DATE + " TEXT)");

        // The last onUpgrade step creates the vaccine table with this same definition, so fresh
        // and upgraded databases get the same vaccine columns.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VACCINE + " ( " + KEY_VACCINE_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_VACCINE_NAME + " TEXT, " + KEY_VACCINE_DESCRIPTION + " TEXT, " + KEY_VACCINE_RECOMMENDATION + " TEXT, " + KEY_VACCINE_CHARGES + " TEXT, " + KEY_VACCINE_DOSE + " TEXT, " + KEY_DATE +  " TEXT, " + KEY_HOSPITAL +  " TEXT, " + KEY_NOTE +  " TEXT, " + KEY_MEMBER_ID +  " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_IS_SYNC + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, " + KEY_IS_SOFT_DELETE + " TEXT, " + KEY_CREATED_DATE + " TEXT)");
    }






    /**
     * SQLiteOpenHelper's own onDowngrade throws when the stored version is higher than the
     * requested one. Overriding it lets such an open continue, and the framework then records the
     * requested version.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // i is the stored version and i1 the version the helper asks for. The ALTER runs only when
        // i1 is greater than i.
        if(i1 > i){
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_MEDICINE_CONTENT + " TEXT");
        }
    }




    /**
     * Every step from the one matching oldversion onward runs, so the steps add up. The version-4
     * branch runs only for version 4, because the version-3 branch already covers it. Columns that
     * an earlier step may have created are added through columnExistsInTable. All branches share
     * one try block. A failing statement skips the remaining steps, and the exception is printed
     * and rethrown. The framework then rolls back what did run and keeps oldversion, so the next
     * open runs the upgrade again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldversion, int newversion) {
        try {
            // Example: a database at version 1 runs this step, then the version-2 and version-3
            // steps. It skips the version-4 branch and then runs the version-5 and version-8
            // steps.
            if (oldversion < 2) {
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_MEDICINE_CONTENT + " TEXT");

            }
            if (oldversion <= 2) {

                // Each ALTER adds one column, and existing rows read NULL in it. SQLite's ADD
                // COLUMN fails when the column already exists, and that failure ends the whole
                // upgrade through the catch below.
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_DOCTORS + " ADD COLUMN " + KEY_CASE_WORKER_NAME + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_DOCTORS + " ADD COLUMN " + KEY_CASE_WORKER_CONTACT + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_DOCTORS + " ADD COLUMN " + KEY_MEMBER_ID + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_DOCTORS + " ADD COLUMN " + KEY_EAMIL + " TEXT");

                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_REPORTS + " ADD COLUMN " + KEY_MEMBER_ID + " TEXT");

                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_APPOINTMENTS + " ADD COLUMN " + KEY_MEMBER_ID + " TEXT");

                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_MEMBER_ID + " TEXT");
                // prescriptionid is the column getCurrentMedicationListFromPrescriptoins filters
                // medications by.
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_PRESCRIPTION_ID + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_EXPIRE_DATE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_MANUFACTURER + " TEXT");

                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_USER_PROFILE + " ADD COLUMN " + KEY_BLOOD_TYPE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_USER_PROFILE + " ADD COLUMN " + KEY_ICE_NUMBER + " TEXT");

                // image_type is the column getReportImages filters on.
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_REPORT_IMAGES + " ADD COLUMN " + KEY_TYPE + " TEXT");

                // Unlike onCreate, this creates memberid as a plain INTEGER, not a primary key. In
                // upgraded databases memberid is therefore not the rowid, and an insert without it
                // leaves it NULL. The table already gets is_sync, is_soft_delete and local_id
                // here. That is why the version-3 and version-5 steps add those columns to it
                // through columnExistsInTable.
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAMILY_MEMBER + " ( " + KEY_MEMBER_ID + " INTEGER , " + KEY_FIRST_NAME + " TEXT, " + KEY_LAST_NAME + " TEXT, " + KEY_GENDER + " TEXT, " + KEY_DOB + " TEXT, " + KEY_PIC_PATH + " TEXT, " + KEY_CONTACT + " TEXT, " + KEY_BLOOD_TYPE + " TEXT, " + KEY_ICE_NUMBER + " TEXT, " + KEY_ADDRESS + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_PRIMARY + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_LOCAL_ID + " TEXT DEFAULT '', "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

                // Prescriptions also get a plain INTEGER prescriptionid here. This definition
                // already has is_sync, is_soft_delete and local_id but lacks consultation and
                // suggestion, which the version-3 step adds.
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PRESCRIPTION + " ( " + KEY_PRESCRIPTION_ID + " INTEGER , " + KEY_DOCTORE_ID + " TEXT, " + KEY_MEMBER_ID + " TEXT, " + KEY_PRESCRIPTION_TITLE + " TEXT, " + KEY_DISEASE + " TEXT, " + KEY_DATE + " TEXT, " + KEY_TIME + " TEXT, "  + KEY_LOCAL_ID + " TEXT DEFAULT '', "  + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT, " + KEY_IS_COMPLETED + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");
            }
            if (oldversion <= 3) {
                // This step creates the specialization table with AUTOINCREMENT, unlike onCreate
                // and createTables. In such databases SQLite never reuses the id of a deleted row.
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SPECIALIZATIONS + " ( " + KEY_SP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + KEY_SP_EN_NAME + " TEXT, " + KEY_SP_NL_NAME + " TEXT, " + KEY_SP_CH_NAME + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_IS_SYNC  + " TEXT, " + KEY_IS_SOFT_DELETE+ " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

                // Doctors, reports, images, appointments, medications and alarms get their flag
                // columns through plain ALTERs, because no earlier step here creates those tables
                // with these columns.
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_DOCTORS + " ADD COLUMN " + KEY_EMERGENCY_NUMBER + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_DOCTORS + " ADD COLUMN " + KEY_TO_NOON_TIME + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_DOCTORS + " ADD COLUMN " + KEY_FROM_NOON_TIME + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_DOCTORS + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_DOCTORS + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_REPORTS + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_REPORTS + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_REPORT_IMAGES + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_REPORT_IMAGES + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_APPOINTMENTS + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_APPOINTMENTS + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_COLOR_CODE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_IS_FOREVER + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS_ALARM + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS_ALARM + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                // columnExistsInTable adds the column only when it is missing. Example: when the
                // version-2 step has just created the member table, it already has is_sync. A
                // plain ALTER would then fail on the duplicate column and abort the upgrade, while
                // this call just returns true.
                columnExistsInTable(sqLiteDatabase, TABLE_FAMILY_MEMBER, KEY_IS_SYNC, " TEXT");
                columnExistsInTable(sqLiteDatabase, TABLE_FAMILY_MEMBER, KEY_IS_SOFT_DELETE, " TEXT");
                columnExistsInTable(sqLiteDatabase, TABLE_PRESCRIPTION, KEY_IS_SYNC, " TEXT");
                columnExistsInTable(sqLiteDatabase, TABLE_PRESCRIPTION, KEY_IS_SOFT_DELETE, " TEXT");
                // The version-2 prescription definition lacks these two columns, so plain ALTERs
                // add them.
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_PRESCRIPTION + " ADD COLUMN " + KEY_CONSULTATION + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_PRESCRIPTION + " ADD COLUMN " + KEY_SUGGESTION + " TEXT");
                // When the CREATE at the top of this step made the specialization table, it
                // already has is_soft_delete. This call then finds the column and adds nothing.
                columnExistsInTable(sqLiteDatabase, TABLE_SPECIALIZATIONS, KEY_IS_SOFT_DELETE, " TEXT");
            }else if(oldversion <= 4){
                // Reached only with oldversion 4. Every ALTER here, including those on member,
                // prescription and specialization, must find its column missing, or the upgrade
                // stops at the first duplicate.
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_DOCTORS + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_DOCTORS + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_REPORTS + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_REPORTS + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_REPORT_IMAGES + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_REPORT_IMAGES + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_APPOINTMENTS + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_APPOINTMENTS + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_COLOR_CODE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_IS_FOREVER + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS_ALARM + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_MEDICATIONS_ALARM + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_FAMILY_MEMBER + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_FAMILY_MEMBER + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_PRESCRIPTION + " ADD COLUMN " + KEY_IS_SYNC + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_PRESCRIPTION + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_PRESCRIPTION + " ADD COLUMN " + KEY_CONSULTATION + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_PRESCRIPTION + " ADD COLUMN " + KEY_SUGGESTION + " TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_SPECIALIZATIONS + " ADD COLUMN " + KEY_IS_SOFT_DELETE + " TEXT");
            }
            if(oldversion <= 5){
               // Earlier steps create these tables with these columns: the version-3 step gives
               // specialization its specialization_ch_name and local_id, and the version-2 step
               // gives member and prescription their local_id. So these four columns go through
               // columnExistsInTable.
               columnExistsInTable(sqLiteDatabase, TABLE_SPECIALIZATIONS, KEY_SP_CH_NAME, " TEXT");
               columnExistsInTable(sqLiteDatabase, TABLE_FAMILY_MEMBER, KEY_LOCAL_ID, " TEXT DEFAULT ''");
               // DEFAULT '' gives every existing row an empty local_id rather than NULL, the same
               // default that onCreate declares.
               sqLiteDatabase.execSQL("ALTER TABLE "+TABLE_DOCTORS+" ADD COLUMN "+KEY_LOCAL_ID+" TEXT DEFAULT ''");
               sqLiteDatabase.execSQL("ALTER TABLE "+TABLE_REPORTS+" ADD COLUMN "+KEY_LOCAL_ID+" TEXT DEFAULT ''");
               sqLiteDatabase.execSQL("ALTER TABLE "+TABLE_REPORT_IMAGES+" ADD COLUMN "+KEY_LOCAL_ID+" TEXT DEFAULT ''");
               sqLiteDatabase.execSQL("ALTER TABLE "+TABLE_MEDICATIONS+" ADD COLUMN "+KEY_LOCAL_ID+" TEXT DEFAULT ''");
               sqLiteDatabase.execSQL("ALTER TABLE "+TABLE_MEDICATIONS_ALARM+" ADD COLUMN "+KEY_LOCAL_ID+" TEXT DEFAULT ''");
               columnExistsInTable(sqLiteDatabase, TABLE_PRESCRIPTION, KEY_LOCAL_ID, " TEXT DEFAULT ''");
               columnExistsInTable(sqLiteDatabase, TABLE_SPECIALIZATIONS, KEY_LOCAL_ID, " TEXT DEFAULT ''");
               sqLiteDatabase.execSQL("ALTER TABLE "+TABLE_APPOINTMENTS+" ADD COLUMN "+KEY_LOCAL_ID+" TEXT DEFAULT ''");
               sqLiteDatabase.execSQL("ALTER TABLE "+TABLE_USER_PROFILE+" ADD COLUMN "+KEY_LOCAL_ID+" TEXT DEFAULT ''");
            }
            // DATABASE_VERSION is 8, so onUpgrade only sees an oldversion from 1 to 7 and this
            // step runs on every upgrade. Versions 6 and 7 reach only this step. IF NOT EXISTS
            // lets it pass when the table is already there.
            if (oldversion <= 8) {
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VACCINE + " ( " + KEY_VACCINE_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_VACCINE_NAME + " TEXT, " + KEY_VACCINE_DESCRIPTION + " TEXT, " + KEY_VACCINE_RECOMMENDATION + " TEXT, " + KEY_VACCINE_CHARGES + " TEXT, " + KEY_VACCINE_DOSE + " TEXT, " + KEY_DATE +  " TEXT, " + KEY_HOSPITAL +  " TEXT, " + KEY_NOTE +  " TEXT, " + KEY_MEMBER_ID +  " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_IS_SYNC + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, " + KEY_IS_SOFT_DELETE + " TEXT, " + KEY_CREATED_DATE + " TEXT)");
            }
        }catch (Exception e){
            e.printStackTrace();
            // The same exception object is rethrown. No throws clause is needed, because the try
            // block throws only unchecked exceptions and Java's precise rethrow lets them through.
            throw e;
        }
    }
    /**
     * Ensures a column exists and reports whether it was there already. It returns true when the
     * column is found, and false when the column had to be added or a SQLiteException occurred.
     * columnType is appended right after the name, so it must begin with a space. For example, "
     * TEXT DEFAULT ''" yields ADD COLUMN local_id TEXT DEFAULT ''.
     */
    public static boolean columnExistsInTable(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        try {
            // LIMIT 0 returns no rows but still gives the cursor the table's column names, so the
            // column can be checked without reading any data.
            Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            int columnIndex = cursor.getColumnIndex(columnName);
            cursor.close();
            // getColumnIndex returns -1 when the name is not among the cursor's columns.
            if(columnIndex == -1){
                db.execSQL("ALTER TABLE "+tableName+" ADD COLUMN "+columnName+columnType);
                return false;
            }
        } catch (SQLiteException e) {
            // A missing table or a failing ALTER lands here and returns false without rethrowing.
            // Inside onUpgrade, such a failure therefore does not stop the later steps.
            return false;
        }
        return true;
    }

    //add and update appointment,report and medication
    public long addRowIntoTable(String tableName, ContentValues contentValues) {
        // Returns the new row's rowid, or -1 when insert reports an error or an exception is
        // caught. For tables made by onCreate, that rowid is also the id column's value.
        long rowId = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            // With a null nullColumnHack, an empty ContentValues gives an insert with no columns,
            // which SQLite rejects. That case also ends as -1.
            rowId = database.insert(tableName, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }
    /**
     * Returns how many rows matched whereClause, with args bound to its ? marks in order. It
     * returns 0 when nothing matched or a SQLException was caught. The update helpers below ignore
     * this count.
     */
    public int updateRecord(String tableName, ContentValues contentValues, String whereClause, String[] args) {
        int updatedRowscount = 0;
        // The framework returns a writable database from getReadableDatabase unless it could only
        // open the file read-only.
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            updatedRowscount = database.update(tableName, contentValues, whereClause, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return updatedRowscount;
    }
    /**
     * Soft delete: the row stays in the table with is_soft_delete 'TRUE' and is_sync 'FALSE'.
     * Queries that test is_soft_delete stop returning it, while lookups such as getDoctorDetails
     * still find it. whereClausePart is a column name written straight into the SQL; only value is
     * bound.
     */
    public void deleteRowFromTable(String table,String whereClausePart,String value){
        ContentValues values = new ContentValues();
        values.put(KEY_IS_SOFT_DELETE, "TRUE");
        values.put(KEY_IS_SYNC,"FALSE");
        updateRecord(table,values,whereClausePart+" = ? ",new String[]{value});
    }
    /**
     * Hard delete of every row where the named column equals value; exceptions are printed and
     * otherwise ignored. It then closes the helper's connection, and the next getWritableDatabase
     * or getReadableDatabase call opens it again.
     */
    public void deleteRowFromTableData(String table,String whereClausePart,String value){
        SQLiteDatabase database = this.getWritableDatabase();
        try{
            database.delete(table, whereClausePart + " = ?",new String[]{ value });
        }catch (Exception e){
            e.printStackTrace();
        }
        database.close();
    }
    /**
     * replace is SQLite's INSERT OR REPLACE. When contentValues carries an id that already exists,
     * that row is deleted and a new one inserted. Columns left out of contentValues then come back
     * as their defaults or NULL instead of keeping their old values. Without an existing id it
     * acts as a plain insert. The new row id is not returned.
     */
    public void insertOrUpdate(String tableName, ContentValues contentValues) {
        SQLiteDatabase database = this.getWritableDatabase();

        try {
            database.replace(tableName, null, contentValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the SQL with no bound arguments. Any value spliced into query must already be quoted by
     * the caller, as getDoctorsListNotExist does with sqlEscapeString.
     */
    public DataHolder read(String query) {
        return read(query, null);
    }

    /**
     * Copies the whole result into a DataHolder and closes the cursor, so callers never hold a
     * cursor. Every column is read with getString, so numbers come back as text and SQL NULL as
     * null. Each row is built by CreateRow, then one setmColoumn call per column name and value,
     * then AddRow. An empty result gives a DataHolder with no rows.
     */
    private DataHolder read(String query, String[] args) {
        DataHolder dh = null;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = database.rawQuery(query, args);
        if(c!=null){
            // isAfterLast is true for an empty cursor, so on an empty result the loop below does
            // not run.
            c.moveToFirst();
            dh = new DataHolder();
            while (!c.isAfterLast()) {
                int count = c.getColumnCount();
                dh.CreateRow();
                for (int i = 0; i < count; i++) {
                    // With Select rowid, * the first column is rowid and the rest follow the
                    // table's column order. In joins that also list specialization names after *,
                    // the same name reaches setmColoumn twice.
                    dh.setmColoumn(c.getColumnName(i), c.getString(i));
                }

                dh.AddRow();
                c.moveToNext();
            }
        }

        c.close();
        return dh;
    }
    public DataHolder getDoctorsList(){
        // Returns doctors of all members, one row per doctors_name. With no aggregate in the
        // query, SQLite fills the other columns from one row of each name group, and the query
        // does not choose which row.
        return read("Select rowid, * From "+TABLE_DOCTORS+" WHERE is_soft_delete IS Null or is_soft_delete = 'FALSE' GROUP BY doctors_name");

    }
    public DataHolder getAllDoctorList(){
        // memberid != '' also drops rows whose memberid is NULL, because a comparison with NULL is
        // never true.
        return read("Select rowid, * From "+TABLE_DOCTORS+" WHERE memberid != '' AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')");
    }
    public DataHolder getDoctorsListNotExist(String memberId, String doctorName){
        // The inner join leaves out any doctor whose specialization matches no specialization_id.
        // Only rows whose is_soft_delete is exactly 'FALSE' pass, so rows with a NULL flag are
        // skipped. sqlEscapeString wraps doctorName in quotes and doubles inner single quotes, so
        // a'b becomes 'a''b'. A null name becomes the text 'null' through String.valueOf.
        return read("SELECT   d. rowid,*,specialization_en_name,specialization_nl_name,specialization_ch_name FROM docotors as d, specialization_table as s where d.memberid = ? AND d.is_soft_delete = 'FALSE' AND d.specialization = specialization_id AND d.doctors_name ="+DatabaseUtils.sqlEscapeString(String.valueOf(doctorName)), new String[]{memberId});
    }
    public DataHolder getDoctorsListForCopy(String memberid){
        // Each doctor row is left-joined to its own specialization row, so a doctor without one
        // gets NULL names. GROUP BY doctors_name then leaves one row per name. The NOT IN
        // subquery drops names this member already has with is_soft_delete 'FALSE'. memberid is
        // bound twice, once for each placeholder.
        return read("SELECT   d. rowid,*,specialization_en_name,specialization_nl_name,specialization_ch_name FROM docotors as d LEFT JOIN specialization_table as s ON d.specialization = s.specialization_id where d.memberid!='' AND d.memberid != ?  AND " +
                " d.doctors_name NOT IN(SELECT doctors_name FROM docotors WHERE memberid = ? AND is_soft_delete = 'FALSE') group by doctors_name", new String[]{memberid, memberid});
    }
    public DataHolder getDoctorsListFromID(String memberId){
        // A NULL is_soft_delete counts as not deleted here, as in most list queries below.
        return read("Select rowid, * From "+TABLE_DOCTORS+" WHERE "+KEY_MEMBER_ID+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{memberId});
    }
    public DataHolder getFamilyMemberList(){
        // The WHERE holds only the two soft-delete tests, so no parentheses are needed around the
        // OR.
        return read("Select rowid, * From "+TABLE_FAMILY_MEMBER+" WHERE is_soft_delete IS Null or is_soft_delete = 'FALSE'");
    }

    public DataHolder getMemberDetails(String memberid){
        // Looks a member up by id without the soft-delete filter, so a soft-deleted member is
        // still returned.
        return read("Select rowid, * From "+TABLE_FAMILY_MEMBER+" WHERE "+KEY_MEMBER_ID+"= ?", new String[]{memberid});
    }
    public DataHolder getPrescriptionsFromDocor(String doctorsId){
        // Returns the prescriptions of one doctor across all members.
        return read("Select rowid, * From "+TABLE_PRESCRIPTION+" WHERE "+KEY_DOCTORE_ID + "= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{doctorsId});
    }
    public DataHolder getPrescriptionList(){
        // Covers every member whose memberid is neither empty nor NULL.
        return read("Select rowid, * From "+TABLE_PRESCRIPTION+" WHERE memberid != '' AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')");
    }
    public DataHolder getPrescriptionDetails(String prescriptionId){
        return read("Select rowid, * From "+TABLE_PRESCRIPTION+" WHERE "+KEY_PRESCRIPTION_ID + "= ?", new String[]{prescriptionId});
    }
    public DataHolder getPrescriptionListFromID(String memberId){
        // An empty memberId returns prescriptions of every member, including rows with an empty or
        // NULL memberid, unlike the empty case of getReportsListFromID. A null memberId throws
        // NullPointerException at isEmpty.
        if(memberId.isEmpty()){
            return read("Select rowid, * From "+TABLE_PRESCRIPTION+ " WHERE (is_soft_delete IS Null or is_soft_delete = 'FALSE')");
        }else{
            return read("Select rowid, * From "+TABLE_PRESCRIPTION+" WHERE "+KEY_MEMBER_ID+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{memberId});
        }
    }
    public DataHolder getAppointmentListFromId(String memberId){
        // Same empty-means-all rule as the prescription list: rows with any memberid, including
        // empty or NULL, are returned.
        if(memberId.isEmpty()){
            return read("Select rowid, * From "+TABLE_APPOINTMENTS+ " WHERE is_soft_delete IS Null or is_soft_delete = 'FALSE'");
        }else{
            return read("Select rowid, * From "+TABLE_APPOINTMENTS+" WHERE "+KEY_MEMBER_ID + "= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{memberId});
        }
    }
    public DataHolder getAttendedAppointmentListFromId(String memberId, String completed){
        // With an empty memberId, non-deleted appointments of every member with the given
        // completed status are returned.
        if(memberId.isEmpty()){
            return read("Select rowid, * From "+TABLE_APPOINTMENTS+ " WHERE "+KEY_IS_COMPLETED+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{completed});
        }else{
            // The args array follows the order of the ? marks: completed first, then memberId.
            return read("Select rowid, * From "+TABLE_APPOINTMENTS+" WHERE "+KEY_IS_COMPLETED+"= ? AND " + KEY_MEMBER_ID + "= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{completed, memberId});
        }
    }
    public DataHolder getDoctorDetails(String doctorsId){
        // No soft-delete filter, so soft-deleted doctors are found too.
        return read("Select rowid, * From "+TABLE_DOCTORS+" WHERE "+KEY_DOCTORE_ID + "= ?", new String[]{doctorsId});
    }
    public DataHolder getReportsList(){
        // Returns reports of every member, including those with an empty memberid.
        return read("Select rowid, * From "+TABLE_REPORTS+" WHERE is_soft_delete IS Null or is_soft_delete = 'FALSE'");
    }

    public DataHolder getReportsListFromID(String memberId){
        // Here an empty memberId still excludes rows whose memberid is empty or NULL.
        if(memberId.isEmpty()){
            return read("Select rowid, * From "+TABLE_REPORTS+" WHERE memberid != '' AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')");
        }else{
            return read("Select rowid, * From "+TABLE_REPORTS+" WHERE "+KEY_MEMBER_ID+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{memberId});
        }
    }
    public DataHolder getReportImages(String reportId,String type){
        // Returns only images whose image_type equals type. updateImageStatus writes into that
        // same column, so after it runs, a report's images match only the status value it was
        // given.
        return read("Select rowid, * From "+TABLE_REPORT_IMAGES+" WHERE "+KEY_REPORT_ID+"= ? AND "+KEY_TYPE+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{reportId, type});
    }
    public DataHolder getUpdateImageStatusImages(String reportId,String isCompleted){
        // Filters on is_completed and ignores the soft-delete flag.
        return read("Select rowid, * From "+TABLE_REPORT_IMAGES+" WHERE "+KEY_REPORT_ID+"= ? AND "+KEY_IS_COMPLETED+"= ?", new String[]{reportId, isCompleted});
    }
    public DataHolder getReportDetails(String reportId){
        // No soft-delete filter.
        return read("Select rowid, * From "+TABLE_REPORTS+" WHERE "+KEY_REPORT_ID+"= ?", new String[]{reportId});
    }
    public DataHolder getReportsFromDocor(String doctorsId){
        // Returns reports linked to one doctor across all members.
        return read("Select rowid, * From "+TABLE_REPORTS+" WHERE "+KEY_DOCTORE_ID+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{doctorsId});
    }
    public DataHolder getAppointmentList(){
        return read("Select rowid, * From "+TABLE_APPOINTMENTS+" WHERE is_soft_delete IS Null or is_soft_delete = 'FALSE'");
    }
    public DataHolder getAppointmentNextAppointment(String completed,String memberId){
        // Returns appointments with the given completed flag for one member, past or future.
        // Nothing here orders or limits the rows.
        return read("Select rowid, * From "+TABLE_APPOINTMENTS+" WHERE "+KEY_IS_COMPLETED+"= ? AND " + KEY_MEMBER_ID + "= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{completed, memberId});
    }
    public DataHolder getAppointmentDetails(String appointmentId){
        // Unlike the other lookups by id, this one does not return a soft-deleted appointment.
        return read("Select rowid, * From "+TABLE_APPOINTMENTS+" WHERE "+KEY_APPOINTMENT_ID+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{appointmentId});
    }
    public DataHolder getAppointmentsFromDocor(String doctorId){
        return read("Select rowid, * From "+TABLE_APPOINTMENTS+" WHERE "+KEY_DOCTORE_ID + "= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{doctorId});
    }
    public DataHolder getUpcomingAppointments(String memberId){
        if(memberId.isEmpty()){
            // milliseconds is a TEXT column and the current time is written as a quoted literal,
            // so SQLite compares text with text, character by character. That order matches
            // numeric order only when both sides have the same number of digits, for example two
            // 13-digit millisecond counts.
            return read("Select rowid, * From "+TABLE_APPOINTMENTS+" WHERE "+KEY_MILLISECONDS+">='"+System.currentTimeMillis()+"' AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')");
        }else{
            // Only the member id is bound; the current time is part of the SQL string.
            return read("Select rowid, * From "+TABLE_APPOINTMENTS+" WHERE "+KEY_MILLISECONDS+">='"+System.currentTimeMillis()+"' AND " + KEY_MEMBER_ID + "= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{memberId});
        }
    }
    /**
     * Builds a month window around milliSeconds. The start is day 1 of that month at
     * 00:00:00.000, and the end is the last millisecond before day 1 of the following month.
     */
    public DataHolder getAppointmentsFromDocor(long milliSeconds,String memberId){
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(milliSeconds);
        // Calendar.getInstance uses the device's default time zone, so the month edges fall at
        // local midnight.
        startCalendar.set(Calendar.DATE,1);
        startCalendar.set(Calendar.HOUR_OF_DAY,00);
        startCalendar.set(Calendar.MINUTE,00);
        startCalendar.set(Calendar.SECOND,0);
        startCalendar.set(Calendar.MILLISECOND,0);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(milliSeconds);
        endCalendar.set(Calendar.DATE,1);
        endCalendar.set(Calendar.HOUR_OF_DAY,00);
        endCalendar.set(Calendar.MINUTE,00);
        endCalendar.set(Calendar.SECOND,0);
        endCalendar.set(Calendar.MILLISECOND,0);
        // Example: a milliSeconds value on 15 March gives a start of 1 March 00:00:00.000. Adding
        // a month gives 1 April 00:00, and taking off one millisecond gives 31 March 23:59:59.999.
        // In December, add carries into January of the next year.
        endCalendar.add(Calendar.MONTH,1);
        endCalendar.add(Calendar.MILLISECOND,-1);
        if(memberId.isEmpty()){
            // Both edges are inclusive and compared as text, with the same digit-count rule as
            // getUpcomingAppointments.
            return read("Select rowid, * From "+TABLE_APPOINTMENTS+" WHERE "+KEY_MILLISECONDS + ">='"+startCalendar.getTimeInMillis()+"' AND "+KEY_MILLISECONDS + "<='"+endCalendar.getTimeInMillis()+"' AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')");
        }else{
            return read("Select rowid, * From "+TABLE_APPOINTMENTS+" WHERE "+KEY_MILLISECONDS + ">='"+startCalendar.getTimeInMillis()+"' AND "+KEY_MILLISECONDS + "<='"+endCalendar.getTimeInMillis()+"' AND " + KEY_MEMBER_ID + "= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{memberId});
        }
    }
    public DataHolder getAppointmentsFromDate(String date,String memberId){
        if(memberId.isEmpty()){
        // date is matched as exact text, so the caller's string must use the same format as the
        // stored dates.
        return read("Select rowid, * From "+TABLE_APPOINTMENTS+" WHERE "+KEY_DATE+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{date});
        }else{
        return read("Select rowid, * From "+TABLE_APPOINTMENTS+" WHERE "+KEY_DATE+"= ? AND " + KEY_MEMBER_ID + "= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{date, memberId});
        }
    }
    public DataHolder getAllMedicationList(){
        // Returns the same rows as getAllMedicationListFromMemberId called with an empty id.
        return read("Select rowid, * From "+TABLE_MEDICATIONS+" WHERE memberid != '' AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')");
    }
    public DataHolder getCurrentMedicationListFromMemberId(String memberId){
        if(memberId.isEmpty()){
        // is_completed must be exactly 'FALSE' here, and exactly 'TRUE' in the previous-medication
        // list. A row where it is NULL appears in neither list.
        return read("Select rowid, * From "+TABLE_MEDICATIONS+" WHERE "+KEY_IS_COMPLETED+"='FALSE' AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')");
        }else{
        return read("Select rowid, * From "+TABLE_MEDICATIONS+" WHERE "+KEY_IS_COMPLETED+"='FALSE' AND " + KEY_MEMBER_ID + "= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{memberId});
        }
    }
    public DataHolder getPreviousMedicationListFromMemberId(String memberId){
        if(memberId.isEmpty()){
            return read("Select rowid, * From "+TABLE_MEDICATIONS+" WHERE "+KEY_IS_COMPLETED+"='TRUE' AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')");
        }else{
            return read("Select rowid, * From "+TABLE_MEDICATIONS+" WHERE "+KEY_IS_COMPLETED+"='TRUE' AND " + KEY_MEMBER_ID + "= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{memberId});
        }
    }
    public DataHolder getAllMedicationListFromMemberId(String memberId){
        if(memberId.isEmpty()){
            return read("Select rowid, * From "+TABLE_MEDICATIONS + " WHERE memberid != '' AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')");
        }else{
            return read("Select rowid, * From "+TABLE_MEDICATIONS+" WHERE " + KEY_MEMBER_ID + "= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{memberId});
        }
    }

    public DataHolder getCurrentMedicationListFromPrescriptoins(String prescriptionId){
        // Returns active medications of one prescription, using the same exact 'FALSE' rule.
        return read("Select rowid, * From "+TABLE_MEDICATIONS+" WHERE "+KEY_IS_COMPLETED+"='FALSE' AND "+KEY_PRESCRIPTION_ID+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{prescriptionId});
    }

    /**
     * Moves every row of table from oldMemberID to newMemberId and leaves is_sync as it was.
     * Example: with 3 and 7, every row whose memberid is '3' afterwards reads '7'.
     */
    public void updateMemberIDIn(String table,String oldMemberID, String newMemberId){
        ContentValues values = new ContentValues();
        values.put(KEY_MEMBER_ID, newMemberId);
        updateRecord(table,values,KEY_MEMBER_ID+" = ? ",new String[] { oldMemberID });
    }
    public void updateImageStatus(String reportID, String status){
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, status);
        // Writes status into the image_type column of every image of the report.
        updateRecord(TABLE_REPORT_IMAGES,values,KEY_REPORT_ID+" = ? ",new String[] { reportID });
    }
    public void updatePersonalProfile(String userId,String name,String lastname, String picPath,String mobileNo, String blood, String ice){
        ContentValues values = new ContentValues();
        // Stores the first and last names joined by one space, so first and last give 'first
        // last'. A null lastname gives 'first null' through string concatenation. Unlike most
        // setters here, this update leaves is_sync unchanged.
        values.put(KEY_USER_NAME, name+" "+lastname);
        values.put(KEY_PIC_PATH,picPath);
        values.put(KEY_CONTACT, mobileNo);
        values.put(KEY_BLOOD_TYPE, blood);
        values.put(KEY_ICE_NUMBER, ice);
        updateRecord(TABLE_USER_PROFILE,values,KEY_USER_ID+" = ? ",new String[] { userId });
    }
    public DataHolder getMedicationFromDocor(String doctorId){
        return read("Select rowid, * From "+TABLE_MEDICATIONS+" WHERE "+KEY_DOCTORE_ID+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{doctorId});
    }
    public DataHolder getMedicationFromDocor(String doctorId,String memberId){
        return read("Select rowid, * From "+TABLE_MEDICATIONS+" WHERE "+KEY_DOCTORE_ID+"= ? AND "+KEY_MEMBER_ID+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{doctorId, memberId});
    }
    public DataHolder getMedicationDetails(String medicationId){
        // No soft-delete filter.
        return read("Select rowid, * From "+TABLE_MEDICATIONS+" WHERE "+KEY_MEDICINE_ID+"= ?", new String[]{medicationId});
    }
    public void updateMedicineStatus(String medicineId,String completed){
        ContentValues values = new ContentValues();
        values.put(KEY_IS_COMPLETED, completed);
        values.put(KEY_IS_SYNC,"FALSE");
        updateRecord(TABLE_MEDICATIONS,values,KEY_MEDICINE_ID+" = ? ",new String[] { medicineId });
    }
    /**
     * quantity and total_quantity are TEXT columns, so the caller passes the number already
     * formatted as a string.
     */
    public void updateMedicineQuantity(String medicineId,String quantity){
        ContentValues values = new ContentValues();
        values.put(KEY_QUANTITY, quantity);
        values.put(KEY_IS_SYNC,"FALSE");
        updateRecord(TABLE_MEDICATIONS,values,KEY_MEDICINE_ID+" = ? ",new String[] { medicineId });
    }
    public void updateTotalMedicineQuantity(String medicineId,String totalQuantiy){
        ContentValues values = new ContentValues();
        values.put(KEY_TOTAL_QUANTITY, totalQuantiy);
        values.put(KEY_IS_SYNC,"FALSE");
        updateRecord(TABLE_MEDICATIONS,values,KEY_MEDICINE_ID+" = ? ",new String[] { medicineId });
    }
    public void updateAppointmentStatus(String appointmentId,String completed){
        ContentValues values = new ContentValues();
        values.put(KEY_IS_COMPLETED, completed);
        values.put(KEY_IS_SYNC,"FALSE");
        updateRecord(TABLE_APPOINTMENTS,values,KEY_APPOINTMENT_ID+" = ? ",new String[] { appointmentId });
    }
    public DataHolder getAlarmFromMedicine(String medicineId){
        // Returns the non-deleted alarms of one medication, of every type.
        return read("Select rowid, * From "+TABLE_MEDICATIONS_ALARM+" WHERE "+KEY_MEDICINE_ID+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{medicineId});
    }
    public DataHolder getAlarmIDFromMedicine(String medicineId,String alarmType){
        return read("Select rowid, * From "+TABLE_MEDICATIONS_ALARM+" WHERE "+KEY_MEDICINE_ID+"= ? AND "+KEY_ALARM_TYPE+"= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{medicineId, alarmType});
    }
    public DataHolder getUserProfile(String id){
        // Reads from the member table by memberid, not from user_profile, and does not filter
        // soft-deleted rows.
        return read("Select rowid, * From "+TABLE_FAMILY_MEMBER+" WHERE "+KEY_MEMBER_ID + "= ?", new String[]{id});
    }
    /**
     * This variant also marks the alarm unsynced.
     */
    public void updateMedicineAlarmTime(String alarmId,long milliTime){
        ContentValues values = new ContentValues();
        // The long is stored in the TEXT milliseconds column as its decimal string.
        values.put(KEY_MILLISECONDS, milliTime);
        values.put(KEY_IS_SYNC,"FALSE");
        updateRecord(TABLE_MEDICATIONS_ALARM,values,KEY_ALARM_ID+" = ? ",new String[] { alarmId });
    }
    public void updateMedicineAlarmTimes(String alarmId,long milliTime){
        // Same as updateMedicineAlarmTime but leaves is_sync as it was.
        ContentValues values = new ContentValues();
        values.put(KEY_MILLISECONDS, milliTime);
        updateRecord(TABLE_MEDICATIONS_ALARM,values,KEY_ALARM_ID+" = ? ",new String[] { alarmId });
    }
    /**
     * The colour index is stored in the member's address column.
     */
    public void updateFieldColor(String memberId,String colorIndex){
        ContentValues values = new ContentValues();
        values.put(KEY_ADDRESS, colorIndex);
        values.put(KEY_IS_SYNC,"FALSE");
        updateRecord(TABLE_FAMILY_MEMBER,values,KEY_MEMBER_ID+" = ? ",new String[] { memberId });
    }
    public void updateMemberBdateGender(String memberId,String gender, String dob){
        ContentValues values = new ContentValues();
        values.put(KEY_GENDER, gender);
        // Both values are stored as the text given; no date format is checked.
        values.put(KEY_DOB, dob);
        values.put(KEY_IS_SYNC,"FALSE");
        updateRecord(TABLE_FAMILY_MEMBER,values,KEY_MEMBER_ID+" = ? ",new String[] { memberId });
    }
    public void updateDoctorAvabilility(String doctorId,String toTime,String fromTime,String toNoonTime,String fromNoonTime){
        ContentValues values = new ContentValues();
        values.put(KEY_TO_TIME, toTime);
        values.put(KEY_FROM_TIME, fromTime);
        values.put(KEY_TO_NOON_TIME, toNoonTime);
        values.put(KEY_FROM_NOON_TIME, fromNoonTime);
        values.put(KEY_IS_SYNC,"FALSE");
        updateRecord(TABLE_DOCTORS,values,KEY_DOCTORE_ID+" = ? ", new String[] { doctorId });
    }
    /**
     * Seeds or refreshes the specialization table from three string-array resources, giving the
     * entries at index i the id i+1. The nl and ch arrays must be at least as long as the en
     * array, or indexing them throws outside any try block. An id not yet stored gets its full row
     * through insertOrUpdate. For an existing id, only specialization_ch_name is rewritten.
     */
    public void addSpecializations(Context context){
        String specialization_en[] = context.getResources().getStringArray(R.array.specialization_en);
        String specialization_nl[] = context.getResources().getStringArray(R.array.specialization_nl);
        String specialization_ch[] = context.getResources().getStringArray(R.array.specialization_ch);
        for(int i=0; i<specialization_en.length; i++){
            int spId = i+1;
            ContentValues values = new ContentValues();
            values.put(KEY_SP_ID, spId);
            values.put(KEY_SP_EN_NAME, specialization_en[i]);
            values.put(KEY_SP_NL_NAME, specialization_nl[i]);
            values.put(KEY_SP_CH_NAME, specialization_ch[i]);
            values.put(KEY_IS_SYNC,"FALSE");
            // created_date receives the current time in milliseconds, stored as text.
            values.put(KEY_CREATED_DATE, System.currentTimeMillis());
            // spId is written into the SQL as a quoted literal. SQLite converts '3' to a number
            // when comparing it with the INTEGER id column, so it matches id 3.
            DataHolder dh = read("Select rowid, * From "+TABLE_SPECIALIZATIONS + " WHERE "+KEY_SP_ID+"= '"+spId+"'");
            // getRow() is used as a list of rows, so size 0 means no row has this id.
            if(dh.getRow().size() == 0){
                insertOrUpdate(TABLE_SPECIALIZATIONS,values);
            }else{
                try {
                    // The id updated here comes from position i of an unordered read of the whole
                    // table, not from spId. If that read returns i or fewer rows, get(i) throws,
                    // the catch prints the exception, and the loop moves on.
                    String ID = read("Select rowid, * From "+TABLE_SPECIALIZATIONS).getRow().get(i).get(KEY_SP_ID);
                    updateSP(ID,specialization_ch[i]);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * Changes only specialization_ch_name and leaves is_sync as it was.
     */
    public void updateSP(String ID,String chinee){
        ContentValues values = new ContentValues();
        values.put(KEY_SP_CH_NAME, chinee);
        updateRecord(TABLE_SPECIALIZATIONS,values,KEY_SP_ID+" = ? ", new String[] { ID });
    }

    public DataHolder getSpecializationList(){
        return read("Select rowid, * From "+TABLE_SPECIALIZATIONS);
    }
    public DataHolder getSpecializationFromID(String id){
        // No soft-delete filter.
        return read("Select rowid, * From "+TABLE_SPECIALIZATIONS+ " WHERE "+KEY_SP_ID+"= ?", new String[]{id});
    }
    public DataHolder getSpecializationByName(String specialization){
        // Prefix match: sqlEscapeString quotes the term plus %, so Car becomes LIKE 'Car%'.
        // SQLite's LIKE ignores ASCII case, and a % or _ inside the term still acts as a wildcard.
        return read("Select rowid, * From "+TABLE_SPECIALIZATIONS+ " WHERE "+KEY_SP_EN_NAME+" LIKE "+DatabaseUtils.sqlEscapeString(specialization+"%"));
    }
    public DataHolder getCompletedAppointmentListFromId(String memberId){
        return read("Select rowid, * From "+TABLE_APPOINTMENTS + " WHERE "+KEY_MEMBER_ID+"= ? AND "+KEY_IS_COMPLETED+"='TRUE' AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{memberId});
    }
    public DataHolder getExportReportList(long sMilli,long eMilli){
        // Inclusive range on created_date, compared as text against quoted literals. There is no
        // soft-delete filter, so soft-deleted reports are included.
        return read("Select rowid, * From "+TABLE_REPORTS+" WHERE "+KEY_CREATED_DATE+" >='"+sMilli+"' AND " + KEY_CREATED_DATE + " <='"+eMilli+"' ");
    }
    public DataHolder getExportPrescriptionList(long sMilli,long eMilli){
        // Same range rule, applied to prescriptions.
        return read("Select rowid, * From "+TABLE_PRESCRIPTION+" WHERE "+KEY_CREATED_DATE+" >='"+sMilli+"' AND " + KEY_CREATED_DATE + " <='"+eMilli+"' ");
    }
    /**
     * Sets local_id to id on rows whose column named by keyColumn already holds id.
     */
    public void updateLocalID(String table,String keyColumn,String id){
        ContentValues values = new ContentValues();
        values.put(KEY_LOCAL_ID, id);
        // Example: with table medications, keyColumn medications_id and id 12, the row whose
        // medications_id is 12 gets local_id '12'.
        updateRecord(table,values,keyColumn+" = ? ", new String[] { id });
    }
    public void updateSyncStatus(String table,String rowId,String isSync){
        ContentValues values = new ContentValues();
        values.put(KEY_IS_SYNC, isSync);
        // Matches by rowid, so it works the same for every table whatever its id column is called.
        updateRecord(table,values,KEY_ROW_ID+" = ? ", new String[] { rowId });
    }
    /**
     * Writes rowId into the column named by keyColumn on the row whose rowid equals rowId.
     */
    public void updatepRrimaryID(String table,String keyColumn,String rowId){
        ContentValues values = new ContentValues();
        // In tables made by onCreate, the key column aliases rowid, so the value written equals
        // the one already there. In member and prescription tables created by the version-2
        // upgrade step, the id is a plain INTEGER, and this fills it from rowid.
        values.put(keyColumn, rowId);
        updateRecord(table,values,KEY_ROW_ID+" = ? ", new String[] { rowId });
    }
    public void setRefillReminder(String medicineId, String refillReminder, String refillQuantity, String refillTime){
        ContentValues values = new ContentValues();
        // The refill flag is set together with its quantity and time text in one update.
        values.put(KEY_REFILL_REMINDER, refillReminder);
        values.put(KEY_REFILL_REMINDER_QUANTITY, refillQuantity);
        values.put(KEY_REFILL_REMINDER_TIME, refillTime);
        values.put(KEY_IS_SYNC,"FALSE");
        updateRecord(TABLE_MEDICATIONS,values,KEY_MEDICINE_ID+" = ? ",new String[] { medicineId });
    }

    public void deleteTable(SQLiteDatabase database, String tableName){
        // DROP TABLE IF EXISTS removes the table and all its rows; a missing table is not an
        // error.
        database.execSQL("DROP TABLE IF EXISTS "+tableName);
    }
    //for vaccine table
    public DataHolder getMyVaccineList(String memberid){
        return read("Select rowid, * From "+TABLE_VACCINE+" WHERE "+KEY_MEMBER_ID + "= ? AND (is_soft_delete IS Null or is_soft_delete = 'FALSE')", new String[]{memberid});
    }
    public DataHolder getVaccineDetails(String vaccineId){
        return read("Select rowid, * From "+TABLE_VACCINE+" WHERE "+KEY_VACCINE_ID + "= ?", new String[]{vaccineId});
    }
    public void updateVaccinDetail(String vaccinID,String date){
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, date);
        values.put(KEY_IS_SYNC,"FALSE");
        updateRecord(TABLE_VACCINE,values,KEY_VACCINE_ID+" = ? ", new String[] { vaccinID });
    }
    public void updateVaccinStatus(String vaccineId,String status){
        ContentValues values = new ContentValues();
        values.put(KEY_IS_COMPLETED, status);
        values.put(KEY_IS_SYNC,"FALSE");
        updateRecord(TABLE_VACCINE, values, KEY_VACCINE_ID + " = ? ", new String[]{vaccineId});
    }


    //drop and recreate all tables
    public void createTables() {
        // Erases every stored record: all eleven tables are dropped first and then recreated with
        // the same definitions onCreate uses. The specialization table stays empty until
        // addSpecializations runs again. The stored version number is untouched, so onUpgrade does
        // not run afterward.
        database = this.getWritableDatabase();
        deleteTable(database,TABLE_DOCTORS);
        deleteTable(database,TABLE_REPORTS);
        deleteTable(database,TABLE_REPORT_IMAGES);
        deleteTable(database,TABLE_APPOINTMENTS);
        deleteTable(database,TABLE_MEDICATIONS);
        deleteTable(database,TABLE_MEDICATIONS_ALARM);
        deleteTable(database,TABLE_USER_PROFILE);
        deleteTable(database, TABLE_FAMILY_MEMBER);
        deleteTable(database, TABLE_PRESCRIPTION);
        deleteTable(database,TABLE_SPECIALIZATIONS);
        deleteTable(database,TABLE_VACCINE);

        // Each CREATE here must match its onCreate counterpart, so that rebuilt databases have the
        // same columns as fresh installs.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOCTORS + " ( " + KEY_DOCTORE_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_PIC_PATH + " TEXT, " + KEY_DOCTORE_NAME + " TEXT, " + KEY_HOSPITAL + " TEXT, " + KEY_CONTACT + " TEXT, " + KEY_EMERGENCY_NUMBER + " TEXT, " + KEY_EAMIL + " TEXT, " + KEY_CLININC_ADDRESS + " TEXT, " + KEY_SPECIALIZATION + " TEXT, " + KEY_TO_TIME + " TEXT, " + KEY_FROM_TIME + " TEXT, " + KEY_TO_NOON_TIME +" TEXT, "+ KEY_FROM_NOON_TIME +" TEXT, " + KEY_AVAILABILITY + " TEXT, " + KEY_CONSULTATION + " TEXT, " + KEY_SUGGESTION + " TEXT, " + KEY_CASE_WORKER_NAME + " TEXT, " + KEY_CASE_WORKER_CONTACT + " TEXT, " + KEY_MEMBER_ID + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_IS_COMPLETED + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_REPORTS + " ( " + KEY_REPORT_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_DOCTORE_ID + " TEXT, " + KEY_REPOT_TITLE + " TEXT, " + KEY_PURPOSE + " TEXT, " + KEY_TIME + " TEXT, " + KEY_DATE + " TEXT, " + KEY_MEMBER_ID + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_REPORT_IMAGES + " ( " + KEY_IMAGE_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_REPORT_ID + " TEXT, " + KEY_PIC_PATH + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_TYPE + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APPOINTMENTS + " ( " + KEY_APPOINTMENT_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_DOCTORE_ID + " TEXT, " + KEY_HOSPITAL + " TEXT, " + KEY_PURPOSE + " TEXT, " + KEY_CLININC_ADDRESS + " TEXT, " + KEY_REMIND_ME_BEFORE + " TEXT, " + KEY_TIME + " TEXT, " + KEY_DATE + " TEXT, " + KEY_MEMBER_ID + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_MILLISECONDS + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, " + KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MEDICATIONS + " ( " + KEY_MEDICINE_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_DOCTORE_ID + " TEXT, " + KEY_PIC_PATH + " TEXT, " + KEY_DISEASE + " TEXT, " + KEY_MEDICINE_NAME + " TEXT, " + KEY_MEDICINE_TYPE + " TEXT, " + KEY_MEDICINE_CONTENT + " TEXT, " + KEY_EXPIRE_DATE + " TEXT, " + KEY_MANUFACTURER + " TEXT, " + KEY_QUANTITY + " TEXT, " + KEY_TOTAL_QUANTITY + " TEXT, " + KEY_UNIT + " TEXT, " + KEY_USET_TO_DRUG + " TEXT, " + KEY_PRICE + " TEXT, " + KEY_PER_QTY + " TEXT, " + KEY_MORNING_TIME + " TEXT, " + KEY_NOON_TIME + " TEXT, " + KEY_EVENING_TIME + " TEXT, " + KEY_NIGHT_TIME + " TEXT, " + KEY_BEFORE_FOOD + " TEXT, " + KEY_START_DATE + " TEXT, " + KEY_END_DATE + " TEXT, " + KEY_MILLISECONDS + " TEXT, " + KEY_MEMBER_ID + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_PRESCRIPTION_ID + " TEXT, " + KEY_FREQUENCY + " TEXT, " + KEY_COLOR_CODE + " TEXT, " + KEY_REFILL_REMINDER + " TEXT DEFAULT 'FALSE', " + KEY_REFILL_REMINDER_QUANTITY + " TEXT DEFAULT '', " + KEY_REFILL_REMINDER_TIME + " TEXT DEFAULT '', " + KEY_IS_FOREVER + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, " + KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MEDICATIONS_ALARM + " ( " + KEY_ALARM_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_MEDICINE_ID + " TEXT, " + KEY_TIME + " TEXT, " + KEY_DATE + " TEXT, " + KEY_MILLISECONDS + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_ALARM_TYPE + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER_PROFILE + " ( " + KEY_USER_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_USER_NAME + " TEXT, " + KEY_PIC_PATH + " TEXT, " + KEY_EAMIL + " TEXT, " + KEY_CONTACT + " TEXT, " + KEY_BLOOD_TYPE + " TEXT, " + KEY_ICE_NUMBER + " TEXT, " + KEY_ADDRESS + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_LOCAL_ID + " TEXT DEFAULT '', "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAMILY_MEMBER + " ( " + KEY_MEMBER_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_FIRST_NAME + " TEXT, " + KEY_LAST_NAME + " TEXT, " + KEY_GENDER + " TEXT, " + KEY_DOB + " TEXT, " + KEY_PIC_PATH + " TEXT, " + KEY_CONTACT + " TEXT, " + KEY_BLOOD_TYPE + " TEXT, " + KEY_ICE_NUMBER + " TEXT, " + KEY_ADDRESS + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_PRIMARY + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_LOCAL_ID + " TEXT DEFAULT '', "+ KEY_CREATED_DATE + " TEXT)");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PRESCRIPTION + " ( " + KEY_PRESCRIPTION_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_DOCTORE_ID + " TEXT, " + KEY_MEMBER_ID + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_PRESCRIPTION_TITLE + " TEXT, " + KEY_DISEASE + " TEXT, " + KEY_CONSULTATION + " TEXT, " + KEY_SUGGESTION + " TEXT, " + KEY_DATE + " TEXT, " +  KEY_TIME + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT, " + KEY_IS_COMPLETED + " TEXT, "+ KEY_IS_SYNC + " TEXT, "+ KEY_IS_SOFT_DELETE + " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SPECIALIZATIONS + " ( " + KEY_SP_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_SP_EN_NAME + " TEXT, " + KEY_SP_NL_NAME + " TEXT, " + KEY_SP_CH_NAME + " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_IS_SYNC  + " TEXT, " + KEY_IS_SOFT_DELETE+ " TEXT, "+ KEY_CREATED_DATE + " TEXT)");

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VACCINE + " ( " + KEY_VACCINE_ID + " INTEGER PRIMARY KEY NOT NULL , " + KEY_VACCINE_NAME + " TEXT, " + KEY_VACCINE_DESCRIPTION + " TEXT, " + KEY_VACCINE_RECOMMENDATION + " TEXT, " + KEY_VACCINE_CHARGES + " TEXT, " + KEY_VACCINE_DOSE + " TEXT, " + KEY_DATE +  " TEXT, " + KEY_HOSPITAL +  " TEXT, " + KEY_NOTE +  " TEXT, " + KEY_MEMBER_ID +  " TEXT, " + KEY_LOCAL_ID + " TEXT DEFAULT '', " + KEY_IS_SYNC + " TEXT, " + KEY_IS_DELETE + " TEXT, " + KEY_IS_UPDATE + " TEXT , "+ KEY_IS_COMPLETED + " TEXT, " + KEY_IS_SOFT_DELETE + " TEXT, " + KEY_CREATED_DATE + " TEXT)");

    }
}
