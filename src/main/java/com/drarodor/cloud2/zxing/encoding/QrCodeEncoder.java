package com.drarodor.cloud2.zxing.encoding;
public class QrCodeEncoder { }
