/*
 * Abstract base type with no members; it declares no fields or methods.
 */
package com.fennolor.sdk.core.open;

public abstract class OpenSdkBase {
}
