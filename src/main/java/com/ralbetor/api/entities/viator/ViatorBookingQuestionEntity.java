/*
 * Represents one booking question read from JSON, with numeric and string ids, title, subtitle,
 * message, sort order and a required flag, and carries it across an Android Parcel. Both
 * constructors fill all seven final fields, and writeToParcel writes them in the order the Parcel
 * constructor reads them.
 */
package com.ralbetor.api.entities.viator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ViatorBookingQuestionEntity implements Parcelable {
    public final int sortOrder;
    public final String title;
    public final int questionId;
    public final String stringQuestionId;
    public final String subTitle;
    public final String message;
    public final boolean required;

    /**
     * Absent keys fall back to 0 for sortOrder and questionId, "" for the four strings and false
     * for required, so no lookup throws.
     */
    public ViatorBookingQuestionEntity(JSONObject jsonObject) {
        this.sortOrder = jsonObject.optInt("sortOrder");
        this.title = jsonObject.optString("title");
        this.questionId = jsonObject.optInt("questionId");
        this.stringQuestionId = jsonObject.optString("stringQuestionId");
        this.subTitle = jsonObject.optString("subTitle");
        this.message = jsonObject.optString("message");
        this.required = jsonObject.optBoolean("required");
    }

    protected ViatorBookingQuestionEntity(Parcel in) {
        sortOrder = in.readInt();
        title = in.readString();
        questionId = in.readInt();
        stringQuestionId = in.readString();
        subTitle = in.readString();
        message = in.readString();
        // required is stored as one byte, and any nonzero value reads back as true.
        required = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sortOrder);
        dest.writeString(title);
        dest.writeInt(questionId);
        dest.writeString(stringQuestionId);
        dest.writeString(subTitle);
        dest.writeString(message);
        dest.writeByte((byte) (required ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<ViatorBookingQuestionEntity> CREATOR = new Creator<ViatorBookingQuestionEntity>() {
        @Override
        public ViatorBookingQuestionEntity createFromParcel(Parcel in) {
            return new ViatorBookingQuestionEntity(in);
        }

        @Override
        public ViatorBookingQuestionEntity[] newArray(int size) {
            return new ViatorBookingQuestionEntity[size];
        }
    };
}
