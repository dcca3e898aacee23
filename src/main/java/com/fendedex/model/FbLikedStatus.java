package com.fendedex.model;

/** A Facebook page or object and whether the user likes it. */
public class FbLikedStatus {
	private String id;
	String link;
	String pic;
	private boolean liked;

	/**
	 * The setters are package-private, so only this package fills these fields.
	 */
	void setId(String id) {
		this.id = id;
	}

	void setLink(String link) {
		this.link = link;
	}

	void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * liked stays false until it is set.
	 */
	void setLiked(boolean liked) {
		this.liked = liked;
	}

	public String getId() {
		return id;
	}

	public boolean isLiked() {
		return liked;
	}

	public String getLink() {
		return link;
	}

	public String getPic() {
		return pic;
	}
}
