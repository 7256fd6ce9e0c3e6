/*
 * Serves dataset management for forms: it lists data sources, queries, saves, deletes and
 * categorises datasets, lists candidate tables, views or third-party services, checks SELECT
 * statements and reads column lists. Each public method builds an APIResult, and exceptions raised
 * in its try block become an error result with the ERROR_FORM_DATASET code, so callers read
 * failure from the result rather than from a thrown exception. Work against an external data
 * source swaps in a JdbcTemplate or table meta looked up by alias. The methods that do so call
 * DbContextHolder.clearDataSource in a finally block, so the context is reset whether or not the
 * work fails. queryColumnList holds the column-reading logic shared by columnList and
 * findColumnList, and the two private helpers build a dialect-aware view operator or table meta
 * for a database type and template.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.form.constants.DatasetType;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.config.util.DataSourceXmlUtil;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.db.table.factory.DatabaseFactory;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.IViewOperator;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IServiceService;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.form.api.IDatasetMgrService;
import com.lc.ibps.form.api.IDatasetService;
import com.lc.ibps.form.data.domain.Dataset;
import com.lc.ibps.form.data.helper.DatasetBuilder;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;
import com.lc.ibps.form.data.repository.DataTemplateRepository;
import com.lc.ibps.form.data.repository.DatasetRepository;
import com.lc.ibps.form.data.strategy.DatasetBuilderStrategyFactory;
import com.lc.ibps.form.data.strategy.IDatasetBuilderStrategy;
import com.lc.ibps.form.helper.DataSourceHelper;
import com.lc.ibps.form.vo.DatasetVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * Description：数据集管理服务
 * </pre>
 */
@Api(tags = "数据集管理", value = "数据集管理")
@Service
public class DatasetProvider extends GenericProvider implements IDatasetService, IDatasetMgrService {
	@Resource
	private DatasetRepository datasetRepository;
	/**
	 * Looks up third-party services: by key in buildTree and by a name filter in tableOrViewList.
	 */
	@Autowired
	private IServiceService serviceService;
	/**
	 * Table metadata for the default data source; tableOrViewList replaces it with an
	 * alias-specific instance when the alias is not the default one.
	 */
	@Resource
	private ITableMeta tableMeta;
	/**
	 * Resolves a DataSourceVo by alias; validate and queryColumnList use it to reject an external
	 * alias that has no configuration before switching templates.
	 */
	@Autowired
	private IDataSource dataSource;
	@Resource
	private JdbcTemplate jdbcTemplate;//存在动态切换的情况，所以注入进来
	/**
	 * Used only by findColumnList to find the dataset key that a data template is bound to.
	 */
	@Resource
	private DataTemplateRepository dataTemplateRepository;

	/**
	 * Returns every configured data source with sensitive attributes stripped, wrapped in a page
	 * list; getAllDataSourceVo returns the same stripped list without the page wrapper.
	 */
	@ApiOperation(value = "数据源查询", notes = "数据源查询")
	@Override
	public APIResult<APIPageList<DataSourceVo>> queryDataSource() {
		APIResult<APIPageList<DataSourceVo>> result = new APIResult<APIPageList<DataSourceVo>>();
		try {
			List<DataSourceVo> dataSourceList = DataSourceHelper.findAllDataSource();
			//去除敏感属性
			DataSourceXmlUtil.removeSensitiveAttibutes(dataSourceList);
			APIPageList<DataSourceVo> pageList = getAPIPageList(dataSourceList);
			result.setData(pageList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Pages datasets by the filter built from the request's parameters; the logged parameter text
	 * is empty when the request has none.
	 */
	@ApiOperation(value = "数据集列表(分页条件查询)数据", notes = "数据集列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<DatasetPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) throws Exception {
		APIResult<APIPageList<DatasetPo>> result = new APIResult<APIPageList<DatasetPo>>();
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			QueryFilter queryFilter = getQueryFilter(request);
			List<DatasetPo> datasetPos = datasetRepository.query(queryFilter);
			APIPageList<DatasetPo> pageList = getAPIPageList(datasetPos);
			result.setData(pageList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Builds the field tree of a stored dataset through the strategy the factory returns for the
	 * dataset's type, so each type supplies its own tree logic.
	 */
	@ApiOperation(value = "根据数据集key构建树", notes = "根据数据集key构建树")
	@Override
	public APIResult<List<DatasetTreeVo>> buildTree(@ApiParam(name = "datasetKey", value = "数据集KEY", required = true) @RequestParam(name = "datasetKey", required = true) String datasetKey) throws Exception {
		APIResult<List<DatasetTreeVo>> result = new APIResult<>();
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.buildTree()--->datasetKey={}", datasetKey);
			DatasetPo po = datasetRepository.getDatasetByKey(datasetKey);
			IDatasetBuilderStrategy datasetBuilderStrategy = DatasetBuilderStrategyFactory.get(po.getType());
			datasetBuilderStrategy.setDatasetPo(po);
			List<DatasetTreeVo> datasetTreeVos = datasetBuilderStrategy.getTree();
			//第三方加入服务
			if ("thirdparty".equalsIgnoreCase(po.getType())) {
				APIResult<ServicePo> serviceResult = serviceService.loadByKey(po.getFrom());
				if (!serviceResult.isSuccess()) {
					throw new BaseException(serviceResult.getCause());
				}
				result.addVariable("service", serviceResult.getData());
			}
			result.setData(datasetTreeVos);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Loads one dataset by primary id; getByKey below does the same by dataset key.
	 */
	@ApiOperation(value = "根据传入id查询，并返回数据集信息", notes = "根据传入id查询，并返回数据集信息")
	@Override
	public APIResult<DatasetPo> get(@ApiParam(name = "datasetId", value = "数据集id", required = true) @RequestParam(name = "datasetId", required = true) String datasetId) throws Exception {
		APIResult<DatasetPo> result = new APIResult<>();
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.get()--->datasetId={}", datasetId);
			DatasetPo datasetPo = datasetRepository.get(datasetId);
			result.setData(datasetPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}

	@ApiOperation(value = "根据传入key查询，并返回数据集信息", notes = "根据传入key查询，并返回数据集信息")
	@Override
	public APIResult<DatasetPo> getByKey(@ApiParam(name = "datasetKey", value = "数据集key", required = true) @RequestParam(name = "datasetKey", required = true) String datasetKey) throws Exception {
		APIResult<DatasetPo> result = new APIResult<>();
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.getByKey()--->datasetKey={}", datasetKey);
			DatasetPo datasetPo = datasetRepository.getDatasetByKey(datasetKey);
			result.setData(datasetPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}

	@ApiOperation(value = "获取全部数据源", notes = "获取全部数据源")
	@Override
	public APIResult<List<DataSourceVo>> getAllDataSourceVo() throws Exception {
		APIResult<List<DataSourceVo>> result = new APIResult<>();
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.getAllDataSourceVo()--->");
			List<DataSourceVo> dataSourceList = DataSourceHelper.findAllDataSource();
			//去除敏感属性
			DataSourceXmlUtil.removeSensitiveAttibutes(dataSourceList);
			result.setData(dataSourceList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Lists what can be picked as a dataset source, as key/name pairs handed to
	 * TableDataBuilder.buildTable. The type picks the branch: tables come from table metadata,
	 * views from a dialect-aware view operator on the matching JdbcTemplate, and third-party types
	 * from the service list. Any other type leaves the map empty, so an empty table is built.
	 */
	@ApiOperation(value = "获取表列表", notes = "获取表列表")
	@Override
	public APIResult<List<Map<String, String>>> tableOrViewList(@ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required = true) DatasetVo datasetVo) {
		APIResult<List<Map<String, String>>> result = new APIResult<>();
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.tableOrViewList()--->datasetVo={}", datasetVo.toString());
			String dsAlias = datasetVo.getDsAlias();
			String from = datasetVo.getFrom();
			String type = datasetVo.getType();
			Map<String, String> map = new HashMap<>();
			//判断当前数据源是否为主数据源
			boolean isDefault = StringUtil.isNotEmpty(dsAlias) && DataSourceUtil.getDefaultDsAlias().equals(dsAlias);
			String dbType = DataSourceUtil.getDefaultDbType();
			if (DatasetType.TABLE.key().equals(type)) {//表类型
				ITableMeta tableMeta = this.tableMeta;
				if (!isDefault) {//外部数据源
					tableMeta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
				}
				// from is passed as the name filter, and the returned map is used directly as the
				// key/name pairs.
				map = tableMeta.getTablesByName(from);
			} else if (DatasetType.VIEW.key().equals(type)) {
				//视图类型（外部数据源的视图在它自己的库里）
				IViewOperator dbView = getIViewOperatorAfterSetDT(dbType, isDefault ? jdbcTemplate : TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias));
				List<String> views = dbView.getViews(from);
				// Each view maps to itself, so its key and name are the same string.
				for (String view : views) {
					map.put(view, view);
				}
			} else if (DatasetType.THIRD_PARTY.key().equals(type)) {
				//第三方类型
				APIRequest request = new APIRequest();
				request.setRequestPage(null);//不分页查询
				request.addParameters("NAME_", from);
				request.addParameters("IS_DIR_", "N");
				APIResult<APIPageList<ServicePo>> serviceResult = serviceService.query(request);
				if (!serviceResult.isSuccess()) {
					throw new BaseException(serviceResult.getCause());
				}
				List<ServicePo> list = serviceResult.getData().getDataResult();
				if (BeanUtils.isNotEmpty(list)) {
					for (ServicePo servicePo : list) {
						// A HashMap keeps one entry per service key, so a repeated key keeps the
						// last name seen, and buildTable receives the entries in no fixed order.
						map.put(servicePo.getKey(), servicePo.getName());
					}
				}
			}
			result.setData(TableDataBuilder.buildTable(map));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		} finally {
			//清除数据源
			DbContextHolder.clearDataSource();
		}
		return result;
	}

	/**
	 * Returns the dataset's full structure as a JSON string. The com.lc.ibps.form.build.jackson
	 * property, false when unset, chooses between serializing DatasetBuilder.getDatasetJackson
	 * with Jackson and calling toString on DatasetBuilder.getDatasetJson.
	 */
	@ApiOperation(value = "获取数据集树结构", notes = "根据数据集key获取数据集树结构")
	@Override
	public APIResult<String> getDatasetTree(@ApiParam(name = "datasetKey", value = "数据集key", required = true) @RequestParam(name = "datasetKey", required = true) String datasetKey) throws Exception {
		APIResult<String> result = new APIResult<>();
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.getDatasetTree()--->datasetKey={}", datasetKey);
			//通过配置切换JSON解析框架
			boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
			if (isJackson) {
				String datasetJson = JacksonUtil.toJsonString(DatasetBuilder.getDatasetJackson(datasetKey));
				result.setData(datasetJson);
			} else {
				String datasetJson = DatasetBuilder.getDatasetJson(datasetKey).toString();
				result.setData(datasetJson);
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Creates or updates a dataset: the key check runs with the record's own id before the domain
	 * object saves, and the id variable in the result is read from datasetPo after save has run.
	 */
	@ApiOperation(value = "保存", notes = "保存数据集信息", extensions = @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }))
	@Signature
	@Override
	public APIResult<Void> save(@ApiParam(name = "datasetPo", value = "数据集Po对象", required = true) @RequestBody(required = true) DatasetPo datasetPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.save()--->datasetPo={}", datasetPo.toString());
			datasetRepository.isAliasExist(datasetPo.getId(), datasetPo.getKey());
			Dataset dataset = datasetRepository.newInstance(datasetPo);
			dataset.save();
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.save"));
			result.addVariable("id", datasetPo.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * 获取 iViewOperator 并且注入 dialect
	 */
	private IViewOperator getIViewOperatorAfterSetDT(String dbType, JdbcTemplate jdbcTemplate) {
		// Any exception inside is discarded, and the method returns whatever was assigned by then,
		// which is null if getViewOperator itself threw. The template is set on each call because
		// the same dbType may be queried through different data sources.
		IViewOperator iViewOperator = null;
		try {
			//1. 获取 接口
			iViewOperator = DatabaseFactory.getViewOperator(dbType);
			//2. 获取 dialect
			Dialect dialect = DatabaseFactory.getDialect(dbType);
			//3. 注入
			iViewOperator.setJdbcTemplate(jdbcTemplate);
			iViewOperator.setDialect(dialect);
		} catch (Exception e) {
		}
		return iViewOperator;
	}

	/**
	 * 获取 baseTableMeta 并且注入 dialect
	 */
	private BaseTableMeta getBaseTableMetaAfterSetDT(String dbType, JdbcTemplate jdbcTemplate) {
		// Counterpart of getIViewOperatorAfterSetDT for table metadata, used by the table branch
		// of queryColumnList; exceptions are discarded the same way, leaving null if
		// getTableMetaByDbType throws.
		BaseTableMeta baseTableMeta = null;
		try {
			//1. 获取 接口
			baseTableMeta = DatabaseFactory.getTableMetaByDbType(dbType);
			//2. 获取 dialect
			Dialect dialect = DatabaseFactory.getDialect(dbType);
			//3. 注入
			baseTableMeta.setJdbcTemplate(jdbcTemplate);
			baseTableMeta.setDialect(dialect);
		} catch (Exception e) {
		}
		return baseTableMeta;
	}

	/**
	 * Deletes several datasets at once, but only when none is bound to a data template. The
	 * binding check covers the whole id array and throws before deleteByIds, so a single bound id
	 * blocks the deletion of all of them.
	 */
	@ApiOperation(value = "删除(批量)", notes = "删除数据集记录", extensions = @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }))
	@Signature
	@Override
	public APIResult<Void> remove(@ApiParam(name = "datasetIds", value = "数据集ids", required = true) @RequestParam(name = "datasetIds", required = true) String[] datasetIds) throws Exception {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.remove()--->datasetIds={}", Arrays.toString(datasetIds));
			Dataset dataset = datasetRepository.newInstance();
			boolean boundToDataTemplate = datasetRepository.hasBindDataTemplate(datasetIds);
			if (boundToDataTemplate) {
				throw new BaseException(I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.remove.error"));
			}
			dataset.deleteByIds(datasetIds);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.remove"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Checks that a SELECT statement runs. Input problems (not starting with select, external
	 * without an alias, an unknown alias) return early with only a message set and no exception
	 * result. Those returns sit inside try, so the finally still clears the data source. The check
	 * runs queryForList, so the whole result set is fetched.
	 */
	@ApiOperation(value = "sql语句校验", notes = "sql语句校验")
	@Override
	public APIResult<String> validate(@ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required = true) DatasetVo datasetVo) {
		APIResult<String> result = new APIResult<>();
		String message = null;
		// Missing params default to "[]", an empty JSON array, so buildSql always receives a list
		// string.
		String params = StringUtil.isNotEmpty(datasetVo.getParams()) ? datasetVo.getParams() : "[]";
		JdbcTemplate jdbcTemplate = this.jdbcTemplate;
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.validate()--->datasetVo={}", datasetVo.toString());
			String sql = datasetVo.getSql();
			String dsAlias = datasetVo.getDsAlias();
			// The test is on the raw text: "SELECT a FROM t" passes after lower-casing, while text
			// with leading spaces, such as " select 1", is rejected.
			if (!sql.toLowerCase().startsWith("select")) {
				message = I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.validate.select");
				logger.error(message);
				result.setMessage(message);
				return result;
			}
			//切换数据源
			if ("Y".equals(datasetVo.getExternal())) {
				if (StringUtil.isEmpty(dsAlias)) {
					message = I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.validate.dsAlias");
					logger.error(message);
					result.setMessage(message);
					return result;
				}
				DataSourceVo dsVo = dataSource.getDataSourceVo(dsAlias);
				if (BeanUtils.isEmpty(dsVo)) {
					message = I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.validate.dsVo", dsAlias);
					logger.error(message);
					result.setMessage(message);
					return result;
				}
				//切换数据源
				jdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias);
			}
			//设置参数
			sql = DatasetBuilder.buildSql(sql, params);
			//按租户处理Schema
			sql = TenantUtil.TenantSchemaDmlUtil.getSchemaDmlSqlByTenantId(TenantContext.getCurrentTenantId(), TenantUtil.getProviderId(), sql);
			//1.验证sql是否正确
			jdbcTemplate.queryForList(sql);
			//切换数据源
			jdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(DataSourceUtil.getDefaultDsAlias());
			// Reaching this line means the parameter-filled, tenant-adjusted statement ran without
			// error on the chosen template.
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.validate"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		} finally {
			//清除数据源
			DbContextHolder.clearDataSource();
		}
		return result;
	}

	/**
	 * Returns the column descriptions of a dataset that the request VO describes in full. A
	 * failure in queryColumnList arrives as a BaseException with a localized message and becomes
	 * an error result here.
	 */
	@ApiOperation(value = "获取字段列表", notes = "获取字段列表")
	@Override
	public APIResult<List<Map<String, String>>> columnList(@ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required = true) DatasetVo datasetVo) {
		APIResult<List<Map<String, String>>> result = new APIResult<>();
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.columnList()--->datasetVo={}", datasetVo.toString());
			List<Map<String, String>> rs = queryColumnList(datasetVo);
			result.setData(rs);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Like columnList, but the request only names the dataset, either directly by datasetKey or
	 * through templateKey; an explicit datasetKey takes priority over templateKey.
	 */
	@ApiOperation(value = "获取字段", notes = "获取字段")
	@Override
	public APIResult<List<Map<String, String>>> findColumnList(@ApiParam(name = "datasetVo", value = "数据集Vo对象", required = true) @RequestBody(required = true) DatasetVo datasetVo) {
		APIResult<List<Map<String, String>>> result = new APIResult<>();
		String datasetKey = datasetVo.getDatasetKey();
		String templateKey = datasetVo.getTemplateKey();
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.findColumnList()--->datasetVo={}", datasetVo.toString());
			//数据模板查找关联的表的数据集
			if (StringUtil.isEmpty(datasetKey) && StringUtil.isNotEmpty(templateKey)) {
				DataTemplatePo dataTemplate = dataTemplateRepository.getByKey(templateKey);
				if (BeanUtils.isNotEmpty(dataTemplate)) {
					datasetKey = dataTemplate.getDatasetKey();
				}
			}
			if (StringUtil.isEmpty(datasetKey)) {
				throw new BaseException("datasetKey is required");
			}
			DatasetPo po = datasetRepository.getDatasetByKey(datasetKey);
			// queryColumnList reads only datasetVo, so this copy between the stored dataset and
			// the VO is what ties the stored settings to the column query.
			BeanUtils.copyNotNullProperties(datasetVo, po);
			List<Map<String, String>> rs = queryColumnList(datasetVo);
			result.setData(rs);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}

	/**
	 * Shared by columnList and findColumnList. It first chooses the database type and
	 * JdbcTemplate: by default db.dbType and the injected template, or the alias's own when
	 * external is Y. It then reads columns by type: table metadata for table, the view model for
	 * view, and otherwise the row set metadata of the parameter-filled, tenant-adjusted SQL. Every
	 * exception, the alias checks included, is rethrown as a BaseException whose message embeds
	 * the original one.
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, String>> queryColumnList(DatasetVo datasetVo) {
		List<Map<String, String>> rs = null;
		String message = null;
		String dbType = AppUtil.getProperty("db.dbType");
		String dsAlias = datasetVo.getDsAlias();
		String type = datasetVo.getType();
		String from = datasetVo.getFrom();
		String sql = datasetVo.getSql();
		String params = StringUtil.isNotEmpty(datasetVo.getParams()) ? datasetVo.getParams() : "[]";
		// An absent queryName becomes the empty string before it is passed to
		// buildColumnByComment.
		String queryName = StringUtil.isEmpty(datasetVo.getQueryName()) ? "" : datasetVo.getQueryName();
		JdbcTemplate jdbcTemplate = this.jdbcTemplate;
		try {
			//切换数据源
			if ("Y".equals(datasetVo.getExternal())) {
				if (StringUtil.isEmpty(dsAlias)) {
					message = I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.queryColumnList.dsAlias");
					logger.error(message);
					throw new BaseException(message);
				}
				DataSourceVo dsVo = dataSource.getDataSourceVo(dsAlias);
				if (BeanUtils.isEmpty(dsVo)) {
					message = I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.queryColumnList.dsVo");
					logger.error(message);
					throw new BaseException(message);
				}
				// An external source may run another database, so its own dbType replaces the
				// configured one, and the dialect and metadata helpers below are chosen from it.
				dbType = dsVo.getDbType();
				//切换数据源
				jdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias);
			}
			// Type strings are compared literally and case-sensitively here; any value other than
			// table or view, null included, takes the SQL branch.
			if ("table".equals(type)) {//表类型
				//动态设置 jdbcTemplate
				BaseTableMeta meta = getBaseTableMetaAfterSetDT(dbType, jdbcTemplate);
				List<Column> fieldList = meta.getColumnsByTableName(from);
				rs = TableDataBuilder.buildColumnByComment(fieldList, queryName);
			} else if ("view".equals(type)) {//视图类型
				IViewOperator dbView = getIViewOperatorAfterSetDT(dbType, jdbcTemplate);
				Table table = dbView.getModelByViewName(from);
				List<Column> fieldList = table.getColumnList();
				rs = TableDataBuilder.buildColumnByComment(fieldList, queryName);
			} else {//sql类型
				//设置参数
				sql = DatasetBuilder.buildSql(sql, params);
				//按租户处理Schema
				sql = TenantUtil.TenantSchemaDmlUtil.getSchemaDmlSqlByTenantId(TenantContext.getCurrentTenantId(), TenantUtil.getProviderId(), sql);
				// The full statement is executed, but only the metadata of its columns is used,
				// not the rows.
				SqlRowSet rowSet = jdbcTemplate.queryForRowSet(sql);
				SqlRowSetMetaData rowSetMetaData = rowSet.getMetaData();
				rs = TableDataBuilder.buildColumnByComment(rowSetMetaData, queryName);
			}
			//切换数据源
			jdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(DataSourceUtil.getDefaultDsAlias());
		} catch (Exception e) {
			// The original message is embedded in the localized text and the exception is logged
			// here, because only the message string is passed on to the new BaseException.
			message = I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.queryColumnList", e.getMessage());
			logger.error(message, e);
			throw new BaseException(message);
		} finally {
			//清除数据源
			DbContextHolder.clearDataSource();
		}
		return rs;
	}

	/**
	 * Moves the given datasets into category typeId through a single updateDefineType call,
	 * passing the ids as the fixed-size list view from Arrays.asList.
	 */
	@ApiOperation(value = "设置分类", notes = "设置分类", extensions = @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }))
	@Signature
	@Override
	public APIResult<Void> setCategory(@ApiParam(name = "typeId", value = "分类id", required = true) @RequestParam(name = "typeId", required = true) String typeId, @ApiParam(name = "datasetIds", value = "数据集id数组", required = true) @RequestParam(name = "datasetIds", required = true) String[] datasetIds) throws Exception {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.DatasetProvider.setCategory()--->typeId={}, datasetIds={}", typeId, Arrays.toString(datasetIds));
			List<String> defIdList = Arrays.asList(datasetIds);
			Dataset dataSetDomain = datasetRepository.newInstance();
			dataSetDomain.updateDefineType(typeId, defIdList);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.DatasetProvider.setCategory"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATASET.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DATASET.getCode() + ""), e);
		}
		return result;
	}

}
