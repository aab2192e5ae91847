// Plain stand-in for Umeng's update SDK (no update server can be had), written for this project:
// told the result of UmengUpdateAgent.update: 0 has update, 1 no update, 2 no Wi-Fi.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
