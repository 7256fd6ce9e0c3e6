// 平台 ibps-base-core 的计时工具（替身）：线程内的 StopWatch，按给定级别输出日志。
package com.lc.ibps.base.core.monitor;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.slf4j.spi.LocationAwareLogger;
import org.springframework.util.StopWatch;

public class StopWatchUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(StopWatchUtil.class);
	private static final ThreadLocal<Map<String, LocalWatch>> LOCAL = ThreadLocal.withInitial(HashMap::new);

	public static void initAndStartLocal(String localId, Level level, String step, String taskName) {
		LocalWatch watch = new LocalWatch(step, level);
		watch.start(taskName);
		LOCAL.get().put(localId, watch);
	}

	public static void stopAndStartNewLocal(String localId, String step, String taskName) {
		LocalWatch watch = LOCAL.get().get(localId);
		if (watch != null) {
			if (watch.isRunning()) {
				watch.stop();
			}
			watch.start(taskName);
		}
	}

	public static void stopAndPrintLocal(String localId, String step) {
		LocalWatch watch = LOCAL.get().remove(localId);
		if (watch == null) {
			return;
		}
		if (watch.isRunning()) {
			watch.stop();
		}
		((LocationAwareLogger) LOGGER).log(null, StopWatchUtil.class.getName(), watch.level.toInt(), watch.prettyPrint(), null, null);
	}

	private static class LocalWatch extends StopWatch {
		private final Level level;

		LocalWatch(String id, Level level) {
			super(id);
			this.level = level;
		}
	}
}
