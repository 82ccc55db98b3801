/*
 * Builds MaterialShowcaseView highlights for target views and chains them into a
 * MaterialShowcaseSequence configured with a 100 ms delay.
 */
package brasil.leonardo.letras.library.util;

import android.app.Activity;
import android.view.View;

import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class MaterialShowCaseUtil {

	/**
	 * The two builders differ only in setTargetTouchable: here taps reach the target view, in the
	 * next one they do not.
	 */
	public static MaterialShowcaseView getMaterialShowCaseClickable(Activity a, View target, String dismiss, String content) {
		return new MaterialShowcaseView.Builder(a).setTarget(target).setDismissText(dismiss).setContentText(content).setSequence(true).setTargetTouchable(true).build();
	}

	public static MaterialShowcaseView getMaterialShowCaseNotClickable(Activity a, View target, String dismiss, String content) {
		return new MaterialShowcaseView.Builder(a).setTarget(target).setDismissText(dismiss).setContentText(content).setSequence(true).setTargetTouchable(false).build();
	}

	public static MaterialShowcaseSequence getSequence(Activity a, String id, List<MaterialShowcaseView> views) {
		ShowcaseConfig config = new ShowcaseConfig();
		config.setDelay(100);
		// A sequence without an id is built first and replaced when id is non-null. Views are
		// added in list order, and an empty list gives an empty sequence.
		MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(a);
		if (id != null) {
			sequence = new MaterialShowcaseSequence(a, id);
		}
		sequence.setConfig(config);
		for (MaterialShowcaseView materialShowcaseView : views) {
			sequence.addSequenceItem(materialShowcaseView);
		}
		return sequence;
	}
}
