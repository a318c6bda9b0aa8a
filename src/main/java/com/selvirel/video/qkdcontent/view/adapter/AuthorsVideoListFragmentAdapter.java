/*
 * Holds its own copy of the followed authors and makes one AuthorVideoListFragment per author, for
 * content type 1 with the author's nickname passed along.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdcontent.view.fragment.AuthorVideoListFragment;

import java.util.ArrayList;
import java.util.List;

/** The followed authors' pager: one page of short videos per author, titled with the author's name. */
public class AuthorsVideoListFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Author> authors = new ArrayList<>();

    public AuthorsVideoListFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /** The authors to page through. */
    public void setAuthors(List<Author> list) {
        authors.clear();
        // A null list simply empties the pager.
        if (list != null) {
            authors.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Author author = authors.get(position);
        return AuthorVideoListFragment.newInstance(author.getId(), 1, author.getNickname());
    }

    @Override
    public int getCount() {
        return authors.size();
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page when the author list changes, so
     * no page keeps showing an author who was removed or moved.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
