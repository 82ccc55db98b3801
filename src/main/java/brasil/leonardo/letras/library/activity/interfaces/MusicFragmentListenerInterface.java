/*
 * Callbacks for reporting a view change and refreshing after a delete.
 */
package brasil.leonardo.letras.library.activity.interfaces;

import android.view.View;

public interface MusicFragmentListenerInterface {

	public void onChangeView(View v);

	public void refreshOnDelete();

}
