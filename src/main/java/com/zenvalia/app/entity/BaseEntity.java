/*
 * Common Serializable base that gives subclasses one fixed serialVersionUID.
 */
package com.zenvalia.app.entity;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable{

	public static final long serialVersionUID = 4995176180527325406L; 
	
}
