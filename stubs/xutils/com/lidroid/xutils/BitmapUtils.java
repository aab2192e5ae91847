// Replacement for xUtils 2's BitmapUtils, written for this project: shows a picture from a uri in a
// view. The loading is handed on to Universal Image Loader; the picture is set on the main thread,
// with the configured loading image first and the failed image on failure or an empty uri.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    // The latest display request of each view; an older load that ends later is dropped.
    private static final Map<View, Object> latestRequest = new WeakHashMap<View, Object>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(this.context));
        }
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public void display(View view, String uri) {
        display(view, uri, null);
    }

    public <T extends View> void display(final T view, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (view == null) {
            return;
        }
        final Object request = new Object();
        latestRequest.put(view, request);
        final BitmapDisplayConfig config = new BitmapDisplayConfig();

        if (callBack != null) {
            callBack.onPreLoad(view, uri, config);
        }
        if (loadingImage != 0) {
            setResource(view, loadingImage);
        }
        // A picture that someone else sets on the view while this one loads is kept.
        final Object shownBefore = shownPicture(view);

        if (uri == null || uri.length() == 0) {
            latestRequest.remove(view);
            failed(view, uri, callBack);
            return;
        }
        String loadUri = uri.startsWith("/") ? "file://" + uri : uri;

        // Universal Image Loader is called with no display options, so under the default
        // configuration it keeps the picture in neither its memory nor its disk cache, and a
        // repeat display loads the uri again; xUtils 2's BitmapUtils caches pictures in memory and
        // on disk by default.
        ImageLoader.getInstance().loadImage(loadUri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View unused, final Bitmap bitmap) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (latestRequest.get(view) != request) {
                            return;
                        }
                        latestRequest.remove(view);
                        if (bitmap == null) {
                            failed(view, uri, callBack);
                        } else if (callBack != null) {
                            // The source passed is always URI; xUtils 2 also reports MEMORY_CACHE
                            // or DISK_CACHE when the bitmap came from one of its caches.
                            callBack.onLoadCompleted(view, uri, bitmap, config, BitmapLoadFrom.URI);
                        } else if (shownPicture(view) == shownBefore) {
                            setBitmap(view, bitmap);
                        }
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri, View unused, FailReason failReason) {
                onLoadingEndedBadly();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View unused) {
                onLoadingEndedBadly();
            }

            private void onLoadingEndedBadly() {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (latestRequest.get(view) != request) {
                            return;
                        }
                        latestRequest.remove(view);
                        if (callBack != null || shownPicture(view) == shownBefore) {
                            failed(view, uri, callBack);
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("deprecation")
    private <T extends View> void failed(T view, String uri, BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            Drawable drawable = null;
            if (loadFailedImage != 0) {
                drawable = context.getResources().getDrawable(loadFailedImage);
            }
            callBack.onLoadFailed(view, uri, drawable);
        } else if (loadFailedImage != 0) {
            setResource(view, loadFailedImage);
        }
    }

    private void onMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private static Object shownPicture(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable();
        }
        return view.getBackground();
    }

    private static void setResource(View view, int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }

    private void setBitmap(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
