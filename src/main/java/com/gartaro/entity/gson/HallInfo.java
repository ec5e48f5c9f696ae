/*
 * A screening hall with a numeric id and a name. It is Parcelable so BindInfo can nest it, and its
 * setters let a hall be built in code as well as parsed.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 放映厅
 */
public class HallInfo implements Parcelable {
    private int movie_hall_id;
    private String name;

    public HallInfo() {
    }

    /**
     * Reads the int id and then the name, the order writeToParcel uses.
     */
    public HallInfo(Parcel in) {
        this.movie_hall_id = in.readInt();
        this.name = in.readString();
    }

    public int getMovie_hall_id() {
        return movie_hall_id;
    }

    public String getName() {
        return name;
    }

    public void setMovie_hall_id(int movie_hall_id) {
        this.movie_hall_id = movie_hall_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are not needed because both fields are plain values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.movie_hall_id);
        dest.writeString(this.name);
    }

    /**
     * BindInfo's readParcelable reaches this CREATOR through HallInfo's class loader, so CREATOR
     * must stay public and static.
     */
    public static final Creator<HallInfo> CREATOR = new Creator<HallInfo>() {
        @Override
        public HallInfo createFromParcel(Parcel source) {
            return new HallInfo(source);
        }

        @Override
        public HallInfo[] newArray(int size) {
            return new HallInfo[size];
        }
    };
}
