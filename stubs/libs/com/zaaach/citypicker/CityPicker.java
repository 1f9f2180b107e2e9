// Stand-in for CityPicker (com.zaaach.citypicker), not served by any registry: only the members this app calls.
package com.zaaach.citypicker;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/** A list dialog of major Chinese cities (the located city first, when set). */
public class CityPicker {
    /** name, province, administrative code */
    private static final String[][] CITIES = {
            {"北京", "北京市", "110100"}, {"上海", "上海市", "310100"}, {"广州", "广东省", "440100"},
            {"深圳", "广东省", "440300"}, {"天津", "天津市", "120100"}, {"重庆", "重庆市", "500100"},
            {"杭州", "浙江省", "330100"}, {"南京", "江苏省", "320100"}, {"武汉", "湖北省", "420100"},
            {"成都", "四川省", "510100"}, {"西安", "陕西省", "610100"}, {"苏州", "江苏省", "320500"},
            {"长沙", "湖南省", "430100"}, {"郑州", "河南省", "410100"}, {"厦门", "福建省", "350200"}
    };

    private final FragmentActivity activity;
    private LocatedCity locatedCity;
    private OnPickListener listener;

    private CityPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        locatedCity = city;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * This shows a plain AlertDialog of a fixed city list and never calls onLocate. The real
     * picker opens a full-screen dialog fragment with search, hot cities and a location row, and
     * tapping that row to relocate calls onLocate.
     */
    public void show() {
        List<City> cities = new ArrayList<>();
        if (locatedCity != null) cities.add(locatedCity);
        for (String[] c : CITIES) cities.add(new City(c[0], c[1], c[2]));
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) names[i] = cities.get(i).getName();
        new AlertDialog.Builder(activity)
                .setTitle("选择城市")
                .setItems(names, (dialog, which) -> {
                    if (listener != null) listener.onPick(which, cities.get(which));
                })
                .setOnCancelListener(dialog -> {
                    if (listener != null) listener.onCancel();
                })
                .show();
    }
}
