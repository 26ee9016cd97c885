/*
 * Loads a raw JSON resource of provinces, cities and districts into three parallel nested lists
 * and hands them to an options picker with two or three linked columns. Index i in options1Items
 * lines up with options2Items.get(i) and options3Items.get(i), and city index j lines up with
 * options3Items.get(i).get(j). The data is built inside init before setPicker, so the constructor
 * reads and parses the resource synchronously. Callers may preselect a row from address text with
 * setSelect, then call show; picks are reported either as raw indices or as names.
 */
package com.miterix.androidhelper.dialog.address;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterix.androidhelper.R;
import com.miterix.androidhelper.utils.LogUtils;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddrDialog {
    private static final String TAG = "AddrDialog";
    /**
     * Exactly 2 builds a two-column picker; any other value builds three columns, but only 3 makes
     * the text listener fill the district and makes setSelect pass a district index.
     */
    private int mItemCount;

    public interface OnOptionsSelectListenerText {
        void onOptionsSelect(String op1, String op2, String op3);
    }

    private OnOptionsSelectListenerText mOnOptionsSelectListenerText;
    private OptionsPickerView pvOptions;

    private ArrayList<Province> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();


    /**
     * Written by findSelect, reset to 0 on each non-empty call, and read by setSelect.
     */
    private int select1, select2, select3;// 选中的索引

    private Context mContext;

    public AddrDialog(Context context) {
        init(context, 3);
    }

    public AddrDialog(Context context, int item) {
        init(context, item);
    }

    private void init(Context context, int item) {
        mContext = context;
        mItemCount = item;
        pvOptions = new OptionsPickerView(context);
        initData();
        if (item == 2) {
            pvOptions.setPicker(options1Items, options2Items, true);
        } else {
            pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        }

        pvOptions.setTitle("选择城市");
        pvOptions.setCyclic(false, false, false);
    }

    public String getAddr(int op1, int op2, int op3) {
        // Joins the three names with "/", e.g. indices 0,0,0 give the first province, its first
        // city and that city's first district; an index past a list's end, including any district
        // index for a city with no districts, throws.
        String tx = options1Items.get(op1).getPickerViewText()
                + "/" + options2Items.get(op1).get(op2)
                + "/" + options3Items.get(op1).get(op2).get(op3);
        LogUtils.d(TAG, "getAddr: " + tx);
        return tx;
    }

    /**
     * Both listener setters fill the picker's single listener slot, so whichever is called last
     * wins.
     */
    public void setOnOptionsSelectListener(OptionsPickerView.OnOptionsSelectListener listener) {
        pvOptions.setOnoptionsSelectListener(listener);
    }

    public void setOnOptionsSelectListenerText(OnOptionsSelectListenerText listenerText) {
        mOnOptionsSelectListenerText = listenerText;
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                LogUtils.d(TAG, "onOptionsSelect: " + options1 + "-" + options2 + "-" + options3);
                if (mOnOptionsSelectListenerText != null) {
                    String op3 = "";
                    // Each province's district list has one entry per city because both are built
                    // in the same loop; e.g. with 3 cities an options2 of 5 is clamped to 2.
                    if (options2 + 1 > options3Items.get(options1).size()) {
                        options2 = options3Items.get(options1).size() - 1;
                    }

                    // If no district column is shown, the district index is out of range, or the
                    // city has no districts, the third value is passed as an empty string.
                    if (mItemCount == 3 && options3Items.get(options1).get(options2) != null
                            && options3Items.get(options1).get(options2).size() > options3) {
                        op3 = options3Items.get(options1).get(options2).get(options3);
                    }

                    mOnOptionsSelectListenerText.onOptionsSelect(
                            options1Items.get(options1).getPickerViewText(),
                            options2Items.get(options1).get(options2),
                            op3);
                }
            }
        });
    }

    /**
     * Reads the whole resource with one read sized by available() and decodes it with the default
     * charset; a failed or empty read yields "".
     */
    public static String getResString(Context context, int rawId) {
        // 将raw中JSON文件转化为字符串
        InputStream is = context.getResources().openRawResource(rawId);
        String jsonStr = "";
        try {
            int len = is.available();
            byte[] buffer = new byte[len];
            int rl = is.read(buffer);
            jsonStr = new String(buffer);
            is.close();
            if (rl <= 0) {
                jsonStr = "";
            }
        } catch (Exception e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
            jsonStr = "";
        }
        return jsonStr;
    }

    private void initData() {
        String json = getResString(mContext, R.raw.citylist);
        // 将json数据变成实体类模型
        Type listType = new TypeToken<ArrayList<Province>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<Province> entityList = gson.fromJson(json, listType);
        for (int i = 0; i < entityList.size(); i++) {// 遍历省份
            // Only the state name is kept here; its cities and districts go into the parallel
            // lists below.
            options1Items.add(new Province(entityList.get(i).getState()));// 添加省份

            List<Province.CitiesBean> cityList = entityList.get(i).getCities();// 该省的城市列表（第二级）
            ArrayList<String> city = new ArrayList<>();
            ArrayList<ArrayList<String>> op3_city = new ArrayList<>();
            for (int j = 0; j < cityList.size(); j++) {
                city.add(cityList.get(j).getCity());// 添加城市

                List<String> areaList = cityList.get(j).getAreas();// 该城市的所有地区列表
                ArrayList<String> options3Items_item = new ArrayList<>();
                // A null or empty area list still adds an empty list, keeping district lists
                // aligned with city indices.
                if (areaList != null && areaList.size() != 0) {
                    for (int k = 0; k < areaList.size(); k++) {
                        options3Items_item.add(areaList.get(k));
                    }
                }
                op3_city.add(options3Items_item);
            }
            options2Items.add(city);
            options3Items.add(op3_city);
        }
    }

    public void findSelect(String addr) {
        if (TextUtils.isEmpty(addr)) {
            return;
        }
        // With no match the picker stays on the first entry of each column.
        select1 = select2 = select3 = 0;
        for (int i = 0; i < options1Items.size(); i++) {
            String op1 = options1Items.get(i).getPickerViewText();
            // Plain substring match in file order: the first province, then the first of its
            // cities, whose names occur in addr are taken.
            if (addr.contains(op1)) {
                for (int j = 0; j < options2Items.get(i).size(); j++) {
                    String op2 = options2Items.get(i).get(j);
                    if (addr.contains(op2)) {
                        select1 = i;
                        select2 = j;
                        if (mItemCount == 2 || options3Items == null) {
                            return;
                        }

                        for (int k = 0; k < options3Items.get(i).get(j).size(); k++) {
                            String op3 = options3Items.get(i).get(j).get(k);
                            if (TextUtils.isEmpty(op3)) {
                                continue;
                            }

                            // Stripping these suffix characters lets an address that omits them
                            // still match, e.g. "海淀区" also matches text containing just "海淀".
                            String op3x = op3.replace("县", "").replace("市", "")
                                    .replace("区", "").replace("镇", "");
                            // The emptiness check matters because contains("") is always true, so
                            // a name made only of suffix characters would otherwise match any
                            // address.
                            if (addr.contains(op3) || (!op3x.isEmpty() && addr.contains(op3x))) {
                                select3 = k;
                                return;
                            }
                        }
                        // A city matched but none of its districts did, so select3 stays 0 and the
                        // search ends.
                        return;
                    }
                }
            }
        }

    }

    public void setSelect(String addr) {
        findSelect(addr);
        // In two-column mode select3 is not passed, since the picker has no district column.
        if (mItemCount == 3) {
            pvOptions.setSelectOptions(select1, select2, select3);
        } else {
            pvOptions.setSelectOptions(select1, select2);
        }
    }

    /**
     * Shows the picker with whatever selection and listener were set before this call.
     */
    public void show() {
        pvOptions.show();
    }
}
