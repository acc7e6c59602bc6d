/*
 * Marks a field that BaseFragment fills on attach with a new instance of impl, which must fit the
 * field's declared type.
 */
package com.evrovan.xiaop_android.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * BindPresenter 注解，在 mvp 模型中用于绑定 IView 和 IPresenter
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BindPresenter {
    Class<? extends IPresenter> impl();
}
