// Stand-in for the desugar runtime (com.google.devtools.build.android.desugar.runtime) that the
// build tool puts in: prints a throwable's stack trace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
