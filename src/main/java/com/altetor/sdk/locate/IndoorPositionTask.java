/*
 * Timer task running one positioning round: it sends a report to LocateAPI and parses the reply
 * into a JSPosition. Downloads are requested unless the service is offline, the listener is
 * notified if set, and the position is pushed only when uploading is on and errorCode is 0.
 */
package com.altetor.sdk.locate;

import com.altetor.sdk.helper.SdkHelper;
import com.altetor.sdk.storage.DownloadManager;

import java.util.TimerTask;

final class IndoorPositionTask
  extends TimerTask
{
  private LocateService service;
  
  IndoorPositionTask(LocateService locateService)
  {
    service = locateService;
  }
  
  @Override
  public final void run()
  {
    String indoorPosition = LocateAPI.getIndoorPosition(SdkHelper.buildReportJson());
    JSPosition position = new JSPosition();
    SdkHelper.parsePosition(indoorPosition, position);
    if (!service.offlineMode) {
      DownloadManager.getInstance().downloadForPosition(position);
    }
    if (service.indoorListener != null) {
      service.indoorListener.onReceivePosition(position);
    }
    if ((service.uploadPosition) && (position.getErrorCode() == 0)) {
      SdkHelper.pushLocation(position);
    }
  }
}
