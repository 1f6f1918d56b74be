// Stand-in for the Google Drive Android API's DriveId (com.google.android.gms.drive): names a
// file of the local Drive folder.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only a local file name; Play services' DriveId identifies a Drive resource instead.
 */
public class DriveId implements Parcelable {

    private final String mName;

    DriveId(String name) {
        mName = name;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel source) {
            return new DriveId(source.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
