/*
 * Holds one prescription record as 16 string fields, with accessors and Parcelable support.
 * writeToParcel and readFromParcel share a single fixed field order that defines the parcel
 * layout. The Parcel constructor and CREATOR both decode through readFromParcel. No conversion or
 * validation happens here, so date, time and the is_* flags are just strings.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields are package-private, so same-package code can assign them directly.
 */
public class SyncPrescriptionDataParser implements Parcelable {

    /**
     * Every field defaults to "" so getters return an empty string, not null, until something
     * overwrites it.
     */
    String prescriptionid = "";
    String doctors_id = "";
    String memberid = "";
    String prescription_title = "";
    String disease = "";
    String consultation = "";
    String suggestion = "";
    /**
     * date and time are kept as separate strings, and no format is enforced.
     */
    String date = "";
    String time = "";
    String is_completed = "";
    String is_deleted = "";
    String is_updated = "";
    String is_sync = "";
    String is_soft_delete = "";
    String created_date = "";
    String local_id = "";

    /**
     * The accessors store and return the reference as-is; null is accepted.
     */
    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getPrescriptionid() {
        return prescriptionid;
    }

    public void setPrescriptionid(String prescriptionid) {
        this.prescriptionid = prescriptionid;
    }

    public String getDoctors_id() {
        return doctors_id;
    }

    public void setDoctors_id(String doctors_id) {
        this.doctors_id = doctors_id;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getPrescription_title() {
        return prescription_title;
    }

    public void setPrescription_title(String prescription_title) {
        this.prescription_title = prescription_title;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getConsultation() {
        return consultation;
    }

    public void setConsultation(String consultation) {
        this.consultation = consultation;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order, which starts with doctors_id, consultation and suggestion and puts
     * prescriptionid near the end, is the parcel format. readFromParcel must mirror it
     * one-for-one, or values shift into the wrong fields. For example, swapping the time and date
     * writes alone would load each into the other's field. flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(doctors_id);
        out.writeString(consultation);
        out.writeString(suggestion);
        out.writeString(memberid);
        out.writeString(is_completed);
        out.writeString(is_deleted);
        out.writeString(is_updated);
        out.writeString(is_sync);
        out.writeString(is_soft_delete);
        out.writeString(created_date);
        out.writeString(time);
        out.writeString(date);
        out.writeString(disease);
        out.writeString(prescriptionid);
        out.writeString(prescription_title);
        // local_id is the 16th and final value.
        out.writeString(local_id);
    }

    /**
     * Leaves all fields at "".
     */
    public SyncPrescriptionDataParser() {

    }

    /**
     * Decodes through readFromParcel so the read order lives in one place.
     */
    public SyncPrescriptionDataParser(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Mirrors writeToParcel's order exactly. Because it is public, it can refill an existing
     * instance, and a null that was written reads back as null.
     */
    public void readFromParcel(Parcel in) {
        doctors_id = in.readString();
        consultation = in.readString();
        suggestion = in.readString();
        memberid = in.readString();
        is_completed = in.readString();
        is_deleted = in.readString();
        is_updated = in.readString();
        is_sync = in.readString();
        is_soft_delete = in.readString();
        created_date = in.readString();
        time = in.readString();
        date = in.readString();
        disease = in.readString();
        prescriptionid = in.readString();
        prescription_title = in.readString();
        local_id = in.readString();

    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<SyncPrescriptionDataParser> CREATOR = new Creator<SyncPrescriptionDataParser>() {
        @Override
        public SyncPrescriptionDataParser createFromParcel(Parcel in) {
            return new SyncPrescriptionDataParser(in);
        }

        @Override
        public SyncPrescriptionDataParser[] newArray(int size) {
            return new SyncPrescriptionDataParser[size];
        }
    };
}
