/*
 * Stand-in for the MSA OAID SDK's IdSupplierImpl (com.bun.miitmdid), which can't be had here: a
 * supplier of a device that gives no OAID (not supported, limited, empty ids).
 */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isLimited() {
        return true;
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public String getAAID() {
        return "";
    }
}
