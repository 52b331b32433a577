// Stand-in for the Lottie alert dialog library (not served by Maven Central) in this project.
package com.labters.lottiealertdialoglibrary;

public final class DialogTypes {
    public static final int TYPE_LOADING = 0;
    public static final int TYPE_CUSTOM = 1;

    private DialogTypes() {
    }
}
