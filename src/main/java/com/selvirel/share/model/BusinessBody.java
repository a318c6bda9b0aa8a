/*
 * Gathers what a share action needs through chained setters, each of which assigns one public
 * field and returns the same object, e.g. new BusinessBody().id(x).like(true).from(y). The fields
 * can also be read or written directly, and any not set keep their Java defaults.
 */
package com.selvirel.share.model;

/**
 * What a share panel acts on: the item, its state (liked, collected) and the sharer, handed back with the chosen action.
 */
public class BusinessBody {

    public String id;
    /**
     * Starts at -1 rather than 0, so an unset position differs from the first one.
     */
    public int videoPosition = -1;
    public boolean isAddLike;
    public boolean isAddFavorite;
    public String copyStr;
    public String from;
    public String nickName;
    public String avatar;
    public String pvId;
    public String albumId;
    /**
     * Typed Object, so any record or config fits; whoever reads it must cast it.
     */
    public Object download;
    public String[] extra;

    public BusinessBody id(String id) {
        this.id = id;
        return this;
    }

    public BusinessBody videoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
        return this;
    }

    public BusinessBody like(boolean isAddLike) {
        this.isAddLike = isAddLike;
        return this;
    }

    public BusinessBody favorite(boolean isAddFavorite) {
        this.isAddFavorite = isAddFavorite;
        return this;
    }

    public BusinessBody copy(String copyStr) {
        this.copyStr = copyStr;
        return this;
    }

    public BusinessBody from(String from) {
        this.from = from;
        return this;
    }

    public BusinessBody nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public BusinessBody avatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public BusinessBody pvId(String pvId) {
        this.pvId = pvId;
        return this;
    }

    public BusinessBody albumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    // the app's offline-download record or config for the "download" action
    public BusinessBody download(Object download) {
        this.download = download;
        return this;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array show here.
     */
    public BusinessBody extra(String[] extra) {
        this.extra = extra;
        return this;
    }
}
