/*
 * Represents one selectable picture in a picker. It links back to its PhotoFolder, holds an
 * optional decoded Bitmap and an ImageManager.IImage, and tracks a selected flag.
 * PhotoFolder.markSelectedFlag reads these flags to decide whether the folder counts as selected.
 */
package com.telratra.app.entity;

import android.graphics.Bitmap;

import com.telratra.app.photo.utils.ImageManager;

public class Photo implements Comparable<Photo> {
	
	private PhotoFolder parentPhotoFolder = null; // 父相册
	private Bitmap bitmap = null;
	ImageManager.IImage image=null;
	
	/**
	 * Defaults to "+", but the only constructor always overwrites it.
	 */
	String pathString = "+";
	private boolean selected = false;	
	
	public Photo(PhotoFolder parentPhotoFolder , Bitmap bitmap, ImageManager.IImage image,String pathString,boolean selected){
		this.parentPhotoFolder = parentPhotoFolder;
		this.bitmap = bitmap;
		this.image = image;
		this.pathString = pathString;
		this.selected = selected;
	}
	
	
	
	public PhotoFolder getParentPhotoFolder() {
		return parentPhotoFolder;
	}
	public void setParentPhotoFolder(PhotoFolder parentPhotoFolder) {
		this.parentPhotoFolder = parentPhotoFolder;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public ImageManager.IImage getImage() {
		return image;
	}
	public void setImage(ImageManager.IImage image) {
		this.image = image;
	}
	public String getPathString() {
		return pathString;
	}
	public void setPathString(String pathString) {
		this.pathString = pathString;
	}
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void toggleSelected(){
		selected = !selected;
	}
	/**
	 * Orders photos by image title using String.compareTo, so both photos need a non-null image
	 * with a non-null title; for example, "b.jpg" sorts after "a.jpg".
	 */
	@Override
	public int compareTo(Photo another) {
		return this.getImage().getTitle().compareTo(another.getImage().getTitle());
	}
}
