/*
 * Turns server JSON into model objects for the question, message and lawyer screens. Each parser
 * builds its result field by field with getString or getInt, which throw on a missing key, so
 * where each catch sits decides what survives. The list parsers catch around the whole loop, so
 * one bad entry stops the loop and returns only the items parsed before it. Optional image arrays
 * and sub-objects have their own inner try blocks, so their absence affects only that field. The
 * lawyer parser writes into the shared LWNModel_lawyerInfo singleton rather than a new object.
 */
package com.ralnevio.lwnlawyerclient.Lib;

import com.ralnevio.lwnlawyerclient.Model.LWNModel_comment;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_lawyerInfo;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_message;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_messageSystem;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_myGoodAtList;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_myQuestion;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_questionAdd;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_questionDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LWNJsonToData
{
    /**
     * @param jsonArray
     * @return 返回解析擅长领域的列表
     */
    public static ArrayList<LWNModel_myGoodAtList> getGoodAtListWithJsonString(JSONArray jsonArray)
    {
        // Each array element becomes one LWNModel_myGoodAtList. If an exception occurs part-way,
        // for example element 2 of 5 lacks "question", elements 0 and 1 are returned, the rest are
        // dropped, and only "error" is printed.
        ArrayList<LWNModel_myGoodAtList> array_result = new ArrayList<LWNModel_myGoodAtList>();
        try
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject object = jsonArray.getJSONObject(i);
                LWNModel_myGoodAtList model_myGoodAtList = new LWNModel_myGoodAtList();
                model_myGoodAtList.setId(object.getString("id"));
                ArrayList<String> array_img = new ArrayList<String>();
                // A missing or non-array "img_thumbnail" sets the thumbnail list to null rather
                // than empty, so readers must null-check. A failure mid-loop also discards the
                // partly filled list.
                try
                {
                    JSONArray array_img_th = object
                            .getJSONArray("img_thumbnail");
                    for (int j = 0; j < array_img_th.length(); j++)
                    {
                        String string_img = array_img_th.getString(j);
                        array_img.add(string_img);
                    }
                }
                catch (Exception e)
                {
                    array_img = null;
                }
                model_myGoodAtList.setImg_thumbnail(array_img);
                model_myGoodAtList.setQuestion(object.getString("question"));
                model_myGoodAtList.setQuestion_area(object
                        .getString("question_area"));
                model_myGoodAtList.setQuestion_type(object
                        .getString("question_type"));
                model_myGoodAtList.setTime(object.getString("time"));
                ArrayList<String> array_big = new ArrayList<String>();
                // Same rule for "question_img": any failure leaves the large-image list null while
                // the rest of the entry is still kept.
                try
                {
                    JSONArray array_img_big = object
                            .getJSONArray("question_img");
                    for (int k = 0; k < array_img_big.length(); k++)
                    {
                        String string_img = array_img_big.getString(k);
                        array_big.add(string_img);
                    }
                }
                catch (Exception e)
                {
                    array_big = null;
                }
                model_myGoodAtList.setQuestion_img(array_big);
                array_result.add(model_myGoodAtList);
            }
        }
        catch (Exception e)
        {
            System.out.println("error");
        }
        return array_result;
    }
    
    /**
     * @param jsonArray
     * @return 返回我的提问的实体类
     */
    public static ArrayList<LWNModel_myQuestion> getMyQuestionWithJsonString(JSONArray jsonArray)
    {
        // Same loop shape as the good-at parser but without image fields. Failures are swallowed
        // silently, so a short or empty result gives no sign that parsing stopped early.
        ArrayList<LWNModel_myQuestion> array_result = new ArrayList<LWNModel_myQuestion>();
        try
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject object = jsonArray.getJSONObject(i);
                LWNModel_myQuestion model_myquestion = new LWNModel_myQuestion();
                model_myquestion.setId(object.getString("id"));
                model_myquestion.setIs_solve(object.getString("is_solve"));
                model_myquestion.setQuestion(object.getString("question"));
                model_myquestion.setQuestion_area(object
                        .getString("question_area"));
                model_myquestion.setQuestion_type(object
                        .getString("question_type"));
                model_myquestion.setTime(object.getString("time"));
                array_result.add(model_myquestion);
            }
        }
        catch (Exception e)
        {
            
        }
        return array_result;
    }
    
    /**
     * @param jsonObject
     * @return 问题详情的实体类
     */
    public static LWNModel_questionDetail getQuestionDetail(
            JSONObject jsonObject)
    {
        // Always returns a detail object, never null. The required keys id, islawyansw, question,
        // question_area and time are read in order, and a failure at any of them jumps to the
        // outer catch, leaving every later field unset.
        LWNModel_questionDetail model_questionDetail = new LWNModel_questionDetail();
        try
        {
            model_questionDetail.setId(jsonObject.getString("id"));
            // The thumbnail list is optional here. On failure its setter is never called, so the
            // field keeps the model's default instead of being set to null.
            try
            {
                JSONArray array_img_th = jsonObject
                        .getJSONArray("img_thumbnail");
                ArrayList<String> array_img = new ArrayList<String>();
                for (int i = 0; i < array_img_th.length(); i++)
                {
                    String string_img = array_img_th.getString(i);
                    array_img.add(string_img);
                }
                model_questionDetail.setImg_thumbnai(array_img);
            }
            catch (Exception e)
            {
                
            }
            // 是否被律师回答了
            model_questionDetail.setIslawyansw(jsonObject.getString("islawyansw"));
            model_questionDetail.setQuestion(jsonObject.getString("question"));
            model_questionDetail.setQuestion_area(jsonObject
                    .getString("question_area"));
            model_questionDetail.setTime(jsonObject.getString("time"));
            try
            {
                JSONArray array_img_big_tmp = jsonObject
                        .getJSONArray("question_img");
                ArrayList<String> array_img_big = new ArrayList<String>();
                for (int i = 0; i < array_img_big_tmp.length(); i++)
                {
                    String string_img = array_img_big_tmp.getString(i);
                    array_img_big.add(string_img);
                }
                model_questionDetail.setQuestion_img(array_img_big);
            }
            catch (Exception e)
            {
                
            }
            // Follow-up entries each need id, type, content and time. Because setArray_questionadd
            // runs only after the loop, one bad entry drops the whole follow-up list, not just
            // that entry, and the stack trace is printed.
            try
            {
                // 追问
                JSONArray array_add = jsonObject
                        .getJSONArray("questiondetails");
                ArrayList<LWNModel_questionAdd> array_questionadd = new ArrayList<LWNModel_questionAdd>();
                for (int i = 0; i < array_add.length(); i++)
                {
                    ArrayList<String> img_thum = new ArrayList<String>();
                    ArrayList<String> img_contentadd = new ArrayList<String>();
                    LWNModel_questionAdd model_add = new LWNModel_questionAdd();
                    JSONObject object_add = array_add.getJSONObject(i);
                    model_add.setId(object_add.getString("id"));
                    model_add.setType(object_add.getString("type"));
                    // type is parsed as an integer, so a non-numeric type such as "a" throws
                    // NumberFormatException and discards the whole follow-up list.
                    int type = Integer.parseInt(model_add.getType());
                    model_add.setContent(object_add
                            .getString("content"));
                    // 图片
                    JSONArray img_thumarray = object_add
                            .optJSONArray("img_thumbnail");
                    if (img_thumarray != null)
                    {
                        for (int k = 0; k < img_thumarray.length(); k++)
                        {
                            img_thum.add(img_thumarray.getString(k));
                        }
                        model_add.setImg_thum(img_thum);
                    }
                    // 内容的图片
                    JSONArray contentadd_imgarray = object_add
                            .optJSONArray("content_img");
                    if (contentadd_imgarray != null)
                    {
                        for (int k = 0; k < contentadd_imgarray.length(); k++)
                        {
                            img_contentadd.add(contentadd_imgarray.getString(k));
                        }
                        model_add.setContentadd_img(img_contentadd);
                    }
                    // Only type 0 entries read head_src and realname, and for them both keys are
                    // required, since getString throws on a missing key. Other types never have
                    // these fields set.
                    if (type == 0)
                    {
                        // 头像
                        if (object_add.getString("head_src") != null)
                        {
                            model_add
                                    .setHead_src(object_add.getString("head_src"));
                        }
                        // 真实姓名
                        model_add.setRealname(object_add
                                .getString("realname"));
                    }
                    model_add.setTime(object_add.getString("time"));
                    
                    array_questionadd.add(model_add);
                }
                model_questionDetail.setArray_questionadd(array_questionadd);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // "comment" is optional: getJSONObject throws when it is missing, the inner catch
                // absorbs that, and the comment stays unset. When it is present, all six of its
                // keys are required for any comment to be stored.
                JSONObject json_comment = jsonObject.getJSONObject("comment");
                if (json_comment != null)
                {
                    LWNModel_comment model_comment = new LWNModel_comment();
                    model_comment.setAutomatic_adopt(json_comment
                            .getString("automatic_adopt"));
                    model_comment.setComment_time(json_comment
                            .getString("comment_time"));
                    model_comment.setContent(json_comment.getString("content"));
                    model_comment.setFuwu_fraction(json_comment
                            .getString("fuwu_fraction"));
                    model_comment.setXy_fraction(json_comment
                            .getString("xy_fraction"));
                    model_comment.setZy_fraction(json_comment
                            .getString("zy_fraction"));
                    model_questionDetail.setComment(model_comment);
                }
            }
            catch (Exception e)
            {
                
            }
        }
        catch (Exception e)
        {
        }
        
        return model_questionDetail;
    }
    
    /**
     * @param jsonArray
     * @return 我的消息的动态实体类
     */
    public static ArrayList<LWNModel_message> getDongtaiWithJsonString(JSONArray jsonArray)
    {
        // Each message entry needs id, an integer flag, content, isunread, question_area,
        // question_type, question_id and time. A failure at any of these stops the loop, and
        // earlier entries are kept.
        ArrayList<LWNModel_message> array_result = new ArrayList<LWNModel_message>();
        try
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                ArrayList<String> array_image = new ArrayList<String>();
                
                JSONObject object = jsonArray.getJSONObject(i);
                LWNModel_message model_message = new LWNModel_message();
                model_message.setId(object.getString("id"));
                model_message.setFlag(object.getInt("flag"));
                model_message.setContent(object.getString("content"));
                model_message.setIsunread(object.getString("isunread"));
                model_message.setQuestion_area(object
                        .getString("question_area"));
                model_message.setQuestion_type(object
                        .getString("question_type"));
                model_message.setQuestion_id(object
                        .getString("question_id"));
                model_message.setTime(object.getString("time"));
                // "contentimg" is optional here. An entry without it gets an empty image list,
                // never null, because array_image is created before the check.
                JSONArray imgArray = object.optJSONArray("contentimg");
                if (imgArray != null)
                {
                    for (int j = 0; j < imgArray.length(); j++)
                    {
                        array_image.add(imgArray.getString(j));
                    }
                }
                model_message.setArray_image(array_image);
                // Score fields are optional and set in order. If fw_fraction is missing, none of
                // the three is set; if only zy_fraction is missing, the first two are kept.
                try
                {
                    // 评分
                    model_message.setFw_fraction(object
                            .getString("fw_fraction"));
                    model_message.setXy_fraction(object
                            .getString("xy_fraction"));
                    model_message.setZy_fraction(object
                            .getString("zy_fraction"));
                }
                catch (Exception e)
                {
                    
                }
                array_result.add(model_message);
            }
        }
        catch (Exception e)
        {
            System.out.println("error");
        }
        return array_result;
    }
    
    /**
     * @param jsonArray
     * @return 我的消息的系统实体类
     */
    public static ArrayList<LWNModel_messageSystem> getSystemWithJsonString(JSONArray jsonArray)
    {
        // All ten keys are required, and contentimg is read as a single string here, not as an
        // array. The first failure ends the loop silently and returns the entries parsed so far.
        ArrayList<LWNModel_messageSystem> array_result = new ArrayList<LWNModel_messageSystem>();
        try
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject object = jsonArray.getJSONObject(i);
                LWNModel_messageSystem model_messageSystem = new LWNModel_messageSystem();
                model_messageSystem.setAutomatic(object.getString("automatic"));
                model_messageSystem.setContent(object.getString("content"));
                model_messageSystem.setContentimg(object.getString("contentimg"));
                model_messageSystem.setId(object.getString("id"));
                model_messageSystem.setIsunread(object.getString("isunread"));
                model_messageSystem.setLawyid(object.getString("lawyid"));
                model_messageSystem.setTime(object.getString("time"));
                model_messageSystem.setLink(object.getString("link"));
                model_messageSystem.setMedaltype(object.getString("medaltype"));
                model_messageSystem.setTitle(object.getString("title"));
                array_result.add(model_messageSystem);
            }
        }
        catch (Exception e)
        {
        }
        return array_result;
    }
    
    /**
     * @param object_lawyer
     * @return 保存单例的律师信息,解析失败时返回null
     */
    public static LWNModel_lawyerInfo saveLawyerInfoWithJsonString(JSONObject object_lawyer)
    {
        // Fills the shared singleton in place, so any holder of getInstance sees the new values at
        // once. On failure the method returns null, but fields set before the failing key stay
        // changed in the singleton.
        LWNModel_lawyerInfo instance = null;
        try
        {
            instance = LWNModel_lawyerInfo.getInstance();
            instance.setId(object_lawyer.getString("id"));
            instance.setArea(object_lawyer.getString("area"));
            instance.setEducation(object_lawyer.getString("education"));
            // evaluation and solvecount go through getInt and are stored as strings; for example,
            // 12 becomes "12". A value getInt cannot read as a number makes the whole call return
            // null.
            instance.setEvaluation(object_lawyer.getInt("evaluation") + "");
            instance.setGoodatfield(object_lawyer.getString("goodatfield"));
            instance.setHead_src(object_lawyer.getString("head_src"));
            instance.setIntegral(object_lawyer.getString("integral"));
            instance.setLabel(object_lawyer.getString("label"));
            instance.setIntro(object_lawyer.getString("intro"));
            instance.setLife(object_lawyer.getString("life"));
            instance.setMechanism(object_lawyer.getString("mechanism"));
            instance.setOffice_address(object_lawyer.getString("office_address"));
            instance.setPosition(object_lawyer.getString("position"));
            instance.setQualificati(object_lawyer.getString("qualificati"));
            instance.setRealname(object_lawyer.getString("realname"));
            // The JSON key "class" is stored through setString_class, which LWNDataLoader shows
            // after "LV.".
            instance.setString_class(object_lawyer.getString("class"));
            instance.setSignatu(object_lawyer.getString("signatu"));
            instance.setSolvecount(object_lawyer.getInt("solvecount") + "");
            instance.setShanchang(object_lawyer.getString("shanchang"));
        }
        catch (Exception e)
        {
            instance = null;
        }
        return instance;
    }
}
