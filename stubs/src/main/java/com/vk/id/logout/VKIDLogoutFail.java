// Stand-in for the VK ID SDK's VKIDLogoutFail (com.vk.id.logout).
package com.vk.id.logout;

public class VKIDLogoutFail {
    private final String description;

    public VKIDLogoutFail(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
