/*
 * Holds one appointment record as seventeen strings and lets Android move it through a Parcel.
 * Fields default to empty strings and are read and replaced through plain accessors. Unlike the
 * declared order, writeToParcel starts with doctors_id, hospital_name, clinic_address and
 * memberid, then the status flags, then appointment_id and the scheduling fields. readFromParcel
 * reads that same sequence, so the declaration order plays no part in the parcel layout.
 * SyncDataParser carries a list of these in its appointments field.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncAppintmentDataParser implements Parcelable {

	/**
	 * Each field begins as "" only for objects made with the no-argument constructor.
	 * readFromParcel and the setters may replace that with null.
	 */
	String appointment_id = "";
	String doctors_id = "";
	String hospital_name = "";
	String purpose = "";
	String clinic_address = "";
	String remind_me_befor = "";
	String time = "";
	String date = "";
	String memberid = "";
	String milliseconds = "";
	String is_completed = "";
	String is_deleted = "";
	String is_updated = "";
	String is_sync = "";
	String is_soft_delete = "";
	String created_date = "";
	String local_id = "";

	public SyncAppintmentDataParser() {
	}

	/**
	 * Called by CREATOR; readFromParcel then overwrites all seventeen fields.
	 */
	public SyncAppintmentDataParser(Parcel in) {
		readFromParcel(in);
	}

	public String getLocal_id() {
		return local_id;
	}

	public void setLocal_id(String local_id) {
		this.local_id = local_id;
	}

	public String getAppointment_id() {
		return appointment_id;
	}

	public void setAppointment_id(String appointment_id) {
		this.appointment_id = appointment_id;
	}

	public String getDoctors_id() {
		return doctors_id;
	}

	public void setDoctors_id(String doctors_id) {
		this.doctors_id = doctors_id;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getClinic_address() {
		return clinic_address;
	}

	public void setClinic_address(String clinic_address) {
		this.clinic_address = clinic_address;
	}

	public String getRemind_me_befor() {
		return remind_me_befor;
	}

	public void setRemind_me_befor(String remind_me_befor) {
		this.remind_me_befor = remind_me_befor;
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

	public String getMilliseconds() {
		return milliseconds;
	}

	public void setMilliseconds(String milliseconds) {
		this.milliseconds = milliseconds;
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

	@Override
	public int describeContents() {
		// Zero: only strings are written, and no file descriptors are flagged.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(doctors_id);
		parcel.writeString(hospital_name);
		parcel.writeString(clinic_address);
		parcel.writeString(memberid);
		parcel.writeString(is_completed);
		parcel.writeString(is_deleted);
		parcel.writeString(is_updated);
		parcel.writeString(is_sync);
		parcel.writeString(is_soft_delete);
		parcel.writeString(created_date);
		parcel.writeString(appointment_id);
		parcel.writeString(purpose);
		parcel.writeString(remind_me_befor);
		parcel.writeString(time);
		parcel.writeString(date);
		parcel.writeString(milliseconds);
		parcel.writeString(local_id);
	}

	public void readFromParcel(Parcel in) {
		// Consumes strings in write order. The first string read is doctors_id and the eleventh
		// becomes appointment_id, matching what was written. Reading by declaration order instead
		// would put the doctors_id value into appointment_id.
		doctors_id = in.readString();
		hospital_name = in.readString();
		clinic_address = in.readString();
		memberid = in.readString();
		is_completed = in.readString();
		is_deleted = in.readString();
		is_updated = in.readString();
		is_sync = in.readString();
		is_soft_delete = in.readString();
		created_date = in.readString();
		appointment_id = in.readString();
		purpose = in.readString();
		remind_me_befor = in.readString();
		time = in.readString();
		date = in.readString();
		milliseconds = in.readString();
		local_id = in.readString();
	}

	/**
	 * Android looks up this field by the name CREATOR when it rebuilds these objects, including as
	 * elements of SyncDataParser.appointments.
	 */
	public static final Parcelable.Creator<SyncAppintmentDataParser> CREATOR = new Parcelable.Creator<SyncAppintmentDataParser>() {
		@Override
		public SyncAppintmentDataParser createFromParcel(Parcel in) {
			return new SyncAppintmentDataParser(in);
		}

		@Override
		public SyncAppintmentDataParser[] newArray(int size) {
			return new SyncAppintmentDataParser[size];
		}
	};
}
