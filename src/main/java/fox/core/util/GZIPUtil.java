/*
 * Compresses and decompresses data in two formats: GZIP for in-memory byte ranges, and ZIP
 * archives for files and folders on disk. Every archive writer (zipFiles, zipDirectory) ends in
 * the recursive zipEntry, which names each entry by its path below the starting folder and can be
 * limited to a set of absolute paths. Both unzipFile overloads pass each entry name through
 * entryFile, which refuses names that resolve outside the target folder. decompress and compress
 * read their paths from a JSON string and check them against the app's private storage areas. They
 * report the outcome through an ICallback as a code, a message and a JSONObject whose "data" holds
 * the resulting path.
 */
package fox.core.util;

import android.text.TextUtils;

import fox.core.ICallback;
import fox.core.cons.GlobalCode;
import fox.core.resource.utils.BaseInfo;
import fox.core.resource.utils.FileOperate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;
import org.json.JSONException;
import org.json.JSONObject;

public class GZIPUtil {
	/**
	 * Copy buffer of 1048576 bytes (1 MiB), allocated anew for each call or each file copied, so
	 * every copy holds that much memory while it runs.
	 */
	private static final int BUFFER_SIZE = 1048576;

	/**
	 * Returns the GZIP form of data[off, off+len); a len of 0 still yields a complete GZIP stream
	 * with header and trailer.
	 */
	public static byte[] zip(byte[] data, int off, int len)
			throws IOException {
		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(byteArrayStream);
		gzip.write(data, off, len);
		// Closing the GZIP stream before toByteArray is required: close writes the remaining
		// deflated bytes and the trailer (CRC and length), and without them the result could not
		// be inflated.
		gzip.close();
		return byteArrayStream.toByteArray();
	}

	/**
	 * Inflates GZIP bytes from data[off, off+len) and returns the whole decompressed content;
	 * input without a GZIP header makes the GZIPInputStream constructor throw IOException.
	 */
	public static byte[] unzip(byte[] data, int off, int len)
			throws IOException {
		ByteArrayInputStream byteArrayStream = new ByteArrayInputStream(data,
				off, len);
		GZIPInputStream gzip = new GZIPInputStream(byteArrayStream);
		// The output buffer starts at the compressed length and grows as needed, since
		// decompressed data is usually larger.
		ByteArrayOutputStream out = new ByteArrayOutputStream(len);
		byte[] buffer = new byte[BUFFER_SIZE];
		int r;
		// Copies until read returns -1, which GZIPInputStream gives at the end of the compressed
		// data.
		while ((r = gzip.read(buffer)) != -1)
			out.write(buffer, 0, r);
		gzip.close();
		return out.toByteArray();
	}

	/**
	 * Writes the archive to zipfile with an empty comment; the OutputStream overload decides which
	 * files are included.
	 */
	public static void zipFiles(File[] srcFiles, File zipfile, File btFiles)
			throws IOException {
		zipFiles(srcFiles, zipfile, "", btFiles);
	}

	public static void zipFiles(File[] srcFiles, File zipfile, String comment, File btFiles)
			throws IOException {
		OutputStream out = null;
		try {
			// An existing zipfile is overwritten. The stream is closed again in finally, and any
			// exception from that close is ignored so it cannot replace one thrown while zipping.
			out = new BufferedOutputStream(new FileOutputStream(zipfile));
			zipFiles(srcFiles, out, comment, btFiles);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	public static void zipFiles(File[] srcFiles, OutputStream out, File btFiles)
			throws IOException {
		zipFiles(srcFiles, out, "", btFiles);
	}

	/**
	 * 压缩 btFiles 目录下属于 srcFiles 的文件
	 */
	public static void zipFiles(File[] srcFiles, OutputStream out, String comment, File btFiles)
			throws IOException {
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(out);
			// With null or empty srcFiles no entry is written, and the result is an archive
			// holding only the comment.
			if(srcFiles != null && srcFiles.length > 0) {
				// Absolute paths of the wanted files; zipEntry uses this set to keep only files
				// whose exact path is in it.
				Set<String> listsrcFilepath = new HashSet<String>();
				for (int i = 0; i < srcFiles.length; i++) {
					listsrcFilepath.add(srcFiles[i].getAbsolutePath());
				}

				// Only the direct children of btFiles are scanned, and entry names start below
				// btFiles: btFiles /d with source /d/a/b.txt gives entry a/b.txt.
				File[] files = btFiles.listFiles();
				for (int i = 0; i < files.length; i++) {
					File tmpFile = files[i];
					// A child is descended only if its path is a string prefix of some source
					// path, meaning it is a source itself or lies on the way to one; /d/a passes
					// for /d/a/b.txt.
					if(containsPath(tmpFile.getAbsolutePath(), listsrcFilepath)){
						zipEntry(tmpFile, zos, "", listsrcFilepath);
					}
				}
			}
			// The comment is set before close so it is written into the archive's end record when
			// the stream closes.
			zos.setComment(comment);
		} finally {
			try {
				if (zos != null)
					zos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 解压缩一个文件为指定的文件夹
	 *
	 * @param params
	 *            解压缩包路径
	 *            如："{\"zipfile\":\"data://apps/aaa/a.zip\",\"target\":\"data://apps/bbb\"}"
	 */
	public static void decompress(final String params,
			final ICallback callback) {
		JSONObject json;
		String zipfile, target;
		try {
			// Malformed JSON reports IO_EXCEPTION_PARAMS_FAILURE; missing keys become empty
			// strings.
			json = JsonHelper.parser(params);
			zipfile = JsonHelper.getValue(json, "zipfile", "");
			target = JsonHelper.getValue(json, "target", "");
		} catch (JSONException e) {
			e.printStackTrace();
			callback.run(GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE,
					GlobalCode.File.getMsgByCode(GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE), "");
			return;
		}

		// zipfile is required, while target is optional and derived below when empty.
		if (TextUtils.isEmpty(zipfile)) {
			callback.run(GlobalCode.Compress.COMPRESS_EXCEPTION_EMPTY_PARAMS,
					GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_EXCEPTION_EMPTY_PARAMS), "");
			return;
		}

		boolean swVerify;
		// Both paths must pass isPrivateFilePath, but target is checked only when it was given.
		swVerify = FileOperate.isPrivateFilePath(zipfile);

		// 暂时只支持从data:协议读取文件目录
		if (!swVerify || !TextUtils.isEmpty(target) && !FileOperate.isPrivateFilePath(target)) {
			callback.run(GlobalCode.Compress.COMPRESS_NOT_SUPPORT_FILE_SYSTEM_,
					GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_NOT_SUPPORT_FILE_SYSTEM_), "");
			return;
		}

		// 1.判断属性指向资源是否存在
		String sutrcFullPath = FileOperate.convert2AbsFullPath(zipfile);
		File srcFile = new File(sutrcFullPath);

		if (!srcFile.exists()) {
			// 找不到文件或目录
			callback.run(GlobalCode.Compress.COMPRESS_FILE_OR_FOLDER_IS_NOT_EXIST,
					GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_FILE_OR_FOLDER_IS_NOT_EXIST), "");
			return;
		}

		// 2.获取源文件 name(无后缀)
		target = FileOperate.convert2AbsFullPath(target);
		// Without a target the archive is extracted beside itself into a folder named after it
		// minus its last extension, e.g. .../a.zip into .../a.
		if (TextUtils.isEmpty(target)) {
			int lastIndex = sutrcFullPath.lastIndexOf(".");
			target = sutrcFullPath.substring(0, lastIndex);
		}
		// GBK
		try {
			// Entry names are first decoded as GBK; if that attempt throws at any point, the whole
			// extraction runs again with UTF-8 over the files already written.
			// COMPRESS_EXCEPTION_OPERATE_FAIL is reported only when both fail.
			unzipFile(srcFile, new File(target), "GBK");
		} catch (Exception e1) {
			// UTF-8
			try {
				unzipFile(srcFile, new File(target), "UTF-8");
			} catch (Exception e) {
				callback.run(GlobalCode.Compress.COMPRESS_EXCEPTION_OPERATE_FAIL,
						GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_EXCEPTION_OPERATE_FAIL), "");
				return;
			}
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("data", target);
			// Success is code "0" with the extraction folder in data.
			callback.run("0", "", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.run(GlobalCode.Compress.COMPRESS_EXCEPTION_OPERATE_FAIL,
					GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_EXCEPTION_OPERATE_FAIL), "");
			return;
		}
	}

	/**
	 * 压缩
	 *
	 * @param params
	 *            需要压缩的路径及目标压缩包路径
	 *            如："{\"src\":\"data://apps/aaa\",\"zipfile\":\"data://apps/aaa.zip\"}"
	 */
	public static void compress(final String params,
			final ICallback callback) {
		JSONObject json;
		String src, target;
		try {
			json = JsonHelper.parser(params);
			src = JsonHelper.getValue(json, "src", "");
			target = JsonHelper.getValue(json, "zipfile", "");
		} catch (JSONException e) {
			e.printStackTrace();
			callback.run(GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE,
					GlobalCode.File.getMsgByCode(GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE), "");
			return;
		}

		// src is required; an empty zipfile lets a target be derived from src below.
		if (TextUtils.isEmpty(src)) {
			callback.run(GlobalCode.Compress.COMPRESS_EXCEPTION_EMPTY_PARAMS,
					GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_EXCEPTION_EMPTY_PARAMS), "");
			return;
		}

		// 1.判断属性指向资源是否存在
		if (!TextUtils.isEmpty(target) && !FileOperate.isPrivateFilePath(target)) {
			callback.run(GlobalCode.Compress.COMPRESS_NOT_SUPPORT_FILE_SYSTEM_,
					GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_NOT_SUPPORT_FILE_SYSTEM_), "");
			return;
		}
		String sutrcFullPath = FileOperate.convert2AbsFullPath(src);

		String documentPath = BaseInfo.sDocumentFullPath;
		String documentPath2 = BaseInfo.sBaseResAppsDocPath;
		String downloadPath = BaseInfo.sDownloadFullPath;
		String downloadPath2 = BaseInfo.sBaseResAppsPath;
		// src is accepted only under one of four BaseInfo folders (two document, two download),
		// compared as string prefixes of its absolute path.
		if (!sutrcFullPath.startsWith(documentPath)
				&& !sutrcFullPath.startsWith(documentPath2)
				&& !sutrcFullPath.startsWith(downloadPath)
				&& !sutrcFullPath.startsWith(downloadPath2)) {
			// 暂时只支持从data:协议读取文件目录
			callback.run(GlobalCode.Compress.COMPRESS_NOT_SUPPORT_FILE_SYSTEM_,
					GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_NOT_SUPPORT_FILE_SYSTEM_), "");
			return;
		}

		File srcFile = new File(sutrcFullPath);
		if (!srcFile.exists()) {
			// 找不到文件或目录
			callback.run(GlobalCode.Compress.COMPRESS_FILE_OR_FOLDER_IS_NOT_EXIST,
					GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_FILE_OR_FOLDER_IS_NOT_EXIST), "");
			return;
		}

		// 2.获取源文件 name(无后缀)
		target = FileOperate.convert2AbsFullPath(target);
		// Default target: a folder gets .zip appended (.../aaa to .../aaa.zip), and a file has its
		// last extension replaced (.../a.txt to .../a.zip).
		if (TextUtils.isEmpty(target)) {
			if (srcFile.isDirectory()) {
				target = sutrcFullPath + ".zip";
			} else {
				int lastIndex = sutrcFullPath.lastIndexOf(".");
				if (lastIndex > -1) {
					target = sutrcFullPath.substring(0, lastIndex) + ".zip";
				}
			}
		}
		try {
			// Any exception while zipping or building the result reports
			// COMPRESS_EXCEPTION_OPERATE_FAIL instead of success.
			zipDirectory(srcFile, new File(target), "");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("data", target);
			callback.run("0", "", jsonObject);
		} catch (Exception e) {
			callback.run(GlobalCode.Compress.COMPRESS_EXCEPTION_OPERATE_FAIL,
					GlobalCode.Compress.getMsgByCode(GlobalCode.Compress.COMPRESS_EXCEPTION_OPERATE_FAIL), "");
		}
	}

	/**
	 * 把dir目录下的全部压缩zip
	 *
	 * @param targetFile
	 *            压缩后的目标文件
	 * @param comment
	 *            批注
	 * @throws Exception
	 */
	public static void zipDirectory(File dirFile, File targetFile,
									String comment) throws Exception {
		OutputStream out = null;
		try {
			// Creates or truncates targetFile; an exception from zipping is rethrown unchanged,
			// while errors closing the file are ignored.
			out = new FileOutputStream(targetFile);
			zipDirectory(dirFile, out, comment);
			out.flush();
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 把dir目录下的全部压缩zip
	 * @param dirFile
	 * @param outFile
	 * @param comment
	 * @throws IOException
	 */
	public static void zipDirectory(File dirFile, OutputStream outFile,
			String comment) throws IOException {
		ZipOutputStream zout = null;
		try {
			zout = new ZipOutputStream(outFile);
			// A null filter takes every file. Entry names begin with dirFile's own name: folder
			// aaa holding b/c.txt gives aaa/b/c.txt, and a plain file gives just its name.
			zipEntry(dirFile, zout, "", null);
			zout.setComment(comment);
		} finally {
			// Closing zout finishes the archive and also closes outFile, so the caller cannot
			// write to that stream afterwards.
			if (zout != null)
				zout.close();
		}
	}

	/**
	 * True when some string in the set starts with path (match at index 0); an empty set gives
	 * false.
	 */
	private static boolean containsPath(String path, Set<String> listsrcFilepath){
		boolean flag = false;
		for (String string : listsrcFilepath) {
			flag = string.indexOf(path) == 0;
			if(flag)
				break;
		}
		return flag;
	}

	/**
	 * 压缩条目
	 */
	private static void zipEntry(File f, ZipOutputStream zout, String rootPath, Set<String> listsrcFilepath)
			throws FileNotFoundException, IOException {
		// swClose records that an entry was opened, so closeEntry runs in finally only after
		// putNextEntry succeeded.
		boolean swClose = false;
		// Joins the names of f and its parents with /, beginning with f's own name at the top
		// call.
		rootPath += ((rootPath.length() > 0 ? "/" : "") + f.getName());
		if (f.isDirectory()) {
			// Folders add no entry of their own, so an empty folder leaves nothing in the archive.
			File[] files = f.listFiles();
			for (File file : files) {
				zipEntry(file, zout, rootPath, listsrcFilepath);
			}
		} else {
			// A null or empty set means no filter; otherwise a file is skipped unless its exact
			// absolute path is in the set.
			if(null != listsrcFilepath && listsrcFilepath.size() > 0){
				String absolutePath = f.getAbsolutePath();
				if (!listsrcFilepath.contains(absolutePath)) {
					return;
				}
			}
			BufferedInputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(f));
				ZipEntry entry = new ZipEntry(rootPath);
				zout.putNextEntry(entry);
				swClose = true;
				byte[] buffer = new byte[BUFFER_SIZE];
				int realLength;
				while ((realLength = in.read(buffer)) != -1) {
					zout.write(buffer, 0, realLength);
				}
				zout.flush();
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (Exception e) {
				}
				if (swClose) {
					zout.closeEntry();
					swClose = false;
				}
			}
		}
	}

	/**
	 * 安全删除文件.
	 *
	 * @param file
	 * @return
	 */
	public static boolean deleteFileSafely(File file) {
		// Renames the file to its path plus the current millisecond count, then deletes the
		// renamed file, so the original name is free as soon as the rename is done. If the rename
		// fails, tmp does not exist and false is returned; null also gives false.
		if (file != null) {
			String tmpPath = file.getAbsolutePath() + System.currentTimeMillis();
			File tmp = new File(tmpPath);
			file.renameTo(tmp);
			return tmp.delete();
		}
		return false;
	}

	/**
	 * 解压 zip 文件到指定目录，并创建所需的文件夹和文件
	 *
	 * @param zipFile
	 * @param descDir
	 * @param charset
	 */
	public static void unzipFile(File zipFile, File descDir, String charset)
			throws IOException {
		ZipFile zip = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// Apache's ZipFile decodes entry names with the given charset, which lets decompress
			// retry the same archive with another one.
			zip = new ZipFile(zipFile, charset);
			Enumeration<?> entries = zip.getEntries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				// Each entry name goes through entryFile before anything is written, so an entry
				// pointing outside descDir aborts the extraction with IOException.
				File outFile = entryFile(descDir, entry.getName());
				if (entry.isDirectory()) {
					outFile.mkdirs();
				} else {
					File parentFile = outFile.getParentFile();
					// A plain file standing where a parent folder must be is removed first, so
					// mkdirs can create the folder.
					if (parentFile.isFile()) {
						deleteFileSafely(parentFile);
					}
					if (!parentFile.isDirectory()) {
						parentFile.mkdirs();
					}
					in = new BufferedInputStream(zip.getInputStream(entry));
					out = new BufferedOutputStream(new FileOutputStream(outFile));
					byte[] buffer = new byte[BUFFER_SIZE];
					int realLength;
					while ((realLength = in.read(buffer)) != -1) {
						out.write(buffer, 0, realLength);
					}
					out.flush();
					// Streams are closed after each entry so handles do not pile up; the finally
					// below closes them again only for an entry interrupted by an exception.
					try {
						in.close();
					} catch (Exception e) {
					}
					try {
						out.close();
					} catch (Exception e) {
					}
				}
			}
			zip.close();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Resolves name under descDir and compares canonical paths, which resolve .. and symbolic
	 * links. With descDir /t, entry a/b gives /t/a/b and passes, while ../x gives /x, which
	 * neither equals /t nor starts with /t/, so IOException is thrown.
	 */
	private static File entryFile(File descDir, String name) throws IOException {
		File outFile = new File(descDir, name);
		String base = descDir.getCanonicalPath();
		String path = outFile.getCanonicalPath();
		// The trailing separator keeps a sibling such as /t2 from matching base /t.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Entry outside target directory: " + name);
		}
		return outFile;
	}

	/**
	 * Reads entries in stream order with java.util.zip, which decodes names as UTF-8 by default;
	 * in is left open here, so the caller keeps ownership of it.
	 */
	public static void unzipFile(InputStream in, File descDir)
			throws ZipException, IOException {
		OutputStream out = null;
		try {
			ZipInputStream zipInputStream = new ZipInputStream(in);
			java.util.zip.ZipEntry zipEntry;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				File outFile = entryFile(descDir, zipEntry.getName());
				if (zipEntry.isDirectory()) {
					outFile.mkdirs();
				} else {
					File parentFile = outFile.getParentFile();
					if (!parentFile.isDirectory()) {
						parentFile.mkdirs();
					}
					out = new BufferedOutputStream(new FileOutputStream(outFile));

					byte[] buffer = new byte[BUFFER_SIZE];
					int realLength;
					// read returns -1 at the end of the current entry rather than of the whole
					// stream, so the loop copies exactly one entry.
					while ((realLength = zipInputStream.read(buffer)) != -1) {
						out.write(buffer, 0, realLength);
					}
					out.flush();
					out.close();
				}
			}
		} finally {
			if (out != null)
				out.close();
		}
	}
}
