package com.selvirel.sdk;

/**
 * An answer with no data, such as the reply to a raw POST.
 */
public class EmptyResponse extends Response {
}
