/*
 * Holds one sound name string, set in the constructor and replaceable through its setter.
 */
package com.miterix.pillreminder.model;

public class AlarmSound {
		String SoundName; 
	
		
		public AlarmSound(String soundName) {
			super();
			SoundName = soundName;
		}
		
		public String getSoundName() {
			return SoundName;
		}
		public void setSoundName(String soundName) {
			SoundName = soundName;
		}
		
		
}
