/*
 * Parcelable holder for a response with three strings (status, message, premium flag) and a nested
 * VersionInfoParser. The parcel order is the three strings, then the nested object last, and
 * readFromParcel reads them back in that same order.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginParser implements Parcelable {

    String ws_status = "";
    String message = "";
    String ispremium = "";
    /**
     * May be null; writeParcelable and readParcelable both handle null, so a missing object
     * round-trips as null.
     */
    VersionInfoParser data;

    public LoginParser() {
    }

    public LoginParser(Parcel in) {
        readFromParcel(in);
    }

    public VersionInfoParser getData() {
        return data;
    }

    public void setData(VersionInfoParser data) {
        this.data = data;
    }

    public String getIspremium() {
        return ispremium;
    }

    public void setIspremium(String ispremium) {
        this.ispremium = ispremium;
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

    /**
     * Reads and writes the same ispremium field as getIspremium and setIspremium.
     */
    public String getPremium() {
        return ispremium;
    }

    public void setPremium(String premium) {
        ispremium = premium;
    }

    public static final Parcelable.Creator<LoginParser> CREATOR = new Parcelable.Creator<LoginParser>() {
        public LoginParser createFromParcel(Parcel in) {
            return new LoginParser(in);
        }

        public LoginParser[] newArray(int size) {
            return new LoginParser[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(ws_status);
        dest.writeString(message);
        dest.writeString(ispremium);
        // The nested object is written last, so it must also be read last.
        dest.writeParcelable(data, flags);

    }

    /**
     * Reads from parcel
     *
     * @param src Parcel
     */
    public void readFromParcel(final Parcel src) {
        ws_status = src.readString();
        message = src.readString();
        ispremium = src.readString();
        // The class loader of VersionInfoParser is passed so the framework can find that class
        // when it rebuilds the nested object.
        data = src.readParcelable(VersionInfoParser.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
