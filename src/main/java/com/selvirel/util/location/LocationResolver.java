/*
 * Keeps the device location and region in static fields, backed by SpUtil and partly by
 * PreferenceUtil. saveLocation writes the static fields and both stores. The getters return the
 * static values when they look set, and otherwise reload them from SpUtil. resolveLocation asks
 * LocationManager for every enabled provider's last known fix and returns the most accurate one as
 * a LocationItem. It returns null if no fix is found.
 */
package com.selvirel.util.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;

import java.util.List;

/**
 * 定位相关工具类
 */
public class LocationResolver {

    public static final String KEY_LATITUDE = "key_latitude";
    public static final String KEY_LONGITUDE = "key_longitude";
    public static final String KEY_LOCATION_TIME = "key_location_time";
    public static final String KEY_LOCATION_PROVINCE = "key_location_province";
    public static final String KEY_LOCATION_CITY = "key_location_city";
    public static final String KEY_LOCATION_CITY_CODE = "key_location_city_code";

    /**
     * -1 marks coordinates as not yet loaded. getCoordinates treats any negative value as unset.
     */
    private static double latitude = -1;
    private static double longitude = -1;
    private static String province = "";
    private static String city = "";
    private static String cityCode = "";

    public static void saveLocation(double latitude, double longitude, String province, String city, String cityCode) {
        LocationResolver.latitude = latitude;
        LocationResolver.longitude = longitude;
        LocationResolver.province = province;
        LocationResolver.city = city;
        LocationResolver.cityCode = cityCode;
        // SpUtil receives the coordinates as float, so they keep only about seven significant
        // digits. PreferenceUtil receives the doubles but not the province or city code. Each
        // store reads the clock separately, so the two saved times can differ slightly.
        SpUtil.putParam(KEY_LATITUDE, (float) latitude);
        SpUtil.putParam(KEY_LONGITUDE, (float) longitude);
        SpUtil.putParam(KEY_LOCATION_TIME, System.currentTimeMillis());
        SpUtil.putParam(KEY_LOCATION_PROVINCE, province);
        SpUtil.putParam(KEY_LOCATION_CITY, city);
        SpUtil.putParam(KEY_LOCATION_CITY_CODE, cityCode);
        //地址定位保存到PreferenceUtil
        PreferenceUtil.setParam(ContextUtil.getContext(), KEY_LATITUDE, latitude);
        PreferenceUtil.setParam(ContextUtil.getContext(), KEY_LONGITUDE, longitude);
        PreferenceUtil.setParam(ContextUtil.getContext(), KEY_LOCATION_TIME, System.currentTimeMillis());
        PreferenceUtil.setParam(ContextUtil.getContext(), KEY_LOCATION_CITY, city);
    }

    /**
     * @return 经纬度数组，第一位纬度，第二位经度
     */
    public static double[] getCoordinates() {
        // Negative coordinates fail this check and are reread from SpUtil on every call. After a
        // reload with nothing stored, both values are 0 and pass the check from then on.
        if (latitude >= 0 && longitude >= 0) {
            return new double[]{latitude, longitude};
        }
        latitude = SpUtil.getParam(KEY_LATITUDE, 0f);
        longitude = SpUtil.getParam(KEY_LONGITUDE, 0f);
        return new double[]{latitude, longitude};
    }

    /**
     * @return 地区数组，第一位省，第二位市，第三位城市编码
     */
    public static String[] getRegionInfo() {
        // The cache is used only when all three fields are non-empty. Otherwise all three are
        // overwritten from SpUtil, and each missing key defaults to "".
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(province)) {
            return new String[]{province, city, cityCode};
        }
        province = SpUtil.getParam(KEY_LOCATION_PROVINCE, "");
        city = SpUtil.getParam(KEY_LOCATION_CITY, "");
        cityCode = SpUtil.getParam(KEY_LOCATION_CITY_CODE, "");
        return new String[]{province, city, cityCode};
    }

    /**
     * All callbacks are empty. The listener is only used to register update requests and to remove
     * them again in resolveLocation.
     */
    static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static LocationItem resolveLocation() {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) ContextUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = null;
            if (locationManager != null) {
                providers = locationManager.getProviders(true);
            }
            if (providers != null) {
                //最小时间1000毫秒，最小地理距离0米，取精度最高的最后已知位置
                for (String provider : providers) {
                    locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
                    Location tempLocation = locationManager.getLastKnownLocation(provider);
                    if (tempLocation == null) {
                        continue;
                    }
                    if (location != null) {
                        // A lower getAccuracy value is a smaller error radius, so a 12 m fix
                        // replaces a 30 m one. On a tie, the fix from the earlier provider is
                        // kept.
                        if (tempLocation.getAccuracy() < location.getAccuracy()) {
                            location = tempLocation;
                        }
                    } else {
                        location = tempLocation;
                    }
                }
            }
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (location == null) {
            return null;
        }
        try {
            LocationItem item = new LocationItem();
            item.latitude = location.getLatitude();
            item.longitude = location.getLongitude();
            item.accuracy = location.getAccuracy();
            item.altitude = location.getAltitude();
            // precision and accuracy both take the same getAccuracy value.
            item.precision = location.getAccuracy();
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查看手机GPS状态
     * @return GPS是否开启，出错时返回true
     */
    public static boolean isGpsEnabled() {
        try {
            LocationManager manager = (LocationManager) ContextUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
}
