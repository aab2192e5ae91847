/*
 * Keeps the parsed seed document as mutable JSON, plus in-memory maps of login tokens, SMS codes,
 * reset permissions, browser sessions and served pictures; reset rebuilds all of them from the
 * seed text and draws each seed picture as a generated PNG. Each call to call first checks the
 * endpoint: the four open ones skip authorisation, while the rest must be listed in isKnown and
 * carry a uid whose token matches the one lawylogin stored, or they get the expired-login code.
 * Password reset only works in order: sendcode stores a code, verifycode marks the lawyer's id as
 * allowed, and resetpassword consumes that permission. List endpoints page with start and count,
 * and answer the no-more code when the page is empty. Every reply is a JSON object with a code and
 * msg, sometimes with a data field.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * State and replies of the back-end replacement (part of stubs/backend, not of the app): the
 * lawyers, questions, messages and browser-login codes loaded from /backend-seed.json, plus what
 * the calls add (tokens, SMS codes, uploaded portraits, answers, reports). Every reply is made
 * here from that state. LawyerBackend does the HTTP side and calls {@link #call}.
 *
 * All public methods are synchronized: the HTTP server answers on several threads.
 */
final class LawyerBackendState
{
    static final String OK = "10000";
    static final String ERROR = "10001";
    static final String FAILED = "10002";
    static final String EXPIRED_LOGIN = "10003";
    static final String EXPIRED_CODE = "10005";
    static final String NO_MORE = "10009";

    /** One uploaded file of a multipart request. */
    static final class Upload
    {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes)
        {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A served picture. */
    static final class Picture
    {
        final String contentType;
        final byte[] bytes;

        Picture(String contentType, byte[] bytes)
        {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class SmsCode
    {
        final String code;
        final long sentAt;
        boolean expired;

        SmsCode(String code, long sentAt)
        {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    /** Endpoints answered without uid and token. */
    private static final Set<String> OPEN_ENDPOINTS = new HashSet<String>(java.util.Arrays.asList(
            "lawylogin", "sendcode", "verifycode", "resetpassword"));

    private final String seedText;
    private final SecureRandom random = new SecureRandom();
    private String baseUrl = "";

    private JSONObject data;
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
    private final Map<String, String> lastSent = new HashMap<String, String>();
    private final Set<String> resetAllowed = new HashSet<String>();
    private final Set<String> webSessions = new HashSet<String>();
    private final Map<String, Picture> pictures = new HashMap<String, Picture>();
    private JSONArray reports;
    private int nextId;

    LawyerBackendState(String seedText) throws JSONException
    {
        this.seedText = seedText;
        reset();
    }

    synchronized void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /** Back to the seed: everything the calls changed is forgotten. */
    synchronized void reset() throws JSONException
    {
        data = new JSONObject(seedText);
        tokens.clear();
        smsCodes.clear();
        lastSent.clear();
        resetAllowed.clear();
        webSessions.clear();
        pictures.clear();
        reports = new JSONArray();
        nextId = 9000;
        JSONObject seedPictures = data.optJSONObject("pictures");
        if (seedPictures != null)
        {
            Iterator<String> names = seedPictures.keys();
            while (names.hasNext())
            {
                String name = names.next();
                pictures.put(name, new Picture("image/png",
                        SimplePng.solid(96, 96, seedPictures.getString(name))));
            }
        }
    }

    synchronized String lastSmsCode(String phone)
    {
        return lastSent.get(phone);
    }

    synchronized void expireCodes()
    {
        for (SmsCode sms : smsCodes.values())
        {
            sms.expired = true;
        }
    }

    synchronized JSONArray reports() throws JSONException
    {
        return new JSONArray(reports.toString());
    }

    synchronized Picture picture(String name)
    {
        return pictures.get(name);
    }

    // ------------------------------------------------------------------
    // Dispatch
    // ------------------------------------------------------------------

    /**
     * Answers one API call, or returns null when the endpoint is unknown.
     */
    synchronized JSONObject call(String endpoint, Map<String, String> params,
            Map<String, Upload> files) throws JSONException
    {
        JSONObject lawyer = null;
        if (!OPEN_ENDPOINTS.contains(endpoint))
        {
            if (!isKnown(endpoint))
            {
                return null;
            }
            lawyer = authorised(params);
            if (lawyer == null)
            {
                return reply(EXPIRED_LOGIN, "登录已过期，请重新登录");
            }
        }
        switch (endpoint)
        {
            case "lawylogin":
                return login(param(params, "phone"), param(params, "password"));
            case "sendcode":
                return sendCode(param(params, "phone"));
            case "verifycode":
                return verifyCode(param(params, "phone"), param(params, "code"));
            case "resetpassword":
                return resetPassword(param(params, "id"), param(params, "password"));
            case "lawylogout":
                tokens.remove(lawyer.getString("id"));
                webSessions.remove(lawyer.getString("id"));
                return reply(OK, "已退出登录");
            case "lawyweblogin":
                return webLogin(lawyer, param(params, "code"));
            case "lawycancelweblogin":
                return cancelWebLogin(lawyer);
            case "lawyinfo":
                return reply(OK, "获取成功").put("data", lawyerInfo(lawyer));
            case "lawygrowinfo":
                return reply(OK, "获取成功").put("data", growInfo(lawyer));
            case "updatelawysignatu":
                return updateText(lawyer, "signatu", param(params, "signatu"), "签名");
            case "updatelawyintro":
                return updateText(lawyer, "intro", param(params, "intro"), "个人简介");
            case "updatelawyphoto":
                return updatePhoto(lawyer, files);
            case "lawygoodatlist":
                return page(todoQuestions(lawyer), params, false);
            case "lawyacceptlist":
                return page(takenQuestions(lawyer), params, false);
            case "lawymyquestion":
                return page(answeredQuestions(lawyer), params, true);
            case "questiondetail":
                return questionDetail(param(params, "questionid"));
            case "lawyanswquestion":
                return answer(lawyer, param(params, "questionid"), param(params, "content"));
            case "lawyReport":
                return report(lawyer, param(params, "questionid"), param(params, "data"));
            case "dongtaimessage":
                return messagePage(lawyer, params);
            case "systemmessage":
                return systemPage(lawyer, params);
            case "readquestionmessage":
                return readQuestionMessages(lawyer, param(params, "questionid"));
            case "readsystemmessage":
                return readSystemMessage(lawyer, param(params, "messageid"));
            case "cleanunread":
                return cleanUnread(lawyer, param(params, "type"));
            case "deletemessage":
                return deleteMessage(lawyer, param(params, "id"));
            default:
                return null;
        }
    }

    private static boolean isKnown(String endpoint)
    {
        switch (endpoint)
        {
            case "lawylogout":
            case "lawyweblogin":
            case "lawycancelweblogin":
            case "lawyinfo":
            case "lawygrowinfo":
            case "updatelawysignatu":
            case "updatelawyintro":
            case "updatelawyphoto":
            case "lawygoodatlist":
            case "lawyacceptlist":
            case "lawymyquestion":
            case "questiondetail":
            case "lawyanswquestion":
            case "lawyReport":
            case "dongtaimessage":
            case "systemmessage":
            case "readquestionmessage":
            case "readsystemmessage":
            case "cleanunread":
            case "deletemessage":
                return true;
            default:
                return false;
        }
    }

    /** The lawyer whose uid and current token the call carries, or null. */
    private JSONObject authorised(Map<String, String> params) throws JSONException
    {
        String uid = param(params, "uid");
        String token = param(params, "token");
        String current = tokens.get(uid);
        if (current == null || token.isEmpty() || !current.equals(token))
        {
            return null;
        }
        return lawyerById(uid);
    }

    // ------------------------------------------------------------------
    // Login, password reset, browser login
    // ------------------------------------------------------------------

    private JSONObject login(String phone, String password) throws JSONException
    {
        JSONObject lawyer = lawyerByPhone(phone);
        if (lawyer == null || password.isEmpty() || !password.equals(lawyer.getString("password")))
        {
            return reply(ERROR, "手机号或密码错误");
        }
        String id = lawyer.getString("id");
        String token = randomHex(16);
        tokens.put(id, token);
        return reply(OK, "登录成功")
                .put("token", token)
                .put("id", id)
                .put("lawyerInfo", lawyerInfo(lawyer));
    }

    private JSONObject sendCode(String phone) throws JSONException
    {
        JSONObject lawyer = lawyerByPhone(phone);
        if (lawyer == null)
        {
            return reply(FAILED, "该手机号尚未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, new SmsCode(code, System.currentTimeMillis()));
        lastSent.put(phone, code);
        // 代替短信网关: 把验证码打印出来
        System.out.println("SMS to " + phone + ": " + code);
        return reply(OK, "验证码已发送");
    }

    private JSONObject verifyCode(String phone, String code) throws JSONException
    {
        JSONObject lawyer = lawyerByPhone(phone);
        SmsCode sms = smsCodes.get(phone);
        if (lawyer == null)
        {
            return reply(FAILED, "该手机号尚未注册").put("id", "");
        }
        if (sms == null)
        {
            return reply(FAILED, "请先获取验证码").put("id", "");
        }
        long lifetime = data.optLong("sms_code_minutes", 10) * 60000L;
        if (sms.expired || System.currentTimeMillis() - sms.sentAt > lifetime)
        {
            sms.expired = true;
            return reply(EXPIRED_CODE, "验证码已过期，请重新获取").put("id", "");
        }
        if (!sms.code.equals(code))
        {
            return reply(FAILED, "验证码错误").put("id", "");
        }
        smsCodes.remove(phone);
        String id = lawyer.getString("id");
        resetAllowed.add(id);
        return reply(OK, "验证成功").put("id", id);
    }

    /** A new password is taken only for a lawyer whose code was verified since the last reset. */
    private JSONObject resetPassword(String id, String password) throws JSONException
    {
        JSONObject lawyer = lawyerById(id);
        if (lawyer == null || !resetAllowed.contains(id))
        {
            return reply(FAILED, "请先验证手机号");
        }
        if (password.trim().isEmpty())
        {
            return reply(FAILED, "密码不能为空");
        }
        lawyer.put("password", password);
        resetAllowed.remove(id);
        return reply(OK, "密码重置成功");
    }

    private JSONObject webLogin(JSONObject lawyer, String code) throws JSONException
    {
        JSONArray logins = data.optJSONArray("browser_logins");
        if (logins != null)
        {
            for (int i = 0; i < logins.length(); i++)
            {
                JSONObject login = logins.getJSONObject(i);
                if (login.getString("code").equals(code)
                        && "pending".equals(login.optString("status")))
                {
                    login.put("status", "used");
                    login.put("lawyer_id", lawyer.getString("id"));
                    webSessions.add(lawyer.getString("id"));
                    return reply(OK, "浏览器登录成功");
                }
            }
        }
        return reply(ERROR, "二维码已失效，请刷新后重新扫描");
    }

    private JSONObject cancelWebLogin(JSONObject lawyer) throws JSONException
    {
        if (webSessions.remove(lawyer.getString("id")))
        {
            return reply(OK, "已退出浏览器登录");
        }
        return reply(FAILED, "浏览器未登录");
    }

    // ------------------------------------------------------------------
    // Lawyer info, growth, profile edits
    // ------------------------------------------------------------------

    /** Every key LWNJsonToData.saveLawyerInfoWithJsonString reads. */
    private JSONObject lawyerInfo(JSONObject lawyer) throws JSONException
    {
        String id = lawyer.getString("id");
        int integral = lawyer.getInt("integral");
        int solved = 0;
        int rated = 0;
        for (JSONObject question : questions())
        {
            if (id.equals(question.optString("taken_by")))
            {
                JSONObject comment = question.optJSONObject("comment");
                if (comment != null)
                {
                    solved++;
                    if ("0".equals(comment.optString("automatic_adopt")))
                    {
                        rated++;
                    }
                }
            }
        }
        JSONObject info = new JSONObject();
        info.put("id", id);
        info.put("realname", lawyer.getString("realname"));
        info.put("head_src", pictureUrl(lawyer.optString("head")));
        info.put("area", lawyer.getString("area"));
        info.put("education", lawyer.getString("education"));
        info.put("goodatfield", lawyer.getString("goodatfield"));
        info.put("shanchang", lawyer.getString("shanchang"));
        info.put("intro", lawyer.getString("intro"));
        info.put("life", lawyer.getString("life"));
        info.put("mechanism", lawyer.getString("mechanism"));
        info.put("office_address", lawyer.getString("office_address"));
        info.put("position", lawyer.getString("position"));
        info.put("qualificati", lawyer.getString("qualificati"));
        info.put("signatu", lawyer.getString("signatu"));
        info.put("label", lawyer.getString("label"));
        info.put("integral", String.valueOf(integral));
        info.put("class", String.valueOf(levelOf(integral)));
        info.put("evaluation", rated);
        info.put("solvecount", solved);
        return info;
    }

    private JSONObject growInfo(JSONObject lawyer) throws JSONException
    {
        int integral = lawyer.getInt("integral");
        int level = levelOf(integral);
        JSONObject grow = new JSONObject();
        grow.put("class", String.valueOf(level));
        grow.put("integral", String.valueOf(integral));
        grow.put("label", lawyer.getString("label"));
        grow.put("nextintegral", String.valueOf(nextIntegral(level)));
        return grow;
    }

    /** Level n starts at levels[n - 1] points. */
    private int levelOf(int integral) throws JSONException
    {
        JSONArray levels = data.getJSONArray("levels");
        int level = 1;
        for (int i = 0; i < levels.length(); i++)
        {
            if (integral >= levels.getInt(i))
            {
                level = i + 1;
            }
        }
        return level;
    }

    /** Points that reach the next level; at the top level, the top threshold. */
    private int nextIntegral(int level) throws JSONException
    {
        JSONArray levels = data.getJSONArray("levels");
        return levels.getInt(Math.min(level, levels.length() - 1));
    }

    private JSONObject updateText(JSONObject lawyer, String key, String value, String what)
            throws JSONException
    {
        if (value.trim().isEmpty())
        {
            return reply(FAILED, what + "不能为空");
        }
        lawyer.put(key, value);
        return reply(OK, what + "保存成功");
    }

    private JSONObject updatePhoto(JSONObject lawyer, Map<String, Upload> files)
            throws JSONException
    {
        Upload upload = files.get("photo");
        if (upload == null && !files.isEmpty())
        {
            upload = files.values().iterator().next();
        }
        if (upload == null || upload.bytes.length == 0)
        {
            return reply(FAILED, "头像上传失败，请重新选择图片");
        }
        String type = imageType(upload.bytes, upload.fileName);
        String name = "portrait-" + lawyer.getString("id") + "-" + (nextId++) + "."
                + type.substring(type.indexOf('/') + 1).replace("jpeg", "jpg");
        pictures.put(name, new Picture(type, upload.bytes));
        lawyer.put("head", name);
        return reply(OK, "头像修改成功").put("head_src", pictureUrl(name));
    }

    private static String imageType(byte[] bytes, String fileName)
    {
        if (bytes.length >= 4 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N'
                && bytes[3] == 'G')
        {
            return "image/png";
        }
        if (bytes.length >= 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F')
        {
            return "image/gif";
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8)
        {
            return "image/jpeg";
        }
        String lower = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png"))
        {
            return "image/png";
        }
        if (lower.endsWith(".gif"))
        {
            return "image/gif";
        }
        return "image/jpeg";
    }

    // ------------------------------------------------------------------
    // Question lists
    // ------------------------------------------------------------------

    /** In the lawyer's field and not taken by anyone. */
    private List<JSONObject> todoQuestions(JSONObject lawyer) throws JSONException
    {
        String field = lawyer.getString("goodatfield");
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject question : questions())
        {
            if (field.equals(question.getString("question_type"))
                    && question.optString("taken_by").isEmpty())
            {
                result.add(question);
            }
        }
        return newestFirst(result, "time");
    }

    private List<JSONObject> takenQuestions(JSONObject lawyer) throws JSONException
    {
        String id = lawyer.getString("id");
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject question : questions())
        {
            if (id.equals(question.optString("taken_by")))
            {
                result.add(question);
            }
        }
        return newestFirst(result, "time");
    }

    /** Questions with at least one reply of this lawyer. */
    private List<JSONObject> answeredQuestions(JSONObject lawyer) throws JSONException
    {
        String id = lawyer.getString("id");
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject question : questions())
        {
            JSONArray details = question.getJSONArray("details");
            for (int i = 0; i < details.length(); i++)
            {
                JSONObject detail = details.getJSONObject(i);
                if ("0".equals(detail.getString("type")) && id.equals(detail.optString("lawyer_id")))
                {
                    result.add(question);
                    break;
                }
            }
        }
        return newestFirst(result, "time");
    }

    private JSONObject page(List<JSONObject> questions, Map<String, String> params,
            boolean myQuestions) throws JSONException
    {
        int[] range = range(params);
        if (range == null)
        {
            return reply(ERROR, "参数错误");
        }
        JSONArray items = new JSONArray();
        for (int i = range[0]; i < questions.size() && i < range[0] + range[1]; i++)
        {
            JSONObject question = questions.get(i);
            JSONObject item = new JSONObject();
            item.put("id", question.getString("id"));
            item.put("question", question.getString("question"));
            item.put("question_area", question.getString("question_area"));
            item.put("question_type", question.getString("question_type"));
            item.put("time", question.getString("time"));
            if (myQuestions)
            {
                item.put("is_solve", question.has("comment") ? "1" : "0");
            }
            else
            {
                putPictures(item, question.optJSONArray("pictures"), "img_thumbnail", "question_img");
            }
            items.put(item);
        }
        return listReply(items, range[0], "问题");
    }

    /** start and count from the call, or null when either is not a number. */
    private static int[] range(Map<String, String> params)
    {
        try
        {
            int start = Integer.parseInt(param(params, "start").trim());
            int count = Integer.parseInt(param(params, "count").trim());
            if (start < 0 || count <= 0)
            {
                return null;
            }
            return new int[] {start, count};
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /** 10000 with data, or 10009 without data when the page is empty. */
    private static JSONObject listReply(JSONArray items, int start, String what)
            throws JSONException
    {
        if (items.length() == 0)
        {
            return reply(NO_MORE, start == 0 ? "暂无" + what : "没有更多了");
        }
        return reply(OK, "获取成功").put("data", items);
    }

    // ------------------------------------------------------------------
    // Question detail, answer, report
    // ------------------------------------------------------------------

    private JSONObject questionDetail(String questionId) throws JSONException
    {
        JSONObject question = questionById(questionId);
        if (question == null)
        {
            return reply(FAILED, "问题不存在");
        }
        return reply(OK, "获取成功").put("data", detailOf(question));
    }

    private JSONObject detailOf(JSONObject question) throws JSONException
    {
        JSONObject detail = new JSONObject();
        detail.put("id", question.getString("id"));
        detail.put("question", question.getString("question"));
        detail.put("question_area", question.getString("question_area"));
        detail.put("time", question.getString("time"));
        putPictures(detail, question.optJSONArray("pictures"), "img_thumbnail", "question_img");
        boolean answered = false;
        JSONArray entries = new JSONArray();
        JSONArray details = question.getJSONArray("details");
        for (int i = 0; i < details.length(); i++)
        {
            JSONObject source = details.getJSONObject(i);
            JSONObject entry = new JSONObject();
            entry.put("id", source.getString("id"));
            entry.put("type", source.getString("type"));
            entry.put("content", source.getString("content"));
            entry.put("time", source.getString("time"));
            if ("0".equals(source.getString("type")))
            {
                answered = true;
                JSONObject author = lawyerById(source.optString("lawyer_id"));
                if (author != null)
                {
                    entry.put("realname", author.getString("realname"));
                    entry.put("head_src", pictureUrl(author.optString("head")));
                }
                else
                {
                    entry.put("realname", source.optString("realname"));
                    entry.put("head_src", pictureUrl(source.optString("head")));
                }
            }
            else
            {
                putPictures(entry, source.optJSONArray("pictures"), "img_thumbnail", "content_img");
            }
            entries.put(entry);
        }
        detail.put("islawyansw", answered ? "1" : "0");
        detail.put("questiondetails", entries);
        JSONObject comment = question.optJSONObject("comment");
        if (comment != null)
        {
            detail.put("comment", new JSONObject(comment.toString()));
        }
        return detail;
    }

    private JSONObject answer(JSONObject lawyer, String questionId, String content)
            throws JSONException
    {
        JSONObject question = questionById(questionId);
        if (question == null)
        {
            return reply(FAILED, "问题不存在");
        }
        if (content.trim().isEmpty())
        {
            return reply(FAILED, "回答内容不能为空");
        }
        String id = lawyer.getString("id");
        String takenBy = question.optString("taken_by");
        if (!takenBy.isEmpty() && !takenBy.equals(id))
        {
            return reply(FAILED, "该问题已被其他律师接受");
        }
        if (question.has("comment"))
        {
            return reply(FAILED, "该问题已解决");
        }
        if (takenBy.isEmpty())
        {
            // 第一次回答: 接受问题并获得积分
            question.put("taken_by", id);
            lawyer.put("integral", lawyer.getInt("integral") + data.optInt("answer_points", 0));
        }
        JSONObject entry = new JSONObject();
        entry.put("id", String.valueOf(nextId++));
        entry.put("type", "0");
        entry.put("lawyer_id", id);
        entry.put("content", content);
        entry.put("time", now());
        question.getJSONArray("details").put(entry);
        return reply(OK, "回答成功").put("data", detailOf(question));
    }

    private JSONObject report(JSONObject lawyer, String questionId, String text)
            throws JSONException
    {
        if (questionById(questionId) == null || text.trim().isEmpty())
        {
            return reply(FAILED, "举报失败");
        }
        JSONObject entry = new JSONObject();
        entry.put("lawyer_id", lawyer.getString("id"));
        entry.put("questionid", questionId);
        entry.put("data", text);
        entry.put("time", now());
        reports.put(entry);
        return reply(OK, "举报成功，我们会尽快处理");
    }

    // ------------------------------------------------------------------
    // Messages
    // ------------------------------------------------------------------

    /** Follow-up (flag 0) and rating (flag 1) messages, content taken from the question. */
    private JSONObject messagePage(JSONObject lawyer, Map<String, String> params)
            throws JSONException
    {
        int[] range = range(params);
        if (range == null)
        {
            return reply(ERROR, "参数错误");
        }
        String id = lawyer.getString("id");
        List<JSONObject> all = new ArrayList<JSONObject>();
        JSONArray messages = data.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++)
        {
            JSONObject message = messages.getJSONObject(i);
            if (!id.equals(message.optString("lawyer_id")))
            {
                continue;
            }
            JSONObject item = messageItem(message);
            if (item != null)
            {
                all.add(item);
            }
        }
        all = newestFirst(all, "time");
        JSONArray items = new JSONArray();
        for (int i = range[0]; i < all.size() && i < range[0] + range[1]; i++)
        {
            items.put(all.get(i));
        }
        return listReply(items, range[0], "消息");
    }

    private JSONObject messageItem(JSONObject message) throws JSONException
    {
        JSONObject question = questionById(message.optString("question_id"));
        if (question == null)
        {
            return null;
        }
        int flag = message.getInt("flag");
        JSONObject item = new JSONObject();
        item.put("id", message.getString("id"));
        item.put("flag", flag);
        item.put("isunread", message.getString("isunread"));
        item.put("question_id", question.getString("id"));
        item.put("question_area", question.getString("question_area"));
        item.put("question_type", question.getString("question_type"));
        JSONArray images = new JSONArray();
        if (flag == 1)
        {
            JSONObject comment = question.optJSONObject("comment");
            if (comment == null)
            {
                return null;
            }
            item.put("content", comment.getString("content"));
            item.put("time", comment.getString("comment_time"));
            item.put("fw_fraction", comment.getString("fuwu_fraction"));
            item.put("xy_fraction", comment.getString("xy_fraction"));
            item.put("zy_fraction", comment.getString("zy_fraction"));
        }
        else
        {
            JSONObject addition = detailById(question, message.optString("detail_id"));
            if (addition == null)
            {
                return null;
            }
            item.put("content", addition.getString("content"));
            item.put("time", addition.getString("time"));
            JSONArray pictures = addition.optJSONArray("pictures");
            for (int i = 0; pictures != null && i < pictures.length(); i++)
            {
                images.put(pictureUrl(pictures.getString(i)));
            }
        }
        item.put("contentimg", images);
        return item;
    }

    private JSONObject systemPage(JSONObject lawyer, Map<String, String> params)
            throws JSONException
    {
        int[] range = range(params);
        if (range == null)
        {
            return reply(ERROR, "参数错误");
        }
        List<JSONObject> mine = newestFirst(systemMessagesOf(lawyer), "time");
        JSONArray items = new JSONArray();
        for (int i = range[0]; i < mine.size() && i < range[0] + range[1]; i++)
        {
            JSONObject message = mine.get(i);
            JSONObject item = new JSONObject();
            item.put("id", message.getString("id"));
            item.put("lawyid", message.getString("lawyid"));
            item.put("automatic", message.getString("automatic"));
            item.put("title", message.getString("title"));
            item.put("content", message.getString("content"));
            item.put("contentimg", pictureUrl(message.optString("picture")));
            item.put("medaltype", message.optString("medaltype"));
            item.put("link", "1".equals(message.getString("automatic"))
                    ? baseUrl + "notice?id=" + message.getString("id") : "");
            item.put("time", message.getString("time"));
            item.put("isunread", message.getString("isunread"));
            items.put(item);
        }
        return listReply(items, range[0], "系统消息");
    }

    private JSONObject readQuestionMessages(JSONObject lawyer, String questionId)
            throws JSONException
    {
        if (questionById(questionId) == null)
        {
            return reply(FAILED, "问题不存在");
        }
        for (JSONObject message : messagesOf(lawyer))
        {
            if (questionId.equals(message.optString("question_id")))
            {
                message.put("isunread", "0");
            }
        }
        return reply(OK, "已读");
    }

    private JSONObject readSystemMessage(JSONObject lawyer, String messageId)
            throws JSONException
    {
        for (JSONObject message : systemMessagesOf(lawyer))
        {
            if (message.getString("id").equals(messageId))
            {
                message.put("isunread", "0");
                return reply(OK, "已读");
            }
        }
        return reply(FAILED, "消息不存在");
    }

    private JSONObject cleanUnread(JSONObject lawyer, String type) throws JSONException
    {
        List<JSONObject> messages;
        if ("0".equals(type))
        {
            messages = messagesOf(lawyer);
        }
        else if ("1".equals(type))
        {
            messages = systemMessagesOf(lawyer);
        }
        else
        {
            return reply(ERROR, "参数错误");
        }
        for (JSONObject message : messages)
        {
            message.put("isunread", "0");
        }
        return reply(OK, "已全部标为已读");
    }

    private JSONObject deleteMessage(JSONObject lawyer, String messageId) throws JSONException
    {
        String id = lawyer.getString("id");
        if (removeById(data.getJSONArray("messages"), messageId, "lawyer_id", id)
                || removeById(data.getJSONArray("system_messages"), messageId, "lawyid", id))
        {
            return reply(OK, "删除成功");
        }
        return reply(FAILED, "消息不存在");
    }

    private boolean removeById(JSONArray array, String messageId, String ownerKey, String owner)
            throws JSONException
    {
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject message = array.getJSONObject(i);
            if (message.getString("id").equals(messageId) && owner.equals(message.optString(ownerKey)))
            {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> messagesOf(JSONObject lawyer) throws JSONException
    {
        return ownedBy(data.getJSONArray("messages"), "lawyer_id", lawyer.getString("id"));
    }

    private List<JSONObject> systemMessagesOf(JSONObject lawyer) throws JSONException
    {
        return ownedBy(data.getJSONArray("system_messages"), "lawyid", lawyer.getString("id"));
    }

    private static List<JSONObject> ownedBy(JSONArray array, String ownerKey, String owner)
            throws JSONException
    {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject item = array.getJSONObject(i);
            if (owner.equals(item.optString(ownerKey)))
            {
                result.add(item);
            }
        }
        return result;
    }

    // ------------------------------------------------------------------
    // Pages served to web views
    // ------------------------------------------------------------------

    /** The page a system message of automatic type 1 links to, or null. */
    synchronized String noticePage(String messageId) throws JSONException
    {
        JSONArray messages = data.getJSONArray("system_messages");
        for (int i = 0; i < messages.length(); i++)
        {
            JSONObject message = messages.getJSONObject(i);
            if (message.getString("id").equals(messageId))
            {
                return html(message.getString("title"), "<p>" + escape(message.getString("content"))
                        + "</p><p>" + escape(message.getString("time")) + "</p>");
            }
        }
        return null;
    }

    /** The points page (mygrowth) of the lawyer with this uid, or of the first lawyer. */
    synchronized String growthPage(String uid) throws JSONException
    {
        JSONObject lawyer = lawyerById(uid);
        if (lawyer == null)
        {
            lawyer = data.getJSONArray("lawyers").getJSONObject(0);
        }
        JSONObject grow = growInfo(lawyer);
        return html("我的积分", "<p>" + escape(lawyer.getString("realname")) + " 律师</p>"
                + "<p>当前积分：" + grow.getString("integral") + "</p>"
                + "<p>当前等级：LV." + grow.getString("class") + "</p>"
                + "<p>下一等级所需积分：" + grow.getString("nextintegral") + "</p>"
                + "<p>每回答一个新问题可获得 " + data.optInt("answer_points", 0) + " 积分。</p>");
    }

    private static String html(String title, String body)
    {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h3>" + escape(title) + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private void putPictures(JSONObject target, JSONArray names, String thumbKey, String bigKey)
            throws JSONException
    {
        // 没有图片时不放这两个键: 列表解析把缺少的键当作“无图”
        if (names == null || names.length() == 0)
        {
            return;
        }
        JSONArray thumbs = new JSONArray();
        JSONArray bigs = new JSONArray();
        for (int i = 0; i < names.length(); i++)
        {
            String url = pictureUrl(names.getString(i));
            thumbs.put(url);
            bigs.put(url);
        }
        target.put(thumbKey, thumbs);
        target.put(bigKey, bigs);
    }

    private String pictureUrl(String name)
    {
        return name == null || name.isEmpty() ? "" : baseUrl + "photo/" + name;
    }

    private List<JSONObject> questions() throws JSONException
    {
        JSONArray array = data.getJSONArray("questions");
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++)
        {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    private JSONObject questionById(String id) throws JSONException
    {
        for (JSONObject question : questions())
        {
            if (question.getString("id").equals(id))
            {
                return question;
            }
        }
        return null;
    }

    private static JSONObject detailById(JSONObject question, String id) throws JSONException
    {
        JSONArray details = question.getJSONArray("details");
        for (int i = 0; i < details.length(); i++)
        {
            if (details.getJSONObject(i).getString("id").equals(id))
            {
                return details.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject lawyerById(String id) throws JSONException
    {
        return lawyerBy("id", id);
    }

    private JSONObject lawyerByPhone(String phone) throws JSONException
    {
        return lawyerBy("phone", phone);
    }

    private JSONObject lawyerBy(String key, String value) throws JSONException
    {
        if (value == null || value.isEmpty())
        {
            return null;
        }
        JSONArray lawyers = data.getJSONArray("lawyers");
        for (int i = 0; i < lawyers.length(); i++)
        {
            if (value.equals(lawyers.getJSONObject(i).getString(key)))
            {
                return lawyers.getJSONObject(i);
            }
        }
        return null;
    }

    /** Sorted by a "yyyy-MM-dd HH:mm" key, newest first; ties by id, larger first. */
    private static List<JSONObject> newestFirst(List<JSONObject> list, final String timeKey)
    {
        Collections.sort(list, new Comparator<JSONObject>()
        {
            @Override
            public int compare(JSONObject a, JSONObject b)
            {
                int byTime = b.optString(timeKey).compareTo(a.optString(timeKey));
                if (byTime != 0)
                {
                    return byTime;
                }
                return Long.compare(number(b.optString("id")), number(a.optString("id")));
            }
        });
        return list;
    }

    private static long number(String text)
    {
        try
        {
            return Long.parseLong(text);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    private static String param(Map<String, String> params, String name)
    {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private String randomHex(int bytes)
    {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        StringBuilder builder = new StringBuilder();
        for (byte b : buffer)
        {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static String now()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

    static JSONObject reply(String code, String msg) throws JSONException
    {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    /** Draws the seed pictures: a plain PNG of one colour, with a lighter band across it. */
    static final class SimplePng
    {
        private SimplePng()
        {
        }

        static byte[] solid(int width, int height, String hexColour)
        {
            int rgb = Integer.parseInt(hexColour.replace("#", ""), 16);
            try
            {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
                for (int y = 0; y < height; y++)
                {
                    deflater.write(0); // filter: none
                    boolean band = y > height / 3 && y < height * 2 / 3;
                    for (int x = 0; x < width; x++)
                    {
                        int r = (rgb >> 16) & 0xff;
                        int g = (rgb >> 8) & 0xff;
                        int b = rgb & 0xff;
                        if (band)
                        {
                            r = (r + 255) / 2;
                            g = (g + 255) / 2;
                            b = (b + 255) / 2;
                        }
                        deflater.write(r);
                        deflater.write(g);
                        deflater.write(b);
                    }
                }
                deflater.close();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(png);
                out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                ByteArrayOutputStream header = new ByteArrayOutputStream();
                DataOutputStream headerOut = new DataOutputStream(header);
                headerOut.writeInt(width);
                headerOut.writeInt(height);
                headerOut.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB
                chunk(out, "IHDR", header.toByteArray());
                chunk(out, "IDAT", raw.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return png.toByteArray();
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
        }

        private static void chunk(DataOutputStream out, String type, byte[] body)
                throws IOException
        {
            byte[] typeBytes = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
            out.writeInt(body.length);
            out.write(typeBytes);
            out.write(body);
            CRC32 crc = new CRC32();
            crc.update(typeBytes);
            crc.update(body);
            out.writeInt((int) crc.getValue());
        }
    }
}
