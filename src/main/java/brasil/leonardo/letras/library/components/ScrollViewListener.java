/*
 * Callback receiving a ScrollViewExt's new and previous scroll offsets.
 */
package brasil.leonardo.letras.library.components;

public interface ScrollViewListener {

	void onScrollChanged(ScrollViewExt scrollView, int x, int y,
	        int oldx, int oldy);

}
