/*
 * Turns an author's list of content-type strings into pager tabs, each one an
 * AuthorVideoListFragment for that author and type.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selvirel.video.qkdcontent.view.fragment.AuthorVideoListFragment;

import java.util.ArrayList;
import java.util.List;

/** The author page's tabs: one video list per content type it shows ("1" short videos, "3" small videos). */
public class AuthorHomePageFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Integer> contentTypes = new ArrayList<>();
    private String authorId;

    public AuthorHomePageFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    public void setData(String authorId, String[] types) {
        this.authorId = authorId;
        // Types other than "1" and "3" are dropped and the order is kept: {"3", "2", "1"} gives a
        // tab for 3 and then one for 1, and an empty array gives no tabs.
        contentTypes.clear();
        for (String type : types) {
            if ("1".equals(type) || "3".equals(type)) {
                contentTypes.add(Integer.valueOf(type));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // authorId is whatever setData last received; the third argument, a title, is left null
        // for these tabs.
        return AuthorVideoListFragment.newInstance(authorId, contentTypes.get(position), null);
    }

    @Override
    public int getCount() {
        return contentTypes.size();
    }
}
