// Plain stand-in for Umeng's update SDK (no update server can be had), written for this project:
// the latest version found by UmengUpdateAgent.update.
package com.umeng.update;

public class UpdateResponse {

    public final int versionCode;
    public final String versionName;

    public UpdateResponse(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
