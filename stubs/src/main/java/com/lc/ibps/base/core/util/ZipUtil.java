// 平台 ibps-base-core 的压缩工具（替身）：目录下的文件打包为 目录.zip，条目不带该目录名。
package com.lc.ibps.base.core.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.util.FileSystemUtils;

public class ZipUtil {
	/**
	 * deleteSource 为 true 时打包后删除目录
	 */
	public static void zip(String path, boolean deleteSource) throws IOException {
		Path dir = Paths.get(path);
		try (Stream<Path> walk = Files.walk(dir); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path + ".zip"))) {
			for (Iterator<Path> it = walk.filter(Files::isRegularFile).iterator(); it.hasNext();) {
				Path file = it.next();
				out.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace('\\', '/')));
				Files.copy(file, out);
				out.closeEntry();
			}
		}
		if (deleteSource) {
			FileSystemUtils.deleteRecursively(dir);
		}
	}
}
