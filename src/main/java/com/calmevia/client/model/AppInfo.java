/*
 * Holds an app's name, path, package name, version, URL and label, with a getter and setter for
 * each and no checks, so every field stays null until it is set.
 */
package com.calmevia.client.model;

public final class AppInfo {
	private String name;
	private String path;
	private String packageName;
	/**
	 * Version and URL are kept as plain strings; nothing here parses or validates them.
	 */
	private String version;
	private String url;
	private String label;

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

}
