/*
 * Queues dialogs from any screen on one shared instance and shows them one at a time. enqueue adds
 * a dialog and hooks its window's detach; each detach removes that dialog and calls showNext.
 * showNext picks the highest priority among those waiting, dropping any whose activity is
 * finishing or whose show throws.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹框排队显示: 同一时间只显示一个, 其余等待; 当前弹框关闭后按优先级(BaseDialog.getPriority)显示下一个
 */
public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();

    /* 正在显示和等待显示的弹框 */
    private final List<Dialog> cardList = new ArrayList<>();
    /**
     * The dialog showNext last showed; null when nothing is showing.
     */
    private Dialog current;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public static void showDialog(Context context, Dialog dialog) {
        if (dialog == null || isFinishing(context)) {
            return;
        }
        INSTANCE.enqueue(dialog);
    }

    /**
     * Also promotes the next waiting dialog, so a call can show one as a side effect.
     */
    public boolean isCardListEmpty() {
        showNext();
        return cardList.isEmpty();
    }

    private void enqueue(final Dialog dialog) {
        // A dialog already queued is ignored, so it gets only one detach listener.
        if (cardList.contains(dialog)) {
            return;
        }
        cardList.add(dialog);
        dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                cardList.remove(dialog);
                if (current == dialog) {
                    current = null;
                }
                showNext();
            }
        });
        showNext();
    }

    private void showNext() {
        if (current != null) {
            if (current.isShowing()) {
                return;
            }
            // closed before its window was attached
            cardList.remove(current);
            current = null;
        }
        while (!cardList.isEmpty()) {
            Dialog next = cardList.get(0);
            for (Dialog dialog : cardList) {
                // Strict comparison keeps the earliest queued on a tie: with Lock 257,
                // Notification 257 and Adolescent 258 queued in that order, Adolescent shows, then
                // Lock, then Notification.
                if (priority(dialog) > priority(next)) {
                    next = dialog;
                }
            }
            if (!isFinishing(next.getContext())) {
                try {
                    current = next;
                    next.show();
                    return;
                } catch (RuntimeException e) {
                    // the window of a destroyed activity
                    current = null;
                }
            }
            cardList.remove(next);
        }
    }

    private static int priority(Dialog dialog) {
        // Dialogs not derived from BaseDialog rank 0.
        return dialog instanceof BaseDialog ? ((BaseDialog) dialog).getPriority() : 0;
    }

    private static boolean isFinishing(Context context) {
        // Unwraps wrappers until it reaches an Activity; a context with no activity behind it
        // never counts as finishing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
