package com.drarodor.cloud2.view.fileReader;
public class ReaderPresenterImpl implements ReaderPresenter { }
