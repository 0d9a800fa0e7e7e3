/*
 * WebSocket client that subscribes to rail push notifications and turns server frames into
 * listener callbacks. The expected order is authenticate, which fills deviceId and accessToken,
 * then connect. onOpen then sends a JSON subscription built from the push region, or from the
 * device id alone when no region is set. Each text frame with a non-zero errorCode is reported as
 * a JSPushException, and any other frame is parsed into a JSPushMessage and delivered. Errors and
 * closes are forwarded as JSPushException as well, and ReconnectTask rebuilds a client from
 * getUri, getPushListener and getPushRegion.
 */
package com.altetor.sdk.locate;

import android.util.Log;

import com.altetor.sdk.RailPushListener;
import com.altetor.sdk.websocket.client.WebSocketClient;
import com.altetor.sdk.websocket.framing.Framedata;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RailWebSocketClient
  extends WebSocketClient
{
  private String accessToken = "";
  private String deviceId = "";
  private RailPushListener pushListener = null;
  private JSPushRegion pushRegion = null;
  /**
   * Kept so a replacement client can be created for the same endpoint.
   */
  private URI serverUri;
  
  public RailWebSocketClient(URI uri)
  {
    super(uri);
    serverUri = uri;
  }
  
  public RailWebSocketClient(URI uri, RailPushListener listener, JSPushRegion region)
  {
    super(uri);
    serverUri = uri;
    pushListener = listener;
    pushRegion = region;
  }
  
  /**
   * Reads the fields from the nested data object. A missing field or wrong type raises
   * JSONException, which is reported with code -3 plus the raw text and yields null, so onMessage
   * delivers nothing.
   */
  private JSPushMessage parsePushMessage(String rawData)
  {
    JSPushMessage message = new JSPushMessage();
    try
    {
      JSONObject data = new JSONObject(rawData).getJSONObject("data");
      if (data != null)
      {
        message.setUserID(data.getString("userId"));
        message.setRailID(data.getString("railId"));
        message.setRailName(data.getString("railName"));
        message.setType(data.getInt("type"));
        message.setMessageType(data.getString("msgType"));
        message.setMessageValue(data.getString("msgVal"));
        return message;
      }
    }
    catch (JSONException exception)
    {
      exception.printStackTrace();
      JSPushException pushException = new JSPushException();
      pushException.setErrorCode(-3);
      pushException.setInfo(exception.toString() + ", rawDatas:" + rawData);
      pushListener.onExceptionMessage(pushException);
      message = null;
    }
    return message;
  }
  
  /**
   * errorCode 1000 gets a fixed info text instead of the server's errorMsg, and any other code
   * takes errorMsg. If parsing fails, the exception is returned with whatever was set before the
   * failure.
   */
  private static JSPushException parseErrorException(String rawData)
  {
    JSPushException pushException = new JSPushException();
    try
    {
      JSONObject json = new JSONObject(rawData);
      String info;
      if (json.getInt("errorCode") == 1000)
      {
        pushException.setErrorCode(json.getInt("errorCode"));
        info = "连接成功";
      }
      else
      {
        pushException.setErrorCode(json.getInt("errorCode"));
        info = json.getString("errorMsg");
      }
      pushException.setInfo(info);
      return pushException;
    }
    catch (JSONException exception)
    {
      exception.printStackTrace();
    }
    return pushException;
  }
  
  /**
   * Builds accessToken plus the arrays userIds, buildIds, floorNos and railIds. With no region,
   * userIds holds just deviceId and the other three are empty; with a region every list is copied
   * in order. A failure part way is swallowed, so the object sent may lack some arrays.
   */
  private String buildSubscribeJson()
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("accessToken", accessToken);
      JSONArray userIds = new JSONArray();
      JSPushRegion region = pushRegion;
      int i = 0;
      if (region != null)
      {
        for (int index = 0; index < pushRegion.getUserIds().size(); index++) {
          userIds.put(pushRegion.getUserIds().get(index));
        }
      }
      else
      {
        userIds.put(deviceId);
      }
      JSONArray buildIds = new JSONArray();
      if (pushRegion != null)
      {
        for (int index = 0; index < pushRegion.getBuildingIds().size(); index++) {
          buildIds.put(pushRegion.getBuildingIds().get(index));
        }
      }
      JSONArray floorNos = new JSONArray();
      if (pushRegion != null)
      {
        for (int index = 0; index < pushRegion.getFloorIds().size(); index++) {
          floorNos.put(pushRegion.getFloorIds().get(index));
        }
      }
      JSONArray railIds = new JSONArray();
      if (pushRegion != null)
      {
        for (; i < pushRegion.getRailIds().size(); i++) {
          railIds.put(pushRegion.getRailIds().get(i));
        }
      }
      json.put("userIds", userIds);
      json.put("buildIds", buildIds);
      json.put("floorNos", floorNos);
      json.put("railIds", railIds);
    }
    catch (Exception exception) {}
    return json.toString();
  }
  
  @Override
  public final void onOpen()
  {
    Log.d("WebSocket", "开流--opened connection");
    // Sent right on open with the token and device id from authenticate; without authenticate both
    // stay empty strings.
    super.send(buildSubscribeJson());
    Log.d("WebSocket", "Send: subscription request");
  }
  
  /**
   * Strips colons and spaces from the device address into deviceId, sets the licence on
   * TokenManager and fetches a token. It returns true on success; a failure is reported with code
   * -2 and returns false.
   */
  public final boolean authenticate()
  {
    boolean authenticated = false;
    deviceId = DeviceInfo.getInstance().getDeviceAddress().replace(":", "").replace(" ", "");
    try
    {
      TokenManager.getInstance().setLicence("YOUR_LICENCE_KEY");
      accessToken = TokenManager.getInstance().getToken();
      return true;
    }
    catch (Exception exception)
    {
      JSPushException pushException = new JSPushException();
      pushException.setErrorCode(-2);
      pushException.setInfo(exception.toString());
      pushListener.onExceptionMessage(pushException);
    }
    return authenticated;
  }
  
  public final URI getUri()
  {
    return serverUri;
  }
  
  public final RailPushListener getPushListener()
  {
    return pushListener;
  }
  
  public final JSPushRegion getPushRegion()
  {
    return pushRegion;
  }
  
  @Override
  public final void onError(Exception exception)
  {
    exception.printStackTrace();
    Log.d("WebSocket", "出错--Error Exception:" + exception.toString());
    JSPushException pushException = new JSPushException();
    // Code 1 marks transport errors, while closes pass the WebSocket close code, and listeners get
    // both through onExceptionMessage.
    pushException.setErrorCode(1);
    pushException.setInfo(exception.toString());
    if (pushListener != null) {
      pushListener.onExceptionMessage(pushException);
    }
  }
  
  @Override
  public final void onFragment(Framedata frame)
  {
    // Payload bytes are decoded with the platform default charset, only for logging.
    Log.d("WebSocket", "片段--received fragment: " + new String(frame.getPayload().array()));
  }
  
  @Override
  public final void onClose(int code, String reason, boolean remote)
  {
    Log.d("WebSocket", "关流--Connection closed by ".concat(String.valueOf(remote ? "remote peer" : "us")));
    JSPushException pushException = new JSPushException();
    pushException.setErrorCode(code);
    pushException.setInfo(reason);
    if (pushListener != null) {
      pushListener.onExceptionMessage(pushException);
    }
  }
  
  @Override
  public final void onMessage(String rawData)
  {
    Log.d("WebSocket", "接收--received: " + rawData);
    try
    {
      // Every frame must be a JSON object with an integer errorCode, or the JSONException is
      // logged and the frame dropped. Every non-zero code goes to onExceptionMessage, including
      // 1000, which parseErrorException marks as a successful connection.
      if (new JSONObject(rawData).getInt("errorCode") != 0)
      {
        pushListener.onExceptionMessage(parseErrorException(rawData));
        return;
      }
      JSPushMessage message = parsePushMessage(rawData);
      if (message != null)
      {
        pushListener.onReceivePushMessage(message);
        return;
      }
    }
    catch (JSONException exception)
    {
      exception.printStackTrace();
    }
  }
  
  public final void setOnRailPushListener(RailPushListener listener)
  {
    // Null is ignored, so a listener once set cannot be cleared here; setPushRegion behaves the
    // same way.
    if (listener != null) {
      pushListener = listener;
    }
  }
  
  public final void setPushRegion(JSPushRegion region)
  {
    if (region != null) {
      pushRegion = region;
    }
  }
}
