package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that takes its turn in the app's dialog queue: it has a priority and says whether it can show on a page.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * DialogManager shows higher values first. A plain Dialog counts as 0.
     */
    public abstract int getPriority();

    public abstract DialogConstraintImp buildReal(Context context);

    public abstract boolean checkCanShow(QKPageConfig.TargetView targetView);
}
