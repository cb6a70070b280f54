/*
 * Downloads one recorded item over HTTP on a background thread, resuming into a partial file
 * already on disk, and keeps the DownloadDatabase row and the shared DownloadInfo in step as it
 * goes. run drives a connect loop: it checks the network, sends the request, and branches on the
 * response code. A 200 or 206 body goes to transferBody, which writes chunks, saves progress at
 * intervals and checks for pause or cancel. A redirect restarts the loop through RetryException,
 * up to five times. Every failure leaves the loop as a DownloadException carrying a status code,
 * and run's finally block passes that code, or 200 on success, through finishDownload and then
 * updateStatus.
 */
package com.bytedance.bdtracker;

import android.content.ContentValues;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SyncFailedException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下载任务
 */
public final class DownloadTask extends Thread {

    private Context context;

    /**
     * Serves as the clock through currentTimeMillis and is the argument given to
     * NetUtils.isNetworkAvailable.
     */
    private DownloadSystem listener;

    /**
     * Shared record that this thread reads and mutates (totalBytes, status, failedCount,
     * consumption counters); only the read of control in transferBody is done under its lock.
     */
    private DownloadInfo info;

    public DownloadTask(Context context, DownloadSystem listener, DownloadInfo downloadInfo) {
        this.context = context;
        this.listener = listener;
        this.info = downloadInfo;
    }

    @Override
    public final void run() {
        // Background priority keeps the transfer from competing with foreground threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // 判断下载状态
        if (DownloadDatabase.queryStatus(context, info.id) == 200) {
            // Returning here also bypasses the finally block below, so a row already at 200 keeps
            // its status and failedCount untouched.
            DspLog.error("DSP_DOWNLOAD", "<DSP下载>下载任务已经完成, 不需要再进行下载, 下载Id:" + info.id + ", 下载链接:" + info.uri);
            return;
        }

        // Copies uri, filePath and a normalized mimeType from info. run later changes url on
        // redirects and mimeType from headers, and updateStatus saves the final values.
        DownloadRequest downloadRequest = new DownloadRequest(info);

        // Fallback outcome for anything that escapes without a DownloadException; it becomes 200
        // only after the loop and the file sync have both finished.
        int finalStatus = 491;
        try {
            DspLog.info("DSP_DOWNLOAD", "<DSP下载>下载开始, 下载链接[" + info.uri + "].");

            // Each pass opens a new connection. A pass ends in one of three ways: finished is set,
            // a RetryException starts another pass, or a DownloadException leaves run.
            boolean finished = false;
            HttpURLConnection httpURLConnection = null;
            while (!finished) {
                try {
                    // 检测网络状态
                    checkDownloadStatus();

                    // 获取下载连接对象
                    httpURLConnection = (HttpURLConnection) (new URL(downloadRequest.url)).openConnection();

                    // 设置下载连接对象的相关属性
                    httpURLConnection.setInstanceFollowRedirects(false);
                    // Both timeouts are 20 seconds. A connect timeout surfaces at getResponseCode
                    // and becomes code -1 below, while a read timeout during the body goes through
                    // readChunk.
                    httpURLConnection.setConnectTimeout(20000);
                    httpURLConnection.setReadTimeout(20000);

                    // 执行下载操作
                    DspLog.info("DSP_DOWNLOAD", "<DSP下载>执行下载操作, 下载Id:" + info.id);

                    // Rebuilt on every pass, so resume state is derived again from the file on
                    // disk each time, including after a redirect.
                    ResponseInfo responseInfo = new ResponseInfo();
                    byte[] buffer = new byte[4096];
                    // With an empty filePath the resume check is skipped and resumed stays false.
                    if (!TextUtils.isEmpty(downloadRequest.filePath)) {
                        if (!NetUtils.isValidFilePath(downloadRequest.filePath)) {
                            throw new DownloadException(492, "found invalid internal destination filename");
                        }

                        File outputFile = new File(downloadRequest.filePath);
                        if (outputFile.exists()) {
                            long fileLength = outputFile.length();
                            // An empty leftover file is deleted and the download starts fresh
                            // instead of resuming from byte 0.
                            if (fileLength == 0L) {
                                outputFile.delete();
                            } else {
                                try {
                                    // Opening in append mode here only proves that the partial
                                    // file can be written; the stream is closed again before the
                                    // request is sent.
                                    downloadRequest.outputStream = new FileOutputStream(downloadRequest.filePath, true);
                                } catch (FileNotFoundException e) {
                                    throw new DownloadException(492, "while opening destination for resuming: " + e.toString(), e);
                                }

                                // bytesWritten becomes the Range start, and lastSavedBytes is set
                                // to match so progress and consumption count only new bytes.
                                // Example: a 1,000,000-byte partial file produces Range
                                // bytes=1000000-.
                                responseInfo.bytesWritten = fileLength;
                                responseInfo.lastSavedBytes = responseInfo.bytesWritten;
                                // A totalBytes of -1 leaves contentLength null, which makes
                                // transferBody skip its end-of-stream length comparison.
                                if (info.totalBytes != -1L) {
                                    responseInfo.contentLength = Long.toString(info.totalBytes);
                                }

                                // The stored etag is later sent as If-Match with the range
                                // request.
                                responseInfo.etag = info.etag;
                                responseInfo.resumed = true;

                                DspLog.error("DSP_DOWNLOAD", "<DSP下载>本地已存在已下载的文件, 下载Id[" + info.id + "], 文件总大小[" + info.totalBytes + "], 已下载文件大小[" + fileLength + "], 文件缓存路径[" + downloadRequest.filePath + "].");
                            }
                        }
                    }

                    // Closes the stream opened for the resume check; transferBody reopens the file
                    // lazily in append mode when the first chunk arrives.
                    if (downloadRequest.outputStream != null) {
                        closeOutput(downloadRequest);
                    }

                    // Headers must be set before getResponseCode, because that call sends the
                    // request.
                    applyRequestHeaders(responseInfo, httpURLConnection);
                    String errMessage = "";

                    int responseCode;
                    try {
                        // 获取Http连接的状态码
                        responseCode = httpURLConnection.getResponseCode();
                    } catch (Throwable e) {
                        // Any failure while getting a response code becomes -1, which the branches
                        // below treat the same way as a 503.
                        errMessage = "获取响应码异常, 等待重试操作, 异常信息:" + e.getMessage();
                        responseCode = -1;
                    }

                    DspLog.info("DSP_DOWNLOAD", "<DSP下载>根据响应的Http状态码, 处理响应状态, 状态码[" + responseCode + "], 已重试次数[" + info.failedCount + "].");

                    // A resumed request must get 206 and a fresh one 200. A plain 200 answer to a
                    // resumed request falls through to the error branch and ends as 489.
                    if (responseCode == (responseInfo.resumed ? 206 : 200)) {

                        DspLog.debug("DSP_DOWNLOAD", "<DSP下载>通过下载链接[" + info.uri + "]获取到下载连接对象[" + httpURLConnection + "].");

                        // Header parsing, file truncation and the row update happen only for a
                        // fresh download; a resumed one keeps its partial file and saved metadata.
                        if (!responseInfo.resumed) {
                            responseInfo.contentDisposition = httpURLConnection.getHeaderField("Content-Disposition");
                            responseInfo.contentLocation = httpURLConnection.getHeaderField("Content-Location");
                            if (TextUtils.isEmpty(downloadRequest.mimeType)) {
                                downloadRequest.mimeType = normalizeMimeType(httpURLConnection.getHeaderField("Content-Type"));
                            }

                            responseInfo.etag = httpURLConnection.getHeaderField("ETag");
                            String transferEncoding = httpURLConnection.getHeaderField("Transfer-Encoding");
                            // Without Transfer-Encoding, Content-Length is parsed strictly. If
                            // that header is absent, parseLong throws NumberFormatException, and
                            // the outer Throwable handler records 491.
                            if (transferEncoding == null) {
                                responseInfo.contentLength = httpURLConnection.getHeaderField("Content-Length");
                                info.totalBytes = Long.parseLong(responseInfo.contentLength);
                            } else {
                                DspLog.error("DSP_DOWNLOAD", "<DSP下载>读取下载任务[" + info.id + "]响应头信息, 由于xfer编码而忽略内容长度.");
                            }

                            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>读取下载任务[" + info.id + "]响应头信息, Content-Disposition[" + responseInfo.contentDisposition + "].");
                            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>读取下载任务[" + info.id + "]响应头信息, Content-Length[" + responseInfo.contentLength + "].");
                            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>读取下载任务[" + info.id + "]响应头信息, Content-Location[" + responseInfo.contentLocation + "].");
                            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>读取下载任务[" + info.id + "]响应头信息, Content-Type[" + downloadRequest.mimeType + "].");
                            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>读取下载任务[" + info.id + "]响应头信息, ETag[" + responseInfo.etag + "].");
                            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>读取下载任务[" + info.id + "]响应头信息, Transfer-Encoding[" + transferEncoding + "].");

                            try {
                                // Opened without append, so any earlier contents are truncated. If
                                // the open fails, the parent directories are created and the open
                                // is tried once more.
                                downloadRequest.outputStream = new FileOutputStream(downloadRequest.filePath);
                            } catch (FileNotFoundException e) {
                                try {
                                    File parent = new File(downloadRequest.filePath).getParentFile();
                                    parent.mkdirs();
                                    downloadRequest.outputStream = new FileOutputStream(downloadRequest.filePath);
                                } catch (Throwable e1) {
                                    throw new DownloadException(492, "打开目标文件[" + downloadRequest.filePath + "]异常.", e1);
                                }
                            }

                            // A known positive totalBytes is kept. Otherwise it is filled from
                            // contentLength, with 0 passed as the fallback, and only a positive
                            // result is stored.
                            if (info.totalBytes < 1L) {
                                long nowTotal = JsonUtils2.parseLong(responseInfo.contentLength, 0L);
                                if (nowTotal > 0) {
                                    info.totalBytes = nowTotal;
                                }
                            }

                            // 数据库列更新
                            ContentValues updateValues = new ContentValues();
                            updateValues.put("down_cache_path", downloadRequest.filePath);
                            if (responseInfo.etag != null) {
                                updateValues.put("etag", responseInfo.etag);
                            }

                            if (downloadRequest.mimeType != null) {
                                updateValues.put("mime_type", downloadRequest.mimeType);
                            }

                            updateValues.put("total_bytes", info.totalBytes);

                            DspLog.debug("DSP_DOWNLOAD", "<DSP下载>根据响应头信息更新DB中下载任务::->根据下载Id[" + info.id + "]修改文件总大小[" + info.totalBytes + "], 文件类型[" + downloadRequest.mimeType + "], 文件缓存路径[" + downloadRequest.filePath + "].");

                            // 更新数据库
                            DownloadDatabase.updateByWhere(context, updateValues, " _id = ?", new String[]{String.valueOf(info.id)});

                            // Checks the network again after the row update, so a connection lost
                            // during header handling ends the pass before the body is read.
                            checkDownloadStatus();
                        }

                        // The body is read only if its end can be detected: a known length, a
                        // Connection: close response header, or chunked encoding. Without any of
                        // these the download fails with 489.
                        boolean hasLength = info.totalBytes != -1L;
                        boolean connectionClose = "close".equalsIgnoreCase(httpURLConnection.getHeaderField("Connection"));
                        boolean chunkedTransfer = "chunked".equalsIgnoreCase(httpURLConnection.getHeaderField("Transfer-Encoding"));
                        boolean streaming = hasLength || connectionClose || chunkedTransfer;
                        if (!streaming) {
                            throw new DownloadException(489, "can't know size of download, giving up");
                        }

                        // 下载的流执行数据转换
                        this.transferBody(downloadRequest, responseInfo, buffer, openInputStream(downloadRequest, httpURLConnection));

                        // 验证APK下载完整性, 不完整进行相应的处理
                        if (!TextUtils.isEmpty(downloadRequest.mimeType)) {
                            // After the body, an incomplete APK is deleted. The row is reset to
                            // status 194 with zero current bytes and failures, and a 194
                            // DownloadException ends this run.
                            if (downloadRequest.mimeType.equals("application/vnd.android.package-archive")) {

                                boolean verifyResult = ApkUtils.isApkComplete(context, downloadRequest.filePath);
                                if (!verifyResult) {
                                    // 不完整的安装包, 重新下载

                                    // 删除不完整的文件
                                    ApkUtils.deleteApk(downloadRequest.filePath);

                                    // 下载数据初始化
                                    ContentValues initValues = new ContentValues();
                                    initValues.put("status", 194);
                                    initValues.put("current_bytes", 0);
                                    initValues.put("down_failed_count", 0);

                                    // 数据更新
                                    DownloadDatabase.updateByWhere(context, initValues, " _id = ?", new String[]{String.valueOf(info.id)});

                                    throw new DownloadException(194, "下载apk文件不完整, 重新开始下载.");
                                }
                            }

                        }

                        // Only this path sets finished. A redirect restarts the loop, and every
                        // other outcome throws.
                        finished = true;
                    } else if (responseCode >= 300 && responseCode < 400) {
                        Log.d("DSP_DOWNLOAD", "<DSP下载>处理重定向返回码::-> " + responseCode);
                        // Checked before the increment, so redirect counts 0 to 4 are followed and
                        // the sixth 3xx in a row fails with 497.
                        if (downloadRequest.redirectCount >= 5) {
                            throw new DownloadException(497, "too many redirects");
                        }

                        String originUri = downloadRequest.url;
                        String newUri;

                        try {
                            // The connection URL is tried first. With automatic redirects off it
                            // normally equals the request URL, and then the Location header is
                            // read, with the lowercase spelling tried if the first is empty.
                            newUri = StringUtils.toUrlString(httpURLConnection.getURL());
                            if (TextUtils.isEmpty(newUri) || newUri.equals(originUri)) {
                                newUri = httpURLConnection.getHeaderField("Location");
                                if (TextUtils.isEmpty(newUri)) {
                                    newUri = httpURLConnection.getHeaderField("location");
                                }

                                if (!TextUtils.isEmpty(originUri) && !newUri.startsWith("http://") && !newUri.startsWith("https://")) {
                                    URL origin = new URL(originUri);
                                    String scheme = origin.getProtocol();
                                    String host = origin.getHost();
                                    newUri = scheme + "://" + host + newUri;
                                }
                            }
                        } catch (Throwable e) {
                            Log.e("DSP_DOWNLOAD", "<DSP下载>通过下载链接[" + info.uri + ", " + downloadRequest.url + "]无法解析重定向URI.", e);
                            throw new DownloadException(495, "Couldn't resolve redirect URI");
                        }

                        // redirectUrl also receives the new URL so updateStatus stores it as the
                        // row's uri. RetryException goes through the finally block, which
                        // disconnects, and the loop runs again.
                        ++downloadRequest.redirectCount;
                        downloadRequest.url = newUri;
                        downloadRequest.redirectUrl = newUri;
                        throw new RetryException();
                    } else if (responseCode != 503 && responseCode != -1 || info.failedCount >= Integer.MAX_VALUE) {
                        int errorStatus;
                        // Codes that DownloadStatusUtils reports as fatal are kept as the status.
                        // A full 200 body on a resumed request gives 489, and anything else gives
                        // 494.
                        if (DownloadStatusUtils.isFatalStatus(responseCode)) {
                            errorStatus = responseCode;
                        } else if (responseCode >= 300 && responseCode < 400) {
                            errorStatus = 493;
                        } else if (responseInfo.resumed && responseCode == 200) {
                            errorStatus = 489;
                        } else {
                            errorStatus = 494;
                        }
                        throw new DownloadException(errorStatus, "下载任务Id[" + info.id + "]返回异常错误码:" + responseCode);
                    } else {
                        // Retry branch: it sets retryNeeded and throws 194, with a delay taken
                        // from Retry-After when the server sends one.
                        boolean errMessageEmpty = TextUtils.isEmpty(errMessage);
                        if (errMessageEmpty) {
                            errMessage = "服务端响应返回码[" + responseCode + "], 稍后重试";
                        }

                        downloadRequest.retryNeeded = true;
                        String errMsg = errMessage;

                        long retryAfter;
                        try {
                            // Retry-After seconds are clamped to 30..1800, given 0 to 30 seconds
                            // of random jitter, then converted to milliseconds. Example: 10
                            // becomes 30, plus jitter 7 gives 37000. A missing header yields -1
                            // and a delay of 0.
                            retryAfter = (long) httpURLConnection.getHeaderFieldInt("Retry-After", -1);
                            if (retryAfter >= 0L) {
                                if (retryAfter < 30L) {
                                    retryAfter = 30L;
                                } else if (retryAfter > 1800L) {
                                    retryAfter = 1800L;
                                }

                                retryAfter += (long) NetUtils.random.nextInt(31);
                                retryAfter *= 1000L;
                            } else {
                                retryAfter = 0L;
                            }

                            downloadRequest.retryDelay = retryAfter;

                            Log.e("DSP_DOWNLOAD", "<DSP下载>下载失败, 处理重试状态, 需等待(Retry-After)重试时长::->" + retryAfter);

                        } catch (NumberFormatException e) {
                        }

                        throw new DownloadException(194, errMsg, null);
                    }
                } catch (RetryException e) {
                    // A redirect only restarts the loop; the finally below disconnects the current
                    // connection first.
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }

            DspLog.info("DSP_DOWNLOAD", "<DSP下载>下载完成, 下载链接[" + info.uri + "], 缓存目录[" + info.filePath + "].");

            try {
                // Reaches the platform's android.os.FileUtils.setPermissions by reflection; 420 is
                // decimal for octal 0644. Any failure, such as the method being missing, is only
                // logged.
                Class<?> clazz = Class.forName("android.os.FileUtils");
                Method chmod = clazz.getMethod("setPermissions", new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});
                int mode = 420;
                int uid = -1;
                int gid = -1;
                chmod.invoke(clazz, downloadRequest.filePath, mode, uid, gid);
            } catch (Throwable e) {
                DspLog.logStackTrace(e);
            }

            FileOutputStream outputStream = null;
            try {
                // Reopens the finished file in append mode so nothing is truncated, then syncs its
                // descriptor to storage. Failures are logged and do not change the 200 outcome.
                outputStream = new FileOutputStream(downloadRequest.filePath, true);
                outputStream.getFD().sync();
            } catch (FileNotFoundException e) {
                Log.w("DSP_DOWNLOAD", "file " + downloadRequest.filePath + " not found: " + e);
            } catch (SyncFailedException e) {
                Log.w("DSP_DOWNLOAD", "file " + downloadRequest.filePath + " sync failed: " + e);
            } catch (IOException e) {
                Log.w("DSP_DOWNLOAD", "IOException trying to sync " + downloadRequest.filePath + ": " + e);
            } catch (RuntimeException e) {
                Log.w("DSP_DOWNLOAD", "exception while syncing file: ", e);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.w("DSP_DOWNLOAD", "IOException while closing synced file: ", e);
                    } catch (RuntimeException e) {
                        Log.w("DSP_DOWNLOAD", "exception while closing file: ", e);
                    }
                }
            }

            finalStatus = 200;
        } catch (DownloadException e) {
            // The status carried by the exception becomes the final status, whether it is a retry,
            // pause, cancel or fatal code.
            finalStatus = e.statusCode;
            Log.e("DSP_DOWNLOAD", "<DSP下载>下载失败, 错误码:" + finalStatus + ", 下载Id:" + info.id + ", 错误信息:" + e.getMessage(), e.getCause());
        } catch (Throwable e) {
            finalStatus = 491;
            Log.e("DSP_DOWNLOAD", "<DSP下载>下载异常, 错误码:491, 下载Id:" + info.id + ", 下载链接:" + info.uri + ".", e);
        } finally {
            // finishDownload runs first, so the stream is closed and a fatal result's file is
            // removed before updateStatus publishes the status. running is cleared last.
            finishDownload(downloadRequest, finalStatus);
            updateStatus(finalStatus, downloadRequest.retryNeeded, downloadRequest.retryDelay, downloadRequest.hasData, downloadRequest.redirectUrl, downloadRequest.mimeType);
            info.running = false;
        }
    }

    private void checkDownloadStatus() throws DownloadException {
        int networkState = info.getNetworkStatus();
        // Any state other than 1 ends the pass. States 3 and 4 map to 196, all others to 195, and
        // DownloadInfo supplies the message.
        if (networkState != 1) {
            int statusCode = 195;
            if (networkState == 3 || networkState == 4) {
                statusCode = 196;
            }

            throw new DownloadException(statusCode, DownloadInfo.getNetworkErrorMessage(networkState));
        }
    }

    /**
     * Reads until end of stream. Each chunk is written, counted and possibly saved, then pause and
     * cancel are checked, so either takes effect within one 4096-byte chunk.
     */
    private void transferBody(DownloadRequest request, ResponseInfo response, byte[] buffer, InputStream converter) throws DownloadException {

        while (true) {
            int len = this.readChunk(request, response, buffer, converter);
            boolean isEnd = false;


            // readChunk returns -1 only at end of stream; read errors arrive as a
            // DownloadException instead.
            if (len == -1) {
                isEnd = true;
            }

            if (isEnd) {

                // Final save of the byte count and elapsed time.
                ContentValues updateValues = new ContentValues();
                updateValues.put("current_bytes", response.bytesWritten);

                // 累计下载进用时间
                long nowTimeMillis = listener.currentTimeMillis();
                response.totalElapsed = response.totalElapsed + nowTimeMillis - response.lastCheckTime;

                DspLog.debug("DSP_DOWNLOAD", "<DSP下载>handleEndOfStream::->下载Id[" + info.id + "], 文件总长度[" + response.contentLength + "], 已下载长度[" + response.bytesWritten + "], 已下载总时长[" + response.totalElapsed + "].");

                updateValues.put("down_totaltime", response.totalElapsed);

                // When no length was known, the number of bytes received becomes total_bytes.
                if (response.contentLength == null) {
                    updateValues.put("total_bytes", response.bytesWritten);
                }

                DownloadDatabase.updateByWhere(context, updateValues, " _id = ?", new String[]{String.valueOf(info.id)});

                DspLog.debug("DSP_DOWNLOAD", "<DSP下载>handleEndOfStream::->根据下载Id[" + info.id + "]修改已下载大小[" + response.bytesWritten + "], 发送下载任务数据变化广播.");

                // 校验文件总大小和已下载大小的长度是否一致
                // 如果不一致, 则抛出异常, 等待重试
                boolean isLengthMismatch = response.contentLength != null && response.bytesWritten != Long.parseLong(response.contentLength);

                // A body shorter or longer than the announced length ends with a status from
                // getRetryStatus instead of success. Example: contentLength "5000" with 4096 bytes
                // written.
                if (isLengthMismatch) {
                    throw new DownloadException(getRetryStatus(request), "closed socket before end of file");
                }

                return;
            }


            // Records that at least one byte arrived during this run; updateStatus receives it.
            request.hasData = true;

            try {
                // 输出已下载文件
                if (request.outputStream == null) {
                    // Opened lazily in append mode for resumed downloads. A fresh download already
                    // has the truncating stream opened in run.
                    request.outputStream = new FileOutputStream(request.filePath, true);
                }
                request.outputStream.write(buffer, 0, len);
            } catch (IOException e1) {
                // Write failures are classified in order: unmounted external storage gives 499,
                // free space smaller than this chunk gives 498, and anything else gives 492.
                if (!NetUtils.isExternalStorageMounted()) {
                    throw new DownloadException(499, "external media not mounted while writing destination file");
                }

                long bytesAvailable = NetUtils.getAvailableSpace(NetUtils.getStorageDir(request.filePath));
                if (bytesAvailable < (long) len) {
                    throw new DownloadException(498, "insufficient space while writing destination file", e1);
                }

                throw new DownloadException(492, "while writing destination file: " + e1.toString(), e1);
            }

            response.bytesWritten += len;

            // 累计下载进用时间
            long nowTimeMillis = listener.currentTimeMillis();

            // Progress is saved only when more than 4096 bytes and more than 1500 ms have passed
            // since the last save. Because lastCheckTime starts at 0, the first qualifying chunk
            // passes the time test at once.
            if ((response.bytesWritten - response.lastSavedBytes > 4096L) && (nowTimeMillis - response.lastCheckTime > 1500L)) {

                ContentValues updateValues = new ContentValues();
                updateValues.put("current_bytes", response.bytesWritten);

                // 用户的下载行为,记录单日下载信息
                JSONObject singleDayConsumSize = info.singleDayConsumSize;
                // The bytes received since the last save are added to today's entry in a JSON
                // object keyed by a yyyyMMdd date string. Example: an existing 20000 plus 8192 new
                // bytes stores 28192.
                long addConsumSize = response.bytesWritten - response.lastSavedBytes;
                if (addConsumSize > 0) {
                    if (singleDayConsumSize == null) {
                        singleDayConsumSize = new JSONObject();
                        info.singleDayConsumSize = singleDayConsumSize;
                    }
                    String currentTimeString = TimeUtils.formatCurrentTime("yyyyMMdd"); // 当前时间
                    if (!TextUtils.isEmpty(currentTimeString)) {
                        long preConsumSize = 0;
                        if (singleDayConsumSize.has(currentTimeString)) {
                            preConsumSize = singleDayConsumSize.optLong(currentTimeString, 0);
                        }

                        try {
                            singleDayConsumSize.put(currentTimeString, preConsumSize + addConsumSize);
                        } catch (Throwable throwable) {
                            DspLog.logStackTrace(throwable);
                        }
                    }
                }
                String addContentValueStr3 = StringUtils.toJsonString(this.info.singleDayConsumSize);
                updateValues.put("single_day_consum_size", addContentValueStr3);

                // 消耗总流量小
                this.info.totalConsumSize += response.bytesWritten - response.lastSavedBytes;
                // totalConsumSize grows by the same amount as today's entry.
                updateValues.put("total_consum_size", this.info.totalConsumSize);

                // 计算当前下载时长
                if (response.lastCheckTime > 0) {
                    // Elapsed time accrues only between saves; the first save just sets
                    // lastCheckTime without adding any time.
                    DspLog.debug("DSP_DOWNLOAD", "<DSP下载>更新文件下载进度, 下载Id[" + info.id + "], 下载总时长[" + (response.totalElapsed + (nowTimeMillis - response.lastCheckTime)) + "].");
                    response.totalElapsed += nowTimeMillis - response.lastCheckTime;
                    updateValues.put("down_totaltime", response.totalElapsed);
                }

                DownloadDatabase.updateByWhere(context, updateValues, " _id = ?", new String[]{String.valueOf(info.id)});

                try {

                    // The percentage is used only for the log: 2,048,000 of 4,096,000 bytes gives
                    // 50. The try block keeps a logging failure from stopping the download.
                    int progress = (int) (((float) response.bytesWritten / info.totalBytes) * 100f);

                    DspLog.info("DSP_DOWNLOAD", "<DSP下载>更新文件下载进度, 下载Id[" + info.id + "], 下载进度[" + progress + "%], 已下载大小[" + response.contentLength + ", " + response.bytesWritten + "], 单日消耗[" + info.singleDayConsumSize + "], 总消耗[" + info.totalConsumSize + "], 下载链接[" + info.uri + "], 已下载时长[" + updateValues.getAsLong("down_totaltime") + "].");
                } catch (Throwable throwable) {
                    DspLog.logStackTrace(throwable);
                }

                // Both markers move together, which opens the next throttle window.
                response.lastSavedBytes = response.bytesWritten;
                response.lastCheckTime = nowTimeMillis;
            }

            // control is read under the info lock, and a value of 1 pauses with 193. Status 490
            // below cancels with 490.
            synchronized (info) {
                if (info.control == 1) {
                    throw new DownloadException(193, "download paused by owner");
                }
            }

            boolean isCancel = info.status == 490;
            if (isCancel) {
                throw new DownloadException(490, "download canceled");
            }
        }
    }

    /**
     * Always closes the stream. The file is deleted only for fatal statuses other than 412, so
     * retry, pause and network outcomes keep the partial file for resuming.
     */
    private void finishDownload(DownloadRequest request, int statusCode) {
        // 关闭文件流
        closeOutput(request);

        // 状态非 412 且为错误状态时
        // 需要清理缓存文件
        if (statusCode != 412 && !TextUtils.isEmpty(request.filePath) && DownloadStatusUtils.isFatalStatus(statusCode)) {

            try {
                File file = new File(request.filePath);
                file.delete();

                DspLog.error("DSP_DOWNLOAD", "<DSP下载>下载失败, 清理缓存文件, 下载Id[" + info.id + "], 状态[" + statusCode + "], 文件路径[" + request.filePath + "].");

            } catch (Throwable e) {
                DspLog.logStackTrace(e);
            }
        }
    }

    /**
     * Called both before the request is sent and at finish. The field is set to null after close,
     * so a second call does nothing. Close errors are logged only when loggingEnabled is set.
     */
    private static void closeOutput(DownloadRequest request) {
        try {
            if (request.outputStream != null) {
                request.outputStream.close();
                request.outputStream = null;
            }
        } catch (IOException e) {
            if (DownloadStatusUtils.loggingEnabled) {
                Log.v("DSP_DOWNLOAD", "exception when closing the file after download : " + e);
            }
        }

    }

    /**
     * On a read failure, the bytes written so far are saved as current_bytes so a later run can
     * resume from the file; the error is then mapped through getRetryStatus.
     */
    private int readChunk(DownloadRequest request, ResponseInfo responseInfo, byte[] buffer, InputStream inputStream) throws DownloadException {
        try {
            return inputStream.read(buffer);
        } catch (IOException e) {
            logNetworkState();
            ContentValues updateValues = new ContentValues();
            updateValues.put("current_bytes", responseInfo.bytesWritten);
            DownloadDatabase.updateByWhere(context, updateValues, " _id = ?", new String[]{String.valueOf(info.id)});
            DspLog.errorWithThrowable("DSP_DOWNLOAD", "<DSP下载>readFromResponse异常::->根据下载Id[" + info.id + "]修改已下载大小[" + responseInfo.bytesWritten + "].", e);
            throw new DownloadException(getRetryStatus(request), "while reading response: " + e.toString(), e);
        }
    }

    /**
     * A failure to open the body stream is mapped to a status the same way as a read failure.
     */
    private InputStream openInputStream(DownloadRequest request, HttpURLConnection connection) throws DownloadException {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            logNetworkState();
            throw new DownloadException(getRetryStatus(request), "while getting entity: " + e.toString(), e);
        }
    }

    private void logNetworkState() {
        Log.d("DSP_DOWNLOAD", "<DSP下载>Net " + (NetUtils.isNetworkAvailable(this.listener) ? "Up" : "Down"));
    }

    /**
     * With no network it returns 195 without setting retryNeeded. Otherwise it returns 194 and
     * sets retryNeeded, and returns 495 only when failedCount already equals Integer.MAX_VALUE.
     */
    private int getRetryStatus(DownloadRequest downloadRequest) {
        if (!NetUtils.isNetworkAvailable(this.listener)) {
            return 195;
        }
        if (this.info.failedCount < Integer.MAX_VALUE) {
            downloadRequest.retryNeeded = true;
            return 194;
        }
        Log.w("DSP_DOWNLOAD", "reached max retries for " + this.info.id);
        return 495;
    }

    /**
     * Caller-supplied headers are set first. Accept-Encoding identity follows, so the bytes
     * received match the file bytes that Range offsets count. Range starts at bytesWritten, and
     * If-Match is added only when an etag exists.
     */
    private void applyRequestHeaders(ResponseInfo responseInfo, HttpURLConnection httpURLConnection) {

        // 请求头设置
        Map<String, String> requestHeaders = info.getRequestHeaders();
        if (requestHeaders != null && !requestHeaders.isEmpty()) {
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                httpURLConnection.setRequestProperty(header.getKey(), header.getValue());

                DspLog.debug("DSP_DOWNLOAD", "<DSP下载>为下载任务[" + info.id + "]添加请求头信息, Key[" + header.getKey() + "], Value[" + header.getValue() + "].");
            }
        }
        httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
        httpURLConnection.setRequestProperty("Connection", "close");

        if (responseInfo.resumed) {
            if (!TextUtils.isEmpty(responseInfo.etag)) {
                httpURLConnection.setRequestProperty("If-Match", responseInfo.etag);

                DspLog.warn("DSP_DOWNLOAD", "<DSP下载>为下载任务[" + info.id + "]添加请求头信息, Key[If-Match], Value[" + responseInfo.etag + "].");
            }
            httpURLConnection.setRequestProperty("Range", "bytes=" + responseInfo.bytesWritten + "-");

            DspLog.error("DSP_DOWNLOAD", "<DSP下载>为下载任务[" + info.id + "]添加请求头信息, Key[Range], Value[bytes=" + responseInfo.bytesWritten + "-].");
        }
    }

    /**
     * Writes the final status, redirect target, mime type, timestamp, retry delay and an
     * incremented failedCount to both info and the row. It then calls
     * DownloadManager3.updateDownloads and, when shouldNotify allows, onDownloadFinished.
     * retryNeeded and hasData are only logged.
     */
    private void updateStatus(int statusCode, boolean retryNeeded, long retryAfter, boolean hasData, String contentLocation, String contentType) {

        ContentValues updateValues = new ContentValues();
        info.status = statusCode;
        updateValues.put("status", info.status);

        // Redirect处理
        if (!TextUtils.isEmpty(contentLocation)) {
            // A non-empty redirect target replaces the stored uri, so the next run starts from it.
            info.uri = contentLocation;
            updateValues.put("uri", info.uri);
        }

        // 下载类型
        info.mimeType = contentType;
        updateValues.put("mime_type", info.mimeType);
        info.lastModifiedTime = listener.currentTimeMillis();
        updateValues.put("last_modified_time", info.lastModifiedTime);
        info.retryAfter = retryAfter;
        updateValues.put("retry_after", info.retryAfter);
        // Incremented on every call, whatever the status, including 200.
        info.failedCount++;
        updateValues.put("down_failed_count", info.failedCount);

        DownloadDatabase.updateByWhere(context, updateValues, " _id = ?", new String[]{String.valueOf(info.id)});

        // 下载完成处理
        DspLog.debug("DSP_DOWNLOAD", "<DSP下载>处理下载完成流程::->根据下载Id[" + info.id + "]修改状态[" + info.status + "], 重试间隔时间[" + retryAfter + "], 连接失败次数[" + updateValues.getAsInteger("down_failed_count") + "], 是否为重试状态[" + retryNeeded + "], 是否获取到数据[" + hasData + "], NumFailed[" + info.failedCount + "].");

        // 下载管理回调
        DownloadManager3.updateDownloads(context);

        // 判断是否需要进行通知处理
        if (DownloadStatusUtils.shouldNotify(info.status)) {
            info.onDownloadFinished(context, DownloadStatusUtils.isFinalStatus(info.status));
        }

    }

    /**
     * Trims, lowercases and drops parameters after ';' (char 59). Example: " Text/HTML;
     * charset=UTF-8" becomes "text/html". A null input returns null through the caught
     * NullPointerException.
     */
    private static String normalizeMimeType(String mimeType) {
        try {
            mimeType = mimeType.trim().toLowerCase(Locale.ENGLISH);
            int semicolonIndex = mimeType.indexOf(59);
            return semicolonIndex != -1 ? mimeType.substring(0, semicolonIndex) : mimeType;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Thrown only to restart run's connect loop after a redirect has been recorded.
     */
    final class RetryException extends Throwable {
        private static final long serialVersionUID = 1L;

        private RetryException() {
        }
    }

    /**
     * Carries the status code that run stores as finalStatus when the download ends.
     */
    final class DownloadException extends Throwable {
        private static final long serialVersionUID = 1L;
        public int statusCode;

        public DownloadException(int statusCode, String message) {
            super(message);
            this.statusCode = statusCode;
        }

        public DownloadException(int statusCode, String message, Throwable e) {
            super(message, e);
            this.statusCode = statusCode;
        }
    }

    /**
     * Per-run state shared by run, transferBody and the finish steps; its final retry, data and
     * redirect fields feed updateStatus.
     */
    static final class DownloadRequest {
        public FileOutputStream outputStream;
        public String url;
        public String filePath;
        public String redirectUrl;
        public String mimeType;
        public int redirectCount = 0;
        public long retryDelay = 0L;
        public boolean retryNeeded = false;
        public boolean hasData = false;

        public DownloadRequest(DownloadInfo downloadInfo) {
            this.mimeType = normalizeMimeType(downloadInfo.mimeType);
            this.url = downloadInfo.uri;
            this.filePath = downloadInfo.filePath;
        }
    }

    /**
     * Per-pass response state. resumed selects the expected response code and the Range and
     * If-Match headers, and the byte and time markers drive progress saving.
     */
    static final class ResponseInfo {
        public String etag;
        public String contentLength;
        public String contentDisposition;
        public String contentLocation;
        public long bytesWritten = 0L;
        public boolean resumed = false;
        public long lastSavedBytes = 0L;
        public long lastCheckTime = 0L;
        public long totalElapsed = 0L;

        private ResponseInfo() {
        }
    }
}
