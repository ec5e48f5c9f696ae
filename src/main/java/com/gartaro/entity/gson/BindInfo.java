/*
 * Names the hall that a device is linked to. The hall sits under the movie_hall_info key, matching
 * the response shape. It is Parcelable and nests HallInfo as a Parcelable of its own.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备关联的放映厅
 */
public class BindInfo implements Parcelable {
    private HallInfo movie_hall_info;

    public BindInfo() {
    }

    /**
     * HallInfo's class loader is passed so the nested object's class can be resolved while
     * reading. A hall written as null comes back as null.
     */
    public BindInfo(Parcel in) {
        this.movie_hall_info = in.readParcelable(HallInfo.class.getClassLoader());
    }

    public HallInfo getMovie_hall_info() {
        return movie_hall_info;
    }

    public void setMovie_hall_info(HallInfo movie_hall_info) {
        this.movie_hall_info = movie_hall_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write flags are passed on to the nested HallInfo.
        dest.writeParcelable(this.movie_hall_info, flags);
    }

    public static final Creator<BindInfo> CREATOR = new Creator<BindInfo>() {
        @Override
        public BindInfo createFromParcel(Parcel source) {
            return new BindInfo(source);
        }

        @Override
        public BindInfo[] newArray(int size) {
            return new BindInfo[size];
        }
    };
}
