// Plain stand-in for Umeng's update SDK (no update server can be had), written for this project:
// told which button of the update dialog was pressed: 6 "立即更新", 7 "以后再说".
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
