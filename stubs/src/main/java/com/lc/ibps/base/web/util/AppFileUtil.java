// 平台 ibps-base-web 的应用文件工具（替身）：临时文件放在系统临时目录下。
package com.lc.ibps.base.web.util;

import com.lc.ibps.base.framework.id.UniqueIdUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.springframework.web.multipart.MultipartFile;

public class AppFileUtil {
	public static final String TEMP_PATH = "ibps-temp";

	public static String getRealPath(String path) {
		return new File(System.getProperty("java.io.tmpdir"), path).getAbsolutePath();
	}

	/**
	 * 把上传的 zip 解压到新的临时目录，返回该目录
	 */
	public static String unZipFile(MultipartFile file) throws IOException {
		Path dir = new File(getRealPath(TEMP_PATH), UniqueIdUtil.getId()).toPath();
		try (InputStream in = file.getInputStream(); ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				Path target = dir.resolve(entry.getName()).normalize();
				if (!target.startsWith(dir)) {
					throw new IOException("Illegal zip entry: " + entry.getName());
				}
				if (!entry.isDirectory()) {
					Files.createDirectories(target.getParent());
					Files.copy(zip, target);
				}
			}
		}
		return dir.toString();
	}
}
