/*
 * Carries one message entry, a follow-up or a rating, as a plain bean: each setter stores what it
 * is given and each getter returns it, with no checks or conversion. flag is the only primitive
 * field, so it reads 0 before setFlag is called, which getFlag's rule counts as a follow-up.
 */
package com.ralnevio.lwnlawyerclient.Model;

import java.util.ArrayList;

/**
 * 动态消息（追问、评价）
 *
 * Plain holder for one follow-up or rating message. flag is an int; every other field is a String
 * and stays null until it is set.
 */
public class LWNModel_message {
    private String id;
    private int flag;
    private String content;
    /**
     * Held as text, so the read check is a string comparison with "0". A null value does not equal
     * "0" and so counts as unread under the getter's rule.
     */
    private String isunread;
    private String question_area;
    private String question_type;
    private String question_id;
    private String time;
    private ArrayList<String> array_image;
    /**
     * The three scores are stored as unparsed text, so any arithmetic on them needs parsing first.
     * They stay null on a follow-up unless they are set.
     */
    private String fw_fraction;
    private String xy_fraction;
    private String zy_fraction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 0为追问，其他为评价
     */
    public int getFlag() {
        return flag;
    }

    /**
     * Any int is accepted. Only 0 marks a follow-up, so 1 and -1 both read as a rating.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * "0"为已读，其他值为未读
     */
    public String getIsunread() {
        return isunread;
    }

    public void setIsunread(String isunread) {
        this.isunread = isunread;
    }

    public String getQuestion_area() {
        return question_area;
    }

    public void setQuestion_area(String question_area) {
        this.question_area = question_area;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the stored list itself; the parser always sets one, possibly empty.
     */
    public ArrayList<String> getArray_image() {
        return array_image;
    }

    public void setArray_image(ArrayList<String> array_image) {
        this.array_image = array_image;
    }

    /**
     * 评分，仅评价消息带有
     */
    public String getFw_fraction() {
        return fw_fraction;
    }

    public void setFw_fraction(String fw_fraction) {
        this.fw_fraction = fw_fraction;
    }

    public String getXy_fraction() {
        return xy_fraction;
    }

    public void setXy_fraction(String xy_fraction) {
        this.xy_fraction = xy_fraction;
    }

    public String getZy_fraction() {
        return zy_fraction;
    }

    public void setZy_fraction(String zy_fraction) {
        this.zy_fraction = zy_fraction;
    }
}
