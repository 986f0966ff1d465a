/*
 * Stand-in for the Swyft API SDK's callback type (the SDK is not served by any registry).
 */
package com.monotype.swyftapisdk.listeners;

/** The answer of one SDK call, delivered on the main looper. */
public interface CallBack<T> {
    void onSuccess(T result);

    void onError(Exception exception);
}
