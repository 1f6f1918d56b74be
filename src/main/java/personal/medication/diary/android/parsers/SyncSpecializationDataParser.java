/*
 * Holds one specialization record as eight string fields (an id, three name fields, sync and
 * soft-delete markers, a creation date and a local id) and lets it move between Android components
 * as a Parcelable. writeToParcel flattens the fields in a fixed order, and readFromParcel, reached
 * through CREATOR and the Parcel constructor, reads them back in that same order, so the two
 * methods must change together. The getters and setters only read and replace fields, with no
 * checks.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncSpecializationDataParser implements Parcelable{

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }


    public String getSpecialization_ch_name() {
        return specialization_ch_name;
    }

    public void setSpecialization_ch_name(String specialization_ch_name) {
        this.specialization_ch_name = specialization_ch_name;
    }

    public String getSpecialization_id() {
        return specialization_id;
    }

    public void setSpecialization_id(String specialization_id) {
        this.specialization_id = specialization_id;
    }

    public String getSpecialization_en_name() {
        return specialization_en_name;
    }

    public void setSpecialization_en_name(String specialization_en_name) {
        this.specialization_en_name = specialization_en_name;
    }

    public String getSpecialization_nl_name() {
        return specialization_nl_name;
    }

    public void setSpecialization_nl_name(String specialization_nl_name) {
        this.specialization_nl_name = specialization_nl_name;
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
     * Every field starts as the empty string, so a default-built record returns "" rather than
     * null until something sets it. The fields are package-private, so other classes in this
     * package can write them directly without the setters.
     */
    String specialization_id = "";
    String specialization_en_name = "";
    String specialization_nl_name = "";
    String specialization_ch_name = "";
    String is_sync = "";
    String is_soft_delete = "";
    String created_date = "";
    String local_id = "";
    /**
     * Android uses CREATOR to rebuild records from a Parcel. newArray returns an array of the
     * given size whose slots are all null.
     */
    public static final Creator<SyncSpecializationDataParser> CREATOR = new Creator<SyncSpecializationDataParser>() {
        @Override
        public SyncSpecializationDataParser createFromParcel(Parcel source) {
            return new SyncSpecializationDataParser(source);
        }

        @Override
        public SyncSpecializationDataParser[] newArray(int size) {
            return new SyncSpecializationDataParser[size];
        }
    };
    /**
     * Field initializers run before this body, so each "" default is replaced by the value read
     * from the parcel, which is null if null was written.
     */
    public SyncSpecializationDataParser(Parcel in) {
        readFromParcel(in);
    }
    public SyncSpecializationDataParser() {
        super();
    }
    /**
     * Returns 0 because no field is a file descriptor, the only special content this value marks.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. A record written here can only be read back by
     * readFromParcel, which expects exactly these eight strings in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(specialization_id);
        dest.writeString(specialization_en_name);
        dest.writeString(specialization_nl_name);
        dest.writeString(specialization_ch_name);
        dest.writeString(is_sync);
        dest.writeString(is_soft_delete);
        dest.writeString(created_date);
        dest.writeString(local_id);
    }
    /**
     * Reads strings by position, so the order must match writeToParcel: swapping two writes, say
     * is_sync and is_soft_delete, would silently put each value into the other field. Calling it
     * on an existing record overwrites all eight fields.
     */
    public void readFromParcel(Parcel in) {
        specialization_id = in.readString();
        specialization_en_name = in.readString();
        specialization_nl_name = in.readString();
        specialization_ch_name = in.readString();
        is_sync = in.readString();
        is_soft_delete = in.readString();
        created_date = in.readString();
        local_id = in.readString();
    }
}
