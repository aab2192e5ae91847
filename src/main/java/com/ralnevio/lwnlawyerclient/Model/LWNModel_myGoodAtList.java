package com.ralnevio.lwnlawyerclient.Model;

import java.util.ArrayList;

/**
 * 擅长领域（待办、已接）列表中的一个问题
 *
 * Plain holder. Lists are kept by reference, no copy is made. Any field that was never set is null.
 */
public class LWNModel_myGoodAtList {
    private String id;
    private ArrayList<String> img_thumbnail;
    private String question;
    private String question_area;
    private String question_type;
    private String time;
    private ArrayList<String> question_img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 缩略图；null when the reply had none, which selects the text-only row.
     */
    public ArrayList<String> getImg_thumbnail() {
        return img_thumbnail;
    }

    public void setImg_thumbnail(ArrayList<String> img_thumbnail) {
        this.img_thumbnail = img_thumbnail;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 大图，null when the reply had none.
     */
    public ArrayList<String> getQuestion_img() {
        return question_img;
    }

    public void setQuestion_img(ArrayList<String> question_img) {
        this.question_img = question_img;
    }
}
