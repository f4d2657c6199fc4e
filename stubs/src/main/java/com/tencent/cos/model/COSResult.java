// Stand-in for the Tencent COS (cloud object storage) SDK's result base class: the code, message
// and request id that each result parses from a service response.
package com.tencent.cos.model;

import c1.z_2;

public abstract class COSResult {

    public int code;
    public String msg;
    public String requestId;

    public abstract void getResponse(z_2 response);
}
