/*
 * An IOException that carries an integer code, set by its constructor and exposed through a public
 * field.
 */
package com.bytedance.bdtracker;

import java.io.IOException;

/**
 * errorCode友好的exception
 */
public final class ErrorCodeException extends IOException {

    private static final long serialVersionUID = 1L;

    public int code = 0;

    public ErrorCodeException(int code) {
        super();
        this.code = code;
    }
}
