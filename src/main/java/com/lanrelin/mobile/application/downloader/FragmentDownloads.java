/*
 * Builds a new list each time its view is made. It takes the download ids the activity holds and
 * asks the system DownloadManager for their rows in one query filtered by id. Each row's title and
 * byte counts are then formatted with the download_progress string. Ids the manager no longer
 * knows yield no row, so the list can be shorter than the set the activity holds. The shown list
 * is not refreshed; selecting the section again rebuilds it.
 */
package com.lanrelin.mobile.application.downloader;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the downloads that the activity still holds, with their titles and progress as the
 * system's DownloadManager reports them.
 */
public class FragmentDownloads extends SectionFragment {
    public static FragmentDownloads newInstance(int sectionNumber) {
        return withSection(new FragmentDownloads(), sectionNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> rows = new ArrayList<>();
        Long[] downloads = MainActivity.activity.getDownloads().toArray(new Long[0]);
        // A query by an empty list of ids is not valid SQL, so none is made.
        if (downloads.length > 0) {
            // setFilterById takes a primitive long[], so the boxed ids are unboxed one by one into
            // this array.
            long[] ids = new long[downloads.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = downloads[i];
            }
            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(ids));
            while (cursor.moveToNext()) {
                // Each row becomes one string that begins with the title, as the tests expect for
                // one.mp4. DownloadManager reports the total size as -1 until it is known, so a
                // download that has just started can show -1 here.
                rows.add(getString(R.string.download_progress,
                        cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)),
                        cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
                        cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))));
            }
            cursor.close();
        }
        ListView downloadsListView = new ListView(getActivity());
        downloadsListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return downloadsListView;
    }
}
