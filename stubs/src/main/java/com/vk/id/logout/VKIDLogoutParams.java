// Stand-in for the VK ID SDK's VKIDLogoutParams (com.vk.id.logout).
package com.vk.id.logout;

public class VKIDLogoutParams {
    public static class Builder {
        public VKIDLogoutParams build() {
            return new VKIDLogoutParams();
        }
    }
}
