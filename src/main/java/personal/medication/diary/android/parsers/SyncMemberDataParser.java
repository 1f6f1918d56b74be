/*
 * Holds one family-member record as 17 string fields, with accessors and Parcelable support.
 * writeToParcel and readFromParcel share a single fixed field order that makes up the parcel
 * layout. The Parcel constructor and CREATOR both decode through readFromParcel. No value is
 * validated or converted: contact details, birth date and the is_* flags stay as plain strings.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields are package-private, so same-package code can set them without going through the
 * setters.
 */
public class SyncMemberDataParser implements Parcelable {

    /**
     * Each field defaults to "", so getters return empty strings rather than null until a setter
     * or readFromParcel replaces them.
     */
    String memberid = "";
    String first_name = "";
    String last_name = "";
    String gender = "";
    String date_of_birth = "";
    String pic_path = "";
    String contact_no = "";
    String blood_type = "";
    String ice_number = "";
    String address = "";
    /**
     * is_primary and the other is_* flags are stored as strings and not interpreted here.
     */
    String is_primary = "";
    String is_deleted = "";
    String is_updated = "";
    String is_sync = "";
    String is_soft_delete = "";
    String created_date = "";
    String local_id = "";

    /**
     * The accessors pass the reference straight through with no checks, so null is accepted.
     */
    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getContact_no() {
        return contact_no;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public String getIce_number() {
        return ice_number;
    }

    public void setIce_number(String ice_number) {
        this.ice_number = ice_number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_primary() {
        return is_primary;
    }

    public void setIs_primary(String is_primary) {
        this.is_primary = is_primary;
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
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order, which begins with pic_path and contact_no rather than memberid, is the
     * layout that readFromParcel expects. Adding, removing or reordering a write without the same
     * change in readFromParcel shifts every later value into the wrong field. flags is unused.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(pic_path);
        out.writeString(contact_no);
        out.writeString(memberid);
        out.writeString(is_deleted);
        out.writeString(is_updated);
        out.writeString(is_sync);
        out.writeString(is_soft_delete);
        out.writeString(created_date);
        out.writeString(first_name);
        out.writeString(last_name);
        out.writeString(gender);
        out.writeString(date_of_birth);
        out.writeString(ice_number);
        out.writeString(blood_type);
        out.writeString(address);
        out.writeString(is_primary);
        // local_id is the 17th and final value.
        out.writeString(local_id);
    }

    /**
     * Leaves every field at "".
     */
    public SyncMemberDataParser() {

    }

    /**
     * Decodes through readFromParcel so the field order is defined only once for reading.
     */
    public SyncMemberDataParser(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in the same order as writeToParcel. Because it is public, it can overwrite an existing
     * instance, and any null written comes back as null.
     */
    public void readFromParcel(Parcel in) {

        pic_path = in.readString();
        contact_no = in.readString();
        memberid = in.readString();
        is_deleted = in.readString();
        is_updated = in.readString();
        is_sync = in.readString();
        is_soft_delete = in.readString();
        created_date = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        gender = in.readString();
        date_of_birth = in.readString();
        ice_number = in.readString();
        blood_type = in.readString();
        address = in.readString();
        is_primary = in.readString();
        local_id = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it recreates these objects from a Parcel.
     */
    public static final Creator<SyncMemberDataParser> CREATOR = new Creator<SyncMemberDataParser>() {
        @Override
        public SyncMemberDataParser createFromParcel(Parcel in) {
            return new SyncMemberDataParser(in);
        }

        @Override
        public SyncMemberDataParser[] newArray(int size) {
            return new SyncMemberDataParser[size];
        }
    };
}
