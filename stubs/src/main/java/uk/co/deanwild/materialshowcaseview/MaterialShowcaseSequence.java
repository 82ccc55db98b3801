/*
 * Small stand-in for MaterialShowcaseSequence of the uk.co.deanwild.materialshowcaseview library
 * (not served by any registry), written from the app's calls. start() shows the items one by one,
 * each after the configured delay once the previous one is dismissed. A sequence with an id is
 * played only once: the id is remembered in SharedPreferences when it starts.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    private static final String PREFS_NAME = "material_showcaseview_prefs";

    private final Activity activity;
    private final String showcaseId;
    private final List<MaterialShowcaseView> items = new ArrayList<MaterialShowcaseView>();
    private ShowcaseConfig config = new ShowcaseConfig();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MaterialShowcaseSequence(Activity activity) {
        this(activity, null);
    }

    public MaterialShowcaseSequence(Activity activity, String showcaseId) {
        this.activity = activity;
        this.showcaseId = showcaseId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
    }

    public void start() {
        if (showcaseId != null) {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
            if (prefs.getBoolean(showcaseId, false)) {
                return;
            }
            prefs.edit().putBoolean(showcaseId, true).apply();
        }
        showItem(0);
    }

    private void showItem(final int index) {
        if (index >= items.size()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                items.get(index).show(new Runnable() {
                    @Override
                    public void run() {
                        showItem(index + 1);
                    }
                });
            }
        }, config.getDelay());
    }
}
