// Stand-in for the CPC ad SDK (com.iclicash.advlib): the material of one ad, as the SDK's loader fills it.
package com.iclicash.advlib.core;

import android.os.Bundle;

public class ICliBundle {

    // material type; 4 is a video material
    public int DataContent;

    // why no ad came, or null
    public String lastError;

    public String[] bmpurlarr;

    public String title;

    public String onClickURL;

    public int img_height;

    public int img_width;

    // extras: int "interaction_type" (2 = app download), Bundle "appInfo" with String "apppackage"
    public Bundle tbundle = new Bundle();
}
