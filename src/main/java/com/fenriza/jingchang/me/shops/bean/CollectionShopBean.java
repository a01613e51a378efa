/*
 * Holds the display data for one collected-shop row: a cover bitmap, the shop name, and the video,
 * audience and comment counts, kept as strings ready to show.
 */
package com.fenriza.jingchang.me.shops.bean;

import android.graphics.Bitmap;

public class CollectionShopBean {
	public Bitmap shop;
	public String shopName;
	public String vedioCount;
	public String audienceCount;
	public String commentCount;

	public CollectionShopBean(Bitmap shop, String shopName, String vedioCount, String audienceCount, String commentCount) {
		this.shop = shop;
		this.shopName = shopName;
		this.vedioCount = vedioCount;
		this.audienceCount = audienceCount;
		this.commentCount = commentCount;
	}
}
