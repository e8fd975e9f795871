/*
 * Wraps a lightweight HTTP client with static helpers for plain GET and form POST calls, a remote
 * file service, paged resumable transfers and a service-invoke endpoint. Every request starts in
 * createHttpURLClient, which fixes the method, default headers and optional client IP and
 * passport; callers may then override headers, and must connect before writing the body and
 * reading the response, then disconnect. File-service calls post an "app" action to baseUrl plus
 * SERVICE_NAME and read a plain text answer, and downloads check the body's MD5 against the
 * fileMD5 response header. Paged transfers persist progress in a ".pagerecord" file beside the
 * local file so an interrupted transfer resumes. Static state is shared across all calls: the
 * cached passport, the session id and the token registry.
 */
package fox.core.comm.http;

import fox.core.ICallback;
import fox.core.resource.FileAccessor;
import fox.core.security.SecurityScope;
import fox.core.security.sign.MD5Util;
import fox.core.util.ByteUtil;
import fox.core.util.GZIPUtil;
import fox.core.util.JsonHelper;
import fox.core.util.NetworkUtil;
import fox.core.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpRequester {

	/**
	 * HTTP method names passed into createHttpURLClient; GET is used for direct downloads and
	 * plain reads, POST for every file-service and service-invoke call.
	 */
	public static final String GET = "GET";

	public static final String POST = "POST";
	
	public static final String RELATIVE_PATH = "relative";
	
	public static final String ABSOLUTE_PATH = "absolute";
	
	public static final String CURRENT_PATH = "current";
	
	
	
	//工作空间上下文标识
	public static final String WORKSPACE_CONTEXT_PATH = "workspace";
	
	//配置空间上下文标识
	public static final String CONFIGURATION_CONTEXT_PATH = "configuration";
	
	//即时空间上下文标识
	public static final String INSTANT_CONTEXT_PATH = "instant";
	
	/**
	 * Parameter name under which each file-service call sends its base context, for example one of
	 * the workspace, configuration or instant values; main passes INSTANT_CONTEXT_PATH.
	 */
	public static final String BASE_CONTEXT = "baseContext";

	// {{--------------- 成员变量区域 ---------------
	
	private static Logger logger = LoggerFactory.getLogger(HttpRequester.class);

	/**
	 * Charset used when creating each client, when encoding form bodies built here and when
	 * turning the client IP into bytes for the passport.
	 */
	private static String encoding = "UTF-8";

	/**
	 * Together with lastPassport, this lets getPassport skip encryption when it is asked for the
	 * same IP again.
	 */
	private static String lastIP;

	private static String lastPassport;
	

	/**
	 * Session id sent by request when the caller's JSON has no sessionId; it is filled by the
	 * first options call and then reused by every later call.
	 */
	private static String sessionID;
	
	/**
	 * 文件传输服务名
	 */
	private static String SERVICE_NAME = "services/fileService";
	
	public static String ITEM_SPLITOR = "\t";
	
	/**
	 * Newline separator used to split list responses into entries and to join the file names sent
	 * by batchDownload.
	 */
	public static String LINE_SPLITOR = "\n";

	// ---------------令牌号相关----------------------

	private static Map<String, Long> tokenRegister = new HashMap<String, Long>();

	/**
	 * Seed for request tokens; together with tokenRegister it gives each distinct request id its
	 * own number, starting at 0.
	 */
	private static AtomicLong tokenSeed = new AtomicLong(0l);

	// --------------- 成员变量区域 --------------}}

	private static long generateTokenID() {
		// getAndAdd returns the value before incrementing, so the first token is 0, the next 1,
		// and so on.
		return tokenSeed.getAndAdd(1);
	}

	private static String getHost(URL url) {
		return url.getHost() + ":" + (url.getPort() == -1 ? 80 : url.getPort());
	}

	/**
	 * Encrypts the client IP bytes with the security manager's cipher and hex-encodes the result;
	 * when clientIp equals lastIP the stored lastPassport is returned without encrypting again.
	 */
	private static String getPassport(String clientIp) throws Exception {
		if (clientIp.equals(lastIP))
			return lastPassport;

		byte[] passports = fox.core.security.SecurityManager.getInstance().getCipher().encrypt(
			clientIp.getBytes(encoding));

		// The new value is kept in lastPassport so the same-IP branch above can hand it back.
		lastPassport = ByteUtil.byte2Hex(passports);

		return lastPassport;
	}

	/**
	 * Creates a client for one request and sets the shared header set; it does not connect, so
	 * callers can still add or change headers before connect().
	 */
	public static HttpURLClient createHttpURLClient(String connectUrl , String method , Map<String, String> header, int timeout) throws Exception
	{
		URL url = new URL(connectUrl);

		HttpURLClient client = new HttpURLClient(url,timeout,encoding);

		client.setRequestMethod(method);

		// Host includes the port explicitly, with 80 used when the URL gives none.
		client.setRequestProperty("Host", getHost(url));
		client.setRequestProperty("Connection", "keep-alive");
		client.setRequestProperty("Accept",
			"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		client.setRequestProperty("User-Agent", "Fox");
		// Because gzip is advertised, the upload and download helpers below check the
		// Content-Encoding response header and inflate the body themselves when it mentions gzip.
		client.setRequestProperty("Accept-Encoding", "gzip");
		client.setRequestProperty("Connection", "keep-alive");
		client.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6");
		// Form content type is only the default; post and the download helpers replace it with
		// text/plain plus a charset.
		client.setRequestProperty("Content-Type", HttpURLClient.APPLICATION_FORM);

		String clientIP = null;

		// A failed local IP lookup is only logged; clientIP stays null and the request goes out
		// without the Phe-Client-IP header.
		try {
			clientIP = NetworkUtil.getLocalIP();

			client.setRequestProperty("Phe-Client-IP", clientIP); // 用户的IP
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		// The passport header is sent only when the security manager contains the Http scope.
		if(fox.core.security.SecurityManager.getInstance().contains(SecurityScope.Http)){
			client.setRequestProperty("Phe-Client-Passport", getPassport(clientIP)); // 用户的IP的秘钥
		}
		
		// Caller headers are set after the defaults, so a key such as Accept-Encoding is set a
		// second time with the caller's value.
		if (header != null) {
			for(String key : header.keySet()) {
				client.setRequestProperty(key,header.get(key));
			}
		}

		return client;

	}

	/**
	 * Performs a GET and decodes the whole body with the charset the response reports; the status
	 * code is not checked, so an error page comes back as ordinary text.
	 */
	public static String get(String url, int timeout) throws Exception {
		HttpURLClient httpClient = null;

		try {
			httpClient = createHttpURLClient(url, GET, null, timeout);

			httpClient.connect();

			byte[] resultBytes = httpClient.read();

			String contentEncoding = httpClient.getResponseContentEncoding();

			return new String(resultBytes, contentEncoding);

		} finally {
			if (httpClient != null)
				httpClient.disconnect();
		}
	}

	/**
	 * Posts paramMap as "key=value" pairs joined by "&", encoded in fileEncoding, and returns the
	 * body as text; any status other than 200 throws with the code and body in the message.
	 */
	public static String post(String url, Map<String, String> headersMap, Map<String, String> paramMap,
			String fileEncoding, int timeout) throws Exception {
		HttpURLClient httpClient = null;

		byte[] bytes = null;

		int contentLength = 0;

		try {
			httpClient = createHttpURLClient(url, POST, headersMap, timeout);

			// With paramMap null no body is written and Content-Length is sent as 0.
			if (paramMap != null) {
				StringBuilder sb = new StringBuilder();

				// Pair order follows the map's iteration order; values are appended as they are,
				// for example {app=list, path=a} can give "app=list&path=a".
				for (String key : paramMap.keySet()) {
					String value = paramMap.get(key);
					sb.append(key).append("=").append(value).append("&");
				}

				// Dropping the last character removes the trailing "&"; an empty but non-null map
				// makes this substring(0, -1) and throws.
				bytes = sb.substring(0, sb.length() - 1).getBytes(fileEncoding);

				contentLength = bytes.length;
			}

			// Overrides the form content type set in createHttpURLClient so the server decodes the
			// body with fileEncoding.
			httpClient.setRequestProperty("Content-Type", "text/plain; charset=" + fileEncoding);

			httpClient.setRequestProperty("Content-Length", String.valueOf(contentLength));

			// Headers must be complete before connect; the body is written only after it.
			httpClient.connect();

			if (bytes != null) {
				httpClient.write(bytes);
				httpClient.flush();
			}

			// The body is read before the status check so a failing response's text can go into
			// the exception message.
			byte[] resultBytes = httpClient.read();

			String contentEncoding = httpClient.getResponseContentEncoding();

			int resCode = httpClient.getResponseCode();
			
			if (httpClient.getResponseCode() != 200) {
				String errorMessage = "resCode:" + resCode + " ,resMsg:"
				+(new String(resultBytes, contentEncoding));
				
				throw new Exception(errorMessage);
			}

			return new String(resultBytes, contentEncoding);

		} finally {
			if (httpClient != null)
				httpClient.disconnect();
		}
	}
	
	/**
	 * Asks the file service whether path exists under baseContext; only a body equal to "true",
	 * ignoring case, gives true, and any other text gives false.
	 */
	public static boolean isRemoteFileExists(String baseUrl, String path , String baseContext, int timeout)
			throws Exception {
		String url = baseUrl + "/" + SERVICE_NAME;

		HashMap<String, String> header = new HashMap<String, String>();

		Map<String, String> params = new HashMap<String, String>();
		params.put("app", "fileExists");
		params.put("path", path);
		params.put(BASE_CONTEXT, baseContext);

		String result = post(url, header, params, encoding, timeout);

		return "true".equalsIgnoreCase(result);
	}
	
	/**
	 * Asks the file service to remove path; the result is true only when the body is "true",
	 * ignoring case.
	 */
	public static boolean deleteRemoteFile(String baseUrl, String path,
			String baseContext, int timeout) throws Exception {
		String url = baseUrl + "/" + SERVICE_NAME;

		HashMap<String, String> header = new HashMap<String, String>();

		Map<String, String> params = new HashMap<String, String>();
		params.put("app", "removeFile");
		params.put("path", path);
		params.put(BASE_CONTEXT, baseContext);

		String result = post(url, header, params, encoding, timeout);

		return "true".equalsIgnoreCase(result);
	}
	
	/**
	 * Lists entries under path; pathFormat is passed through to the server, and the reply is split
	 * on newlines into one string per entry.
	 */
	public static String[] listRemoteFile(String baseUrl,
			String path, String baseContext, String pathFormat, int timeout)
			throws Exception {
		String url = baseUrl + "/" + SERVICE_NAME;

		HashMap<String, String> header = new HashMap<String, String>();

		Map<String, String> params = new HashMap<String, String>();
		params.put("app", "list");
		params.put("path", path);
		params.put(BASE_CONTEXT, baseContext);
		params.put("pathFormat", pathFormat);

		String result = post(url, header, params, encoding, timeout);

		return StringUtil.split(result, LINE_SPLITOR);
	}
	
	/**
	 * Returns the remote size parsed from the body; a non-numeric body throws
	 * NumberFormatException, and breakpointDownload treats -1 as "size unknown".
	 */
	public static long getRemoteFileSize(String baseUrl,
			String path, String baseContext, int timeout)
			throws Exception {
		String url = baseUrl + "/" + SERVICE_NAME;

		HashMap<String, String> header = new HashMap<String, String>();

		Map<String, String> params = new HashMap<String, String>();
		params.put("app", "getSize");
		params.put("path", path);
		params.put(BASE_CONTEXT, baseContext);

		String result = post(url, header, params, encoding, timeout);

		return Long.parseLong(result);
	}

	
	/**
	 * Returns the remote file stamp exactly as the server sends it, with no parsing.
	 */
	public static String getRemoteFileStamp(String baseUrl,
			String path, String baseContext, int timeout)
			throws Exception {
		String url = baseUrl + "/" + SERVICE_NAME;

		HashMap<String, String> header = new HashMap<String, String>();

		Map<String, String> params = new HashMap<String, String>();
		params.put("app", "getStamp");
		params.put("path", path);
		params.put(BASE_CONTEXT, baseContext);

		String result = post(url, header, params, encoding, timeout);

		return result;
	}
	
	/**
	 * Like listRemoteFile but asks for stamps; each newline-separated line of the reply becomes
	 * one array element.
	 */
	public static String[] listRemoteFileStamps(String baseUrl,
			String path, String baseContext, String pathFormat, int timeout)
			throws Exception {
		String url = baseUrl + "/" + SERVICE_NAME;

		HashMap<String, String> header = new HashMap<String, String>();

		Map<String, String> params = new HashMap<String, String>();
		params.put("app", "listStamp");
		params.put("path", path);
		params.put(BASE_CONTEXT, baseContext);
		params.put("pathFormat", pathFormat);

		String result = post(url, header, params, encoding, timeout);

		return StringUtil.split(result, LINE_SPLITOR);
	}

	/**
	 * Streams a GET response straight into out and returns true, or logs and rethrows; out is
	 * closed in every case, so callers must not reuse it.
	 */
	public static boolean directDownload(String url, OutputStream out, int timeout) throws Exception {
		HttpURLClient httpClient = null;

		try {
			httpClient = createHttpURLClient(url, GET, null, timeout);

			httpClient.connect();

			httpClient.read(out);

			out.flush();

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

			if (httpClient != null) {
				try {
					httpClient.disconnect();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}

		return true;
	}

	/**
	 * Creates missing parent directories, opens the target file and hands the stream to the
	 * overload above, which closes it.
	 */
	public static boolean directDownload(String url, File file, int timeout) throws Exception {
		File parent = file.getParentFile();

		if (!parent.isDirectory()) {
			parent.mkdirs();
		}

		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));

		return directDownload(url, out, timeout);
	}

	/**
	 * Uploads a file or a directory to url as given; a directory is first zipped to a sibling
	 * "<dir>.zip", which is removed after the upload.
	 */
	public static String directUpload(String url, String path, String saveName, File file, int timeout) throws Exception {
		boolean isZip = false;

		if (file.isDirectory()) {
			File zipFile = getZipFile(file.getAbsolutePath());

			GZIPUtil.zipDirectory(file, zipFile, "");

			file = zipFile;

			isZip = true;
		}

		// A missing or non-regular file throws FileNotFoundException instead of returning false as
		// upload does.
		if ((file == null) || (!file.isFile())) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}

		// A null or empty saveName falls back to the name of the file actually sent, which is the
		// ".zip" name for a zipped directory.
		if ((saveName == null) || (saveName.length() == 0)) {
			saveName = file.getName();
		}

		InputStream in = null;

		try {

			in = new BufferedInputStream(new FileInputStream(file));

			return directUpload(url, path, saveName, in, timeout);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}

			// Only the temporary zip is deleted; a plain file passed in by the caller is left
			// untouched.
			if (isZip)
				FileAccessor.getInstance().deleteFile(file);
		}
	}

	/**
	 * Sends a multipart form with the action, save path, file name and the whole stream's content
	 * to url, and returns the decoded body text; unlike upload, no base context or validity flag
	 * is sent and SERVICE_NAME is not appended.
	 */
	public static String directUpload(String url, String path, String saveName, InputStream in, int timeout) throws Exception {
		HttpURLClient httpClient = null;

		FormEntry[] entryArray = null;

		entryArray = new FormEntry[4];

		entryArray[0] = new FormEntry("app", "uploadFile", "text/plain");

		entryArray[1] = new FormEntry("savePath", path, "text/plain");

		entryArray[2] = new FormEntry("fileName", saveName, "text/plain");

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] buf = new byte[1024];

		int byteRead;

		// The whole stream is copied into memory in 1024-byte reads before connecting, so memory
		// use grows with the upload size; the stream is not closed here.
		while ((byteRead = in.read(buf)) != -1) {
			out.write(buf, 0, byteRead);
		}

		byte[] buffer = out.toByteArray();

		entryArray[3] = new FormEntry("file", saveName, buffer, "application/octet-stream");

		try {
			httpClient = createHttpURLClient(url, POST, null, timeout);

			httpClient.connect();

			// The form entries are written after connect; the response is then read and checked
			// for status 200.
			httpClient.write(entryArray);

			byte[] resultBytes = httpClient.read();

			String contentEncoding = httpClient.getResponseContentEncoding();

			int resCode = httpClient.getResponseCode();
			if (resCode != 200) {
				String errorMessage = "resCode:" + resCode + " ,resMsg:"
						+ (new String(resultBytes, contentEncoding));
				throw new Exception(errorMessage);
			}

			// This local encoding shadows the static field and holds the Content-Encoding header;
			// when it mentions gzip the body is inflated before decoding.
			String encoding = httpClient.getResponseProperty("Content-Encoding");

			if ((encoding != null) && (encoding.indexOf("gzip") != -1)) {
				resultBytes = GZIPUtil.unzip(resultBytes, 0, resultBytes.length);
			}

			return new String(resultBytes, contentEncoding);
		} finally {
			if (httpClient != null)
				httpClient.disconnect();
		}
	}

	/**
	 * Creates missing parent directories, writes the downloaded file through a buffered stream and
	 * closes that stream whether or not the download succeeds.
	 */
	public static boolean download(String remoteUrl, String path, File toFile, String baseContext, int timeout)
			throws Exception {
		File parentFile = toFile.getParentFile();

		if ((parentFile != null) && (!parentFile.isDirectory())) {
			parentFile.mkdirs();
		}

		OutputStream out = new BufferedOutputStream(new FileOutputStream(toFile));

		try {
			return download(remoteUrl, path, out, baseContext, timeout);
		} finally {
			try {
				out.close();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}

	}

	/**
	 * Posts a downloadFile request with checkValidity=true, verifies the body's MD5 against the
	 * fileMD5 header, inflates it when gzip-encoded and writes it to out, which stays open;
	 * returns true or throws.
	 */
	public static boolean download(String remoteUrl, String path, OutputStream out, String baseContext, int timeout)
			throws Exception {
		String url = remoteUrl + "/" + SERVICE_NAME;

		HashMap<String, String> header = new HashMap<String, String>();

		Map<String, String> paramMap = new HashMap<String, String>();

		paramMap.put("app", "downloadFile");

		paramMap.put("path", path);

		paramMap.put(BASE_CONTEXT, baseContext);

		paramMap.put("checkValidity", "true");
		
		HttpURLClient httpClient = null;

		try {
			httpClient = createHttpURLClient(url, POST, header, timeout);

			StringBuilder sb = new StringBuilder();

			for (String key : paramMap.keySet()) {
				String value = paramMap.get(key);
				sb.append(key).append("=").append(value).append("&");
			}

			// With four parameters always present the body is never empty, so removing the
			// trailing "&" is always possible here.
			byte[] bytes = sb.substring(0, sb.length() - 1).getBytes(encoding);

			int contentLength = bytes.length;

			httpClient.setRequestProperty("Content-Type", "text/plain; charset=" + encoding);

			httpClient.setRequestProperty("Content-Length", String.valueOf(contentLength));

			httpClient.connect();

			if (bytes != null) {
				httpClient.write(bytes);
				httpClient.flush();
			}

			byte[] resultBytes = httpClient.read();

			String contentEncoding = httpClient.getResponseContentEncoding();

			int resCode =  httpClient.getResponseCode();
			
			if (httpClient.getResponseCode() != 200) {
				String errorMessage = "resCode:" + resCode + " ,resMsg:"
				+(new String(resultBytes, contentEncoding));
				throw new Exception(errorMessage);
			}
			
			// The hash is taken over the bytes as received, before any gzip inflation; a missing
			// fileMD5 header compares as unequal and throws.
			String remoteFileMD5 = httpClient.getResponseProperty("fileMD5");

			String localFileMD5 = MD5Util.digestMD5(resultBytes);

			if (!localFileMD5.equals(remoteFileMD5)) {

				String errorMessage = "下载文件失败,文件[" + path + "]检验失败,remoteMD5:" + remoteFileMD5
						+ ",localMD5:" + localFileMD5;

				logger.error(errorMessage);

				throw new Exception(errorMessage);
			}

			String encoding = httpClient.getResponseProperty("Content-Encoding");

			if ((encoding != null) && (encoding.indexOf("gzip") != -1)) {
				resultBytes = GZIPUtil.unzip(resultBytes, 0, resultBytes.length);
			}

			// Writing happens only after status and MD5 checks pass, so a rejected response never
			// reaches out.
			out.write(resultBytes);
			out.flush();

		} finally {
			if (httpClient != null)
				httpClient.disconnect();
		}

		return true;
	}

	/**
	 * Same packing as directUpload, but a missing file returns false instead of throwing, and the
	 * request goes through the file service with base context and validity check.
	 */
	public static boolean upload(String remoteUrl, String path, String fileName, File file,
			String baseContext, int timeout) throws Exception {

		boolean isZip = false;

		if (file.isDirectory()) {
			File zipFile = getZipFile(file.getAbsolutePath());

			GZIPUtil.zipDirectory(file, zipFile, "");

			file = zipFile;

			isZip = true;
		}

		if ((file == null) || (!file.isFile()))
			return false;

		if ((fileName == null) || (fileName.length() == 0)) {
			fileName = file.getName();
		}

		InputStream in = null;

		try {
			in = new BufferedInputStream(new FileInputStream(file));

			// The stream overload reads everything before any request is made; closing here and
			// deleting the temporary zip happen in finally.
			return upload(remoteUrl, path, fileName, in, baseContext, timeout);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (isZip)
				FileAccessor.getInstance().deleteFile(file);
		}
	}

	/**
	 * Sends six multipart entries to remoteUrl plus SERVICE_NAME and returns true only when the
	 * body is "true", ignoring case; non-200 responses throw.
	 */
	public static boolean upload(String remoteUrl, String path, String fileName, InputStream in,
			String baseContext, int timeout) throws Exception {
		String url = remoteUrl + "/" + SERVICE_NAME;

		HttpURLClient httpClient = null;

		FormEntry[] entryArray = null;

		entryArray = new FormEntry[6];

		entryArray[0] = new FormEntry("app", "uploadFile", "text/plain");

		entryArray[1] = new FormEntry("savePath", path, "text/plain");

		entryArray[2] = new FormEntry("fileName", fileName, "text/plain");

		entryArray[3] = new FormEntry(BASE_CONTEXT, baseContext, "text/plain");

		// checkValidity asks the file service to validate the upload, as it also does for
		// downloads and paged transfers.
		entryArray[4] = new FormEntry("checkValidity", "true", "text/plain");		
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] buf = new byte[1024];

		int byteRead;

		while ((byteRead = in.read(buf)) != -1) {
			out.write(buf, 0, byteRead);
		}

		byte[] buffer = out.toByteArray();

		entryArray[5] = new FormEntry("file", fileName, buffer, "application/octet-stream");

		try {
			httpClient = createHttpURLClient(url, POST, null, timeout);

			httpClient.connect();

			httpClient.write(entryArray);

			byte[] resultBytes = httpClient.read();

			String contentEncoding = httpClient.getResponseContentEncoding();

			int resCode = httpClient.getResponseCode();
			if (resCode != 200) {
				String errorMessage = "resCode:" + resCode + " ,resMsg:"
						+ (new String(resultBytes, contentEncoding));

				throw new Exception(errorMessage);
			}

			String encoding = httpClient.getResponseProperty("Content-Encoding");

			if ((encoding != null) && (encoding.indexOf("gzip") != -1)) {
				resultBytes = GZIPUtil.unzip(resultBytes, 0, resultBytes.length);
			}

			String respContent = new String(resultBytes, contentEncoding);

			return "true".equalsIgnoreCase(respContent);
		} finally {
			if (httpClient != null)
				httpClient.disconnect();
		}
	}

	
	/**
	 * 批量下载文件
	 */
	public static boolean batchDownload(String remoteUrl, String path, String[] includeFile,
			File toFileOrPath, String baseContext, boolean isMandatory, int timeout) throws Exception {
		
		// Fetches several files as one archive: the names are sent newline-joined, the reply is
		// MD5-checked, saved as "<target>.tmp", unpacked into toFileOrPath and the temp file
		// removed; isMandatory is not sent.
		String url = remoteUrl + "/" + SERVICE_NAME;

		Map<String, String> header = new HashMap<String, String>();

		// Asks the server not to compress; the archive bytes are written unchanged without any
		// gzip check.
		header.put("Accept-Encoding", "none");

		Map<String, String> paramMap = new HashMap<String, String>();

		paramMap.put("app", "downloadFiles");

		paramMap.put(BASE_CONTEXT, baseContext);

		paramMap.put("checkValidity", "true");

		paramMap.put("path", path);

		StringBuilder sb = new StringBuilder();

		// Names are joined without a trailing separator, so {"a.txt", "b.txt"} becomes
		// "a.txt\nb.txt" and an empty array sends "".
		for (int i = 0; i < includeFile.length; i++) {
			sb.append(includeFile[i]);

			if (i < includeFile.length - 1) {
				sb.append(LINE_SPLITOR);
			}
		}

		paramMap.put("includeFiles", sb.toString());

		// The temp path is derived from the target, such as "/d/out" giving "/d/out.tmp", and it
		// is deleted in finally whatever the outcome.
		File tempFile = getTempFile(toFileOrPath.getAbsolutePath());

		File parentFile = tempFile.getParentFile();

		if ((parentFile != null) && (!parentFile.exists())) {
			parentFile.mkdirs();
		}

		OutputStream out = null;
		HttpURLClient httpClient = null;

		try {
			httpClient = createHttpURLClient(url, POST, header, timeout);
			
			StringBuilder sb1 = new StringBuilder();

			for (String key : paramMap.keySet()) {
				String value = paramMap.get(key);
				sb1.append(key).append("=").append(value).append("&");
			}

			byte[] bytes = sb1.substring(0, sb1.length() - 1).getBytes(encoding);

			int contentLength = bytes.length;

			httpClient.setRequestProperty("Content-Type", "text/plain; charset=" + encoding);

			httpClient.setRequestProperty("Content-Length", String.valueOf(contentLength));

			httpClient.connect();

			if (bytes != null) {
				httpClient.write(bytes);
				httpClient.flush();
			}

			byte[] resultBytes = httpClient.read();

			String contentEncoding = httpClient.getResponseContentEncoding();

			int resCode = httpClient.getResponseCode();

			if (httpClient.getResponseCode() != 200) {
				String errorMessage = "resCode:" + resCode + " ,resMsg:"
						+ (new String(resultBytes, contentEncoding));
				throw new Exception(errorMessage);
			}
			
			// Same MD5 rule as download: a missing header or a different hash throws before
			// anything is written to disk.
			String remoteFileMD5 = httpClient.getResponseProperty("fileMD5");

			String localFileMD5 = MD5Util.digestMD5(resultBytes);

			if (!localFileMD5.equals(remoteFileMD5)) {

				String errorMessage = "批量下载文件失败,文件[" + path + "]检验失败,remoteMD5:"
						+ remoteFileMD5 + ",localMD5:" + localFileMD5;

				logger.error(errorMessage);

				throw new Exception(errorMessage);
			}

			// The archive is fully written and closed before unpacking so the unzip step reads a
			// complete file.
			out = new BufferedOutputStream(new FileOutputStream(tempFile));

			out.write(resultBytes);
			out.close();
			
			// Entry names are first decoded as GBK; if that throws, the unpack is retried with
			// UTF-8, and a second failure propagates.
			try {
				GZIPUtil.unzipFile(tempFile, toFileOrPath, "GBK");
			} catch (Exception ex) {
				GZIPUtil.unzipFile(tempFile, toFileOrPath, "UTF-8");
			}

		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

			if (httpClient != null) {
				try {
					httpClient.disconnect();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

			// Runs after both streams are closed so the temp archive can be removed even when the
			// request or unpack failed.
			tempFile.delete();
		}
		

		return true;
	}

	/**
	 * Appends ".tmp" to the given path; batchDownload and breakpointDownload keep data there
	 * before the final step.
	 */
	private static File getTempFile(String file) {
		return new File(file + ".tmp");
	}

	/**
	 * Appends ".zip"; upload helpers pack directories into this sibling file.
	 */
	private static File getZipFile(String file) {
		return new File(file + ".zip");
	}

	/**
	 * Appends ".pagerecord"; that file holds an 8-byte total size, a 4-byte page size in bytes,
	 * then one flag byte per page, 1 meaning that page is done.
	 */
	private static File getPageRecord(String file) {
		return new File(file + ".pagerecord");
	}

	// ---------------------------分块传输--------------------------------
	/**
	 * 分块上传，断点续传
	 * @param pageSizeKB: 分页大小,KB级
	 */
	public static boolean breakpointUpload(String remoteUrl,
			String path, String fileName, File file, String baseContext,
			int timeout, int pageSizeKB, ICallback callback) throws Exception {
		//如果是目录,则先打包
		boolean isZip = false;
		
		// Uploads the file page by page with uploadSegment, recording each finished page in the
		// page record so a later call with the same file skips pages already sent; returns true
		// only after the last page when the record is deleted.
		if (file.isDirectory()) {
			File zipFile = getZipFile(file.getAbsolutePath());
			
			GZIPUtil.zipDirectory(file, zipFile, "");
			
			file = zipFile;
			
			isZip = true;
		}
		
		if (!file.isFile()) {
			if (logger.isDebugEnabled()) {
				logger.debug("文件["+file.getPath()+"]不存在");
			}
			return false;
		}
		
		String name = (fileName == null) ? file.getName() : fileName;
		
		// The current size decides whether an existing record still fits; any change in length
		// discards the recorded progress.
		long fileSize = file.length();
		
		//查看是否之前已经上传了一部分,是否已建立分页文件,建立索引
		int pageCount = 0;
		
		// Flags start after the 8-byte size and the 4-byte page size, so page i's flag sits at
		// byte 12 + i.
		int pageRecordOffset = 12;
		
		boolean needCreateRecord = true;
		
		byte[] flags = null;
		
		RandomAccessFile pageRecordAccessor = null;
		
		//检测到分页记录文件,已经上传过了一部分了
		File pageRecord = getPageRecord(file.getAbsolutePath());
		
		// A leftover record is reused only when its stored size equals fileSize; its page size
		// then replaces the argument.
		if (pageRecord.exists()) {
			//打开分页标记文件
			pageRecordAccessor = new RandomAccessFile(pageRecord, "rw");
			
			//读取原始文件大小--8个字节,用long类型表示
			pageRecordAccessor.seek(0);
			
			byte[] originFileSizeBuf = new byte[8];
			
			pageRecordAccessor.read(originFileSizeBuf);
			
			long originFileSize = ByteUtil.byteArray2Long(originFileSizeBuf, 0);
			
			//比较原始文件大小和当前文件大小是否一致
			if (fileSize == originFileSize) {
				needCreateRecord = false;
				
				//读取分页大小--4个字节,用int类型表示
				byte[] pageSizeBuf = new byte[4];
				
				pageRecordAccessor.read(pageSizeBuf);
				
				// The stored value is already in bytes, so no KB conversion is applied on this
				// path.
				pageSizeKB = ByteUtil.byteArray2Int(pageSizeBuf, 0);
				
				//总页数
				pageCount = (int) (fileSize / pageSizeKB);
				
				// Ceiling division: a size of 12582912 with pages of 5242880 gives 2 full pages
				// plus a remainder, so 3 pages.
				if ((fileSize % pageSizeKB) > 0) {
					pageCount ++;
				}
				
				flags = new byte[pageCount];
				
				// Loads every page's flag so the loop can skip pages already marked 1.
				pageRecordAccessor.read(flags);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("服务器文件已经修改，重新上传");
				}
			}
		}
		
		// A new record is written from offset 0; -1 selects the 5 MiB default, and other values
		// are treated as KB, so 512 becomes 524288 bytes.
		if (needCreateRecord) {
			if (pageSizeKB == -1) 
				pageSizeKB = (5 * 1024 * 1024);
			else
				pageSizeKB *= 1024;
			
			pageCount = (int)(fileSize / pageSizeKB);
			
			// Example: 1200000 bytes with 524288-byte pages gives 2 full pages and 151424 left
			// over, so 3 pages; an empty file gives 0 pages and the loop never runs.
			if ((fileSize % pageSizeKB) > 0) pageCount ++;
			
			pageRecordAccessor = new RandomAccessFile(pageRecord, "rw");
			
			//写原始文件大小
			pageRecordAccessor.seek(0);
			
			pageRecordAccessor.write(ByteUtil.long2byteArray(fileSize));
				
			//写入分页大小
			pageRecordAccessor.write(ByteUtil.int2byteArray(pageSizeKB));
			
			//全部初始化为0,标明未上传该分页
			flags = new byte[pageCount];
			
			//写入标记
			pageRecordAccessor.write(flags);
		}
		
		// offset and index move together, one page per step, so index always matches offset /
		// pageSizeKB.
		long offset = 0;
		
		int index = 0;
		
		boolean result = false;
		
		int passCount = 0;
		
		RandomAccessFile accessor = null;
		
		try {
			accessor = new RandomAccessFile(file, "r");
			
			//按分页分块上传
			while (offset < fileSize) {
				//已上传文件
				if (flags[index] == (byte)0x1) {
					// Pages already flagged are counted toward passCount but not sent again.
					passCount ++;
					
					offset += pageSizeKB;
					
					index += 1;
					
					continue;
				}
				
				// Every page is full size except possibly the last; with the 1200000-byte example
				// the third page starts at 1048576 and is 151424 bytes long.
				long len = pageSizeKB;
				
				//如果剩余长度小于分页大小,以剩余长度当分页大小
				long remainSize = fileSize - offset;
				
				if (remainSize < len) {
					len = remainSize;
				}
				
				//读取该段内容
				accessor.seek(offset);
				
				// The cast is safe because len is at most the page size, which came from an int.
				byte[] buf = new byte[(int) len];
				
				accessor.read(buf);
				
				//作分页上传
				if (!uploadSegment(remoteUrl, path, name, buf, offset, len, baseContext, timeout)) {
					// A reply other than "true" aborts the whole upload; pages flagged so far stay
					// recorded for the next attempt.
					throw new Exception("分页上传失败,文件[" + path + "],偏移量:" + offset);
				}
				
				//记录标志
				pageRecordAccessor.seek(pageRecordOffset+index);
				
				// The flag is updated in memory and written to the record right after each
				// successful page, so an interruption loses at most the page in flight.
				flags[index] = (byte)0x1;
				
				pageRecordAccessor.write(new byte[] { (byte)0x1 });

				passCount ++;
				
				//完成全部上传
				if (passCount == pageCount) {
					// After the last page both files are closed and the record deleted; the return
					// value is whether that deletion succeeded.
					pageRecordAccessor.close();
					
					pageRecordAccessor = null;
					
					accessor.close();
					
					result = pageRecord.delete();
					
					accessor = null;
				}
				
				// Progress is reported with code "0" and the count of finished pages against the
				// total; callback errors are logged and do not stop the upload.
				if (callback != null) {
					try {
						JSONObject data = new JSONObject();
						data.put("index", passCount);
						data.put("totalCount", pageCount);
						
						callback.run("0", "", data);
					} catch (Exception ex) {
						logger.error(ex.getMessage(), ex);
					}
				}
				
				// Advancing by a full page even after a short last page pushes offset past
				// fileSize and ends the loop.
				offset += pageSizeKB;
				
				index += 1;
			}
			
			if (pageRecordAccessor != null) {
				try {
					pageRecordAccessor.close();
					pageRecordAccessor = null;
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}
			}
			
			if (accessor != null) {
				try {
					accessor.close();
					accessor = null;
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}
			}
			
			return result;
		} catch (Exception ex) {
			// Failures are logged, reported to the callback with code "2" and the message, then
			// rethrown; the page record is kept so a later call resumes.
			logger.error(ex.getMessage(), ex);
			
			if (callback != null) {
				callback.run("2", ex.getMessage(), "");
			}
			
			throw ex;
		}  finally {
			if (pageRecordAccessor != null) {
				try {
					pageRecordAccessor.close();
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}
					
				pageRecordAccessor = null;
			}
			
			if (accessor != null) {
				try {
					accessor.close();
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}
				
				accessor = null;
			}
			
			// The temporary zip from a directory upload is removed on both success and failure.
			if (isZip) {
				FileAccessor.getInstance().deleteFile(file);
			}
		}
	}
	
	/**
	 * Posts one page as a pagingUploadFile request with its byte offset and length; a negative
	 * offset or non-positive length returns false without any request, and the result is true only
	 * when the body is "true".
	 */
	private static boolean uploadSegment(String remoteUrl, String path, String fileName,
			byte[] dataBuf, long offset, long len, String baseContext, long timeout) throws Exception {
		if (offset < 0 || len <= 0)
			return false;
		
		String url = remoteUrl + "/" + SERVICE_NAME;

		HttpURLClient httpClient = null;

		FormEntry[] entryArray = {
			//调用分页上传服务
			new FormEntry("app", "pagingUploadFile", "text/plain"),

			//保存路径
			new FormEntry("savePath", path, "text/plain"),

			//上下文路径
			new FormEntry(BASE_CONTEXT, baseContext, "text/plain"),
			
			//校验
			new FormEntry("checkValidity", "true", "text/plain"),		
			
			//分页偏移量
			new FormEntry("index", String.valueOf(offset), "text/plain"),
			
			//分页大小
			new FormEntry("length", String.valueOf(len), "text/plain"),
			
			//文件数据
			new FormEntry("file", fileName, dataBuf, "application/octet-stream")
		};		
		
		try {
			// timeout arrives as a long and is narrowed to int for the client.
			httpClient = createHttpURLClient(url, POST, null, (int) timeout);

			httpClient.connect();

			httpClient.write(entryArray);

			byte[] resultBytes = httpClient.read();

			String contentEncoding = httpClient.getResponseContentEncoding();

			int resCode = httpClient.getResponseCode();
			// Non-200 status throws rather than returning false, so breakpointUpload's failure
			// branch sees only "not true" bodies.
			if (resCode != 200) {
				String errorMessage = "resCode:" + resCode + " ,resMsg:"
						+ (new String(resultBytes, contentEncoding));

				throw new Exception(errorMessage);
			}

			String encoding = httpClient.getResponseProperty("Content-Encoding");

			if ((encoding != null) && (encoding.indexOf("gzip") != -1)) {
				resultBytes = GZIPUtil.unzip(resultBytes, 0, resultBytes.length);
			}

			String respContent = new String(resultBytes, contentEncoding);

			return "true".equalsIgnoreCase(respContent);
		} finally {
			if (httpClient != null)
				httpClient.disconnect();
		}
	}
	
	// 断点下载，入口
	/**
	 * @param pageSize: 单位kb
	 */
	public static boolean breakpointDownload(String remoteUrl, String path,
			File file, String baseContext, int timeout, int pageSize, ICallback callback)
			throws Exception {
		//确定文件大小
		long fileSize = getRemoteFileSize(remoteUrl, path, baseContext, timeout);
		
		// Downloads page by page into "<target>.tmp" and renames it to file once all pages are
		// flagged in the page record; a remote size of -1 returns false before any local file is
		// touched.
		if (fileSize == -1) {
			if (logger.isDebugEnabled()) {
				logger.debug("获取文件大小失败");
			}
			return false;
		}
		
		// An empty remote file reports progress 0 of 0 and returns true without creating or
		// changing the local file.
		if (fileSize == 0) {
			if (callback != null) {
				try {
					JSONObject data = new JSONObject();
					data.put("index", 0);
					data.put("totalCount", 0);
					
					callback.run("0", "", data);
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}
			}
			
			return true;
		}
		
		//如果目录不存在，建立目录
		File parentFile = file.getParentFile();
		
		// Parent directories are created so both the record and the temp file can be opened.
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		
		String absolutePath = file.getAbsolutePath();
		
		File pageRecord = getPageRecord(absolutePath);
		
		//按文件大小分块
		int pageCount = 0;
		
		byte[] flags = null;
		
		RandomAccessFile pageRecordAccessor = null;
		
		boolean needCreateRecord = true;
		
		// Flags start at byte 12, after the 8-byte size and the 4-byte page size.
		int pageRecordOffset = 12;
		
		// A leftover record is reused only if its stored size matches the current remote size;
		// otherwise it is overwritten from the start.
		if (pageRecord.exists()) {
			pageRecordAccessor = new RandomAccessFile(pageRecord, "rw");
			
			//读取原始文件大小--8个字节,用long类型表示
			pageRecordAccessor.seek(0);
			
			byte[] originFileSizeBuf = new byte[8];
			
			pageRecordAccessor.read(originFileSizeBuf);
			
			long originFileSize = ByteUtil.byteArray2Long(originFileSizeBuf, 0);
			
			//比较原始文件大小和当前文件大小是否一致
			if (fileSize == originFileSize) {
				needCreateRecord = false;
				//读取分页大小--4个字节,用int类型
				byte[] pageSizeBuf = new byte[4];
				
				pageRecordAccessor.read(pageSizeBuf);
				
				// The stored page size is in bytes and replaces the argument.
				pageSize = ByteUtil.byteArray2Int(pageSizeBuf, 0);
				
				//总页数
				pageCount = (int) (originFileSize / pageSize);
				
				if ((originFileSize % pageSize) > 0) {
					pageCount ++;
				}
				
				flags = new byte[pageCount];
				
				pageRecordAccessor.read(flags);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("服务器文件已经修改，重新下载");
				}
			}
		}
		
		//如果是首次下载，则建立页表
		if (needCreateRecord) {
			// Same sizing rule as breakpointUpload: -1 means 5 MiB, other values are KB converted
			// to bytes.
			if (pageSize == -1) 
				pageSize = (5 * 1024 * 1024);
			else
				pageSize *= 1024;
			
			pageCount = (int) (fileSize / pageSize);
			
			if ((fileSize % pageSize) > 0) 
				pageCount ++;
			
			pageRecordAccessor = new RandomAccessFile(pageRecord, "rw");
			
			pageRecordAccessor.seek(0);
			
			//写入文件大小
			pageRecordAccessor.write(ByteUtil.long2byteArray(fileSize));
			
			//写入分页大小
			pageRecordAccessor.write(ByteUtil.int2byteArray(pageSize));
			
			//全部初始化为0,标明未下载该分页
			flags = new byte[pageCount];
			
			//写入标记
			pageRecordAccessor.write(flags);			
		}
		
		long offset = 0;
		
		int index = 0;
		
		boolean result = false;
		
		int finishCount = 0;
		
		// Pages are written by offset into the temp file, which opens in "rw" mode and so keeps
		// data from an earlier attempt.
		File tempFile = getTempFile(absolutePath);
		
		RandomAccessFile accessor = null;
		
		try {
			accessor = new RandomAccessFile(tempFile, "rw");
			
			while (offset < fileSize) {
				//如果此段已经下载
				if (flags[index] == 0x1) {
					// Flagged pages are only counted; their bytes are already in the temp file.
					finishCount ++;
					
					offset += pageSize;
					index ++;
					
					continue;
				}
				
				long len = pageSize;
				
				long remainSize = fileSize - offset;
				
				//根据剩余长度调整最后一截
				if (remainSize < len) {
					// The last page is shortened to the remaining bytes, so the requested length
					// never runs past fileSize.
					len = remainSize;
				}
				
				//下载一页
				byte[] pageBuf = downloadSegment(remoteUrl, path, file, baseContext, timeout, offset, len);
				
				//写入到最终文件
				accessor.seek(offset);
				
				// Seeking to the page's offset places its bytes in position regardless of which
				// pages came earlier.
				accessor.write(pageBuf);
				
				//记录标志
				pageRecordAccessor.seek(pageRecordOffset + index);
				
				// Each page is flagged in memory and on disk right after its bytes are written, so
				// resuming never skips an unwritten page.
				flags[index] = (byte)0x1;
				
				pageRecordAccessor.write(new byte[] { (byte)0x1 });
				
				finishCount ++;
				
				//完成全部下载
				if (finishCount == pageCount) {
					// After the last page both files are closed and the record removed; only if
					// that succeeds is an existing target deleted and the temp file renamed, and
					// the rename result becomes the return value.
					pageRecordAccessor.close();
					
					accessor.close();
					
					pageRecordAccessor = null;
					
					accessor = null;
					
					result = pageRecord.delete();
						
					if (result) {
						if (file.exists()) {
							file.delete();
						}
						
						//更名
						result = tempFile.renameTo(file);
					}
				}
				
				// Progress code "0" carries finished and total page counts; callback errors are
				// only logged.
				if (callback != null) {
					try {
						JSONObject data = new JSONObject();
						data.put("index", finishCount);
						data.put("totalCount", pageCount);
						
						callback.run("0", "", data);
					} catch (Exception ex) {
						logger.error(ex.getMessage(), ex);
					}
				}
				
				offset += pageSize;
				index ++;
			}
			
			if (pageRecordAccessor != null) {
				try {
					pageRecordAccessor.close();
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}
				
				pageRecordAccessor = null;
			}
			
			if (accessor != null) {
				try {
					accessor.close();
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}
				
				accessor = null;
			}
			
			return result;
		} catch (Exception ex) {
			// Errors are logged, reported with code "2" and rethrown, leaving the record and temp
			// file for a later resume.
			logger.error(ex.getMessage(), ex);
			
			if (callback != null) {
				callback.run("2", ex.getMessage(), "");
			}
			
			throw ex;
		} finally {
			if (pageRecordAccessor != null) {
				try {
					pageRecordAccessor.close();
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}
				
				pageRecordAccessor = null;
			}
			
			if (accessor != null) {
				try {
					accessor.close();
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}
				
				accessor = null;
			}
		}
	}
	
	/**
	 * Fetches one page with a pagingDownloadFile request and returns its bytes; a negative offset
	 * or non-positive length returns an empty array without any request.
	 */
	private static byte[] downloadSegment(String remoteUrl, String path, File file, String baseContext, int timeout,
			long offset, long len) throws Exception {
		if (offset < 0 || len <= 0)
			return new byte[0];
		
		String url = remoteUrl + "/" + SERVICE_NAME;
		
		HashMap<String,String> header = new HashMap<String,String>();
		
		Map<String,String> paramMap = new HashMap<String,String>();
		
		paramMap.put("app", "pagingDownloadFile");
		
		paramMap.put("path",path);
		
		paramMap.put(BASE_CONTEXT, baseContext);
		
		paramMap.put("checkValidity", "true");
		
		//分页偏移量
		paramMap.put("index", String.valueOf(offset));
		
		//分页大小
		paramMap.put("length", String.valueOf(len));
		
		HttpURLClient httpClient = null;
		
		byte[] resultBytes = null;
		
		try {
			
			httpClient = createHttpURLClient(url,POST,header,timeout);
			
			StringBuilder sb = new StringBuilder();
			
			for(String key : paramMap.keySet()){
				String value = paramMap.get(key);
				sb.append(key).append("=").append(value).append("&");	
			}
			
			// The body always has parameters here, so removing the trailing "&" is always
			// possible.
			byte[] bytes = sb.substring(0,sb.length() - 1).getBytes(encoding);	
			
			int contentLength  = bytes.length;
			
			httpClient.setRequestProperty("Content-Type", "text/plain; charset=" + encoding);
			
			httpClient.setRequestProperty("Content-Length", String.valueOf(contentLength));
			
			httpClient.connect();	
			
			if(bytes != null){
				httpClient.write(bytes);				
				httpClient.flush();
			}
			
			resultBytes = httpClient.read();
			
			String contentEncoding = httpClient.getResponseContentEncoding(); 
			
			int resCode =  httpClient.getResponseCode();
			
			if (httpClient.getResponseCode() != 200) {
				String errorMessage = "resCode:" + resCode +" ,resMsg:"
				+( new String(resultBytes,contentEncoding));
				throw new Exception(errorMessage);
			}
			
			// The MD5 is taken over the bytes as received; a missing fileMD5 header or a different
			// hash throws, and breakpointDownload then stops and reports code "2".
			String remoteFileMD5 = httpClient.getResponseProperty("fileMD5");
			
			String localFileMD5 = MD5Util.digestMD5(resultBytes);
			
			if (!localFileMD5.equals(remoteFileMD5)) {
				
				String errorMessage = "下载文件失败,文件[" + path + "]检验失败,remoteMD5:"
						+ remoteFileMD5 + ",localMD5:" + localFileMD5;

				logger.error(errorMessage);

				throw new Exception(errorMessage);
			}
			
			// Gzip inflation happens only after the MD5 check passes, so the returned bytes are
			// the decoded page.
			String encoding = httpClient.getResponseProperty("Content-Encoding");

			if ((encoding != null) && (encoding.indexOf("gzip") != -1)) {
				resultBytes = GZIPUtil.unzip(resultBytes, 0, resultBytes.length);
			}			
				
		} finally {
			
			if(httpClient != null) httpClient.disconnect();
		}
		
		return resultBytes;
	}	
	
	
	// {{---------------访问系统服务接口 --------------------------------

	private static String request(String serviceUrl, String data,
			int timeout) throws Exception {
		// Sends a named service call as a form post to serviceUrl plus "/services/serviceInvoke"
		// and returns the reply text.
		String _$serviceUrl = serviceUrl + "/services/serviceInvoke";

		// From the JSON the id defaults to "unknown", name and sessionId default to null, and data
		// defaults to "".
		JSONObject dataObject = JsonHelper.parser(data);

		String _$id = JsonHelper.getValue(dataObject, "id", "unknown");
		String _$service = JsonHelper.getValue(dataObject, "name", null);

		String _$sessionID = JsonHelper.getValue(dataObject, "sessionId", null);

		// Without a sessionId in the JSON the stored session id is used; if that is null too, an
		// options request for a uuid is made and its reply kept for every later call.
		if (_$sessionID == null)
			_$sessionID = HttpRequester.sessionID;

		// 检查会话
		if (_$sessionID == null) {
			HashMap<String, String> header = new HashMap<String, String>();

			Map<String, String> params = new HashMap<String, String>();
			params.put("_$type", "options");
			params.put("_$actions", "uuid");

			_$sessionID = HttpRequester.post(_$serviceUrl, header, params,
					HttpRequester.encoding, timeout);
			HttpRequester.sessionID = _$sessionID;
		}

		// Each request id keeps its first token, so ids "a", "b", then "a" again get 0, 1 and 0.
		Long _$token = tokenRegister.get(_$id);

		if (_$token == null) {
			_$token = generateTokenID();

			tokenRegister.put(_$id, _$token);
		}

		String _$data = JsonHelper.getValue(dataObject, "data", "");

		HashMap<String, String> header = new HashMap<String, String>();

		Map<String, String> params = new HashMap<String, String>();
		// Every service call carries type, id, service name, data, session id and token as form
		// parameters.
		params.put("_$type", "service");
		params.put("_$id", _$id);
		params.put("_$service", _$service);
		params.put("_$data", _$data);
		params.put("_$sessionid", _$sessionID);
		params.put("_$token", String.valueOf(_$token));

		return HttpRequester.post(_$serviceUrl, header, params, encoding,
				timeout);
	}

	// ---------------访问系统服务接口 --------------------------------

	public static void main(String[] args)  throws Exception {
		// Runs an exists, delete, exists sequence for one path in the instant context against a
		// local service, with a timeout of -1 passed through.
		String serviceUrl = "http://127.0.0.1:9091";
		
		String path = "update/resource/jc.txt";
		
		boolean isExist = isRemoteFileExists(serviceUrl,path,INSTANT_CONTEXT_PATH,-1);
		
		System.out.println(isExist);
		
		boolean deleteRemoteFile = deleteRemoteFile(serviceUrl,path,INSTANT_CONTEXT_PATH,-1);
		
		System.out.println(deleteRemoteFile);
		
		isExist = isRemoteFileExists(serviceUrl,path,INSTANT_CONTEXT_PATH,-1);
		
		System.out.println(isExist);
		
	}
}
