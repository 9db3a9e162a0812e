/*
 * Holds a time of day as hours and minutes, convertible to and from total minutes.
 */
package com.brarilia.phonebook.dialer;

public class TimeOfDay {
	
    public int hours;
	
    public int minutes;
	
    int getMinutes(){ return hours * 60 + minutes;}
	
    void setFromMinutes(int minutes) {
		
    	this.hours = minutes / 60;
		
    	this.minutes = minutes % 60;	
	       	
    } 
}
