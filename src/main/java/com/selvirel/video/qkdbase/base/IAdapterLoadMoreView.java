package com.selvirel.video.qkdbase.base;

/**
 * An adapter that shows at most a set number of rows and says whether more can come.
 */
public interface IAdapterLoadMoreView {

    /**
     * At most itemLimit rows are shown from now on.
     */
    void setItemLimit(int itemLimit);

    boolean hasMore();
}
