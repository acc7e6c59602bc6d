/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core.tools;

import org.linphone.core.Core;

/** Chooses the H.264 codec implementation; the stand-in has no video codecs, so it only records the mode. */
public final class H264Helper {
    public static final String MODE_AUTO = "Auto";
    private static String mode = MODE_AUTO;

    private H264Helper() {
    }

    public static void setH264Mode(String mode, Core core) {
        H264Helper.mode = mode;
    }
}
