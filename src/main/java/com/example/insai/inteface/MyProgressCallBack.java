package com.example.insai.inteface;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 文件下载的回调；xUtils按实现类的父类型找出结果类型File
 */
public abstract class MyProgressCallBack implements Callback.ProgressCallback<File> {
}
