/*
 * Feeds a ViewPager with one ImageView per ad and turns a tap on a page into navigation chosen by
 * that ad's type. setADList builds every page view up front, and the pager methods only hand out,
 * attach and detach those same views. With more than one ad, the view list carries an extra copy
 * of the last ad at the front and of the first ad at the end, so page positions are shifted by one
 * when they are looked up in the ad list.
 */
package com.fenriza.jingchang.video.piazza;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenriza.jingchang.common.entity.AD;
import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.common.util.VideoPermissionUtil;
import com.fenriza.jingchang.component.port.CheckVideoPwdCallback;
import com.fenriza.jingchang.discover.active.ActiveDetailsActivity;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;
import com.fenriza.jingchang.video.piazza.springfestival.SpringFestivalActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ADpager适配器
 * 
 * 
 */
public class ADPagerAdapter extends PagerAdapter {
	/**
	 * Views built once per ad list; the pager attaches and removes these same instances instead of
	 * creating new ones.
	 */
	private List<ImageView> images;
	private List<AD> ads;
	private Activity context;
	
	public ADPagerAdapter(Activity context, List<AD> adlist) {
		this.ads = adlist;
		this.context = context;
		// Also stores adlist again and builds the views, so the adapter is ready before the pager
		// first asks for its count.
		setADList(ads);
	}

	public void setADList(List<AD> ads) {
		this.ads = ads;
		images = new ArrayList<ImageView>();
		if (ads == null || ads.size() == 0) {
			return;
		}

		// Leading copy of the last ad; with a single ad this is the only page, so images holds one
		// view.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageUtil.displayImage(ads.get(ads.size() - 1).getAd_image(), imageView);
		images.add(imageView);
		// For N ads the list ends up N + 2 long: for 3 ads it reads last, ad0, ad1, ad2, first.
		if (ads.size() > 1) {
			for (int i = 0; i < ads.size(); i++) {
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageUtil.displayImage(ads.get(i).getAd_image(), imageView);
				images.add(imageView);
			}
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageUtil.displayImage(ads.get(0).getAd_image(), imageView);
			images.add(imageView);
		}
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View paramView, Object paramObject) {
		// instantiateItem returns the ImageView itself as the page key, so comparing identity is
		// enough.
		return paramView == paramObject;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = images.get(position);
		
		container.addView(imageView);
		
		// When the padding copies exist, each page sits one to the right of its ad: with 3 ads,
		// page 2 maps to ad 1.
		final int aPosition;
		if (images.size() == 1) {
			aPosition = 0;
		}else {
			aPosition = position-1;
		}
		// The listener is set again every time the page is instantiated, so it uses the position
		// mapping from the current call.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String type_id = ads.get(aPosition).getType_id();
				final String content_id = ads.get(aPosition).getContent_id();
				// type_id selects the target: 1 opens activity details, 2 the video player, 3 a
				// user profile, 4 the festival screen or a web link; any other number does
				// nothing.
				int id = Integer.parseInt(type_id);
				Intent intent = new Intent();
				switch (id) {
				case 1:
					intent.setClass(context, ActiveDetailsActivity.class);
					ActiveBin bin = new ActiveBin();
					bin.setSpecial_id(content_id);
					intent.putExtra("ActiveBin", bin);
					context.startActivity(intent);
					break;
				case 2:
					
					VideoInfo videoInfo = new VideoInfo();
					videoInfo.setCamera_id(content_id);
					
					// Success needs no handling here; a failure shows the server message and a
					// wrong password shows a fixed toast.
					VideoPermissionUtil.openVideo(context, videoInfo, null, new CheckVideoPwdCallback() {
						
						@Override
						public void onOK(VideoInfo video_info) {
							
						}
						
						@Override
						public void onFail(RespondInitial respondInitial) {
							if (respondInitial!=null) {
								ToastUtils.toast(respondInitial.getMsg());
							}
						}
						
						@Override
						public void onPwdWrong() {
							ToastUtils.toast("密码错误");
						}
					});
					
					break;

				case 3:
					intent.setClass(context, PersonageInfoActivity.class);
					intent.putExtra("target_userid", content_id);
					context.startActivity(intent);
					break;
					
				case 4:
					String ad_id = ads.get(aPosition).getAd_id();
					// Ad id "2" opens the festival screen; other type-4 ads open ad_url through
					// ACTION_VIEW, and an empty URL is ignored.
					if ("2".equals(ad_id)) {
						intent.setClass(context, SpringFestivalActivity.class);
						context.startActivity(intent);
					} else {
						String content_url = ads.get(aPosition).getAd_url();
						
						if (!TextUtils.isEmpty(content_url)) {
							intent.setAction("android.intent.action.VIEW");
							Uri content_uri = Uri.parse(content_url);
							intent.setData(content_uri);
							context.startActivity(intent);
						}
					}
					break;

				default:
					break;
				}
			}
		});
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in images and is attached again when the page comes
		// back.
		container.removeView((View) object);
	}
}
