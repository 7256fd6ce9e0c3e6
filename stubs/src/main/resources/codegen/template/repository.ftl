package ${packageUrl}.${module}.repository;

import ${packageUrl}.${module}.persistence.entity.${className}Po;

/**
 * ${comment}仓库
 *
 * @author ${developer} ${email}
 */
public interface ${className}Repository {
	${className}Po get(String id);
}
