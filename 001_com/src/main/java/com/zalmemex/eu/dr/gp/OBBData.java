/*
 * Describes the app's expansion files as a static table and derives the main and patch version
 * numbers from it. Each lookup returns the parsed version of the first entry of the wanted kind.
 */
package com.zalmemex.eu.dr.gp;

public class OBBData {

  public static class ExpansionFile {
    public final boolean isMainFile;
    public final String version;
    public final long fileSize;
    public final String extraInfo;

    ExpansionFile(boolean isMainFile, String fileVersion, long fileSize, String extraInfo) {
      this.isMainFile = isMainFile;
      this.version = fileVersion;
      this.fileSize = fileSize;
      this.extraInfo = extraInfo;
    }
  }

  public static final ExpansionFile[] xAPKS = {
      new ExpansionFile(true, "464", 93320305L, "0"),
  };
  public static final String AppType = "";

  public static int getMainOBBVersion() {
    for (int i = 0; i < xAPKS.length; i++) {
      ExpansionFile fileInfo = xAPKS[i];
      if (fileInfo.isMainFile) {
        // With the table as shown, this returns 464. A non-numeric version would throw
        // NumberFormatException.
        return Integer.parseInt(fileInfo.version);
      }
    }
    return 0;
  }

  public static int getPatchOBBVersion() {
    for (int i = 0; i < xAPKS.length; i++) {
      ExpansionFile fileInfo = xAPKS[i];
      if (!fileInfo.isMainFile) {
        return Integer.parseInt(fileInfo.version);
      }
    }
    // No entry has isMainFile set to false, so this returns 0.
    return 0;
  }


}
