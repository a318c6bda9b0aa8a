/*
 * Gson-mapped sub-channel chip that compares by value on id and name.
 */
package com.selvirel.sdk.video.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A sub-channel chip under a channel ("second_category" of ChannelModel).
 */
public class SubChannelModel implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SubChannelModel)) {
            return false;
        }
        SubChannelModel other = (SubChannelModel) obj;
        // TextUtils.equals treats two null names as equal, so chips {3, null} and {3, null} match.
        return id == other.id && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal chips hash alike. A null name contributes 0.
        return 31 * id + (name == null ? 0 : name.hashCode());
    }
}
