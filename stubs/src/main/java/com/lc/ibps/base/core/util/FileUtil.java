// 平台 ibps-base-core 的文件工具（替身）。
package com.lc.ibps.base.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.util.FileSystemUtils;

public class FileUtil {
	public static void writeFile(String filePath, String content) throws IOException {
		Path path = Paths.get(filePath);
		Files.createDirectories(path.getParent());
		Files.write(path, content.getBytes(StandardCharsets.UTF_8));
	}

	public static boolean deleteDir(File dir) {
		return FileSystemUtils.deleteRecursively(dir);
	}

	public static boolean deleteFile(String filePath) {
		return new File(filePath).delete();
	}
}
