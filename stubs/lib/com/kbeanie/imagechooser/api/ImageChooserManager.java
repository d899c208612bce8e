// Stand-in for the kbeanie image chooser library's ImageChooserManager: only the members this app calls.
package com.kbeanie.imagechooser.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Type 294 asks the camera to write a new file under the app's external files dir/folder; type 291
 * picks an image, which is copied into that folder unless it is already a file. The request code is
 * the type; submit hands the file to the listener.
 */
public class ImageChooserManager {
	private final Activity activity;
	private final int type;
	private final String folder;
	private ImageChooserListener listener;
	private String filePath;

	public ImageChooserManager(Activity activity, int type, String folder, boolean shouldCreateThumbnails) {
		this.activity = activity;
		this.type = type;
		this.folder = folder;
	}

	public void setImageChooserListener(ImageChooserListener listener) {
		this.listener = listener;
	}

	public String choose() throws Exception {
		Intent intent;
		if (type == 294) {
			File file = newFile();
			filePath = file.getAbsolutePath();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		activity.startActivityForResult(intent, type);
		return filePath;
	}

	public void reinitialize(String path) {
		filePath = path;
	}

	public void submit(int requestCode, Intent data) {
		try {
			String path = requestCode == 291 ? copy(data.getData()) : filePath;
			if (path == null || !new File(path).exists())
				listener.onError("No image at " + path);
			else
				listener.onImageChosen(new ChosenImage(path));
		} catch (Exception e) {
			listener.onError(e.getMessage());
		}
	}

	private File newFile() {
		File dir = new File(activity.getExternalFilesDir(null), folder);
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	private String copy(Uri uri) throws Exception {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		File file = newFile();
		InputStream in = activity.getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		out.close();
		return file.getAbsolutePath();
	}
}
