/*
 * Builds a one-page A4 PDF report for one prescription on a background thread, then offers it to
 * other apps through the system share sheet. The constructor gathers the activity, the database
 * helper and a progress dialog. The framework runs doInBackground, which opens the file and calls
 * addMetaData and then addTitlePage, and afterwards runs onPostExecute on the UI thread. That
 * method dismisses the dialog and either shows an error toast or sends the file. The two methods
 * share state through mStringPath and mStringError: an empty error string means the file was
 * written.
 */
package personal.medication.diary.android.handler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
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
import personal.medication.diary.android.utilities.StaticData;

/***
 * Creates PDf report for Prescription data.
 *
 */

public class SharePrescriptionsTask extends AsyncTask<Void, Long, Boolean> {
    /**
     * Serves as the context for the dialog, toasts and string lookups, gives access to the
     * application's database and settings, and launches the share intent.
     */
    private MyFragmentActivity mActivity;
    /**
     * Shown as soon as the task is constructed, before execute(), and dismissed at the start of
     * onPostExecute on both the success and the failure branch.
     */
    private ProgressDialog mDialog;
    private MySQLiteHelper mySQLiteHelper;
    /**
     * Key passed to the prescription and medication lookups in addTitlePage.
     */
    private String mStringPrescriptionID = "";
    /**
     * Full path of the PDF, set in doInBackground and read in onPostExecute to build the shared
     * Uri; it stays empty if getImageDirectory throws.
     */
    private String mStringPath = "";
    private CommonMethod mCommonMethod;
    /**
     * Holds the text of the most recently caught exception; any non-empty value makes
     * doInBackground return false.
     */
    private String mStringError = "";

    public SharePrescriptionsTask(String stringPrescriptionID, MyFragmentActivity activity) {
        mActivity = activity;
        mStringPrescriptionID = stringPrescriptionID;
        mCommonMethod = new CommonMethod(mActivity);
        // The helper is fetched once here and reused by every query in addTitlePage.
        mySQLiteHelper = mActivity.getMyApplication().getDataBase();
        // The dialog has an empty title and is indeterminate (true), so it shows a spinner and no
        // progress value.
        mDialog = ProgressDialog.show(activity, "", activity.getString(R.string
                .dialog_uploading), true);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // Resolves the output directory from the share folder name; an exception here skips
            // the PDF work and lands in the outer catch.
            String path = mCommonMethod.getImageDirectory(mActivity.getString(R.string
                    .folder_share));
            // The file name is fixed, so each run writes over the previous report in the same
            // folder.
            mStringPath = path + "/PMDPrescriptionReport.pdf";
            Document document = new Document(PageSize.A4);
            try {
                // The writer is attached before open() so that everything added to the document is
                // streamed into this file.
                PdfWriter.getInstance(document, new FileOutputStream(mStringPath));
                //open the document
                document.open();
                addMetaData(document);
                // Adds all page content; runtime exceptions from it, such as a lookup with no row
                // at index 0, are not caught by the inner catches and reach the outer catch after
                // close() runs.
                addTitlePage(document);
            } catch (FileNotFoundException e) {
                // A failure here is recorded, close() below still runs, and onPostExecute shows
                // an error message instead of sharing the file.
                e.printStackTrace();
                mStringError = e.toString();
            } catch (DocumentException de) {
                de.printStackTrace();
                mStringError = de.toString();
            } finally {
                // Runs on every path out of the inner try, so the document is closed even when
                // building the page failed.
                document.close();
            }
        } catch (Exception e) {
            // Catches what the inner block does not: failures from getImageDirectory, the writer,
            // or runtime errors thrown while building the page.
            System.out.println(e);
            mStringError = e.toString();
        }
        // onPostExecute shares the report only when this result is true.
        return mStringError.isEmpty();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Dismissed before branching so the spinner never stays up, whatever the result.
        if (mDialog != null) mDialog.dismiss();
        if (!aBoolean) {
            Toasty.error(mActivity, mActivity.getString(R.string.validation_failed), Toast.LENGTH_SHORT, true).show();
            return;
        }
        // The Uri is built straight from the file path set in doInBackground.
        Uri uri = Uri.fromFile(new File(mStringPath));
        try {
            // A plain ACTION_SEND with a PDF MIME type lets the user pick any app that accepts a
            // stream, with a subject and body text taken from string resources.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string
                    .lbl_prescription_report));
            share.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.share_link));
            // If no activity can handle the intent or the launch fails, the exception text is
            // shown as a warning toast instead of crashing.
            mActivity.startActivity(share);
        } catch (Exception e) {
            Toasty.warning(mActivity, e.toString(), Toast.LENGTH_SHORT, true).show();
        }
    }

    // Adds metadata to the PDF document
    public void addMetaData(Document document) {
        document.addTitle("Personal Medication Diary");
        document.addSubject("Prescription");
        document.addKeywords("Report,\t" +
                "Medicine, " +
                "Appointments");
        document.addAuthor("contact@sample-vendor.example");
        document.addCreator("contact@sample-vendor.example");
    }

    /**
     * Fills the page in this order: header table with logo and app name, member details, a
     * horizontal rule, then prescription details and its medicines, and finally ends the page. The
     * document must already be open. Only row 0 of the member, prescription and doctor lookups is
     * used, so a missing row makes get(0) throw and the whole report fails.
     */
    public void addTitlePage(Document document) throws DocumentException {
        // The member shown is the application's primary member, not a member read from the
        // prescription row.
        DataHolder dataHolderMember = mySQLiteHelper.getMemberDetails(mActivity.getMyApplication().getPrimaryMembeId());
        DataHolder dataHolderPrescription = mySQLiteHelper.getPrescriptionDetails(mStringPrescriptionID);
        DataHolder dataHolderMedications = mySQLiteHelper.getCurrentMedicationListFromPrescriptoins(mStringPrescriptionID);

        String fname = dataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_FIRST_NAME);
        String lname = dataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_LAST_NAME);
        String phone = dataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_CONTACT);
        String bloodgrp = dataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_BLOOD_TYPE);
        // Stays empty if date conversion throws, because the catch below ignores the error; the
        // report then prints a blank date of birth.
        String dob = "";
        try {
            dob = mCommonMethod.getDateInFormateReverse(dataHolderMember.getRow().get(0).get(mySQLiteHelper.KEY_DOB), StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat());
        } catch (Exception e) {
        }

        String title = dataHolderPrescription.getRow().get(0).get(mySQLiteHelper.KEY_PRESCRIPTION_TITLE);
        String time = dataHolderPrescription.getRow().get(0).get(mySQLiteHelper.KEY_TIME);
        String date = dataHolderPrescription.getRow().get(0).get(mySQLiteHelper.KEY_DATE);

        String dateandtime = "";
        try {
            // Time is formatted for 12- or 24-hour display and the date is converted from
            // StaticData.DATE_FORMAT_1 to the user's chosen format, joined as "time - date".
            dateandtime = mCommonMethod.getTimeFormat(time, mActivity.getMyApplication().is24HourTimeFormat()) + " - " + mCommonMethod.getDateInFormateReverse(date, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat());
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback keeps the raw stored time but still converts the date; if the date
            // conversion throws here, the exception leaves addTitlePage.
            dateandtime = time + " - " + mCommonMethod.getDateInFormateReverse(date, StaticData.DATE_FORMAT_1, mActivity.getMyApplication().setDateFormat());
        }
        String disease = dataHolderPrescription.getRow().get(0).get(mySQLiteHelper.KEY_DISEASE);
        String doctorId = dataHolderPrescription.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_ID);
        // The doctor is looked up by the id stored on the prescription row, so the prescription
        // must reference an existing doctor.
        DataHolder dataHolderDoctor = mySQLiteHelper.getDoctorDetails(doctorId);
        String doctorName = dataHolderDoctor.getRow().get(0).get(mySQLiteHelper.KEY_DOCTORE_NAME);

        // Fonts
        Font small_appName = new Font(Font.FontFamily.HELVETICA, 30, Font.BOLD | Font.BOLD, BaseColor.BLACK);
        // The app name and website use built-in Helvetica; the remaining fonts use the base font
        // from CommonMethod.getFont().
        Font small_web = new Font(Font.FontFamily.HELVETICA, 14, Font.NORMAL, BaseColor.DARK_GRAY);
        Font small_phone = new Font(mCommonMethod.getFont(), 16, Font.NORMAL, BaseColor.DARK_GRAY);
        Font small_name = new Font(mCommonMethod.getFont(), 20, Font.BOLD);
        Font small_prescription = new Font(mCommonMethod.getFont(), 15, Font.BOLD, BaseColor.ORANGE);
        Font small_prescription_title = new Font(mCommonMethod.getFont(), 15, Font.NORMAL, BaseColor.BLACK);
        Font small_prescription_detail = new Font(mCommonMethod.getFont(), 14, Font.NORMAL, BaseColor.DARK_GRAY);

        // A single-column table that only ever holds one empty cell with a bottom border, used as
        // a full-width rule under the member details.
        PdfPTable tableHeading = new PdfPTable(1);
        try {

            //Heading content
            Paragraph paragraphHeadingSubTitle = new Paragraph();
            PdfPTable tableHeadingInner = new PdfPTable(2);
            // Relative widths 1:9 over 100% page width give the logo column 10% and the title
            // column 90%.
            tableHeadingInner.setWidths(new int[]{1, 9});
            tableHeadingInner.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            tableHeadingInner.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            tableHeadingInner.setWidthPercentage(100);


            // The vector logo is drawn into a Bitmap and encoded as PNG bytes, because iText
            // builds its Image from the encoded data; PNG is lossless, so the quality value 100
            // has no effect.
            Bitmap bmp = mCommonMethod.getBitmapFromVectorDrawable(mActivity, R.drawable.icon_splash_logo);
            ByteArrayOutputStream objByteArrayOutputStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, objByteArrayOutputStream);
            byte[] bytes = objByteArrayOutputStream.toByteArray();
            Image png = Image.getInstance(bytes);
            // Sets the logo size to 44 by 44 points whatever the bitmap's pixel size.
            png.scaleAbsolute(44f, 44f);


            paragraphHeadingSubTitle.setAlignment(Paragraph.ALIGN_CENTER);
            paragraphHeadingSubTitle.setFont(small_appName);
            paragraphHeadingSubTitle.add(mActivity.getString(R.string.app_name));
            paragraphHeadingSubTitle.setFont(small_web);
            paragraphHeadingSubTitle.setLeading(10f);
            paragraphHeadingSubTitle.add("\n" + "www.sample-vendor.example");
            // Alignment is one property of the paragraph, so this later LEFT setting replaces the
            // CENTER set above.
            paragraphHeadingSubTitle.setAlignment(Paragraph.ALIGN_LEFT);
            // The false flag keeps the image at its scaled 44 pt size instead of stretching it to
            // the cell; the outer constructor copies that cell.
            PdfPCell cellTitle = new PdfPCell(new PdfPCell(png, false));
            cellTitle.setUseVariableBorders(true);
            cellTitle.setBorder(Rectangle.NO_BORDER);
            // Both header cells get the same 90 pt minimum height so the logo and text sit
            // vertically centred on a common band.
            cellTitle.setMinimumHeight(90);
            cellTitle.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tableHeadingInner.addCell(cellTitle);

            PdfPCell cellTitleSub = new PdfPCell(new Paragraph(paragraphHeadingSubTitle));
            cellTitleSub.setUseVariableBorders(true);
            cellTitleSub.setBorder(Rectangle.NO_BORDER);
            cellTitleSub.setMinimumHeight(90);
            cellTitleSub.setExtraParagraphSpace(5);
            cellTitleSub.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tableHeadingInner.addCell(cellTitleSub);
            document.add(tableHeadingInner);
        } catch (Exception e) {
            // A failure in the header is only logged; the member and prescription sections are
            // still added below it.
            e.printStackTrace();
        }
        Paragraph paragraphPersonDetails = new Paragraph();
        paragraphPersonDetails.setFont(small_name);
        paragraphPersonDetails.add(fname + " " + lname);

        tableHeading.setWidthPercentage(100);
        paragraphPersonDetails.setLeading(25f);
        paragraphPersonDetails.setFont(small_phone);
        // Phone, blood group and date of birth are each filled into their own format string and
        // placed on separate lines in the 16 pt font.
        paragraphPersonDetails.add("\n" + mActivity.getString(R.string.pdf_phone, phone) + "\n" + mActivity.getString(R.string.pdf_blood_group, bloodgrp) + "\n" + mActivity.getString(R.string.pdf_dob, dob));
        paragraphPersonDetails.setAlignment(Paragraph.ALIGN_LEFT);

        // An empty cell with only a bottom border and 20 pt minimum height draws a line across the
        // full page width.
        PdfPCell cell = new PdfPCell(new Paragraph(""));
        cell.setBorder(Rectangle.BOTTOM);
        cell.setMinimumHeight(20f);
        tableHeading.addCell(cell);

        // The member paragraph is added before the rule table so the line appears under the
        // details.
        document.add(paragraphPersonDetails);
        document.add(tableHeading);
        Paragraph paragraphPrescriptionDetails = new Paragraph();
        paragraphPrescriptionDetails.setFont(small_prescription);
        paragraphPrescriptionDetails.add("\n" + mActivity.getString(R.string.lbl_prescriptions));
        paragraphPrescriptionDetails.setFont(small_prescription_title);
        paragraphPrescriptionDetails.add("\n" + title);
        paragraphPrescriptionDetails.setFont(small_prescription_detail);
        // The getString calls are nested: the doctor line is the argument of the disease format,
        // and that result is the argument of the date format. With formats like "Date: %s",
        // "Disease: %s" and "Doctor: %s", this yields three lines: date, disease, then doctor.
        paragraphPrescriptionDetails.add("\n" + mActivity.getString(R.string.pdf_date, dateandtime + "\n" + mActivity.getString(R.string.pdf_disease, disease + "\n" + mActivity.getString(R.string.pdf_doctor, doctorName))));

        // The medicine heading is written only when the prescription has at least one medication
        // row; otherwise the section is left out.
        if (dataHolderMedications.getRow().size() > 0) {
            paragraphPrescriptionDetails.setFont(small_prescription_title);
            paragraphPrescriptionDetails.add("\n\n" + mActivity.getString(R.string.lbl_medicine_details));
            for (int i = 0; i < dataHolderMedications.getRow().size(); i++) {
                String medicine = dataHolderMedications.getRow().get(i).get(mySQLiteHelper.KEY_MEDICINE_NAME);
                paragraphPrescriptionDetails.setFont(small_prescription_detail);
                // Each medicine name goes on its own line, in row order from the query.
                paragraphPrescriptionDetails.add("\n" + medicine);
            }
        }
        document.add(paragraphPrescriptionDetails);
        // Ends the current page after the prescription paragraph.
        document.newPage();
    }


}
