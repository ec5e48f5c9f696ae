/*
 * Holds one activity's record (ids, name, price, counts, timestamps kept as strings, two lists of
 * FileInfoObj pictures and a nested ActQuestionInfo) and carries it between Android components
 * through a Parcel. writeToParcel writes the fields in a fixed sequence. The Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence, so the two must always change
 * together. The getters and setters read and replace single fields directly, with no checks and no
 * copies.
 */
package com.gartaro.entity.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 活动
 */

public class ActInfo implements Parcelable {

    private int activity_id;
    private String name;
    private int type;
    private String intro;
    private double price;
    /**
     * people_number, relevance and question_number are Strings rather than numbers, so they are
     * parcelled with writeString and may be null, unlike the int counts around them.
     */
    private String people_number;
    /**
     * duration is a long and goes through writeLong and readLong; changing its type means changing
     * both calls, or every later value is read from the wrong bytes.
     */
    private long duration;//每期时长
    private int sort;//显示顺序
    private String remark;//备注
    private String relevance;//关联问答num
    private String significance;//活动意义

    private String question_number;//问题期数
    private int statu;
    private int order_count;//报名人数

    private String created_time;
    private String updated_time;
    private List<FileInfoObj> menu_pics;//图标路径
    private List<FileInfoObj> intro_pics;//简介图集合
    private ActQuestionInfo question_info;
    /**
     * Android looks up this public static CREATOR field by name when it unparcels an ActInfo.
     * newArray only allocates an array of the requested size, filled with nulls.
     */
    public static final Creator<ActInfo> CREATOR = new Creator<ActInfo>() {
        @Override
        public ActInfo createFromParcel(Parcel source) {
            return new ActInfo(source);
        }

        @Override
        public ActInfo[] newArray(int size) {
            return new ActInfo[size];
        }
    };

    /**
     * Each read consumes the next value, so this order must match writeToParcel exactly. For
     * example, if a new int were written right after type but not read here, intro would try to
     * read that int's bytes as a string, and every later field would shift.
     */
    public ActInfo(Parcel in) {
        this.activity_id = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.intro = in.readString();
        this.price = in.readDouble();
        this.people_number = in.readString();
        this.duration = in.readLong();
        this.sort = in.readInt();
        this.remark = in.readString();
        this.relevance = in.readString();
        this.significance = in.readString();
        this.question_number = in.readString();
        this.statu = in.readInt();
        this.order_count = in.readInt();
        this.created_time = in.readString();
        this.updated_time = in.readString();
        // A null list written by writeTypedList reads back as null here, not as an empty list.
        // Callers of getMenu_pics and getIntro_pics therefore see either null or a list of
        // FileInfoObj built through FileInfoObj.CREATOR.
        this.menu_pics = in.createTypedArrayList(FileInfoObj.CREATOR);
        this.intro_pics = in.createTypedArrayList(FileInfoObj.CREATOR);
        // readParcelable reads the class name written by writeParcelable and uses this class
        // loader to find ActQuestionInfo.CREATOR. A null question_info reads back as null.
        this.question_info = in.readParcelable(ActQuestionInfo.class.getClassLoader());
    }

    public int getActivity_id() {
        return activity_id;
    }

    public String getCreated_time() {
        return created_time;
    }

    public long getDuration() {
        return duration;
    }

    public String getIntro() {
        return intro;
    }

    /**
     * Returns the stored list itself, so edits made by the caller change this ActInfo.
     */
    public List<FileInfoObj> getIntro_pics() {
        return intro_pics;
    }

    public List<FileInfoObj> getMenu_pics() {
        return menu_pics;
    }

    public String getName() {
        return name;
    }

    public int getOrder_count() {
        return order_count;
    }

    public String getPeople_number() {
        return people_number;
    }

    public double getPrice() {
        return price;
    }

    public String getQuestion_number() {
        return question_number;
    }

    public String getRelevance() {
        return relevance;
    }

    public String getRemark() {
        return remark;
    }

    public String getSignificance() {
        return significance;
    }

    public int getSort() {
        return sort;
    }

    public int getStatu() {
        return statu;
    }

    public int getType() {
        return type;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIntro_pics(List<FileInfoObj> intro_pics) {
        this.intro_pics = intro_pics;
    }

    public void setMenu_pics(List<FileInfoObj> menu_pics) {
        this.menu_pics = menu_pics;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public void setPeople_number(String people_number) {
        this.people_number = people_number;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuestion_number(String question_number) {
        this.question_number = question_number;
    }

    public void setRelevance(String relevance) {
        this.relevance = relevance;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSignificance(String significance) {
        this.significance = significance;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public ActQuestionInfo getQuestion_info() {
        return question_info;
    }

    public void setQuestion_info(ActQuestionInfo question_info) {
        this.question_info = question_info;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activity_id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.intro);
        dest.writeDouble(this.price);
        dest.writeString(this.people_number);
        dest.writeLong(this.duration);
        dest.writeInt(this.sort);
        dest.writeString(this.remark);
        dest.writeString(this.relevance);
        dest.writeString(this.significance);
        dest.writeString(this.question_number);
        dest.writeInt(this.statu);
        dest.writeInt(this.order_count);
        dest.writeString(this.created_time);
        dest.writeString(this.updated_time);
        dest.writeTypedList(this.menu_pics);
        dest.writeTypedList(this.intro_pics);
        // flags is passed on so the nested ActQuestionInfo is written with the same flags as this
        // object.
        dest.writeParcelable(this.question_info, flags);
    }

}
