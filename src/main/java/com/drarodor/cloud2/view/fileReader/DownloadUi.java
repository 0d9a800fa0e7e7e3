package com.drarodor.cloud2.view.fileReader;
public interface DownloadUi { }
