// Stand-in for the AWP web engine (vendor browser engine): the engine's additions to a WebView.
package com.awp.webkit;

public class AwpExtension {
    private final AwpSettings settings = new AwpSettings();
    private AwpExtensionClient client;

    public AwpSettings getAwpSettings() {
        return settings;
    }

    public void hideTitleBar() {
    }

    public void setAwpExtensionClient(AwpExtensionClient client) {
        this.client = client;
    }
}
