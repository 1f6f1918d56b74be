/*
 * Holds one image record as eleven String fields and lets Android pass it between components as a
 * Parcelable. The no-arg constructor starts every field at an empty string, while the Parcel
 * constructor, reached through CREATOR, fills the fields by calling readFromParcel. writeToParcel
 * and readFromParcel use one shared field order that differs from the declaration order, and the
 * two must stay in step for a round trip to give back the same values.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncImageDataParser implements Parcelable
{

    /**
     * Every field is a package-private String, including the is_ flags and created_date, and
     * nothing in this class parses or checks their content.
     */
    String image_id,report_id,pic_path,is_deleted,image_type,is_updated,is_completed,is_sync,is_soft_delete,created_date,local_id;

    /**
     * Starting each field at "" means a fresh instance writes empty strings, not nulls, to a
     * Parcel.
     */
    public SyncImageDataParser()
    {
        image_id = "";
        report_id = "";
        pic_path = "";
        is_deleted = "";
        image_type = "";
        is_updated = "";
        is_completed = "";
        is_sync = "";
        is_soft_delete = "";
        created_date = "";
        local_id = "";
    }

    /**
     * The empty-string defaults are skipped here, so a field that was written as null comes back
     * as null.
     */
    public SyncImageDataParser(Parcel in)
    {
        readFromParcel(in);
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getImage_id()
    {
        return image_id;
    }

    public void setImage_id(String image_id)
    {
        this.image_id = image_id;
    }

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }

    public String getImage_type() {
        return image_type;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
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
     * Zero declares that the flattened form holds no file descriptors, since every field is a
     * plain String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static final field by name to rebuild instances, so it must
     * keep this name.
     */
    public static final Creator<SyncImageDataParser> CREATOR = new Creator<SyncImageDataParser>() {
        @Override
        public SyncImageDataParser createFromParcel(Parcel source) {
            return new SyncImageDataParser(source);
        }

        @Override
        public SyncImageDataParser[] newArray(int size) {
            return new SyncImageDataParser[size];
        }
    };

    /**
     * This sequence is the wire format, with pic_path first and local_id last, and Parcel stores
     * no field names. If a write were added before image_id without a matching read,
     * readFromParcel would put that value into image_id and push each later value down one field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(pic_path);
        dest.writeString(is_completed);
        dest.writeString(is_deleted);
        dest.writeString(is_updated);
        dest.writeString(is_sync);
        dest.writeString(is_soft_delete);
        dest.writeString(created_date);
        dest.writeString(report_id);
        dest.writeString(image_id);
        dest.writeString(image_type);
        dest.writeString(local_id);
    }

    /**
     * Each readString consumes the next entry, so this must follow writeToParcel's order exactly.
     * It overwrites all eleven fields, replacing whatever an existing instance held.
     */
    public void readFromParcel(Parcel in)
    {
        this.pic_path = in.readString();
        this.is_completed = in.readString();
        this.is_deleted = in.readString();
        this.is_updated = in.readString();
        this.is_sync = in.readString();
        this.is_soft_delete = in.readString();
        this.created_date = in.readString();
        this.report_id = in.readString();
        this.image_id = in.readString();
        this.image_type = in.readString();
        this.local_id = in.readString();

    }
}
