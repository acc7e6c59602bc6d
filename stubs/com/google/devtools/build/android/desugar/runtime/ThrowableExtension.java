// Stand-in for the desugar runtime that Android's D8/desugar tool adds to a build
// (outside code that can't be had). Only the member the tree calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
