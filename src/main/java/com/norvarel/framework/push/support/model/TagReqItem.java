package com.norvarel.framework.push.support.model;

import java.util.List;

/**
 * Body of a tag reset on the push relation server.
 */
public class TagReqItem {
    /**
     * The field names are the JSON keys, so keep them as they are.
     */
    public String keyname;
    public String register;
    public List<String> tag_categories;
    public List<String> tag_values;
}
