/*
 * A SpannableString that also implements Parcelable, so it can be placed in a Parcel.
 * writeToParcel writes no data and the Parcel constructor starts from an empty string, so neither
 * text nor spans are carried across.
 */
package brasil.leonardo.letras.library.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

public class SpannableStringCifras extends SpannableString implements Parcelable {

    public SpannableStringCifras(CharSequence source) {
        super(source);
    }

    public SpannableStringCifras(Parcel in) {
        super("");
    }

    /**
     * CREATOR is the static field the Parcelable contract uses to rebuild instances.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public SpannableStringCifras createFromParcel(Parcel in) {
            return new SpannableStringCifras(in);
        }

        @Override
        public SpannableStringCifras[] newArray(int size) {
            return new SpannableStringCifras[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
