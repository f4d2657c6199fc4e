/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.fennolor.offline.download;

public abstract class DownloadBase {}
