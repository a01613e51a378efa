/*
 * Shows a collected-shops screen: a horizontal strip of shop names above a pull-to-refresh list of
 * shop rows. All data is built locally in initData, with ten fixed names for the strip and twelve
 * rows. onCreate calls initView first, because both the click listener and the adapters need the
 * views it finds.
 */
package com.fenriza.jingchang.me.shops;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.HorizontalListView;
import com.fenriza.jingchang.me.shops.bean.CollectionShopBean;

import java.util.ArrayList;
import java.util.List;

public class CollectionShopActivity extends BaseActivity implements android.view.View.OnClickListener {
	private ImageView iv_return;

	private TextView tv_title_centre;

	private HorizontalListView lv_shop_name;
	private CollectionShopNameAdapter shopNameAdapter;
	private List<String> type_list;

	private ListView shop_listview;
	/**
	 * This is the outer pull-to-refresh widget. shop_listview is the ListView wrapped inside it,
	 * and that inner list is the one given the adapter.
	 */
	private PullToRefreshListView mPullRefreshListView;
	private CollectionShopAdapter shopAdapter;
	private List<CollectionShopBean> shops;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_shop);
		initView();
		registListener();
		initData();
	}

	private void initData() {

		initShopNameData();

		initShopData();
	}

	private void initShopData() {
		shops = new ArrayList<CollectionShopBean>();
		Bitmap shop = BitmapFactory.decodeResource(this.getResources(), R.drawable.revelation_img_bg);
		CollectionShopBean shopBean = new CollectionShopBean(shop, "肯打鸡(南山店)", "7个视频", "1204", "678");
		// The same bean instance is added twelve times, so every row shows identical data and
		// shares one decoded Bitmap.
		for (int x = 0; x < 12; x++) {
			shops.add(shopBean);
		}
		shopAdapter = new CollectionShopAdapter(shops, this);
		shop_listview.setAdapter(shopAdapter);
	}

	private void initShopNameData() {
		type_list = new ArrayList<String>();
		type_list.add("汉拿山");
		type_list.add("茅草屋");
		type_list.add("8号水产");
		type_list.add("肯打鸡");
		type_list.add("汉拿山");
		type_list.add("茅草屋");
		type_list.add("8号水产");
		type_list.add("肯打鸡");
		type_list.add("汉拿山");
		type_list.add("茅草屋");
		// The adapter stores this width and derives an item height of 0.68 times it. For example,
		// a 720 px wide display gives 489 after truncation.
		shopNameAdapter = new CollectionShopNameAdapter(this, type_list, getWindowManager().getDefaultDisplay().getWidth());
		lv_shop_name.setAdapter(shopNameAdapter);
	}

	private void initView() {
		iv_return = (ImageView) this.findViewById(R.id.iv_return);
		tv_title_centre = (TextView) this.findViewById(R.id.tv_title_centre);
		lv_shop_name = (HorizontalListView) this.findViewById(R.id.lv_shop_name);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.shop_listview);
		// getRefreshableView returns the wrapped ListView, and an adapter set on it appears inside
		// the pull-to-refresh container.
		shop_listview = mPullRefreshListView.getRefreshableView();
		iv_return.setVisibility(View.VISIBLE);
		tv_title_centre.setVisibility(View.VISIBLE);
		tv_title_centre.setText("收藏商铺");
	}

	private void registListener() {
		iv_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}

	}
}
