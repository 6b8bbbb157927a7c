/*
 * Keeps its own reference to the activity it was built with and uses it twice: as the context of
 * the login Intent, and as the MainActivity whose menu loads position 4 after a successful login.
 * The result check in onActivityResult is the only path from this screen onward.
 */
package es.lorlalix.app.colaboradores;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;

/**
 * Collaborators screen for a user who is not logged in: its button opens LoginActivity, and a
 * successful login (result 10) shows the assigned matches through the menu.
 */
public class ColaboradoresFragment extends BaseFragment {

	/**
	 * Shares ColaboradoresEnJuegoFragment's parent tag, so both screens pass the same tag to
	 * BaseFragment.
	 */
	public static final String TAG = ColaboradoresEnJuegoFragment.PARENT_TAG;
	/**
	 * Request code that onActivityResult matches to tell the login's answer from other results.
	 */
	private static final int LOGIN = 1;
	Button login;
	Activity activity = null;

	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public ColaboradoresFragment() {
		super(TAG);
	}

	public ColaboradoresFragment(Activity activity) {
		super(TAG);
		// A fragment under construction is not yet attached, so getActivity() is null here and the
		// given activity is kept.
		if (this.getActivity() == null) {
			this.activity = activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.colaboradores, null);
		initMenu(v);
		titulo.setText(getString(R.string.colaboradores));

		login = (Button) v.findViewById(R.id.botonLogin);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(activity, LoginActivity.class), LOGIN);
			}
		});
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three must hold. Another request code, any other result code, or an activity that is
		// not a MainActivity (null included) leaves the screen as it is.
		if (requestCode == LOGIN && resultCode == 10 && activity instanceof MainActivity) {
			((MainActivity) activity).getMenuListFragment().loadFragmentInPosition(4);
		}
	}

	@Override
	public void reloadContent() {
	}

	@Override
	public boolean isPrimary() {
		return true;
	}
}
