/*
 * Shows one bar on a 2D AMap: a marker at the bar's coordinates with a custom info window that
 * offers navigation, plus a bottom sheet with opening hours, phone, address, average spend and
 * description. The bar arrives as a Parcelable under "KeyBar" from start. onCreate sets the
 * layout, binds the views, initialises the map, then reads the bar and its address. The bottom
 * sheet is always set up, but the marker, map centring and sheet text are done only when the bar
 * has an address.
 */
package com.miterix.sunbar.activity.bar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.miterix.androidhelper.map.MapUtils;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseMapActivity;
import com.miterix.sunbar.bean.Bar;
import com.miterix.sunbar.bean.LocationBean;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.SunbarToolbar;

public class BarLocationActivity extends BaseMapActivity {
    private static final String TAG = "BarLocationActivity";
    @Bind(R.id.toolbar)
    SunbarToolbar mToolbar;
    @Bind(R.id.barLocation_map)
    MapView mMapView;
    @Bind(R.id.barLocation_expandIcon)
    ImageView mExpandIcon;
    @Bind(R.id.barLocation_businessTime)
    SettingItemArrow mBusinessTime;
    @Bind(R.id.barLocation_phone)
    SettingItemArrow mPhone;
    @Bind(R.id.barLocation_addr)
    TextView mAddr;
    @Bind(R.id.barLocation_price)
    SettingItemArrow mPrice;
    @Bind(R.id.barLocation_introduce)
    TextView mIntroduce;

    /**
     * Taken from the bar in onCreate; null when the bar has no address, which skips the marker,
     * map centring and sheet text.
     */
    private LocationBean mBarLocation;//酒吧位置信息
    private Bar mBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the base map activity knows this activity supplies its
        // own layout.
        setCustomerLayout(true);
        super.onCreate(savedInstanceState);
        // The layout must be set and bound before initMap, because mMapView comes from
        // ButterKnife.bind.
        setContentView(R.layout.activity_bar_location);
        ButterKnife.bind(this);

        initMap(mMapView, savedInstanceState);
        mBar = getIntent().getParcelableExtra("KeyBar");
        LogUtils.d(TAG, "onCreate: " + mBar.toString());
        mBarLocation = mBar.getAddress();
        LogUtils.d(TAG, "onCreate: " + mBarLocation);
        // Self-location is turned off; this screen centres on the bar, not on the user.
        enableLocationSelf(false);

        initBottomSheet();
        if (mBarLocation != null) {
            addBarMarker();
            moveMapCenter(mBarLocation.getLocationBean(), -1f, true);
            fillBottomSheet();
        }
    }

    /**
     * Builds a draggable marker titled with the bar name and snippeted with its city and address,
     * then registers it with an info window adapter that reads those two strings back from the
     * marker.
     */
    private void addBarMarker(){
        if (mBarLocation != null){
            MarkerOptions marker = new MarkerOptions();
            marker.position(mBarLocation.getLocationBean().getLatLng());
            marker.title(mBar.getName()).snippet(mBar.getCityAndAddr());
            marker.draggable(true);
            marker.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_release_position));

            addCustomMarker(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    LogUtils.d(TAG, "getInfoWindow: ");
                    // Returning a full view from getInfoWindow makes AMap use it as the whole
                    // window, so getInfoContents below is not used and returns null.
                    View infoContent = getLayoutInflater().inflate(R.layout.window_bar_info, null);
                    TextView name = infoContent.findViewById(R.id.barLocWindow_name);
                    TextView addr = infoContent.findViewById(R.id.barLocWindow_addr);
                    Button navBtn = infoContent.findViewById(R.id.barLocWindow_navBtn);

                    name.setText(marker.getTitle());
                    addr.setText(marker.getSnippet());

                    navBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.d(TAG, "onClick: abc");
                            // Navigation goes through the installed AMap app; without it the user
                            // only sees a toast.
                            if (!MapUtils.isAMapInstall(getContext())) {
                                UtilsSunbar.toastShow(R.string.unInstallAmap);
                            } else {
                                MapUtils.navAMap(getContext(), mBar.getName(), mBarLocation.getLocationBean());
                            }
                        }
                    });
                    return infoContent;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            }, marker);
        }
    }

    /**
     * Puts the bar under "KeyBar", the key onCreate reads; onCreate calls mBar.toString() right
     * away, so the activity is meant to be started with a bar.
     */
    public static void start(Context context, Bar bar){
        Intent starter = new Intent(context, BarLocationActivity.class);
        starter.putExtra("KeyBar", bar);
        context.startActivity(starter);
    }

    /**
     * Wires the bottom sheet: state changes swap the expand icon, the icon toggles the sheet, and
     * the sheet starts expanded.
     */
    private void initBottomSheet(){
        LinearLayout linearLayout = findViewById(
                R.id.barLocation_bottomSheet);
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(
                linearLayout);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Down arrow when expanded, up arrow when collapsed; dragging and settling states
                // leave the icon as it is.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        mExpandIcon.setImageResource(R.mipmap.ic_bar_scene_down_c);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        mExpandIcon.setImageResource(R.mipmap.ic_bar_scene_top_c);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        mExpandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only between collapsed and expanded; taps during other states, such as
                // dragging or settling, do nothing.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        // Styles the three setting rows here so they are styled even when there is no address and
        // fillBottomSheet is skipped.
        changeColor();
    }

    private void fillBottomSheet(){
        mBusinessTime.setDescriptionText(mBar.getShophours());
        mPhone.setDescriptionText(mBar.getMobile());
        mAddr.setText(mBar.getCityAndAddr());
        // Average spend is formatted into the avgConsumeAmount string resource.
        mPrice.setDescriptionText(getString(R.string.avgConsumeAmount, mBar.getAvgConsumeAmount()));
        // An empty or null description becomes an empty string in the text view.
        mIntroduce.setText(TextUtils.isEmpty(mBar.getDesc()) ? "" : mBar.getDesc());
    }

    /**
     * Opaque ARGB colours: values in black (0xFF000000), labels in grey (0xFF898989), for the
     * three SettingItemArrow rows.
     */
    private void changeColor(){
        mBusinessTime.setDescriptionColor(0xFF000000);
        mPhone.setDescriptionColor(0xFF000000);
        mPrice.setDescriptionColor(0xFF000000);

        mBusinessTime.setTextColor(0xFF898989);
        mPhone.setTextColor(0xFF898989);
        mPrice.setTextColor(0xFF898989);
    }
}
