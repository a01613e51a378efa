/*
 * Second step of the location picker. It receives a province and its list position, lists that
 * province's cities through LocationSelectUtil, and on a city tap forwards the province, the city
 * and both positions to AreaSelectActivity. Tapping the label or the save button instead saves the
 * province, plus the last tapped city if there was one, and returns to PersonInfoActivity the same
 * way as the area screen.
 */
package com.fenriza.jingchang.me.personinfo.setlocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.entity.req_params.UserSaveUserInfoRP;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.locationutils.LocationSelectUtil;
import com.fenriza.jingchang.common.util.locationutils.model.CityModel;
import com.fenriza.jingchang.component.control.SaveUserInfo;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.personinfo.PersonInfoActivity;

import java.util.List;

public class CitySelectActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private Locationbin locationbin;
    private TextView tv_location, tv_save_location, tv_title_centre;
    private ImageView iv_return;
    private int pPosition ;
    /**
     * Set by the last city tap and kept, so a save made after coming back from the area screen
     * uses that city.
     */
    private int cPosition ;
    private String province;
    private LocationSelectUtil locUtil;
    private List<CityModel> cityList;
    /**
     * Flips to true on the first city tap and never back; saveLocation then reads cityList at
     * cPosition.
     */
    private boolean isSelected =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        pPosition = getIntent().getIntExtra("pPosition",0);
        province = getIntent().getStringExtra("province");
        // initView needs province for the label; loadCities runs after both initView and the
        // creation of locUtil because showCitiesData fills listView.
        initView();
        locUtil = new LocationSelectUtil(this);
        loadCities();
        registerListener();
    }

    private void registerListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                cPosition = position;
                // The city name is read from cityList at the tapped position, so the list rows and
                // cityList share one order.
                String city = cityList.get(position).city;
                isSelected =true;

                Intent intent =new Intent();
                intent.putExtra("pPosition",pPosition);
                intent.putExtra("cPosition",cPosition);
                intent.putExtra("province",province);
                intent.putExtra("city",city);
                // The label is updated before navigating, so returning from the area screen shows
                // "province city" and a save here sends both.
                tv_location.setText(province +" "+city);

                intent.setClass(CitySelectActivity.this,AreaSelectActivity.class);
                startActivity(intent);
            }
        });

        iv_return.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        tv_save_location.setOnClickListener(this);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        iv_return =findViewById(R.id.iv_return);
        tv_title_centre =findViewById(R.id.tv_title_centre);
        tv_location =findViewById(R.id.tv_location);
        tv_save_location =findViewById(R.id.tv_save_location);

        tv_location.setText(province);

        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("选择城市");
    }


    private void loadCities() {
        // pPosition picks which province's cities LocationSelectUtil loads into listView.
        cityList = locUtil.showCitiesData(listView,pPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_save_location:
                saveLocation();
                break;
            case R.id.tv_location:
                saveLocation();
                break;
        }
    }

    private void saveLocation() {
        UserSaveUserInfoRP params =new UserSaveUserInfoRP();
        params.setUser_id(ShareUtil.getInstance().get("user_id"));
        params.setUser_token(ShareUtil.getInstance().get("user_token"));

        locationbin =new Locationbin();

        if (isSelected){
            locationbin.setProvince(province);
            // For example, tapping row 2, going back from the area screen and saving stores the
            // name at cityList.get(2).city as the city.
            locationbin.setCity(cityList.get(cPosition).city);

        }else{
            locationbin.setProvince(province);

        }

        params.setAddress_json(locationbin);
        SaveUserInfo.sendUserInfo(params);
        Intent intent =new Intent();
        // Same flags as the area screen, so the picker screens above an existing
        // PersonInfoActivity are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The address extra carries the current label, such as "P C" after a city tap or just "P"
        // before one.
        intent.putExtra("address", tv_location.getText());
        intent.setClass(CitySelectActivity.this, PersonInfoActivity.class);
        startActivity(intent);



    }


}
