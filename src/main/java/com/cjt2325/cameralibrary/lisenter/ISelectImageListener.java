/*
 * Single callback asking the implementer to start picking an image.
 */
package com.cjt2325.cameralibrary.lisenter;

public interface ISelectImageListener {
    void selectImage();
}
