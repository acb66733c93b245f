package com.example.insai.inteface;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 文件下载的回调
 */
public interface MyProgressCallBack extends Callback.ProgressCallback<File> {
}
