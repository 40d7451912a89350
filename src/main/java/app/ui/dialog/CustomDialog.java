/*
 * The Builder collects the layout, theme, size fractions and outside-touch behaviour. build() then
 * creates the dialog, sets its content, and sizes its window from the screen's pixel dimensions.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * A dialog with a content layout, sized as a share of the screen.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private boolean canceledOnTouchOutside = true;
        private int contentLayout;
        /**
         * Both fractions are used as given, with no range check; set both, because the default 0.0
         * gives a size of 0 pixels.
         */
        private double heightPercent;
        private double widthPercent;
        /**
         * Left at 0, the Dialog constructor uses the context's default dialog theme.
         */
        private int theme;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setContentLayout(int contentLayout) {
            this.contentLayout = contentLayout;
            return this;
        }

        public Builder setHeightPercent(double heightPercent) {
            this.heightPercent = heightPercent;
            return this;
        }

        public Builder setWidthPercent(double widthPercent) {
            this.widthPercent = widthPercent;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context, theme);
            dialog.setContentView(contentLayout);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The cast truncates toward zero: on a 1080-pixel-wide screen, widthPercent 0.9 gives
            // 972.
            dialog.getWindow().setLayout((int) (metrics.widthPixels * widthPercent), (int) (metrics.heightPixels * heightPercent));
            return dialog;
        }
    }
}
