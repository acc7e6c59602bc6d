// Stand-in for SImagePicker (not on Maven Central). The library's own gallery screen is replaced
// by the system's image chooser: forResult() asks it for up to maxCount images and the result comes
// back to the fragment's onActivityResult under the given request code.
package com.imnjh.imagepicker;

import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public final class SImagePicker {

    private static PickerConfig config;

    private SImagePicker() {
    }

    public static void init(PickerConfig pickerConfig) {
        config = pickerConfig;
    }

    public static PickerConfig getPickerConfig() {
        return config;
    }

    public static Picker from(Fragment fragment) {
        return new Picker(fragment);
    }

    public static final class Picker {
        private final Fragment fragment;
        private int maxCount = 1;
        private ArrayList<String> selected = new ArrayList<>();

        Picker(Fragment fragment) {
            this.fragment = fragment;
        }

        public Picker maxCount(int count) {
            this.maxCount = count;
            return this;
        }

        public Picker rowCount(int count) {
            return this;
        }

        public Picker pickMode(int mode) {
            return this;
        }

        public Picker pickText(int textRes) {
            return this;
        }

        public Picker setSelected(ArrayList<String> selected) {
            this.selected = selected == null ? new ArrayList<>() : selected;
            return this;
        }

        public Picker showCamera(boolean show) {
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            fragment.startActivityForResult(Intent.createChooser(intent, null), requestCode);
        }
    }
}
