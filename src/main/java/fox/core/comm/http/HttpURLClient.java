/*
 * Implements a minimal HTTP/1.1 client directly over a plain or TLS socket: it writes the request
 * line and headers itself and parses the response header, then a fixed-length or chunked body. A
 * caller sets the method and request headers and calls connect. For methods other than GET it then
 * writes a body with one of the write overloads, where the first write sends the header, and
 * flushes. Finally it calls read or read(OutputStream) to get the status, headers and body.
 * Request headers live in an ordered list that encodeRequestHeader serializes; the read methods
 * fill in the response headers, status code and detected charset. disconnect closes the streams
 * and socket.
 */
package fox.core.comm.http;

import fox.core.util.LogHelper;
import fox.core.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpURLClient
{
	/**
	 * Class object passed to LogHelper.error as the tag for every logged failure in this class.
	 */
	private Class		TAG							= HttpURLClient.class;
	
	private URL			url;
	/**
	 * Target parts taken from the URL; a port of -1 means the URL named no port, and connect()
	 * replaces it with 443 for https or 80 otherwise.
	 */
	private String		host;
	private String		path						= "/";
	private int			port						= 80;
	private String		protocol					= "http";
	/**
	 * Milliseconds used both as the connect timeout and as the socket read timeout; the
	 * no-argument constructor replaces this initial value with DEFAULT_TIMEOUT.
	 */
	private int			timeout						= 300000;
	/**
	 * Charset for request-header bytes, multipart part headers and text, and for decoding the
	 * response header block.
	 */
	private String		encoding					= "UTF-8";
	
	public static final String	APPLICATION_FORM	= "application/x-www-form-urlencoded";
	public static final String	MULTIPATR_FORM		= "multipart/form-data";
	
	public static final int		NET_BUFFER_SIZE		= 4096;
	public static final int		DEFAULT_TIMEOUT		= 1000 * 60;
	
	private boolean				sslConnection		= false;
	/**
	 * connect() creates the socket and its buffered streams, and every write, flush and read
	 * method uses them, so connect must run first.
	 */
	private Socket				socket;
	private InputStream			input;
	private OutputStream		output;
	
	/**
	 * Ordered header list; order is kept when serialized, and repeated keys produce repeated
	 * header lines.
	 */
	private List<Item>			requestHeaders		= new ArrayList<Item>();
	/**
	 * Filled by the read methods in the order header lines arrive.
	 */
	private List<Item>			responseHeaders		= new ArrayList<Item>();
	private String				requestMethod		= "GET";
	private int					responseCode;
	/**
	 * Updated only when a response Content-Type header is parsed; it stays UTF-8 if none arrives.
	 */
	private String				responseContentEncoding = "UTF-8";
	
	/**
	 * -1 means Content-Length is left to the headers; any other value is written as Content-Length
	 * when the header is encoded.
	 */
	private int					requestContentLength	= -1;
	
	/**
	 * Keeps the request line and headers from being sent twice; connect sets it for GET, and the
	 * first body write sets it otherwise.
	 */
	private boolean				isSendHeader			= false;
	
	public boolean isSSLConnection()
	{
		return sslConnection;
	}
	
	public HttpURLClient()
	{
		this.timeout = DEFAULT_TIMEOUT;
		this.encoding = "UTF-8";
	}
	
	/**
	 * Takes host, path, port and protocol from url without lowercasing the host; a timeout of -1
	 * keeps the field's initial 300000 ms, unlike the no-argument constructor. No socket is opened
	 * until connect().
	 */
	public HttpURLClient(URL url, int timeout, String encoding)
	{
		this.url = url;
		if ( timeout != -1 )
		{
			this.timeout = timeout;
		}
		this.encoding = encoding;
		this.host = url.getHost();
		this.path = url.getPath();
		this.port = url.getPort();
		this.protocol = url.getProtocol();
	}
	
	public HttpURLClient(URL url)
	{
		this(url, DEFAULT_TIMEOUT, "UTF-8");
	}
	
	public void setRequestMethod(String method)
	{
		this.requestMethod = method;
	}
	
	public String getRequestMethod()
	{
		return requestMethod;
	}
	
	public int getResponseCode()
	{
		return responseCode;
	}
	
	/**
	 * Replaces the value of the first header whose key matches case-insensitively, removes any
	 * later matches, and appends a new entry only when none matched. Example: with [Accept: a,
	 * accept: b], setting ACCEPT to c leaves [Accept: c], keeping the first entry's spelling. A
	 * null key is ignored.
	 */
	public void setRequestProperty(String key, String value)
	{
		if ( key == null )
			return;
		boolean isFind = false;
		int i = 0;
		while ( i < requestHeaders.size() )
		{
			Item ky = (Item) requestHeaders.get(i);
			if ( false == isFind && ky.key.equalsIgnoreCase(key) )
			{
				ky.value = value;
				isFind = true;
				i++;
				continue;
			}
			
			// drop any further duplicates of the same header
			if ( true == isFind && ky.key.equalsIgnoreCase(key) )
			{
				// No i++ here, because the removal shifts the next entry into slot i.
				requestHeaders.remove(i);
				continue;
			}
			
			i++;
		}
		if ( !isFind )
		{
			Item ky = new Item(key, value);
			requestHeaders.add(ky);
		}
	}
	
	/**
	 * Appends without checking for existing keys, so the same header can be sent several times;
	 * getRequestProperty then returns only the first.
	 */
	public void addRequestProperty(String key, String value)
	{
		if ( key == null )
			return;
		
		Item ky = new Item(key, value);
		requestHeaders.add(ky);
	}
	
	public String getRequestProperty(String key)
	{
		if ( key == null )
			return null;
		int size = requestHeaders.size();
		for ( int i = 0; i < size; i++ )
		{
			Item ky = (Item) requestHeaders.get(i);
			if ( key.equalsIgnoreCase(ky.key) )
			{
				return ky.value;
			}
		}
		return null;
	}
	
	/**
	 * Returns every value for the key in list order, an empty array when none match, and null only
	 * for a null key.
	 */
	public String[] getRequestPropertys(String key)
	{
		if ( key == null )
			return null;
		List<String> strs = new ArrayList<String>();
		int size = requestHeaders.size();
		for ( int i = 0; i < size; i++ )
		{
			Item ky = (Item) requestHeaders.get(i);
			if ( key.equalsIgnoreCase(ky.key) )
			{
				strs.add(ky.value);
			}
		}
		
		return strs.toArray(new String[0]);
	}
	
	/**
	 * Distinct names in first-seen order; this check is case-sensitive, so Accept and accept are
	 * both listed even though lookups by key ignore case.
	 */
	public String[] getRequestPropertyNames()
	{
		List<String> strs = new ArrayList<String>();
		int size = requestHeaders.size();
		for ( int i = 0; i < size; i++ )
		{
			Item ky = (Item) requestHeaders.get(i);
			if ( !strs.contains(ky.key) )
			{
				strs.add(ky.key);
			}
		}
		
		return strs.toArray(new String[0]);
	}
	
	/**
	 * First matching response header, ignoring case; null until a read has parsed headers.
	 */
	public String getResponseProperty(String key)
	{
		if ( key == null )
			return null;
		int size = responseHeaders.size();
		for ( int i = 0; i < size; i++ )
		{
			Item ky = (Item) responseHeaders.get(i);
			if ( key.equalsIgnoreCase(ky.key) )
			{
				return ky.value;
			}
		}
		return null;
	}
	
	public String[] getResponsePropertys(String key)
	{
		if ( key == null )
			return null;
		List<String> strs = new ArrayList<String>();
		int size = responseHeaders.size();
		for ( int i = 0; i < size; i++ )
		{
			Item ky = (Item) responseHeaders.get(i);
			if ( key.equalsIgnoreCase(ky.key) )
			{
				strs.add(ky.value);
			}
		}
		
		return strs.toArray(new String[0]);
	}
	
	public String[] getResponsePropertyNames()
	{
		List<String> strs = new ArrayList<String>();
		int size = responseHeaders.size();
		for ( int i = 0; i < size; i++ )
		{
			Item ky = (Item) responseHeaders.get(i);
			if ( !strs.contains(ky.key) )
			{
				strs.add(ky.key);
			}
		}
		
		return strs.toArray(new String[0]);
	}
	
	/**
	 * Returns a new list of the items' clone() results, so adding to or removing from it leaves
	 * the stored response headers unchanged.
	 */
	public List<Item> getResponsePropertyList()
	{
		List<Item> strs = new ArrayList<Item>();
		int size = responseHeaders.size();
		for ( int i = 0; i < size; i++ )
		{
			Item ky = (Item) responseHeaders.get(i);
			strs.add(ky.clone());
		}
		return strs;
	}
	
	public String getResponseContentEncoding()
	{
		return responseContentEncoding;
	}
	
	public void setRequestContentLength(int length)
	{
		this.requestContentLength = length;
	}
	
	/**
	 * Overrides only the settings given: a null url or encoding, and a timeout or URL port of -1,
	 * keep the current values. The host is lowercased before connect() opens the socket.
	 */
	public void connect(URL url, int timeout, String encoding) throws Exception
	{
		if ( url != null )
			this.url = url;
		
		String val = this.url.getHost();
		if ( val != null )
			this.host = val.toLowerCase(Locale.CHINA);
		
		val = this.url.getPath();
		if ( val != null )
			this.path = val;
		
		int p = this.url.getPort();
		if ( p != -1 )
			this.port = p;
		
		val = this.url.getProtocol();
		if ( val != null )
			this.protocol = val;
		
		if ( timeout != -1 )
			this.timeout = timeout;
		
		if ( encoding != null )
			this.encoding = encoding;
		connect();
	}
	
	/**
	 * Builds a TLS socket for https, or a plain socket otherwise, then applies timeouts and
	 * options, connects, and wraps the streams in buffers. The TLS socket uses HTTPS endpoint
	 * identification, so the handshake checks the certificate against the host name.
	 */
	public void connect() throws Exception
	{
		if ( protocol.equalsIgnoreCase("https") )
		{
			sslConnection = true;
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			SSLSocket sslSocket = (SSLSocket) factory.createSocket();
			SSLParameters sslParameters = sslSocket.getSSLParameters();
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(sslParameters);
			socket = sslSocket;
			if ( port == -1 )
			{
				port = 443;
			}
		}
		else
		{
			sslConnection = false;
			socket = new Socket();
			if ( port == -1 )
			{
				port = 80;
			}
		}
		socket.setSoTimeout(timeout);
		// Linger on with zero seconds makes close() reset the connection at once instead of
		// shutting down gracefully, discarding any unsent data.
		socket.setSoLinger(true, 0);
		// Reuse-address only takes effect when set before connect.
		socket.setReuseAddress(true);
		SocketAddress addres = new InetSocketAddress(host, port);
		socket.connect(addres, timeout);
		input = new BufferedInputStream(socket.getInputStream());
		output = new BufferedOutputStream(socket.getOutputStream());
		// a GET has no body, so the header is sent right away
		if ( "GET".equalsIgnoreCase(requestMethod) )
		{
			// For GET the header goes out here, so headers set after connect are never sent; the
			// flush pushes it through the buffered stream so the server can reply.
			byte[] data = encodeRequestHeader(requestMethod, path, url.getQuery(), requestHeaders, encoding);
			output.write(data);
			flush();
			isSendHeader = true;
		}
	}
	
	/**
	 * Closes input, output and socket independently, so a failure in one still lets the others
	 * close; errors are only logged, and the result is true in every case.
	 */
	public boolean disconnect()
	{
		if ( input != null )
		{
			try
			{
				input.close();
			}
			catch (Exception e)
			{
				LogHelper.error(TAG, e.getMessage(), e);
			}
		}
		if ( output != null )
		{
			try
			{
				output.close();
			}
			catch (Exception e)
			{
				LogHelper.error(TAG, e.getMessage(), e);
			}
		}
		if ( socket != null && !socket.isClosed() )
		{
			try
			{
				socket.close();
			}
			catch (Exception e)
			{
				LogHelper.error(TAG, e.getMessage(), e);
			}
		}
		
		return true;
	}
	
	public void write(byte[] request) throws Exception
	{
		write(request, 0, request.length);
	}
	
	/**
	 * Sends the header on the first call only, then the body slice. Nothing is flushed here, so
	 * callers must call flush() before read. A start of -1 means 0, and a count of -1 means
	 * request.length regardless of start.
	 */
	public void write(byte[] request, int start, int count) throws Exception
	{
		
		if ( !isSendHeader )
		{
			byte[] data = encodeRequestHeader(requestMethod, path, url.getQuery(), requestHeaders, encoding);
			output.write(data);
			isSendHeader = true;
		}
		
		
		start = (start == -1 ? 0 : start);
		
		count = (count == -1 ? request.length : count);
		
		output.write(request, start, count);
	}
	
	/**
	 * Sends a multipart/form-data body in two passes. The first builds each part's header bytes
	 * and sums the exact body length, so Content-Length and the boundary Content-Type can be set
	 * before the header is encoded. The second writes the header, the parts and the closing
	 * boundary, then flushes. It writes the header without checking isSendHeader, so it assumes
	 * nothing was sent yet.
	 */
	public void write(FormEntry[] mult) throws Exception
	{
		long length = 0;
		byte[][] datas = new byte[mult.length][];
		
		String boundaryStr = createBounary();
		// The closing delimiter is two dashes, the boundary, two dashes and CRLF; its length
		// counts toward Content-Length.
		byte[] boundaryst = ("--" + boundaryStr + "--\r\n").getBytes(encoding);
		
		// total body size for the Content-Length header
		length += boundaryst.length;
		for ( int i = 0; i < mult.length; i++ )
		{
			FormEntry mu = mult[i];
			String contType = mu.getContentType();
			// Entries typed application/octet-stream become file parts: a part header with a
			// filename, raw bytes from the file or from getData, then CRLF. Every other type is
			// sent as a text part built entirely from getText.
			if ( "application/octet-stream".equalsIgnoreCase(contType) )
			{
				datas[i] = ("--" + boundaryStr + "\r\n" + "Content-Disposition: form-data;" + "name=\""
						+ mu.getParameterName() + "\";" + "filename=\"" + mu.getFileName() + "\"\r\n"
						+ "Content-Type: " + contType + "\r\n\r\n").getBytes(encoding);
				length += datas[i].length;
				File fil = mu.getFile();
				// The length comes from File.length() here, and the bytes come from the file
				// stream later; a 1000-byte file with a 150-byte part header adds 150 + 1000 + 2 =
				// 1152.
				if ( fil != null )
				{
					length += fil.length();
				}
				else
				{
					byte[] by = mu.getData();
					if ( by != null )
						length += by.length;
				}
				// trailing CRLF after the binary part
				length += 2;
			}
			else
			{
				datas[i] = ("--" + boundaryStr + "\r\n" + "Content-Disposition: form-data;" + "name=\""
						+ mu.getParameterName() + "\"\r\n" + "Content-Type: " + contType + "\r\n\r\n" + mu.getText() + "\r\n")
						.getBytes(encoding);
				length += datas[i].length;
			}
		}
		// setRequestProperty replaces any earlier Content-Length or Content-Type, including one
		// set by the caller.
		setRequestProperty("Content-Length", String.valueOf(length));
		setRequestProperty("Content-Type", MULTIPATR_FORM + "; boundary=" + boundaryStr);
		
		
		// If setRequestContentLength was given a value other than -1, encodeRequestHeader replaces
		// the computed Content-Length with it.
		byte[] data = encodeRequestHeader(requestMethod, path, url.getQuery(), requestHeaders, encoding);
		output.write(data);
		isSendHeader = true;
		
		byte[] crlf = "\r\n".getBytes(encoding);
		for ( int i = 0; i < mult.length; i++ )
		{
			FormEntry mu = mult[i];
			String contType = mu.getContentType();
			if ( "application/octet-stream".equalsIgnoreCase(contType) )
			{
				output.write(datas[i]);
				
				File fil = mu.getFile();
				if ( fil != null )
				{
					// This local stream shadows the socket input field; it is closed in finally
					// even when a read or write fails, and the failure still propagates.
					InputStream input = null;
					try
					{
						input = new BufferedInputStream(new FileInputStream(fil));
						byte[] bytes = new byte[NET_BUFFER_SIZE];
						int count = 0;
						while ( (count = input.read(bytes)) != -1 )
						{
							output.write(bytes, 0, count);
						}
					}
					finally
					{
						if ( input != null )
						{
							try
							{
								input.close();
							}
							catch (Exception e)
							{
								LogHelper.error(TAG, e.getMessage(), e);
							}
						}
					}
				}
				else
				{
					byte[] by = mu.getData();
					// A part with neither a file nor data is sent with an empty body, matching the
					// zero bytes counted for it above.
					if ( by == null )
					{
						by = new byte[0];
					}
					output.write(by, 0, by.length);
				}
				output.write(crlf);
			}
			else
			{
				output.write(datas[i]);
			}
		}
		output.write(boundaryst);
		output.flush();
	}
	
	/**
	 * Shared by all instances and mixed into the Random seed, so boundaries built in the same
	 * millisecond still differ.
	 */
	private static long	seed	= 0;
	
	/**
	 * Builds a fixed prefix followed by five pairs of a hex digit and a lowercase letter, then a
	 * number from 0 to 499. The counter wraps back to 0 if incrementing overflows to a negative
	 * value.
	 */
	public static String createBounary()
	{
		seed++;
		if ( seed < 0 )
			seed = 0;
		Random ran = new Random(System.currentTimeMillis() + seed);
		StringBuilder str = new StringBuilder();
		str.append("-----------------10");
		for ( int i = 0; i < 5; i++ )
		{
			str.append(Integer.toHexString(ran.nextInt(16)));
			str.append((char) ('a' + ran.nextInt(26)));
		}
		
		str.append(ran.nextInt(500));
		return str.toString();
	}
	
	/**
	 * Required after write(byte[]...) because output is buffered and those methods do not flush.
	 */
	public void flush() throws IOException
	{
		this.output.flush();
	}
	
	/**
	 * Reads the whole response into memory. It first loops until the end of the header is found,
	 * parses the status and headers, then collects the body as chunked, up to Content-Length, or
	 * until the stream ends. If the stream ends before a header is complete, the code is set to
	 * 400 and an empty array is returned.
	 */
	public byte[] read() throws Exception
	{
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		int headerIndex = -1;
		long contentLength = -1;
		boolean ok = false;
		// Holds the Transfer-Encoding value, not a charset; it shadows the encoding field, which
		// this method reaches through this.encoding.
		String encoding = null;
		
		Trigger headerTrigger = new Trigger(Trigger.HEADER_SPLITOR);
		
		byte[] buffer = new byte[NET_BUFFER_SIZE];
		while ( true )
		{
			int count = input.read(buffer);
			if ( count == -1 )
			{
				break;
			}
			else if ( count == 0 )
			{
				continue;
			}
			
			if ( headerIndex == -1 )
			{
				// trigger reports a position inside this read only, and buff does not yet hold
				// this read, so adding buff.size() turns it into an offset from the response
				// start. The code treats that offset as the header's last byte: the header is
				// headerIndex + 1 bytes long, and the body starts right after it.
				int index = headerTrigger.trigger(buffer, 0, count);
				if ( index != -1 )
				{
					headerIndex = index + buff.size();
				}
			}
			
			buff.write(buffer, 0, count);
			if ( headerIndex != -1 )
			{
				byte[] reqBytes = buff.toByteArray();
				// The header block is decoded with the request charset, not the response one.
				String requestValue = new String(reqBytes, 0, headerIndex + 1, this.encoding);
				String[] header = StringUtil.split(requestValue, "\r\n");
				String statusLine = header[0];
				for ( int i = 1; i < header.length; i++ )
				{
					header[i] = header[i].trim();
					if ( header[i].length() == 0 )
						continue;
					// The key is the text before the first colon and the value is the rest, both
					// trimmed, so values that contain colons stay whole.
					int idx = header[i].indexOf((int) ':');
					String key = header[i].substring(0, idx).trim();
					String value = header[i].substring(idx + 1).trim();
					if ( "Content-Length".equalsIgnoreCase(key) )
					{
						contentLength = Long.parseLong(value);
					}
					else if ( "Transfer-Encoding".equalsIgnoreCase(key) )
					{
						encoding = value;
					}
					else if ( "Content-Type".equalsIgnoreCase(key) )
					{
						// The charset is chosen by substring search in the order UTF-8, GBK,
						// GB2312, GB18030, ISO-8859-1, falling back to GBK; for example,
						// text/html; charset=utf-8 upper-cases to contain UTF-8 and selects it.
						String upper = value.toUpperCase(Locale.CANADA);
						if ( upper.indexOf("UTF-8") != -1 )
							this.responseContentEncoding = "UTF-8";
						else if ( upper.indexOf("GBK") != -1 )
							this.responseContentEncoding = "GBK";
						else if ( upper.indexOf("GB2312") != -1 )
							this.responseContentEncoding = "GB2312";
						else if ( upper.indexOf("GB18030") != -1 )
							this.responseContentEncoding = "GB18030";
						else if ( upper.indexOf("ISO-8859-1") != -1 )
							this.responseContentEncoding = "ISO-8859-1";
						else
							this.responseContentEncoding = "GBK";
					}
					// Each non-empty header line, including the three handled above, is stored in
					// arrival order.
					Item item = new Item();
					item.key = key;
					item.value = value;
					responseHeaders.add(item);
				}
				
				this.responseCode = parseResponseCode(statusLine);
				ok = true;
				break;
			}
			else
			{
				continue;
			}
		}
		
		if ( !ok )
		{
			this.responseCode = 400;
			return new byte[0];
		}
		
		byte[] resBytes = buff.toByteArray();
		int length = resBytes.length;
		
		// Bytes read beyond the header already belong to the body, so they seed buff before any
		// further reads.
		buff.reset();
		buff.write(resBytes, headerIndex + 1, resBytes.length - (headerIndex + 1));
		
		// chunked body: hex size line, CRLF, data, CRLF, ... until a zero size
		if ( "chunked".equalsIgnoreCase(encoding) )
		{
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			Trigger splitor = new Trigger(Trigger.SPLITOR);
			
			boolean readMore = false;
			
			int index = 0;
			int startIndex = 0;
			int endIndex = -1;
			int ll = -1;
			
			int splitIndex = 0;
			
			byte[] rr = buff.toByteArray();
			
			while ( true )
			{
				// More input is read when every received byte has been scanned or a step found its
				// line or data incomplete.
				if ( index >= rr.length || readMore )
				{
					int count = input.read(buffer);
					if ( count == -1 )
					{
						break;
					}
					else if ( count == 0 )
					{
						continue;
					}
					buff.write(buffer, 0, count);
					rr = buff.toByteArray();
					
					readMore = false;
				}
				
				// -1 means the CRLF after the previous chunk's data has not been passed yet; the
				// first chunk skips this step because startIndex starts at 0.
				if ( startIndex == -1 )
				{
					splitIndex = splitor.trigger(rr, index, -1);
					if ( splitIndex != -1 )
					{
						splitor.reset();
						index = splitIndex + 1;
						startIndex = index;
					}
					else
					{
						readMore = true;
						continue;
					}
				}
				
				if ( endIndex == -1 )
				{
					splitIndex = splitor.trigger(rr, index, -1);
					if ( splitIndex != -1 )
					{
						splitor.reset();
						index = splitIndex + 1;
						endIndex = splitIndex;
					}
					else
					{
						readMore = true;
						continue;
					}
				}
				
				// Throws when the positions found cannot frame a size line.
				if ( startIndex < 0 || startIndex >= endIndex )
				{
					throw new IllegalArgumentException("chunked format error[" + "startIndex:" + startIndex
							+ ",endIndex:" + endIndex + "]");
				}
				
				if ( ll == -1 )
				{
					String ss = new String(rr, startIndex, endIndex - startIndex - 1);
					ll = Integer.parseInt(ss, 16);
					// A zero-size chunk ends the body; any trailer lines after it are left unread.
					if ( ll == 0 )
					{
						break;
					}
				}
				
				if ( ll > 0 )
				{
					// Waits until the whole chunk is in rr before copying it; a partial chunk
					// triggers another read, and this step repeats with ll kept.
					if ( rr.length >= index + ll )
					{
						output.write(rr, index, ll);
					}
					else
					{
						readMore = true;
						continue;
					}
				}
				else
				{
					readMore = true;
					continue;
				}
				
				index += ll;
				
				// Resetting the three markers makes the next pass look for the CRLF after this
				// chunk's data, then for the next size line.
				startIndex = -1;
				endIndex = -1;
				ll = -1;
				
				continue;
			}
			resBytes = output.toByteArray();
			return resBytes;
		}
		
		// Without chunking, reading stops when the body reaches Content-Length or the stream ends;
		// with no Content-Length, contentLength stays -1 and the body runs to the end of the
		// stream.
		while ( true )
		{
			if ( buff.size() == contentLength )
			{
				break;
			}
			int count = input.read(buffer);
			if ( count == -1 )
			{
				break;
			}
			buff.write(buffer, 0, count);
		}
		
		resBytes = buff.toByteArray();
		return resBytes;
	}
	
	/**
	 * Parses the header the same way as read(), but streams the body into the given output and
	 * returns the number of body bytes written. It returns 0, with code 400, when no complete
	 * header arrived. The chunked path trims its buffer after every chunk, so it does not keep the
	 * whole body in memory.
	 */
	public int read(OutputStream output) throws Exception
	{
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		int headerIndex = -1;
		long contentLength = -1;
		boolean ok = false;
		String encoding = null;
		
		Trigger headerTrigger = new Trigger(Trigger.HEADER_SPLITOR);
		
		byte[] buffer = new byte[NET_BUFFER_SIZE];
		while ( true )
		{
			int count = input.read(buffer);
			if ( count == -1 )
			{
				break;
			}
			else if ( count == 0 )
			{
				continue;
			}
			
			if ( headerIndex == -1 )
			{
				int index = headerTrigger.trigger(buffer, 0, count);
				if ( index != -1 )
				{
					headerIndex = index + buff.size();
				}
			}
			
			buff.write(buffer, 0, count);
			if ( headerIndex != -1 )
			{
				byte[] reqBytes = buff.toByteArray();
				String requestValue = new String(reqBytes, 0, headerIndex + 1, this.encoding);
				String[] header = StringUtil.split(requestValue, "\r\n");
				String statusLine = header[0];
				for ( int i = 1; i < header.length; i++ )
				{
					header[i] = header[i].trim();
					if ( header[i].length() == 0 )
						continue;
					int idx = header[i].indexOf((int) ':');
					String key = header[i].substring(0, idx).trim();
					String value = header[i].substring(idx + 1).trim();
					if ( "Content-Length".equalsIgnoreCase(key) )
					{
						contentLength = Long.parseLong(value);
					}
					else if ( "Transfer-Encoding".equalsIgnoreCase(key) )
					{
						encoding = value;
					}
					else if ( "Content-Type".equalsIgnoreCase(key) )
					{
						String upper = value.toUpperCase(Locale.CANADA);
						if ( upper.indexOf("UTF-8") != -1 )
							this.responseContentEncoding = "UTF-8";
						else if ( upper.indexOf("GBK") != -1 )
							this.responseContentEncoding = "GBK";
						else if ( upper.indexOf("GB2312") != -1 )
							this.responseContentEncoding = "GB2312";
						else if ( upper.indexOf("GB18030") != -1 )
							this.responseContentEncoding = "GB18030";
						else if ( upper.indexOf("ISO-8859-1") != -1 )
							this.responseContentEncoding = "ISO-8859-1";
						else
							this.responseContentEncoding = "GBK";
					}
					Item item = new Item();
					item.key = key;
					item.value = value;
					responseHeaders.add(item);
				}
				
				this.responseCode = parseResponseCode(statusLine);
				ok = true;
				break;
			}
			else
			{
				continue;
			}
		}
		
		if ( !ok )
		{
			this.responseCode = 400;
			return 0;
		}
		
		byte[] resBytes = buff.toByteArray();
		int totalLength = 0;
		
		buff.reset();
		buff.write(resBytes, headerIndex + 1, resBytes.length - (headerIndex + 1));
		
		if ( "chunked".equalsIgnoreCase(encoding) )
		{
			totalLength = 0;
			
			Trigger splitor = new Trigger(Trigger.SPLITOR);
			
			boolean readMore = false;
			
			int startIndex = 0;
			int endIndex = -1;
			int ll = -1;
			
			int index = 0;
			int splitIndex = 0;
			
			byte[] rr = buff.toByteArray();
			
			while ( true )
			{
				// Unlike read(), input is read only when a step has asked for more, because rr is
				// trimmed after every chunk.
				if ( readMore )
				{
					int count = input.read(buffer);
					if ( count == -1 )
					{
						break;
					}
					else if ( count == 0 )
					{
						continue;
					}
					buff.write(buffer, 0, count);
					rr = buff.toByteArray();
				}
				
				if ( startIndex == -1 )
				{
					splitIndex = splitor.trigger(rr, index, -1);
					if ( splitIndex != -1 )
					{
						splitor.reset();
						index = splitIndex + 1;
						startIndex = index;
					}
				}
				
				if ( startIndex != -1 && endIndex == -1 )
				{
					splitIndex = splitor.trigger(rr, index, -1);
					if ( splitIndex != -1 )
					{
						splitor.reset();
						index = splitIndex + 1;
						endIndex = splitIndex;
					}
				}
				
				// The size is parsed only once both ends of the size line are known; otherwise ll
				// stays -1 and the else branch below requests more input.
				if ( ll == -1 && startIndex >= 0 && startIndex < endIndex )
				{
					String ss = new String(rr, startIndex, endIndex - startIndex - 1);
					ll = Integer.parseInt(ss, 16);
				}
				
				if ( ll > 0 )
				{
					if ( rr.length >= index + ll )
					{
						output.write(rr, index, ll);
						totalLength += ll;
					}
					else
					{
						readMore = true;
						continue;
					}
				}
				else if ( ll == 0 )
				{
					break;
				}
				else
				{
					readMore = true;
					continue;
				}
				
				// keep only the bytes after the written chunk
				buff.reset();
				// Worked example: with rr = 5 CRLF hello CRLF 3 CRLF abc, hello is written from
				// index 3 with ll 5, and the remainder CRLF 3 CRLF abc becomes rr with index 0.
				// The start search then passes the first CRLF (startIndex 2), the end search finds
				// the next one (endIndex 4), and the size is the single character 3.
				if ( index + ll < rr.length )
				{
					buff.write(rr, index + ll, rr.length - ll - index);
					rr = buff.toByteArray();
					readMore = false;
				}
				else
				{
					// Nothing is left after the chunk, so the next pass must read before
					// searching.
					rr = new byte[0];
					readMore = true;
				}
				startIndex = endIndex = -1;
				index = 0;
				ll = -1;
				continue;
			}
		}
		else
		{
			// Body bytes that arrived with the header are written first and count toward
			// Content-Length.
			resBytes = buff.toByteArray();
			totalLength = resBytes.length;
			output.write(resBytes, 0, resBytes.length);
			
			while ( true )
			{
				if ( totalLength == contentLength )
				{
					break;
				}
				int count = input.read(buffer);
				if ( count == -1 )
				{
					break;
				}
				output.write(buffer, 0, count);
				totalLength += count;
			}
		}
		
		return totalLength;
	}
	
	/**
	 * Takes the text between the first and second spaces; for example, HTTP/1.1 200 OK gives from
	 * 9, to 12 and 200. A line with no second space or a non-numeric code makes substring or
	 * parseInt throw, which is logged and mapped to 400.
	 */
	private int parseResponseCode(String statusLine)
	{
		try
		{
			int from = statusLine.indexOf(" ") + 1;
			int to = statusLine.indexOf(" ", from);
			return Integer.parseInt(statusLine.substring(from, to));
		}
		catch (Exception e)
		{
			LogHelper.error(TAG, e.getMessage(), e);
		}
		return 400;
	}
	
	/**
	 * Builds the method, the path, an optional ?query and HTTP/1.1, then one key: value line per
	 * header in list order and a blank line, encoded in the given charset.
	 */
	private byte[] encodeRequestHeader(String method, String path, String queryString, List<Item> headers, String encoding)
			throws Exception
	{
		StringBuilder request = new StringBuilder();
		request.append(method);
		request.append(" ");
		if ( path != null && path.length() > 0 )
		{
			request.append(path);
		}
		if ( queryString != null && queryString.length() > 0 )
		{
			request.append("?");
			request.append(queryString);
		}
		request.append(" ");
		request.append("HTTP/1.1");
		request.append("\r\n");
		
		// Every caller passes requestHeaders, so this edits the list read below; size is taken
		// afterwards, so the forced Content-Length is included and replaces any earlier value.
		if ( requestContentLength != -1 )
		{
			setRequestProperty("Content-Length", String.valueOf(requestContentLength));
		}
		
		int size = headers.size();
		for ( int i = 0; i < size; i++ )
		{
			Item item = (Item) headers.get(i);
			request.append(item.key);
			request.append(": ");
			request.append(item.value);
			request.append("\r\n");
		}
		request.append("\r\n");
		
		byte[] bytes = request.toString().getBytes(encoding);
		return bytes;
	}
	
	/**
	 * Demonstrates the call order for a form POST: build a url-encoded body, set headers including
	 * a Content-Length equal to its byte count, connect, write and flush, then read.
	 */
	public static void main(String[] args) throws Exception
	{
		
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userno", "demo_user");
		params.put("password", "PASSWORD_PLACEHOLDER");
		
		StringBuilder backPostString = new StringBuilder();
		Iterator<String> keys = params.keySet().iterator();
		while ( keys.hasNext() )
		{
			String key = (String) keys.next();
			String value = params.get(key);
			backPostString.append(key);
			backPostString.append("=");
			backPostString.append(value);
			backPostString.append("&");
		}
		// Drops the trailing & left by the loop.
		backPostString = backPostString.delete(backPostString.length() - 1, backPostString.length());
		String bodyString = backPostString.toString();
		byte[] bodyData = bodyString.getBytes("UTF-8");
		
		int contentLength = bodyData.length;
		
		URL url = new URL("http://203.0.113.10:9050/bcmp/login.do?theAction=login");
		
		HttpURLClient http = new HttpURLClient(url);
		http.setRequestMethod("POST");
		
		http.setRequestProperty("Host", "203.0.113.10:9050");
		http.setRequestProperty("Origin", "http://203.0.113.10:9050");
		http.setRequestProperty("Referer", "http://203.0.113.10:9050/bcmp/");
		http.setRequestProperty("Connection", "keep-alive");
		http.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		http.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
		http.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
		// Setting Connection a second time with setRequestProperty replaces the earlier value, so
		// only one Connection line is sent.
		http.setRequestProperty("Connection", "keep-alive");
		http.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6");
		http.setRequestProperty("Cookie", "JSESSIONID=SESSION_ID_PLACEHOLDER");
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		http.setRequestProperty("Content-Length", String.valueOf(contentLength));
		
		// POST defers the header, so it goes out with the first write below.
		http.connect();
		
		byte[] myOut = bodyData;
		if ( myOut != null )
		{
			http.write(myOut);
			http.flush();
		}
		
		byte[] myData = http.read();
		
		String resultEncoding = http.getResponseContentEncoding();
		
		int resCode = http.getResponseCode();
		System.err.println(http.getResponseProperty("Server"));
		if ( http.getResponseCode() != 200 )
		{
			// The error text decodes the body with the charset detected from the response
			// Content-Type.
			String resMsg = "resCode:" + resCode + " ,resMsg:" + new String(myData, resultEncoding);
			throw new Exception(resMsg);
		}
		
		String responseValue = new String(myData);
		System.out.println(responseValue);
		System.out.println("------- ok --------");
	}
	
}
