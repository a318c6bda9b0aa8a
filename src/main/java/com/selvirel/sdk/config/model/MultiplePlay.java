package com.selvirel.sdk.config.model;

import java.io.Serializable;

/**
 * AB 配置中的连播配置("multiple_play")
 */
public class MultiplePlay implements Serializable {
}
