package com.ralnevio.lwnlawyerclient.LWNNetwork;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_user;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网络中心
 *
 * The one place that knows the back end's addresses. Screens ask it for a GET URL (base +
 * endpoint + "?" + query) or for the body of a POST, and send them through the HttpUtils it
 * hands out. Every call made for a logged-in lawyer carries the uid and token stored in
 * LWNModel_user.
 *
 * The base URL is a setting: the Java system property "lwn.baseUrl", or DEFAULT_BASE_URL when
 * it is unset. It is read again on each getInstance(), so a test or a start script may point the
 * app at another server before the screen that uses it runs. The base always ends with "/".
 */
public class LWNNetworkCenter
{
    /**
     * 设置项的名字: -Dlwn.baseUrl=http://127.0.0.1:8080/LWNLayerClient/
     */
    private static final String BASE_URL_PROPERTY = "lwn.baseUrl";

    /**
     * 默认服务器地址
     */
    private static final String DEFAULT_BASE_URL = "http://api.test.example/LWNLayerClient/";

    /**
     * POST 接口的前缀, 调用方在后面接上接口名, 例如 LWNBaseUrl_POST + "lawyReport"。
     * GET 接口也用同一个前缀。
     */
    public static String LWNBaseUrl_POST = readBaseUrl();

    private static LWNNetworkCenter ourInstance = new LWNNetworkCenter();

    public static LWNNetworkCenter getInstance()
    {
        // 每次取单例时重新读取设置, 让 LWNBaseUrl_POST 跟随 lwn.baseUrl
        LWNBaseUrl_POST = readBaseUrl();
        return ourInstance;
    }

    private LWNNetworkCenter()
    {
    }

    /**
     * 读取服务器地址设置, 保证以 "/" 结尾
     */
    private static String readBaseUrl()
    {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.trim().length() == 0)
        {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        if (!url.endsWith("/"))
        {
            url = url + "/";
        }
        return url;
    }

    // ------------------------------------------------------------------
    // 网络工具
    // ------------------------------------------------------------------

    /**
     * @return 当前是否有可用的网络连接
     */
    @SuppressWarnings("deprecation")
    public boolean checkNetworkState(Context context)
    {
        if (context == null)
        {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
        {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 每次返回一个新的 HttpUtils, 这样一个页面的缓存设置不会影响别的页面
     */
    public HttpUtils getUtils()
    {
        return new HttpUtils();
    }

    // ------------------------------------------------------------------
    // 登录 / 找回密码 (不需要 token)
    // ------------------------------------------------------------------

    /**
     * 登录 (POST lawylogin, 密码放在请求体中)
     */
    public RequestParams getLogin(String phone, String password, Activity activity)
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", nonNull(phone));
        params.addBodyParameter("password", nonNull(password));
        return params;
    }

    /**
     * 发送短信验证码
     */
    public String getSendCode(String phone)
    {
        return buildUrl("sendcode", "phone", phone);
    }

    /**
     * 校验短信验证码, 成功时服务器返回律师 id
     */
    public String verifySendCode(String phone, String code)
    {
        return buildUrl("verifycode", "phone", phone, "code", code);
    }

    /**
     * 设置新密码 (POST resetpassword, 密码放在请求体中), id 为校验验证码时服务器返回的律师 id
     */
    public RequestParams finishMMSetting(String newPassword, Activity activity, String id)
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", nonNull(id));
        params.addBodyParameter("password", nonNull(newPassword));
        return params;
    }

    // ------------------------------------------------------------------
    // 浏览器扫码登录
    // ------------------------------------------------------------------

    /**
     * 确认浏览器登录
     */
    public String getLogn(String code, Activity activity)
    {
        return buildUserUrl("lawyweblogin", activity, "code", code);
    }

    /**
     * 退出浏览器登录
     */
    public String getCancelWebLogn(Activity activity)
    {
        return buildUserUrl("lawycancelweblogin", activity);
    }

    // ------------------------------------------------------------------
    // 律师信息 / 成长
    // ------------------------------------------------------------------

    /**
     * 律师信息
     */
    public String getLawyerInfo(Activity activity)
    {
        return buildUserUrl("lawyinfo", activity);
    }

    /**
     * 等级、积分、勋章
     */
    public String getGrowInfo(Activity activity)
    {
        return buildUserUrl("lawygrowinfo", activity);
    }

    /**
     * 退出登录
     */
    public String getLoginOut(Activity activity)
    {
        return buildUserUrl("lawylogout", activity);
    }

    /**
     * 上传头像, 图片以文件字段 "photo" 发送 (POST LWNBaseUrl_POST + "/updatelawyphoto")
     */
    public RequestParams updePhoto(Activity activity, String imagePath)
    {
        RequestParams params = userParams(activity);
        params.addBodyParameter("photo", new File(imagePath));
        return params;
    }

    /**
     * 保存签名或个人简介 (POST updatelawysignatu 用 "signatu", updatelawyintro 用 "intro")
     */
    public RequestParams getSavesigntrue(Activity activity, String data, String fieldName)
    {
        RequestParams params = userParams(activity);
        params.addBodyParameter(fieldName, nonNull(data));
        return params;
    }

    // ------------------------------------------------------------------
    // 问题列表
    // ------------------------------------------------------------------

    /**
     * 待办: 擅长领域中还没有律师接受的问题
     */
    public String getMyGoodAtList(String start, String count, Activity activity)
    {
        return buildUserUrl("lawygoodatlist", activity, "start", start, "count", count);
    }

    /**
     * 已接受: 本律师接受的问题
     */
    public String getAllList(String start, String count, Activity activity)
    {
        return buildUserUrl("lawyacceptlist", activity, "start", start, "count", count);
    }

    /**
     * 我的问题: 本律师回答过的问题
     */
    public String getMyQusetion(String start, String count, Activity activity)
    {
        return buildUserUrl("lawymyquestion", activity, "start", start, "count", count);
    }

    // ------------------------------------------------------------------
    // 问题详情 / 回答 / 举报
    // ------------------------------------------------------------------

    /**
     * 问题详情
     */
    public String getQuestionDetail(String questionId, Activity activity)
    {
        return buildUserUrl("questiondetail", activity, "questionid", questionId);
    }

    /**
     * 回答问题 (POST lawyanswquestion)
     */
    public RequestParams sendMessage(String content, String questionId, Activity activity)
    {
        RequestParams params = userParams(activity);
        params.addBodyParameter("content", nonNull(content));
        params.addBodyParameter("questionid", nonNull(questionId));
        return params;
    }

    /**
     * 举报问题 (POST lawyReport)
     */
    public RequestParams getReport(String data, Activity activity, String questionId)
    {
        RequestParams params = userParams(activity);
        params.addBodyParameter("data", nonNull(data));
        params.addBodyParameter("questionid", nonNull(questionId));
        return params;
    }

    // ------------------------------------------------------------------
    // 消息中心
    // ------------------------------------------------------------------

    /**
     * 追问与评价消息
     */
    public String getDongtaiMessage(String start, String count, Activity activity)
    {
        return buildUserUrl("dongtaimessage", activity, "start", start, "count", count);
    }

    /**
     * 系统消息
     */
    public String getSystemMessage(String start, String count, Activity activity)
    {
        return buildUserUrl("systemmessage", activity, "start", start, "count", count);
    }

    /**
     * 一个问题的追问与评价消息标为已读
     */
    public String uploadQuestionUnreadCount(String questionId, Activity activity)
    {
        return buildUserUrl("readquestionmessage", activity, "questionid", questionId);
    }

    /**
     * 一条系统消息标为已读
     */
    public String uploadSystemUnreadCount(String messageId, Activity activity)
    {
        return buildUserUrl("readsystemmessage", activity, "messageid", messageId);
    }

    /**
     * 清空未读, type 0 追问与评价, 1 系统消息
     */
    public String cleanUnreadCount(String type, Activity activity)
    {
        return buildUserUrl("cleanunread", activity, "type", type);
    }

    /**
     * 删除一条消息
     */
    public String deletMessage(String id, Activity activity)
    {
        return buildUserUrl("deletemessage", activity, "id", id);
    }

    // ------------------------------------------------------------------
    // 内部工具
    // ------------------------------------------------------------------

    /**
     * 带上 uid 和 token 的 GET 地址
     */
    private String buildUserUrl(String endpoint, Activity activity, String... keyValues)
    {
        String[] all = new String[keyValues.length + 4];
        all[0] = "uid";
        all[1] = LWNModel_user.getInstance().getString_uid(activity);
        all[2] = "token";
        all[3] = LWNModel_user.getInstance().getString_token(activity);
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return buildUrl(endpoint, all);
    }

    /**
     * base + endpoint + "?" + query, 参数值按 UTF-8 编码
     */
    private String buildUrl(String endpoint, String... keyValues)
    {
        StringBuilder builder = new StringBuilder(LWNBaseUrl_POST);
        builder.append(endpoint);
        for (int i = 0; i + 1 < keyValues.length; i += 2)
        {
            builder.append(i == 0 ? '?' : '&');
            builder.append(encode(keyValues[i]));
            builder.append('=');
            builder.append(encode(keyValues[i + 1]));
        }
        return builder.toString();
    }

    /**
     * 带上 uid 和 token 的 POST 参数
     */
    private RequestParams userParams(Activity activity)
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", nonNull(LWNModel_user.getInstance().getString_uid(activity)));
        params.addBodyParameter("token", nonNull(LWNModel_user.getInstance().getString_token(activity)));
        return params;
    }

    private static String encode(String value)
    {
        try
        {
            return URLEncoder.encode(nonNull(value), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always supported
            throw new IllegalStateException(e);
        }
    }

    private static String nonNull(String value)
    {
        return value == null ? "" : value;
    }
}
