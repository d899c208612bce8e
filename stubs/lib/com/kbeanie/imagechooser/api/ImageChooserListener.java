// Stand-in for the kbeanie image chooser library's ImageChooserListener: only the members this app calls.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
	void onImageChosen(ChosenImage image);

	void onError(String reason);
}
