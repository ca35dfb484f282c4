/*
 * Holds a map point as latitude and longitude plus address, description and number text, and can
 * be passed between Android components as a Parcelable. Only the two coordinates go through a
 * Parcel: writeToParcel writes latitude then longitude, and the private Parcel constructor reads
 * them back. After unparceling, the three text fields therefore hold their empty-string defaults.
 */
package com.fenlero.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanLocationPlaces implements Parcelable {

	private double mLatitude;
	private double mLongitude;
	/**
	 * Because of these defaults, the getters return "" rather than null, unless a constructor or
	 * setter passes null in.
	 */
	private String mAddress="";
	private String mAddressDesc="";
    private String mNumber="";

    public BeanLocationPlaces() {
        super();
    }

    public BeanLocationPlaces(double mLatitude, double mLongitude) {
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
    }

    public BeanLocationPlaces(double mLatitude, double mLongitude, String mAddress) {
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mAddress = mAddress;
    }

    public BeanLocationPlaces(double mLatitude, double mLongitude, String mAddress, String mNumber) {
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mAddress = mAddress;
        this.setmNumber(mNumber);
    }

    /**
     * The read order must match writeToParcel, latitude first and then longitude, or the two
     * values come back swapped.
     */
    private BeanLocationPlaces(Parcel in) {

		mLatitude = in.readDouble();
		mLongitude = in.readDouble();
	}

	@Override
	public String toString(){
		// Joins the two values with Java's default double formatting; -12.05 and -77.04 give
		// "-12.05,-77.04".
		return mLatitude+","+mLongitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(mLatitude);
		dest.writeDouble(mLongitude);

	}

	/**
	 * Android uses this to rebuild instances from a Parcel. newArray only allocates an array of
	 * nulls.
	 */
	public static final Parcelable.Creator<BeanLocationPlaces> CREATOR = new Parcelable.Creator<BeanLocationPlaces>() {
		public BeanLocationPlaces createFromParcel(Parcel in) {
			return new BeanLocationPlaces(in);
		}

		public BeanLocationPlaces[] newArray(int size) {
			return new BeanLocationPlaces[size];
		}
	};

	public String getAddress() {
		return mAddress;
	}

	public String getAddressDesc() {
		return mAddressDesc;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

    public String getmNumber() {
        return mNumber;
    }

    public void setmNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public void setmAddressDesc(String mAddressDesc) {
        this.mAddressDesc = mAddressDesc;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }
}
