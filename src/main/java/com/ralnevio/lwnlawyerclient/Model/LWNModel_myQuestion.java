package com.ralnevio.lwnlawyerclient.Model;

import java.util.ArrayList;

/**
 * 我的提问（我回答过的问题）列表中的一个问题
 *
 * Plain holder. Every field is a String and stays null until it is set.
 */
public class LWNModel_myQuestion {
    private String id;
    private String is_solve;
    private String question;
    private String question_area;
    private String question_type;
    private String time;
    private ArrayList<String> img_thumbnail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 是否已解决，十进制字符串
     */
    public String getIs_solve() {
        return is_solve;
    }

    public void setIs_solve(String is_solve) {
        this.is_solve = is_solve;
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
     * 缩略图。No parser sets it, so it is always null and the list shows the text-only row.
     */
    public ArrayList<String> getImg_thumbnail() {
        return img_thumbnail;
    }
}
