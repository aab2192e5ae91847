/*
 * Holds one follow-up entry of a question: who posted it, when, its type and text, plus two lists
 * of image strings. Fields are only stored and returned, and LWNModel_questionDetail keeps a list
 * of these entries.
 */
package com.ralnevio.lwnlawyerclient.Model;

import java.util.ArrayList;

public class LWNModel_questionAdd {
    private String id;
    private String head_src;
    private String realname;
    private String time;
    private String type;
    private String content;
    /**
     * Both image lists are stored and handed back by reference, so a caller that changes a
     * returned list changes this object's data too.
     */
    private ArrayList<String> img_thum;
    private ArrayList<String> contentadd_img;

    public String getId() {
        return id;
    }

    public String getHead_src() {
        return head_src;
    }

    public String getRealname() {
        return realname;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getImg_thum() {
        return img_thum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHead_src(String head_src) {
        this.head_src = head_src;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImg_thum(ArrayList<String> img_thum) {
        this.img_thum = img_thum;
    }

    public ArrayList<String> getContentadd_img() {
        return contentadd_img;
    }

    public void setContentadd_img(ArrayList<String> contentadd_img) {
        this.contentadd_img = contentadd_img;
    }

    /**
     * Prints every field except contentadd_img; img_thum prints in ArrayList's own format, such as
     * [a, b], or as null if never set.
     */
    @Override
    public String toString() {
        return "LWNModel_questionAdd{" +
                "id='" + id + '\'' +
                ", head_src='" + head_src + '\'' +
                ", realname='" + realname + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", img_thum=" + img_thum +
                '}';
    }
}
