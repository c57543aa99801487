/*
 * Hosts the navigation list shown in a DrawerLayout and reports selected items to the host
 * activity through NavigationDrawerCallbacks, which also supplies the list items. The selected
 * position survives recreation through the saved-instance Bundle. A shared-preference flag records
 * whether the drawer has been opened or closed once; until then setUp opens it on a fresh start.
 * The host must call setUp with the drawer container and DrawerLayout: before that isDrawerOpen
 * returns false, closeDrawer and selectItem leave the drawer alone, and onConfigurationChanged
 * needs the toggle that setUp creates.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.ui.activities.BaseActivity;
import com.dallezo.androidvideocalling.ui.navigation.NavigationListAdapter;
import com.dallezo.androidvideocalling.ui.navigation.NavigationListModel;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationDrawerFragment extends Fragment {

	private static final Logger LOG = LoggerFactory.getLogger(NavigationDrawerFragment.class);

	/**
	 * Preference key that is written true the first time the drawer opens or closes, and is never
	 * reset here.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * Defaults to 0, is restored in onCreate and written back in onSaveInstanceState.
	 */
	private int mCurrentSelectedPosition = 0;
	/**
	 * True when recreated from a saved state, so that setUp does not auto-open the drawer again
	 * after rotation.
	 */
	private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;

	protected ListView mDrawerListView;
	protected View mFragmentContainerView;

	protected DrawerLayout mDrawerLayout;
	protected ActionBarDrawerToggle mDrawerToggle;

	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * An empty public constructor is required for the framework to re-instantiate the fragment.
	 */
	public NavigationDrawerFragment() { }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOG.trace("onCreate()");
		super.onCreate(savedInstanceState);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

		if (savedInstanceState != null) {
			// The list and drawer do not exist yet at this point, so the selectItem call that
			// follows only records the position.
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}

		// Select either the default item (0) or the last selected item.
		selectItem(mCurrentSelectedPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LOG.trace("onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.debug("onCreateView()");

		// Not attached to the container; the ListView itself becomes the fragment's view.
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The drawer closes before the host is told, and the host receives the adapter's
				// row id rather than the list position.
				selectItem(position);
				if (mCallbacks != null) {
					mCallbacks.onNavigationDrawerItemSelected(id);
				}
			}
		});

		// init listview and set its adapter
		if (mCallbacks != null) {
			// onAttach runs before onCreateView, so the callbacks are normally present; the items
			// come from the host each time an adapter is built.
			NavigationListAdapter adapter = new NavigationListAdapter(getActivity().getBaseContext(), mCallbacks.getNavigationItems());
			mDrawerListView.setAdapter(adapter);
			mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		}

		return mDrawerListView;
	}

	public boolean isDrawerOpen() {
		// Returns false until setUp has supplied the DrawerLayout.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	public void closeDrawer() {
		LOG.trace("closeDrawer()");
		if (mDrawerLayout != null)
			mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	/**
	 * Rebuilds the adapter from a fresh getNavigationItems() result and re-checks the current
	 * position; call it when the host's item list changes.
	 */
	public void invalidateMenu() {
		LOG.trace("invalidateMenu()");
		if (mCallbacks != null) {
			NavigationListAdapter adapter = new NavigationListAdapter(getActivity().getBaseContext(), mCallbacks.getNavigationItems());
			mDrawerListView.setAdapter(adapter);
			mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		}
	}

	public void setUp(View fragmentContainerView, DrawerLayout drawerLayout) {
		LOG.trace("setUp()");

		mFragmentContainerView = fragmentContainerView;
		mDrawerLayout = drawerLayout;

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mDrawerLayout.setScrimColor(getResources().getColor(R.color.scrim));

		// The toggle reports open and close to the fragment; the overrides below also mark the
		// drawer as learned.
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.drawable.ic_arrow_back_white, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				LOG.trace("onDrawerClosed()");
				super.onDrawerClosed(drawerView);
				// The listener can fire after the fragment has been removed, when getActivity() is
				// unavailable for the preference and keyboard calls.
				if (!isAdded()) {
					return;
				}
				dismissUserLearnedDrawer();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				LOG.trace("onDrawerOpened()");
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
				BaseActivity.hideSoftKeyboard(getActivity());
				dismissUserLearnedDrawer();
			}
		};

		// If the user hasn't 'learned' about the drawer, open it to introduce them to it.
		if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
			// Opened before the listener is registered below; the learned flag is set only on a
			// later open or close event.
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	private void dismissUserLearnedDrawer() {
		LOG.trace("dismissUserLearnedDrawer()");

		// The in-memory check limits the preference write to once per instance; apply() stores it
		// asynchronously.
		if (!mUserLearnedDrawer) {
			mUserLearnedDrawer = true;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
			sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
		}
	}

	/**
	 * Safe to call before setUp and before the view exists: each part is skipped while its target
	 * is still null.
	 */
	private void selectItem(int position) {
		LOG.trace("selectItem()");
		mCurrentSelectedPosition = position;
		if (mDrawerListView != null) {
			mDrawerListView.setItemChecked(position, true);
		}
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}

	@Override
	public void onAttach(Context context) {
		LOG.trace("onAttach()");
		super.onAttach(context);
		try {
			mCallbacks = (NavigationDrawerCallbacks) context;
		} catch (ClassCastException e) {
			// The rethrow replaces the cast message with one naming the interface the host
			// activity must implement.
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		LOG.trace("onDetach()");
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LOG.trace("onSaveInstanceState()");
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LOG.trace("onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		// mDrawerToggle exists only after setUp, so the host must call setUp before any
		// configuration change reaches this fragment.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	public interface NavigationDrawerCallbacks {
		ArrayList<NavigationListModel> getNavigationItems();
		void onNavigationDrawerItemSelected(long itemId);
	}
}
