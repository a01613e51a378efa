/*
 * Third step of the province → city → area location picker. It receives the chosen province and
 * city, and their list positions, from the previous screen, then fills the list with that city's
 * counties through LocationSelectUtil. A county tap rebuilds the address label and records the
 * pick in currentSelect and isSelected. Tapping the label or the save button turns whichever
 * levels are known into a Locationbin, sends it with the stored user id and token through
 * SaveUserInfo, and opens PersonInfoActivity with the label text as "address".
 */
package com.fenriza.jingchang.me.personinfo.setlocation;

import android.app.Activity;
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
import com.fenriza.jingchang.common.util.locationutils.model.CountyModel;
import com.fenriza.jingchang.component.control.SaveUserInfo;
import com.fenriza.jingchang.me.personinfo.PersonInfoActivity;

import java.util.List;

public class AreaSelectActivity extends Activity implements View.OnClickListener {
    private ListView listView;
    private Locationbin locationbin;
    private TextView tv_location, tv_save_location, tv_title_centre;
    private ImageView iv_return;
    /**
     * Indexes into the province list and that province's city list from the earlier screens; a
     * missing extra falls back to 0, and both go straight to showAreasData.
     */
    private int pPosition ;
    private int cPosition ;
    private String province;
    private String city;
    private LocationSelectUtil locUtil;
    /**
     * Counties returned by showAreasData; a clicked row position indexes straight into it, so its
     * order must match the rows shown.
     */
    private List<CountyModel> countryList;
    /**
     * Meaningful only once isSelected is true; saveLocation reads both.
     */
    private int currentSelect;
    private boolean isSelected =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);
        locUtil = new LocationSelectUtil(this);

        // Extras are read before initView because initView builds the label from province and
        // city.
        pPosition = getIntent().getIntExtra("pPosition",0);
        cPosition = getIntent().getIntExtra("cPosition",0);
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");

        // initView must come first, since showAreasData fills listView; registerListener comes
        // last because the click handler reads countryList.
        initView();
        initData();
        registerListener();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        iv_return =findViewById(R.id.iv_return);
        tv_title_centre =findViewById(R.id.tv_title_centre);
        tv_location =findViewById(R.id.tv_location);
        tv_save_location =findViewById(R.id.tv_save_location);

        // Municipalities pass the province as the city as well
        if (province.equals(city)){
            tv_location.setText(province);
        }else{
            // For example, province "P" and city "C" give "P C", while "P" and "P" give just "P".
            tv_location.setText(province+" "+city);

        }


        iv_return.setVisibility(View.VISIBLE);
        tv_title_centre.setVisibility(View.VISIBLE);
        tv_title_centre.setText("选择区域");
    }
    private void loadCities() {
        countryList = locUtil.showAreasData(listView,pPosition,cPosition);
    }

    private void initData() {
        loadCities();
    }

    private void registerListener() {
        iv_return.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        tv_save_location.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each tap overwrites the previous pick, and the label is rebuilt from province
                // and city every time, so repeated taps replace the county rather than append to
                // it.
                currentSelect = position;
                isSelected = true;
                if (province.equals(city)){
                    tv_location.setText(province+" "+countryList.get(position).county);

                }else{
                    tv_location.setText(province+" "+city+" "+countryList.get(position).county);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The label and the save button both save, so a tap on the address itself confirms it.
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

        // A district is stored only after a county tap; otherwise only the province and, where it
        // differs, the city are saved.
        if (isSelected){
            // When province equals city, the city is left unset so the same name is not stored
            // twice.
            if (province.equals(city)){
                locationbin.setProvince(province);
                locationbin.setDistrict(countryList.get(currentSelect).county);

            }else{
                locationbin.setProvince(province);
                locationbin.setCity(city);
                locationbin.setDistrict(countryList.get(currentSelect).county);

            }
        }else{
            if (province.equals(city)){
                locationbin.setProvince(province);

            }else{
                locationbin.setProvince(province);
                locationbin.setCity(city);

            }
        }

        params.setAddress_json(locationbin);
        SaveUserInfo.sendUserInfo(params);
        Intent intent =new Intent();
        // With CLEAR_TOP plus SINGLE_TOP, an existing PersonInfoActivity in the task has the
        // picker screens above it removed and receives this intent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // getText() is a CharSequence, so the extra goes in as a CharSequence rather than a
        // String.
        intent.putExtra("address", tv_location.getText());
        intent.setClass(AreaSelectActivity.this, PersonInfoActivity.class);
        AreaSelectActivity.this.startActivity(intent);
    }




}
