package com.selvirel.sdk.video.model;

import com.iclicash.advlib.core.AdRequest;
import com.iclicash.advlib.core.ICliBundle;

/**
 * One ad loaded from the CPC ad SDK, kept in the ad pools until shown.
 */
public class CpcResponse {

    /**
     * Plain holder; every field is public and starts null until assigned.
     */
    public String requestId;
    public String adSlotId;
    public AdRequest adRequest;
    public ICliBundle iCliBundle;
}
