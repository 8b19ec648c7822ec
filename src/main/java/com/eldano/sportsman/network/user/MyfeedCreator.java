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

    /**
     * Three strings are read in order and passed to Myfeed in that same order, so the writer must
     * keep this order. Unlike the other creators, this one leaves the parcel unrecycled.
     */
    public Myfeed readMyfeed(Parcel source) {
        String s1 = source.readString();
        String s2 = source.readString();
        String s3 = source.readString();
        return new Myfeed(s1, s2, s3);
    }

    public Myfeed[] newMyfeedArray(int size) {
        return new Myfeed[size];
    }
}
