/*
 * Wraps a call that yields HttpResponse so that execute returns a mapped value, while cancel and
 * the executed and canceled flags go straight to the wrapped call.
 */
package com.vk.id.network

import com.vk.id.common.InternalVKIDApi
import com.vk.id.network.http.HttpResponse

@OptIn(InternalVKIDApi::class)
internal class VKIDCallWrapper<T>(
    private val delegate: InternalVKIDCall<HttpResponse>,
    private val responseMapping: (HttpResponse) -> T
) : InternalVKIDCall<T> {
    override suspend fun execute(): Result<T> {
        // A delegate failure is passed on with the same throwable, and an exception thrown by
        // responseMapping becomes a failure rather than escaping execute.
        return delegate.execute().fold(
            onSuccess = { response ->
                runCatching {
                    responseMapping(response)
                }
            },
            onFailure = { throwable ->
                Result.failure(throwable)
            }
        )
    }

    override fun cancel() {
        delegate.cancel()
    }

    override val isExecuted: Boolean get() = delegate.isExecuted
    override val isCanceled: Boolean get() = delegate.isCanceled
}
