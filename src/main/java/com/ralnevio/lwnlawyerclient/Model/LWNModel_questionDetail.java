/*
 * Holds one question with its area, time, two image lists, its follow-up entries as
 * LWNModel_questionAdd objects and a single LWNModel_comment. It is a plain data holder: setters
 * store the given references as they are, getters return them, and nothing is copied, checked or
 * derived.
 */
package com.ralnevio.lwnlawyerclient.Model;

import java.util.ArrayList;

public class LWNModel_questionDetail {
    private String id;
    private String islawyansw;
    private String question;
    private String question_area;
    private ArrayList<String> img_thumbnail;
    private ArrayList<String> question_img;
    private String time;
    private ArrayList<LWNModel_questionAdd> array_questionadd; // 里面是另一个类
    private LWNModel_comment comment;  // 里面是另一个类

    public String getId() {
        return id;
    }

    public String getIslawyansw() {
        return islawyansw;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestion_area() {
        return question_area;
    }

    /**
     * These accessors read and write img_thumbnail under the name Img_thumbnai, so code that
     * reaches the list by accessor name must use that spelling.
     */
    public ArrayList<String> getImg_thumbnai() {
        return img_thumbnail;
    }

    public ArrayList<String> getQuestion_img() {
        return question_img;
    }

    public String getTime() {
        return time;
    }

    public ArrayList<LWNModel_questionAdd> getArray_questionadd() {
        return array_questionadd;
    }

    public LWNModel_comment getComment() {
        return comment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIslawyansw(String islawyansw) {
        this.islawyansw = islawyansw;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestion_area(String question_area) {
        this.question_area = question_area;
    }

    public void setImg_thumbnai(ArrayList<String> img_thumbnail) {
        this.img_thumbnail = img_thumbnail;
    }

    public void setQuestion_img(ArrayList<String> question_img) {
        this.question_img = question_img;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setArray_questionadd(ArrayList<LWNModel_questionAdd> array_questionadd) {
        this.array_questionadd = array_questionadd;
    }

    public void setComment(LWNModel_comment comment) {
        this.comment = comment;
    }

    /**
     * Nested values print through their own toString: each follow-up uses LWNModel_questionAdd's
     * format, while comment, whose class has no toString, prints as its class name and hash code;
     * a null field prints as null.
     */
    @Override
    public String toString() {
        return "LWNModel_questionDetail{" +
                "id='" + id + '\'' +
                ", islawyansw='" + islawyansw + '\'' +
                ", question='" + question + '\'' +
                ", question_area='" + question_area + '\'' +
                ", img_thumbnail=" + img_thumbnail +
                ", question_img=" + question_img +
                ", time='" + time + '\'' +
                ", array_questionadd=" + array_questionadd +
                ", comment=" + comment +
                '}';
    }
}
