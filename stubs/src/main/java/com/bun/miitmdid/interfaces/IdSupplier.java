/*
 * Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid), which can't be had here: the
 * device's advertising ids and whether they may be used.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
