package com.ixsadex.android.datas.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps the photo list read under the "Photos" root field.
 */
public class Photos implements Serializable {

	/**
	 * Name of the root field holding the list in the parsed answer.
	 */
	public static final String CHAMP_ROOT = "Photos";

	private List<Photo> photos;

	public Photos(List<Photo> photos) {
		// The list passed in is kept, not copied: the parser fills it after construction.
		this.photos = photos;
	}

	/**
	 * Returns the list given to the constructor, so entries added to it later show here.
	 */
	public List<Photo> getPhotos() {
		return photos;
	}
}
