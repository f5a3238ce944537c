/*
 * Stores each section fragment's number as an argument. On attach it passes that number to
 * MainActivity.activity.onSectionAttached, so attaching a section is what updates the activity's
 * title. Subclasses must be built through withSection. Otherwise getArguments gives null and
 * onAttach throws.
 */
package com.lanrelin.mobile.application.downloader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A drawer section's content: it reports its section number to the activity when attached, so
 * the title follows.
 */
abstract class SectionFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    static <T extends SectionFragment> T withSection(T fragment, int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MainActivity.activity.onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }
}
