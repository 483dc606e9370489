/*
 * Maps one photo of a run onto the xUtils table RunningPhotos_DbS. Each row links a local path and
 * a network path to a record id and a photo id, along with upload-related keys and status ints.
 * Every column is a private field reached through a getter and setter, and toString lists all ten
 * in declaration order.
 */
package com.zenvalia.app.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "RunningPhotos_DbS")
public class RunningPhotos_DbS {
	/**
	 * autoGen=true leaves id for the database to assign on insert, so callers creating a row need
	 * not set it.
	 */
	@Column(name="id", isId=true, autoGen=true)
	private int id;
	// 本地路径
	@Column(name="localUri")
	private String localUri;
	// 网络路径
	@Column(name="netWorkUri")
	private String netWorkUri;
	@Column(name="onlyOne")
	private String onlyOne;
	@Column(name="upDateType")
	private int upDateType;
	/**
	 * recordsId is a String while photosid is an int, so lookups against other data must use the
	 * matching type for each.
	 */
	@Column(name="recordsId")
	private String recordsId;
	@Column(name="photosid")
	private int photosid;
	@Column(name="qiniukey")
	private String qiniukey;
	@Column(name="qiniuhash")
	private String qiniuhash;
	/**
	 * upDataUhut and upDateType are separate int columns, and nothing in this class links their
	 * values.
	 */
	@Column(name="upDataUhut")
	private int upDataUhut;
	
	

	public int getUpDataUhut() {
		return upDataUhut;
	}

	public void setUpDataUhut(int upDataUhut) {
		this.upDataUhut = upDataUhut;
	}

	public String getQiniuhash() {
		return qiniuhash;
	}

	public void setQiniuhash(String qiniuhash) {
		this.qiniuhash = qiniuhash;
	}

	public String getQiniukey() {
		return qiniukey;
	}

	public void setQiniukey(String qiniukey) {
		this.qiniukey = qiniukey;
	}

	public int getId() {
		return id;
	}

	public int getPhotosid() {
		return photosid;
	}

	public void setPhotosid(int photosid) {
		this.photosid = photosid;
	}

	public String getRecordsId() {
		return recordsId;
	}

	public void setRecordsId(String recordsId) {
		this.recordsId = recordsId;
	}

	public int getUpDateType() {
		return upDateType;
	}

	public void setUpDateType(int upDateType) {
		this.upDateType = upDateType;
	}

	public String getLocalUri() {
		return localUri;
	}

	public void setLocalUri(String localUri) {
		this.localUri = localUri;
	}

	public String getNetWorkUri() {
		return netWorkUri;
	}

	public void setNetWorkUri(String netWorkUri) {
		this.netWorkUri = netWorkUri;
	}

	public String getOnlyOne() {
		return onlyOne;
	}

	public void setOnlyOne(String onlyOne) {
		this.onlyOne = onlyOne;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "RunningPhotos_DbS [id=" + id + ", localUri=" + localUri
				+ ", netWorkUri=" + netWorkUri + ", onlyOne=" + onlyOne
				+ ", upDateType=" + upDateType + ", recordsId=" + recordsId
				+ ", photosid=" + photosid + ", qiniukey=" + qiniukey
				+ ", qiniuhash=" + qiniuhash + ", upDataUhut="
				+ upDataUhut + "]";
	}

}
