package com.zalmemex.systemsharesdk.utils;

import androidx.core.content.FileProvider;

/**
 * 自定义外部转发文件到目标 APP 的 FileProvider 组件
 */
public class ZLSystemShareFileProvider extends FileProvider {

}
