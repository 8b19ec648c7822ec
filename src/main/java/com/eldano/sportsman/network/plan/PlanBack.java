/*
 * Holds one training plan so it can be passed between Android components as a Parcelable.
 * PlanListRequest fills it from the plan list reply, and writeToParcel flattens it in a fixed
 * order. PlanBackCreator, reached through CREATOR, rebuilds it by reading that same order back.
 * Every field except video is package-private, so the creator can assign them directly.
 */
package com.eldano.sportsman.network.plan;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlanBack implements Parcelable {

    String id;
    String name;
    String cover;
    int calorie;
    int duration;
    String description;
    /**
     * Set by PlanListRequest to 1 for a "long" plan, 2 for "group", and 0 for any other type.
     */
    int type;
    /**
     * Android looks up this static field when unparcelling; as a raw Creator, its createFromParcel
     * hands back Object.
     */
    public static final Creator CREATOR = new PlanBackCreator();

    /**
     * 视频地址
     */
    private String video;


    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, name, cover, calorie, duration, description, type, video. Change it only together
        // with PlanBackCreator.readPlanBack.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeInt(calorie);
        dest.writeInt(duration);
        dest.writeString(description);
        dest.writeInt(type);
        dest.writeString(video);
    }
}
