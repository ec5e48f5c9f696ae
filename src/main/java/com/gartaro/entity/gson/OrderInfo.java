/*
 * Holds one order as flat fields: int ids for cineplex, movie hall, hall clock, organization and
 * user; payment amounts; attendance, upload and publish counters; status codes with display names;
 * times and a date as strings; and a nested OpenSceneInfo. It declares no constructor, so the
 * implicit no-argument one creates it with ints at 0 and references at null until a mapper or the
 * setters fill them. Every accessor reads or replaces one field directly, with no validation,
 * conversion or cross-field check.
 */
package com.gartaro.entity.gson;

public class OrderInfo {
    /**
     * Amounts are stored as ints. actual_payment and pay_payment are independent fields, and
     * nothing here keeps them consistent.
     */
    private int actual_payment;//实际支付价格
    /**
     * Times are kept as raw strings and never parsed here, so their format is whatever the source
     * supplies. Comparing or computing with them requires the caller to parse them first.
     */
    private String activity_time_start;//活动开始时间
    private String activity_time_end;//结束时间
    /**
     * begin_training, end_training, group_publish and score_publish are plain ints; this class
     * gives no meaning to any particular value.
     */
    private int begin_training;//是否开始培训
    private int cineplex_id;//影院id
    /**
     * Each status code has a matching name field (client_statu with client_statu_name, statu with
     * statu_name). Setting one never updates the other, so both must be set together to stay in
     * agreement.
     */
    private String client_statu_name;
    private int client_statu;
    private String created_time;
    private String date;//商户选择的日期
    private int end_training;//是否结束培训
    private int group_publish;//分组情况
    private int movie_hall_clock_id;//放映时间id
    private int movie_hall_id;//场次id
    /**
     * Stays null when no value is given. getOpen_scene_info returns the stored reference, not a
     * copy, so changes made through it affect this order.
     */
    private OpenSceneInfo open_scene_info;
    private int order_id;
    /**
     * order_number_id and order_number are two separate strings; neither is derived from the
     * other.
     */
    private String order_number_id;//预约编号
    private String order_number;//新的预约编号
    private int organization_id;//机构id
    private int pay_payment;//实际总支付款
    /**
     * people_number and people_sign are separate counts with no relation enforced between them.
     */
    private int people_number;//实际到班人数
    private int people_sign;//实际签到人数
    private int photo_number;//上传图片张数
    private int score_publish;//成绩发布
    private String statu_name;
    private int statu;
    private String updated_time;
    private int user_id;//用户id
    private int video_number;//上传视频张数
    /**
     * device_number is a String, unlike the int counters around it, so it keeps leading zeros or
     * letters exactly and may be null.
     */
    private String device_number;//编号
    private int type;

    public int getActual_payment() {
        return actual_payment;
    }

    public void setActual_payment(int actual_payment) {
        this.actual_payment = actual_payment;
    }

    public String getActivity_time_start() {
        return activity_time_start;
    }

    public void setActivity_time_start(String activity_time_start) {
        this.activity_time_start = activity_time_start;
    }

    public String getActivity_time_end() {
        return activity_time_end;
    }

    public void setActivity_time_end(String activity_time_end) {
        this.activity_time_end = activity_time_end;
    }

    public int getBegin_training() {
        return begin_training;
    }

    public void setBegin_training(int begin_training) {
        this.begin_training = begin_training;
    }

    public int getCineplex_id() {
        return cineplex_id;
    }

    public void setCineplex_id(int cineplex_id) {
        this.cineplex_id = cineplex_id;
    }

    public int getClient_statu() {
        return client_statu;
    }

    public void setClient_statu(int client_statu) {
        this.client_statu = client_statu;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getEnd_training() {
        return end_training;
    }

    public void setEnd_training(int end_training) {
        this.end_training = end_training;
    }

    public int getGroup_publish() {
        return group_publish;
    }

    public void setGroup_publish(int group_publish) {
        this.group_publish = group_publish;
    }

    public int getMovie_hall_clock_id() {
        return movie_hall_clock_id;
    }

    public void setMovie_hall_clock_id(int movie_hall_clock_id) {
        this.movie_hall_clock_id = movie_hall_clock_id;
    }

    public int getMovie_hall_id() {
        return movie_hall_id;
    }

    public void setMovie_hall_id(int movie_hall_id) {
        this.movie_hall_id = movie_hall_id;
    }

    public OpenSceneInfo getOpen_scene_info() {
        return open_scene_info;
    }

    public void setOpen_scene_info(OpenSceneInfo open_scene_info) {
        this.open_scene_info = open_scene_info;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_number_id() {
        return order_number_id;
    }

    public void setOrder_number_id(String order_number_id) {
        this.order_number_id = order_number_id;
    }

    public int getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(int organization_id) {
        this.organization_id = organization_id;
    }

    public int getPay_payment() {
        return pay_payment;
    }

    public void setPay_payment(int pay_payment) {
        this.pay_payment = pay_payment;
    }

    public int getPeople_number() {
        return people_number;
    }

    public void setPeople_number(int people_number) {
        this.people_number = people_number;
    }

    public int getPeople_sign() {
        return people_sign;
    }

    public void setPeople_sign(int people_sign) {
        this.people_sign = people_sign;
    }

    public int getPhoto_number() {
        return photo_number;
    }

    public void setPhoto_number(int photo_number) {
        this.photo_number = photo_number;
    }

    public int getScore_publish() {
        return score_publish;
    }

    public void setScore_publish(int score_publish) {
        this.score_publish = score_publish;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getVideo_number() {
        return video_number;
    }

    public void setVideo_number(int video_number) {
        this.video_number = video_number;
    }

    public String getClient_statu_name() {
        return client_statu_name;
    }

    public void setClient_statu_name(String client_statu_name) {
        this.client_statu_name = client_statu_name;
    }

    public String getStatu_name() {
        return statu_name;
    }

    public void setStatu_name(String statu_name) {
        this.statu_name = statu_name;
    }

    public String getDevice_number() {
        return device_number;
    }

    public void setDevice_number(String device_number) {
        this.device_number = device_number;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
