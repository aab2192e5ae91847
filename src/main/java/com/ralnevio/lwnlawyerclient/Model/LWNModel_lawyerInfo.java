/*
 * Keeps one shared, mutable record of the current lawyer's profile. A single instance is built
 * eagerly and reached through getInstance. Its setters overwrite fields and its getters return
 * them unchanged. Because every reader gets the same object, a value written by one screen is
 * exactly what every other screen reads next, with no copy or notification in between.
 */
package com.ralnevio.lwnlawyerclient.Model;

/**
 * 律师信息
 *
 * Process-wide singleton holding the logged-in lawyer. LWNJsonToData.saveLawyerInfoWithJsonString
 * fills it after login and profile loads; the grow pages overwrite string_class, integral, label
 * and nextintegral. Every field is a String (numbers included, callers parse them) and stays null
 * until a setter is called.
 */
public class LWNModel_lawyerInfo {

    /**
     * Created eagerly when the class loads.
     */
    private static LWNModel_lawyerInfo ourInstance = new LWNModel_lawyerInfo();

    /**
     * Returns the same object on every call. The static field is assigned during class
     * initialization, which the JVM runs once before first use, so no lazy check or lock is needed
     * here.
     */
    public static LWNModel_lawyerInfo getInstance() {
        return ourInstance;
    }

    /**
     * Private, so no second instance can be built from outside; getInstance is the only way to
     * reach the record.
     */
    private LWNModel_lawyerInfo() {
    }

    /**
     * Each field is set independently. A setter stores exactly the reference it is given, null
     * included, and nothing checks the format.
     */
    private String id;
    private String area;
    private String education;
    private String evaluation;
    private String goodatfield;
    private String head_src;
    private String integral;
    private String label;
    private String intro;
    private String life;
    private String mechanism;
    private String office_address;
    private String position;
    private String qualificati;
    private String realname;
    private String signatu;
    private String solvecount;
    private String shanchang;
    /**
     * Named string_class because class is a Java keyword and cannot be used as a field name.
     */
    private String string_class;
    private String nextintegral;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 省份下标，"0"到"33"
     */
    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    /**
     * 好评数，以十进制字符串保存
     */
    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    /**
     * 擅长领域的类型下标
     */
    public String getGoodatfield() {
        return goodatfield;
    }

    public void setGoodatfield(String goodatfield) {
        this.goodatfield = goodatfield;
    }

    /**
     * 头像地址
     */
    public String getHead_src() {
        return head_src;
    }

    public void setHead_src(String head_src) {
        this.head_src = head_src;
    }

    /**
     * 当前积分
     */
    public String getIntegral() {
        // Returned as text, so a caller doing arithmetic must parse it first; Integer.parseInt
        // would throw on null or on non-digit text.
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    /**
     * 勋章："0"无，"1"达人，"2"明星
     */
    public String getLabel() {
        // The code is returned as stored. A value other than "0", "1" or "2" is kept too, because
        // setLabel does no checking.
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 简介
     */
    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * 执业年限
     */
    public String getLife() {
        return life;
    }

    public void setLife(String life) {
        this.life = life;
    }

    /**
     * 所在机构
     */
    public String getMechanism() {
        return mechanism;
    }

    public void setMechanism(String mechanism) {
        this.mechanism = mechanism;
    }

    /**
     * 办公地址
     */
    public String getOffice_address() {
        return office_address;
    }

    public void setOffice_address(String office_address) {
        this.office_address = office_address;
    }

    /**
     * 职位
     */
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * 执业资格
     */
    public String getQualificati() {
        return qualificati;
    }

    public void setQualificati(String qualificati) {
        this.qualificati = qualificati;
    }

    /**
     * 真实姓名
     */
    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * 签名
     */
    public String getSignatu() {
        return signatu;
    }

    public void setSignatu(String signatu) {
        this.signatu = signatu;
    }

    /**
     * 解决问题数，以十进制字符串保存
     */
    public String getSolvecount() {
        return solvecount;
    }

    public void setSolvecount(String solvecount) {
        this.solvecount = solvecount;
    }

    /**
     * 擅长领域的名称
     */
    public String getShanchang() {
        return shanchang;
    }

    public void setShanchang(String shanchang) {
        this.shanchang = shanchang;
    }

    /**
     * 等级，来自JSON的"class"
     */
    public String getString_class() {
        return string_class;
    }

    public void setString_class(String string_class) {
        this.string_class = string_class;
    }

    /**
     * 升到下一级所需积分
     */
    public String getNextintegral() {
        return nextintegral;
    }

    public void setNextintegral(String nextintegral) {
        this.nextintegral = nextintegral;
    }
}
