package com.selvirel.sdk.network.domain;

import android.text.TextUtils;
import android.util.Log;

import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.config.model.DomainConfigResponse;
import com.selvirel.sdk.config.service.ConfigService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Probes the API domains in the background (GET {domain}/config/base) and keeps the first one that answers,
 * for DomainManager to switch to.
 */
public class HttpCheckManager {

    private volatile boolean checking;
    private volatile boolean checkFinished;
    private volatile String checkedDomain;

    /** Probes the domains other than the current host, in order; mode is the tries per domain (2 main, 1 other). */
    public synchronized void startCheck(List<String> domains, final int mode) {
        // Only one check runs at a time, and a finished check blocks new ones until resetCheck. A
        // null or empty list does nothing.
        if (checking || checkFinished || domains == null || domains.isEmpty()) {
            return;
        }
        checking = true;
        // Copied so the caller may change its list while the thread walks it.
        final List<String> candidates = new ArrayList<>(domains);
        new Thread(() -> {
            String found = null;
            for (String domain : candidates) {
                if (TextUtils.equals(domain, UrlConstants.apiHost)) {
                    continue;
                }
                // A mode of 0 or below tries nothing, and the check then ends with no domain.
                for (int i = 0; i < mode && found == null; i++) {
                    found = answers(domain) ? domain : null;
                }
                if (found != null) {
                    break;
                }
            }
            Log.d(DomainManager.TAG, "check finished, mode:" + mode + " domain:" + found);
            // Written before checkFinished, so a reader that sees the volatile flag also sees the
            // domain.
            checkedDomain = found;
            checkFinished = true;
            // Cleared last. Until then resetCheck does nothing, so a result cannot be wiped while
            // it is being written.
            checking = false;
        }, "domain-check").start();
    }

    private static boolean answers(String domain) {
        try {
            // A blocking call on the check thread. Any exception counts as no answer.
            Response<DomainConfigResponse> response = ConfigService.getBaseConfig(domain).execute();
            return response.isSuccessful() && response.body() != null && response.body().success();
        } catch (Exception e) {
            return false;
        }
    }

    /** A request on the current host worked: once a finished check found nothing, the next one may run. */
    public void onRequestSuccess(List<String> domains) {
        // A found domain that has not been taken yet is kept. Once getCheckedDomain hands it out,
        // this resets too.
        if (checkFinished && checkedDomain == null && domains != null && !domains.isEmpty()) {
            resetCheck();
        }
    }

    public boolean isCheckFinished() {
        return checkFinished;
    }

    public synchronized void resetCheck() {
        if (!checking) {
            checkFinished = false;
            checkedDomain = null;
        }
    }

    /** The domain the check found, handed out once. */
    public synchronized String getCheckedDomain() {
        String domain = checkedDomain;
        // Later calls return null. checkFinished stays true until resetCheck.
        checkedDomain = null;
        return domain;
    }
}
