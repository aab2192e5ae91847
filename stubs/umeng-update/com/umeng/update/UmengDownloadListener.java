// Plain stand-in for Umeng's update SDK (no update server can be had), written for this project:
// the download listener type; the stand-in downloads nothing, so it has no methods.
package com.umeng.update;

public interface UmengDownloadListener {
}
