/*
 * Builds an A4 PDF page describing one stored doctor and passes it to a share intent. The
 * constructor shows a progress dialog on the calling thread. doInBackground writes the PDF to a
 * fixed file in the share folder by calling addMetaData and then addTitlePage. onPostExecute
 * dismisses the dialog and, only if the write finished, sends the file's URI with ACTION_SEND.
 * addTitlePage reads the doctor row and its specialization, draws a logo header and a rule, then
 * draws either a snapshot of the supplied layout (language "zh") or the photo and text details.
 * mStringPath is the state that carries the file location from the background step to the result
 * step.
 */
package personal.medication.diary.android.handler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.databases.DataHolder;
import personal.medication.diary.android.databases.MySQLiteHelper;
import personal.medication.diary.android.utilities.CommonMethod;

/**
 * The Boolean result is true only when both page-building calls returned without
 * FileNotFoundException or DocumentException; the Long progress type is never published.
 */
public class ShareDoctorTask extends AsyncTask<Void, Long, Boolean> {
    private MyFragmentActivity mActivity;
    private ProgressDialog mDialog;
    private CommonMethod mCommonMethod;
    private MySQLiteHelper mySQLiteHelper;
    private RelativeLayout mView;

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes background writes
     * visible to onPostExecute.
     */
    private String mStringPath = "";
    /**
     * Key passed to getDoctorDetails; addTitlePage reads only the first row it returns.
     */
    private String mStringDoctorId = "";

    /**
     * Leaves mView unset; only the other constructor supplies the layout that the "zh" branch of
     * addTitlePage renders.
     */
    public ShareDoctorTask(String id, MyFragmentActivity activity) {
        mActivity = activity;
        mStringDoctorId = id;
        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        // Shown at construction time, so the task must be created on the UI thread; it is
        // indeterminate and is dismissed in onPostExecute.
        mDialog = ProgressDialog.show(activity, "", activity.getString(R.string.dialog_uploading), true);
    }

    /**
     * Keeps the layout whose rendering replaces the text details when the selected language is
     * "zh".
     */
    public ShareDoctorTask(String id, MyFragmentActivity activity, RelativeLayout view) {
        mActivity = activity;
        mStringDoctorId = id;
        mView = view;
        mCommonMethod = new CommonMethod(mActivity);
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        mDialog = ProgressDialog.show(activity, "", activity.getString(R.string.dialog_uploading), true);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // The file name never changes, so each export overwrites the previous one in the share
            // folder.
            String file = mCommonMethod.getImageDirectory(mActivity.getString(R.string.folder_share)) + "/PMDDoctor.pdf";
            // Stored before writing so that onPostExecute shares the same path.
            mStringPath = file;

            Document document = new Document(PageSize.A4);
            // Set only after addTitlePage returns, so a document that stopped part-way reports
            // false.
            boolean written = false;
            try {
                PdfWriter.getInstance(document, new FileOutputStream(file));
                document.open();
                addMetaData(document);
                addTitlePage(document);
                written = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            // Runs after success and after the two caught exceptions alike, ending the document
            // and flushing it to the file.
            document.close();
            return written;

        } catch (Exception e) {
            System.out.println(e);
        }
        return false;
    }


    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Dismissed first, so the warning toast or the share chooser is not covered by the dialog.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        // The file at mStringPath is shared only when the PDF was written completely.
        if (!Boolean.TRUE.equals(aBoolean)) {
            Toasty.warning(mActivity, mActivity.getString(R.string.validation_failed), Toast.LENGTH_SHORT, true).show();
            return;
        }
        Uri pdfUri = Uri.fromFile(new File(mStringPath));
        try {
            // Any app that accepts application/pdf can receive the intent; if startActivity
            // throws, the exception text is shown as a toast instead.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("application/pdf");
            emailIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.lbl_doctor_detail));
            emailIntent.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.share_link));
            mActivity.startActivity(emailIntent);
        } catch (Exception e) {
            Toasty.warning(mActivity, e.toString(), Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Fills the PDF title, subject, keywords, author and creator fields with fixed text,
     * independent of the doctor record.
     */
    public void addMetaData(Document document) {
        document.addTitle("Personal Medication Diary");
        document.addSubject("Doctor");
        document.addKeywords("Report,\tMedicine, Appointments");
        document.addAuthor("support@diary-app.example");
        document.addCreator("support@diary-app.example");
    }

    /**
     * Throws DocumentException only from the rule and detail additions; the header and "zh" blocks
     * catch their own failures, so the page is still produced without them.
     */
    public void addTitlePage(Document document) throws DocumentException {
        // The id must match a record, because row 0 is read without checking the row count.
        DataHolder mOutputHolder = mySQLiteHelper.getDoctorDetails(mStringDoctorId);
        // Optional text fields default to "--" when their column is null; the to-time defaults to
        // "-" while the other three times default to "00:00".
        String mStringDoctorName = "", mStringContact = "--", mStringHospitalName = "--", mStringEmergencyNumber = "--", mStringPicPath = "", mStringClinicAddress = "--", mStringCaseWorkerName = "--", mStringCaseworkerContact = "--", mStringEmail = "--", mStringSpecialization = "", mStringTimeTo = "-", mStringTimeFrom = "00:00", mStringNoon = "00:00", mStringNoonTo = "00:00";

        // Name and picture path are copied even when null; a null picture path later fails inside
        // the photo block's try.
        mStringDoctorName = mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME);
        if (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_HOSPITAL) != null) {
            mStringHospitalName = mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_HOSPITAL);
        }
        if (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_CONTACT) != null) {
            mStringContact = mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_CONTACT);
        }
        if (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_EMERGENCY_NUMBER) != null) {
            mStringEmergencyNumber = mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_EMERGENCY_NUMBER);
        }
        if (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_EAMIL) != null) {
            mStringEmail = mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_EAMIL);
        }
        if (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_CLININC_ADDRESS) != null) {
            mStringClinicAddress = mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_CLININC_ADDRESS);
        }
        if (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_CASE_WORKER_NAME) != null) {
            mStringCaseWorkerName = mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_CASE_WORKER_NAME);
        }
        if (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_CASE_WORKER_CONTACT) != null) {
            mStringCaseworkerContact = mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_CASE_WORKER_CONTACT);
        }

        mStringPicPath = mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_PIC_PATH);

        // "nl" selects the Dutch specialization column; every other language, "zh" included, uses
        // the English one.
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("nl")) {
            DataHolder mSpecialization = mySQLiteHelper.getSpecializationFromID(mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_SPECIALIZATION));
            mStringSpecialization = mSpecialization.getRow().get(0).get(mySQLiteHelper.KEY_SP_NL_NAME);
        } else {
            DataHolder mSpecialization = mySQLiteHelper.getSpecializationFromID(mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_SPECIALIZATION));
            mStringSpecialization = mSpecialization.getRow().get(0).get(mySQLiteHelper.KEY_SP_EN_NAME);
        }

        // Each time column is formatted with the user's 12/24-hour setting; if formatting throws,
        // the stored text is kept unchanged, and an empty column keeps the default.
        if (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_TO_TIME) != null && !(mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_TO_TIME)).isEmpty()) {
            try {
                mStringTimeTo = mCommonMethod.getTimeFormat((mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_TO_TIME)), mActivity.getMyApplication().is24HourTimeFormat());
            } catch (Exception e) {
                mStringTimeTo = (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_TO_TIME));
            }
        }
        if (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_FROM_TIME) != null && !(mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_FROM_TIME)).isEmpty()) {
            try {
                mStringTimeFrom = mCommonMethod.getTimeFormat((mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_FROM_TIME)), mActivity.getMyApplication().is24HourTimeFormat());
            } catch (Exception e) {
                mStringTimeFrom = (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_FROM_TIME));
            }
        }

        if (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_FROM_NOON_TIME) != null && !(mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_FROM_NOON_TIME)).isEmpty()) {
            try {
                mStringNoon = mCommonMethod.getTimeFormat((mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_FROM_NOON_TIME)), mActivity.getMyApplication().is24HourTimeFormat());
            } catch (Exception e) {
                mStringNoon = (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_FROM_NOON_TIME));
            }
        }
        if (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_TO_NOON_TIME) != null && !(mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_TO_NOON_TIME)).isEmpty()) {
            try {
                mStringNoonTo = mCommonMethod.getTimeFormat((mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_TO_NOON_TIME)), mActivity.getMyApplication().is24HourTimeFormat());
            } catch (Exception e) {
                mStringNoonTo = (mOutputHolder.getRow().get(0).get(mySQLiteHelper.KEY_TO_NOON_TIME));
            }
        }

        // Stored values equal to a field label ("From"/"Van", "To"/"Tot", any case) count as unset
        // and become "00:00"; for example, a to-time stored as "Tot" prints "00:00", while an
        // empty to-time still prints "-".
        if (mStringNoon.equalsIgnoreCase("From") || mStringNoon.equalsIgnoreCase("Van")) {
            mStringNoon = "00:00";
        }

        if (mStringTimeTo.equalsIgnoreCase("To") || mStringTimeTo.equalsIgnoreCase("Tot")) {
            mStringTimeTo = "00:00";
        }

        if (mStringTimeFrom.equalsIgnoreCase("From") || mStringTimeFrom.equalsIgnoreCase("Van")) {
            mStringTimeFrom = "00:00";
        }

        if (mStringNoonTo.equalsIgnoreCase("To") || mStringNoonTo.equalsIgnoreCase("Tot")) {
            mStringNoonTo = "00:00";
        }

        // The header uses Helvetica; the body fonts come from CommonMethod.getFont at 16, 20 bold
        // and 14 points.
        Font mTitleOneFont = new Font(Font.FontFamily.HELVETICA, 30, Font.BOLD, BaseColor.BLACK);
        Font mSubTitleFontOne = new Font(Font.FontFamily.HELVETICA, 14, Font.NORMAL, BaseColor.DARK_GRAY);
        Font mSubTitleFontTow = new Font(this.mCommonMethod.getFont(), 16, Font.NORMAL, BaseColor.DARK_GRAY);
        Font mSubTitleFontBold = new Font(this.mCommonMethod.getFont(), 20, Font.BOLD);
        Font availability = new Font(this.mCommonMethod.getFont(), 14, Font.NORMAL, BaseColor.DARK_GRAY);

        // A one-column table whose cells have only a bottom border serves as a horizontal rule.
        PdfPTable table = new PdfPTable(1);
        Paragraph preface = new Paragraph();

        try {
            Paragraph logoParagraph = new Paragraph();
            PdfPTable logoTable = new PdfPTable(2);
            // Relative widths 1:9 give the icon column 10% of the full page width.
            logoTable.setWidths(new int[]{1, 9});
            logoTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            logoTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            logoTable.setWidthPercentage(100);
            Bitmap bitmapImage = this.mCommonMethod.getBitmapFromVectorDrawable(mActivity, R.drawable.icon_splash_logo);
            ByteArrayOutputStream stream_icon = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, stream_icon);
            Image jpg_image = Image.getInstance(stream_icon.toByteArray());
            // The logo is fixed at 44 by 44 points whatever the drawable's pixel size.
            jpg_image.scaleAbsolute(44f, 44f);

            logoParagraph.setAlignment(Element.ALIGN_CENTER);
            logoParagraph.setFont(mTitleOneFont);
            logoParagraph.add(mActivity.getString(R.string.app_name));
            // setFont affects only text added afterwards, so the app name is set at 30 bold and
            // the following line at 14 normal.
            logoParagraph.setFont(mSubTitleFontOne);
            logoParagraph.setLeading(10f);
            logoParagraph.add("\nwww.diary-app.example");
            // This later call overrides the centre alignment set above, so the paragraph ends up
            // left-aligned.
            logoParagraph.setAlignment(Element.ALIGN_LEFT);

            // Passing false keeps the image at its 44-point size instead of stretching it to the
            // cell.
            PdfPCell cell_icon = new PdfPCell(new PdfPCell(jpg_image, false));
            cell_icon.setUseVariableBorders(true);
            cell_icon.setBorder(Rectangle.NO_BORDER);
            // Both cells share a 90-point minimum height, so the icon and the text stay vertically
            // centred in the same band.
            cell_icon.setMinimumHeight(90f);
            cell_icon.setVerticalAlignment(Element.ALIGN_MIDDLE);
            logoTable.addCell(cell_icon);

            PdfPCell cell_logo = new PdfPCell(new Paragraph(logoParagraph));
            cell_logo.setUseVariableBorders(true);
            cell_logo.setBorder(Rectangle.NO_BORDER);
            cell_logo.setMinimumHeight(90f);
            cell_logo.setExtraParagraphSpace(5f);
            cell_logo.setVerticalAlignment(Element.ALIGN_MIDDLE);
            logoTable.addCell(cell_logo);

            document.add(logoTable);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The empty paragraph with 22-point leading adds a gap between the header and the rule.
        Paragraph line = new Paragraph();
        table.setWidthPercentage(100);
        line.setLeading(22f);
        line.setAlignment(Element.ALIGN_LEFT);
        // The empty cell draws only its bottom edge, producing a full-width line.
        PdfPCell lineCell = new PdfPCell(new Paragraph(""));
        lineCell.setBorder(Rectangle.BOTTOM);
        table.addCell(lineCell);
        document.add(line);
        document.add(table);

        // For "zh", the detail text is replaced by an image of mView placed in a table 80% of the
        // page width.
        if (mActivity.getMyApplication().getSelectedLanguage().equalsIgnoreCase("zh")) {
            try {
                PdfPTable myTable = new PdfPTable(1);
                myTable.setWidths(new int[]{1});
                myTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                myTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                myTable.setWidthPercentage(80);

                Bitmap bitmap = CommonMethod.loadBitmapFromViews(mView);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image myImg = Image.getInstance(stream.toByteArray());

                // An empty row with 25-point leading adds space above the snapshot.
                Paragraph mParaSepretor = new Paragraph();
                mParaSepretor.setLeading(25f);
                mParaSepretor.add("\n");
                PdfPCell mCellSep = new PdfPCell(mParaSepretor);
                mCellSep.setUseVariableBorders(true);
                mCellSep.setBorder(Rectangle.NO_BORDER);
                mCellSep.setVerticalAlignment(Element.ALIGN_LEFT);
                myTable.addCell(mCellSep);

                // With fit set to false, the snapshot keeps its own size instead of being scaled
                // to the cell.
                PdfPCell myCellImg = new PdfPCell(new PdfPCell(myImg, false));
                myCellImg.setUseVariableBorders(true);
                myCellImg.setBorder(Rectangle.NO_BORDER);
                myCellImg.setVerticalAlignment(Element.ALIGN_LEFT);

                myTable.addCell(myCellImg);
                document.add(myTable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            //main details
            try {
                // If the path does not decode, bitmap is null and the following call throws; the
                // catch then adds a blank line in place of the photo, so the name still starts on
                // its own line.
                Bitmap bitmap = BitmapFactory.decodeFile(new File(mStringPicPath).getAbsolutePath());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap = getCircleBitmap(bitmap);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image jpg_second = Image.getInstance(stream.toByteArray());
                // The circular photo is drawn at 100 by 100 points and centred.
                jpg_second.scaleAbsolute(100f, 100f);
                jpg_second.setAlignment(Element.ALIGN_CENTER);
                preface.add(jpg_second);
            } catch (Exception e) {
                e.printStackTrace();
                preface.add("\n");
            }

            // The name is set at 20 bold, then the details at 16 with 28-point line spacing.
            preface.setFont(mSubTitleFontBold);
            preface.add(mStringDoctorName);
            preface.setFont(mSubTitleFontTow);
            preface.setLeading(28f);
            String mStringContent = "";
            // Each string resource formats one value into its label, always in this fixed order:
            // specialization, hospital, phone, emergency, email, address, case worker name and
            // contact.
            mStringContent = "\n"
                    + mActivity.getString(R.string.pdf_specialization, mStringSpecialization) + "\n"
                    + mActivity.getString(R.string.pdf_hospital, mStringHospitalName) + "\n"
                    + mActivity.getString(R.string.pdf_phone, mStringContact) + "\n"
                    + mActivity.getString(R.string.pdf_emergency_contact, mStringEmergencyNumber) + "\n"
                    + mActivity.getString(R.string.pdf_email, mStringEmail) + "\n"
                    + mActivity.getString(R.string.pdf_address, mStringClinicAddress) + "\n"
                    + mActivity.getString(R.string.pdf_worker_name, mStringCaseWorkerName) + "\n"
                    + mActivity.getString(R.string.pdf_worker_contact, mStringCaseworkerContact);

            preface.add(mStringContent);

            // The availability heading switches to the 14-point font, then back to 16 for the
            // times.
            preface.setFont(availability);
            preface.add("\n" + mActivity.getString(R.string.lbl_available_timing));
            preface.setFont(mSubTitleFontTow);

            String mStringTime = "";
            // The morning line takes the from and to times, and the afternoon line the two noon
            // times; the trailing blank lines space the closing rule.
            mStringTime = "\n"
                    + mActivity.getString(R.string.pdf_mornig_time, mStringTimeFrom, mStringTimeTo) + "\n"
                    + mActivity.getString(R.string.pdf_after_noon_time, mStringNoon, mStringNoonTo) + "\n\n";

            preface.add(mStringTime);
            preface.setAlignment(Element.ALIGN_CENTER);
            // Adds a second bottom-border row to the same table, which is then added to the
            // document again after the details.
            PdfPCell lineCellTwo = new PdfPCell(new Paragraph(""));
            lineCellTwo.setBorder(Rectangle.BOTTOM);
            table.addCell(lineCellTwo);

            document.add(preface);
            document.add(table);

        }
        // Closes the current page once all content has been added.
        document.newPage();
    }

    /**
     * Draws an opaque oval filling the bitmap's bounds, then draws the source through SRC_IN so
     * pixels show only inside the oval and the corners stay transparent; a 200x100 source gives an
     * ellipse, not a circle. The input bitmap is recycled, so the caller must use only the
     * returned bitmap.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // The colour only supplies opaque alpha for the mask; SRC_IN replaces it with the source
        // pixels, so it never shows.
        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts fully transparent, so everything outside the oval remains transparent in the PNG.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        bitmap.recycle();
        return output;
    }
}
