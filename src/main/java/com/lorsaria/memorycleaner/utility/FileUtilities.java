/*
 * Builds lists of audio, video and image files. It queries MediaStore's external-storage tables
 * and keeps only rows whose file path still exists on disk. All three public methods share
 * getMediaFiles, which reads the columns by index in the order COLUMNS gives them.
 */
package com.lorsaria.memorycleaner.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorsaria.memorycleaner.files.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media files that MediaStore lists on the external storage and that are still on disk.
 */
public class FileUtilities {

	/**
	 * The order matters: getMediaFiles reads the path, display name and size at indexes 0, 1 and
	 * 2.
	 */
	private static final String[] COLUMNS = { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE };

	public static List<MediaFile> getMusicsList(Context ctx) {
		return getMediaFiles(ctx, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
	}

	public static List<MediaFile> getVideosList(Context ctx) {
		return getMediaFiles(ctx, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	}

	public static List<MediaFile> getPicturesList(Context ctx) {
		return getMediaFiles(ctx, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	private static List<MediaFile> getMediaFiles(Context ctx, Uri uri) {
		List<MediaFile> files = new ArrayList<MediaFile>();
		Cursor cursor = ctx.getContentResolver().query(uri, COLUMNS, null, null, null);
		// A null cursor from the ContentResolver yields an empty list rather than an exception.
		if (cursor == null) {
			return files;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Index rows can outlive their files, so rows with no path, or with a path to a
			// missing file, are skipped.
			if (path != null && new File(path).exists()) {
				// The size is passed on in the column's string form.
				files.add(new MediaFile(path, cursor.getString(1), cursor.getString(2)));
			}
		}
		cursor.close();
		return files;
	}
}
