/*
 * Plain holder of three public string fields: num, other and means.
 */
package com.fenriza.jingchang.video.play;

public class NumBean {

	public String num;
	public String other;
	public String means;
}
