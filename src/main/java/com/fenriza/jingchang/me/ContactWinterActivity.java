/*
 * Shows a contact screen with a title, a back arrow and an underlined account name. Tapping the
 * name launches another app's launcher activity by explicit component, and long-pressing it copies
 * the name to the clipboard. onCreate must set the layout before initView looks up views, and
 * initView must run before initListener, which attaches listeners to the fields initView fills.
 */
package com.fenriza.jingchang.me;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.widget.BaseActivity;

/**
 * 联系客服
 *
 */
public class ContactWinterActivity extends BaseActivity {

	private TextView tv_title_centre;


	private ImageView iv_return;

	private TextView tv_show4;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_contact_winter);

		initView();
		initListener();

	}

	private void initView() {
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);

		iv_return = (ImageView) findViewById(R.id.iv_return);


		tv_title_centre.setText("联系客服");

		iv_return.setVisibility(View.VISIBLE);

		tv_show4 = (TextView) findViewById(R.id.tv_show4);

		// Html.fromHtml turns the u tag into an underline span, so getText() later returns only
		// the visible characters, without the markup, for the clipboard copy.
		tv_show4.setText(Html.fromHtml("<u>exampleAccount</u>"));

	}




	private void initListener() {
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_show4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the package or its launcher activity is absent, startActivity throws
				// ActivityNotFoundException, which lands here and shows the toast instead of
				// crashing.
				try {
					//打开微信
					Intent intent = new Intent();
					ComponentName cmp = new ComponentName("com.tencent.mm",
							"com.tencent.mm.ui.LauncherUI");
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					// NEW_TASK starts the other app in its own task rather than stacking it on
					// this activity's task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.toast("未安装微信");
				}
			}
		});

		//长按微信号，复制
		tv_show4.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				String msg = tv_show4.getText().toString().trim();

				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(msg );
				ToastUtils.toast("复制成功");
				// Returning true consumes the press, so on release the click listener
				// does not run.
				return true;
			}
		});


	}





}
