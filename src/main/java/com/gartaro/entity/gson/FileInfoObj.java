/*
 * A file reference that holds only its uri, made Parcelable so it can travel with the objects that
 * nest it.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件
 */
public class FileInfoObj implements Parcelable {
    private String uri;

    /**
     * The one string is read back exactly as writeToParcel writes it; a null uri stays null.
     */
    public FileInfoObj(Parcel in) {
        this.uri = in.readString();
    }

    public String getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uri);
    }

    public static final Creator<FileInfoObj> CREATOR = new Creator<FileInfoObj>() {
        @Override
        public FileInfoObj createFromParcel(Parcel source) {
            return new FileInfoObj(source);
        }

        @Override
        public FileInfoObj[] newArray(int size) {
            return new FileInfoObj[size];
        }
    };
}
