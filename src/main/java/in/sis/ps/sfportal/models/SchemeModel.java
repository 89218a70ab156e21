/*
 * A scheme code and description pair that can travel through Android Parcels. writeToParcel writes
 * the two strings, the Parcel constructor reads them back in the same order, and CREATOR lets the
 * framework rebuild instances and arrays.
 */
package in.sis.ps.sfportal.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SchemeModel implements Parcelable {
    private String schemeCode,schemeDesc;
    public SchemeModel(String schemeCode,String schemeDesc) {
        this.schemeCode = schemeCode;
        this.schemeDesc = schemeDesc;
    }

    /**
     * The reads must keep the same order as the writes in writeToParcel, code first and
     * description second, or the two values would swap.
     */
    public SchemeModel(Parcel in) {
        schemeCode = in.readString();
        schemeDesc = in.readString();
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public String getSchemeDesc() {
        return schemeDesc;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schemeCode);
        dest.writeString(schemeDesc);

    }

    /**
     * Parcelable classes need this static CREATOR, which the framework uses to rebuild objects
     * from a Parcel.
     */
    public static final Creator<SchemeModel> CREATOR = new Creator<SchemeModel>() {
        @Override
        public SchemeModel createFromParcel(Parcel in) {
            return new SchemeModel(in);
        }

        @Override
        public SchemeModel[] newArray(int size) {
            return new SchemeModel[size];
        }
    };

    /**
     * Returning the description means widgets that render items through toString, such as
     * ArrayAdapter, show the description rather than the code.
     */
    @Override
    public String toString() {
        return schemeDesc;
    }
}
