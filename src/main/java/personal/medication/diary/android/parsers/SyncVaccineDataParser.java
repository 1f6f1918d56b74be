/*
 * Carries one vaccine entry as seventeen strings: the vaccine's identity and descriptive text,
 * dose, date, hospital, note and member id, plus a local id and sync, deletion, update, completion
 * and creation markers. As a Parcelable it can move across Android component boundaries. Values
 * enter through the setters or through package-level field access and leave through the getters.
 * writeToParcel and readFromParcel are the only serialization path and handle the fields in one
 * shared order. No setter validates or converts its input, so empty, null or malformed values are
 * stored as given.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncVaccineDataParser implements Parcelable {

    /**
     * Every field defaults to the empty string, so getters on a record built with the no-argument
     * constructor return "" rather than null until set. Package-private access lets classes in
     * this package bypass the setters.
     */
    String vaccine_id = "";
    String vaccine_name = "";
    String vaccine_description = "";
    String vaccine_recommendation = "";
    String vaccine_charges = "";
    String dose = "";
    String date = "";
    String hospital_name = "";
    String note = "";
    String memberid = "";
    String local_id = "";
    /**
     * The markers from is_sync through is_soft_delete are plain strings, so callers compare them
     * as text. Nothing here restricts which values they hold.
     */
    String is_sync = "";
    String is_deleted = "";
    String is_updated = "";
    String is_completed = "";
    String is_soft_delete = "";
    String created_date = "";

    /**
     * Android uses this to rebuild entries. createFromParcel delegates to the Parcel constructor,
     * and newArray yields arrays with null slots for bulk reads.
     */
    public static final Creator<SyncVaccineDataParser> CREATOR = new Creator<SyncVaccineDataParser>() {
        @Override
        public SyncVaccineDataParser createFromParcel(Parcel source) {
            return new SyncVaccineDataParser(source);
        }

        @Override
        public SyncVaccineDataParser[] newArray(int size) {
            return new SyncVaccineDataParser[size];
        }
    };
    /**
     * Initializers assign "" first, then readFromParcel replaces every field, so any null written
     * by the sender comes back as null here.
     */
    public SyncVaccineDataParser(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Leaves all seventeen fields at "" for filling through setters.
     */
    public SyncVaccineDataParser() {
    }

    public String getVaccine_id() {
        return vaccine_id;
    }

    public void setVaccine_id(String vaccine_id) {
        this.vaccine_id = vaccine_id;
    }

    public String getVaccine_name() {
        return vaccine_name;
    }

    public void setVaccine_name(String vaccine_name) {
        this.vaccine_name = vaccine_name;
    }

    public String getVaccine_description() {
        return vaccine_description;
    }

    public void setVaccine_description(String vaccine_description) {
        this.vaccine_description = vaccine_description;
    }

    public String getVaccine_recommendation() {
        return vaccine_recommendation;
    }

    public void setVaccine_recommendation(String vaccine_recommendation) {
        this.vaccine_recommendation = vaccine_recommendation;
    }

    public String getVaccine_charges() {
        return vaccine_charges;
    }

    public void setVaccine_charges(String vaccine_charges) {
        this.vaccine_charges = vaccine_charges;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(String is_sync) {
        this.is_sync = is_sync;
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

    public String getIs_completed() {
        return is_completed;
    }

    public void setIs_completed(String is_completed) {
        this.is_completed = is_completed;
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
     * Zero means the parcel holds no file descriptors; only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order and does not use flags. A new field must be added
     * both here and in readFromParcel at the same position, or every later value shifts by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vaccine_id);
        dest.writeString(vaccine_name);
        dest.writeString(vaccine_description);
        dest.writeString(vaccine_recommendation);
        dest.writeString(vaccine_charges);
        dest.writeString(dose);
        dest.writeString(date);
        dest.writeString(hospital_name);
        dest.writeString(note);
        dest.writeString(memberid);
        dest.writeString(local_id);
        dest.writeString(is_sync);
        dest.writeString(is_deleted);
        dest.writeString(is_updated);
        dest.writeString(is_completed);
        dest.writeString(is_soft_delete);
        dest.writeString(created_date);
    }

    /**
     * Reads by position in the order writeToParcel used. If, for example, dose were read before
     * vaccine_charges, the charge text would land in dose and the dose text in vaccine_charges,
     * with no error raised. On a reused instance it overwrites every field.
     */
    public void readFromParcel(Parcel in) {
        vaccine_id = in.readString();
        vaccine_name = in.readString();
        vaccine_description = in.readString();
        vaccine_recommendation = in.readString();
        vaccine_charges = in.readString();
        dose = in.readString();
        date = in.readString();
        hospital_name = in.readString();
        note = in.readString();
        memberid = in.readString();
        local_id = in.readString();
        is_sync = in.readString();
        is_deleted = in.readString();
        is_updated = in.readString();
        is_completed = in.readString();
        is_soft_delete = in.readString();
        created_date = in.readString();
    }
}
