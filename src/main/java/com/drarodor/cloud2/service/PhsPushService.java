package com.drarodor.cloud2.service;

import com.igexin.sdk.PushService;

/**
 * 个推的推送服务（应用自己的进程里运行 SDK 的服务）
 */
public class PhsPushService extends PushService {
}
