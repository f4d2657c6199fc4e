// Stand-in for the LDPlayer SDK's product query (com.ld.sdk.core.bean).
package com.ld.sdk.core.bean;

public class LDProductQueryParam {
    public String currency;
}
