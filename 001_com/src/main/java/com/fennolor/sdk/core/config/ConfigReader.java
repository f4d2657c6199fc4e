package com.fennolor.sdk.core.config;

import com.fennolor.sdk.core.param.Param;

import java.util.Map;

/**
 * A channel's configuration, read by the channel itself: the values SDKBase hands to the custom
 * actions as its init, login and pay configs.
 */
public interface ConfigReader {
    /**
     * Keys are config names such as "channelType". SDKBase answers empty maps when the channel has
     * no reader.
     */
    Map<String, Param> getInitConfig();

    Map<String, Param> getLoginConfig();

    Map<String, Param> getPayConfig();
}
