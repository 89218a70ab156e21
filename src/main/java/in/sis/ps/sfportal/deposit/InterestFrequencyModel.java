/*
 * Holds one interest frequency option as a code and its display label, and carries it across a
 * Parcel. writeToParcel writes the code and then the label, and the Parcel constructor reads them
 * back in that same order, so the two must be changed together.
 */
package in.sis.ps.sfportal.deposit;

import android.os.Parcel;
import android.os.Parcelable;

public class InterestFrequencyModel implements Parcelable {

    private  String dep_interest_freq_code;
    private  String dep_interest_frequency;

    public InterestFrequencyModel(String dep_interest_freq_code, String dep_interest_frequency) {
        this.dep_interest_freq_code = dep_interest_freq_code;
        this.dep_interest_frequency = dep_interest_frequency;
    }

    protected InterestFrequencyModel(Parcel in) {
        dep_interest_freq_code = in.readString();
        dep_interest_frequency = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor, as Parcelable requires.
     */
    public static final Creator<InterestFrequencyModel> CREATOR = new Creator<InterestFrequencyModel>() {
        @Override
        public InterestFrequencyModel createFromParcel(Parcel in) {
            return new InterestFrequencyModel(in);
        }

        @Override
        public InterestFrequencyModel[] newArray(int size) {
            return new InterestFrequencyModel[size];
        }
    };



    /**
     * These getters are package-private, so only code in this package can read the code and label.
     */
    String getdep_interest_freq_code() {
        return dep_interest_freq_code;
    }

    String getdep_interest_frequency() {
        return dep_interest_frequency;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dep_interest_freq_code);
        dest.writeString(dep_interest_frequency);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    //Display the interest frequency in spinner selection
    @Override
    public String toString() {

        return dep_interest_frequency;
    }
}
