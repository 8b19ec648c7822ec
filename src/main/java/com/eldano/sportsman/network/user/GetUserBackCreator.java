/*
 * Rebuilds GetUserBack objects from a Parcel, reading twelve values in a fixed order straight into
 * its non-private fields. createFromParcel and newArray only delegate to the typed readGetUserBack
 * and newGetUserBackArray.
 */
package com.eldano.sportsman.network.user;

import android.os.Parcel;
import android.os.Parcelable;

class GetUserBackCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return readGetUserBack(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newGetUserBackArray(size);
    }

    public GetUserBack readGetUserBack(Parcel source) {
        GetUserBack target = new GetUserBack();
        // The read order must match the order the parcel was written in, or every later value
        // shifts. Role is the only int read; the counts are strings.
        target.name = source.readString();
        target.gender = source.readString();
        target.location = source.readString();
        target.description = source.readString();
        target.followingCount = source.readString();
        target.fansCount = source.readString();
        target.userId = source.readString();
        target.likesCount = source.readString();
        target.feedsCount = source.readString();
        target.avatar = source.readString();
        target.role = source.readInt();
        target.relation = source.readString();
        return target;
    }

    public GetUserBack[] newGetUserBackArray(int size) {
        return new GetUserBack[size];
    }
}
