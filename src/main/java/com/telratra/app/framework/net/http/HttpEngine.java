/*
 * Runs HTTP requests described by NetHttpTaker objects, either at once on a fixed thread pool or
 * one after another on a single polling thread fed by a blocking queue. Both runners call
 * doHttpReqeust, which builds a client, adds token and signature headers, executes the request,
 * reads and ungzips the body, parses it into a JsonResponse and reports through
 * HttpManager.onGetHttpResponse. A 301 returns -1 and is retried, and exceptions become
 * ERR_NETWORK_* codes stored on the taker's response before the error callback. getInstance shares
 * one engine and replaces it after stopAll shuts its pool, while mStop and a queue wake-up end the
 * polling thread.
 */
package com.telratra.app.framework.net.http;

import android.app.Service;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.telratra.app.framework.net.http.support.JsonResponse;
import com.telratra.app.framework.net.http.support.NetHttpRequest;
import com.telratra.app.framework.net.http.support.NetHttpTaker;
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

public class HttpEngine extends Service {

	private final String TAG = HttpEngine.class.getSimpleName();

	/**
	 * Shared engine returned by getInstance; it is replaced whenever its pool has been shut down.
	 */
	private static HttpEngine mInstance = null;

	// 异步请求执行池。
	private ExecutorService executorService;

	// 底层普通HTTP请求同步轮询队列。
	LinkedBlockingQueue<NetHttpTaker> mReqeustQueue;

	// 底层普通HTTP请求同步轮询线程。
	Thread mNoralHttpThread;

	// requestid
	private static int mReqeustId = 0;

	// 指示停止轮询线程。
	boolean mStop = false;

	/**
	 * 异步线程池大小的倍数（乘以CPU数）。
	 */
	private final int POOL_SIZE = 2;

	/**
	 * HTTP缓冲
	 */
	private static final int NET_BUFFER = 1024;
	/**
	 * Chunk size readData uses when copying the response body.
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Base of the error codes below, which run from 6001 to 6005.
	 */
	protected static final int ERR_NETWORK = 6000;

	/**
	 * 失败请求回调代码 安全性错误
	 */
	public static final int ERR_NETWORK_SECURITY = 6001;
	/**
	 * 失败请求回调代码 连接不上，有可能是域名无法解析或服务器未启动
	 */
	public static final int ERR_NETWORK_DONT_CONNECT = 6002;

	/**
	 * http client错误
	 */
	public static final int ERR_NETWORK_OTHER = 6003;

	/**
	 * 取消请求
	 */
	public static final int ERR_NETWORK_CANCEL = 6004;

	/**
	 * 读取流错误
	 */
	public static final int ERR_NETWORK_IO = 6005;

	/**
	 * http超时时间，超过该时间的IO异常按连接超时处理。
	 */
	private static final int TIMEOUT_HTTP = 10 * 1000;// 10 seconds

	private static final int TIMEOUT_SOCKET = 15 * 1000;// 15 seconds

	/**
	 * Maximum number of attempts for one request when the server keeps answering 301.
	 */
	private static final int MAX_RETRY_COUNT = 4;

	/**
	 * HTTP请求响应的UserAgent的标志。
	 */
	private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/530.17(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17"; 

	/**
	 * Sizes the pool as the CPU count times POOL_SIZE, so 4 cores give 8 threads; the polling
	 * thread is not started until addQueueRequest runs.
	 */
	protected HttpEngine() {

		int cpuNums = Runtime.getRuntime().availableProcessors();

		executorService = Executors.newFixedThreadPool(cpuNums * POOL_SIZE);

		mReqeustQueue = new LinkedBlockingQueue<NetHttpTaker>();
	}

	/**
	 * While mInstance is null or stopped, a call builds a fresh engine with its own pool and
	 * queue; later calls reuse it.
	 */
	protected static HttpEngine getInstance() {
		if (mInstance == null || mInstance.isStoped()) {
			mInstance = new HttpEngine();
		}
		return mInstance;
	}

	/**
	 * Returning null means no client can bind to this service.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 将请求加入同步轮询队列。
	 * 
	 * @param httpTaker
	 *            请求任务实体。
	 */
	protected void addQueueRequest(NetHttpTaker httpTaker) {
		// put ignores null, so a null taker is never queued, but the polling thread still starts
		// on the first call while none is running.
		mReqeustQueue.put(httpTaker);
		if (mNoralHttpThread == null) {
			mNoralHttpThread = new Thread(new NormalHttpThread());
			mNoralHttpThread.start();
		}
	}

	/**
	 * 请求网络异步执行。
	 * 
	 * @param httpTaker
	 *            请求任务实体。
	 */
	protected void addAysnRequest(NetHttpTaker httpTaker) {
		if (httpTaker != null) {
			// Each taker becomes its own AysnHttpThread task. HttpManager.pushHttp reaches this
			// through getInstance, which first replaces an engine whose pool is shut down.
			executorService.submit(new AysnHttpThread(httpTaker));
		}
	}

	/**
	 * 停止所有请求线程。
	 */
	protected void stopAll() {
		// Once the pool is shut down, isStoped returns true, so the next getInstance builds a
		// fresh engine.
		stopAysnEngin();
		stopNormalEngin();
	}

	/**
	 * 停止异步请求线程池。
	 */
	private void stopAysnEngin() {
		executorService.shutdown();
	}

	private void stopNormalEngin() {
		if (mNoralHttpThread != null) {
			// mStop is set before the thread is woken, so that when take returns or the current
			// request finishes, the loop condition sees it and the thread ends.
			mStop = true;
			// Wakes a take that is blocked on the empty queue, so it returns and the loop checks
			// mStop again.
			mReqeustQueue.interrupt();
			mNoralHttpThread.interrupt();
			mNoralHttpThread = null;
		}
	}

	/**
	 * 判断异步请求线程池是否已经停止。
	 * 
	 * @return 已经停止则返回TRUE
	 */
	protected boolean isStoped() {
		// Reflects only the pool; the polling thread's state is not checked.
		return executorService.isShutdown();
	}

	/**
	 * 获得下一次新的requestId
	 * 
	 * @return
	 */
	public synchronized static int getNextRequestID() {
		// Post-increment under the class lock gives each caller a distinct id, starting at 0.
		return mReqeustId++;
	}

	

	/**
	 * 执行网络提交
	 * 
	 * @param netHttpTaker
	 *            请求任务实体
	 * @return 状态码，遇到301重定向时返回-1
	 */
	private int doHttpReqeust(NetHttpTaker netHttpTaker) throws Exception {

		int statusCode = -1;

		AndroidHttpClient httpClient = null;

		
		try {
	

			// 创建http请求
			httpClient = createHttpClient(netHttpTaker);

			// 配置请求
			NetHttpTaker.configHttpRequest(netHttpTaker);
			HttpRequestBase httpRequest = netHttpTaker.getNetHttpRequest()
					.getHttpRequest();

			// 添加加密后的签名
			String signature = DesUtils.encode(netHttpTaker.getUserId()+"_"+netHttpTaker.getAccess_token()+"_"+System.currentTimeMillis());

			
			// Authorization and loginToken are always sent, even when the token is null or empty;
			// only the signature header depends on a condition.
			httpRequest.addHeader("Authorization", "Bearer "+netHttpTaker.getAccess_token());
			
			
			// The signature header is added only when encoding produced a value, the user id is
			// not "-1" and the token is non-empty; its value is the encoded string without its
			// final character.
			if (signature != null && !"-1".equals(netHttpTaker.getUserId()) && !TextUtils.isEmpty(netHttpTaker.getAccess_token())) {
				httpRequest.addHeader("signature",signature.substring(0, signature.length() - 1));
			}
			httpRequest.addHeader("loginToken", netHttpTaker.getAccess_token());
			httpRequest.addHeader("AppVersion",netHttpTaker.getAppVersion());
			// 执行请求
			HttpResponse response = httpClient.execute(httpRequest);
			// The response is stored on the taker before status handling, so callbacks can read
			// it.
			netHttpTaker.getNetHttpResponse().setHttpResponse(response);

			// 获得请求状态码
			statusCode = netHttpTaker.getNetHttpResponse().getHttpResponse()
					.getStatusLine().getStatusCode();
			netHttpTaker.getNetHttpResponse().setStatusCode(statusCode);

			// A request cancelled during execution returns here with no callback; the runner's
			// cancel check after its loop then reports ERR_NETWORK_CANCEL.
			if (isCancel(netHttpTaker)) {
				return statusCode;
			}

			switch (statusCode) {

			case HttpStatus.SC_OK:

				// 读取请求返回的数据
				byte[] buffer = readData(httpClient, response);
				// The body is parsed only if the request was not cancelled while it was read; a
				// cancelled read produces no callback in this method.
				if (buffer != null && !isCancel(netHttpTaker)) {

					// The body is decoded as UTF-8 whatever charset the response declares.
					String toJsonString = new String(buffer, "UTF-8");
					String url = netHttpTaker.getNetHttpRequest().getUrl();

					// 进行json数据处理:json转化为标准实体
					JsonResponse jsonResponse = JsonResponse
							.responseFromJson(toJsonString, url);

					// 返回数据
					netHttpTaker.getNetHttpResponse().setJsonResponse(
							jsonResponse);

					// 接收完成
					notifyReceived(netHttpTaker);
				} else if (buffer == null && !isCancel(netHttpTaker)) {
					netHttpTaker.getNetHttpResponse().setErroCode(
							ERR_NETWORK_IO);
					netHttpTaker.getNetHttpResponse().setJsonResponse(
							new JsonResponse(new IOException()));
					notifyError(netHttpTaker);
				}

				break;
			// Four 301 answers in a row raise currentTimes to MAX_RETRY_COUNT in either runner,
			// which ends the task with ERR_NETWORK_DONT_CONNECT.
			case HttpStatus.SC_MOVED_PERMANENTLY:
				// 重定向时返回-1，由调用方重试
				return -1;
			// Other statuses are reported as an error; the code is stored on the response and
			// returned, and callers do not retry it.
			default:
				netHttpTaker.getNetHttpResponse().setErroCode(
						ERR_NETWORK_OTHER);
				netHttpTaker.getNetHttpResponse().setJsonResponse(
						new JsonResponse());
				notifyError(netHttpTaker);
				break;

			}

		} finally {
			// 关闭请求
			closeRunningHttp(httpClient);
		}

		return statusCode;
	}
	
	/**
	 * 关闭httpclient
	 * 
	 * @param httpClient
	 */
	private void closeRunningHttp(AndroidHttpClient httpClient) {

		// createHttpClient returns null only for a null taker, and this guard keeps the finally
		// block from throwing then. Close failures are printed, not rethrown, so they cannot
		// replace the result or the exception already in flight.
		if (httpClient != null) {
			try {
				httpClient.getConnectionManager().shutdown();
				httpClient.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * 判断请求是否取消
	 * 
	 * @param netHttpTaker
	 * @return
	 */
	private boolean isCancel(NetHttpTaker netHttpTaker) {
		// A missing taker or a missing request counts as cancelled, which stops any further
		// processing.
		return (netHttpTaker == null
				|| netHttpTaker.getNetHttpRequest() == null || netHttpTaker
				.getNetHttpRequest().isCancel());
	}

	/**
	 * 判断请求是否取消
	 * 
	 * @param request
	 * @return
	 */
	private boolean isCancel(NetHttpRequest request) {
		return (request == null || request.isCancel());
	}

	/**
	 * 创建HTTPCLIENT实例，并完成基本配置
	 * 
	 * @return
	 */
	private AndroidHttpClient createHttpClient(NetHttpTaker netHttpTaker) {

		if (netHttpTaker == null) {
			return null;
		}

		// A new client is created for every attempt and also stored on the taker, with the
		// request's proxy applied when one is set.
		netHttpTaker.setHttpClient(AndroidHttpClient
				.newInstance(USER_AGENT));
		// 获得代理
		HttpHost httpProxy = netHttpTaker.getNetHttpRequest().getHttpHost();
		if (httpProxy != null) {
			netHttpTaker.getHttpClient().getParams()
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpProxy);
		}

		return netHttpTaker.getHttpClient();

	}

	/**
	 * 读取返回数据内容
	 * 
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public byte[] readData(AndroidHttpClient httpClient, HttpResponse response)
			throws IOException {

	

		// The whole body is collected in memory, copied in chunks of up to BUFFER_SIZE bytes; a
		// 10000-byte body read in full chunks takes 4096, 4096 and 1808. The result is null only
		// when response is null.
		byte[] data = new byte[BUFFER_SIZE];
		byte[] buffer = null;
		if (response != null) {
			InputStream in = getUngzippedContent(response);
			// A gzip body is read through GZIPInputStream, so the bytes returned are already
			// decompressed.
			if (in instanceof GZIPInputStream) {
				GZIPInputStream gin = (GZIPInputStream) in;
				int ch;

				ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();

				while ((ch = gin.read(data, 0, BUFFER_SIZE)) != -1) {
					bufferStream.write(data, 0, ch);
				}

				buffer = bufferStream.toByteArray();
				bufferStream.close();
				gin.close();
			} else {
				DataInputStream dis = new DataInputStream(in);
				int ch;

				ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();

				while ((ch = dis.read(data, 0, BUFFER_SIZE)) != -1) {
					bufferStream.write(data, 0, ch);
				}
				buffer = bufferStream.toByteArray();
				bufferStream.close();
				dis.close();
			}
		}

		return buffer;
	}

	/**
	 * 执行请求
	 * 
	 * @param httpClient
	 * @param httpRequest
	 * @return
	 * @throws IOException
	 */
	private HttpResponse executeHttpRequest(AndroidHttpClient httpClient,
			HttpRequestBase httpRequest) throws IOException {
		// Logs the URI, clears expired pooled connections and executes. An IOException aborts the
		// request and is rethrown, and a NullPointerException gets one more attempt. Any other
		// Throwable, or a failed second attempt, aborts the request and yields null.
		HttpResponse response = null;
		Log.d(TAG, "executing HttpRequest for: "
				+ httpRequest.getURI().toString());
		try {
			httpClient.getConnectionManager().closeExpiredConnections();
			response = httpClient.execute(httpRequest);
		} catch (IOException e) {
			Log.w(TAG, e.toString(), e);
			httpRequest.abort();
			throw e;
		} catch (NullPointerException ne) {
			Log.w(TAG, ne.toString(), ne);

			try {
				httpClient.getConnectionManager().closeExpiredConnections();
				response = httpClient.execute(httpRequest);
			} catch (Exception e) {
				httpRequest.abort();
				Log.w(TAG, e.toString(), e);
			}
		}

		catch (Throwable t) {
			Log.w(TAG, t.toString(), t);
			httpRequest.abort();
		}
		return response;
	}

	/**
	 * get response body gzipped
	 * 
	 * @param response
	 * @return
	 * @throws IOException
	 */
	private static InputStream getUngzippedContent(HttpResponse response)
			throws IOException {

		HttpEntity entity = response.getEntity();
		InputStream responseStream = entity.getContent();
		if (responseStream == null) {
			return responseStream;
		}

		// A "gzencode" header takes priority over the entity's Content-Encoding. The chosen value
		// need only contain "gzip", so "x-gzip" also triggers decompression.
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
	 * 回调接收数据完成
	 */
	private void notifyReceived(NetHttpTaker netHttpTaker) {
		// Reports through HttpManager, which passes the outcome to the taker's task when it has
		// one.
		HttpManager.onGetHttpResponse(netHttpTaker,
				HttpManager.HTTP_RESPONSE_TYPE.TYPE_SUCCESS);

	}

	/**
	 * 回调接收数据出错
	 */
	private void notifyError(NetHttpTaker netHttpTaker) {
		HttpManager.onGetHttpResponse(netHttpTaker,
				HttpManager.HTTP_RESPONSE_TYPE.TYPE_ERROR);
	}

	/**
	 * 异步执行的请求任务，提交到线程池中运行。
	 * 
	 */
	private class AysnHttpThread implements Runnable {

		private final String TAG = "AysnHttpThread";
		public NetHttpTaker mNetHttpTaker;

		/**
		 * 创建异步执行线程。
		 * 
		 * @param netHttpTaker
		 *            任务实体。
		 */
		public AysnHttpThread(NetHttpTaker netHttpTaker) {

			if (netHttpTaker == null) {
				// Rejects a null taker at construction, so run can use it without further checks.
				throw new IllegalStateException("task must be not null");
			}

			this.mNetHttpTaker = netHttpTaker;
		}

		@Override
		public void run() {
			// 当前重试的次数。
			int currentTimes = 0;

			int reslutCode = -1;

			NetHttpRequest request = mNetHttpTaker.getNetHttpRequest();

			long start = 0;
			// Loops only to retry 301 answers: a -1 result raises currentTimes and continues, and
			// any other status breaks. The break after the catch blocks ends the loop after any
			// exception, so exceptions are not retried.
			while (currentTimes < MAX_RETRY_COUNT && !request.isCancel()) {

				start = System.currentTimeMillis();

				try {

					reslutCode = doHttpReqeust(mNetHttpTaker);

					if (reslutCode == -1) {
						currentTimes++;
						continue;

					}

					break;

				} catch (IOException ie) {

					ie.printStackTrace();

					Log.e("[Error]HttpThread",
							"HttpThread Catch IOException : "
									+ ie.toString());
					long end = System.currentTimeMillis();
					// An IOException raised at least TIMEOUT_HTTP after the attempt began is
					// reported as a connection failure: a failure 12 s in gives
					// ERR_NETWORK_DONT_CONNECT, and a failure 3 s in gives ERR_NETWORK_IO.
					if ((end - start) >= TIMEOUT_HTTP) {
						mNetHttpTaker.getNetHttpResponse().setErroCode(
								ERR_NETWORK_DONT_CONNECT);
						mNetHttpTaker.getNetHttpResponse().setJsonResponse(
								new JsonResponse(new SocketTimeoutException()));
						notifyError(mNetHttpTaker);
					} else {
						mNetHttpTaker.getNetHttpResponse().setErroCode(
								ERR_NETWORK_IO);
						mNetHttpTaker.getNetHttpResponse().setJsonResponse(
								new JsonResponse(ie));
						notifyError(mNetHttpTaker);
					}

				} catch (SecurityException se) {

					se.printStackTrace();

					Log.e("[Error]HttpThread",
							"HttpThread Catch SecurityException : "
									+ se.toString());

					mNetHttpTaker.getNetHttpResponse().setErroCode(
							ERR_NETWORK_SECURITY);
					mNetHttpTaker.getNetHttpResponse().setJsonResponse(
							new JsonResponse(se));
					notifyError(mNetHttpTaker);

				} catch (Exception e) {

					e.printStackTrace();
					Log.e("[Error]HttpThread",
							"HttpThread Catch Exception : "
									+ e.toString());

					mNetHttpTaker.getNetHttpResponse().setErroCode(
							ERR_NETWORK_OTHER);
					mNetHttpTaker.getNetHttpResponse().setJsonResponse(
							new JsonResponse(e));
					notifyError(mNetHttpTaker);

				}

				break;
			}

			// 已取消，则回调取消错误
			if (isCancel(request)) {
				mNetHttpTaker.getNetHttpResponse().setErroCode(
						ERR_NETWORK_CANCEL);
				mNetHttpTaker.getNetHttpResponse().setJsonResponse(
						new JsonResponse());
				notifyError(mNetHttpTaker);
			} else if (currentTimes >= MAX_RETRY_COUNT) {
				mNetHttpTaker.getNetHttpResponse().setErroCode(
						ERR_NETWORK_DONT_CONNECT);
				mNetHttpTaker.getNetHttpResponse().setJsonResponse(
						new JsonResponse(new SocketTimeoutException()));
				notifyError(mNetHttpTaker);
				return;
			}

		}
	}

	/**
	 * 请求轮询线程
	 * 
	 */
	private class NormalHttpThread implements Runnable {
		@Override
		public void run() {
			Log.d(TAG, "NormalHttpThread start");

			int currentTimes = 0;

			int reslutCode = -1;

			long start = 0;

			// Takes one taker at a time, so queued requests run strictly in order on this thread.
			while (!mStop) {

				NetHttpTaker netHttpTaker = null;

				// take can return null after stopNormalEngin or clear wakes it; the null check
				// sends the loop back to test mStop again.
				Object object = mReqeustQueue.take();

				if (object != null) {
					netHttpTaker = (NetHttpTaker) object;
				} else {
					continue;
				}

				NetHttpRequest request = netHttpTaker.getNetHttpRequest();

				Log.i(TAG, "NormalHttpThread open url:" + request.getUrl());

				// The retry count belongs to each taker and is reset before every new one.
				currentTimes = 0;
				// Besides the async runner's conditions, this loop also stops once mStop is set.
				while (!mStop && currentTimes < MAX_RETRY_COUNT
						&& !isCancel(request)) {

					start = System.currentTimeMillis();

					try {
						reslutCode = doHttpReqeust(netHttpTaker);

						if (reslutCode == -1) {
							currentTimes++;
							continue;
						}

						break;

					} catch (IOException ie) {

						ie.printStackTrace();

						Log.e("[Error]HttpEngine",
								"Http Engine Catch IOException : "
										+ ie.toString());

						long end = System.currentTimeMillis();
						// Uses the same timeout rule as the async runner to choose between
						// ERR_NETWORK_DONT_CONNECT and ERR_NETWORK_IO.
						if ((end - start) >= TIMEOUT_HTTP) {
							netHttpTaker.getNetHttpResponse().setErroCode(
									ERR_NETWORK_DONT_CONNECT);
							netHttpTaker.getNetHttpResponse()
									.setJsonResponse(
											new JsonResponse(
													new SocketTimeoutException()));
							notifyError(netHttpTaker);
						} else {
							netHttpTaker.getNetHttpResponse().setErroCode(
									ERR_NETWORK_IO);
							netHttpTaker.getNetHttpResponse().setJsonResponse(
									new JsonResponse(ie));
							notifyError(netHttpTaker);
						}

					} catch (SecurityException se) {

						se.printStackTrace();

						Log.e("[Error]HttpEngine",
								"Http Engine Catch SecurityException : "
										+ se.toString());

						netHttpTaker.getNetHttpResponse().setErroCode(
								ERR_NETWORK_SECURITY);
						netHttpTaker.getNetHttpResponse().setJsonResponse(
								new JsonResponse(se));
						notifyError(netHttpTaker);

					} catch (Exception e) {

						e.printStackTrace();

						Log.e("[Error]HttpEngine",
								"Http Engine Catch Exception : "
										+ e.toString());

						netHttpTaker.getNetHttpResponse().setErroCode(
								ERR_NETWORK_OTHER);
						netHttpTaker.getNetHttpResponse().setJsonResponse(
								new JsonResponse(e));
						notifyError(netHttpTaker);

					}

					break;
				}

				// 已取消，则回调取消错误
				if (isCancel(request)) {
					netHttpTaker.getNetHttpResponse().setErroCode(
							ERR_NETWORK_CANCEL);
					netHttpTaker.getNetHttpResponse().setJsonResponse(
							new JsonResponse());
					notifyError(netHttpTaker);
				} else if (currentTimes >= MAX_RETRY_COUNT) {
					netHttpTaker.getNetHttpResponse().setErroCode(
							ERR_NETWORK_DONT_CONNECT);
					netHttpTaker.getNetHttpResponse().setJsonResponse(
							new JsonResponse(new SocketTimeoutException()));
					notifyError(netHttpTaker);
					continue;
				}
			}
			Log.d("HttpEngine", "Http Engine End");
		}
	}

}
