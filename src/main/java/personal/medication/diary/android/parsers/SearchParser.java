/*
 * Parcelable holder for one doctor search result with eight string fields. It carries the doctor's
 * name, a row id, the hospital and clinic address, and a specialization id. It also holds three
 * specialization name variants suffixed _en, _nl and _ch. writeToParcel and readFromParcel use the
 * same field order, and each field starts as an empty string.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class to handle search parser
 **/
public class SearchParser implements Parcelable {
    /**
     * Empty-string defaults mean an instance built with the no-arg constructor never returns null
     * from a getter until a setter or a parcel read sets null.
     */
    String doctors_name = "";
    String rowid = "";
    String hospital_name = "";
    String clinic_address = "";
    /**
     * The three name fields hold parallel variants of one specialization, each stored and sent
     * independently.
     */
    String specialization_name_en = "";
    String specialization_name_nl = "";
    String specialization_name_ch = "";
    String specialization_id = "";

    public SearchParser() {
    }

    /**
     * Rebuilds an instance from a Parcel for CREATOR by delegating to readFromParcel.
     */
    public SearchParser(Parcel in) {
        readFromParcel(in);
    }

    public String getSpecialization_name_ch() {
        return specialization_name_ch;
    }

    public void setSpecialization_name_ch(String specialization_name_ch) {
        this.specialization_name_ch = specialization_name_ch;
    }

    public String getSpecialization_name_en() {
        return specialization_name_en;
    }

    public void setSpecialization_name_en(String specialization_name_en) {
        this.specialization_name_en = specialization_name_en;
    }

    public String getSpecialization_name_nl() {
        return specialization_name_nl;
    }

    public void setSpecialization_name_nl(String specialization_name_nl) {
        this.specialization_name_nl = specialization_name_nl;
    }

    public String getSpecialization_id() {
        return specialization_id;
    }

    public void setSpecialization_id(String specialization_id) {
        this.specialization_id = specialization_id;
    }

    public String getDoctors_name() {
        return doctors_name;
    }

    public void setDoctors_name(String doctors_name) {
        this.doctors_name = doctors_name;
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getClinic_address() {
        return clinic_address;
    }

    public void setClinic_address(String clinic_address) {
        this.clinic_address = clinic_address;
    }

    /**
     * Static CREATOR lets the framework unmarshal single instances and typed arrays of this class.
     */
    public static final Parcelable.Creator<SearchParser> CREATOR = new Parcelable.Creator<SearchParser>() {
        public SearchParser createFromParcel(Parcel in) {

            return new SearchParser(in);
        }

        public SearchParser[] newArray(int size) {

            return new SearchParser[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order written: doctors_name, rowid, hospital_name, clinic_address, the three
        // specialization names en, nl, ch, then specialization_id.
        dest.writeString(doctors_name);
        dest.writeString(rowid);
        dest.writeString(hospital_name);
        dest.writeString(clinic_address);

        dest.writeString(specialization_name_en);
        dest.writeString(specialization_name_nl);
        dest.writeString(specialization_name_ch);

        dest.writeString(specialization_id);

    }

    /**
     * Reads from parcel
     *
     * @param src Parcel
     */
    public void readFromParcel(final Parcel src) {

        // Reads in exactly the write order; reordering either method would silently put values
        // into the wrong fields.
        doctors_name = src.readString();
        rowid = src.readString();
        hospital_name = src.readString();
        clinic_address = src.readString();

        specialization_name_en = src.readString();
        specialization_name_nl = src.readString();
        specialization_name_ch = src.readString();

        specialization_id = src.readString();
    }

    /**
     * Returns zero because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {

        return 0;
    }
}
