/*
 * Wraps one sync response: a status string, a message and eleven lists of record objects such as
 * members, doctors, appointments, alarms and image files. The whole response can be flattened into
 * a Parcel and rebuilt. Each list is written as a whole, and each element is parcelled through its
 * own class. writeToParcel and readFromParcel share one fixed order: the two strings first, then
 * the eleven lists. The getters and setters hand over the list objects themselves, so a caller
 * that changes a returned list changes this object's state.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SyncDataParser implements Parcelable {

	/**
	 * Only the two strings get "" defaults. The eleven list fields stay null until a setter or
	 * readFromParcel assigns them, so the getters return null on an object built with the
	 * no-argument constructor.
	 */
	String ws_status = "";
	String message = "";

	List<SyncFileDataParser> data;
	List<SyncSpecializationDataParser> specialization_table;
	List<SyncImageDataParser> report_images;
	List<SyncVaccineDataParser> vaccine_table;
	List<SyncMemberDataParser> member;
	List<SyncDoctorDataParser> doctors;
	List<SyncMedicineDataParser> medications;
	List<SyncReportDataParser> reports;
	List<SyncAppintmentDataParser> appointments;
	List<SyncPrescriptionDataParser> prescription;
	List<SyncAlarmDataParser> medications_alarm;

	public SyncDataParser() {
	}

	/**
	 * Used by CREATOR. Once it runs, every list field holds a new ArrayList, possibly empty.
	 */
	public SyncDataParser(Parcel in) {
		readFromParcel(in);
	}

	public List<SyncFileDataParser> getData() {
		return data;
	}

	public void setData(List<SyncFileDataParser> data) {
		this.data = data;
	}

	public List<SyncSpecializationDataParser> getSpecialization_table() {
		return specialization_table;
	}

	public void setSpecialization_table(
			List<SyncSpecializationDataParser> specialization_table) {
		this.specialization_table = specialization_table;
	}

	public List<SyncImageDataParser> getReport_images() {
		return report_images;
	}

	public void setReport_images(List<SyncImageDataParser> report_images) {
		this.report_images = report_images;
	}

	public List<SyncVaccineDataParser> getVaccine_table() {
		return vaccine_table;
	}

	public void setVaccine_table(List<SyncVaccineDataParser> vaccine_table) {
		this.vaccine_table = vaccine_table;
	}

	public List<SyncMemberDataParser> getMember() {
		return member;
	}

	public void setMember(List<SyncMemberDataParser> member) {
		this.member = member;
	}

	public List<SyncDoctorDataParser> getDoctors() {
		return doctors;
	}

	public void setDoctors(List<SyncDoctorDataParser> doctors) {
		this.doctors = doctors;
	}

	public List<SyncMedicineDataParser> getMedications() {
		return medications;
	}

	public void setMedications(List<SyncMedicineDataParser> medications) {
		this.medications = medications;
	}

	public List<SyncReportDataParser> getReports() {
		return reports;
	}

	public void setReports(List<SyncReportDataParser> reports) {
		this.reports = reports;
	}

	public List<SyncAppintmentDataParser> getAppointments() {
		return appointments;
	}

	public void setAppointments(List<SyncAppintmentDataParser> appointments) {
		this.appointments = appointments;
	}

	public List<SyncPrescriptionDataParser> getPrescription() {
		return prescription;
	}

	public void setPrescription(List<SyncPrescriptionDataParser> prescription) {
		this.prescription = prescription;
	}

	public List<SyncAlarmDataParser> getMedications_alarm() {
		return medications_alarm;
	}

	public void setMedications_alarm(
			List<SyncAlarmDataParser> medications_alarm) {
		this.medications_alarm = medications_alarm;
	}

	public String getWs_status() {
		return ws_status;
	}

	public void setWs_status(String ws_status) {
		this.ws_status = ws_status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public int describeContents() {
		// Zero: no file descriptors are flagged as contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(ws_status);
		parcel.writeString(message);
		parcel.writeList(member);
		parcel.writeList(doctors);
		parcel.writeList(medications);
		parcel.writeList(reports);
		parcel.writeList(appointments);
		parcel.writeList(prescription);
		parcel.writeList(medications_alarm);
		parcel.writeList(specialization_table);
		parcel.writeList(report_images);
		parcel.writeList(data);
		parcel.writeList(vaccine_table);
	}

	public void readFromParcel(Parcel in) {
		// Reads the two strings and then the lists in the same order writeToParcel used; changing
		// one sequence without the other shifts every later value.
		ws_status = in.readString();
		message = in.readString();
		// Each list is created fresh and then filled by readList, so the field is a non-null
		// ArrayList even when nothing was read into it. The class loader passed in is the one that
		// loaded the element type, and Parcel uses it to resolve the class name stored with each
		// element.
		member = new ArrayList<SyncMemberDataParser>();
		in.readList(member, SyncMemberDataParser.class.getClassLoader());
		doctors = new ArrayList<SyncDoctorDataParser>();
		in.readList(doctors, SyncDoctorDataParser.class.getClassLoader());
		medications = new ArrayList<SyncMedicineDataParser>();
		in.readList(medications, SyncMedicineDataParser.class.getClassLoader());
		reports = new ArrayList<SyncReportDataParser>();
		in.readList(reports, SyncReportDataParser.class.getClassLoader());
		appointments = new ArrayList<SyncAppintmentDataParser>();
		in.readList(appointments, SyncAppintmentDataParser.class.getClassLoader());
		prescription = new ArrayList<SyncPrescriptionDataParser>();
		in.readList(prescription, SyncPrescriptionDataParser.class.getClassLoader());
		medications_alarm = new ArrayList<SyncAlarmDataParser>();
		in.readList(medications_alarm, SyncAlarmDataParser.class.getClassLoader());
		specialization_table = new ArrayList<SyncSpecializationDataParser>();
		in.readList(specialization_table, SyncSpecializationDataParser.class.getClassLoader());
		report_images = new ArrayList<SyncImageDataParser>();
		in.readList(report_images, SyncImageDataParser.class.getClassLoader());
		data = new ArrayList<SyncFileDataParser>();
		in.readList(data, SyncFileDataParser.class.getClassLoader());
		vaccine_table = new ArrayList<SyncVaccineDataParser>();
		in.readList(vaccine_table, SyncVaccineDataParser.class.getClassLoader());
	}

	/**
	 * Android reads this field named CREATOR to rebuild a SyncDataParser from a Parcel.
	 * newArray(size) returns an array of null slots of that length.
	 */
	public static final Parcelable.Creator<SyncDataParser> CREATOR = new Parcelable.Creator<SyncDataParser>() {
		@Override
		public SyncDataParser createFromParcel(Parcel in) {
			return new SyncDataParser(in);
		}

		@Override
		public SyncDataParser[] newArray(int size) {
			return new SyncDataParser[size];
		}
	};
}
