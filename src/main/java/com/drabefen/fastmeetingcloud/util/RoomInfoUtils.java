/*
 * Requests room details for a serial number and, when the response parses to room info, stores it
 * in GlobalData. Nothing is returned, so the result is visible only through GlobalData once the
 * success callback has run.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功  能：从boss服务器申请房间信息
 */
public class RoomInfoUtils {

  public static void getRoomInfoFromBoss(final long serial, final Activity activity) {
    HttpRequest httpRequest = new HttpRequest(activity);
    httpRequest.roomInfoRequest(serial, new HttpCallback() {

      @Override
      public void success(Call call, Response response) {
        try {
          String res = response.body().string();
          // An empty body, a JSON parse error or absent room info leaves GlobalData unchanged;
          // exceptions are only printed.
          if (!TextUtils.isEmpty(res)) {
            GsonCommon gsonCommon = new Gson().fromJson(res, GsonCommon.class);
            MeetingRoomInfo rInfo = gsonCommon.getRoomInfo();
            if (rInfo != null) {
              GlobalData.setRoomInfo(rInfo);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // Failures are ignored, so GlobalData keeps whatever room info it already held.
      @Override
      public void fail(Call call, int responseCode) {

      }
    });
  }
}
