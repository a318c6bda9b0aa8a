/*
 * Shows a full-screen dialog listing up to three video cards from a CardResponseBody, reports show
 * and click events, and opens the chosen video through the router. setData picks the cards using a
 * cursor saved in SpUtil, so repeated showings rotate through a longer list. It also sizes the
 * RecyclerView to the card count and sends the reports. The constructor registers with the default
 * EventBus and the dismiss listener unregisters, so events arrive only between construction and
 * the first dismiss. While mIsInterceptBack stays true, the back key dismisses the dialog and
 * exits the app. Every explicit close path clears that flag first.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.model.CardModel;
import com.selvirel.sdk.config.model.CardResponseBody;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class VideoListCardDialog extends BaseDialog {

    private MyAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Starts true. onOutSideClose, onClose and onCardClicked clear it before dismissing, so
     * onKeyDown only exits the app when back is pressed while no other close path has run.
     */
    private boolean mIsInterceptBack = true;
    /**
     * Assigned only when setData shows at least one card; any report sent before that carries a
     * null card id.
     */
    private String mCardId;

    public VideoListCardDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_list_card, null);
        mAdapter = new MyAdapter();
        mRecyclerView = view.findViewById(R.id.recycler_view_video_list);
        LinearLayoutManager manager = new CrashCatchLinearManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // Taps on the root view, meaning the area around the card list, take the outside-close
        // path.
        view.setOnClickListener(v -> onOutSideClose());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onClose());
        // The root is sized to the full screen width and height so that it covers the whole window
        // and can receive those outside taps.
        setContentView(view, new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context)));

        // Pairs with the constructor's registration. Registration happens only in the constructor,
        // so a dialog that is shown again after dismissal receives no events.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (VideoListCardDialog.this != null) {
                    if (EventBus.getDefault().isRegistered(VideoListCardDialog.this)) {
                        EventBus.getDefault().unregister(VideoListCardDialog.this);
                    }
                }
            }
        });
        setCancelable(true);
    }

    /**
     * Delivered on the main thread because the handler may dismiss the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
        // Only type 7 closes the dialog; all other types are ignored.
        if (event.type == 7) {
            onOutSideClose();
        }
    }

    /**
     * Every close path sends a card action report with place "4" and the current card id; this
     * path uses action "3", the close button uses "2" and a card tap uses "1".
     */
    private void onOutSideClose() {
        mIsInterceptBack = false;
        ReportUtil.reportCardAction(new ReportInfo().setPvId(null).setPlace("4").setCardId(mCardId).setAction("3"));
        dismiss();
    }

    private void onClose() {
        mIsInterceptBack = false;
        ReportUtil.reportCardAction(new ReportInfo().setPvId(null).setPlace("4").setCardId(mCardId).setAction("2"));
        dismiss();
    }

    /**
     * The click report is sent even when cardModel is null; in that case no navigation happens,
     * but the dialog is still dismissed.
     */
    private void onCardClicked(CardModel cardModel) {
        ReportUtil.reportCardAction(new ReportInfo().setPvId(null).setPlace("4").setCardId(mCardId).setAction("1"));
        if (cardModel != null) {
            boolean isVideo = cardModel.isVideo();
            // A card whose isVideo() is true opens the video_detail route; any other card opens
            // small_video_detail. Both routes receive the card id.
            String url = isVideo ? "qkan://app/video_detail" : "qkan://app/small_video_detail";
            Router.build(url).with("extra_news_id_only", true).with("extra_news_from", 22)
                    .with("extra_news_video_id", cardModel.getId()).go(getContext());
        }
        mIsInterceptBack = false;
        dismiss();
    }

    @Override
    public int getPriority() {
        return 259;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Only back presses while the flag is true are consumed here: the dialog dismisses and
            // the app exits. An exception is printed and falls through to default key handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && mIsInterceptBack) {
                dismiss();
                AppDataUtil.exitApp();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    /**
     * Null data or an empty item list returns at once, leaving the adapter, height, card id and
     * saved timestamp from any earlier call unchanged.
     */
    public void setData(CardResponseBody data) {
        List<CardModel> list = new ArrayList<>();
        if (data == null || ListUtils.isEmpty(data.getItems())) {
            return;
        }
        // Rotation cursor persisted across showings. For example, with 5 items and a saved cursor
        // of 4, item 4 is taken. If ListUtils.isValidIndex rejects 5, the cursor wraps to 0, items
        // 0 and 1 are taken, and 2 is saved.
        int videoIndex = SpUtil.get("key_app_back_video_recom_index", 0);
        // With three or fewer items, all of them are shown and the saved cursor is left untouched.
        if (data.getItems().size() > 3) {
            // take the next three items, wrapping around, starting where the last card stopped
            while (list.size() < 3) {
                if (!ListUtils.isValidIndex(videoIndex, data.getItems())) {
                    videoIndex = 0;
                }
                list.add(data.getItems().get(videoIndex));
                videoIndex = videoIndex + 1;
            }
            // Saves the next index to read, which may be one past the end; the validity check
            // resets it to 0 on the next call.
            SpUtil.put("key_app_back_video_recom_index", videoIndex);
        } else {
            list.addAll(data.getItems());
        }
        // Fixes the list height at 74dp per card, so three cards give 3 × dp2px(74).
        int needHeight = list.size() * DensityUtil.dp2px(74.0f);
        // Existing layout params are changed in place; when none exist, LinearLayout params with
        // full width are created.
        if (mRecyclerView.getLayoutParams() != null) {
            mRecyclerView.getLayoutParams().height = needHeight;
        } else {
            mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, needHeight));
        }
        if (list.size() == 0) {
            return;
        }
        // The card id is recorded before the show report so that the report and later actions
        // carry it.
        mCardId = data.getId();
        mAdapter.setNewData(list);
        ReportUtil.reportCardShow(new ReportInfo().setPvId(null).setPlace("4").setCardId(mCardId));
        // Per-card reports are sent only when the response has a pager, since they use its pvId,
        // page and page size.
        Pager pager = data.getPager();
        if (pager != null) {
            for (CardModel cardModel : list) {
                // Empty album id and episode strings are sent as null. The same ReportInfo is
                // passed to the click, show and pre-show reports.
                ReportInfo reportInfo = new ReportInfo().setPvId(pager.getPvId()).setVideoId(cardModel.getId())
                        .setFrom("15").setPage(String.valueOf(pager.getCurrentPage())).setPageSize(String.valueOf(pager.getPageSize()))
                        .setDirect("2").setCategoryId(String.valueOf(cardModel.getCategory())).setAction("1")
                        .setAlbumId(TextUtils.isEmpty(cardModel.getAlbumId()) ? null : cardModel.getAlbumId()).setEpisode(TextUtils.isEmpty(cardModel.getEpisode()) ? null : cardModel.getEpisode())
                        .setIsContinuePlay("0");
                ReportUtil.reportClick(reportInfo);
                ReportUtil.reportShow(reportInfo);
                ReportUtil.reportPreShow(reportInfo);
            }
        }
        // The timestamp is saved only on the path that actually shows cards.
        SpUtil.put("key_app_back_video_recom_timestamp", LocaleTimeTask.getInstance().getCurrentTime());
    }

    /**
     * Binds one row per card: title, formatted thumbs count, duration, and a cover loaded at a
     * 100dp size.
     */
    private class MyAdapter extends BaseQuickAdapter<CardModel, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_video_card, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, CardModel item) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_desc, item.getFormatThumbsNum());
            // The duration text goes into the view with id tv_video_index.
            helper.setText(R.id.tv_video_index, item.getDuration());
            LoadImageUtil.loadImage((SimpleDraweeView) helper.getView(R.id.iv_video_cover), item.getCoverImage(), DensityUtil.dp2px(100.0f));
            // The listener is set again on every bind, so a recycled row opens the card currently
            // bound to it.
            helper.itemView.setOnClickListener(v -> onCardClicked(item));
        }
    }
}
