package com.vk.id.network

import com.vk.id.common.InternalVKIDApi

/**
 * A representation of an asynchronous network call for internal use.
 * This interface is for internal SDK use only.
 *
 * This interface abstracts the execution and cancellation of network requests.
 *
 * @param T The type of the response data.
 */
@InternalVKIDApi
interface InternalVKIDCall<T> {

    /**
     * Indicates whether the call has been executed.
     */
    val isExecuted: Boolean

    /**
     * Indicates whether the call has been canceled.
     */
    val isCanceled: Boolean

    /**
     * Executes the network call.
     *
     * This method is a suspending function and can be called from a coroutine.
     *
     * @return A [Result] containing the parsed response of type [T] on success,
     *         or an error on failure.
     */
    @InternalVKIDApi
    suspend fun execute(): Result<T>

    /**
     * Attempts to cancel the call.
     */
    @InternalVKIDApi
    fun cancel()
}
