/*
 * A plain holder for a gift list response: status fields plus a list of gift entries, all as
 * public strings.
 */
package com.fenriza.jingchang.common.entity.req_params;

import java.util.List;

public class GiftBean {

	public String code;
	public String msg;
	public String errorMsg;
	public String time;
	public String target;
	public List<GiftDetile> tag;
	
	/**
	 * An inner non-static class, so each instance is tied to an enclosing GiftBean.
	 */
	public class GiftDetile{
		public String name;
		public String price;
		public String unit;
		public String image_select;
		public String image_default;
		public String goods_id;
		public String image_display;
	}
}
