package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pairs a rating label with a count, built directly from values rather than JSON, and carries the
 * pair as a Parcelable. The string is written before the int, and the Parcel constructor reads
 * them in that same order.
 */
public class ViatorRatingCountEntity implements Parcelable {


    public final String rating;
    public final int    count;


    /**
     * Neither argument is checked: a null rating is stored as is and survives a Parcel round trip,
     * because writeString and readString both accept null.
     */
    public ViatorRatingCountEntity(
            String rating,
            int    count
    ) {

        this.rating = rating;
        this.count  = count;

    }


    /**
     * Reads rating before count, mirroring writeToParcel. Swapping them would read string data as
     * the int.
     */
    protected ViatorRatingCountEntity(Parcel in) {

        rating  =         in.readString();
        count   =         in.readInt   ();

    }


    public static final Creator<ViatorRatingCountEntity> CREATOR = new Creator<ViatorRatingCountEntity>() {
        @Override
        public ViatorRatingCountEntity createFromParcel(
                Parcel in
        ) {
            return new ViatorRatingCountEntity(in);
        }

        @Override
        public ViatorRatingCountEntity[] newArray (
                int                         size
        ) {
            return new ViatorRatingCountEntity[size];
        }

    };


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(
            Parcel dest,
            int    flags
    ) {

        dest.writeString( rating  );
        dest.writeInt   ( count   );

    }


}
