/*
 * Each constant carries a fixed numeric code, 1 to 6 in declaration order.
 */
package com.bytedance.bdtracker;

/**
 * Why a server request gave no result.
 */
public enum ErrorCode {
    NULL_RESPONSE(1), INVALID_RESPONSE(2), SERVER(3), NO_CONTENT(4), EXCEPTION(5), TIMEOUT(6);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }
}
