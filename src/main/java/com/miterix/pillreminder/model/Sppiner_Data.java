/*
 * Pairs a name with a selection flag that can be toggled through setIs_selected.
 */
package com.miterix.pillreminder.model;

public class Sppiner_Data {
		String Name;
		boolean is_selected;
		
		
		/**
		 * The flag comes before the name in the arguments.
		 */
		public Sppiner_Data(boolean is_selected,String name) {
			this.is_selected = is_selected;
			this.Name = name;
		}
		public String getName() {
			return Name;
		}
		public boolean is_selected() {
			return is_selected;
		}
		public void setIs_selected(boolean is_selected) {
			this.is_selected = is_selected;
		}
		public void setName(String name) {
			Name = name;
		}
}
