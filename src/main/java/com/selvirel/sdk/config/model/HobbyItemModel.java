/*
 * Interest card filled by Gson, with a title, a description and selectable options; the JSON
 * "type" key is stored in typeStr as a string.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 信息流中的兴趣选择卡片
 */
public class HobbyItemModel implements Serializable {
    @SerializedName("type")
    private String typeStr;
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    @SerializedName("hobby_list")
    private List<HobbyListContent> hobbyList;

    public String getTypeStr() {
        return typeStr;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public List<HobbyListContent> getHobbyList() {
        return hobbyList;
    }

    /**
     * The nested option is Serializable too, because Java serialization of a card walks into the
     * hobbyList elements and would fail on a non-serializable one.
     */
    public static class HobbyListContent implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
