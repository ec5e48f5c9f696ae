/*
 * Holds the activation result of a device: a type, a validity period kept as a long, and a code.
 * It is Parcelable so it can be written and restored as a parcel. Its setters let a result be
 * built in code, not only parsed.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 激活信息
 */
public class ActivateResult implements Parcelable {
    private int activateType;
    private long periodValidity;
    private String code;

    public ActivateResult() {
    }

    /**
     * Fields are read as int, long, then String, the exact order writeToParcel uses. Changing one
     * order without the other silently restores wrong values.
     */
    public ActivateResult(Parcel in) {
        this.activateType = in.readInt();
        this.periodValidity = in.readLong();
        this.code = in.readString();
    }

    public int getActivateType() {
        return activateType;
    }

    public long getPeriodValidity() {
        return periodValidity;
    }

    public String getCode() {
        return code;
    }

    public void setActivateType(int activateType) {
        this.activateType = activateType;
    }

    public void setPeriodValidity(long periodValidity) {
        this.periodValidity = periodValidity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activateType);
        dest.writeLong(this.periodValidity);
        dest.writeString(this.code);
    }

    /**
     * Android rebuilds instances from a parcel through this static CREATOR, which delegates to the
     * Parcel constructor above.
     */
    public static final Creator<ActivateResult> CREATOR = new Creator<ActivateResult>() {
        @Override
        public ActivateResult createFromParcel(Parcel source) {
            return new ActivateResult(source);
        }

        @Override
        public ActivateResult[] newArray(int size) {
            return new ActivateResult[size];
        }
    };
}
