/*
 * Plain data holder for one radio item: title, duration, playability flag, cid, media type, and
 * the load and play URLs, filled through setters or the seven-argument constructor.
 */
package com.privilin.countryradio.entity;

public class ReadioEntity extends BaseEntity{
	private int id;
	private String duration;
	private String title;
	private String canPlay;
	private String cid;
	private String mediaType;
	private String loadUrl;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCanPlay() {
		return canPlay;
	}
	public void setCanPlay(String canPlay) {
		this.canPlay = canPlay;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getMediaType() {
		return mediaType;
	}
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	public String getLoadUrl() {
		return loadUrl;
	}
	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	/**
	 * Declared after its accessors but an ordinary field like the others; the full constructor and
	 * toString both include it.
	 */
	private String playUrl;
	
	public ReadioEntity() {
	}
	
	/**
	 * Leaves id at its default 0, since only setId assigns it.
	 */
	public ReadioEntity(String duration, String title, String canPlay,
			String cid, String mediaType, String loadUrl, String playUrl) {
		this.duration = duration;
		this.title = title;
		this.canPlay = canPlay;
		this.cid = cid;
		this.mediaType = mediaType;
		this.loadUrl = loadUrl;
		this.playUrl = playUrl;
	}
	
	
	/**
	 * Lists every field except id, so two items that differ only by id print the same.
	 */
	@Override
	public String toString() {
		return "ReadioEntity [duration=" + duration + ", title=" + title
				+ ", canPlay=" + canPlay + ", cid=" + cid + ", mediaType="
				+ mediaType + ", loadUrl=" + loadUrl + ", playUrl=" + playUrl
				+ "]";
	}
	
}
