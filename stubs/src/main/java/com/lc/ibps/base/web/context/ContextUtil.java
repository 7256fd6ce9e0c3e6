// 登录上下文的替身（平台的认证服务不在本服务内）：当前用户取自请求头 X-User-Id，
// 用户的姓名、邮箱和超级管理员标记来自下面的用户表；没有该请求头时，第一个用户（管理员）为当前用户。
package com.lc.ibps.base.web.context;

import java.util.Arrays;
import java.util.List;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ContextUtil {
	public static final String USER_HEADER = "X-User-Id";

	private static final List<User> USERS = Arrays.asList(
			new User("1", "系统管理员", "admin@example.com", true),
			new User("2", "张三", "zhangsan@example.com", false));

	public static String getCurrentUserId() {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		String userId = attributes == null ? null : attributes.getRequest().getHeader(USER_HEADER);
		return userId == null || userId.isEmpty() ? USERS.get(0).getId() : userId;
	}

	/**
	 * 当前用户；请求头里的用户不在用户表中时为 null
	 */
	public static User getCurrentUser() {
		String userId = getCurrentUserId();
		return USERS.stream().filter(user -> user.getId().equals(userId)).findFirst().orElse(null);
	}

	/**
	 * 租户关闭：没有租户 id
	 */
	public static String getCurrentTenantId() {
		return null;
	}

	public static boolean isSuper() {
		User user = getCurrentUser();
		return user != null && user.isSuper();
	}

	public static class User {
		private final String id;
		private final String fullname;
		private final String email;
		private final boolean isSuper;

		User(String id, String fullname, String email, boolean isSuper) {
			this.id = id;
			this.fullname = fullname;
			this.email = email;
			this.isSuper = isSuper;
		}

		public String getId() {
			return id;
		}

		public String getFullname() {
			return fullname;
		}

		public String getEmail() {
			return email;
		}

		public boolean isSuper() {
			return isSuper;
		}
	}
}
