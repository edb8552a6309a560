/*
 * Getters the game layer calls for values held in DefineContDataClass, the Adjust device id, a
 * fixed agent id and a phone-state permission check.
 */
package org.belrato.game;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;

public class BelraToGetDefineData {
    /**
     * 获得自定邀请码
     */
    public static String getPromoCode() {
        return DefineContDataClass.belraTo_PromoteID;
    }

    public static String getBelraToBindData() {
        return DefineContDataClass.belraTo_bindData;
    }

    /**
     * 获取给cocos2dx直接外链
     * @return
     */
    public static String getBelraToSchemeUrl() {
        String schemeUrl = DefineContDataClass.belraTo_schemeUrl;
        // The scheme URL is handed out once: it is cleared when read, so a second call returns ""
        // until it is set again.
        DefineContDataClass.belraTo_schemeUrl = "";
        return schemeUrl;
    }
    public static String getBelraToAdjustAdid() {
        return Adjust.getAdid();
    }
    public static String getBelraToTrackName() {
        return DefineContDataClass.adjustTrackName_Str;
    }
    public static int getBelraToAgentID() {
        // Always returns the fixed agent id 4011.
        return 4011;
    }

    /**
     * 发送android 权限管理
     * @param input 权限的可选通道
     * @return
     */

    public static boolean readBelraToPhoneState(int input ) {
        // 只有通道3（读取手机状态）会检查权限
        if (input != 3) {
            return false;
        }
        return checkIsPermission(BelraToActivity.BelraToInstance, Manifest.permission.READ_PHONE_STATE);
    }
    public static boolean checkIsPermission(Context context, String permission) {
        // True only when the permission is already granted; no request is made.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
