/*
 * Rebuilds Myfeed objects from a Parcel by reading three strings and handing them to the Myfeed
 * constructor in the order they were read; newArray returns a typed array with null slots.
 */
package com.eldano.sportsman.network.user;

import android.os.Parcel;
import android.os.Parcelable;

class MyfeedCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return readMyfeed(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newMyfeedArray(size);
    }

    public Myfeed readMyfeed(Parcel source) {
        String first = source.readString();
        String second = source.readString();
        String third = source.readString();
        return new Myfeed(first, second, third);
    }

    public Myfeed[] newMyfeedArray(int size) {
        return new Myfeed[size];
    }
}
