package ${packageUrl}.${module}.persistence.entity;

/**
 * ${comment}
 *
 * @author ${developer} ${email}
 */
public class ${className}Po {
<#list columns as column>
	/** ${column.comment} */
	private ${column.javaType} ${column.name};
</#list>
}
