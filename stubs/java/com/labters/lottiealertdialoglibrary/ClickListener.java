// Stand-in for the Lottie alert dialog library (not served by Maven Central) in this project.
package com.labters.lottiealertdialoglibrary;

public interface ClickListener {
    void onClick(LottieAlertDialog dialog);
}
