// Stand-in for the VK ID SDK's AuthCodeData (com.vk.id.auth): the authorization code and the device it was issued to.
package com.vk.id.auth;

public class AuthCodeData {
    private final String code;
    private final String deviceId;

    public AuthCodeData(String code, String deviceId) {
        this.code = code;
        this.deviceId = deviceId;
    }

    public String getCode() {
        return code;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
