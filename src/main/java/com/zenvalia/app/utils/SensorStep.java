/*
 * Eager singleton with a private constructor; getSensorStep always returns the one instance.
 */
package com.zenvalia.app.utils;

public class SensorStep {
	 private static SensorStep ss = new SensorStep();
	    private SensorStep() { }
	    public static SensorStep getSensorStep(){
	        return ss;
	    }
}
