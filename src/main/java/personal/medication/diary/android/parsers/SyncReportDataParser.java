/*
 * Holds one report record as 14 string fields, with accessors and Parcelable support.
 * writeToParcel and readFromParcel must use the same fixed field order, which is the parcel
 * layout. The Parcel constructor and CREATOR both decode through readFromParcel. Values are
 * neither parsed nor checked.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields are package-private, so same-package code can set them without the setters.
 */
public class SyncReportDataParser implements Parcelable {

    /**
     * Fields default to "", so getters return empty strings rather than null until they are
     * overwritten.
     */
    String report_id = "";
    String doctors_id = "";
    String report_title = "";
    String purpose = "";
    String time = "";
    String date = "";
    String memberid = "";
    String is_completed = "";
    String is_deleted = "";
    String is_updated = "";
    String is_sync = "";
    String is_soft_delete = "";
    String created_date = "";
    String local_id = "";

    /**
     * The accessors pass references through unchanged and accept null.
     */
    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public String getDoctors_id() {
        return doctors_id;
    }

    public void setDoctors_id(String doctors_id) {
        this.doctors_id = doctors_id;
    }

    public String getReport_title() {
        return report_title;
    }

    public void setReport_title(String report_title) {
        this.report_title = report_title;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getIs_completed() {
        return is_completed;
    }

    public void setIs_completed(String is_completed) {
        this.is_completed = is_completed;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }

    public String getIs_updated() {
        return is_updated;
    }

    public void setIs_updated(String is_updated) {
        this.is_updated = is_updated;
    }

    public String getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(String is_sync) {
        this.is_sync = is_sync;
    }

    public String getIs_soft_delete() {
        return is_soft_delete;
    }

    public void setIs_soft_delete(String is_soft_delete) {
        this.is_soft_delete = is_soft_delete;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    /**
     * Returns 0 because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the parcel format: doctors_id first, report_id and report_title near the
     * end, and local_id last. readFromParcel must read the same 14 values in the same order, or
     * every value after a mismatch lands in the wrong field. flags is unused.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(doctors_id);
        out.writeString(memberid);
        out.writeString(is_completed);
        out.writeString(is_deleted);
        out.writeString(is_updated);
        out.writeString(is_sync);
        out.writeString(is_soft_delete);
        out.writeString(created_date);
        out.writeString(purpose);
        out.writeString(time);
        out.writeString(date);
        out.writeString(report_id);
        out.writeString(report_title);
        out.writeString(local_id);
    }

    /**
     * Leaves all fields at "".
     */
    public SyncReportDataParser() {

    }

    /**
     * Decodes through readFromParcel so the read order is defined once.
     */
    public SyncReportDataParser(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in writeToParcel's order. Because it is public, it can overwrite an existing instance,
     * and a written null comes back as null.
     */
    public void readFromParcel(Parcel in) {
        doctors_id = in.readString();
        memberid = in.readString();
        is_completed = in.readString();
        is_deleted = in.readString();
        is_updated = in.readString();
        is_sync = in.readString();
        is_soft_delete = in.readString();
        created_date = in.readString();
        purpose = in.readString();
        time = in.readString();
        date = in.readString();
        report_id = in.readString();
        report_title = in.readString();
        local_id = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it recreates instances from a Parcel.
     */
    public static final Creator<SyncReportDataParser> CREATOR = new Creator<SyncReportDataParser>() {
        @Override
        public SyncReportDataParser createFromParcel(Parcel in) {
            return new SyncReportDataParser(in);
        }

        @Override
        public SyncReportDataParser[] newArray(int size) {
            return new SyncReportDataParser[size];
        }
    };
}
