package com.lanrelin.mobile.application.downloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the videos in the folder that addDownload saves to; a tap plays one in a video player.
 */
public class FragmentVideoOverview extends SectionFragment {
    public static FragmentVideoOverview newInstance(int sectionNumber) {
        return withSection(new FragmentVideoOverview(), sectionNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The folder is declared final so the click listener below can use it to build the full
        // path of the tapped name.
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), MainActivity.DOWNLOAD_FOLDER);
        String[] names = folder.list();
        // The folder is missing until the first download.
        if (names == null) {
            names = new String[0];
        }
        // String order is case-sensitive, so B.mp4 sorts before a.mp4.
        Arrays.sort(names);
        ListView videosListView = new ListView(getActivity());
        videosListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        videosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The name is read back from the adapter by position, so it matches the sorted
                // order shown. With a.mp4 and b.mp4, position 1 plays b.mp4.
                intent.setDataAndType(Uri.fromFile(new File(folder, (String) parent.getItemAtPosition(position))), "video/*");
                startActivity(intent);
            }
        });
        return videosListView;
    }
}
