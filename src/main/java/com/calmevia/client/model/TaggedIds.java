/*
 * Pairs a tag with an int array; there are no setters, but getIds returns the stored array itself,
 * so callers share it.
 */
package com.calmevia.client.model;

public final class TaggedIds {

	private String tag;
	private int[] ids;
	
	public TaggedIds(String tag, int[] ids) {
		super();
		this.tag = tag;
		this.ids = ids;
	}

	public final String getTag() {
		return tag;
	}

	public final int[] getIds() {
		return ids;
	}


}
