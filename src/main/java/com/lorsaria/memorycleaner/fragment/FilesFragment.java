/*
 * Browses the device's music, videos and pictures in an expandable list with one group for each
 * kind. prepareListData asks FileUtilities for the three lists and rebuilds the header list and
 * the header-to-files map. The adapter reads both collections. Tapping a file opens a dialog that
 * either plays it through an app chooser, with a MIME type picked by group index, or deletes it
 * and rebuilds the lists. The group order set in prepareListData (music, video, pictures) is what
 * openFile relies on.
 */
package com.lorsaria.memorycleaner.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lorsaria.memorycleaner.BaseFragment;
import com.lorsaria.memorycleaner.R;
import com.lorsaria.memorycleaner.files.MediaFile;
import com.lorsaria.memorycleaner.utility.FileUtilities;
import com.lorsaria.memorycleaner.views.ExpandableListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilesFragment extends BaseFragment {

	ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Group titles in display order. Their index is the groupPosition used for the click lookup
     * and for the MIME choice.
     */
    List<String> listDataHeader;
    /**
     * Maps each group title to its files. Lookups go through the title string, not the index.
     */
    HashMap<String, List<MediaFile>> listDataChild;

	public FilesFragment() {
		// Empty constructor required for fragment subclasses
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.page6_fileslist, container, false);
        initUI(rootView);
        return rootView;
    }
	
	private void initUI(View view) {
        
		Context ctx = getActivity();
		// A fragment with no activity gets no list, adapter or click listener.
		if (ctx == null) {
			return;
		}

		// get the listview
        expListView = (ExpandableListView) view.findViewById(R.id.filesExpandableList);

        // preparing list data
        prepareListData(ctx);
 
        listAdapter = new ExpandableListAdapter(ctx, listDataHeader, listDataChild);
 
        // setting list adapter
        expListView.setAdapter(listAdapter);
        
        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
        	
 			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {			 
                // Resolves the tapped file in two steps: index to title, then title to list, then
                // the child index within that list.
                String filename = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getFileName();
                showFileDialog(ctx, filename, groupPosition);
                // Returning true marks the click as handled.
                return true;
            }


		});
    	
	}


	/**
	 * Show the option to delete or play the file
	 * @param ctx
	 * @param filename
	 * @param groupPosition
	 */
	private void showFileDialog(final Context ctx,final String filename,final int groupPosition) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(ctx.getString(R.string.files_dialog_message));
		builder.setTitle(ctx.getString(R.string.files_dialog_title));
		builder.setPositiveButton(R.string.files_dialog_play, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The group index is passed on so that openFile can choose audio, video or image.
				openFile(filename, groupPosition);
			}
			
		});

		builder.setNeutralButton(R.string.files_dialog_delete, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Deleting happens at once, with no second confirmation.
				deleteFile(filename, ctx);
			}
			
		});
		
		builder.setNegativeButton(R.string.files_dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
			
		});
		builder.create().show();
	}

	private void deleteFile(String filename, Context ctx) {
		File file = new File(filename);
		// Afterwards all three lists are queried again and handed to the adapter, so the entry
		// disappears only if the new query no longer returns it.
		file.delete();
		this.prepareListData(ctx);
		this.listAdapter.setData(listDataHeader, listDataChild);
		this.listAdapter.notifyDataSetChanged();
	}

	private void openFile(String filename, int groupPosition)	{
		Uri uri = Uri.fromFile(new File(filename));
		
		// 0, 1 and 2 match the music, video and picture headers added in prepareListData. Any
		// other index does nothing.
		if (groupPosition == 0){
			launchPlayIntent(uri, "audio/*");
		}
		else if (groupPosition == 1){
			launchPlayIntent(uri, "video/*");
		}
		else if (groupPosition == 2){
			launchPlayIntent(uri, "image/*");
		}
	}

	/**
   	 * Launch an Intent to play the media
   	 * @param uri 			The URI to the media
   	 * @param type			The MIME type
   	 */
	private void launchPlayIntent(Uri uri, String type) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setDataAndType(uri, type);
		// With a chooser the user picks a viewer each time, and a null title leaves the system
		// default.
		startActivity(Intent.createChooser(viewIntent, null));
	}

	/**
 	* Preparing the list data
 	* @param ctx 
 	*/
	private void prepareListData(Context ctx) {
		
		// New collections are created on every call, so callers holding the old ones must take
		// these through setData, as deleteFile does.
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<MediaFile>>();
 
		Resources res = getResources();

		// Adding header data
		listDataHeader.add(res.getString(R.string.music_files));
		listDataHeader.add(res.getString(R.string.video_files));
		listDataHeader.add(res.getString(R.string.picture_files));
 
		// Adding child data
		List<MediaFile> musics = FileUtilities.getMusicsList(ctx);
		List<MediaFile> videos = FileUtilities.getVideosList(ctx);
		List<MediaFile> pictures = FileUtilities.getPicturesList(ctx);
		
		// Each group is keyed by its localized title, the same string the click lookup reads back.
		listDataChild.put(listDataHeader.get(0), musics); 		// Header, Child data
		listDataChild.put(listDataHeader.get(1), videos);
		listDataChild.put(listDataHeader.get(2), pictures);
	}
	
	
}
