/*
 * Holds one alarm record as thirteen strings and lets Android flatten it into a Parcel and rebuild
 * it. Every field starts as an empty string, and the setters store whatever they are given.
 * writeToParcel and readFromParcel handle the same thirteen fields in the same fixed order, which
 * is what lets a round trip through CREATOR restore each value to its own field. SyncDataParser
 * carries lists of these in its medications_alarm field.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncAlarmDataParser implements Parcelable {
	/**
	 * The "" defaults hold only for objects made with the no-argument constructor. The Parcel
	 * constructor overwrites every field, and a null stored through a setter is written and read
	 * back as null.
	 */
	String alarm_id = "";
	String medications_id = "";
	String time = "";
	String date = "";
	String milliseconds = "";
	String type = "";
	String is_completed = "";
	String is_deleted = "";
	String is_updated = "";
	String is_sync = "";
	String is_soft_delete = "";
	String created_date = "";
	String local_id = "";

	public SyncAlarmDataParser() {
	}

	/**
	 * Used by CREATOR. Field initialisers run first, then readFromParcel replaces all thirteen
	 * values.
	 */
	public SyncAlarmDataParser(Parcel in) {
		readFromParcel(in);
	}

	public String getLocal_id() {
		return local_id;
	}

	public void setLocal_id(String local_id) {
		this.local_id = local_id;
	}

	public String getAlarm_id() {
		return alarm_id;
	}

	public void setAlarm_id(String alarm_id) {
		this.alarm_id = alarm_id;
	}

	public String getMedications_id() {
		return medications_id;
	}

	public void setMedications_id(String medications_id) {
		this.medications_id = medications_id;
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

	public String getMilliseconds() {
		return milliseconds;
	}

	public void setMilliseconds(String milliseconds) {
		this.milliseconds = milliseconds;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
		// Zero means no file descriptors are flagged; only strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(alarm_id);
		parcel.writeString(medications_id);
		parcel.writeString(time);
		parcel.writeString(date);
		parcel.writeString(milliseconds);
		parcel.writeString(type);
		parcel.writeString(is_completed);
		parcel.writeString(is_deleted);
		parcel.writeString(is_updated);
		parcel.writeString(is_sync);
		parcel.writeString(is_soft_delete);
		parcel.writeString(created_date);
		parcel.writeString(local_id);
	}

	public void readFromParcel(Parcel in) {
		// Reads back in exactly the order writeToParcel used, one readString per field.
		alarm_id = in.readString();
		medications_id = in.readString();
		time = in.readString();
		date = in.readString();
		milliseconds = in.readString();
		type = in.readString();
		is_completed = in.readString();
		is_deleted = in.readString();
		is_updated = in.readString();
		is_sync = in.readString();
		is_soft_delete = in.readString();
		created_date = in.readString();
		local_id = in.readString();
	}

	/**
	 * Android finds this static field by the name CREATOR when it unparcels these objects,
	 * including items in SyncDataParser's medications_alarm list. For example, newArray(3) yields
	 * an array of three null slots.
	 */
	public static final Parcelable.Creator<SyncAlarmDataParser> CREATOR = new Parcelable.Creator<SyncAlarmDataParser>() {
		@Override
		public SyncAlarmDataParser createFromParcel(Parcel in) {
			return new SyncAlarmDataParser(in);
		}

		@Override
		public SyncAlarmDataParser[] newArray(int size) {
			return new SyncAlarmDataParser[size];
		}
	};
}
