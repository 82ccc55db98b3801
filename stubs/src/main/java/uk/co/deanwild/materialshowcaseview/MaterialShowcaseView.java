/*
 * Small stand-in for MaterialShowcaseView of the uk.co.deanwild.materialshowcaseview library
 * (not served by any registry), written from the app's calls. An item is shown as a dialog with
 * its content text and one button with its dismiss text; it does not highlight the target view.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class MaterialShowcaseView {

    private Activity activity;
    private String contentText;
    private String dismissText;

    private MaterialShowcaseView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the item; onDismissed runs once its button is pressed.
     */
    void show(final Runnable onDismissed) {
        new AlertDialog.Builder(activity).setMessage(contentText).setCancelable(false)
                .setPositiveButton(dismissText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDismissed.run();
                    }
                }).show();
    }

    public static class Builder {

        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        /**
         * The dialog does not point at the target, so the view is not kept.
         */
        public Builder setTarget(View target) {
            return this;
        }

        public Builder setContentText(String contentText) {
            showcaseView.contentText = contentText;
            return this;
        }

        public Builder setDismissText(String dismissText) {
            showcaseView.dismissText = dismissText;
            return this;
        }

        /**
         * Items are always shown through a MaterialShowcaseSequence here.
         */
        public Builder setSequence(boolean sequence) {
            return this;
        }

        /**
         * The target stays under the dialog, so it cannot be touched either way.
         */
        public Builder setTargetTouchable(boolean targetTouchable) {
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
