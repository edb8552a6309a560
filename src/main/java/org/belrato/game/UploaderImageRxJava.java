/*
 * Uploads a local image and reports the result to the JavaScript game layer. run shows a
 * horizontal progress dialog, then subscribes to uploadImage, which posts the file on an RxJava io
 * thread and moves the dialog's percentage as chunks are written. When the Single ends either way,
 * doFinally dismisses the dialog and, on the Cocos GL thread, passes the response header
 * message_url to JavascriptWindow.onUpdatePhotoCallBcak. The connection and dialog are static
 * fields, so they hold one upload at a time, and a second run replaces both.
 */
package org.belrato.game;

import android.app.ProgressDialog;
import android.util.Log;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Sends one file as a single multipart/form-data part to imageUploadUrl, with imageUploadToken as
 * the "token" header. Both fields come from initServer_Oss.
 */
public class UploaderImageRxJava {
    private static String boundary = "*****";
    private static String lineEnd = "\r\n";
    private static String twoHyphene = "--";
    private static HttpURLConnection httpURLConnection;
    private static ProgressDialog pgDialog;
    /**
     * Builds a dialog, so it must be called on a thread with a Looper, such as the main thread.
     */
    public static void run(String targetPath) {
        // 显示进度对话框
        showProgressDialog();

        // 上传文件
        File file = new File(targetPath);
        // The result value is not used; success logs an empty result, and an error logs only its
        // message.
        uploadImage(file)
                .subscribe(
                        result -> Log.d("Upload", "Success: " + result),
                        throwable -> Log.e("Upload", "Error: " + throwable.getMessage())
                );
    }

    private static void showProgressDialog() {
        pgDialog = new ProgressDialog(BelraToActivity.BelraToInstance);
        pgDialog.setMessage("UpLoading");
        pgDialog.setIndeterminate(false);
        pgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pgDialog.setProgress(0);
        pgDialog.show();
    }

    public static Single<Object> uploadImage(File file) {
        return Single.create(emitter -> {
            long totalSize = file.length(); // 文件总大小
            long uploadedSize = 0; // 已上传文件大小
            // The multipart filename is imageFilePath, stored by openPhCamera or by the activity's
            // gallery result, not the name of the file argument.
            String curfileName = DefineContDataClass.imageFilePath;
            // A URL that does not parse leaves no connection, so the callback finds none.
            httpURLConnection = null;
            try {
                // 初始化 HttpURLConnection
                URL url = new URL(DefineContDataClass.imageUploadUrl);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestMethod("POST");
                // Chunk length 0 selects the default chunk size, so the body streams without a
                // Content-Length.
                httpURLConnection.setChunkedStreamingMode(0);
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                httpURLConnection.setRequestProperty("token", DefineContDataClass.imageUploadToken);
                FileInputStream fileInputStream = new FileInputStream(file);
                DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
                dos.writeBytes(twoHyphene + boundary + lineEnd);
                dos.writeBytes("Content-Disposition:form-data;name=\"uploadedfile\";filename=\"" + curfileName + "\"" + lineEnd);
                dos.writeBytes(lineEnd);
                // For a 614400-byte file the buffer is 262144 bytes, and reads give 262144, 262144
                // and 90112 bytes, then 0 ends the loop; an empty file gives a 0-byte buffer and
                // skips the loop.
                int bufferSize = Math.min(fileInputStream.available(), 256 * 1024);
                byte[] buffer = new byte[bufferSize];
                int length = fileInputStream.read(buffer, 0, bufferSize);

                while (length > 0) {
                    dos.write(buffer, 0, length); // 写缓冲区
                    uploadedSize += length; // 更新已上传文件大小
                    // The long product avoids int overflow; after the first 262144 bytes of 614400
                    // the progress is 26214400 / 614400, which is 42.
                    int progress = (int) (uploadedSize * 100 / totalSize); // 计算进度百分比
                    pgDialog.setProgress(progress);
                    bufferSize = Math.min(fileInputStream.available(), 256 * 1024);
                    length = fileInputStream.read(buffer, 0, bufferSize);

                }
                dos.writeBytes(lineEnd);
                dos.writeBytes(twoHyphene + boundary + twoHyphene + lineEnd);
                pgDialog.setProgress(100);
                fileInputStream.close();
                dos.flush();
                dos.close();

                // 检查 HTTP 响应码
                int responseCode = httpURLConnection.getResponseCode();
                // Only 200 counts as success; any other status, 201 included, is reported as an
                // error.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    emitter.onSuccess(""); // 成功完成
                } else {
                    emitter.onError(new Exception("Upload failed")); // 失败
                }
            } catch (Exception e) {
                emitter.onError(e); // 异常处理
            }
        })
        .subscribeOn(Schedulers.io())
        .doFinally(() -> {
            try {
                // Runs after success and after an error alike, so the dialog always closes.
                pgDialog.dismiss();
                BelraToActivity.BelraToInstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The header is read after the exchange; it is null when the server sent
                        // none or no connection was opened.
                        String messageUrl = httpURLConnection == null ? null : httpURLConnection.getHeaderField("message_url");
                        if(messageUrl != null){
                            // 转义后再拼接进 JS 字符串字面量
                            String safeString = messageUrl.replace("\\", "\\\\").replace("'", "\\'")
                                    .replace("\n", "\\n").replace("\r", "\\r");
                            Cocos2dxJavascriptJavaBridge.evalString("JavascriptWindow.onUpdatePhotoCallBcak('"+safeString+"')");
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("targetPath", e.toString());
            }
        });
    }

}
