// Stand-in data for the AMap search service (no such class in the real SDK; the service cannot be had):
// the places PoiSearch searches, a dozen around the default device position
// (sunbar.location.*, Futian, Shenzhen), two elsewhere in Shenzhen and one in Guangzhou.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public class PoiTable {
    private static final String[][] ROWS = {
            // id, title, type, address, lat, lng, province, city, city code, district
            {"B0FFSZ0001", "市民中心", "政府机构及社会团体", "福中三路", "22.544000", "114.058400", "广东省", "深圳市", "0755", "福田区"},
            {"B0FFSZ0002", "中心书城", "购物服务;书店", "福中一路2014号", "22.545500", "114.055300", "广东省", "深圳市", "0755", "福田区"},
            {"B0FFSZ0003", "星光酒吧", "餐饮服务;酒吧", "益田路6001号", "22.539800", "114.056700", "广东省", "深圳市", "0755", "福田区"},
            {"B0FFSZ0004", "音乐厅", "科教文化服务;音乐厅", "福中一路2016号", "22.544900", "114.056300", "广东省", "深圳市", "0755", "福田区"},
            {"B0FFSZ0005", "购物公园", "购物服务;商场", "福华三路268号", "22.535200", "114.055600", "广东省", "深圳市", "0755", "福田区"},
            {"B0FFSZ0006", "会展中心", "商务住宅;会展中心", "福华三路111号", "22.537000", "114.059500", "广东省", "深圳市", "0755", "福田区"},
            {"B0FFSZ0007", "深南咖啡馆", "餐饮服务;咖啡厅", "深南大道6008号", "22.541500", "114.062000", "广东省", "深圳市", "0755", "福田区"},
            {"B0FFSZ0008", "岗厦地铁站", "交通设施服务;地铁站", "深南大道与彩田路交叉口", "22.538500", "114.065500", "广东省", "深圳市", "0755", "福田区"},
            {"B0FFSZ0009", "蓝调音乐酒吧", "餐饮服务;酒吧", "金田路3038号", "22.542300", "114.063800", "广东省", "深圳市", "0755", "福田区"},
            {"B0FFSZ0010", "福田图书馆", "科教文化服务;图书馆", "福中一路2001号", "22.546200", "114.059900", "广东省", "深圳市", "0755", "福田区"},
            {"B0FFSZ0011", "莲花山公园", "风景名胜;公园", "红荔路6030号", "22.554000", "114.056000", "广东省", "深圳市", "0755", "福田区"},
            {"B0FFSZ0012", "体育公园", "体育休闲服务;体育场馆", "北环大道与皇岗路交叉口", "22.555500", "114.069000", "广东省", "深圳市", "0755", "福田区"},
            {"B0FFSZ0013", "后海夜色酒吧", "餐饮服务;酒吧", "后海大道2388号", "22.518000", "113.944000", "广东省", "深圳市", "0755", "南山区"},
            {"B0FFSZ0014", "海岸城", "购物服务;商场", "文心五路33号", "22.517000", "113.936000", "广东省", "深圳市", "0755", "南山区"},
            {"B0FFGZ0001", "珠江新城酒吧", "餐饮服务;酒吧", "花城大道85号", "23.120000", "113.320000", "广东省", "广州市", "020", "天河区"},
    };

    /** A fresh copy of every place. */
    public static List<PoiItem> all() {
        List<PoiItem> items = new ArrayList<>();
        for (String[] row : ROWS) {
            PoiItem item = new PoiItem(row[0], new LatLonPoint(Double.parseDouble(row[4]),
                    Double.parseDouble(row[5])), row[1], row[3]);
            item.setTypeDes(row[2]);
            item.setProvinceName(row[6]);
            item.setCityName(row[7]);
            item.setCityCode(row[8]);
            item.setAdName(row[9]);
            items.add(item);
        }
        return items;
    }
}
