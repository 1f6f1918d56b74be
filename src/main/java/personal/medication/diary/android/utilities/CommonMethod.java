/*
 * Helper methods that screens call through one instance built around a Context. They convert date
 * and time strings between "dd/MM/yyyy" dates, 24-hour "HH:mm" times and 12-hour "hh:mm a" times,
 * and turn those strings into epoch milliseconds. They also create folders on external storage,
 * copy and delete files, build bitmaps and the composed medicine share card, animate layouts open
 * and shut, parse stored colors, request camera and storage permissions, and cancel a refill
 * alarm. The instance holds the context and a SQLite helper created at construction, and
 * shareImage stores its progress dialog and output path in fields. Many methods catch exceptions,
 * print them, and return a fallback such as the input string, an empty string or the current time.
 */
package personal.medication.diary.android.utilities;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.pdf.BaseFont;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import personal.medication.diary.android.MyApplication;
import personal.medication.diary.android.R;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.services.RefillAlarmBroadcastReceiver;

public class CommonMethod {
    /**
     * Context used for resources, system services, dialogs and starting activities; every instance
     * method that touches UI or resources depends on it.
     */
    Context mContext;
    /**
     * Database helper opened on this context when the instance is built, exposed so callers can
     * reach the database through this object.
     */
    public MySQLiteHelper mySQLiteHelper;
    public MyApplication myApplication;
    /**
     * Progress dialog shown by shareImage and dismissed from its delayed runnable on both the
     * success and failure paths.
     */
    ProgressDialog mDialog;
    /**
     * Absolute path of the last share card written by shareImage; it is set just before the file
     * is written and then reused to build the share Uri.
     */
    String mStringShareImage = "";

    public CommonMethod(Context mContext) {
        this.mContext = mContext;

        // The helper is built eagerly, so each new CommonMethod creates its own MySQLiteHelper
        // instance.
        mySQLiteHelper = new MySQLiteHelper(mContext);
    }

    /**
     * Returns the absolute path of external-storage/<app name>/<name>, creating the folders if
     * needed; if anything throws, the result is an empty string.
     */
    public String getImageDirectory(String name) {
        String rd = "";
        try {
            File sdCard = Environment.getExternalStorageDirectory();

            String dir = mContext.getString(R.string.app_name) + "/" + name;
            File f = new File(sdCard, dir);

            if (!f.exists()) {
                // The result of mkdirs is not checked, so the returned path may name a folder that
                // could not be created.
                f.mkdirs();
            }

            rd = f.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rd;
    }

    /**
     * Returns true when an active network exists and is connected or still connecting, so a
     * network in the middle of connecting already counts as online.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Halves both dimensions, for example 800x600 becomes 400x300. Any failure, including a null
     * bitmap, returns the argument unchanged.
     */
    public Bitmap resizeBitmap(Bitmap bitmap) {
        int w, h;
        try {
            // The int cast truncates, so an odd width such as 801 gives 400.
            w = (int) (bitmap.getWidth() * 0.5);
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
        try {
            h = (int) (bitmap.getHeight() * 0.5);
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
        try {
            Bitmap myBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to filePath, replacing any existing file. Errors are printed and
     * swallowed, so the caller cannot tell whether the file was written.
     */
    public void copyImageFile(String filePath, Bitmap bitmap) {
        File file = new File(filePath);
        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the stream is closed even when compress or flush throws
            // before the explicit close.
            IOUtils.closeQuietly(fOut);
        }
    }

    /**
     * Copy failures are thrown to the caller.
     */
    public void copyFile(String sourcePath, String destinationPath) throws IOException {
        File source = new File(sourcePath);
        File destination = new File(destinationPath);
        FileUtils.copyFile(source, destination);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view after 200 ms. The delay
     * lets pending focus or layout changes finish first.
     */
    public void HideKeyboard(final View mEditText) {
        final InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The Handler binds to the calling thread's looper, so this must be called from a
            // thread that has one, normally the main thread.
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
            }, 200);
        }
    }

    /**
     * Parses dates with the formate_change pattern and re-formats it with new_formate, for example
     * "dd/MM/yyyy" to "dd-MM-yyyy" turns slashes into dashes. If the input does not parse, it is
     * returned unchanged.
     */
    public String getDateInFormate(String dates, String formate_change, String new_formate) {
        String date = "";
        SimpleDateFormat parserSDF1 = new SimpleDateFormat(formate_change, Locale.US);
        Date date1 = null;
        try {
            date1 = parserSDF1.parse(dates);
        } catch (ParseException e) {
            e.printStackTrace();
            return dates;
        }
        SimpleDateFormat dateformat = new SimpleDateFormat(new_formate, Locale.US);
        date = dateformat.format(date1);
        return date;
    }

    /**
     * Formats epoch milliseconds as "dd/MM/yyyy" in the device's default time zone, since
     * Calendar.getInstance uses that zone.
     */
    public String getDate(long value) {
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(value);
        date = sdf.format(calendar.getTime());
        return date;
    }

    /**
     * Same conversion as getDateInFormate, but null or empty input returns "". A parse failure
     * leaves date1 null, so format throws and the outer catch returns the original string.
     */
    public String getDateInFormateReverse(String dates, String formate_change, String new_formate) {
        String date = "";
        try {
            if (dates != null && !dates.isEmpty()) {
                SimpleDateFormat parserSDF1 = new SimpleDateFormat(formate_change, Locale.US);
                Date date1 = null;
                try {
                    date1 = parserSDF1.parse(dates);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat dateformat = new SimpleDateFormat(new_formate, Locale.US);
                date = dateformat.format(date1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return dates;
        }
        return date;
    }

    /**
     * When the flag is true, converts a 12-hour "hh:mm a" string to "HH:mm", for example "02:30
     * PM" to "14:30". When false, converts "HH:mm" to "hh:mm a". Any failure returns the input.
     */
    public String getTimeFormat(String time, boolean isTwentyFourHoursFormat) {
        try {
            if (isTwentyFourHoursFormat) {
                // for twelve hour to twentyfour hour
                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm", Locale.US);
                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                Date date1 = null;
                try {
                    date1 = displayFormat.parse(time);
                } catch (ParseException e) {

                    e.printStackTrace();
                }
                // If the 12-hour parse failed, date1 is null and this format call throws, which
                // sends control to the outer catch.
                String date = parseFormat.format(date1);
                return date;
            } else {
                // for 24 hour to 12 hour
                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm", Locale.US);
                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                Date date1 = null;
                try {
                    // SimpleDateFormat.parse reads only the leading text it needs, so "09:30 PM"
                    // also parses here as 09:30.
                    date1 = parseFormat.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // An eight-character input is taken to be already in "hh:mm a" form, such as
                // "09:30 PM", and is returned as is.
                if (time.length() == 8) {
                    return time;
                }
                String date = displayFormat.format(date1);
                return date;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * Same as getImageDirectory without a subfolder: returns external-storage/<app name>, creating
     * it if needed, or "" on an exception.
     */
    public String getApplicationDirectory() {
        String rd = "";
        try {
            File sdCard = Environment.getExternalStorageDirectory();

            String dir = mContext.getString(R.string.app_name);
            File f = new File(sdCard, dir);

            if (!f.exists()) {
                f.mkdirs();
            }

            rd = f.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rd;
    }

    /**
     * Today's date as "dd/MM/yyyy", the same date format that the parsing methods in this class
     * expect.
     */
    public String getCurrentDate() {
        String getDate = "";
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dataformat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        getDate = dataformat.format(c.getTime());
        return getDate;
    }

    /**
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are already granted. Otherwise
     * it asks for just the missing ones and returns false; the outcome arrives later in the
     * activity's permission result callback.
     */
    public boolean checkPermission(Activity activity) {
        int permissionCamera = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);

        int permissionStorage = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // 123 is the request code that the activity's onRequestPermissionsResult receives with
            // the answer.
            ActivityCompat.requestPermissions(activity,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    123);
            return false;
        }
        return true;
    }

    /**
     * Deletes children before their directory, because a directory must be empty before
     * File.delete can remove it.
     */
    public void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory()) {
                // listFiles returns null for an unreadable directory; the resulting exception is
                // caught, and that entry is left in place.
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }

            // The boolean result of delete is ignored, so failures are silent.
            fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins time and date as "time, date" and parses them with "HH:mm, dd/MM/yyyy" or "hh:mm a,
     * dd/MM/yyyy". It returns the epoch milliseconds as a string, or the current time when parsing
     * fails.
     */
    public String convertInMilliseconds(String time, String date, boolean isTwentyFourHoursFormat) {
        String getDateTime = time + ", " + date;
        long timeInMilliseconds = System.currentTimeMillis();
        if (isTwentyFourHoursFormat) {
            SimpleDateFormat f = new SimpleDateFormat("HH:mm, dd/MM/yyyy", Locale.US);
            try {
                Date d = f.parse(getDateTime);
                timeInMilliseconds = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            SimpleDateFormat f = new SimpleDateFormat("hh:mm a, dd/MM/yyyy", Locale.US);
            try {
                Date d = f.parse(getDateTime);
                timeInMilliseconds = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(timeInMilliseconds);
    }

    /**
     * The epoch milliseconds of a date parsed with format, or unparsable when it does not parse,
     * so that lists of stored dates sort by date.
     */
    public long getSortTime(SimpleDateFormat format, String date, long unparsable) {
        try {
            // Any exception, including a null date or a text that does not parse, falls through to
            // the caller's unparsable value.
            return format.parse(date).getTime();
        } catch (Exception e) {
            return unparsable;
        }
    }

    /**
     * Returns the number of days until the next yearly occurrence of the day and month in dates
     * ("dd/MM/yyyy"), or "0" when they match today. The year in the input is ignored, and text
     * that does not parse gives "".
     */
    public String getDayDiff(String dates) {
        String day = "";
        SimpleDateFormat parserSDF1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = null;
        try {
            date = parserSDF1.parse(dates);
        } catch (ParseException e) {
            e.printStackTrace();
            return day;
        }
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(date);
        Calendar todayDate = Calendar.getInstance();
        int targetMonth = targetCal.get(Calendar.MONTH);
        int todayMonth = todayDate.get(Calendar.MONTH);
        int targetDay = targetCal.get(Calendar.DAY_OF_MONTH);
        int todayDay = todayDate.get(Calendar.DAY_OF_MONTH);
        int year = todayDate.get(Calendar.YEAR);
        // The target is moved into the current year first; the branches below push it into next
        // year when its month, or its day in the same month, is already past.
        targetCal.set(Calendar.YEAR, year);
        if (targetMonth == todayMonth) {
            // MONTHS ARE EQUAL
            if (targetDay == todayDay) {
                // DAYS ARE EQUAL
                return "0";
            } else {
                // DIFFERENT DAYS, SAME MONTH
                if (targetDay < todayDay) {
                    // already passed this year, use next year's date
                    year = year + 1;
                    targetCal.set(Calendar.YEAR, year);
                }
            }
        } else {
            // DIFFERENT MONTH
            if (targetMonth < todayMonth) {
                // already passed this year, use next year's date
                year = year + 1;
                targetCal.set(Calendar.YEAR, year);
            }
        }
        // The target is at midnight while today carries the current clock time, so the difference
        // usually ends in a fraction of a day.
        long diff = targetCal.getTimeInMillis() - todayDate.getTimeInMillis();
        // The division truncates, so one is added. For example, at 14:00, a target two calendar
        // days ahead is 1 day 10 hours away, which gives 1 + 1 = 2.
        day = String.valueOf(diff / 1000 / 60 / 60 / 24 + 1);
        return day;
    }

    /**
     * Same parsing as convertInMilliseconds, but the arguments are given date first and the result
     * is returned as a long. A failed parse still yields the current time.
     */
    public long getMillisectonFromDate(String date, String time, boolean isTwentyFourHoursFormat) {
        String getDateTime = time + ", " + date;
        long timeInMilliseconds = System.currentTimeMillis();
        if (isTwentyFourHoursFormat) {
            SimpleDateFormat f = new SimpleDateFormat("HH:mm, dd/MM/yyyy", Locale.US);
            try {
                Date d = f.parse(getDateTime);
                timeInMilliseconds = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            SimpleDateFormat f = new SimpleDateFormat("hh:mm a, dd/MM/yyyy", Locale.US);
            try {
                Date d = f.parse(getDateTime);
                timeInMilliseconds = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeInMilliseconds;
    }

    /**
     * Expects time in the eight-character "hh:mm a" form that getCurrentTime produces. It rebuilds
     * the value as "dd-MM-yyyy hh:mm:ss a" with zero seconds and returns epoch milliseconds, or
     * the current time when parsing fails.
     */
    public long getCheeckMillisectonFromDate(String date, String time) {
        SimpleDateFormat sdf = null;
        Date dates = null;
        try {
            // A time shorter than eight characters throws StringIndexOutOfBoundsException here,
            // which leaves the method because only ParseException is caught.
            String hourMinute = time.substring(0, 5);
            String amPm = time.substring(6, 8);
            String date1 = getDateInFormateReverse(date, "dd/MM/yyyy", "dd-MM-yyyy");
            String sts = date1 + " " + hourMinute + ":00 " + amPm;
            sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
            dates = sdf.parse(sts);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A fresh Calendar holds the current instant, so it serves as the fallback result when
        // dates stayed null.
        Calendar cal = Calendar.getInstance();
        if (dates != null)
            cal.setTime(dates);

        return cal.getTimeInMillis();
    }

    /**
     * Colors the first case-insensitive match of spanContent inside mainContent with the primary
     * color. For example, "Paracetamol" and "ceta" give a span from 4 to 8. Without a match, the
     * text is returned uncolored.
     */
    public SpannableString setSpanText(String mainContent, String spanContent) {
        SpannableString spannableStringBuilder = new SpannableString(mainContent);
        String stringNameLowerCase = mainContent.toLowerCase();
        String spanTextLowerCase = spanContent.toLowerCase();
        int spanStart = stringNameLowerCase.indexOf(spanTextLowerCase);
        if (spanStart == -1) {
            return spannableStringBuilder;
        }
        // The end uses spanContent's length, so the span covers exactly the matched characters.
        int spanEnd = spanStart + spanContent.length();
        int highlighted = ContextCompat.getColor(mContext, R.color.myPrimaryColor);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                highlighted);
        spannableStringBuilder.setSpan(foregroundColorSpan, spanStart,
                spanEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Makes a touch on the right-hand compound drawable toggle between hidden and visible password
     * text. Long press is disabled on the field.
     */
    public void setPasswordVisibile(final EditText mEditText) {
        mEditText.setLongClickable(false);
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of getCompoundDrawables is the right drawable. A release at or
                        // beyond its left edge counts as a tap on the icon; if no right drawable
                        // is set, the exception is caught and the touch is not consumed.
                        if (event.getRawX()
                                >= (mEditText.getRight() - mEditText.getCompoundDrawables()[2]
                                .getBounds().width())) {

                            if (mEditText.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                                mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                // Changing the transformation method resets the cursor, so it is
                                // moved back to the end of the text.
                                mEditText.setSelection(mEditText.getText().length());
                            } else {
                                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                mEditText.setSelection(mEditText.getText().length());
                            }
                            // Returning true consumes the tap, so the field does not also handle
                            // it as a normal click.
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    public void setDialogDividerColor(AlertDialog alert) {
        // Looks up the platform title divider by resource name. If the name is not found, the id
        // is 0, divider is null, and the exception from setBackgroundColor is caught.
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        try {
            divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.myPrimaryColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last dot, so "photo.png" gives "png". A name without a dot is
     * returned whole, because lastIndexOf gives -1 and the substring starts at 0.
     */
    public String getFileExt(String fileName) {
        return fileName.substring((fileName.lastIndexOf(".") + 1), fileName.length());
    }

    /**
     * Shows a loading dialog, then after 500 ms draws a share card: a tinted icon, the medicine
     * name and five labelled details on the bg_share_image background. It saves the card under the
     * share folder and opens a share chooser with the image and a share text.
     */
    public void shareImage(final String medicine_name, final String disease,
                           final String content, final String price, final String manufacturer, final String expire_date,
                           final int drawableId, final String colorId) {
        mDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.dialog_loading), true);
        // The 500 ms delay posts the heavy drawing to the main looper later, which gives the
        // progress dialog a chance to appear first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap originalBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.bg_share_image);
                    // A new mutable ARGB_8888 bitmap the size of the background is needed because
                    // a decoded resource bitmap cannot be drawn on.
                    Bitmap workingBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                            originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                    // colorId is a color string such as "#RRGGBB". An unparseable value throws,
                    // which lands in the catch and only dismisses the dialog.
                    Bitmap workingBitmapIcon = CommonMethod.getBitmapFromVectorDrawable
                            (mContext, drawableId, Color.parseColor(colorId));

                    float medicineIcon = mContext.getResources().getDimension(R.dimen._40sdp);

                    // Rounds the pixel dimension to the nearest int, for example 52.5 becomes 53,
                    // and uses it as the square icon size.
                    int iconSize = Math.round(Float.parseFloat(String.valueOf(medicineIcon)));

                    workingBitmapIcon = Bitmap.createScaledBitmap(workingBitmapIcon, iconSize, iconSize, true);

                    Canvas canvas = new Canvas(workingBitmap);
                    canvas.drawBitmap(originalBitmap, new Matrix(), new Paint());
                    Paint paint = new Paint();
                    paint.reset();
                    Typeface bold_typeface_tf = Typeface.createFromAsset(mContext.getAssets(),
                            "fonts/opensans.TTF");
                    // The heading uses the asset font in bold; it is later switched back to the
                    // plain asset font for the footer.
                    paint.setTypeface(Typeface.create(bold_typeface_tf, Typeface.BOLD));
                    paint.setTextSize(mContext.getResources().getDimension(R.dimen._45ssp));
                    paint.setColor(ContextCompat.getColor(mContext, R.color.myPrimaryColor));
                    float iconX = mContext.getResources().getDimension(R.dimen._80sdp);
                    float iconY = mContext.getResources().getDimension(R.dimen._115sdp);
                    float mediName_x = mContext.getResources().getDimension(R.dimen._130sdp);
                    float mediName_Y = mContext.getResources().getDimension(R.dimen._150sdp);
                    canvas.drawBitmap(workingBitmapIcon, iconX, iconY, paint);
                    canvas.drawText(medicine_name, mediName_x, mediName_Y, paint);

                    float top_line_xPos = mContext.getResources().getDimension(R.dimen._70sdp);
                    // The line ends the same inset from the right edge as it starts from the left,
                    // so the margins are symmetric.
                    float top_line_width = originalBitmap.getWidth() - mContext.getResources().getDimension(R.dimen._70sdp);
                    float top_line_strockWidth = 2F;
                    float top_line_yPos = mContext.getResources().getDimension(R.dimen._170sdp);

                    paint.setStrokeWidth(top_line_strockWidth);
                    canvas.drawLine(top_line_xPos, top_line_yPos, top_line_width, top_line_yPos, paint);

                    paint.setTextSize(mContext.getResources().getDimension(R.dimen._30ssp));
                    paint.setColor(ContextCompat.getColor(mContext, R.color.black));


                    float diseaseLabel_X = mContext.getResources().getDimension(R.dimen._130sdp);
                    float diseaseLabel_Y = mContext.getResources().getDimension(R.dimen._215sdp);

                    float contentLabel_X = mContext.getResources().getDimension(R.dimen._130sdp);
                    float contentLabel_Y = mContext.getResources().getDimension(R.dimen._270sdp);

                    float priceLabel_X = mContext.getResources().getDimension(R.dimen._130sdp);
                    float priceLabel_Y = mContext.getResources().getDimension(R.dimen._320sdp);

                    float manufacturerLabel_X = mContext.getResources().getDimension(R.dimen._130sdp);
                    float manufacturerLabel_Y = mContext.getResources().getDimension(R.dimen._370sdp);

                    float expire_dateLabel_X = mContext.getResources().getDimension(R.dimen._130sdp);
                    float expire_dateLabel_Y = mContext.getResources().getDimension(R.dimen._420sdp);

                    // Each label uses a format string resource with the value as its argument, and
                    // the labels sit one below another in black at the smaller text size.
                    canvas.drawText(mContext.getString(R.string.pdf_disease, disease), diseaseLabel_X, diseaseLabel_Y, paint);
                    canvas.drawText(mContext.getString(R.string.pdf_content, content), contentLabel_X, contentLabel_Y, paint);
                    canvas.drawText(mContext.getString(R.string.pdf_price, price), priceLabel_X, priceLabel_Y, paint);
                    canvas.drawText(mContext.getString(R.string.pdf_manufacturer, manufacturer), manufacturerLabel_X, manufacturerLabel_Y, paint);
                    canvas.drawText(mContext.getString(R.string.pdf_expire_date, expire_date), expire_dateLabel_X, expire_dateLabel_Y, paint);

                    // The paint is switched back to the primary color and the plain font for the
                    // bottom line and the fixed footer text.
                    paint.setColor(ContextCompat.getColor(mContext, R.color.myPrimaryColor));
                    paint.setTextSize(mContext.getResources().getDimension(R.dimen._30ssp));
                    paint.setTypeface(bold_typeface_tf);

                    float bottom_line_xPos = mContext.getResources().getDimension(R.dimen._90sdp);
                    float bottom_line_width = originalBitmap.getWidth() - mContext.getResources().getDimension(R.dimen._90sdp);
                    float bottom_line_strockWidth = 2F;
                    float bottom_line_yPos = mContext.getResources().getDimension(R.dimen._450sdp);

                    paint.setStrokeWidth(bottom_line_strockWidth);
                    canvas.drawLine(bottom_line_xPos, bottom_line_yPos, bottom_line_width, bottom_line_yPos, paint);

                    float websiteLabel_X = mContext.getResources().getDimension(R.dimen._130sdp);
                    float websiteLabel_Y = mContext.getResources().getDimension(R.dimen._480sdp);

                    canvas.drawText("www.diary-app.example", websiteLabel_X, websiteLabel_Y, paint);

                    // The path is kept in a field and reused for the share Uri. Each share
                    // overwrites the same file name.
                    mStringShareImage = getImageDirectory(mContext.getString(R.string.folder_share)) + "/pmd_medicine.jpg";
                    copyImageFile(mStringShareImage, workingBitmap);

                    // The dialog is dismissed before the chooser starts, because the chooser takes
                    // over the screen.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mStringShareImage)));
                    share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_link));
                    share.setType("image/*");
                    mContext.startActivity(Intent.createChooser(share, mContext.getString(R.string.lbl_share_medicine)));

                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the dialog is still dismissed, so the loading indicator does
                    // not stay on screen.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            }
        }, 500);
    }

    /**
     * Renders a drawable at its intrinsic size into a new bitmap and tints every opaque pixel with
     * colorId using SRC_IN, so the shape keeps its outline but becomes one solid color.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int colorId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, the drawable is wrapped and mutated so that the color filter does
            // not change the shared state of the same resource elsewhere.
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        // Vector drawables report an intrinsic size; a drawable with no intrinsic size reports -1,
        // which makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.setColorFilter(new PorterDuffColorFilter(colorId, PorterDuff.Mode.SRC_IN));
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Makes the layout visible, measures its natural height with unspecified constraints, and
     * animates its height from 0 to that value.
     */
    public void expandView(LinearLayout enter) {
        enter.setVisibility(View.VISIBLE);
        // UNSPECIFIED lets the view report the full height its content wants rather than a height
        // limited by its parent.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        enter.measure(widthSpec, heightSpec);
        ValueAnimator mAnimator = slideAnimator(0, enter.getMeasuredHeight(), enter);
        mAnimator.start();
    }

    /**
     * Animates the layout from its current measured height down to 0 and hides it with GONE when
     * the animation ends. This removes it from layout instead of leaving an empty strip.
     */
    public void collapseView(final LinearLayout mLinearLayout) {
        int finalHeight = mLinearLayout.getMeasuredHeight();
        ValueAnimator mAnimator = slideAnimator(finalHeight, 0, mLinearLayout);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mLinearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimator.start();
    }

    /**
     * Builds an int animator, with the default duration, that writes each frame's value into the
     * layout's height and reapplies the params so a new layout pass runs. The caller starts it.
     */
    private ValueAnimator slideAnimator(int start, int end, final LinearLayout mLinearLayout) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mLinearLayout.getLayoutParams();
                layoutParams.height = value;
                mLinearLayout.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Same rendering as the static overload but without a color filter, so the drawable keeps its
     * own colors.
     */
    public Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Loads the iText font from StaticData.FONT with Identity-H encoding so that Unicode text can
     * be written, embedded in the PDF. It returns null if loading fails, so callers must handle a
     * null font.
     */
    public BaseFont getFont() {
        BaseFont bfComic = null;
        try {
            bfComic = BaseFont.createFont(StaticData.FONT, BaseFont.IDENTITY_H,
                    BaseFont.EMBEDDED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bfComic;
    }

    /**
     * RelativeLayout counterpart of slideAnimator; it changes the height the same way on each
     * animation frame.
     */
    private ValueAnimator slideAnimator(int start, int end, final RelativeLayout mLinearLayout) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mLinearLayout.getLayoutParams();
                layoutParams.height = value;
                mLinearLayout.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Measures the view unconstrained, lays it out at that natural size and snapshots it through
     * the drawing cache. This works even for a view that is not attached to the screen.
     */
    public Bitmap loadBitmapFromView(View content) {
        content.setDrawingCacheEnabled(true);
        // makeMeasureSpec(0, 0) uses mode 0, which is UNSPECIFIED, so the size becomes the
        // content's own size.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        content.buildDrawingCache(true);

        // The cache bitmap is copied before the cache is disabled, because disabling the cache
        // releases that bitmap.
        Bitmap bitmap = Bitmap.createBitmap(content.getDrawingCache());
        content.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * Draws the layout into a bitmap whose width is the layout's and whose height is its first
     * child's. The layout must already have been laid out and must have at least one child.
     */
    public static Bitmap loadBitmapFromViews(RelativeLayout rl) {
        Bitmap b = Bitmap.createBitmap(rl.getWidth(), rl.getChildAt(0).getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        rl.draw(c);
        return b;
    }

    /**
     * Marks the row as checked and asks the adapter for a newly built row view, not the one on
     * screen, because no convertView is passed. It returns null if that fails.
     */
    public View getViewByPosition(int pos, ListView listView) {
        View v = null;
        try {
            listView.setItemChecked(pos, true);
            v = listView.getAdapter().getView(pos, null, listView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Stored colors may be decimal color ints such as "-16776961" or strings such as "#RRGGBB".
     * The int parse is tried first, then Color.parseColor. Null or empty leaves the image
     * unfiltered.
     */
    public void setIconColor(String medicine_color, ImageView img) {
        if (medicine_color != null && !medicine_color.isEmpty()) {

            try {
                img.setColorFilter(new PorterDuffColorFilter(Integer.parseInt(medicine_color),
                        PorterDuff.Mode.SRC_ATOP));
            } catch (Exception e) {
                // A value that is neither a decimal int nor a color string makes Color.parseColor
                // throw IllegalArgumentException out of this method.
                img.setColorFilter(new PorterDuffColorFilter(Color.parseColor(medicine_color),
                        PorterDuff.Mode.SRC_ATOP));
            }
        }
    }

    /**
     * Converts a stored color in either decimal-int or "#RRGGBB" form to a color int. Null or
     * empty gives Color.BLUE.
     */
    public int getHexaToIntColorCode(String mStringColorCode) {
        int color = Color.BLUE;
        if (mStringColorCode != null && !mStringColorCode.isEmpty()) {

            try {
                color = Integer.parseInt(mStringColorCode);
            } catch (Exception e) {
                color = Color.parseColor(mStringColorCode);
            }
        }
        return color;
    }

    /**
     * Returns completed years since birthDate ("dd/MM/yyyy") as a string, or "" if it does not
     * parse. For example, with a birth month later than the current month, a year difference of 30
     * gives "29".
     */
    public String getAge(String birthDate) {
        String age = "";
        Calendar dob = Calendar.getInstance();
        try {
            dob.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(birthDate));

            Calendar today = Calendar.getInstance();

            int curYear = today.get(Calendar.YEAR);
            int dobYear = dob.get(Calendar.YEAR);

            int years = curYear - dobYear;

            // if dob's month or day is behind today's month or day
            // reduce age by 1
            int curMonth = today.get(Calendar.MONTH);
            int dobMonth = dob.get(Calendar.MONTH);

            if (curMonth < dobMonth || (curMonth == dobMonth
                    && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
                years--;
            }
            age = new Integer(years).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return age;
    }

    /**
     * Current time as "hh:mm a", for example "09:05 PM", always eight characters, the layout
     * getCheeckMillisectonFromDate slices.
     */
    public String getCurrentTime() {
        String getDate = "";
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dataformat = new SimpleDateFormat("hh:mm a", Locale.US);
        getDate = dataformat.format(c.getTime());
        return getDate;
    }

    /**
     * Cancels the refill alarm for a medicine by rebuilding a broadcast PendingIntent with the
     * same receiver and the medicine id as request code. The system matches it to the scheduled
     * one, and cancelling it stops future deliveries.
     */
    public void deleteReminderNotification(String medicine_id) {
        try {
            Intent intent = new Intent(mContext, RefillAlarmBroadcastReceiver.class);

            // A non-numeric medicine_id throws NumberFormatException, which is caught, so nothing
            // is cancelled.
            PendingIntent pi = PendingIntent.getBroadcast(mContext, Integer.parseInt(medicine_id), intent, 0);

            pi.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and shows an error toast when the text view still shows the default
     * placeholder, compared after trimming and ignoring case. Otherwise it returns true.
     */
    public boolean checkValidTime(TextView mTextViewTime, String mTextDefaultTime, String mStringMessage) {
        if (mTextViewTime.getText().toString().trim().equalsIgnoreCase(mTextDefaultTime)) {
            Toasty.error(mContext, mStringMessage, Toast.LENGTH_SHORT, true).show();
            return false;
        }
        return true;
    }
}
