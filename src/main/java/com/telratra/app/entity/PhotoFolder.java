/*
 * Groups Photo objects under one path and keeps a folder-level selected flag. addPhoto,
 * removePhoto and a photo's own toggle do not update that flag, so callers must run
 * markSelectedFlag afterwards to recompute it.
 */
package com.telratra.app.entity;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolder {
	
	private String pathString = "";
	private boolean selected = false;	
	private List<Photo> mPhotoes = new ArrayList<Photo>();
	
	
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
	public List<Photo> getPhotoes() {
		return mPhotoes;
	}
	public void setPhotoes(List<Photo> mPhotoes) {
		this.mPhotoes = mPhotoes;
	}
	public void addPhoto(Photo photo){
		this.mPhotoes.add(photo);
	}
	public void removePhoto(Photo photo){
		this.mPhotoes.remove(photo);
	}
	public void clearPhotoes(){
		this.mPhotoes.clear();
	}
	/**
	 * Sets selected to true if at least one photo is selected, and to false otherwise, including
	 * for a null or empty list.
	 */
	public synchronized void markSelectedFlag(){
		if(mPhotoes == null || mPhotoes.isEmpty()){
			selected = false;
			return;
		}
		selected = false;
		for (Photo photo:mPhotoes){
			if(photo.isSelected()){
				selected = true;
				break;
			}
		}
	}
}
