/*
 * Rebuilds PlanBack objects from a Parcel for the PlanBack.CREATOR field. createFromParcel and
 * newArray only delegate to the typed readPlanBack and newPlanBackArray.
 */
package com.eldano.sportsman.network.plan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads fields in the order PlanBack.writeToParcel writes them: id, name, cover, calorie,
 * duration, description, type, video.
 */
class PlanBackCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return readPlanBack(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newPlanBackArray(size);
    }

    public PlanBack readPlanBack(Parcel source) {
        // Fields are set directly except video, which is private and so goes through its setter.
        PlanBack target = new PlanBack();
        target.id = source.readString();
        target.name = source.readString();
        target.cover = source.readString();
        target.calorie = source.readInt();
        target.duration = source.readInt();
        target.description = source.readString();
        target.type = source.readInt();
        target.setVideo(source.readString());
        return target;
    }

    public PlanBack[] newPlanBackArray(int size) {
        // Every slot starts as null.
        return new PlanBack[size];
    }
}
