package org.belrato.game;

/**
 * Values shared between the activity, the helpers that the game's scripts call and the uploader.
 */
public class DefineContDataClass {
    // Local path of the picture to upload; the uploader also names the multipart part after it.
    public static String imageFilePath;
    // Upload server address and token, set by initServer_Oss.
    public static String imageUploadUrl;
    public static String imageUploadToken;
    public static String pictureUploadPath;
    public static String belraTo_playerID;
    // From the link that launched the activity.
    public static String belraTo_PromoteID;
    public static String belraTo_bindData;
    public static String belraTo_schemeUrl;
    // Adjust's tracker name, from its attribution.
    public static String adjustTrackName_Str;
}
