/*
 * Carries one bar between list rows and screens. It is built either by the PoiItem constructor
 * from a map search result or by the Parcel constructor from data written by writeToParcel. Apart
 * from fans and followed, which have setters, the fields are only read through getters.
 * fillingHolder binds a list row, using getCityAndAddr for the address line and highlight for the
 * name.
 */
package com.miterix.sunbar.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miterix.sunbar.R;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.UtilsSunbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A bar: its profile, place, photos, fans, the viewer's follow state and its group chat. Parcel
 * write order and read order must stay in step.
 */
public class Bar implements Parcelable {

    private static final String TAG = "Bar";

    private String id;
    private String name;
    private LocationBean address;
    private String desc;
    private String mobile;
    private String shophours;
    /**
     * Average spend per person, in yuan.
     */
    private int avgConsumeAmount;
    /**
     * May be null or empty; fillingHolder shows only the first entry and hands the image loader
     * null when there is none.
     */
    private List<String> photos;
    private int fans;
    private boolean followed;
    /**
     * Distance from the position the list was requested for; only lists queried by position
     * carry it.
     */
    private DistanceBean distance;
    private GroupBean group;

    /**
     * A place picked from the map search that is not a registered bar: it has a name and a
     * location but no id.
     */
    public Bar(PoiItem poiItem) {
        // id, photos, distance and group stay null and the numbers zero, so getGroupId returns
        // null and fillingHolder shows no picture for such a place.
        name = poiItem.getTitle();
        address = new LocationBean();
        address.setAddress(poiItem.getSnippet());
        address.setCity(poiItem.getCityName());
        LatLonPoint point = poiItem.getLatLonPoint();
        // A search result can lack coordinates; latitude and longitude then keep the 0.0 defaults
        // of the new LocationBean.
        if (point != null) {
            address.setLatitude(point.getLatitude());
            address.setLongitude(point.getLongitude());
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LocationBean getAddress() {
        return address;
    }

    /**
     * City followed by address, leaving out missing parts.
     */
    public String getCityAndAddr() {
        // Missing parts become empty text rather than "null", and no separator is added: city
        // "Shanghai" and address "Road 1" give "ShanghaiRoad 1".
        if (address == null) return "";
        return (TextUtils.isEmpty(address.getCity()) ? "" : address.getCity())
                + (TextUtils.isEmpty(address.getAddress()) ? "" : address.getAddress());
    }

    public String getDesc() {
        return desc;
    }

    public String getMobile() {
        return mobile;
    }

    public String getShophours() {
        return shophours;
    }

    public int getAvgConsumeAmount() {
        return avgConsumeAmount;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public GroupBean getGroup() {
        return group;
    }

    /**
     * The chat-server id of the bar's group chat, or null when the bar has none.
     */
    public String getGroupId() {
        // A bar with no group chat yields null here instead of throwing on the missing group.
        return group == null ? null : group.getGroupId();
    }

    /**
     * Fills a list_item_bar row: first photo, name with the search keyword marked, address, the
     * fans count and distance in bar-list mode, and the add button when asked for.
     */
    public void fillingHolder(Context context, BaseViewHolder holder, String highlightKeyword,
                              boolean isBarListMode, boolean isShowAddBtn) {
        ImgLoader.displayCrop(context, photos == null || photos.isEmpty() ? null : photos.get(0),
                (ImageView) holder.getView(R.id.barList_icon));
        holder.setText(R.id.barList_name, highlight(context, name, highlightKeyword));
        holder.setText(R.id.barList_addr, getCityAndAddr());
        if (isBarListMode) {
            // The fans number is formatted by getAmountString before it goes into the barFansCount
            // string. The distance text is only appended, after two spaces, when the server sent
            // one.
            String fansText = context.getString(R.string.barFansCount, UtilsSunbar.getAmountString(fans));
            if (distance != null && !TextUtils.isEmpty(distance.getDistanceText())) {
                fansText += "  " + distance.getDistanceText();
            }
            holder.setText(R.id.barList_fans, fansText);
        }
        // Both views get their visibility on every call, including the hidden case, because
        // RecyclerView reuses holders that may still show the previous row's state.
        holder.getView(R.id.barList_fans).setVisibility(isBarListMode ? View.VISIBLE : View.GONE);
        holder.getView(R.id.barList_function_addBtn).setVisibility(isShowAddBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * Colours every occurrence of the keyword (ignoring case) in the primary colour.
     */
    private static CharSequence highlight(Context context, String text, String keyword) {
        // Returning early on an empty keyword is needed: indexOf with an empty key matches at the
        // start index, so the loop below would never advance.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) return text;
        SpannableString spannable = new SpannableString(text);
        // Both strings are lowered with Locale.ROOT so that matching ignores case in the same way
        // whatever the device locale is.
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int color = UtilsSunbar.getAttrColor(context, R.attr.colorPrimary);
        int start = lowerText.indexOf(lowerKey);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + lowerKey.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of the last match, so matches never overlap. For
            // example, key "aa" in "aaaa" colours 0–2 and 2–4.
            start = lowerText.indexOf(lowerKey, start + lowerKey.length());
        }
        return spannable;
    }

    @Override
    public String toString() {
        return "Bar{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", address=" + address +
                ", fans=" + fans +
                ", followed=" + followed +
                ", group=" + group +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.address, flags);
        dest.writeString(this.desc);
        dest.writeString(this.mobile);
        dest.writeString(this.shophours);
        dest.writeInt(this.avgConsumeAmount);
        dest.writeStringList(this.photos);
        dest.writeInt(this.fans);
        // followed is sent as one byte, 1 or 0, and the read below treats any non-zero byte as
        // true.
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        // distance and group can be null; writeParcelable accepts null, and readParcelable gives
        // null back for it.
        dest.writeParcelable(this.distance, flags);
        dest.writeParcelable(this.group, flags);
    }

    protected Bar(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Each nested Parcelable is read with its own class's loader so that its CREATOR can be
        // found.
        this.address = in.readParcelable(LocationBean.class.getClassLoader());
        this.desc = in.readString();
        this.mobile = in.readString();
        this.shophours = in.readString();
        this.avgConsumeAmount = in.readInt();
        // Pairs with writeStringList above; a null list is written as a marker and read back as
        // null.
        this.photos = in.createStringArrayList();
        this.fans = in.readInt();
        this.followed = in.readByte() != 0;
        this.distance = in.readParcelable(DistanceBean.class.getClassLoader());
        this.group = in.readParcelable(GroupBean.class.getClassLoader());
    }

    /**
     * Parcelable needs this static CREATOR to rebuild a Bar, for example when one is passed in an
     * Intent.
     */
    public static final Creator<Bar> CREATOR = new Creator<Bar>() {
        @Override
        public Bar createFromParcel(Parcel source) {
            return new Bar(source);
        }

        @Override
        public Bar[] newArray(int size) {
            return new Bar[size];
        }
    };
}
