/*
 * Two-way callback for one Trakt call; fetchUser invokes exactly one of its methods per request.
 */
package com.alamkanak.api.trakt

/**
 * Answer of an asynchronous Trakt call, delivered on the main thread.
 */
interface CallListener<T> {

    fun onSuccess(value: T)

    fun onError(error: Throwable)
}
