/*
 * Bundles version and settings information as sixteen private strings. These are a version number
 * with update and message values, per-platform version strings, home text and image for both
 * version and settings, developer and email settings, an id and a doctor count. Making it a
 * Parcelable lets it cross Android component boundaries. Other code fills it through the setters
 * and reads it through the getters. writeToParcel and readFromParcel serialize the fields in one
 * shared order that both must keep.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfoParser implements Parcelable {

    /**
     * All fields are private and start as "", so a fresh instance returns empty strings, not null,
     * until a setter or a parcel read supplies null.
     */
    private String version_id = "";
    private String version_date = "";
    private String version_android = "";
    private String version_ios = "";
    private String version_developer = "";
    private String version_hometext = "";
    private String version_image = "";
    private String setting_hometext = "";
    private String setting_image = "";
    private String version_no = "";
    private String version_update = "";
    private String version_message = "";
    private String setting_developer = "";
    private String setting_email="";
    private String id="";
    /**
     * The count is kept as text, so callers that need a number must parse it and handle ""
     * themselves.
     */
    private String doctor_count ="";

    public String getDoctor_count() {
        return doctor_count;
    }

    public void setDoctor_count(String doctor_count) {
        this.doctor_count = doctor_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion_no() {
        return version_no;
    }

    public void setVersion_no(String version_no) {
        this.version_no = version_no;
    }

    public String getVersion_update() {
        return version_update;
    }

    public void setVersion_update(String version_update) {
        this.version_update = version_update;
    }

    public String getVersion_message() {
        return version_message;
    }

    public void setVersion_message(String version_message) {
        this.version_message = version_message;
    }

    public String getSetting_developer() {
        return setting_developer;
    }

    public void setSetting_developer(String setting_developer) {
        this.setting_developer = setting_developer;
    }
    public String getVersion_id() {
        return version_id;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }

    public String getVersion_date() {
        return version_date;
    }

    public void setVersion_date(String version_date) {
        this.version_date = version_date;
    }

    public String getVersion_android() {
        return version_android;
    }

    public void setVersion_android(String version_android) {
        this.version_android = version_android;
    }

    public String getVersion_ios() {
        return version_ios;
    }

    public void setVersion_ios(String version_ios) {
        this.version_ios = version_ios;
    }

    public String getVersion_developer() {
        return version_developer;
    }

    public void setVersion_developer(String version_developer) {
        this.version_developer = version_developer;
    }

    public String getVersion_hometext() {
        return version_hometext;
    }

    public void setVersion_hometext(String version_hometext) {
        this.version_hometext = version_hometext;
    }

    public String getVersion_image() {
        return version_image;
    }

    public void setVersion_image(String version_image) {
        this.version_image = version_image;
    }

    public String getSetting_hometext() {
        return setting_hometext;
    }

    public void setSetting_hometext(String setting_hometext) {
        this.setting_hometext = setting_hometext;
    }

    public String getSetting_image() {
        return setting_image;
    }

    public void setSetting_image(String setting_image) {
        this.setting_image = setting_image;
    }

    public String getSetting_email() {
        return setting_email;
    }

    public void setSetting_email(String setting_email) {
        this.setting_email = setting_email;
    }

    /**
     * This is Android's rebuild hook. Because the Parcel constructor is private, it is the only
     * way outside code gets an instance from a parcel. newArray returns an array of null slots.
     */
    public static final Parcelable.Creator<VersionInfoParser> CREATOR = new Parcelable.Creator<VersionInfoParser>() {
        @Override
        public VersionInfoParser createFromParcel(Parcel source) {
            return new VersionInfoParser(source);
        }
        @Override
        public VersionInfoParser[] newArray(int size) {
            return new VersionInfoParser[size];
        }
    };
    /**
     * The "" defaults are set first and then all overwritten by readFromParcel.
     */
    private VersionInfoParser(Parcel in) {
        readFromParcel(in);
    }
    /**
     * Creates an instance with every field "", ready to be filled through setters.
     */
    public VersionInfoParser() {
        super();
    }
    /**
     * Returns 0 since nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the sixteen fields in declaration order and ignores flags. This order is a contract
     * with readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version_id);
        dest.writeString(version_date);
        dest.writeString(version_android);
        dest.writeString(version_ios);
        dest.writeString(version_developer);
        dest.writeString(version_hometext);
        dest.writeString(version_image);
        dest.writeString(setting_hometext);
        dest.writeString(setting_image);
        dest.writeString(version_no);
        dest.writeString(version_update);
        dest.writeString(version_message);
        dest.writeString(setting_developer);
        dest.writeString(setting_email);
        dest.writeString(id);
        dest.writeString(doctor_count);
    }
    /**
     * Must read in exactly the order writeToParcel wrote, because Parcel strings carry no names.
     * If id and doctor_count were swapped here, a sent id of "12" and count of "3" would arrive as
     * id "3" and count "12". The method is public, so it can also refill an existing instance,
     * replacing every field.
     */
    public void readFromParcel(Parcel in) {

        version_id  = in.readString();
        version_date  =  in.readString();
        version_android  = in.readString();
        version_ios = in.readString();
        version_developer = in.readString();
        version_hometext = in.readString();
        version_image = in.readString();
        setting_hometext = in.readString();
        setting_image = in.readString();
        version_no = in.readString();
        version_update = in.readString();
        version_message = in.readString();
        setting_developer = in.readString();
        setting_email = in.readString();
        id = in.readString();
        doctor_count = in.readString();
    }
}
