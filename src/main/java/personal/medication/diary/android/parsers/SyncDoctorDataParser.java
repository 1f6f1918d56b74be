/*
 * Holds one doctor record as twenty-six strings covering contact details, clinic hours,
 * consultation notes, a member id and sync status flags, and lets Android move it through a
 * Parcel. Every field starts as an empty string, and plain accessors read and replace it.
 * writeToParcel and readFromParcel walk the fields in declaration order, doctors_id first and
 * local_id last. The two methods must stay in step for a round trip to restore each value.
 * SyncDataParser carries a list of these in its doctors field.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncDoctorDataParser implements Parcelable {
	/**
	 * The empty-string defaults apply only to the no-argument constructor. readFromParcel assigns
	 * whatever readString returns, which is null if a null was written.
	 */
	String doctors_id = "";
	String pic_path = "";
	String doctors_name = "";
	String hospital_name = "";
	String contact_no = "";
	String emergency_no = "";
	String email = "";
	String clinic_address = "";
	String specialization = "";
	/**
	 * The four time fields are kept as plain strings, and nothing in this class parses or checks
	 * them, so any format agreement lives with the code that sets and reads them.
	 */
	String to_time = "";
	String from_time = "";
	String to_noon_time = "";
	String from_noon_time = "";
	String availability = "";
	String consultation = "";
	String suggestion = "";
	String case_worker_name = "";
	String contactperson_contact_no = "";
	String memberid = "";
	/**
	 * The is_ flags are strings rather than booleans, and this class stores and parcels them
	 * exactly as given.
	 */
	String is_completed = "";
	String is_deleted = "";
	String is_updated = "";
	String is_sync = "";
	String is_soft_delete = "";
	String created_date = "";
	String local_id = "";

	public SyncDoctorDataParser() {
	}

	/**
	 * CREATOR's entry point; readFromParcel replaces all twenty-six fields.
	 */
	public SyncDoctorDataParser(Parcel in) {
		readFromParcel(in);
	}

	public String getLocal_id() {
		return local_id;
	}

	public void setLocal_id(String local_id) {
		this.local_id = local_id;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getDoctors_name() {
		return doctors_name;
	}

	public void setDoctors_name(String doctors_name) {
		this.doctors_name = doctors_name;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public String getContact_no() {
		return contact_no;
	}

	public void setContact_no(String contact_no) {
		this.contact_no = contact_no;
	}

	public String getEmergency_no() {
		return emergency_no;
	}

	public void setEmergency_no(String emergency_no) {
		this.emergency_no = emergency_no;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getClinic_address() {
		return clinic_address;
	}

	public void setClinic_address(String clinic_address) {
		this.clinic_address = clinic_address;
	}

	public String getSpecialization() {
		return specialization;
	}

	public void setSpecialization(String specialization) {
		this.specialization = specialization;
	}

	public String getTo_time() {
		return to_time;
	}

	public void setTo_time(String to_time) {
		this.to_time = to_time;
	}

	public String getFrom_time() {
		return from_time;
	}

	public void setFrom_time(String from_time) {
		this.from_time = from_time;
	}

	public String getTo_noon_time() {
		return to_noon_time;
	}

	public void setTo_noon_time(String to_noon_time) {
		this.to_noon_time = to_noon_time;
	}

	public String getFrom_noon_time() {
		return from_noon_time;
	}

	public void setFrom_noon_time(String from_noon_time) {
		this.from_noon_time = from_noon_time;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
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

	public String getCase_worker_name() {
		return case_worker_name;
	}

	public void setCase_worker_name(String case_worker_name) {
		this.case_worker_name = case_worker_name;
	}

	public String getContactperson_contact_no() {
		return contactperson_contact_no;
	}

	public void setContactperson_contact_no(String contactperson_contact_no) {
		this.contactperson_contact_no = contactperson_contact_no;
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
	 * These accessors sit last in the class, but doctors_id is the first string in the parcel.
	 * Where accessors are placed has no effect on the layout.
	 */
	public String getDoctors_id() {
		return doctors_id;
	}

	public void setDoctors_id(String doctors_id) {
		this.doctors_id = doctors_id;
	}

	@Override
	public int describeContents() {
		// Zero: only strings are written, and no file descriptors are flagged.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(doctors_id);
		parcel.writeString(pic_path);
		parcel.writeString(doctors_name);
		parcel.writeString(hospital_name);
		parcel.writeString(contact_no);
		parcel.writeString(emergency_no);
		parcel.writeString(email);
		parcel.writeString(clinic_address);
		parcel.writeString(specialization);
		parcel.writeString(to_time);
		parcel.writeString(from_time);
		parcel.writeString(to_noon_time);
		parcel.writeString(from_noon_time);
		parcel.writeString(availability);
		parcel.writeString(consultation);
		parcel.writeString(suggestion);
		parcel.writeString(case_worker_name);
		parcel.writeString(contactperson_contact_no);
		parcel.writeString(memberid);
		parcel.writeString(is_completed);
		parcel.writeString(is_deleted);
		parcel.writeString(is_updated);
		parcel.writeString(is_sync);
		parcel.writeString(is_soft_delete);
		parcel.writeString(created_date);
		parcel.writeString(local_id);
	}

	public void readFromParcel(Parcel in) {
		// Mirrors writeToParcel one for one, so the nth string read fills the nth field declared.
		doctors_id = in.readString();
		pic_path = in.readString();
		doctors_name = in.readString();
		hospital_name = in.readString();
		contact_no = in.readString();
		emergency_no = in.readString();
		email = in.readString();
		clinic_address = in.readString();
		specialization = in.readString();
		to_time = in.readString();
		from_time = in.readString();
		to_noon_time = in.readString();
		from_noon_time = in.readString();
		availability = in.readString();
		consultation = in.readString();
		suggestion = in.readString();
		case_worker_name = in.readString();
		contactperson_contact_no = in.readString();
		memberid = in.readString();
		is_completed = in.readString();
		is_deleted = in.readString();
		is_updated = in.readString();
		is_sync = in.readString();
		is_soft_delete = in.readString();
		created_date = in.readString();
		local_id = in.readString();
	}

	/**
	 * Android looks up this field by the name CREATOR to rebuild doctors, including the elements
	 * of SyncDataParser.doctors.
	 */
	public static final Parcelable.Creator<SyncDoctorDataParser> CREATOR = new Parcelable.Creator<SyncDoctorDataParser>() {
		@Override
		public SyncDoctorDataParser createFromParcel(Parcel in) {
			return new SyncDoctorDataParser(in);
		}

		@Override
		public SyncDoctorDataParser[] newArray(int size) {
			return new SyncDoctorDataParser[size];
		}
	};
}
