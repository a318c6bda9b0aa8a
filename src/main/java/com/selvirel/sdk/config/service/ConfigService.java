/*
 * Builds signed requests for the remote configuration service and returns them as Retrofit calls
 * that have not been sent yet. Most methods start from the common parameter map, add their own
 * keys, run the map through signParams, and pass the signed map to the matching IConfigService
 * method with UrlConstants.CONFIG_BASE_URL as the path prefix. The caller owns each returned Call
 * and must execute or enqueue it. postBody and postWithHeaders are the exception: they forward the
 * caller's URL and body with no common parameters and no signing.
 */
package com.selvirel.sdk.config.service;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.EmptyResponse;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.sdk.config.model.CardResponse;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.DomainConfigResponse;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.config.model.VersionCheckResponse;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.util.BodyFormatUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class ConfigService extends BaseQkdHttpService {

    /**
     * The proxy is created only when service is first read, because that is when the JVM
     * initializes this holder class. Creation happens once, with no explicit locking, and the
     * shared Retrofit instance is untouched until a request is built.
     */
    private static class InstanceHolder {
        private static final IConfigService service = HttpConnector.InstanceHolder.retrofit
                .create(IConfigService.class);
    }

    /**
     * These values are the parameter names the server receives, so renaming one changes the
     * request itself.
     */
    private static final String myVersionKey = "myversion";
    private static final String appListKey = "applist";
    private static final String positionKey = "position";
    private static final String osVersionKey = "OSVersion";
    private static final String clientVersionKey = "client_version";
    private static final String deviceKey = "device";
    private static final String lastTuidKey = "last_tuid";
    private static final String versionFromKey = "version_from";

    public static Call<VersionCheckResponse> checkVersion(String version, int from) {
        Map<String, Object> params = getCommonParams();
        params.put(myVersionKey, version);
        params.put(versionFromKey, from);
        // Every key has to be in params before signParams runs, because the signed map, not
        // params, is what gets sent.
        Map<String, Object> paramsSign = signParams(params);
        return InstanceHolder.service.checkVersion(UrlConstants.CONFIG_BASE_URL, paramsSign);
    }

    public static Call<Response> reportAppList(String list) {
        Map<String, Object> params = getCommonParams();
        params.put(appListKey, list);
        Map<String, Object> paramsSign = signParams(params);
        // Unlike the other calls, the signed parameters go in a form-encoded POST body, so the app
        // list does not appear in the URL.
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType,
                BodyFormatUtil.toFormString(paramsSign));
        return InstanceHolder.service.reportAppList(UrlConstants.CONFIG_BASE_URL, requestBody);
    }

    public static Call<Response> reportShot() {
        Map<String, Object> params = getCommonParams();
        Map<String, Object> paramsSign = signParams(params);
        return InstanceHolder.service.reportShot(UrlConstants.CONFIG_BASE_URL, paramsSign);
    }

    public static Call<ColdStartResponse> fetchColdStart(String clientVersion, String deviceInfo,
                                                         String systemVersion, String lastTuid) {
        // Cold start uses buildCommonParams(true) instead of getCommonParams, so its base
        // parameter set can differ from the other calls.
        Map<String, Object> params = buildCommonParams(true);
        params.put(clientVersionKey, clientVersion);
        params.put(deviceKey, deviceInfo);
        params.put(osVersionKey, systemVersion);
        // TextUtils.isEmpty is true for both null and "", so when there is no previous value
        // last_tuid is left out rather than sent blank.
        if (!TextUtils.isEmpty(lastTuid)) {
            params.put(lastTuidKey, lastTuid);
        }
        Map<String, Object> paramsSign = signParams(params);
        return InstanceHolder.service.fetchColdStart(UrlConstants.CONFIG_BASE_URL, paramsSign);
    }

    public static Call<HeartResponse> getHeart() {
        Map<String, Object> params = getCommonParams();
        Map<String, Object> paramsSign = signParams(params);
        return InstanceHolder.service.getHeart(UrlConstants.CONFIG_BASE_URL, paramsSign);
    }

    public static Call<CardResponse> getPopup(String position) {
        Map<String, Object> params = getCommonParams();
        params.put(positionKey, position);
        Map<String, Object> paramsSign = signParams(params);
        return InstanceHolder.service.getPopup(UrlConstants.CONFIG_BASE_URL, paramsSign);
    }

    public static Call<CardResponse> getQuitPopup() {
        Map<String, Object> params = getCommonParams();
        Map<String, Object> paramsSign = signParams(params);
        return InstanceHolder.service.getQuitPopup(UrlConstants.CONFIG_BASE_URL, paramsSign);
    }

    public static Call<AdConfigResponse> getAdConfig() {
        Map<String, Object> params = getCommonParams();
        Map<String, Object> paramsSign = signParams(params);
        return InstanceHolder.service.getAdConfig(UrlConstants.CONFIG_BASE_URL, paramsSign);
    }


    /**
     * Passes the request straight through: url fills the encoded path slot unchanged, and body
     * goes out unsigned with no common parameters.
     */
    public static Call<EmptyResponse> postBody(String url, String body) {
        return InstanceHolder.service.postBody(url, body);
    }

    /**
     * Works like postBody but adds the caller's headers next to the fixed Connection:close header.
     */
    public static Call<EmptyResponse> postWithHeaders(String url, Map<String, String> headers,
                                                      String body) {
        return InstanceHolder.service.postWithHeaders(url, headers, body);
    }

    public static Call<Response> reportShotWithExtras(Map<String, Object> extras) {
        Map<String, Object> params = getCommonParams();
        // putAll runs after the common parameters are in place, so an extras key that matches a
        // common key overwrites it. For example, common {a=1} plus extras {a=2, b=3} signs and
        // sends a=2 and b=3.
        params.putAll(extras);
        Map<String, Object> paramsSign = signParams(params);
        return InstanceHolder.service.reportShotWithParams(UrlConstants.CONFIG_BASE_URL, paramsSign);
    }

    /**
     * Sends the same signed common parameters as getHeart, but to the caller's url instead of
     * CONFIG_BASE_URL, so the host can be chosen at run time.
     */
    public static Call<DomainConfigResponse> getBaseConfig(String url) {
        Map<String, Object> params = getCommonParams();
        Map<String, Object> paramsSign = signParams(params);
        return InstanceHolder.service.getBaseConfig(url, paramsSign);
    }
}
