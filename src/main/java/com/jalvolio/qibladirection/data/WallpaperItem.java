/*
 * MainActivity builds one per dial; on a tap it resets selected on every entry, so exactly one
 * stays chosen.
 */
package com.jalvolio.qibladirection.data;

/**
 * One dial in the choice grid: its image and whether it is the chosen one.
 */
public class WallpaperItem {

	private int iconId;
	private boolean selected;

	public WallpaperItem(int iconId, boolean selected) {
		this.iconId = iconId;
		this.selected = selected;
	}

	public int getIconId() {
		return iconId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
