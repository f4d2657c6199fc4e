// Stand-in for the VK ID SDK's VKIDAuthFail (com.vk.id): why an authorization failed.
package com.vk.id;

public class VKIDAuthFail {
    private final String description;

    public VKIDAuthFail(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
