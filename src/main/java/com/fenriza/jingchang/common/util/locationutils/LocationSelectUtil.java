/*
 * Loads the province-city-county tree from the raw address.xml resource once, in the constructor,
 * and then fills a ListView with one level of it when asked. Each show method builds an
 * ArrayAdapter over the model list, whose toString supplies the row text, and returns that same
 * list so a clicked row position indexes it directly. The cities and counties shown depend on
 * positions the caller passes back from earlier choices; a position out of range gives an empty
 * list instead of an exception.
 */
package com.fenriza.jingchang.common.util.locationutils;

import android.content.Context;
import android.util.Xml;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.locationutils.model.CityModel;
import com.fenriza.jingchang.common.util.locationutils.model.CountyModel;
import com.fenriza.jingchang.common.util.locationutils.model.ProvinceModel;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区县选择：读取 res/raw/address.xml，
 * 格式为 &lt;province name&gt;&lt;city name&gt;&lt;county name/&gt;&lt;/city&gt;&lt;/province&gt;，
 * 并把某一级的名称列表填到 ListView 中。
 * 返回的列表与 ListView 的行一一对应，点击的行号可直接作下标。
 */
public class LocationSelectUtil {
    private static final String TAG = LocationSelectUtil.class.getSimpleName();

    private Context mContext;
    private List<ProvinceModel> provinceList;

    public LocationSelectUtil(Context context) {
        mContext = context;
        // Parsing happens in the constructor, so creating this object reads the whole XML file on
        // the calling thread.
        provinceList = parseAddress();
    }

    /**
     * 显示全部省份
     */
    public List<ProvinceModel> showProvincesData(ListView listView) {
        listView.setAdapter(new ArrayAdapter<ProvinceModel>(mContext,
                R.layout.item_location_select, R.id.tv_location_name, provinceList));
        return provinceList;
    }

    /**
     * 显示第 pPosition 个省份的城市
     */
    public List<CityModel> showCitiesData(ListView listView, int pPosition) {
        List<CityModel> cityList = new ArrayList<CityModel>();
        // A pPosition out of range, such as -1 before any province is chosen, leaves the list
        // empty and clears the ListView.
        if (pPosition >= 0 && pPosition < provinceList.size()) {
            cityList = provinceList.get(pPosition).getCity_list();
        }
        listView.setAdapter(new ArrayAdapter<CityModel>(mContext,
                R.layout.item_location_select, R.id.tv_location_name, cityList));
        return cityList;
    }

    /**
     * 显示第 pPosition 个省份中第 cPosition 个城市的区县
     */
    public List<CountyModel> showAreasData(ListView listView, int pPosition, int cPosition) {
        List<CountyModel> countyList = new ArrayList<CountyModel>();
        List<CityModel> cityList = new ArrayList<CityModel>();
        if (pPosition >= 0 && pPosition < provinceList.size()) {
            cityList = provinceList.get(pPosition).getCity_list();
        }
        // This is checked against the city list chosen above, so a bad pPosition makes any
        // cPosition fall through to an empty county list.
        if (cPosition >= 0 && cPosition < cityList.size()) {
            countyList = cityList.get(cPosition).getCounty_list();
        }
        listView.setAdapter(new ArrayAdapter<CountyModel>(mContext,
                R.layout.item_location_select, R.id.tv_location_name, countyList));
        return countyList;
    }

    /**
     * 解析 res/raw/address.xml；出错时返回已解析的部分
     */
    private List<ProvinceModel> parseAddress() {
        List<ProvinceModel> list = new ArrayList<ProvinceModel>();
        InputStream is = null;
        try {
            is = mContext.getResources().openRawResource(R.raw.address);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            ProvinceModel province = null;
            CityModel city = null;
            int eventType = parser.getEventType();
            // The pull parser walks events in document order, and the code tracks the latest
            // opened province and city so that each nested element attaches to its parent.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getAttributeValue(null, "name");
                    if ("province".equals(parser.getName())) {
                        province = new ProvinceModel(name);
                        list.add(province);
                    } else if ("city".equals(parser.getName()) && province != null) {
                        city = new CityModel(name);
                        province.getCity_list().add(city);
                    } else if ("county".equals(parser.getName()) && city != null) {
                        city.getCounty_list().add(new CountyModel(name));
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parse address failed: " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
}
