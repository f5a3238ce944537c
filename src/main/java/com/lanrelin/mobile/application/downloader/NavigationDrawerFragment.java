/*
 * Handles section selection from the drawer. It shows a list of the four section titles. Each tap,
 * plus one pick of position 0 on a fresh start, goes through selectItem. selectItem closes the
 * drawer if one is known and passes the position to the host through NavigationDrawerCallbacks.
 * The host must implement that interface, because onAttach casts the context to it. It must also
 * call setUp with the drawer's container id and DrawerLayout before isDrawerOpen can return true.
 */
package com.lanrelin.mobile.application.downloader;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The drawer that lists the four sections; a tap closes it and hands the position to the
 * activity.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Set in onAttach. The cast throws ClassCastException when the host does not implement the
     * interface.
     */
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Null until setUp runs. selectItem and isDrawerOpen check for null, so a selection made
     * before setUp only skips closing the drawer.
     */
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a new start the app opens on the browser; a restored activity keeps its section.
        if (savedInstanceState == null) {
            // If setUp has not run yet, this pick still reaches the activity; it just closes no
            // drawer.
            selectItem(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView drawerListView = new ListView(getActivity());
        drawerListView.setBackgroundColor(Color.WHITE);
        drawerListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.title_section1),
                getString(R.string.title_section2),
                getString(R.string.title_section3),
                getString(R.string.title_section4)}));
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the list index 0 to 3, in the order of the titles above, and is
                // passed on unchanged.
                selectItem(position);
            }
        });
        return drawerListView;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // closeDrawer and isDrawerOpen act on the view found by this id, so it must be the drawer
        // child inside the DrawerLayout.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The activity shows its menu and section title only while the drawer is closed.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                getActivity().supportInvalidateOptionsMenu();
            }
        });
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    private void selectItem(int position) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        mCallbacks.onNavigationDrawerItemSelected(position);
        // The menu is rebuilt after the callback, so the activity can show the menu and title for
        // the new section.
        getActivity().supportInvalidateOptionsMenu();
    }
}
