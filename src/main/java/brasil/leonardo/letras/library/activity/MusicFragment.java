/*
 * Wraps one string in a fragment whose view is a centred TextView; newInstance stores the string
 * in the arguments and onCreateView reads it back.
 */
package brasil.leonardo.letras.library.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Page of MusicFragmentAdapter: shows the text it was created with.
 */
public class MusicFragment extends Fragment {

	private static final String KEY_CONTENT = "MusicFragment:Content";

	/**
	 * Unlike constructor fields, arguments are restored when the system recreates the fragment.
	 */
	public static MusicFragment newInstance(String content) {
		MusicFragment fragment = new MusicFragment();
		Bundle args = new Bundle();
		args.putString(KEY_CONTENT, content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		// This needs the arguments set by newInstance.
		text.setText(getArguments().getString(KEY_CONTENT));
		return text;
	}
}
