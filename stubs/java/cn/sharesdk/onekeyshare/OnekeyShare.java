/*
 * Stand-in for ShareSDK's OnekeyShare (the share sheet). With a platform set and silent on, it
 * shares straight to that platform, whose listener hears the result; nothing is shown.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private String text;
    private String title;
    private String imageUrl;
    private String url;
    private String titleUrl;
    private String comment;
    private String site;
    private String siteUrl;
    private String platform;
    private boolean silent;

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void show(Context context) {
        if (platform == null) {
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams(platform);
        sp.setText(text);
        sp.setTitle(title);
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        sp.setTitleUrl(titleUrl);
        sp.setComment(comment);
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);
        ShareSDK.getPlatform(context, platform).share(sp);
    }
}
