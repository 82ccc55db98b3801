package brasil.leonardo.letras.library.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Animations {

	/**
	 * Loads the animation resource for the view's context with the given duration and start
	 * offset (both in milliseconds) and fill flags; the caller starts it on the view.
	 */
	public static Animation getAnimation(View v, int duration, int animRes, int startOffset, boolean fillAfter, boolean fillBefore) {
		Animation animation = AnimationUtils.loadAnimation(v.getContext(), animRes);
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);
		animation.setFillAfter(fillAfter);
		animation.setFillBefore(fillBefore);
		return animation;
	}
}
