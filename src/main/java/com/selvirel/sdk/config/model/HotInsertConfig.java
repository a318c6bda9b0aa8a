package com.selvirel.sdk.config.model;

import java.io.Serializable;

/**
 * AB 配置中的热点插入配置("hot_insert")
 */
public class HotInsertConfig implements Serializable {
}
