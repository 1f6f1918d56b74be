/*
 * Holds fifteen string fields for one reminder entry, such as type, id, time, date, title,
 * description, doctor, disease, manufacturer, image, amount, unit and colour. It can be passed
 * between Android components as a Parcelable. writeToParcel and readFromParcel must handle the
 * fields in the same sequence, which differs from the declaration order. Every field starts as an
 * empty string, so a new instance built with the no-arg constructor returns "" rather than null
 * from its getters.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class to handle History data
 **/

public class HistoryData implements Parcelable {

    /**
     * Defaults are empty strings, but readFromParcel can set a field to null if null was written
     * through a setter.
     */
    String remider_type = "";
    String remider_id = "";
    String remider_time = "";
    String remider_date = "";
    String remider_title = "";
    String remider_desc = "";
    String remider_doctor = "";
    String remider_disease = "";
    String remider_manufacture = "";
    String remider_image = "";
    String remider_extra = "";
    String remider_amount = "";
    String remider_real_time = "";
    String remider_unit = "";
    String remider_color="";

    public String getRemider_unit() {
        return remider_unit;
    }
    public void setRemider_unit(String remider_unit) {
        this.remider_unit = remider_unit;
    }

    public String getRemider_color() {
        return remider_color;
    }
    public void setRemider_color(String remider_color) {
        this.remider_color = remider_color;
    }
    /**
     * Used when the entry is filled in field by field through the setters.
     */
    public HistoryData() {
    }

    /**
     * Used by CREATOR; restores all fields in the order readFromParcel defines.
     */
    public HistoryData(Parcel in) {
        readFromParcel(in);
    }

    public String getRemider_doctor() {
        return remider_doctor;
    }

    public void setRemider_doctor(String remider_doctor) {
        this.remider_doctor = remider_doctor;
    }

    public String getRemider_disease() {
        return remider_disease;
    }

    public void setRemider_disease(String remider_disease) {
        this.remider_disease = remider_disease;
    }

    public String getRemider_manufacture() {
        return remider_manufacture;
    }

    public void setRemider_manufacture(String remider_manufacture) {
        this.remider_manufacture = remider_manufacture;
    }

    public String getRemider_image() {
        return remider_image;
    }

    public void setRemider_image(String remider_image) {
        this.remider_image = remider_image;
    }

    public String getRemider_real_time() {
        return remider_real_time;
    }

    public void setRemider_real_time(String remider_real_time) {
        this.remider_real_time = remider_real_time;
    }

    public String getRemider_amount() {
        return remider_amount;
    }

    public void setRemider_amount(String remider_amount) {
        this.remider_amount = remider_amount;
    }

    public String getRemider_type() {
        return remider_type;
    }

    public void setRemider_type(String remider_type) {
        this.remider_type = remider_type;
    }

    public String getRemider_id() {
        return remider_id;
    }

    public void setRemider_id(String remider_id) {
        this.remider_id = remider_id;
    }

    public String getRemider_time() {
        return remider_time;
    }

    public void setRemider_time(String remider_time) {
        this.remider_time = remider_time;
    }

    public String getRemider_date() {
        return remider_date;
    }

    public void setRemider_date(String remider_date) {
        this.remider_date = remider_date;
    }

    public String getRemider_title() {
        return remider_title;
    }

    public void setRemider_title(String remider_title) {
        this.remider_title = remider_title;
    }

    public String getRemider_desc() {
        return remider_desc;
    }

    public void setRemider_desc(String remider_desc) {
        this.remider_desc = remider_desc;
    }

    public String getRemider_extra() {
        return remider_extra;
    }

    public void setRemider_extra(String remider_extra) {
        this.remider_extra = remider_extra;
    }

    /**
     * Parcelable types must expose a static CREATOR so the framework can rebuild instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<HistoryData> CREATOR = new Parcelable.Creator<HistoryData>() {
        public HistoryData createFromParcel(Parcel in) {

            return new HistoryData(in);
        }

        public HistoryData[] newArray(int size) {

            return new HistoryData[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Fixed write order: type, id, time, date, title, desc, extra, amount, real_time, doctor,
        // disease, manufacture, image, unit, color. Adding a field means appending it here and in
        // readFromParcel at the same position.
        dest.writeString(remider_type);
        dest.writeString(remider_id);
        dest.writeString(remider_time);
        dest.writeString(remider_date);
        dest.writeString(remider_title);
        dest.writeString(remider_desc);
        dest.writeString(remider_extra);
        dest.writeString(remider_amount);
        dest.writeString(remider_real_time);
        dest.writeString(remider_doctor);
        dest.writeString(remider_disease);
        dest.writeString(remider_manufacture);
        dest.writeString(remider_image);
        dest.writeString(remider_unit);
        dest.writeString(remider_color);
    }

    /**
     * Reads from parcel
     *
     * @param src Parcel
     */
    public void readFromParcel(final Parcel src) {

        // Reads must mirror writeToParcel exactly; a single swap would shift every later value
        // into the wrong field without any error.
        remider_type = src.readString();
        remider_id = src.readString();
        remider_time = src.readString();
        remider_date=src.readString();
        remider_title = src.readString();
        remider_desc = src.readString();
        remider_extra = src.readString();
        remider_amount = src.readString();
        remider_real_time=src.readString();
        remider_doctor = src.readString();
        remider_disease = src.readString();
        remider_manufacture = src.readString();
        remider_image = src.readString();
        remider_unit=src.readString();
        remider_color=src.readString();
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {

        return 0;
    }

}
