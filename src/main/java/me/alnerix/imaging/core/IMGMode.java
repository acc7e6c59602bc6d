package me.alnerix.imaging.core;

/**
 * Editing mode of the image canvas.
 */
public enum IMGMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP
}
