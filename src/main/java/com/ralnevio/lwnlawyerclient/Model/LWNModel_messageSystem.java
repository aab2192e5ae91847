/*
 * Carries one system message as a plain bean. Setters store values unchecked and getters return
 * them as stored, so a null or an unexpected code passes through untouched.
 */
package com.ralnevio.lwnlawyerclient.Model;

/**
 * 系统消息
 *
 * Plain holder for one system message. Every field is a String and stays null until it is set.
 */
public class LWNModel_messageSystem {
    /**
     * Stored as text, so the action code is compared as a string. A null or any unlisted code
     * falls to the mark-as-read case.
     */
    private String automatic;
    private String content;
    private String contentimg;
    private String id;
    /**
     * Kept exactly as given; unlike LWNModel_message, no read or unread rule is documented for
     * this field.
     */
    private String isunread;
    private String lawyid;
    private String time;
    private String link;
    private String medaltype;
    private String title;

    /**
     * "1"打开链接，"2"等级页，"3"勋章页，其他只标记已读
     */
    public String getAutomatic() {
        return automatic;
    }

    public void setAutomatic(String automatic) {
        this.automatic = automatic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 图片地址，单个字符串
     */
    public String getContentimg() {
        return contentimg;
    }

    public void setContentimg(String contentimg) {
        this.contentimg = contentimg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsunread() {
        return isunread;
    }

    public void setIsunread(String isunread) {
        this.isunread = isunread;
    }

    public String getLawyid() {
        return lawyid;
    }

    public void setLawyid(String lawyid) {
        this.lawyid = lawyid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMedaltype() {
        return medaltype;
    }

    public void setMedaltype(String medaltype) {
        this.medaltype = medaltype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
