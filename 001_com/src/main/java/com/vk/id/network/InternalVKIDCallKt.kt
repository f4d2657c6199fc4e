/*
 * Turns a call that yields HttpResponse into one yielding T by wrapping it with the given mapping.
 */
@file:JvmName("InternalVKIDCallKt")

package com.vk.id.network

import com.vk.id.common.InternalVKIDApi
import com.vk.id.network.http.HttpResponse

@InternalVKIDApi
fun <T> InternalVKIDCall<HttpResponse>.internalVKIDWrapToVKIDCall(
    responseMapping: (HttpResponse) -> T
): InternalVKIDCall<T> {
    return VKIDCallWrapper(this, responseMapping)
}
