// 平台 ibps-base-core 的对象工具（替身）：判空。
package com.lc.ibps.base.core.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class BeanUtils {
	/**
	 * null、空串、空集合、空 Map、空数组都算空
	 */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			return ((CharSequence) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		return o.getClass().isArray() && Array.getLength(o) == 0;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	/**
	 * 把 orig 中非 null 的同名属性复制到 dest
	 */
	public static void copyNotNullProperties(Object dest, Object orig) {
		BeanWrapper source = PropertyAccessorFactory.forBeanPropertyAccess(orig);
		BeanWrapper target = PropertyAccessorFactory.forBeanPropertyAccess(dest);
		for (PropertyDescriptor pd : source.getPropertyDescriptors()) {
			String name = pd.getName();
			if (source.isReadableProperty(name) && target.isWritableProperty(name) && source.getPropertyValue(name) != null) {
				target.setPropertyValue(name, source.getPropertyValue(name));
			}
		}
	}
}
