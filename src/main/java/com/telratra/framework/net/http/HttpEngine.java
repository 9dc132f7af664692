/*
 * Runs HTTP requests described by NetHttpTaker objects and reports each outcome to the taker's
 * task through HttpManager. There are two paths. addQueueRequest feeds a single background thread
 * that takes takers one at a time and runs doHttpReqeust with a fresh AndroidHttpClient.
 * addAysnRequest hands each taker to a shared thread pool, where OKHttpRequest performs the call.
 * Both paths retry only when the request method returns -1, up to MAX_RETRY_COUNT attempts. They
 * turn exceptions, cancellation and non-2xx codes into ERR_NETWORK_* codes on the taker's response
 * and then notify an error. In the queue path, success is notified from inside doHttpReqeust.
 * getInstance creates the engine lazily.
 */
package com.telratra.framework.net.http;

import android.app.Service;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.telratra.app.utils.ThreadPoolUtil;
import com.telratra.framework.net.NetConstants;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.http.support.NetHttpRequest;
import com.telratra.framework.net.http.support.NetHttpTaker;
import com.telratra.app.framework.utils.des.DesUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 核心HTTP引擎的实现类<br>
 *
 */

public class HttpEngine extends Service {

  /**
   * Chunk size used by readData when copying the response body into memory.
   */
  private static final int BUFFER_SIZE = 4096;
  protected static final int ERR_NETWORK = 6000;
  /**
   * Passed to AndroidHttpClient.newInstance each time the queue path builds a client.
   */
  private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/530.17" +
      "(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17";
  // 最大重试次数
  private static final int MAX_RETRY_COUNT = 4;
  // Http请求超时时间
  private static final int TIMEOUT_HTTP = 60000;

  /**
   * Derived from ERR_NETWORK: SECURITY 6001, DONT_CONNECT 6002, OTHER 6003, CANCEL 6004, IO 6005.
   * Each is stored with setErroCode before an error notification.
   */
  public static final int ERR_NETWORK_SECURITY = ERR_NETWORK + 1;
  public static final int ERR_NETWORK_DONT_CONNECT = ERR_NETWORK + 2;
  public static final int ERR_NETWORK_OTHER = ERR_NETWORK + 3;
  public static final int ERR_NETWORK_CANCEL = ERR_NETWORK +4;
  public static final int ERR_NETWORK_IO = ERR_NETWORK +5;

  private final String TAG = HttpEngine.class.getSimpleName();

  /**
   * Set by stopNormalEngin. Both the queue thread's outer loop and its retry loop check it, so a
   * stop ends the current retries as well as the queue.
   */
  boolean mStop = false;

  /**
   * Fixed pool of twice the core count; for example, 8 cores give 16 threads. stopAysnEngin shuts
   * it down and isStoped reports that state.
   */
  private ExecutorService executorService;

  private static HttpEngine mInstance;
  /**
   * Filled by addQueueRequest and drained only by NormalHttpThread.
   */
  LinkedBlockingQueue<NetHttpTaker> mReqeustQueue;
  /**
   * Created by the first addQueueRequest call and cleared by stopNormalEngin, so the next queued
   * request starts a new thread.
   */
  Thread mNoralHttpThread;

  private static int mReqeustId = 0;

  protected HttpEngine() {
    final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    executorService = Executors.newFixedThreadPool(NUMBER_OF_CORES * 2);
    mReqeustQueue = new LinkedBlockingQueue<NetHttpTaker>();
  }

  /**
   * Double-checked creation. The unlocked check avoids the lock once the engine exists. The second
   * check, made under the class lock, stops two racing first callers from each building an engine.
   */
  protected static HttpEngine getInstance() {
    // DCL
    if (null == mInstance) {
      synchronized (HttpEngine.class) {
        if (null == mInstance) {
          mInstance = new HttpEngine();
        }
      }
    }
    return mInstance;
  }

  private static boolean isFromRequest;

  public static void setIsFromRequest(boolean fromRequest) {
    isFromRequest = fromRequest;
  }

  /**
   * put drops a null taker, so null never enters the queue. The consumer thread starts only when
   * no thread reference is held.
   */
  protected void addQueueRequest(NetHttpTaker taker) {
    mReqeustQueue.put(taker);
    if (null == mNoralHttpThread) {
      mNoralHttpThread = new Thread(new NormalHttpThread());
      mNoralHttpThread.start();
    }
  }

  /**
   * Null takers are ignored here, which keeps AysnHttpThread's constructor from throwing.
   */
  protected void addAysnRequest(NetHttpTaker taker) {
    if (null == taker) {
      return;
    }
    ThreadPoolUtil.getInstance().execute(new AysnHttpThread(taker));
  }

  protected void stopAll() {
    stopAysnEngin();
    stopNormalEngin();
  }

  private void stopAysnEngin() {
    executorService.shutdown();
  }

  /**
   * mStop is set before waking the consumer. When interrupt() releases the waiting take(), which
   * then returns null on an empty queue, the loop sees the flag and exits. interrupt() also ends
   * the wait, because take swallows the InterruptedException.
   */
  private void stopNormalEngin() {
    if (null != mNoralHttpThread) {
      mStop = true;
      mReqeustQueue.interrupt();
      mNoralHttpThread.interrupt();
      mNoralHttpThread = null;
    }
  }

  /**
   * Reflects only the thread pool; the queue thread's state is not part of the result.
   */
  protected boolean isStoped() {
    return executorService.isShutdown();
  }

  /**
   * Post-increment under the class lock gives each caller a distinct id, starting from 0.
   */
  public static synchronized int getNextRequestID() {
    return mReqeustId++;
  }

  /**
   * Performs one attempt for a queued taker. It returns the HTTP status code, or -1 for a 301 so
   * the caller counts a retry and repeats the whole request. On 2xx it reads the body, parses it
   * into a JsonResponse and notifies success. If the body is null, it notifies an IO error
   * instead. Other codes are returned for the caller to report. Exceptions from the client or the
   * read propagate to the caller's catch blocks, and the client is closed in every case.
   */
  private int doHttpReqeust(NetHttpTaker taker) throws Exception {

    int code = 0;
    AndroidHttpClient client = null;

    try {
        client = createHttpClient(taker);
        // The taker's timeout applies both to opening the connection and to waiting for data on
        // the socket.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, taker.getTimeOut());
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, taker.getTimeOut()); // 请求超时
        Log.d(TAG, "doHttpReqeust: 超时时间 为 = " + taker.getTimeOut());
        HttpResponse response = null;

        NetHttpTaker.configHttpRequest(taker);

        HttpRequestBase httpRequest = taker.getNetHttpRequest().getHttpRequest();
        // 添加权限Bearer Authorization
        httpRequest.addHeader("Authorization", "Bearer " + taker.getAccess_token());
        // The signature encodes "userId_token_currentTimeMillis", so its value changes on every
        // attempt. It is sent only when encoding succeeded, the user id is not "-1" and the token
        // is non-empty. The last character of the encoded text is dropped before sending.
        String rs = DesUtils.encode(taker.getUserId() + "_" + taker.getAccess_token()
            + "_" + System.currentTimeMillis());
        if (rs != null && (!"-1".equals(taker.getUserId()))
           && !TextUtils.isEmpty(taker.getAccess_token())) {
            rs = rs.substring(0, rs.length() - 1);
            httpRequest.addHeader("signature", rs);
        }

        // These literal names match NetConstants.HEADER_LOGINTOKEN and HEADER_APPVERSION and are
        // added on every attempt.
        httpRequest.addHeader("loginToken", taker.getAccess_token());
        httpRequest.addHeader("AppVersion", taker.getAppVersion());

        response = client.execute(httpRequest);
        taker.getNetHttpResponse().setHttpResponse(response);
        code = taker.getNetHttpResponse().getHttpResponse().getStatusLine().getStatusCode();
        taker.getNetHttpResponse().setStatusCode(code);
        // If the request was cancelled while waiting, no callback is sent here; the caller's
        // cancel check afterwards reports ERR_NETWORK_CANCEL.
        if (isCancel(taker)) {
          return code;
        }
        // 2xx means 200 up to and including 299.
        if (code >= HttpStatus.SC_OK && code < HttpStatus.SC_MULTIPLE_CHOICES) {

          byte[] body = readData(client, response);
          // Cancellation is checked again after the body is read, so a request cancelled during
          // the read gets no success callback.
          if (body != null && !isCancel(taker)) {
            JsonResponse jsonResponse = JsonResponse.
                responseFromJson(new String(body, "UTF-8"),
                    taker.getNetHttpRequest().getUrl());
            taker.getNetHttpResponse().setJsonResponse(jsonResponse);
            notifyReceived(taker);
          } else if (body == null && !isCancel(taker)) {
            taker.getNetHttpResponse().setErroCode(ERR_NETWORK_IO);
            JsonResponse jsonResponse = new JsonResponse(new IOException());
            taker.getNetHttpResponse().setJsonResponse(jsonResponse);
            notifyError(taker);
          }
        } else if (code == HttpStatus.SC_MOVED_PERMANENTLY) {
          return -1;
        }
      } finally {

      // Runs on success, early return and exception alike, so each attempt's client is released
      // before the next attempt builds a new one.
      closeRunningHttp(client);
    }

    return code;

  }

  /**
   * Errors during shutdown are printed and swallowed, so cleanup cannot replace the attempt's own
   * result or exception.
   */
  private void closeRunningHttp(final AndroidHttpClient client) {
    if (client != null) {
      try {
        client.getConnectionManager().shutdown();
        client.close();
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * A missing taker or request counts as cancelled, so processing ends with the cancel path
   * instead of a crash.
   */
  private boolean isCancel(NetHttpTaker taker) {
    if (taker == null || taker.getNetHttpRequest() == null) {
      return true;
    }

    return taker.getNetHttpRequest().isCancel();
  }

  private boolean isCancel(NetHttpRequest h) {
    if (h == null) {
      return true;
    }
    return h.isCancel();
  }

  /**
   * Builds a new client for every attempt and stores it on the taker. If the request supplies a
   * host, it becomes the client's default proxy.
   */
  private AndroidHttpClient createHttpClient(NetHttpTaker taker) {

    if (taker == null) {
      return null;
    }

    taker.setHttpClient(AndroidHttpClient.newInstance(USER_AGENT));
    HttpHost proxy = taker.getNetHttpRequest().getHttpHost();
    if (proxy != null) {
      taker.getHttpClient().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
    }
    return taker.getHttpClient();
  }

  /**
   * Reads the whole body into memory in BUFFER_SIZE chunks and closes the stream afterwards. It
   * returns null only when the response itself is null. Both branches copy the data the same way;
   * they differ only in the stream type they read from.
   */
  public byte[] readData(final AndroidHttpClient client, final HttpResponse response)
      throws IOException {
    byte[] chunk = new byte[BUFFER_SIZE];
    byte[] retBuff;

    if (null == response) {
      return null;
    }

    DataInputStream dataInputStream = null;
    InputStream is = getUngzippedContent(response);

    if (is instanceof GZIPInputStream) {
      GZIPInputStream zipInputStream = (GZIPInputStream) is;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int bytesRead = 0;
      while (true) {
        if ((bytesRead = zipInputStream.read(chunk, 0, BUFFER_SIZE)) == -1) {
          break;
        }
        baos.write(chunk, 0, bytesRead);
      }
      retBuff = baos.toByteArray();
      baos.close();
      zipInputStream.close();
    } else {
      dataInputStream = new DataInputStream(is);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int bytesRead = 0;
      while (true) {
        if ((bytesRead = dataInputStream.read(chunk, 0, BUFFER_SIZE)) == -1) {
          break;
        }
        baos.write(chunk, 0, bytesRead);
      }
      retBuff = baos.toByteArray();
      baos.close();
      dataInputStream.close();
    }

    return retBuff;

  }

  /**
   * Closes expired connections before executing. An IOException aborts the request and is
   * rethrown. A NullPointerException gets one more try, and null is returned if that try also
   * fails. Any other Throwable aborts the request and returns null.
   */
  private HttpResponse executeHttpRequest(final AndroidHttpClient client,
                                          final HttpRequestBase request) throws IOException {
    Log.d(TAG, "executing HttpRequest for: " + request.getURI().toString());
    try {
      client.getConnectionManager().closeExpiredConnections();
      return client.execute(request);
    } catch (IOException e) {
      Log.w(TAG, e.toString(), e);
      request.abort();
      throw e;
    }
    catch (NullPointerException e) {
      Log.w(TAG, e.toString(), e);
      // 出现空指针时再重试一次
      try {
        client.getConnectionManager().closeExpiredConnections();
        return client.execute(request);
      } catch (Exception we) {
        request.abort();
        Log.w(TAG, we.toString(), we);
        return null;
      }
    }
    catch (Throwable e) {
      Log.w(TAG, e.toString(), e);
      request.abort();
      return null;
    }
  }

  /**
   * The last "gzencode" header takes precedence over the entity's Content-Encoding. Any value
   * containing "gzip", such as "x-gzip", gets the stream wrapped in GZIPInputStream, whose
   * constructor reads the gzip header and can throw IOException. A null content stream is returned
   * unchanged.
   */
  private static InputStream getUngzippedContent(HttpResponse response)
      throws IOException {
    HttpEntity entity = response.getEntity();
    InputStream responseStream = entity.getContent();
    if (responseStream == null) {
      return responseStream;
    }
    Header header = response.getLastHeader("gzencode");
    if (header == null) {
      header = entity.getContentEncoding();
    }
    if (header == null) {
      return responseStream;
    }
    String contentEncoding = header.getValue();
    if (contentEncoding == null) {
      return responseStream;
    }
    if (contentEncoding.contains("gzip")) {
      responseStream = new GZIPInputStream(responseStream);
    }
    return responseStream;
  }

  /**
   * Consumer loop for the queue path. It handles one taker at a time, so a slow request delays
   * every taker queued after it.
   */
  private class NormalHttpThread implements Runnable {

    @Override
    public void run() {

      Log.d(TAG, "NormalHttpThread start");

      while (!mStop) {
        // take() can return null when it is woken by stop, clear or a spurious wakeup with nothing
        // queued; the null check skips that round.
        NetHttpTaker taker = mReqeustQueue.take();

        if (null != taker) {
          NetHttpRequest httpRequest = taker.getNetHttpRequest();
          Log.i(TAG, "NormalHttpThread open url:" + httpRequest.getUrl());

          int retrycount = 0;
          int code = -1;

          // Each pass makes one attempt. A -1 result loops again, and any other result or
          // exception reaches the break, so exceptions are never retried.
          while (!mStop && retrycount < MAX_RETRY_COUNT && !httpRequest.isCancel()) {
            long startTime = System.currentTimeMillis();

            try {
              code = doHttpReqeust(taker);
              if (code == -1) {
                retrycount ++;
                continue;
              }
            } catch (SocketTimeoutException e) {
              e.printStackTrace();
              Log.e("[Error]HttpEngine", "Http Engine Catch Exception : " + e.toString());
              taker.getNetHttpResponse().setErroCode(ERR_NETWORK_DONT_CONNECT);
              JsonResponse jsonResponse = new JsonResponse(new SocketTimeoutException());
              long endTime = System.currentTimeMillis();
              if (endTime - startTime < TIMEOUT_HTTP) {
                  jsonResponse.setResponseCode(NetConstants.CONNECTION_TIMEOUT);
              }

              taker.getNetHttpResponse().setJsonResponse(jsonResponse);
              notifyError(taker);
            } catch (IOException e) {
              e.printStackTrace();
              Log.e("[Error]HttpEngine", "Http Engine Catch IOException : " + e.toString());
              taker.getNetHttpResponse().setErroCode(ERR_NETWORK_IO);
              JsonResponse jsonResponse = new JsonResponse(e);

              taker.getNetHttpResponse().setJsonResponse(jsonResponse);
              notifyError(taker);
            } catch (SecurityException e) {
              e.printStackTrace();
              Log.e("[Error]HttpEngine", "Http Engine Catch SecurityException : " + e.toString());
              taker.getNetHttpResponse().setErroCode(ERR_NETWORK_SECURITY);
              JsonResponse jsonResponse = new JsonResponse(e);
              taker.getNetHttpResponse().setJsonResponse(jsonResponse);
              notifyError(taker);
            } catch (Exception e) {
              e.printStackTrace();
              Log.e("[Error]HttpEngine", "Http Engine Catch Exception : " + e.toString() +" URL = " + taker.getNetHttpRequest().getUrl());
              taker.getNetHttpResponse().setErroCode(ERR_NETWORK_OTHER);
              JsonResponse jsonResponse = new JsonResponse(e);
              taker.getNetHttpResponse().setJsonResponse(jsonResponse);
              notifyError(taker);
            }
            break;
          }

          // Cancellation is checked first, so a request cancelled after it hit its retry limit is
          // reported as cancelled, not as a connection failure.
          if (isCancel(httpRequest)) {
            taker.getNetHttpResponse().setErroCode(ERR_NETWORK_CANCEL);
            taker.getNetHttpResponse().setJsonResponse(new JsonResponse());
            notifyError(taker);
            continue;
          }
          // Reached only after MAX_RETRY_COUNT results of -1; exceptions break out with retrycount
          // below the limit.
          if (retrycount >= MAX_RETRY_COUNT) {
            taker.getNetHttpResponse().setErroCode(ERR_NETWORK_DONT_CONNECT);
            taker.getNetHttpResponse().setJsonResponse(new JsonResponse(new SocketTimeoutException()));
            notifyError(taker);
            continue;
          }
          // code stays -1 when an exception ended the attempt, so that case, already notified, is
          // not reported twice. 2xx codes were already notified as success inside doHttpReqeust.
          if (code > 0 && (code < 200 || code >= 300)) {
            taker.getNetHttpResponse().setErroCode(ERR_NETWORK_OTHER);
            taker.getNetHttpResponse().setJsonResponse(new JsonResponse());
            notifyError(taker);
            continue;
          }

        }
      }
      Log.d("HttpEngine", "Http Engine End");
    }
  }

  /**
   * Thread-pool counterpart of NormalHttpThread. The attempt goes through OKHttpRequest, and mStop
   * is not checked, so stopAll does not end retries that are already running.
   */
  private class AysnHttpThread implements Runnable {

    private final String TAG = "AysnHttpThread";
    public NetHttpTaker mNetHttpTaker;

    public AysnHttpThread(NetHttpTaker taker) {
      if (taker == null) {
        throw new IllegalStateException("task must be not null");
      }
      mNetHttpTaker = taker;
    }

    @Override
    public void run() {

      NetHttpRequest httpRequest = mNetHttpTaker.getNetHttpRequest();

      int retrycount = 0;
      int code = -1;

      // Same attempt rules as the queue path: only -1 repeats, and any other result or exception
      // ends the loop after one attempt.
      while (retrycount < MAX_RETRY_COUNT && !httpRequest.isCancel()) {

        long startTime = System.currentTimeMillis();
        try {
          code = OKHttpRequest.instance().request(mNetHttpTaker);
          if (code == -1) {
            retrycount ++;
            continue;
          }
        } catch (SocketTimeoutException e) {
          e.printStackTrace();
          Log.e("[Error]HttpThread", "HttpThread Catch SocketTimeoutException : " + e.toString());
          mNetHttpTaker.getNetHttpResponse().setErroCode(ERR_NETWORK_DONT_CONNECT);
          JsonResponse jsonResponse = new JsonResponse(new SocketTimeoutException());
          long endTime = System.currentTimeMillis();
          if (endTime - startTime < TIMEOUT_HTTP) {
            jsonResponse.setResponseCode(NetConstants.CONNECTION_TIMEOUT);
          }

          mNetHttpTaker.getNetHttpResponse().setJsonResponse(jsonResponse);
          notifyError(mNetHttpTaker);
        } catch (IOException e) {
          e.printStackTrace();
          Log.e("[Error]HttpThread", "HttpThread Catch IOException : " + e.toString());
          mNetHttpTaker.getNetHttpResponse().setErroCode(ERR_NETWORK_IO);
          JsonResponse jsonResponse = new JsonResponse(e);
          mNetHttpTaker.getNetHttpResponse().setJsonResponse(jsonResponse);
          notifyError(mNetHttpTaker);
        } catch (SecurityException e) {
          e.printStackTrace();
          Log.e("[Error]HttpThread", "HttpThread Catch SecurityException : " + e.toString());
          mNetHttpTaker.getNetHttpResponse().setErroCode(ERR_NETWORK_SECURITY);
          JsonResponse jsonResponse = new JsonResponse(e);
          mNetHttpTaker.getNetHttpResponse().setJsonResponse(jsonResponse);
          notifyError(mNetHttpTaker);
        } catch (Exception e) {
          e.printStackTrace();
          Log.e("[Error]HttpThread", "HttpThread Catch Exception : " + e.toString() + " code = " + code);
          mNetHttpTaker.getNetHttpResponse().setErroCode(ERR_NETWORK_OTHER);
          JsonResponse jsonResponse = new JsonResponse(e);
          mNetHttpTaker.getNetHttpResponse().setJsonResponse(jsonResponse);
          notifyError(mNetHttpTaker);
        }
        break;
      }

      // Cancellation takes priority over the retry limit and the status check, exactly as in the
      // queue path.
      if (isCancel(httpRequest)) {
        mNetHttpTaker.getNetHttpResponse().setErroCode(ERR_NETWORK_CANCEL);
        mNetHttpTaker.getNetHttpResponse().setJsonResponse(new JsonResponse());
        notifyError(mNetHttpTaker);
        return;
      }
      if (retrycount >= MAX_RETRY_COUNT) {
        mNetHttpTaker.getNetHttpResponse().setErroCode(ERR_NETWORK_DONT_CONNECT);
        mNetHttpTaker.getNetHttpResponse().setJsonResponse(new JsonResponse(new SocketTimeoutException()));
        notifyError(mNetHttpTaker);
        return;
      }
      // Only positive codes outside 200–299 are reported here. -1 after an exception means that
      // error was already notified inside the loop.
      if (code > 0) {
        if (code < 200 || code >= 300) {
          mNetHttpTaker.getNetHttpResponse().setErroCode(ERR_NETWORK_OTHER);
          mNetHttpTaker.getNetHttpResponse().setJsonResponse(new JsonResponse());
          notifyError(mNetHttpTaker);
          return;
        }
      }
    }
  }

  /**
   * Both notify methods go through HttpManager, which passes the result to the taker's HttpTask
   * and ignores takers that have none.
   */
  private void notifyReceived(NetHttpTaker taker) {
    HttpManager.onGetHttpResponse(taker, HttpManager.HTTP_RESPONSE_TYPE.TYPE_SUCCESS);
  }

  private void notifyError(NetHttpTaker taker) {
    HttpManager.onGetHttpResponse(taker, HttpManager.HTTP_RESPONSE_TYPE.TYPE_ERROR);
  }


  /**
   * Returns null, so the service cannot be bound; work is submitted through the static entry
   * points instead.
   */
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
