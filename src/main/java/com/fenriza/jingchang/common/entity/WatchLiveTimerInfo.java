/*
 * Bundles a Users value, a list of Discuz entries and a VideoInfo camera into one holder with
 * plain accessors.
 */
package com.fenriza.jingchang.common.entity;

import java.util.ArrayList;
import java.util.List;

public class WatchLiveTimerInfo {

    private Users users;

	/**
	 * Declared as ArrayList and exposed as discuzs: the getter widens it to List, the setter
	 * accepts only an ArrayList and keeps that same reference.
	 */
	private ArrayList<Discuz> discuz;

    private VideoInfo camera;

    public List<Discuz> getDiscuzs() {
        return discuz;
    }

    public void setDiscuzs(ArrayList<Discuz> discuzs) {
        this.discuz = discuzs;
    }

    public Users getUsers() {
        return users;
    }

    public void setUsers(Users users) {
        this.users = users;
    }

    public VideoInfo getCamera() {
        return camera;
    }

    public void setCamera(VideoInfo camera) {
        this.camera = camera;
    }

    @Override
    public String toString() {
        return "WatchLiveTimerInfo [users=" + users + ", discuzs=" + discuz
                + ", camera=" + camera + "]";
    }



}
