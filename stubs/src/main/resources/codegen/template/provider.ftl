package ${packageUrl}.${module}.provider;

/**
 * ${comment}对外服务，路径 /${sys}/${module}/${classVar}
 *
 * @author ${developer} ${email}
 */
public class ${className}Provider {
}
