// Replacement for xUtils 2's BitmapLoadFrom, written for this project: where a bitmap came from.
// Loading is handed on to Universal Image Loader, so the only source told apart is the image's uri.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
