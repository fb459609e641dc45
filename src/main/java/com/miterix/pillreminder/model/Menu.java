package com.miterix.pillreminder.model;

/**
 * A drawer menu entry: icon, name and its own selection flag.
 */
public class Menu {
		int image;
		String name;
		boolean is_select;

		public Menu(int image, String name, boolean is_select) {
			this.image = image;
			this.name = name;
			this.is_select = is_select;
		}
		public int getImage() {
			return image;
		}
		public String getName() {
			return name;
		}
		public boolean is_select() {
			return is_select;
		}
		public void setIs_select(boolean is_select) {
			this.is_select = is_select;
		}
}
