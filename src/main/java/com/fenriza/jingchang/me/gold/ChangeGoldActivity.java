/*
 * Lets the user pick one of the exchange options the server offers, each a gold amount with a
 * money price, and submit it. The options come from func_class_exchangeSample into a list of rows
 * with radio buttons, and the balance from func_class_balance is shown on each resume. Tapping a
 * row checks its radio button, clears all the others and stores that option's money in mMoney;
 * tapping the same row again clears the choice. The confirm button sends mMoney with the stored
 * user id to func_class_exchange behind a progress dialog and reloads the balance on success.
 */
package com.fenriza.jingchang.me.gold;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.PayBean;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChangeGoldActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_title_centre;
    private ImageView iv_return;
    private ListView change_listview;
    private Button change_btn_down;
    private TextView push_tv_balances;
    private List<GoldBean.MyTag> changeList;
    private MyAdapter myAdapter;
    /**
     * Null or empty means nothing is selected, and changeGolde then refuses to send.
     */
    private String mMoney;//记录被点击的item的金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_gold);
        initView();
        initData();
        initListener();
    }

    private void initView(){

        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title_centre.setText("我的收益");
        iv_return.setVisibility(View.VISIBLE);

        change_listview = (ListView) findViewById(R.id.change_listview);
        change_btn_down = (Button) findViewById(R.id.change_btn_down);

        push_tv_balances = (TextView) findViewById(R.id.push_tv_balances);

    }

    private void initData(){
        changeList = new ArrayList<>();
        myAdapter = new MyAdapter(changeList);
        change_listview.setAdapter(myAdapter);
        // The adapter starts on an empty list, which is replaced when the option list arrives.
        getfunc_class_rechargeSample();
    }

    private void getfunc_class_rechargeSample(){
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_exchangeSample", null, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                Gson gson = new Gson();
                if (result != null){
                    try {
                        // The tag string is parsed straight into a MyTag list; any parse error is
                        // logged and the list stays empty.
                        List<GoldBean.MyTag> list = gson.fromJson(result.getTag(),
                                new TypeToken<List<GoldBean.MyTag>>() {}.getType());
                        if (list != null){
                            myAdapter.update(list);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(RespondInitial result) {

            }
        });
    }

    private void initListener(){
        iv_return.setOnClickListener(this);
        change_btn_down.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.change_btn_down:
                changeGolde();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here brings the balance up to date each time the screen returns to the front.
        showBalance(push_tv_balances);
    }

    /**
     * Only the nested MyTag type is used by the code here, as the element of the option list; the
     * outer fields are not read.
     */
    private class GoldBean {

        public String code;
        public String time;
        public String target;
        public String errorMsg;
        public String msg;

        public List<MyTag> tag;

        public class MyTag {
            public String gold;
            public String money;
        }
    }

    public class MyAdapter extends BaseAdapter {

        private List<GoldBean.MyTag> mList;
        private LayoutInflater inflater;

        /**
         * One entry per row view this adapter creates; recycled rows are not added again, so the
         * click handler can reach every visible button through this list.
         */
        private List<RadioButton> radioButtons = new ArrayList<>();

        public MyAdapter(List<GoldBean.MyTag> list) {
            this.mList = list;
            inflater = LayoutInflater.from(ChangeGoldActivity.this);
        }

        /**
         * Replaces the list and redraws in one call.
         */
        public void update(List<GoldBean.MyTag> list) {
            this.mList = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (mList != null ? mList.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return (mList != null ? mList.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_change_gold,
                        null);
                viewHolder.item_tv_num = (TextView) convertView
                        .findViewById(R.id.item_tv_num);
                viewHolder.item_btn_num = (RadioButton) convertView
                        .findViewById(R.id.item_btn_num);

                // Added once, when the row view is created; the tag set below is refreshed on
                // every bind, so each button always carries the position it currently shows.
                radioButtons.add(viewHolder.item_btn_num);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The position tag lets the click handler find the tapped row's button among
            // radioButtons.
            viewHolder.item_btn_num.setTag(position);
            GoldBean.MyTag myTag = mList.get(position);
            viewHolder.item_tv_num.setText(myTag.gold);
            viewHolder.item_btn_num.setText(myTag.money + "元");
            // Each bind installs an equivalent item click listener on the ListView, replacing the
            // previous one.
            radioListener();
            return convertView;
        }

        private void radioListener(){

            change_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    GoldBean.MyTag showBean = (GoldBean.MyTag) myAdapter.getItem(position);
                    RadioButton radio = (RadioButton) view.findViewById(R.id.item_btn_num);

                    // A second tap on the selected row clears the selection and mMoney, which
                    // blocks the exchange until another row is chosen.
                    if (radio.isChecked()){
                        radio.setChecked(false);
                        mMoney = "";
                        radio.setTextColor(Color.parseColor("#aaaaaa"));
                    } else {
                        // Walks every cached button: the one whose tag equals the tapped position
                        // is checked and turned white, and the rest are unchecked and turned grey.
                        // Example: tapping position 2 with buttons tagged 0, 1 and 2 checks only
                        // the third and sets mMoney to that option's money.
                        for (int x = 0; x < radioButtons.size(); x++) {
                            RadioButton rb = radioButtons.get(x);
                            int tag = (Integer) rb.getTag();
                            if (tag != position){
                                rb.setTextColor(Color.parseColor("#aaaaaa"));
                                rb.setChecked(false);
                            } else {
                                rb.setTextColor(Color.parseColor("#ffffff"));
                                mMoney = showBean.money;
                                rb.setChecked(true);
                            }
                        }
                    }

                }
            });
        }

        class ViewHolder {
            TextView item_tv_num;
            RadioButton item_btn_num;
        }
    }

    private void changeGolde() {

        // TextUtils.isEmpty covers both the initial null and the empty string left by deselecting.
        if (TextUtils.isEmpty(mMoney)){
            ToastUtils.toast("请选择兑换金额");
            return;
        }
        // The dialog is dismissed in both callbacks.
        DialogUtil.getInstance().showDialog(this,"请稍后");
        PayBean payBean = new PayBean();
        payBean.user_id = ShareUtil.getInstance().getString("user_id","");
        payBean.money = mMoney;
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_exchange", payBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                DialogUtil.getInstance().disMissDialog();
                ToastUtils.toast("兑换成功");
                // Reloads the balance so the label reflects the completed exchange.
                showBalance(push_tv_balances);
            }

            @Override
            public void onFail(RespondInitial result) {
                DialogUtil.getInstance().disMissDialog();
                ToastUtils.toast("兑换失败");
            }
        });
    }

    /**
     * 从servier获取余额
     */
    private void showBalance(final TextView dialog_tv_balance){
        PayBean payBean = new PayBean();
        payBean.user_id = ShareUtil.getInstance().getString("user_id","");
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_balance", payBean, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                if (result != null){
                    try{
                        // The tag holds a JSON object whose money2 value is shown as the balance;
                        // a missing key or bad JSON throws, is only logged and leaves the label
                        // unchanged.
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        if (jsonObject != null){

                            String all_available = jsonObject.getString("money2");

                            dialog_tv_balance.setText(all_available);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null){
                    // Shows the server message when a response object came back, otherwise a
                    // generic failure text.
                    ToastUtils.toast("获取失败:" + result.getMsg());
                } else {
                    ToastUtils.toast("获取失败");
                }
            }
        });
    }
}
