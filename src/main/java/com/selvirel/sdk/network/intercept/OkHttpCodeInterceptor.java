/*
 * Wraps each OkHttp call to record its outcome: times requests to the current API host when APM
 * timing is enabled, passes the HTTP code, or -1 when proceeding throws, to
 * DomainManager.onRequestResult, and reports host, path, duration and code. Nothing is recorded
 * while NetworkUtil says the network is unavailable, so failures then never count toward a domain
 * switch.
 */
package com.selvirel.sdk.network.intercept;

import android.net.Uri;

import com.norvarel.framework.core.security.MD5Utils;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.config.model.AppApmConfig;
import com.selvirel.sdk.network.domain.DomainManager;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.TimeConsumingHelper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import statistic.report.ReportUtil;

public class OkHttpCodeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String requestPath = request.url().toString();
        // start and stopTiming are paired through this MD5 of the full URL.
        String hashKey = MD5Utils.getMD5Code(requestPath);
        if (requestPath.startsWith(UrlConstants.apiHost) && AppApmConfig.isNetworkComsumeEnable()) {
            TimeConsumingHelper.getInstance().start(hashKey);
        }
        Response response = null;
        int respCode = 0;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            if (request != null) {
                HttpUrl url = request.url();
                if (url != null && NetworkUtil.isNetworkAvailable(ContextUtil.getContext())) {
                    DomainManager.getInstance().onRequestResult(-1, requestPath);
                    // onRequestResult runs first and may move apiHost, in which case this check is
                    // made against the new host.
                    if (requestPath.startsWith(UrlConstants.apiHost) && AppApmConfig.isNetworkComsumeEnable()) {
                        Uri hostUri = Uri.parse(requestPath);
                        String duration = TimeConsumingHelper.getInstance().stopTiming(hashKey, false);
                        DebugLoggerHelper.log("--request time comsume--key--" + hashKey + "--url--" + requestPath + "--time--" + duration + "毫秒--code---" + String.valueOf(-1));
                        ReportUtil.reportRequestConsume(new ReportInfo().setFrom(hostUri.getHost()).setFromEx(hostUri.getPath()).setDuration(duration).setCode(String.valueOf(-1)));
                    }
                }
            }
            throw e;
        }

        if (request != null) {
            HttpUrl url = request.url();
            if (url != null && NetworkUtil.isNetworkAvailable(ContextUtil.getContext())) {
                if (response != null) {
                    // respCode stays 0 only when response is null.
                    respCode = response.code();
                }
                DomainManager.getInstance().onRequestResult(respCode, requestPath);
                if (requestPath.startsWith(UrlConstants.apiHost) && AppApmConfig.isNetworkComsumeEnable()) {
                    Uri hostUri = Uri.parse(requestPath);
                    String duration = TimeConsumingHelper.getInstance().stopTiming(hashKey, false);
                    DebugLoggerHelper.log("--request time comsume--key--" + hashKey + "--url--" + requestPath + "--time--" + duration + "毫秒--code--" + String.valueOf(respCode));
                    ReportUtil.reportRequestConsume(new ReportInfo().setFrom(hostUri.getHost()).setFromEx(hostUri.getPath()).setDuration(duration).setCode(String.valueOf(respCode)));
                }
            }
        }
        return response;
    }
}
