/*
 * Subclasses FileProvider unchanged, giving the SDK its own provider class.
 */
package com.fennolor.sharesdk.utils.fileprovider;

import androidx.core.content.FileProvider;

public class ZLAbroadShareFileProvider extends FileProvider{
}
