/*
 * Shows the current user's profile from a UserInfo taken from the intent, else the cached JSON,
 * else an empty object, and keeps that object in step with edits. Each row opens an editor with
 * the current value; values returned by the editors are written into userInfo and the matching
 * view. Sex is stored as the code "1" or "2" but passed to and from its editor as a label,
 * converted by getSexLabel and by onActivityResult. A new location arrives either as an activity
 * result or through onNewIntent, and both end in showAddress.
 */
package com.fenriza.jingchang.me.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.Constants;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.personinfo.setlocation.ProvinceSelectActivity;

/**
 * 我的资料：头像、昵称、性别、个性签名、兴趣标签、所在地。
 * 每一行打开对应的编辑页面；编辑页面保存后以结果码 99 返回新值，这里据此刷新该行。
 * 所在地选到市或区县时，CitySelectActivity / AreaSelectActivity 以
 * CLEAR_TOP + SINGLE_TOP 打开本页面，新地址由 onNewIntent 的 "address" 带回。
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes tell onActivityResult which editor returned, so each value must stay distinct.
     */
    private static final int REQUEST_NICKNAME = 1;
    private static final int REQUEST_SEX = 2;
    private static final int REQUEST_SIGNATURE = 3;
    private static final int REQUEST_INTEREST_SIGN = 4;
    private static final int REQUEST_LOCATION = 5;
    /** 编辑页面保存后返回的结果码 */
    private static final int RESULT_SAVED = 99;

    private ImageView iv_return;
    private TextView tv_title_centre;
    private ImageView iv_headphoto;
    private TextView tv_user_nickname;
    private TextView tv_user_sex;
    private TextView tv_user_signature;
    private TextView tv_interest_signature;
    private TextView tv_user_address;

    /**
     * Never null once onCreate has run, so the click and result handlers read it without checks.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // The intent extra takes priority over the cached copy.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        if (userInfo == null) {
            // 与 MeFragment 相同：最近一次取到的个人信息缓存在 "image" 中
            try {
                // Any parse failure is caught and logged, and the null check below then falls back
                // to an empty object.
                userInfo = new Gson().fromJson(ShareUtil.getInstance().get(Constants.USER_INFO),
                        UserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (userInfo == null) {
            // An empty UserInfo keeps the screen usable with blank fields.
            userInfo = new UserInfo();
        }
        initView();
        registerListener();
        // initView must run first so the views exist before showUserInfo fills them.
        showUserInfo();
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        iv_headphoto = (ImageView) findViewById(R.id.iv_headphoto);
        tv_user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_signature = (TextView) findViewById(R.id.tv_user_signature);
        tv_interest_signature = (TextView) findViewById(R.id.tv_interest_signature);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        //设置标题显示
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("个人资料");
    }

    private void registerListener() {
        iv_return.setOnClickListener(this);
        findViewById(R.id.layout_head_photo).setOnClickListener(this);
        findViewById(R.id.layout_nickname).setOnClickListener(this);
        findViewById(R.id.layout_sex).setOnClickListener(this);
        findViewById(R.id.layout_signature).setOnClickListener(this);
        findViewById(R.id.layout_interest_sign).setOnClickListener(this);
        findViewById(R.id.layout_location).setOnClickListener(this);
    }

    private void showUserInfo() {
        ImageUtil.displayImage(userInfo.getImage(), iv_headphoto, ImageUtil.roundOptions);
        tv_user_nickname.setText(userInfo.getNickname());
        tv_user_sex.setText(getSexLabel(userInfo.getSex()));
        showSignature(userInfo.getExplain());
        tv_interest_signature.setText(userInfo.getTag());
        // 优先显示结构化的地址
        Locationbin locationbin = userInfo.getAddress_json();
        // The structured address wins when its text is non-empty; otherwise the plain address
        // string is shown.
        String address = locationbin == null ? null : locationbin.toString();
        if (TextUtils.isEmpty(address)) {
            address = userInfo.getAddress();
        }
        tv_user_address.setText(address);
    }

    private void showSignature(String signature) {
        if (TextUtils.isEmpty(signature)) {
            // The default text is only displayed; userInfo keeps the empty signature.
            tv_user_signature.setText(Constants.DEFAULT_SIGNATURE);
        } else {
            tv_user_signature.setText(signature);
        }
    }

    /**
     * 性别代码 "1" 为男，"2" 为女，其它为 ""
     */
    private String getSexLabel(String sex) {
        // Calling equals on the literal makes a null code safe: "1" gives 男, null gives "".
        if ("1".equals(sex)) {
            return "男";
        } else if ("2".equals(sex)) {
            return "女";
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.layout_head_photo:
                intent = new Intent(this, HeadActivity.class);
                // Started without a request code, so nothing comes back through onActivityResult
                // for the photo row.
                intent.putExtra(Constants.HEAD_PHOTO, userInfo.getImage());
                startActivity(intent);
                break;
            case R.id.layout_nickname:
                intent = new Intent(this, SetNickNameActivity.class);
                intent.putExtra("nickname", userInfo.getNickname());
                startActivityForResult(intent, REQUEST_NICKNAME);
                break;
            case R.id.layout_sex:
                intent = new Intent(this, SetSexActivity.class);
                // SetSexActivity 读取的是 "男"/"女"，且不能为 null
                intent.putExtra("sex", getSexLabel(userInfo.getSex()));
                startActivityForResult(intent, REQUEST_SEX);
                break;
            case R.id.layout_signature:
                intent = new Intent(this, SetSignatureActivity.class);
                intent.putExtra("signature", userInfo.getExplain());
                startActivityForResult(intent, REQUEST_SIGNATURE);
                break;
            case R.id.layout_interest_sign:
                intent = new Intent(this, SetInterestSignActivity.class);
                // The editor receives "interest_signature", while the result is read back from the
                // "tag" extra.
                intent.putExtra("interest_signature", userInfo.getTag());
                startActivityForResult(intent, REQUEST_INTEREST_SIGN);
                break;
            case R.id.layout_location:
                // No current address is sent to the province picker.
                startActivityForResult(new Intent(this, ProvinceSelectActivity.class),
                        REQUEST_LOCATION);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than 99, a cancel included, and any null data leave the screen
        // unchanged.
        if (resultCode != RESULT_SAVED || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_NICKNAME:
                // A result without the "nickname" extra sets the nickname to null.
                String nickname = data.getStringExtra("nickname");
                userInfo.setNickname(nickname);
                tv_user_nickname.setText(nickname);
                break;
            case REQUEST_SEX:
                String sex = data.getStringExtra("sex");
                // A label other than 男 or 女 leaves the stored code as it was but is still shown in
                // the view.
                if ("男".equals(sex)) {
                    userInfo.setSex("1");
                } else if ("女".equals(sex)) {
                    userInfo.setSex("2");
                }
                tv_user_sex.setText(sex);
                break;
            case REQUEST_SIGNATURE:
                String signature = data.getStringExtra("signature");
                userInfo.setExplain(signature);
                // Goes through showSignature so clearing the signature shows the default text
                // again.
                showSignature(signature);
                break;
            case REQUEST_INTEREST_SIGN:
                String tag = data.getStringExtra("tag");
                userInfo.setTag(tag);
                tv_interest_signature.setText(tag);
                break;
            case REQUEST_LOCATION:
                // Same handling as a location delivered through onNewIntent.
                showAddress(data.getStringExtra("address"));
                break;
            default:
                break;
        }
    }

    /**
     * 由 CitySelectActivity / AreaSelectActivity 带回选好的地址
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent with no "address" extra leaves the current address untouched.
        CharSequence address = intent.getCharSequenceExtra("address");
        if (address != null) {
            showAddress(address.toString());
        }
    }

    private void showAddress(String address) {
        // Only the local copy and the view change here.
        userInfo.setAddress(address);
        tv_user_address.setText(address);
    }
}
