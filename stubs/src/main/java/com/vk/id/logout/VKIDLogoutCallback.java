// Stand-in for the VK ID SDK's VKIDLogoutCallback (com.vk.id.logout).
package com.vk.id.logout;

public interface VKIDLogoutCallback {
    void onSuccess();

    void onFail(VKIDLogoutFail fail);
}
