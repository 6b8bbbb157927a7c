/*
 * Gives every screen that extends it the same sliding menu. onCreate sets the title, puts the menu
 * frame behind the content and makes sure one MenuListFragment sits in that frame.
 * updateCompeticionSeleccionada later passes the stored competition to that same fragment.
 */
package es.lorlalix.app;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import es.lorlalix.menu.MenuListFragment;
import es.lorlalix.utils.LorlaLixUtils;

/**
 * Puts MenuListFragment in the sliding menu behind the content. The content view is left to the
 * subclass, which may still request window features after super.onCreate.
 */
public class BaseActivity extends SlidingFragmentActivity {

	private int mTitleRes;
	private MenuListFragment mMenu;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		setBehindContentView(R.layout.menu_frame);
		// On a first create a new fragment is added. After a restore the FragmentManager has
		// already put the old one back, so it is looked up instead of adding a second.
		if (savedInstanceState == null) {
			mMenu = new MenuListFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mMenu).commit();
		} else {
			mMenu = (MenuListFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
	}

	public MenuListFragment getMenuListFragment() {
		return mMenu;
	}

	/**
	 * Shows the stored competition on the menu's label.
	 */
	public void updateCompeticionSeleccionada() {
		// Needs onCreate to have run first, since mMenu is only set there.
		mMenu.updateCompeticion(LorlaLixUtils.getCompeticionSeleccionada(this));
	}
}
