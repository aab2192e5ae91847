// Replacement for xUtils 2's ViewUtils, written for this project: fills the @ViewInject fields of an
// activity, fragment or other handler with the views found by id.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View rootView) {
        Class<?> type = handler.getClass();
        while (type != null && type != Object.class) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = rootView.findViewById(inject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Exception e) {
                    throw new RuntimeException("cannot inject view into " + type.getName() + "." + field.getName(), e);
                }
            }
            type = type.getSuperclass();
        }
    }
}
