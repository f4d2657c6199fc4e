/*
 * A FileProvider subclass that adds nothing, so all behavior is inherited.
 */
package com.evrivel.ue4;

import androidx.core.content.FileProvider;

public class AzurePhotoFileProvider extends FileProvider
{
}
