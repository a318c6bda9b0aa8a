/*
 * Keeps an ordered list of API hosts, loaded from SimpleCache or seeded by selectDomain when
 * empty, and moves UrlConstants.apiHost along it when requests to the current host keep failing.
 * OkHttpCodeInterceptor reports each result through onRequestResult; a 200 resets the failure
 * count and lets HttpCheckManager act on the list, while enough failures call switchToNextDomain,
 * which prefers a host the checker offers and otherwise walks the list by localIndex. Applying,
 * checking and switching all stop early when AbTestManager's backup count is zero or below.
 * selectDomain, startCheck and onRequestResult are synchronized on the instance.
 */
package com.selvirel.sdk.network.domain;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import statistic.report.ReportUtil;

public class DomainManager {
    public static final String TAG = "DomainManager";
    /**
     * Set by selectDomain; here it only gates Log output.
     */
    public static boolean debugEnabled;

    private static DomainManager instance;

    /**
     * Next list position switchToNextDomain tries when the checker offers no host; rewound to 0
     * only after it passes the end and the checker has finished.
     */
    private int localIndex = 0;
    private HttpCheckManager checkManager;

    /**
     * Consecutive non-200 results for the current host; only a 200 resets it.
     */
    private int failureCount;

    private CopyOnWriteArrayList<String> domainList;

    public DomainManager() {
        checkManager = new HttpCheckManager();
        final SimpleCache simpleCache = SimpleCache.get(ContextUtil.getContext());
        try {
            // If the read throws or the cast fails, the exception is caught, the list stays null
            // and is replaced by an empty one below.
            domainList = (CopyOnWriteArrayList<String>) simpleCache.readObject("key_config_domain_config");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (domainList == null) {
            domainList = new CopyOnWriteArrayList<>();
        }
        // Size is taken before blank entries are dropped, so the log shows how many were removed.
        int localListSize = domainList.size();

        // CopyOnWriteArrayList iterators walk a snapshot, so removing from the list inside this
        // loop neither throws nor skips entries.
        Iterator<String> it = domainList.iterator();
        while (it.hasNext()) {
            String item = it.next();
            if (TextUtils.isEmpty(item)) {
                domainList.remove(item);
            }
        }

        Log.d(TAG, "DomainManager init localListSize:" + localListSize + " listSize:" + domainList.size());
    }

    public static DomainManager getInstance() {
        if (instance == null) {
            synchronized (DomainManager.class) {
                if (instance == null) {
                    instance = new DomainManager();
                }
            }
        }
        return instance;
    }

    /**
     * 1 picks the test host, 2 the pre host, anything else the default set with the caller's debug
     * flag. Only an empty list is seeded, and seeding leaves apiHost unchanged; a non-empty cached
     * list is kept and its first entry applied.
     */
    public synchronized void selectDomain(int domainType, boolean isDebug) {
        switch (domainType) {
            case 1:
                useTestDomain();
                break;
            case 2:
                usePreDomain();
                break;
            default:
                useDefaultDomains(isDebug);
                break;
        }
    }

    private void useTestDomain() {
        debugEnabled = true;
        if (domainList.size() == 0) {
            final String host = "http://staging.example";
            domainList.add(host);
        } else {
            applyCurrentDomain();
        }
    }

    private void usePreDomain() {
        debugEnabled = true;
        if (domainList.size() == 0) {
            final String host = "http://beta.example";
            domainList.add(host);
        } else {
            applyCurrentDomain();
        }
    }

    private void useDefaultDomains(boolean isDebug) {
        debugEnabled = isDebug;
        if (domainList.size() == 0) {
            String domain = "http://203.0.113.10";
            domainList.add(domain);
            if (!TextUtils.isEmpty("http://203.0.113.11")) {
                domainList.add("http://203.0.113.11");
            }
            if (!TextUtils.isEmpty("http://main.example")) {
                domainList.add("http://main.example");
            }
        } else {
            applyCurrentDomain();
        }
    }

    /**
     * Example: list [A, B] sets apiHost to A, but only when the backup count is positive and the
     * entry is non-empty; otherwise apiHost keeps its value.
     */
    private void applyCurrentDomain() {
        String useDomain = null;
        final boolean size = ListUtils.isValidIndex(0, domainList);
        if (size) {
            useDomain = domainList.get(0);
        }
        if (debugEnabled) {
            Log.d(TAG, "changeEndPointWithInit useDomain:" + useDomain + " backUpCount:" + AbTestManager.getInstance().getBackUpCount());
        }
        if (AbTestManager.getInstance().getBackUpCount() <= 0) {// 没有备用域名，不使用域名管理
            return;
        }
        if (!TextUtils.isEmpty(useDomain)) {
            UrlConstants.apiHost = useDomain;
        }
    }

    public synchronized void startCheck(boolean isMain) {
        if (debugEnabled) {
            Log.d(TAG, "startCheck isMain:" + isMain + " backUpCount:" + AbTestManager.getInstance().getBackUpCount());
        }
        if (AbTestManager.getInstance().getBackUpCount() <= 0) {// 没有备用域名，不使用域名管理
            return;
        }
        // isMain true passes mode 2, false passes mode 1.
        checkManager.startCheck(domainList, isMain ? 2 : 1);
    }

    public synchronized void onRequestResult(int httpCode, String hostUrl) {
        if (AbTestManager.getInstance().getBackUpCount() <= 0) {// 没有备用域名，不使用域名管理
            return;
        }
        if (TextUtils.isEmpty(hostUrl)) {
            return;
        }
        final Uri hostUri = Uri.parse(hostUrl);
        if (hostUri == null) {
            return;
        }
        // Only URLs under the current apiHost count; requests to other hosts are ignored,
        // including the report below.
        if (hostUrl.startsWith(UrlConstants.apiHost)) {
            // The /config/base path is still reported below but never counts toward success or
            // failure.
            if (!TextUtils.equals(hostUri.getPath(), "/config/base")) {
                try {
                    if (debugEnabled) {
                        Log.d(TAG, "2=== setIndex httpCode:" + httpCode + " mHttpFailureCount:" + failureCount
                                + " mCurrentLocalIndex:" + localIndex + " mLocalDomainListSize:" + domainList.size()
                                + " tName:" + Thread.currentThread().getName() + " backUpCount:" + AbTestManager.getInstance().getBackUpCount());
                    }
                    // Code=200 才继续检查；否则+1，超过备用域名数量以后，选择其中一个
                    if (httpCode == 200) {
                        failureCount = 0;
                        checkManager.onRequestSuccess(domainList);
                    } else {
                        failureCount++;
                        // Example with backup count 2: the first failure makes failureCount 1 and
                        // nothing changes; the second makes it 2 and switches. Switching does not
                        // clear the count, so each later non-200 result switches again until a 200
                        // arrives.
                        if (failureCount >= AbTestManager.getInstance().getBackUpCount()) {
                            if (switchToNextDomain()) {
                                if (debugEnabled) {
                                    Log.d(TAG, "4=== changeNewDomain:" + UrlConstants.apiHost);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            ReportUtil.reportDomainRequest(new ReportInfo().setFrom(hostUri.getHost()).setFromEx(hostUri.getPath()).setCode(String.valueOf(httpCode)));
        }
    }

    private boolean switchToNextDomain() {
        if (!ListUtils.isEmpty(domainList)) {
            // Wraps to the start only after the list was walked to the end and the checker is
            // finished; resetCheck then lets the checker run again.
            if (localIndex >= domainList.size() && checkManager.isCheckFinished()) {
                localIndex = 0;
                checkManager.resetCheck();
            }
            String nextDomain = checkManager.getCheckedDomain();
            if (TextUtils.isEmpty(nextDomain)) {
                // 选择备用域名
                do {
                    if (localIndex >= domainList.size()) {
                        break;
                    }
                    nextDomain = domainList.get(localIndex);
                    localIndex++;
                } while (TextUtils.isEmpty(nextDomain) || TextUtils.equals(nextDomain, UrlConstants.apiHost));
            }

            if (!TextUtils.isEmpty(nextDomain)) {
                UrlConstants.apiHost = nextDomain;
                return true;
            }
        }
        return false;
    }
}
