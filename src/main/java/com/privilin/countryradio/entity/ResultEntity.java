package com.privilin.countryradio.entity;

import java.util.List;

/**
 * A parsed answer: the list of its rows.
 */
public class ResultEntity<T> extends BaseEntity {
	private List<T> list;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
