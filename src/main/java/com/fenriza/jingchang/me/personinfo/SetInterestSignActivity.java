/*
 * Edits the user's interest tags. The current tags arrive as one comma-separated
 * "interest_signature" extra and become selectedTagList, while hotTagList starts with ten fixed
 * tags. showView draws a list into its wrap layout. Only hot tags are clickable, and a click
 * toggles that tag in selectedTagList and redraws the selected area. Custom tags come back from
 * SetDIYInterestSignActivity and are appended to the hot list. Saving joins the selection with
 * commas, sends it through SaveUserInfo and returns it with result code 99.
 */
package com.fenriza.jingchang.me.personinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.req_params.UserSaveUserInfoRP;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.component.control.SaveUserInfo;
import com.fenriza.jingchang.component.widget.AutoWrapLinearLayout;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SetInterestSignActivity extends BaseActivity implements View.OnClickListener{


    private ImageView iv_return;
    private TextView tv_title_centre;
    private AutoWrapLinearLayout awll_selected_sign;
    private AutoWrapLinearLayout awll_hot_sign;
    private TextView tv_save_interest_sign;

    //热词
    private ArrayList<String> hotTagList;
    //选中的标签容器
    private ArrayList<String> selectedTagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_interest_sign);
        //填充标签
        initTag();
        // The views are looked up after both lists exist but before showView runs, because
        // showView needs the layouts and the lists together.
        initView();
        //将已经选中的标签显示在
        showView(awll_selected_sign,selectedTagList,false);
        showView(awll_hot_sign,hotTagList,true);
        registerListener();
    }

    private void registerListener() {
        iv_return.setOnClickListener(this);
        tv_save_interest_sign.setOnClickListener(this);
        findViewById(R.id.tv_diy_interest_sign).setOnClickListener(this);
    }

    private void initView() {
        awll_selected_sign= (AutoWrapLinearLayout) findViewById(R.id.awll_selected_sign);
        awll_hot_sign= (AutoWrapLinearLayout) findViewById(R.id.awll_hot_sign);
        iv_return= (ImageView) findViewById(R.id.iv_return);
        tv_title_centre= (TextView) findViewById(R.id.tv_title_centre);
        tv_save_interest_sign= (TextView) findViewById(R.id.tv_save_interest_sign);
        //设置标题显示
        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("选择标签");
    }

    private void initTag() {
        hotTagList=new ArrayList<>();
        hotTagList.add("时尚");
        hotTagList.add("旅游");
        hotTagList.add("美食");
        hotTagList.add("文化");
        hotTagList.add("自然");
        hotTagList.add("企业");
        hotTagList.add("娱乐");
        hotTagList.add("搞笑");
        hotTagList.add("运动");
        hotTagList.add("音乐");
        selectedTagList=new ArrayList<>();
        //从上一个页面传递过来的已经存在的标签
        String tag=getIntent().getStringExtra("interest_signature");
        if (!TextUtils.isEmpty(tag)){
            // For example, "旅游,美食" gives two selected tags. Pieces are not trimmed, so "旅游, 美食"
            // yields " 美食", which does not equal the hot tag "美食" and will not be highlighted.
            String[] tags= tag.split(",");
            for (String tagStr:tags){
                selectedTagList.add(tagStr);
            }
        }
    }

    /**
     * 设置的标签渲染
     * @param awll_sign
     * @param list
     * @param isNeedClick
     */
    @SuppressLint("NewApi")
    public void showView(AutoWrapLinearLayout awll_sign, List<String> list, boolean isNeedClick) {
        // Clearing first lets the same method serve both the first draw and every redraw without
        // duplicating views.
        awll_sign.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final String tag= list.get(i);
            View view = View.inflate(this, R.layout.item_interest_sign, null);
            final TextView tvTag = (TextView)view.findViewById(R.id.tv_tag);
            tvTag.setText(tag);
            // The list index is stored on the view as a string; the click handler reads it back
            // with parseInt.
            tvTag.setTag(i+ "");
            //设置标签的点击事件
            if (isNeedClick){
                // Only the hot-tag area is drawn with isNeedClick true. The selected area is
                // display-only, so tags can only be deselected from the hot list.
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // contains and remove compare by string value. remove drops only the first
                        // equal entry, so a tag that appears twice in the selection needs two
                        // clicks to disappear from it.
                        int position = Integer.parseInt(tvTag.getTag().toString());
                        //若用户已经选中些标签
                        if(selectedTagList.contains(tag)){
                            //进行再次点击则取消选中
                            selectedTagList.remove(tag);
                            // Only the selected area is rebuilt. The hot area keeps its views,
                            // which is why the clicked view's highlight is changed directly on the
                            // next line instead of by a redraw.
                            notifyChange(awll_selected_sign,selectedTagList,false);
                            tvTag.setSelected(false);
                        }else {
                            //添加标签
                            selectedTagList.add(tag);
                            notifyChange(awll_selected_sign,selectedTagList,false);
                            tvTag.setSelected(true);
                        }
                    }
                });
                //当再次进入时候将上次已经选中标签设置为被选状态
                if(selectedTagList.contains(tag)){
                    // On each draw of the hot area, tags already in the selection appear
                    // highlighted. This includes tags passed in from the previous screen and
                    // selections kept across a redraw after a custom tag is added.
                    tvTag.setSelected(true);
                }
            }
            //将标签展示到布局上
            awll_sign.addView(view);
        }
    }

    /**
     * 点击之后重新渲染
     * @param awll_sign
     * @param list
     * @param isNeedClick
     */
    public void notifyChange(AutoWrapLinearLayout awll_sign,List<String> list,boolean isNeedClick){
        // showView clears the layout as well, so this method otherwise just forwards its
        // arguments.
        awll_sign.removeAllViews();
        showView(awll_sign,list,isNeedClick);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_diy_interest_sign:
                // The result comes back in onActivityResult, which reads the "diySign" extra.
                startActivityForResult(new Intent(this, SetDIYInterestSignActivity.class), 88);
                break;
            case R.id.tv_save_interest_sign:
                if (selectedTagList.size()==0){

                }
                //选中标签的拼接
                String tag="";
                // Example: ["旅游","美食"] builds "旅游,美食,", and the trailing comma is cut below to
                // give "旅游,美食". An empty selection stays "" and is sent and returned as an empty
                // tag.
                for (String tagStr:selectedTagList){
                    tag+=(tagStr+",");
                }
                //对最后一个标签之后的逗号进行删除
                if (!TextUtils.isEmpty(tag)){
                    tag=tag.substring(0,tag.length()-1);
                }
                //添加至网络
                UserSaveUserInfoRP userInfoRP=new UserSaveUserInfoRP();
                // The user id and token come from the values ShareUtil keeps, so they must have
                // been stored before this screen saves.
                userInfoRP.setUser_id(ShareUtil.getInstance().get("user_id"));
                userInfoRP.setUser_token(ShareUtil.getInstance().get("user_token"));
                userInfoRP.setTag(tag);
                SaveUserInfo.sendUserInfo(userInfoRP);
                //返回上一页面
                finishAndGoBack(tag);
                break;
        }
    }

    private void finishAndGoBack(String tag) {
        Intent intent=new Intent();
        intent.putExtra("tag",tag);
        // Result code 99 is shared by the other profile edit screens. The caller tells them apart
        // by the extra key, here "tag".
        this.setResult(99,intent);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not checked. Any returned Intent with a non-empty
        // "diySign" counts as a new custom tag.
        if (data!=null){
            String newSign=data.getStringExtra("diySign");
            if (!TextUtils.isEmpty(newSign)){
                // The new tag goes to the end of the hot list and is not selected automatically.
                // Redrawing with clicks enabled makes it selectable and restores highlights for
                // tags already chosen.
                hotTagList.add(newSign);
                notifyChange(awll_hot_sign,hotTagList,true);
            }
        }
    }

    /**
     * Joins the list the same way as the save branch: ["a","b"] becomes "a,b", and an empty list
     * becomes "". It also prints the result to standard output.
     */
    private String ListToString(List<String> tagList) {
        String result="";
        for (String string:tagList){
            result+=(string+",");
        }
        if (!StringUtils.isEmpty(result)){
            result = result.substring(0,result.length()-1);
        }
        System.out.println("result========================"+result);
        return result;
    }
}
