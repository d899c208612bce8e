// Stand-in for the kbeanie image chooser library's ChosenImage: only the members this app calls.
package com.kbeanie.imagechooser.api;

/** The file an ImageChooserManager hands back. */
public class ChosenImage {
	private final String filePathOriginal;

	public ChosenImage(String filePathOriginal) {
		this.filePathOriginal = filePathOriginal;
	}

	public String getFilePathOriginal() {
		return filePathOriginal;
	}
}
