/*
 * Gson-mapped, Serializable list item shared by feeds of every kind; itemType says what the row
 * holds. Each int flag that has a boolean getter counts only 1 as true, so 0 or a missing key
 * reads as false. Counters stay as strings and are never recalculated here. Identity for equals
 * and hashCode is id plus itemType, and an item with an empty id is equal only to itself.
 */
package com.selvirel.sdk.video.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.sdk.user.model.Author;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a video list: a video (item type 3), an ad (4), a live room (13), a novel, a hobby card (9) ...
 * The fields without a JSON name are set on the device while the list is shown.
 */
public class VideoItemModel implements Serializable {

    /**
     * A null or empty id marks a placeholder and switches equals and hashCode to object identity.
     */
    private String id;
    private String title;
    private int category;
    /**
     * Part of the identity, so the same id as a video (3) and as an ad (4) counts as two different
     * items.
     */
    @SerializedName("item_type")
    private int itemType;
    @SerializedName("content_type")
    private String contentType;
    private Author author;
    /**
     * The author id as a plain string, read from its own key and filled independently of the
     * nested author object.
     */
    @SerializedName("author_id")
    private String authorStr;
    private String nid;
    /**
     * isVideoAlbum treats null, empty and "0" as having no album.
     */
    @SerializedName("album_id")
    private String albumId;
    private String episode;
    @SerializedName("cover_img_url")
    private String coverImgUrl;
    @SerializedName("first_cover_img_url")
    private String firstCoverImgUrl;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("video_info")
    private VideoModel videoInfo;
    @SerializedName("p2p_type")
    private int p2pType;
    @SerializedName("support_preload")
    private int supportPreload;
    @SerializedName("play_list")
    private List<VideoItemModel> playList;
    @SerializedName("is_original_desc")
    private String isOriginalDesc;
    @SerializedName("is_white")
    private String isWhite;
    @SerializedName("algorithm_id")
    private String algorithmId;
    @SerializedName("algorithm_desc")
    private String algorithmDesc;
    /** 1 followed, 2 not followed */
    @SerializedName("has_follow")
    private String hasFollow;
    /** 1 when the user gave the video a thumbs-up */
    @SerializedName("has_thumbs")
    private int hasThumbs;
    /**
     * Kept as the text the server sent. Changing hasThumbs does not update it, unlike
     * CommentItemModel.setLiked, which bumps its own count.
     */
    @SerializedName("thumbs_num")
    private String thumbsNum;
    /** 1 when the user collected the video */
    @SerializedName("has_like")
    private int hasLike;
    /**
     * Same rule as thumbsNum: setHasLike leaves this string as it was.
     */
    @SerializedName("likes_num")
    private String likesNum;
    /**
     * Favorite state of the whole album, separate from hasLike on the single video.
     */
    @SerializedName("album_has_favorite")
    private int albumHasFavorite;
    @SerializedName("comment_num")
    private String commentNum;
    @SerializedName("is_dislike")
    private int isDislike;
    @SerializedName("video_mask")
    private VideoMaskModel videoMask;
    @SerializedName("presuppose_comment")
    private PresupposeComment presupposeComment;
    @SerializedName("content_ad")
    private ContentAdModel contentAd;
    @SerializedName("ad_from")
    private int adFrom;
    @SerializedName("ad_slot_id")
    private String adSlotId;
    @SerializedName("ad_version")
    private String adVersion;

    /** the loaded ad SDK object; not kept when the item is serialized */
    private transient Object adData;
    private int adContentType;
    private int adItemPosition;
    private int adListPosition;
    private int adBrush;
    private int adPosition;
    private String adSaveFromEX;
    private boolean downloading;
    private boolean lockScreenAd;
    private int dataPosition;
    private int videoGapStyle;
    private boolean insert;
    private boolean hadInsert;
    private boolean hotInsert;
    private boolean lastHotInsert;
    /**
     * Holds other items, so serializing this item also serializes every item in this list.
     */
    private List<VideoItemModel> hotInsertList;
    private int hotInsertPosition;
    private boolean selected;
    private boolean isContinue;
    private String hobbyTitle;
    private String hobbyHint;
    private String hobbyType;
    private List<HobbyItemModel.HobbyListContent> hobbyList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCategory() {
        return category;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Changing the type changes equals and hashCode, so do not change it while the item sits in a
     * HashSet or serves as a HashMap key.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getContentType() {
        return contentType;
    }

    public Author getAuthor() {
        return author;
    }

    public String getAuthorStr() {
        return authorStr;
    }

    public String getNid() {
        return nid;
    }

    public String getAlbumId() {
        return albumId;
    }

    public boolean isVideoAlbum() {
        // Example: albumId null, "" or "0" gives false, while "57" gives true.
        return !TextUtils.isEmpty(albumId) && !"0".equals(albumId);
    }

    public String getEpisode() {
        return episode;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getFirstCoverImgUrl() {
        return firstCoverImgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public VideoModel getVideoInfo() {
        return videoInfo;
    }

    public int getP2pType() {
        return p2pType;
    }

    public boolean supportPreload() {
        return supportPreload == 1;
    }

    public List<VideoItemModel> getPlayList() {
        return playList;
    }

    public String getIsOriginalDesc() {
        return isOriginalDesc;
    }

    public String getIsWhite() {
        return isWhite;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public String getAlgorithmDesc() {
        return algorithmDesc;
    }

    public String getHasFollow() {
        return hasFollow;
    }

    public void setHasFollow(String hasFollow) {
        // Stores the string as given. Pass "1" or "2" to keep to the field's scheme.
        this.hasFollow = hasFollow;
    }

    public boolean isLike() {
        // Reads hasThumbs, not hasLike: "like" here means the thumbs-up, while isFavorite reads
        // hasLike.
        return hasThumbs == 1;
    }

    public int getHasThumbs() {
        return hasThumbs;
    }

    public void setHasThumbs(int hasThumbs) {
        // Does not adjust thumbsNum, so the caller must update both to keep the shown count in
        // step.
        this.hasThumbs = hasThumbs;
    }

    public String getThumbsNum() {
        return thumbsNum;
    }

    public void setThumbsNum(String thumbsNum) {
        this.thumbsNum = thumbsNum;
    }

    public boolean isFavorite() {
        // Reads hasLike, so the JSON "has_like" key means a collected video in this class.
        return hasLike == 1;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        // Leaves likesNum untouched, so update the count separately.
        this.hasLike = hasLike;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public boolean isAlbumFavorite() {
        return albumHasFavorite == 1;
    }

    public int getAlbumHasFavorite() {
        return albumHasFavorite;
    }

    public void setAlbumHasFavorite(int albumHasFavorite) {
        // Changes only the album flag, not the video's own hasLike.
        this.albumHasFavorite = albumHasFavorite;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public boolean isDisLike() {
        return isDislike == 1;
    }

    public VideoMaskModel getVideoMask() {
        return videoMask;
    }

    public PresupposeComment getPresupposeComment() {
        return presupposeComment;
    }

    public ContentAdModel getContentAd() {
        return contentAd;
    }

    /** false for the blank placeholder page a list appends while it loads more */
    public boolean isValidVideoModel() {
        // Any non-empty id counts as valid, even "0".
        return !TextUtils.isEmpty(id);
    }

    public int getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(int adFrom) {
        this.adFrom = adFrom;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public String getAdVersion() {
        return adVersion;
    }

    /**
     * Null after the item is deserialized, because the field is transient, so the ad object must
     * be set again before use.
     */
    public Object getAdData() {
        return adData;
    }

    public void setAdData(Object adData) {
        this.adData = adData;
    }

    public void setAdContentType(int adContentType) {
        this.adContentType = adContentType;
    }

    public int getAdItemPosition() {
        return adItemPosition;
    }

    public void setAdItemPosition(int adItemPosition) {
        this.adItemPosition = adItemPosition;
    }

    public int getAdListPosition() {
        return adListPosition;
    }

    public void setAdListPosition(int adListPosition) {
        this.adListPosition = adListPosition;
    }

    public int getAdBrush() {
        return adBrush;
    }

    public void setAdBrush(int adBrush) {
        this.adBrush = adBrush;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdSaveFromEX() {
        return adSaveFromEX;
    }

    public void setAdSaveFromEX(String adSaveFromEX) {
        this.adSaveFromEX = adSaveFromEX;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isLockScreenAd() {
        return lockScreenAd;
    }

    public void setLockScreenAd(boolean lockScreenAd) {
        this.lockScreenAd = lockScreenAd;
    }

    public int getDataPosition() {
        return dataPosition;
    }

    public void setDataPosition(int dataPosition) {
        this.dataPosition = dataPosition;
    }

    public int getVideoGapStyle() {
        return videoGapStyle;
    }

    public void setVideoGapStyle(int videoGapStyle) {
        this.videoGapStyle = videoGapStyle;
    }

    public boolean isInsert() {
        return insert;
    }

    public void setInsert(boolean insert) {
        this.insert = insert;
    }

    public boolean isHadInsert() {
        return hadInsert;
    }

    public void setHadInsert(boolean hadInsert) {
        this.hadInsert = hadInsert;
    }

    public boolean isHotInsert() {
        return hotInsert;
    }

    public void setHotInsert(boolean hotInsert) {
        this.hotInsert = hotInsert;
    }

    public void setLastHotInsert(boolean lastHotInsert) {
        this.lastHotInsert = lastHotInsert;
    }

    public List<VideoItemModel> getHotInsertList() {
        return hotInsertList;
    }

    public void setHotInsertList(List<VideoItemModel> hotInsertList) {
        this.hotInsertList = hotInsertList;
    }

    public int getHotInsertPosition() {
        return hotInsertPosition;
    }

    public void setHotInsertPosition(int hotInsertPosition) {
        this.hotInsertPosition = hotInsertPosition;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }

    public String getHobbyTitle() {
        return hobbyTitle;
    }

    public void setHobbyTitle(String hobbyTitle) {
        this.hobbyTitle = hobbyTitle;
    }

    public String getHobbyHint() {
        return hobbyHint;
    }

    public void setHobbyHint(String hobbyHint) {
        this.hobbyHint = hobbyHint;
    }

    public void setHobbyType(String hobbyType) {
        this.hobbyType = hobbyType;
    }

    public List<HobbyItemModel.HobbyListContent> getHobbyList() {
        return hobbyList;
    }

    public void setHobbyList(List<HobbyItemModel.HobbyListContent> hobbyList) {
        this.hobbyList = hobbyList;
    }

    /** Items are the same when they are of one type and carry the same id. */
    @Override
    public boolean equals(Object obj) {
        // The same instance is equal to itself even with an empty id, which keeps equals reflexive
        // for placeholders.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoItemModel)) {
            return false;
        }
        VideoItemModel other = (VideoItemModel) obj;
        // An empty id on this side never matches another instance. Both id and itemType must
        // agree, so id "9" with type 3 and id "9" with type 4 differ.
        return !TextUtils.isEmpty(id) && id.equals(other.id) && itemType == other.itemType;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: items without an id fall back to the identity hash, and others combine
        // id and type. For id "9" and type 3 that is 31 * 57 + 3 = 1770.
        return TextUtils.isEmpty(id) ? System.identityHashCode(this) : 31 * id.hashCode() + itemType;
    }

    /** Ready-made comments offered under a small video. */
    public static class PresupposeComment implements Serializable {

        private List<Word> words;

        public List<Word> getWords() {
            return words;
        }

        /** The texts of the words, in the same order. */
        public List<String> getComments() {
            // Always returns a new list that is never null and is empty when there are no words. A
            // word with null content adds a null entry.
            List<String> comments = new ArrayList<>();
            if (words != null) {
                for (Word word : words) {
                    comments.add(word.getContent());
                }
            }
            return comments;
        }

        public static class Word implements Serializable {

            private int id;
            private String content;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
