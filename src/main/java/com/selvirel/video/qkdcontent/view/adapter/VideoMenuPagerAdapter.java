/*
 * Hosts one fragment per channel in a pager, following the state-saving fragment pager pattern but
 * keying both live fragments and saved states by channel id string instead of position.
 * instantiateItem and destroyItem only queue adds and removes on one shared transaction that
 * finishUpdate commits, so the pager must bracket them with startUpdate and finishUpdate. Because
 * getItemPosition reports every page as gone, each data change destroys and rebuilds all pages,
 * and destroyItem keeps the current channel's fragment so the rebuild returns it unchanged.
 * saveState and restoreState carry both maps across recreation.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.view.fragment.H5WebFragment;
import com.selvirel.video.qkdcontent.view.fragment.NovelWebFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoMenuPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Created by the first add or remove in an update cycle and cleared in finishUpdate after
     * committing.
     */
    private FragmentTransaction curTransaction = null;
    /**
     * Channel id to saved fragment state; restoreState may set it to null when the bundle has no
     * states entry, which is why later uses recreate it.
     */
    private Map<String, Fragment.SavedState> savedStates = new ConcurrentHashMap<>();
    /**
     * Channel id to live fragment; out-of-range positions use the key of DEFAULT_CHANNEL_ID.
     */
    private Map<String, Fragment> fragments = new ConcurrentHashMap<>();
    private Fragment primaryFragment = null;

    /**
     * The channel whose fragment destroyItem keeps when the pager rebuilds its pages.
     */
    private ChannelModel currentChannel;
    private List<ChannelModel> channels;

    public VideoMenuPagerAdapter(FragmentManager fm, List<ChannelModel> channels) {
        fragmentManager = fm;
        this.channels = channels;
    }

    /**
     * Only swaps the reference; the pager picks up the change after notifyDataSetChanged.
     */
    public void setChannels(List<ChannelModel> channels) {
        this.channels = channels;
    }

    public void setCurrentChannel(ChannelModel channel) {
        this.currentChannel = channel;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added to the container by its view id, so a container without an id cannot
        // host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: channels with ids 3 and 9 and position 1 give key "9"; a position past the end
        // gives "255".
        String channelId = String.valueOf(getChannelId(position));
        // If we already have this item instantiated, there is nothing
        // to do.  This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.
        Fragment f = fragments.get(channelId);
        if (f != null) {
            return f;
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // A new fragment gets any state saved under the same channel id before it is added, so it
        // resumes where the destroyed one left off.
        f = createFragment(position);
        if (savedStates == null) {
            savedStates = new ConcurrentHashMap<>();
        }
        Fragment.SavedState fss = savedStates.get(channelId);
        if (fss != null) {
            f.setInitialSavedState(fss);
        }
        // Starts hidden; setPrimaryItem flips these flags for whichever page becomes current.
        f.setMenuVisibility(false);
        f.setUserVisibleHint(false);
        fragments.put(channelId, f);
        curTransaction.add(container.getId(), f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        // The position-based key is replaced by the channel stored in the fragment's arguments,
        // because after the channel list changes the position may no longer point at this
        // fragment's channel.
        String channelId = String.valueOf(getChannelId(position));
        Bundle bundle = f.getArguments();
        ChannelModel tabMenu = null;
        if (bundle != null){
            tabMenu = (ChannelModel) bundle.getSerializable("extra_tab_menu");
            if(tabMenu != null){
                channelId = tabMenu.getId() + "";
            }
        }
        // Destroying the channel with id 5000 also clears the cached live list.
        if("5000".equals(channelId)){
            CacheVideoListUtil.clearLiveList();
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        if (savedStates == null) {
            savedStates = new ConcurrentHashMap<>();
        }
        // State is saved only for a fragment still added; otherwise any older state under the key
        // is discarded.
        if (f.isAdded()) {
            savedStates.put(channelId, fragmentManager.saveFragmentInstanceState(f));
        } else {
            savedStates.remove(channelId);
        }

        // Example: with current channel id 7, a fragment whose arguments hold channel 7 is neither
        // removed nor dropped from the map, so the next instantiateItem for key "7" returns it;
        // any other fragment, or one without a channel argument, is removed.
        if (currentChannel == null || tabMenu == null || currentChannel.getId() != tabMenu.getId()) {
            if (fragments.containsKey(channelId)) {
                fragments.remove(channelId);
            }
            curTransaction.remove(f);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        // Only when the page changes does the previous fragment lose its menu and visible hint and
        // the new one gain them.
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Commits synchronously and tolerates already saved activity state, so the fragments'
            // views exist before the pager matches them in isViewFromObject.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returns null when there is neither saved state nor an added fragment.
        Bundle state = null;
        if (savedStates != null && savedStates.size() > 0) {
            state = new Bundle();
            state.putSerializable("states", new HashMap<>(savedStates));
        }
        for (String key : fragments.keySet()) {
            Fragment f = fragments.get(key);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // The f prefix marks fragment entries; restoreState strips it to get the channel
                // id back.
                String savedKey = "f" + key;
                fragmentManager.putFragment(state, savedKey, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            if (savedStates != null) {
                savedStates.clear();
            }
            fragments.clear();
            // A missing states entry leaves savedStates null here.
            savedStates = (HashMap) bundle.getSerializable("states");
            Iterator<String> keys = bundle.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.startsWith("f")) {
                    String index = key.substring(1);
                    // The fragment manager resolves the stored reference to the restored fragment
                    // instance; a null result is logged and skipped.
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        f.setMenuVisibility(false);
                        fragments.put(index, f);
                    } else {
                        Log.w("FragmentStatePagerAdapt",
                                "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    public Fragment getFragment(int index){
        // Returns null for an out-of-range index rather than the default channel's fragment.
        if(!ListUtils.isInRange(index, channels)){
            return null;
        }
        String channelId = String.valueOf(getChannelId(index));
        return fragments.get(channelId);
    }

    private Fragment createFragment(int index){
        Fragment fragment = null;
        if(!ListUtils.isInRange(index, channels)) {
            // 当列表为空或者所选项越界时显示推荐频道
            ChannelModel recommendChannel = new ChannelModel();
            // Id 255 equals DEFAULT_CHANNEL_ID, so this fragment sits under the same key
            // getChannelId returns for that position.
            recommendChannel.setId(255);
            recommendChannel.setTitle("推荐");
            fragment = VideoFragment.newInstance(recommendChannel);
        } else if(channels.get(index).isNovelChannel()) { //小说频道
            fragment = NovelWebFragment.newInstance();
        } else if(channels.get(index).isH5Channel()) {
            fragment = H5WebFragment.newInstance(channels.get(index).getH5url());
        } else {
            fragment = VideoFragment.newInstance(channels.get(index));
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as removed on notifyDataSetChanged, which drives the full
        // destroy-and-rebuild handled in destroyItem.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Linear scan returning the first index with a matching id, or -1 when the list is null, empty
     * or has no match.
     */
    public int findChannelIndex(int channelId){
        int defChannelIndex = -1;
        if(channels == null || channels.size() == 0){
            return defChannelIndex;
        }
        for (int i = 0;i < channels.size();i++) {
            if(channels.get(i) != null && channels.get(i).getId() == channelId) {
                return i;
            }
        }
        return defChannelIndex;
    }

    /**
     * Drops only the adapter's references; fragments already in the fragment manager are not
     * removed here.
     */
    public void clearFragments(){
        if(fragments != null){
            fragments.clear();
        }
        primaryFragment = null;
    }

    /**
     * Keys are channel id strings, as produced by String.valueOf on the id.
     */
    public void removeChannelState(String channelId){
        if(savedStates != null){
            savedStates.remove(channelId);
        }
        if(fragments != null){
            fragments.remove(channelId);
        }
    }

    private static final int DEFAULT_CHANNEL_ID = 255;
    /**
     * Missing or out-of-range channels fall back to 255.
     */
    private int getChannelId(int position){
        if(channels == null || !ListUtils.isInRange(position, channels)){
            return DEFAULT_CHANNEL_ID;
        }
        return channels.get(position).getId();
    }

}
