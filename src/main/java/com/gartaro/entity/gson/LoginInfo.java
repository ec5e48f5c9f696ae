/*
 * Login credentials, an l_id and a token, as parsed from a response. They are Parcelable so they
 * can be passed on or kept as a parcel. No setters exist, so a value changes only by building a
 * new instance.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录凭证
 */
public class LoginInfo implements Parcelable {
    private String l_id;
    private String token;

    /**
     * Reads l_id then token, as writeToParcel writes them. Both are strings, so a swapped order
     * would not fail; it would silently exchange the two values.
     */
    public LoginInfo(Parcel in) {
        this.l_id = in.readString();
        this.token = in.readString();
    }

    public String getL_id() {
        return l_id;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.l_id);
        dest.writeString(this.token);
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel source) {
            return new LoginInfo(source);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
