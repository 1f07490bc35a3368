/*
 * Finds a crash dump in the app's private files folder and uploads it with device details to a
 * crash-report server, then closes the calling activity. doInBackground runs off the UI thread,
 * picks the first file ending in .dmp and sends it as a multipart POST through
 * reportErrorWithFile, which records in uploaded whether the server answered HTTP 200.
 * onPostExecute then runs on the UI thread: it dismisses the progress dialog, finishes the
 * activity and deletes the dump only after a successful upload, so a failed upload leaves the file
 * in place. reportError posts just a text message as the request body, with no file.
 */
package com.veldavia.gcld.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valsalix.gcldth.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class LogTask extends AsyncTask<Void, Void, Void> {

    /**
     * Dump chosen by doInBackground; it stays null when none is found, which skips both the upload
     * and the delete.
     */
    private File selectFile = null;
    Activity activity;
    ProgressDialog progress;
    Context context;
    String logText;
    Process process;
    /**
     * Set only by reportErrorWithFile and left false if the request throws, so the dump is kept in
     * that case.
     */
    boolean uploaded;


    LogTask(Activity activity, Context context, ProgressDialog progress) {
        this.activity = activity;
        this.progress = progress;
        this.context = context;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        Log.e("crash", "dump file Folder.");
        String sFileDirectory = activity.getApplication().getFilesDir().getAbsolutePath();
        Log.e("crash", "dump file Folder.1");
        File dmpFolder = new File(sFileDirectory);
        Log.e("crash", "dump file Folder.2");
        Log.e("crash", "dump file Folder ->" + dmpFolder.getName());
        // listFiles returns null when the folder cannot be read, and the scan is then skipped.
        File[] files = dmpFolder.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                int len = name.length();
                // Names must be longer than four characters, so a file named exactly .dmp is
                // passed over, while a.dmp (length 5) gives substring(1) = .dmp and is chosen; the
                // first match in listing order wins because the break ends the scan.
                if (len > 4) {
                    if (name.substring(len - 4).endsWith(".dmp")) {
                        selectFile = f;
                        break;
                    }
                }
            }
        }
        if (selectFile != null) {
            // The file path is passed both as the file to read and as the log text added to the
            // message.
            uploadFile(selectFile.getAbsolutePath());
        }
        Log.e("crash", "dump file over");
        return null;
    }

    private void uploadFile(String file_name) {
        reportErrorWithFile(file_name, file_name);
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancellation, so the dialog and activity
     * are not touched here.
     */
    @Override
    protected void onCancelled(){
        Log.e("crash", "onCancelled");
        if (process != null) {
            process.destroy();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.e("crash", "onPostExecute");
        // Runs on the UI thread after doInBackground returns, which is what allows it to touch the
        // dialog and finish the activity.
        progress.setMessage(activity.getString(R.string.over));
        progress.dismiss();
        activity.finish();
        if (selectFile != null && uploaded) {
            selectFile.delete();
        }
        Log.e("crash", "onPostExecute over");
    }

    public void reportErrorWithFile(String filePath, String logText) {
        Log.e("gcld", "--------------------游戏崩溃了-------------------");

        String deviceInfo = CrashHandler.getMobileInfo();

        StringBuilder params = new StringBuilder();
        params.append("?game=mobile_gcld_vie_android&");
        params.append("msg=");
        // The message text is a fixed header, the device info from CrashHandler.getMobileInfo, a
        // separator line and logText.
        StringBuilder sbMsg = new StringBuilder();
        sbMsg.append("android版攻城略地崩溃了\n");
        sbMsg.append("手机硬件信息：\n");
        sbMsg.append(deviceInfo);
        sbMsg.append("========================\n");
        sbMsg.append(logText + "\n");
        try {
            params.append(URLEncoder.encode(sbMsg.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpURLConnection hc = null;
        try {
            Log.e("gcld", "--------------------上传崩溃信息【开始】-------------------");
            URL url = new URL("http://crash-report.example/root/flash/writeWithFile.action");
            hc = (HttpURLConnection) url.openConnection();
            hc.setDoOutput(true);
            hc.setDoInput(true);
            hc.setUseCaches(false);
            hc.setRequestMethod("POST");
            // Only connecting is limited, to 5000 ms; no read timeout is set on the connection.
            hc.setConnectTimeout(5000);
            hc.setRequestProperty("Connection", "Keep-Alive");
            hc.setRequestProperty("Charset", "UTF-8");
            // The boundary comes from the current time in milliseconds, e.g. 1700000000000 gives
            // ---------1700000000000, and it must match the Content-Type header, each part
            // separator and the closing footer.
            String BOUNDARY = "---------" + System.currentTimeMillis();
            hc.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            StringBuilder sb = new StringBuilder();
            //game
            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"").append("game").append("\"\r\n\r\n")
                    .append("mobile_gcld_android");
            sb.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
            //msg
            sb.append("Content-Disposition: form-data; name=\"").append("msg").append("\"\r\n\r\n")
                    .append(URLEncoder.encode(sbMsg.toString(), "utf-8"));
            sb.append("\r\n");

            //head
            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data;");
            // The file name is the text after the last slash, so /data/files/a.dmp gives a.dmp,
            // and a path with no slash gives lastIndexOf -1, so the whole path is used.
            sb.append(" name=\"file\"; filename=\"" + filePath.substring(filePath.lastIndexOf("/") + 1) + "\"\r\n");
            sb.append("Content-Type:application/octet-strem\r\n\r\n");

            DataOutputStream ds = new DataOutputStream(hc.getOutputStream());
            // Part headers are written first, and the dump bytes follow them directly as the file
            // part's content.
            ds.write(sb.toString().getBytes("utf-8"));
            InputStream ins = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int count = 0;
            int totolsend = 0;
            // Copies the file in 8192-byte chunks, with totolsend holding the running byte count
            // logged after each chunk.
            while ((count = ins.read(buffer)) != -1) {
                ds.write(buffer, 0, count);
                totolsend += count;
                Log.e("crash", "dump file upload. -> " + totolsend);
            }
            ins.close();
            // The closing boundary with its trailing -- ends the multipart body.
            byte[] foot = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8");
            ds.write(foot);
            ds.flush();
            ds.close();
            // getResponseCode blocks until the server's status line arrives.
            int status = hc.getResponseCode();
            String message = hc.getResponseMessage();
            Log.e("gcld", "--------------------上传崩溃信息【结束】-------------------");
            Log.e("gcld", "上传结果: " + status + "\n " + message);
            // Any status other than 200, including other 2xx codes, counts as a failed upload and
            // keeps the dump.
            uploaded = HttpURLConnection.HTTP_OK == status;
            if (uploaded) {
                StringBuffer contents = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(hc.getInputStream(), "utf-8"));
                String element;
                while((element = br.readLine())!=null){
                    contents.append(element).append("\n");
                }
                br.close();
                Log.e("reponse: %s", contents.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the connection is released in both cases.
            if (hc != null) {
                hc.disconnect();
            }
        }
    }

    public void reportError(String logText) {
        Log.e("gcld", "--------------------游戏崩溃了-------------------");

        String deviceInfo = CrashHandler.getMobileInfo();

        // Here the encoded string itself is the POST body, e.g. game=mobile_gcld_android&msg=
        // followed by the encoded message text.
        StringBuilder params = new StringBuilder();

        params.append("game=mobile_gcld_android");
        params.append("&msg=");
        StringBuilder sbMsg = new StringBuilder();
        sbMsg.append("android版攻城略地崩溃了\n");
        sbMsg.append("手机硬件信息：\n");
        sbMsg.append(deviceInfo);
        sbMsg.append("========================\n");
        sbMsg.append(logText + "\n");
        try {
            params.append(URLEncoder.encode(sbMsg.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpURLConnection hc = null;
        try {
            Log.e("gcld", "--------------------上传崩溃信息【开始】-------------------");
            URL url = new URL("http://crash-report.example/root/flash/writeWithFile.action");
            hc = (HttpURLConnection) url.openConnection();
            hc.setDoOutput(true);
            hc.setDoInput(true);
            hc.setUseCaches(false);
            hc.setRequestMethod("POST");
            hc.setConnectTimeout(5000);
            // Opening the output stream fixes the settings above; writing and closing it sends the
            // body.
            OutputStream dop = hc.getOutputStream();
            dop.write(params.toString().getBytes("utf-8"));
            dop.close();
            int status = hc.getResponseCode();
            String message = hc.getResponseMessage();
            Log.e("gcld", "--------------------上传崩溃信息【结束】-------------------");
            Log.e("gcld", "上传结果: " + status + "\n " + message);
            // The response body is read and logged only when the server answers 200.
            if (HttpURLConnection.HTTP_OK == status) {
                StringBuffer contents = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(hc.getInputStream(), "utf-8"));
                String element;
                while((element = br.readLine())!=null){
                    contents.append(element).append("\n");
                }
                br.close();
                Log.e("reponse: %s", contents.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (hc != null) {
                hc.disconnect();
            }
        }
    }
}
