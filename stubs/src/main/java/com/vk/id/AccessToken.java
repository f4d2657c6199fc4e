// Stand-in for the VK ID SDK's AccessToken (com.vk.id). VKID answers with an auth code, never a token, so none is made.
package com.vk.id;

public abstract class AccessToken {
    public abstract long getUserID();
}
