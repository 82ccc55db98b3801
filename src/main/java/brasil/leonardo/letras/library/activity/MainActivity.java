/*
 * Abstract base for screens that step between artists: -1 and 1 are passed to goToNextArtist,
 * position tracks the current artist, and vector drawables from resources are enabled at class
 * load.
 */
package brasil.leonardo.letras.library.activity;

import androidx.appcompat.app.AppCompatDelegate;

public abstract class MainActivity extends BaseActivity {
    public static final Integer DIRECTION_PREVIOUS;
    public static final Integer DIRECTION_NEXT;

    protected int position =  0;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        DIRECTION_PREVIOUS = -1;
        DIRECTION_NEXT = 1;
    }

    protected abstract void goToNextArtist(int oldPosition, int direction);

    public int getPosition() {
        return this.position;
    }

}
