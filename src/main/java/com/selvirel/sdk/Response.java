package com.selvirel.sdk;

import java.io.Serializable;

/**
 * The envelope of every backend answer: {"code": 0, "message": "...", "data": ...}; code 0 is success.
 * Answers with data extend it.
 */
public class Response implements Serializable {

    /**
     * -1 until the JSON sets it. Gson runs this initializer through the no-arg constructor, so an
     * answer without "code" counts as a failure, not a success.
     */
    private int code = -1;
    private String message;

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
