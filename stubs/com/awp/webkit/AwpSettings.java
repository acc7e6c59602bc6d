// Stand-in for the AWP web engine (vendor browser engine): its own settings of a page.
package com.awp.webkit;

public class AwpSettings {
    private boolean smartImagesEnabled = true;

    public void setSmartImagesEnabled(boolean enabled) {
        smartImagesEnabled = enabled;
    }

    public boolean getSmartImagesEnabled() {
        return smartImagesEnabled;
    }
}
