package com.vk.id.network

import android.content.Context
import com.vk.id.common.InternalVKIDApi
import com.vk.id.network.http.HttpClient
import com.vk.id.network.http.Interceptor
import com.vk.id.network.http.LoggingInterceptor
import com.vk.id.network.http.RetryInterceptor
import com.vk.id.network.http.captcha.Error14HandlingInterceptor
import com.vk.id.network.http.captcha.HitmanChallengeHandlingInterceptor
import com.vk.id.network.useragent.UserAgentInterceptor
import com.vk.id.network.useragent.UserAgentProvider

/**
 * Provides configured instances of [HttpClient].
 *
 * This class centralizes the setup of the HTTP client, including a common
 * set of base interceptors, and allows adding extra interceptors per client.
 *
 * @property context The Android context, used by the client config and the user-agent provider.
 */
@InternalVKIDApi
class HttpClientProvider(private val context: Context) {

    /**
     * Creates a new [HttpClient] instance with a standard set of interceptors.
     *
     * The provided client is pre-configured with:
     * - A user-agent interceptor.
     * - A logging interceptor.
     * - A retry interceptor.
     * - Interceptors to handle captcha-related errors (error code 14, Hitman challenge).
     *
     * Additional interceptors are added after the base set of interceptors.
     *
     * @param additionalInterceptors An optional list of [Interceptor]s to add to this specific client.
     * @return A configured [HttpClient] instance.
     */
    fun provide(
        additionalInterceptors: List<Interceptor> = emptyList(),
    ): HttpClient {
        // Each call builds a new client and a new set of base interceptors, so clients never share
        // interceptor instances. Extra interceptors are appended after the base five, so they
        // always come later in the list; the base order is user agent, logging, retry, error 14,
        // then the Hitman challenge. Both the read timeout and the connect timeout use the same
        // 60,000 ms value, so a request may wait up to a minute for each phase before it fails.
        return HttpClient(
            config = HttpClient.Config(
                context = context,
                timeout = DEFAULT_TIMEOUT,
                connectTimeout = DEFAULT_TIMEOUT,
                followRedirects = true,
                maxRedirects = DEFAULT_MAX_REDIRECTS,
                interceptors = buildBaseInterceptors() + additionalInterceptors,
            ),
        )
    }

    /**
     * Builds the standard list of interceptors applied to all clients.
     */
    private fun buildBaseInterceptors(): List<Interceptor> = listOfNotNull(
        // Interceptor to add the User-Agent header to requests.
        UserAgentInterceptor(
            userAgentProvider = UserAgentProvider(context = context),
        ),
        // Interceptor for logging requests and responses.
        LoggingInterceptor(
            tag = "HttpClient",
        ),
        // Interceptor to retry failed requests.
        RetryInterceptor(),
        // Interceptor to handle API error code 14 (captcha).
        Error14HandlingInterceptor(),
        // Interceptor to handle Hitman challenges.
        HitmanChallengeHandlingInterceptor(),
    )

    /**
     * A value of 60_000 ms is one minute. With a limit of 5, a chain of six or more redirects is
     * not followed to the end.
     */
    private companion object {
        /** Default timeout, in milliseconds. */
        const val DEFAULT_TIMEOUT = 60_000

        /** Default maximum number of redirects to follow. */
        const val DEFAULT_MAX_REDIRECTS = 5
    }
}
