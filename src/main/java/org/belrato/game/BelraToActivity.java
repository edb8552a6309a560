package org.belrato.game;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity, which Android launches. It hands itself to the helpers that the game's
 * scripts call, and takes back the permission and activity results that those helpers ask for.
 */
public class BelraToActivity extends Cocos2dxActivity {
    public static BelraToActivity BelraToInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BelraToInstance = this;
        BelraToGenericTools.context = this;
        Adjust.setAttributionListener(trackerName -> DefineContDataClass.adjustTrackName_Str = trackerName);
        readLaunchLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readLaunchLink(intent);
    }

    /**
     * belrato://...?promote_id=...&bind_data=... : the whole link and its two parameters. A launch
     * without a link leaves them as they are.
     */
    private void readLaunchLink(Intent intent) {
        Uri link = intent.getData();
        if (link == null) {
            return;
        }
        DefineContDataClass.belraTo_schemeUrl = link.toString();
        DefineContDataClass.belraTo_PromoteID = link.getQueryParameter("promote_id");
        DefineContDataClass.belraTo_bindData = link.getQueryParameter("bind_data");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The mapping of checkStoragePermission: 504 opens the gallery under 501, 505 under 502.
        switch (requestCode) {
            case 504:
                BelraToGenericTools.openLocalPicture(501);
                break;
            case 505:
                BelraToGenericTools.openLocalPicture(502);
                break;
            case 506:
                // Storage or the camera was granted: isPhoneCamera asks for what is still missing,
                // or opens the camera.
                BelraToGenericTools.isPhoneCamera(DefineContDataClass.belraTo_playerID);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 501:
            case 502:
                // The picked image is copied into a file of the app's, whose path the uploader reads.
                File picture = new File(getCacheDir(), "picked_picture");
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(picture)) {
                    in.transferTo(out);
                } catch (Exception e) {
                    Log.e("openLocalPicture", e.toString());
                    return;
                }
                DefineContDataClass.imageFilePath = picture.getAbsolutePath();
                UploaderImageRxJava.run(DefineContDataClass.imageFilePath);
                break;
            case 507:
                // openPhCamera stored the photo's path before it started the camera.
                UploaderImageRxJava.run(DefineContDataClass.imageFilePath);
                break;
        }
    }
}
