/*
 * Callback invoked once a monthly subscription purchase has completed.
 */
package brasil.leonardo.letras.library.activity.interfaces;

public interface PurshacedListener {

	public void onPurshacedMontlySubscription();

}
