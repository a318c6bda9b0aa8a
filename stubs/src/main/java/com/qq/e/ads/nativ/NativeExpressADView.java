// Stand-in for the Tencent GDT ad SDK (com.qq.e): the view of a template ("express") ad; the app only names the
// type, and the plain stand-in renders no template ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    NativeExpressADView(Context context) {
        super(context);
    }
}
