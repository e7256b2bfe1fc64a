/*
 * Holds the three Image sizes of one picture: low resolution, thumbnail and standard resolution.
 * JsonUtils.parseImagesJson fills each one from the JSON key of the same name.
 */
package com.galtedex.ui;

public class Images {
	private Image lowResolution;
	private Image thumbnail;
	private Image standardResolution;

	public void setLowResolution(Image lowResolution) {
		this.lowResolution = lowResolution;
	}

	public Image getLowResolution() {
		return lowResolution;
	}

	public void setThumbnail(Image thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Image getThumbnail() {
		return thumbnail;
	}

	public void setStandardResolution(Image standardResolution) {
		this.standardResolution = standardResolution;
	}

	public Image getStandardResolution() {
		return standardResolution;
	}
}
