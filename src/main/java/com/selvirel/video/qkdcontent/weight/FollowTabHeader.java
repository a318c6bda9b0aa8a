/*
 * Shows a horizontal strip of followed authors and turns taps on it into report calls and
 * navigation, while keeping the strip in step with follow changes posted on the default EventBus.
 * The constructor builds the list and wires every adapter callback, and the view listens on the
 * bus only while it is attached to a window. setData feeds the adapter and may append an extra
 * item of type 3, which the item-tap path strips again before it hands the list on. Changes the
 * host must react to go out through OnItemClickListener, and those calls are skipped while no
 * listener is set.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.router.Router;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.event.FollowAuthorEvent;
import com.selvirel.video.qkdbase.event.FollowUpdateEvent;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.FollowTabAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class FollowTabHeader extends FrameLayout {
    private RecyclerView recyclerView;
    private FollowTabAdapter adapter;
    private OnItemClickListener listener;
    /**
     * Picks the "from" value of every report ("2" when true, "1" otherwise) and the code passed to
     * the live-room check.
     */
    private boolean fromFollowTab;
    private final String logTag = "FollowTabHeader";

    public FollowTabHeader(Context context, boolean fromFollowTab) {
        super(context);
        this.fromFollowTab = fromFollowTab;
        // Inflates straight into this view (attachToRoot true), so the findViewById call below can
        // find the list.
        LayoutInflater.from(context).inflate(R.layout.layout_follow_header, this, true);
        recyclerView = findViewById(R.id.recycler_follow_header);
        adapter = new FollowTabAdapter(new ArrayList<>());
        LinearLayoutManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The empty view takes the list's parent only for its layout parameters and is not
        // attached there; the adapter decides when to show it.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base,
                (ViewGroup) recyclerView.getParent(), false));
        adapter.setItemClickListener(new FollowTabAdapter.OnItemClickListener() {

            @Override
            public void onFollowClick(FollowTabAdapter.FollowTabViewHolder holder, Author author) {

            }

            @Override
            public void onItemClick(int position, Author author) {
                if (null == author) return;
                // Broad authors open a live room by anchor id instead of the video list, with
                // report type "2".
                if (author.isBroad()) {
                    ReportUtil.reportFollowHeader(new ReportInfo().setFrom(FollowTabHeader.this.fromFollowTab ? "2" : "1").setType("2")
                            .setAuthorId(author.getId()).setAnchorId(author.getAnchorId()));
                    QttLiveManager.getInstance().isRoomAvailable(author.getAnchorId(), FollowTabHeader.this.fromFollowTab ? 619 : 618);
                } else {
                    // The copy is shallow, so setHasFollow below changes the adapter's own Author
                    // objects, while removals touch only the copy.
                    List<Author> listAuthors = new ArrayList<>(adapter.getData());
                    Iterator<Author> iterator = listAuthors.iterator();
                    while (iterator.hasNext()) {
                        Author item = iterator.next();
                        item.setHasFollow(1);
                        // Each broad or hot-broad item that is removed lowers position by one,
                        // wherever it sits in the list; items of type 3 are dropped without
                        // changing it. Example: data [broad, A, B] with a tap on B at 2 gives the
                        // list [A, B] and the index 1.
                        if (item.isBroad() || item.isHotBroad()) {
                            position--;
                            iterator.remove();
                        } else if (item.getItemType() == 3) {
                            iterator.remove();
                        }
                    }
                    // The filtered list is cached and the route gets only the index, so the index
                    // must fall inside that list; otherwise nothing is reported or opened.
                    if (ListUtils.isValidIndex(position, listAuthors)) {
                        ReportUtil.reportFollowHeader(new ReportInfo().setFrom(FollowTabHeader.this.fromFollowTab ? "2" : "1").setType("3")
                                .setAuthorId(author.getId()));
                        CacheVideoListUtil.cacheAuthors(listAuthors);
                        Router.build("qkan://app/following_authors_video_list")
                                .with("extra_following_author_index", position)
                                .go(getContext());
                    }
                }
            }

            @Override
            public void onMoreClick() {
                // Reports type "4" and then opens the full follow list; onLiveClick below reports
                // type "1" and switches the bottom tab to live.
                ReportUtil.reportFollowHeader(new ReportInfo().setFrom(FollowTabHeader.this.fromFollowTab ? "2" : "1").setType("4"));
                Router.build("qkan://app/follow_list").go(getContext());
            }

            @Override
            public void onLiveClick() {
                ReportUtil.reportFollowHeader(new ReportInfo().setFrom(FollowTabHeader.this.fromFollowTab ? "2" : "1").setType("1"));
                BottomTabManager.getInstance().checkBottomTab(BottomTabType.LIVE);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered checks stop repeated attach calls from registering twice, which
        // EventBus rejects with an exception, and stop detach from unregistering a subscriber that
        // is not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * POSTING runs this handler on whatever thread posted the event, and notifyDataSetChanged
     * below runs there too.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        if (!TextUtils.isEmpty(event.getmAuhorId())) {
            boolean hasRemoved = false;
            // Goes on only when the event is neither a follow nor an error.
            if (event.ismIsFollow() || event.isError()) {
                return;
            }
            // The cached content list is cleared for every such event with an author id, even when
            // that author is not in this strip.
            SimpleCache.get(ContextUtil.getContext()).remove("key_cache_video_list_content");
            if (adapter != null) {
                List<Author> authorList = adapter.getData();
                for (int i = 0; i < authorList.size(); i++) {
                    Author item = authorList.get(i);
                    if (TextUtils.equals(item.getId(), event.getmAuhorId())) {
                        // Only the first author with that id is removed; the loop breaks right
                        // away, so the shifted indices are never read.
                        authorList.remove(i);
                        hasRemoved = true;
                        break;
                    }
                }
                if (hasRemoved) {
                    adapter.notifyDataSetChanged();
                    boolean hasExistMore = false;
                    for (Author item : authorList) {
                        if (item.getItemType() == 2) {
                            hasExistMore = true;
                            break;
                        }
                    }
                    // When no item of type 2 is left after the removal, the host is told through
                    // onFollowListEmpty.
                    if (!hasExistMore && listener != null) {
                        listener.onFollowListEmpty();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public synchronized void onFollowUpdateEvent(FollowUpdateEvent event) {
        if (TextUtils.isEmpty(event.getAuthorId())) return;
        List<Author> temp = adapter.getData();
        for (int i = 0; i < temp.size(); i++) {
            Author item = temp.get(i);
            if (TextUtils.equals(event.getAuthorId(), item.getId())) {
                if (item.hasUpdate()) {
                    item.setHasUpdate(0);
                    adapter.notifyItemChanged(i);
                    if (null != listener) {
                        listener.onAuthorUpdated(i, item);
                    }
                }
                break;
            }
        }
    }

    public void setData(List<Author> authorList) {
        // Appends one new Author of type 3 to the caller's own list when it holds at least 5
        // entries in the test environment, or 30 otherwise. For example, 30 authors become 31
        // items, and 29 stay as they are.
        int count = TestEnvironmentUtil.isTestEnv() ? 5 : 30;
        if (authorList.size() >= count) {
            Author author = new Author();
            author.setItemType(3);
            authorList.add(author);
        }
        adapter.setNewData(authorList);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks, called from the bus handlers above on the posting thread.
     */
    public interface OnItemClickListener {
        void onAuthorUpdated(int position, Author author);
        void onFollowListEmpty();
    }
}
