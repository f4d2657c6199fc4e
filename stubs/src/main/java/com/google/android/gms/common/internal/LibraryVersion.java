// Stand-in for Google Play services' LibraryVersion (com.google.android.gms.common.internal): the
// version of a Play services library, which for these stand-ins is "stand-in".
package com.google.android.gms.common.internal;

public class LibraryVersion {
    private static final LibraryVersion INSTANCE = new LibraryVersion();

    public static LibraryVersion getInstance() {
        return INSTANCE;
    }

    public String getVersion(String libraryName) {
        return "stand-in";
    }
}
