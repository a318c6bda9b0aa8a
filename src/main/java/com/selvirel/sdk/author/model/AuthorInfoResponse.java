package com.selvirel.sdk.author.model;

import com.selvirel.sdk.Response;

/**
 * Reply of the author home page info call (/home/info).
 */
public class AuthorInfoResponse extends Response {
}
