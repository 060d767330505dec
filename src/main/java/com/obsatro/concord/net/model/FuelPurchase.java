package com.obsatro.concord.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.b.a.c_2;
import com.obsatro.concord.R;

import java.util.Date;

public final class FuelPurchase implements Parcelable {

    @c_2(a = "drivenDistance")
    public Long drivenDistance;

    @c_2(a = "purchaseTime")
    public Date purchaseTime;

    @c_2(a = "stationId")
    public String stationId;

    @c_2(a = "fuelVolume")
    public int fuelVolume;

    @c_2(a = "fuelType")
    public FuelType fuelType;


    public enum FuelType {
        DIESEL(R.string.FuelTypeDiesel),
        LPG(R.string.FuelTypeLpg),
        PETROL(R.string.FuelTypePetrol),
        UNKNOWN(R.string.feedback_firmware_version_unknown);

        public final int textResId;

        FuelType(int textResId) {
            this.textResId = textResId;
        }
    }



    public static final Parcelable.Creator<FuelPurchase> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new FuelPurchase[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            final FuelPurchase fuelPurchase = new FuelPurchase();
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
        parcel.writeSerializable(this.fuelType);
    }
}
