/*
 * Keeps login data in the private SharedPreferences file userInfo under the keys token,
 * deviceToken, uid and phone. The single instance holds no fields; every method opens the file
 * again through the Activity it is given, so any Activity of the app reaches the same stored
 * values. Getters return null for a key never saved, setters write one key each, and loginOut
 * wipes the whole file.
 */
package com.ralnevio.lwnlawyerclient.Model;

import android.app.Activity;
import android.content.SharedPreferences;

public class LWNModel_user {

    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static LWNModel_user ourInstance = new LWNModel_user();

    public static LWNModel_user getInstance() {
        return ourInstance;
    }

    private LWNModel_user() {
    }

    public String getString_deviceToken(Activity activity_save) {
        SharedPreferences userInfo = activity_save.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        // Null is the default here, so callers must handle null before a value is saved or after
        // loginOut.
        String deviceToken = userInfo.getString("deviceToken", null);
        return deviceToken;
    }

    public String getString_token(Activity activity_save) {
        SharedPreferences userInfo = activity_save.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String token = userInfo.getString("token", null);
        return token;
    }

    public void setString_token(Activity activity_save, String token) {
        SharedPreferences userInfo = activity_save.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString("token", token);
        // commit writes synchronously and returns only after the value is stored, so a get right
        // after it sees the new token.
        editor.commit();
    }

    public String getString_uid(Activity activity_save) {
        SharedPreferences userInfo = activity_save.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String uid = userInfo.getString("uid", null);
        return uid;
    }

    public void setString_deviceToken(Activity activity_save, String deviceToken) {
        SharedPreferences userInfo = activity_save.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString("deviceToken", deviceToken);
        editor.commit();
    }

    public void setString_uid(Activity activity_save, String uid) {
        SharedPreferences userInfo = activity_save.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString("uid", uid);
        editor.commit();
    }

    /*
    用户的手机号
     */
    public String getString_userPhone(Activity activity_save){
        SharedPreferences userInfo = activity_save.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String phone = userInfo.getString("phone", null);
        return phone;
    }
    public void setString_userPhone(Activity activity_save,  String phone){
        SharedPreferences userInfo = activity_save.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString("phone", phone);
        editor.commit();
    }

    /*
    清空用户信息
     */
    public void loginOut(Activity activity_save){
        SharedPreferences userInfo = activity_save.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        // clear marks every key in userInfo for removal and commit applies it, so token,
        // deviceToken, uid and phone all read as null afterwards.
        editor.clear().commit();
    }
}
