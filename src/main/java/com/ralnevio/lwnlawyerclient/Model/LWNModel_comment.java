/*
 * Holds one comment record as six String fields, each with a plain getter and setter; nothing is
 * parsed or checked, so a field never set stays null.
 */
package com.ralnevio.lwnlawyerclient.Model;

public class LWNModel_comment {
    private String automatic_adopt;
    private String comment_time;
    private String content;
    /**
     * The three _fraction values are kept as text, so any caller needing a number must parse them
     * and handle null or non-numeric values.
     */
    private String fuwu_fraction;
    private String xy_fraction;
    private String zy_fraction;

    public String getAutomatic_adopt() {
        return automatic_adopt;
    }

    public String getComment_time() {
        return comment_time;
    }

    public String getContent() {
        return content;
    }

    public String getFuwu_fraction() {
        return fuwu_fraction;
    }

    public String getXy_fraction() {
        return xy_fraction;
    }

    public String getZy_fraction() {
        return zy_fraction;
    }

    public void setAutomatic_adopt(String automatic_adopt) {
        this.automatic_adopt = automatic_adopt;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFuwu_fraction(String fuwu_fraction) {
        this.fuwu_fraction = fuwu_fraction;
    }

    public void setXy_fraction(String xy_fraction) {
        this.xy_fraction = xy_fraction;
    }

    public void setZy_fraction(String zy_fraction) {
        this.zy_fraction = zy_fraction;
    }
}
