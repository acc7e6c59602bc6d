/*
 * Runtime-retained, inherited annotation placed on a class to declare its layout, EventBus
 * response mode, navigation icon, menu, title, and display style. Because it is @Inherited, a
 * subclass of an annotated class reports the same values unless it is annotated itself. Each
 * resource id defaults to 0, and the enums default to NONE and DEFAULT.
 */
package com.evrovan.xiaop_android.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.MenuRes;
import android.support.annotation.StringRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Target({ElementType.TYPE})
public @interface Init {
    // Each constant carries a number from 1 to 4, returned by getValue in declaration order.
    enum EventType {
        /**
         * 不响应带有@Subscribe的方法
         */
        NONE(1),
        /**
         * 不区分是否可见，始终响应带有@Subscribe的方法，ofc，这个方法必须是可见的
         */
        WHOLE(2),
        /**
         * 只相应可见的带有@Subscribe的方法
         */
        VISIBLE(3),
        /**
         * 只响应获取焦点的带有@Subscribe的方法
         */
        FOCUS(4);

        private final int value;

        EventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // Each style carries a number from 1 (DEFAULT) to 6 (TRANSPARENT), returned by getValue.
    enum ShowStyle {
        DEFAULT(1),
        BLUE(2),
        WHITE(3),
        GRAY(4),
        BLACK(5),
        TRANSPARENT(6);

        private final int value;

        ShowStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // Layout resource id, where the default 0 means none was given.
    @LayoutRes
    int id() default 0;

    // By default, @Subscribe methods get no events.
    EventType eventBusType() default EventType.NONE;

    @DrawableRes
    int navigationResId() default 0;

    @MenuRes
    int menuResId() default 0;

    @StringRes
    int titleResId() default 0;

    ShowStyle showStyle() default ShowStyle.DEFAULT;
}
