/*
 * First step of the location picker. Before the provinces are listed, it fills the label from the
 * application-wide location fix in MyApplication when one exists. A province tap opens
 * CitySelectActivity, or goes straight to AreaSelectActivity when the province has one city or
 * fewer. Tapping the label or the save button sends either the located Locationbin or one holding
 * only the label text, chosen by isAutoLocation, then finishes with result code 99 and the
 * address.
 */
package com.fenriza.jingchang.me.personinfo.setlocation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.entity.req_params.UserSaveUserInfoRP;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.locationutils.LocationSelectUtil;
import com.fenriza.jingchang.common.util.locationutils.model.CityModel;
import com.fenriza.jingchang.common.util.locationutils.model.ProvinceModel;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.SaveUserInfo;
import com.fenriza.jingchang.component.widget.BaseActivity;

import java.util.List;

/**
 *省份选择
 */
public class ProvinceSelectActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private TextView tv_location,tv_save_location,tv_title_centre;
    private ImageView iv_return;
    /**
     * Snapshot of the location held by MyApplication when the screen was built; it is not
     * refreshed later.
     */
    private BDLocation bdLocation;
    private LocationSelectUtil locUtil;
    private List<ProvinceModel> provinceList;
    private Locationbin locationbin;
    /**
     * Stays true until any province tap and decides whether the located Locationbin or the label
     * text is saved.
     */
    private boolean isAutoLocation =true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_select);
        // initView ends by calling autoLocation, so the label shows the located address before the
        // provinces are loaded.
        initView();
        locUtil = new LocationSelectUtil(this);
        loadProvinces();
        registerListener();
    }

    private void autoLocation() {
        String province=null;
        String city =null;
        String district=null;
        String street=null;
        String streetNumber=null;
        // When this returns null the label keeps its layout text and locationbin stays unassigned.
        bdLocation = MyApplication.getCurrent_location();
        if (bdLocation!=null){
            bdLocation.getCountry();
            province=bdLocation.getProvince();
            city=bdLocation.getCity();
            district = bdLocation.getDistrict();
            street=bdLocation.getStreet();
            streetNumber=bdLocation.getStreetNumber();
            // The five located parts go into one Locationbin, whose toString() becomes the label
            // text; the label is replaced only when that text is non-empty.
            locationbin =new Locationbin(province,city, district,street, streetNumber);
            if (!TextUtils.isEmpty(locationbin.toString())){
                tv_location.setText(locationbin.toString()); //显示定位得到的地址
            }
        }
    }


    private void registerListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                List<CityModel> city_list = provinceList.get(position).getCity_list();
                tv_location.setText(provinceList.get(position).province);
                // Provinces with at most one city go straight to the area list
                if (city_list.size() <= 1){
                    Intent intent =new Intent();
                    // cPosition 0 with the province also passed as the city makes
                    // AreaSelectActivity treat this as the single-city case: it lists the first
                    // city's areas and shows the province name once.
                    intent.putExtra("pPosition",position);
                    intent.putExtra("cPosition",0);
                    intent.putExtra("province",provinceList.get(position).province);
                    intent.putExtra("city",provinceList.get(position).province);
                    tv_location.setText(provinceList.get(position).province );
                    isAutoLocation =false;

                    intent.setClass(ProvinceSelectActivity.this,AreaSelectActivity.class);
                    startActivity(intent);
                    return;
                }else{
                    // Only the province and its position are passed here; CitySelectActivity reads
                    // no city or cPosition.
                    Intent intent = new Intent(ProvinceSelectActivity.this, CitySelectActivity.class);
                    intent.putExtra("pPosition", position);
                    intent.putExtra("province", provinceList.get(position).province);
                    // A picked province is saved in place of the located address.
                    isAutoLocation =false;
                    startActivity(intent);
                }
            }
        });

        iv_return.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        tv_save_location.setOnClickListener(this);


    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        tv_location = findViewById(R.id.tv_location);
        iv_return =findViewById(R.id.iv_return);
        tv_title_centre =findViewById(R.id.tv_title_centre);
        tv_save_location =findViewById(R.id.tv_save_location);

        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("选择省份");

        autoLocation();
    }


    private void loadProvinces() {
        provinceList = locUtil.showProvincesData(listView);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Appends the returned city to the current label, so label "P" with city "C" becomes "P
        // C"; nothing changes when no data comes back.
        if(data!=null){
            String city =data.getStringExtra("city");
            String province =tv_location.getText().toString().trim();
            tv_location.setText(province +" "+city );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_save_location:
                // While the label still holds the in-progress locating text checked below, nothing
                // is sent and the screen stays open.
                String address = tv_location.getText().toString().trim();
                if (!address.contains("正在定位")){
                    UserSaveUserInfoRP params =new UserSaveUserInfoRP();
                    params.setUser_id(ShareUtil.getInstance().get("user_id"));
                    params.setUser_token(ShareUtil.getInstance().get("user_token"));

                    if (isAutoLocation){
                        params.setAddress_json(locationbin);
                    }else{
                        Locationbin selectBean =new Locationbin();
                        selectBean.setProvince(address);
                        params.setAddress_json(selectBean);
                    }
                    SaveUserInfo.sendUserInfo(params);
                    finishAndGoBack(address);
                }
                break;
            case R.id.tv_location:
                // Mirrors the save-button branch exactly, so a change to one branch has to be made
                // in the other.
                address = tv_location.getText().toString().trim();
                if (!address.contains("正在定位")){
                    UserSaveUserInfoRP params =new UserSaveUserInfoRP();
                    params.setUser_id(ShareUtil.getInstance().get("user_id"));
                    params.setUser_token(ShareUtil.getInstance().get("user_token"));

                    if (isAutoLocation){
                        params.setAddress_json(locationbin);
                    }else{
                        Locationbin selectBean =new Locationbin();
                        selectBean.setProvince(address);
                        params.setAddress_json(selectBean);
                    }
                    SaveUserInfo.sendUserInfo(params);
                    finishAndGoBack(address);
                }
                break;
        }



    }

    /**
     * Returns result code 99 with the address under "address" to whichever screen started this
     * one, then closes.
     */
    private void finishAndGoBack(String address) {
        Intent intent =new Intent();
        intent.putExtra("address",address);
        setResult(99,intent);
        finish();
    }


}
