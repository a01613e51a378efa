/*
 * Stand-in for the Tencent openqq IM SDK's com.tencent.openqq.IMError: why a request failed.
 */
package com.tencent.openqq;

public enum IMError {
    /** No answer came. */
    TIMEOUT,
    /** The request could not be served. */
    FAILED
}
