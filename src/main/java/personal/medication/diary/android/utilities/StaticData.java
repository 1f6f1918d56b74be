/*
 * Holds app-wide constants: asset font paths, date patterns, notification channel IDs, small
 * request codes and a broadcast action. It also keeps drawable lookup tables indexed by position.
 * Apart from BROADCAST_ACTION, the fields are public static but not final, so any code can
 * reassign them. Its one method registers the CHANNEL_REFERESHING_DATA channel and builds the
 * minimum-importance ongoing notification for it.
 */
package personal.medication.diary.android.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import personal.medication.diary.android.R;

public class StaticData
{
    public static String FONT = "assets/fonts/FreeSans.ttf";
    public static String CHINESE_FONT = "assets/fonts/msmincho.ttc";

    /**
     * SimpleDateFormat patterns; DATE_FORMAT_3 yields the day, a comma, the abbreviated month name
     * and the four-digit year.
     */
    public static String DATE_FORMAT_1 = "dd/MM/yyyy";
    public static String DATE_FORMAT_2 = "dd-MM-yyyy hh:mm:ss";
    public static String DATE_FORMAT_3 = "dd, MMM yyyy";

    /**
     * Android keys the user's notification settings by channel ID, so changing one of these values
     * creates a new channel rather than renaming the old one.
     */
    public static String CHANNEL_REFERESHING_DATA = "101";
    public static String CHANNEL_MEDICINE = "102";
    public static String CHANNEL_APPOINTMENT = "103";
    public static String CHANNEL_VACCINE = "104";
    public static String CHANNEL_REFILL = "105";

    /**
     * The values 0 to 4 are all distinct, so results keyed by these codes cannot be confused with
     * one another.
     */
    public static int GALLERY_PICTURE = 1;
    public static int PDF_REQUEST = 2;
    public static int LANGUAGE_REQUEST = 3;
    public static int SOUND_PICKER = 4;
    public static int CAMERA_REQUEST = 0;

    public static final String BROADCAST_ACTION = "personal.medication.diary.android";

    /**
     * Returns null below API 26, so callers must handle a null notification there. On API 26 and
     * above it registers the channel on every call, and re-creating an existing channel ID does
     * not add a second channel.
     */
    public static Notification getNotificationBuilder(Context context) {
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Refereshing";

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_REFERESHING_DATA, name, NotificationManager.IMPORTANCE_MIN);
            final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null)
                mNotificationManager.createNotificationChannel(mChannel);

            // The builder's channel ID must equal the channel just created, or the notification is
            // not shown on API 26 and above.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_REFERESHING_DATA);

            // Ongoing stops the user from swiping the notification away. On API 26 and above the
            // minimum-importance channel, not DEFAULT_ALL, decides whether sound or vibration
            // happen.
            notification = builder.setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.icon_notification).setContentTitle(context.getString(R.string.app_name)).setContentText("Refereshing reminders").setAutoCancel(true).setOngoing(true).build();
        }
        return notification;
    }

    /**
     * Maps a medicine-type index to its icon by array position, with 34 entries at indices 0–33.
     * Reordering or inserting shifts the icon of every later type. The cups drawable appears
     * twice, at indices 12 and 27.
     */
    public static int[] medicineTypeImage = new int[]{
            R.drawable.icon_medicine_type_capsual,//CAPSUAL
            R.drawable.icon_medicine_type_pills,//PILLS

            R.drawable.icon_medicine_type_pill_2,//PILL

            R.drawable.icon_medicine_type_pill_3,//PILL
            R.drawable.icon_medicine_type_pill_4,//PILL
            R.drawable.icon_medicine_type_pill_5,//PILL
            R.drawable.icon_medicine_type_pill_6,//PILL
            R.drawable.icon_medicine_type_pill_7,//PILL
            R.drawable.icon_medicine_type_tablet,//TABLET
            R.drawable.icon_medicine_type_drops,//DROPS
            R.drawable.icon_medicine_type_injections,//INJECTIONS
            R.drawable.icon_medicine_type_teaspoon,//TEA SPOON
            R.drawable.icon_medicine_type_cups,//CUPS
            R.drawable.icon_medicine_type_patches,//PATCHES
            R.drawable.icon_medicine_type_spray,//SPRAY

            R.drawable.icon_medicine_type_ampule,//AMPULE
            R.drawable.icon_medicine_type_litter,//LITERS

            R.drawable.icon_medicine_type_milliliters,//MILLILITERS
            R.drawable.icon_medicine_type_micrograms,//MICROGRAMS
            R.drawable.icon_medicine_type_milligrams,//MILLIGRAMS
            R.drawable.icon_medicine_type_grams,//GRAM
            R.drawable.icon_medicine_type_ounces,//OUNCE
            R.drawable.icon_medicine_type_sachets,//SACHETS
            R.drawable.icon_medicine_type_pcs,//PIECES
            R.drawable.icon_medicine_type_pack,//PACK
            R.drawable.icon_medicine_type_ointment,//OINTMENT
            R.drawable.icon_medicine_type_gel,//GEL
            R.drawable.icon_medicine_type_cups,//CUPS
            R.drawable.icon_medicine_type_puffs,//PUFFS
            R.drawable.icon_medicine_type_unit,//UNIT
            R.drawable.icon_medicine_type_table_spoon,//TABLESPOON
            R.drawable.icon_medicine_type_meq,//MILL EQUIVALENTS
            R.drawable.icon_medicine_type_carton,//CARTON
            R.drawable.icon_medicine_type_iu//I.U

    };

    /**
     * Twelve circle drawables at indices 0–11: index 0 gives circle_1 and index 11 gives
     * circle_12, while an index of 12 or more throws ArrayIndexOutOfBoundsException.
     */
    public static int[] memberColor = new int[]
            {
                    R.drawable.circle_1,
                    R.drawable.circle_2,
                    R.drawable.circle_3,
                    R.drawable.circle_4,
                    R.drawable.circle_5,
                    R.drawable.circle_6,
                    R.drawable.circle_7,
                    R.drawable.circle_8,
                    R.drawable.circle_9,
                    R.drawable.circle_10,
                    R.drawable.circle_11,
                    R.drawable.circle_12,
            };
}
