package com.evrovan.eid.ui.bigimageview.loader;

/**
 * The same as {@link ImageLoader.CallbackAdapter}, under the name the keyboard uses.
 */
public class ImageLoaderCallbackAdapter extends ImageLoader.CallbackAdapter {
}
