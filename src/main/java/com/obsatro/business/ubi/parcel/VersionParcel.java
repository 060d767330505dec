/*
 * Wraps a byte payload for passing through an Android Parcel: createFromParcel reads back a fixed
 * six-byte array into a new instance, and describeContents reports no file descriptors.
 */
package com.obsatro.business.ubi.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding a 6 byte version payload; always writes {@link DongleConstants#versionReplyCommand}.
 */
@SuppressWarnings("unused")
public final class VersionParcel implements Parcelable {

    private byte[] payload;

    /**
     * CREATOR member is required by (Android) contract with Parcels.
     */
    public static final Parcelable.Creator<VersionParcel> CREATOR = new Parcelable.Creator<VersionParcel>() {

        @Override
        public final VersionParcel createFromParcel(Parcel source) {
            // Parcel.readByteArray throws when the stored length differs from this array's length,
            // so the written array must be six bytes long, as versionReplyCommand is.
            byte[] payload = new byte[6];
            source.readByteArray(payload);
            return new VersionParcel(payload);
        }

        @Override
        public final VersionParcel[] newArray(int size) {
            return new VersionParcel[size];
        }
    };

    public VersionParcel(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(DongleConstants.versionReplyCommand);
    }
}
