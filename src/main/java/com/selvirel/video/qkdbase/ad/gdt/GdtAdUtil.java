/*
 * Helpers for GDT native ads: validity and display-title rules, report fields, and a SparseArray
 * of soft references keyed by identity hash that lets a screen resume or destroy the ads it has
 * cached.
 */
package com.selvirel.video.qkdbase.ad.gdt;

import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.lang.ref.SoftReference;

public class GdtAdUtil {

    public static boolean isValid(NativeUnifiedADData ad) {
        // Valid means non-null with a title or a description; UnifiedAdLoader.poll discards cached
        // ads that fail this.
        return ad != null && (!TextUtils.isEmpty(ad.getTitle()) || !TextUtils.isEmpty(ad.getDesc()));
    }

    /**
     * 展示用标题: 广点通的描述比标题完整, 优先用描述
     */
    public static String getTitle(NativeUnifiedADData ad) {
        return TextUtils.isEmpty(ad.getDesc()) ? ad.getTitle() : ad.getDesc();
    }

    public static String getReportTitle(NativeUnifiedADData ad) {
        return ad.getTitle();
    }

    /**
     * 上报类型: 1 图片, 2 视频
     */
    public static String getReportType(NativeUnifiedADData ad) {
        // Any pattern type other than 2 is reported as "1".
        return ad.getAdPatternType() == 2 ? "2" : "1";
    }

    public static String getAdInfo(NativeUnifiedADData ad) {
        return ad == null ? "null" : "title:" + ad.getTitle() + " desc:" + ad.getDesc() + " pattern:" + ad.getAdPatternType()
                + " app:" + ad.isAppAd() + " status:" + ad.getAppStatus();
    }

    /**
     * 绑定到按钮上的标记, 用来判断按钮是否仍属于该广告
     */
    public static String getAdTag(NativeUnifiedADData ad) {
        // Uses the same identity hash that cacheAd uses as its key, so a tag and a cache entry
        // point at the same object.
        return String.valueOf(System.identityHashCode(ad));
    }

    public static void cacheAd(SparseArray<SoftReference<NativeUnifiedADData>> cache, NativeUnifiedADData ad) {
        if (cache != null && ad != null) {
            cache.put(System.identityHashCode(ad), new SoftReference<>(ad));
        }
    }

    public static void resumeAds(SparseArray<SoftReference<NativeUnifiedADData>> cache) {
        for (int i = 0; cache != null && i < cache.size(); i++) {
            // The garbage collector may already have cleared the soft reference, so a null
            // referent is skipped.
            NativeUnifiedADData ad = cache.valueAt(i).get();
            if (ad != null) {
                ad.resume();
            }
        }
    }

    public static void destroyAds(SparseArray<SoftReference<NativeUnifiedADData>> cache) {
        for (int i = 0; cache != null && i < cache.size(); i++) {
            NativeUnifiedADData ad = cache.valueAt(i).get();
            if (ad != null) {
                ad.destroy();
            }
        }
        // Entries are dropped after destroying, so a later resumeAds does not touch destroyed ads.
        if (cache != null) {
            cache.clear();
        }
    }
}
