// Replacement for xUtils 2's BitmapDisplayConfig, written for this project: the display settings
// handed to the BitmapLoadCallBack methods (the app reads nothing from it).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
