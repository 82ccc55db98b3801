/*
 * Subclasses ScrollView to forward onScrollChanged to one optional listener set through
 * setScrollViewListener, passing the same arguments with this view as the source.
 */
package brasil.leonardo.letras.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every change of its scroll position to a ScrollViewListener.
 */
public class ScrollViewExt extends ScrollView {

	/**
	 * Null means no listener is told.
	 */
	private ScrollViewListener scrollViewListener = null;

	/**
	 * The three constructors match those of ScrollView, so the view can be created from code or
	 * from XML layouts.
	 */
	public ScrollViewExt(Context context) {
		super(context);
	}

	public ScrollViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
