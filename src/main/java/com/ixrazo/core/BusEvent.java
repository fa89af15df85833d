package com.ixrazo.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event of the bus: a request carries its data in bundleInput, a result in bundleOutput with a
 * result code (-1 success, -2 error).
 */
public class BusEvent implements Parcelable, Cloneable {

	public final String type;
	public Bundle bundleInput;
	public Bundle bundleOutput;
	public int resultCode = -1;

	public BusEvent(String type) {
		this(type, null, null, -1);
	}

	public BusEvent(String type, Bundle bundle) {
		this(type, bundle, null, -1);
	}

	public BusEvent(String type, Bundle bundle, int resultCode) {
		this(type, null, bundle, resultCode);
	}

	public BusEvent(String type, Bundle bundleInput, Bundle bundleOutput, int resultCode) {
		this.type = type;
		this.bundleInput = bundleInput == null ? new Bundle() : bundleInput;
		this.bundleOutput = bundleOutput == null ? new Bundle() : bundleOutput;
		this.resultCode = resultCode;
	}

	protected BusEvent(Parcel in) {
		this(in.readString(), in.readBundle(BusEvent.class.getClassLoader()),
				in.readBundle(BusEvent.class.getClassLoader()), in.readInt());
	}

	public String getType() {
		return type;
	}

	public static BusEvent createEventWithParcelable(String type, String key, Parcelable value) {
		BusEvent event = new BusEvent(type);
		event.bundleInput.putParcelable(key, value);
		return event;
	}

	public static BusEvent createEventWithParcelableArray(String type, String key, Parcelable[] array) {
		BusEvent event = new BusEvent(type);
		event.bundleInput.putParcelableArray(key, array);
		return event;
	}

	/**
	 * Each send works on its own copy, so the bundles are copied too.
	 */
	@Override
	public BusEvent clone() {
		return new BusEvent(type, new Bundle(bundleInput), new Bundle(bundleOutput), resultCode);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeBundle(bundleInput);
		dest.writeBundle(bundleOutput);
		dest.writeInt(resultCode);
	}

	public static final Parcelable.Creator<BusEvent> CREATOR = new Parcelable.Creator<BusEvent>() {
		@Override
		public BusEvent createFromParcel(Parcel in) {
			return new BusEvent(in);
		}

		@Override
		public BusEvent[] newArray(int size) {
			return new BusEvent[size];
		}
	};

	/**
	 * Marks a method that handles requests of the given type; handler -1 lets the bus choose the
	 * thread.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface EventTakerRequest {
		String value();

		int handler() default -1;
	}

	/**
	 * Marks a method that receives results of the given type; "default" receives every result sent
	 * to its object.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface EventTakerResult {
		String[] value() default "default";
	}
}
