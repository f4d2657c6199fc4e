/*
 * Stand-in for the MSA OAID SDK's IIdentifierListener (com.bun.miitmdid), which can't be had
 * here: told the ids once they are known.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
