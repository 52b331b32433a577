// Stand-in for the Lottie alert dialog library (not served by Maven Central) in this project:
// a dialog with an optional Lottie animation, a title, a description and one button.
package com.labters.lottiealertdialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class LottieAlertDialog extends Dialog {
    private final TextView titleView;
    private final TextView descriptionView;
    private final Button positiveButton;

    private LottieAlertDialog(Builder builder) {
        super(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        if (builder.type == DialogTypes.TYPE_LOADING) {
            layout.addView(new ProgressBar(builder.context));
        } else if (builder.animation != 0) {
            LottieAnimationView animationView = new LottieAnimationView(builder.context);
            animationView.setAnimation(builder.animation);
            animationView.setRepeatCount(-1);
            animationView.playAnimation();
            layout.addView(animationView, new LinearLayout.LayoutParams(-1, pad * 8));
        }
        titleView = new TextView(builder.context);
        titleView.setText(builder.title);
        descriptionView = new TextView(builder.context);
        descriptionView.setText(builder.description);
        positiveButton = new Button(builder.context);
        positiveButton.setText(builder.positiveText);
        positiveButton.setVisibility(builder.positiveText == null ? android.view.View.GONE : android.view.View.VISIBLE);
        positiveButton.setOnClickListener(v -> {
            if (builder.positiveListener != null) {
                builder.positiveListener.onClick(this);
            }
        });
        layout.addView(titleView);
        layout.addView(descriptionView);
        layout.addView(positiveButton);
        setContentView(layout);
    }

    public static class Builder {
        private final Context context;
        private final int type;
        private final int animation;
        private CharSequence title;
        private CharSequence description;
        private CharSequence positiveText;
        private ClickListener positiveListener;

        public Builder(Context context, int type) {
            this(context, type, 0);
        }

        public Builder(Context context, int type, int animation) {
            this.context = context;
            this.type = type;
            this.animation = animation;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setPositiveListener(ClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public LottieAlertDialog build() {
            return new LottieAlertDialog(this);
        }
    }
}
