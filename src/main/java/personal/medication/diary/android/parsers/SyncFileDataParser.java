/*
 * Holds one image file entry as three strings (a name, a path and a thumbnail path) and lets
 * Android move it through a Parcel, writing and reading the three in the same order.
 * SyncDataParser carries a list of these in its data field.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncFileDataParser implements Parcelable {
	/**
	 * Defaults to "" only for the no-argument constructor; the Parcel constructor replaces all
	 * three fields.
	 */
	String imagename = "";
	String imagepath = "";
	String imagepaththumb = "";

	public SyncFileDataParser() {
	}

	public SyncFileDataParser(Parcel in) {
		readFromParcel(in);
	}

	public String getImagename() {
		return imagename;
	}

	public void setImagename(String imagename) {
		this.imagename = imagename;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getImagepaththumb() {
		return imagepaththumb;
	}

	public void setImagepaththumb(String imagepaththumb) {
		this.imagepaththumb = imagepaththumb;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(imagename);
		parcel.writeString(imagepath);
		parcel.writeString(imagepaththumb);
	}

	public void readFromParcel(Parcel in) {
		imagename = in.readString();
		imagepath = in.readString();
		imagepaththumb = in.readString();
	}

	/**
	 * Android looks up this field by the name CREATOR to rebuild these entries, including the
	 * elements of SyncDataParser.data.
	 */
	public static final Parcelable.Creator<SyncFileDataParser> CREATOR = new Parcelable.Creator<SyncFileDataParser>() {
		@Override
		public SyncFileDataParser createFromParcel(Parcel in) {
			return new SyncFileDataParser(in);
		}

		@Override
		public SyncFileDataParser[] newArray(int size) {
			return new SyncFileDataParser[size];
		}
	};
}
