/*
 * Fuel purchase record that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. writeToParcel and the creator write and read the same five fields in the same order,
 * so the two must change together.
 */
package com.obsatro.concord.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obsatro.concord.R;

import java.util.Date;

public final class FuelPurchase implements Parcelable {

    @SerializedName("drivenDistance")
    public Long drivenDistance;

    @SerializedName("purchaseTime")
    public Date purchaseTime;

    @SerializedName("stationId")
    public String stationId;

    @SerializedName("fuelVolume")
    public int fuelVolume;

    @SerializedName("fuelType")
    public FuelType fuelType;


    public enum FuelType {
        DIESEL(R.string.FuelTypeDiesel),
        LPG(R.string.FuelTypeLpg),
        PETROL(R.string.FuelTypePetrol),
        /**
         * UNKNOWN reuses the feedback_firmware_version_unknown string as its label.
         */
        UNKNOWN(R.string.feedback_firmware_version_unknown);

        public final int textResId;

        FuelType(int textResId) {
            this.textResId = textResId;
        }
    }



    /**
     * Raw Creator type: Android calls createFromParcel to rebuild a purchase and newArray to size
     * arrays of them.
     */
    public static final Parcelable.Creator<FuelPurchase> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new FuelPurchase[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            final FuelPurchase fuelPurchase = new FuelPurchase();
            // readValue pairs with writeValue, which also stores null, so a missing distance comes
            // back as null.
            fuelPurchase.drivenDistance = (Long) parcel.readValue(getClass().getClassLoader());
            fuelPurchase.purchaseTime = (Date) parcel.readSerializable();
            fuelPurchase.stationId = parcel.readString();
            fuelPurchase.fuelVolume = parcel.readInt();
            fuelPurchase.fuelType = (FuelType) parcel.readSerializable();
            return fuelPurchase;
        }
    };


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.drivenDistance);
        parcel.writeSerializable(this.purchaseTime);
        parcel.writeString(this.stationId);
        parcel.writeInt(this.fuelVolume);
        // The enum goes through Java serialization, so readSerializable restores the same
        // constant.
        parcel.writeSerializable(this.fuelType);
    }
}
