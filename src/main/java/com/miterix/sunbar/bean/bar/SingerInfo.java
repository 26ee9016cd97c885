package com.miterix.sunbar.bean.bar;

import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.sunbar.bean.Bar;

import java.util.List;

/**
 * Bean for a singer: real name, a numeric role and the bars linked to the singer.
 */
public class SingerInfo {

    private static final String TAG = "SingerInfo";
    private String realName;
    private int role;
    private List<Bar> barList;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public List<Bar> getBarList() {
        return barList;
    }

    public void setBarList(List<Bar> barList) {
        this.barList = barList;
    }

    @Override
    public String toString() {
        return "SingerInfo{" +
                "realName='" + realName + '\'' +
                ", role=" + role +
                ", barList=" + barList +
                '}';
    }

    /**
     * Joins bar names with "、" between entries and none after the last, e.g. names A, B, C give
     * "A、B、C". A list that CommonUtils.isEmpty reports as empty gives "" rather than failing in
     * the loop.
     */
    public String getBarsNameText() {
        String result;
        if (CommonUtils.isEmpty(barList)) {
            result = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < barList.size(); i++) {
                stringBuilder.append(barList.get(i).getName());
                if (i != barList.size() - 1) {
                    stringBuilder.append("、");
                }
            }
            result = stringBuilder.toString();
        }
        return result;
    }
}
