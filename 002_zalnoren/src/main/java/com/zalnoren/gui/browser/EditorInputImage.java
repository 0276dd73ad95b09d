package com.zalnoren.gui.browser;

/** Editor object for FormEntry images. Luckily,
	images within a form have just about the same
	functionality as images outside one. The difference,
	instead of following a link, this image submits
	the form, sending the click coordinates as name.x and
	name.y if the image is named, otherwise just x and y. */

class EditorInputImage extends EditorImage implements FormEntry {
	protected FormInfo form;

	private String name;
	private String defaultValue;
	/**
	 * A click_x of -1 means no click is pending. The coordinates are set only while the form is
	 * being submitted.
	 */
	transient int click_x = -1, click_y;

	Editor mouseMoved(int x, int y) {
		// The image gives no hover link.
		return null;
	}

	/**
	 * The coordinates exist only for the duration of form.submit(). Returning null means no link
	 * is followed.
	 */
	Editor mouseClicked(int x, int y) {
		click_x = x;
		click_y = y;
		form.submit();
		click_x = -1;
		return null;
	}

	public void reset() {
	}

	/**
	 * Return the value of this formentry.
	 * @param user_val user value index
	 * @return the value of this formentry
	 */
	public String getValue(int user_val) {
		// Index 1 gives x, 2 gives y, and any other index gives the value. E.g. name "go" clicked
		// at 12,7 gives go.x=12 and go.y=7.
		if (user_val == 1)
			return String.valueOf(click_x);
		if (user_val == 2)
			return String.valueOf(click_y);
		return defaultValue;
	}

	/**
	 * Return the name of this formentry.
	 * @param user_val user value index
	 * @return the name of this formentry
	 */
	public String getName(int user_val) {
		if (user_val == 1) {
			if (name != null)
				return name + ".x";
			return "x";
		}
		if (user_val == 2) {
			if (name != null)
				return name + ".y";
			return "y";
		}
		return name;
	}

	/**
	* Return the number of this formentrys values.
	* @return the number of this formentrys values
	*/
	public int getNumValues() {
		// Returns 3 only inside a submission started by a click.
		if (click_x == -1)
			return 1; // only 1 value is available
		return 3; // user clicked, so there are x and y, too
	}

	EditorInputImage(
		DocContainer frame,
		FormInfo form,
		String name,
		String value,
		String url,
		int width,
		int height) {
		super(frame, url, width, height);

		this.form = form;
		this.name = name;
		defaultValue = value;
	}
}
