package com.telmelio.android.core.model;

import java.io.Serializable;

/**
 * Base of the models shown in lists; the id is also the list row id.
 */
public abstract class AbstractModel implements Serializable {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

}
