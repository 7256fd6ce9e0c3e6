/*
 * Serves the web operations for business data templates and for the business rows that those
 * templates display. Template records are listed, fetched, saved, deleted, and moved between
 * systems as a zip that holds one XML file. Business data is reached by resolving a form key to
 * its form-to-bo binding, form definition and bo definition. From these the code derives the
 * primary-key column and the table name, then queries pages, tree lists or Excel export payloads,
 * or saves uploaded and submitted rows as bo data objects. When a bo is not an object type, the
 * tree and table queries switch the thread's data source to the bo's alias and must clear it
 * afterwards. Every public method returns an APIResult and turns any exception into an error code
 * with a localized message.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.bo.constants.BoType;
import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.ZipUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.poi.excel.ExcelImportUtil;
import com.lc.ibps.components.poi.excel.entity.ExportParams;
import com.lc.ibps.components.poi.excel.entity.ImportParams;
import com.lc.ibps.components.poi.excel.entity.params.ExcelExportEntity;
import com.lc.ibps.form.api.IFormDataTemplateMgrService;
import com.lc.ibps.form.api.IFormDataTemplateService;
import com.lc.ibps.form.form.constants.DataTemplatelConstants;
import com.lc.ibps.form.form.domain.FormDataTemplate;
import com.lc.ibps.form.form.helper.FormDataTemplateBuilder;
import com.lc.ibps.form.form.helper.FormDefDataBuilder;
import com.lc.ibps.form.form.helper.JacksonFormDefDataBuilder;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDataTemplatePo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.repository.FormDataTemplateRepository;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.strategy.form.FormbuilderStrategyFactory;
import com.lc.ibps.form.vo.DataTemplateRequestVo;
import com.lc.ibps.form.vo.FormDataTemplateRequestVo;
import com.lc.ibps.form.vo.FormDataTemplateUpoadVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * 
 * <pre> 
 * 描述：业务数据模版管理接口提供类
 * </pre>
 */
@Api(tags = "业务数据模版管理", value = "业务数据模版管理")
@Service
public class FormDataTemplateProvider extends GenericProvider implements IFormDataTemplateService, IFormDataTemplateMgrService {
	/**
	 * Creates, loads, merges and saves bo data objects for the upload and form-save endpoints; it
	 * is always called with the "table" save mode.
	 */
	@Resource
	private DefaultBoInstanceService boInstanceService;
	/**
	 * Used only by removeFormData, to get a fresh BoInstance that deletes data objects.
	 */
	@Resource
	private BoInstanceRepository boInstanceRepository;
	/**
	 * Template persistence, plus the business-data queries for export, tree and table views.
	 */
	@Resource
	private FormDataTemplateRepository formDataTemplateRepository;
	/**
	 * Switches the current data source to a bo's alias for non-object bo types; every switch is
	 * paired with DbContextHolder.clearDataSource.
	 */
	@Resource
	private IDataSource idataSource;
	/**
	 * Resolves a form key to its FormBoPo and FormDefPo, which most methods below need before they
	 * touch business data.
	 */
	@Resource
	private FormDefRepository formDefRepository;
	/**
	 * Loads the bo definition, whose type, version and data-source alias decide the table name,
	 * the version and the data source.
	 */
	@Resource
	private BoDefRepository boDefRepository;
	/**
	 * 业务数据模版列表分页条件查询
	 *
	 */

	@Override
	@ApiOperation(value = "业务数据模版列表(分页条件查询)数据", notes = "业务数据模版列表(分页条件查询)数据")
	public APIResult<APIPageList<FormDataTemplatePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		// The filter comes from the request parameters through the inherited getQueryFilter and is
		// passed straight to the repository. Failures never propagate: the catch stores
		// ERROR_FORM_BIZ_DATATPL in the result, so callers must check the result state rather than
		// expect an exception.
		APIResult<APIPageList<FormDataTemplatePo>> result = new APIResult<APIPageList<FormDataTemplatePo>>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			QueryFilter queryFilter = getQueryFilter(request);
			List<FormDataTemplatePo> formDataTemplatePos = formDataTemplateRepository.query(queryFilter);
			APIPageList<FormDataTemplatePo> pageList = getAPIPageList(formDataTemplatePos);
			result.setData(pageList);
		}  catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}
		return result;
	}
	
	@Override
	@ApiOperation(value = "获取数据表格的数据", notes = "获取数据表格的数据")
	public APIResult<Map<String, Object>> exportData(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {		
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.exportData()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			// action and ids are filled in by whichever branch runs, and then getListMap uses them
			// to pick the rows to export.
			String action = "", ids[] = null;
			// The property picks the map-based branch or the net.sf.json branch; it defaults to
			// false. Both branches run the same steps and differ only in the JSON types they use
			// and in which repository overload they call.
			boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
			if (isJackson) {
				Map<String, Object> responseData = null, exportColumns = null;
				List<APIRequestParameter> parameters = request.getParameters();
				// Keys are matched case-insensitively, so "IDS" and "ids" are the same key, and a
				// key repeated later overwrites the earlier value. ids is split on commas, so
				// "a1,b2" becomes ["a1","b2"]; nothing trims spaces, so "a1, b2" keeps " b2".
				if (BeanUtils.isNotEmpty(parameters)) {
					for (APIRequestParameter apiRequestParameter : parameters) {
						String key = apiRequestParameter.getKey();
						if ("action".equalsIgnoreCase(key)) {
							action = apiRequestParameter.getValue();
						} else if ("ids".equalsIgnoreCase(key)) {
							ids = apiRequestParameter.getValue().split(",");
						} else if ("response_data".equalsIgnoreCase(key)) {
							responseData = JacksonUtil.toMap(apiRequestParameter.getValue());
						} else if ("export_columns".equalsIgnoreCase(key)) {
							exportColumns = JacksonUtil.toMap(apiRequestParameter.getValue());
						}
					}
				}
				// The filter is built from the same request, so its conditions and paging also
				// shape the rows the export query returns.
				QueryFilter queryFilter = getQueryFilter(request);
				// formKey and label must arrive inside response_data; label later serves as both
				// the download file name and the title of the ExportParams.
				String formKey = (String) responseData.get("formKey"), label = (String) responseData.get("label");
				FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
				FormDefPo formDef = formDefRepository.getMainByFormKey(formKey);
				BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
				// The strategy for the form's mode names the primary-key column. Writing it into
				// responseData lets the repository select it, and getListMap matches selected ids
				// against that same column key.
				IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDef.getMode());
				String pk = formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId());
				responseData.put(DataTemplatelConstants.PK_COLUMN_KEY, pk);
				// The starting table name is the bo code, cased to match the configured
				// business-table case; any value other than "upper" or "lower" leaves it
				// unchanged.
				String upperlower = DbUtil.getBusinessTableUpperOrLower(), formNameKey = formBo.getBoCode();
				if ("upper".equalsIgnoreCase(upperlower)) {
					formNameKey = formNameKey.toUpperCase();
				} else if ("lower".equalsIgnoreCase(upperlower)) {
					formNameKey = formNameKey.toLowerCase();
				}
				// For object-type bos the name is built again: the configured table prefix
				// (default "T_") is added only in BO form mode, and then the case rule is applied
				// once more. For example, bo code "order" with "upper" case in BO mode gives
				// "T_ORDER"; in any other mode it gives "ORDER".
				if (BoType.OBJECT.getValue().equals(boDefPo.getBoType())) {
					formNameKey = (formDef.getMode().equals(FormMode.BO.key()) ? AppUtil.getProperty("business.table.profix", "T_", true) : "") + formBo.getBoCode();
					//判断大小写
					if ("upper".equalsIgnoreCase(upperlower)) {
						formNameKey = formNameKey.toUpperCase();
					} else if ("lower".equalsIgnoreCase(upperlower)) {
						formNameKey = formNameKey.toLowerCase();
					}
				}
				responseData.put(DataTemplatelConstants.FORM_NAME_KEY, formNameKey);
				// Excel column headers come from the "fields" list inside export_columns; see
				// getEntityList for how entries are filtered.
				List<ExcelExportEntity> entityList = getEntityList(MapUtil.getString(exportColumns, "fields"));
				// This is the Map overload, with the filter passed last; the net.sf.json branch
				// calls a different overload, with the filter passed first.
				List<?> list = formDataTemplateRepository.queryExportDataList(responseData, exportColumns, queryFilter);
				List<Map<String, Object>> listMap = getListMap(list, action, ids, pk);
				// The keys fileName, params, entityList and mapList form the payload that the
				// Excel export consumer reads; renaming any of them breaks that contract.
				Map<String, Object> resultMap = new HashMap<String, Object>();
				resultMap.put("fileName", label);
				resultMap.put("params", new ExportParams(label));
				resultMap.put("entityList", entityList);
				resultMap.put("mapList", listMap);
				result.setData(resultMap);
			} else {
				// The same steps as the map branch, but the JSON is first read by Jackson and then
				// wrapped in net.sf.json JSONObjects.
				JSONObject responseData = null, exportColumns = null;
				List<APIRequestParameter> parameters = request.getParameters();
				if (BeanUtils.isNotEmpty(parameters)) {
					for (APIRequestParameter apiRequestParameter : parameters) {
						String key = apiRequestParameter.getKey();
						if ("action".equalsIgnoreCase(key)) {
							action = apiRequestParameter.getValue();
						} else if ("ids".equalsIgnoreCase(key)) {
							ids = apiRequestParameter.getValue().split(",");
						} else if ("response_data".equalsIgnoreCase(key)) {
							responseData = JSONObject.fromObject(JacksonUtil.toMap(apiRequestParameter.getValue()));
						} else if ("export_columns".equalsIgnoreCase(key)) {
							exportColumns = JSONObject.fromObject(JacksonUtil.toMap(apiRequestParameter.getValue()));
						}
					}
				}
				QueryFilter queryFilter = getQueryFilter(request);
				String formKey = responseData.getString("formKey"), label = responseData.getString("label");
				FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
				FormDefPo formDef = formDefRepository.getMainByFormKey(formKey);
				BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
				IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDef.getMode());
				String pk = formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId());
				// In net.sf.json, accumulate turns an existing value into an array instead of
				// replacing it. If the client already sends a key with this name, the value
				// becomes a list rather than a single column name.
				responseData.accumulate(DataTemplatelConstants.PK_COLUMN_KEY, pk);
				String upperlower = DbUtil.getBusinessTableUpperOrLower(), formNameKey = formBo.getBoCode();
				if ("upper".equalsIgnoreCase(upperlower)) {
					formNameKey = formNameKey.toUpperCase();
				} else if ("lower".equalsIgnoreCase(upperlower)) {
					formNameKey = formNameKey.toLowerCase();
				}
				if (BoType.OBJECT.getValue().equals(boDefPo.getBoType())) {
					formNameKey = (formDef.getMode().equals(FormMode.BO.key()) ? AppUtil.getProperty("business.table.profix", "T_", true) : "") + formBo.getBoCode();
					//判断大小写
					if ("upper".equalsIgnoreCase(upperlower)) {
						formNameKey = formNameKey.toUpperCase();
					} else if ("lower".equalsIgnoreCase(upperlower)) {
						formNameKey = formNameKey.toLowerCase();
					}
				}
				responseData.accumulate(DataTemplatelConstants.FORM_NAME_KEY, formNameKey);
				List<ExcelExportEntity> entityList = getEntityList(JsonUtil.getString(exportColumns, "fields"));
				// The filter comes first here, which selects the JSONObject overload of
				// queryExportDataList.
				List<?> list = formDataTemplateRepository.queryExportDataList(queryFilter, responseData, exportColumns);
				List<Map<String, Object>> listMap = getListMap(list, action, ids, pk);
				Map<String, Object> resultMap = new HashMap<String, Object>();
				resultMap.put("fileName", label);
				resultMap.put("params", new ExportParams(label));
				resultMap.put("entityList", entityList);
				resultMap.put("mapList", listMap);
				result.setData(resultMap);
			}
		}  catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}
		return result;
	}
	
	/**
	 * Turns the "fields" JSON text into export columns. Empty input gives an empty list. Each
	 * element supplies a header from showName and a key from field_name, and elements whose
	 * field_name is empty are dropped. For example,
	 * [{"field_name":"NAME","showName":"Name"},{"field_name":"","showName":"X"}] yields one
	 * column, NAME.
	 */
	private List<ExcelExportEntity> getEntityList(String exportColumns) {
		List<ExcelExportEntity> entityList = new ArrayList<ExcelExportEntity>();
		if (JsonUtil.isEmpty(exportColumns)) {
			return entityList;
		}
		// The JSON is parsed by Jackson into a list of maps and then wrapped in a JSONArray, so
		// that each element is a JSONObject and the cast below holds.
		JSONArray exportColumnsJson = JSONArray.fromObject(JacksonUtil.getDTOList(exportColumns, Map.class));
		for (Object obj : exportColumnsJson) {
			JSONObject jsonObject = (JSONObject) obj;
			String name = jsonObject.getString("field_name");
			if (StringUtil.isNotEmpty(name)) {
				entityList.add(new ExcelExportEntity(jsonObject.getString("showName"), name));
			}
		}
		return entityList;
	}
	
	/**
	 * Picks the rows to export. When action is exportSelected, only rows whose primary-key value
	 * is in ids are kept; for any other action, including an empty one, every row returned by the
	 * query is exported.
	 */
	private List<Map<String, Object>> getListMap(List<?> list, String action, String[] ids, String pk) {
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		// The action is compared case-insensitively; only the value "exportSelected" turns on
		// filtering.
		if ("exportSelected".equalsIgnoreCase(action)) {
			for (Object object : list) {
				Map<String, Object> map = (Map<String, Object>) object;
				Object id = map.get(pk);
				// ArrayUtils.contains compares with equals, so a row is kept only when its pk
				// value equals one of the id strings. A null ids array matches nothing, so
				// exportSelected without ids exports no rows.
				if (ArrayUtils.contains(ids, id)) {
					listMap.add(map);
				}
			}
		} else {
			// No copy is made: the query result itself is cast and returned.
			listMap = (List<Map<String, Object>>) list;
		}
		return listMap;
	}
	
	@SuppressWarnings("unused")
	private Map<String, String> handleParams(String method, APIRequest request, QueryFilter queryFilter) {
		List<APIRequestParameter> parameters = request.getParameters();
		Map<String, String> requestData = new HashMap<String, String>();
		if (BeanUtils.isNotEmpty(parameters)) {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider." + method + "()--->params={}", parameters.toString());
			for (APIRequestParameter apiRequestParameter : parameters) {
                String key = apiRequestParameter.getKey();
                String value = apiRequestParameter.getValue();
                if ("response_data".equals(key)) {//所选分组到字段
                	requestData.put("response_data", value);
				} else if ("export_columns".equals(key)) {//所选导出字段
					requestData.put("export_columns", value);
				} else if ("boCode".equals(key)) {//表单bo
					requestData.put("boCode", value);
				} else if ("boId".equals(key)) {
					requestData.put("boId", value);
				} else if ("mode".equals(key)) {
					requestData.put("mode", value);
				} else if ("boType".equals(key)) {
					requestData.put("boType", value);
				} else if ("action".equals(key)) {
					requestData.put("action", value);
				} else if ("ids".equals(key)) {
					requestData.put("ids", value);
				} else if ("label".equals(key)) {
					requestData.put("label", value);
				} else if ("dsAlias".equals(key)) {
					requestData.put("dsAlias", value);
				}
			}
		}
		return requestData;
	}
	
	
	/**
	 * 根据传入id查询，并返回业务数据模版信息
	 *
	 */

	@Override
	@ApiOperation(value = "根据传入id查询，并返回业务数据模版信息", notes = "根据传入id查询，并返回业务数据模版信息")
	public APIResult<FormDataTemplatePo> get(@ApiParam(name = "formDataTemplateId", value = "业务数据模版id", required = true) @RequestParam(name = "formDataTemplateId", required = true) String formDataTemplateId) {
	
		// Returns the data of the template record with the given id; lookup errors become
		// ERROR_FORM_BIZ_DATATPL in the result.
		APIResult<FormDataTemplatePo> result = new APIResult<FormDataTemplatePo>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.get()--->formDataTemplateId={}", formDataTemplateId);
			FormDataTemplatePo formDataTemplatePo = formDataTemplateRepository.get(formDataTemplateId);
			result.setData(formDataTemplatePo);
		}  catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}
		
		return result;
	}
	
	/**
	 * 根据id级联获取数据模版
	 *
	 */

	@Override
	@ApiOperation(value = "根据id级联获取数据模版", notes = "根据id级联获取数据模版")
	public APIResult<FormDataTemplatePo>  getById(@ApiParam(name = "formDataTemplateId", value = "业务数据模版id", required = true) @RequestParam(name = "formDataTemplateId", required = true) String formDataTemplateId) {
	
		// Uses the repository's getById rather than get; getBuildDataById relies on the same call.
		APIResult<FormDataTemplatePo> result = new APIResult<FormDataTemplatePo>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.getById()--->formDataTemplateId={}", formDataTemplateId);
			FormDataTemplatePo formDataTemplatePo = formDataTemplateRepository.getById(formDataTemplateId);
			result.setData(formDataTemplatePo);
		}  catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}
		return result;
	}
	
	
	
	/**
	 * 根据id级联过滤获取数据模版
	 * 
	 *
	 */

	@Override
	@ApiOperation(value = "根据id级联过滤获取数据模版", notes = "根据id级联获取数据模版,返回buildData")
	public APIResult<String>  getBuildDataById(@ApiParam(name = "formDataTemplateId", value = "业务数据模版id", required = true) @RequestParam(name = "formDataTemplateId", required = true) String formDataTemplateId,
											   @ApiParam(name = "isRightsFilter", value = "是否过滤权限", required = false) @RequestParam(name = "isRightsFilter", required = false, defaultValue = "false") boolean isRightsFilter
			) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.getBuildDataById()--->formDataTemplateId={}, isRightsFilter={}", formDataTemplateId, isRightsFilter);
			// The record is loaded through getById and then rendered to a string by the builder;
			// isRightsFilter is passed on unchanged and defaults to false.
			FormDataTemplatePo formDataTemplatePo = formDataTemplateRepository.getById(formDataTemplateId);
			String data = FormDataTemplateBuilder.buildData(formDataTemplatePo, isRightsFilter);
			result.setData(data);
		}  catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}
		
		return result;
	}
	
	/**
	 * 导出指定模板数据
	 *
	 */
	@Override
	@ApiOperation(value = "导出模板", notes = "导出模板")
	public APIResult<Void> exportTemplate(@ApiParam(name = "formDataTemplateIds", value = "业务数据模板id数组", required = true) @RequestParam(name = "formDataTemplateIds", required = true) String[] formDataTemplateIds) {
		APIResult<Void> result = new APIResult<Void>();
		// Both paths are declared outside the try block so that the finally block can remove
		// whatever was created before a failure.
		String realFilePath = null,zipFilePath = null;
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.exportTemplate()--->formDataTemplateIds={}", Arrays.toString(formDataTemplateIds));
			// The temporary root is resolved through the servlet context of the current request's
			// session, so this method needs a live HTTP request.
			String rootRealPath = super.getRequest().getSession().getServletContext().getRealPath(AppFileUtil.TEMP_PATH);
			String nowDate = DateFormatUtil.format(new Date(), "yyyyMMddHHmmss");
			// Names have the form formDataTemplate_ followed by a yyyyMMddHHmmss timestamp, and
			// the same name is used for the working folder, the XML file and the zip.
			String fileName = "formDataTemplate_" + nowDate;
			realFilePath = rootRealPath + File.separator + fileName;
			// The export options contain only formDataTemplate=true, which the repository receives
			// together with the ids.
			Map<String,Boolean> map = getDefaultExportMap();
			String strXml = formDataTemplateRepository.exportTemplate(formDataTemplateIds, map);
			// The XML is written inside a folder that has the same name as the file, so the folder
			// can be zipped as a unit.
			FileUtil.writeFile(realFilePath + File.separator + fileName + ".xml", strXml);
			// The folder is zipped. The code then expects the archive to sit next to the folder as
			// fileName.zip under the temporary root, which is the path it streams.
			ZipUtil.zip(realFilePath,true);
			String zipFileName = fileName + ".zip";
			zipFilePath = rootRealPath + File.separator + zipFileName;
			// The zip is written straight to the HTTP response; on success the result carries no
			// data and no message.
			RequestUtil.downLoadFile(super.getRequest(), super.getResponse(), zipFilePath, zipFileName);
		} catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}finally {
			// Both the working folder and the zip are deleted whether the download succeeded or
			// not; null checks cover failures that happen before the paths are set.
			if(realFilePath != null){
				File dir = new File(realFilePath);
				if (dir.exists()) {
					FileUtil.deleteDir(dir);
				}
			}
			if(zipFilePath != null){
				File zip = new File(zipFilePath);
				if (zip.exists()) {
					FileUtil.deleteFile(zipFilePath);
				}
			}
		}
		return result;
	}

	/**
	 * 获取默认导出设置。
	 */
	private Map<String, Boolean> getDefaultExportMap() {
		// Returns a new map on each call, so callers may change it without affecting later
		// exports.
		Map<String,Boolean> map = new HashMap<String, Boolean>();
		map.put("formDataTemplate", true);
		return map;
	}
	
	/**
	 * 导入业务数据模版
	 */
	@Override
	@Signature
	@ApiOperation(value = "导入业务数据模版", notes = "导入业务数据模板", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	public APIResult<Void> importTemplate(@ApiParam(name = "file", value = "文件", required = true) @RequestParam(name = "file", required = true) MultipartFile file) {
		APIResult<Void> result = new APIResult<Void>();
		String unZipFilePath = null;
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.importTemplate()--->file.size={}", BeanUtils.isEmpty(file) ? 0 : file.getSize());
			// The uploaded archive is unpacked to a temporary folder, and the domain object reads
			// the template definitions from that path.
			unZipFilePath = AppFileUtil.unZipFile(file);
			FormDataTemplate formDataTemplate = formDataTemplateRepository.newInstance();
			formDataTemplate.importTemplate(unZipFilePath);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.importTemplate"));
		} catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}finally {
			// Cleanup never affects the result. If unzipping failed, unZipFilePath is still null,
			// the File constructor throws NullPointerException, and the empty catch absorbs it.
			try{
				File dir = new File(unZipFilePath);
				if(dir.exists()) FileUtil.deleteDir(dir);
			}catch(Exception e){
			}
			
		}
		return result;
	}
	
	/**
	 * 保存业务数据模版
	 *
	 */

	@Override
	@Signature
	@ApiOperation(value = "保存业务数据模版", notes = "保存业务数据模版", hidden = true, extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	public APIResult<String> save(@ApiParam(name = "data", value = "业务数据模版信息", required = true) @RequestParam(name = "data", required = true) String data) {
		
		APIResult<String> result = new APIResult<String>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.save()--->data={}", data);
			// The JSON text is built into a record, wrapped in a domain object and saved. The id
			// is returned as the result variable "id", which holds the saved id for both new and
			// existing records.
			FormDataTemplatePo formDataTemplatePo = FormDataTemplateBuilder.build(data);
			FormDataTemplate formDataTemplate = formDataTemplateRepository.newInstance(formDataTemplatePo);
			formDataTemplate.save();
			result.addVariable("id", formDataTemplate.getId());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.save"));
		}  catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}
		return result;
	}
	
	@Override
	@Signature
	@ApiOperation(value = "保存业务数据模版", notes = "保存业务数据模版", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	public APIResult<Void> saveVo(@ApiParam(name = "dataTemplateRequestVo", value = "数据模板请求vo", required = true) @RequestBody(required = true) DataTemplateRequestVo dataTemplateRequestVo) {
		
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.saveVo()--->data=" + dataTemplateRequestVo.getData());
			// Same flow as save, except the JSON comes from the request body object and a
			// different message key is used.
			FormDataTemplatePo formDataTemplatePo = FormDataTemplateBuilder.build(dataTemplateRequestVo.getData());
			FormDataTemplate formDataTemplate = formDataTemplateRepository.newInstance(formDataTemplatePo);
			formDataTemplate.save();
			result.addVariable("id", formDataTemplate.getId());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.saveVo"));
		}  catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}
		return result;
	}

	/**
	 * 删除业务数据模版数据
	 * 
	 */
	@Override
	@Signature
	@ApiOperation(value = "删除业务数据模版", notes = "删除业务数据模版", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	public APIResult<Void> removeFormData(@ApiParam(name = "formDataTemplateIds", value = "业务数据模板id数组", required = true) @RequestParam(name = "formDataTemplateIds", required = true) String[] formDataTemplateIds,
			                              @ApiParam(name = "boCode", value = "bo定义编码", required = true) @RequestParam(name = "boCode", required = true) String boCode,
			                              @ApiParam(name = "version", value = "版本号", required = true) @RequestParam(name = "version", required = false) Integer version) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.removeFormData()--->formDataTemplateIds={}, boCode={}, version={}", Arrays.toString(formDataTemplateIds), boCode, version);
			// The boCode argument is looked up as a form key, so callers must pass the form key
			// under this name.
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(boCode);
			
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			BoInstance boInstance = boInstanceRepository.newInstance();
			// Data objects are removed with the scope "all". When version is empty, as BeanUtils
			// judges it, the bo definition's current version is used; for example, a null version
			// with bo version 3 removes with version 3.
			boInstance.removeDataObject("all", formBo.getBoCode(), BeanUtils.isEmpty(version) ? boDefPo.getVersion() : version, formDataTemplateIds);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.removeFormData"));
		}  catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}
		return result;
	}
	
	/**
	 * 删除业务数据模版记录
	 * 
	 */
	@Override
	@Signature
	@ApiOperation(value = "删除业务数据模版纪录", notes = "删除业务数据模版纪录", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	public APIResult<Void> remove(@ApiParam(name = "formDataTemplateIds", value = "业务数据模板id数组", required = true) @RequestParam(name = "formDataTemplateIds", required = true) String[] formDataTemplateIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.remove()--->formDataTemplateIds={}", Arrays.toString(formDataTemplateIds));
			// This deletes the template records themselves through the template domain object,
			// while removeFormData deletes business data objects through BoInstance.
			FormDataTemplate formDataTemplate = formDataTemplateRepository.newInstance();
			formDataTemplate.deleteByIds(formDataTemplateIds);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.remove"));
		}  catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}
		return result;
	}
	
	@Override
	@Signature
	@ApiOperation(value = "上传excel文件", notes = "上传excel文件", hidden = true, extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	public APIResult<List<List<String>>> upload(@ApiParam(name = "file", value = "文件", required = true) @RequestParam(name = "file", required = true) MultipartFile file) {
		APIResult<List<List<String>>> result = new APIResult<List<List<String>>>();
		InputStream is = null;
		List<List<String>> data = new ArrayList<List<String>>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.upload()--->file.size={}", BeanUtils.isEmpty(file) ? 0 : file.getSize());
			is = file.getInputStream();
			ImportParams params = new ImportParams();
			// Key-index verification is turned off, so import does not check the sheet's key
			// column.
			params.setKeyIndexVerfiy(false);
			// Each sheet row is returned as a list of cell strings, so the result is a list of
			// rows.
			data = ExcelImportUtil.importExcel(is, List.class, params);
			result.setData(data);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.upload"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""), e);
		} finally {
			// The stream is closed in the finally block; a failure while closing is only logged
			// and does not change a result that has already succeeded.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					logger.error("/form/data/template/upload", e);
				}
			}
		}
		return result;
	}
	
	@Override
	@ApiOperation(value = "获取树形的格式", notes = "获取树形的格式")
	public APIResult<List<?>> queryTreeData(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
	
		APIResult<List<?>> result = new APIResult<List<?>>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.queryTreeData()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			QueryFilter queryFilter = getQueryFilter(request);
			// Only response_data is read from the copied parameters.
			Map<String, String> params = handleParams("getTreeData", request, queryFilter);
			JSONObject responseData = JSONObject.fromObject(JacksonUtil.toMap(params.get("response_data")));
			// An empty response_data ends the call with a message and no data. No error code is
			// set, so the result is not in an error state.
			if (JsonUtil.isEmpty(responseData)) {
				logger.error("/form/data/template/queryTreeData", "参数【response_data】为空");
				result.setMessage("参数【response_data】为空");
				return result;
			}
			// handleParams keeps no formKey, it is carried by response_data
			String formKey = responseData.optString("formKey");
			// The form is loaded through the two-argument getMainByFormKey, and its FormBoPo comes
			// from the form definition itself, unlike exportData, which loads it separately.
			FormDefPo formDef = formDefRepository.getMainByFormKey(formKey, true);
			FormBoPo formBo = formDef.getFormBo();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDef.getMode());
			String pk = formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId());
			// Here the table name is always upper-cased and ignores the configured business-table
			// case that exportData applies.
			String tableName = formBo.getBoCode().toUpperCase();
			boolean isSwitch = false;
			// For object-type bos the prefix is added only in BO mode, as in exportData, but the
			// bo type is compared ignoring case.
			if(BoType.OBJECT.getValue().equalsIgnoreCase(boDefPo.getBoType())){
				tableName = (formDef.getMode().equals(FormMode.BO.key()) ? AppUtil.getProperty("business.table.profix", "T_", true) : "") + tableName.toUpperCase();
			} else {
				// Other bo types keep their data in the data source named by the bo's alias. The
				// switch lasts until it is cleared, so isSwitch records that the clear below is
				// needed.
				idataSource.setDataSource(boDefPo.getDsAlias());
				isSwitch = true;
			}
			// pk and the table name are added with accumulate; a key already sent by the client
			// becomes an array (see exportData).
			responseData.accumulate(DataTemplatelConstants.PK_COLUMN_KEY, pk);
			responseData.accumulate(DataTemplatelConstants.FORM_NAME_KEY, tableName);
			List<?> list = formDataTemplateRepository.queryDataTableList(queryFilter, responseData);
			// After a successful query the data source is cleared only if it was switched; the
			// catch block clears it unconditionally, because a failure may happen after the
			// switch.
			if(isSwitch){
				DbContextHolder.clearDataSource();
			}
			result.setData(list);
		}  catch (Exception e) {
			DbContextHolder.clearDataSource();
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}
		return result;
	}

	@ApiOperation(value = "获取表格的格式", notes = "获取表格的格式")
	@Override
	public APIResult<APIPageList<?>> queryDataTable(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
	
		APIResult<APIPageList<?>> result = new APIResult<APIPageList<?>>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.queryDataTable()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			QueryFilter queryFilter = getQueryFilter(request);
			// Same resolution as queryTreeData, but the list is wrapped in a page instead of being
			// returned raw.
			Map<String, String> params = handleParams("getTreeData", request, queryFilter);
			JSONObject responseData = JSONObject.fromObject(JacksonUtil.toMap(params.get("response_data")));
			if (JsonUtil.isEmpty(responseData)) {
				logger.error("/form/data/template/queryDataTable", "参数【response_data】为空");
				// Unlike queryTreeData, an empty response_data returns an empty page object rather
				// than a bare message.
				result.setData(getAPIPageList(null));
				return result;
			}
			// handleParams keeps no formKey, it is carried by response_data
			String formKey = responseData.optString("formKey");
			FormDefPo formDef = formDefRepository.getMainByFormKey(formKey, true);
			FormBoPo formBo = formDef.getFormBo();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDef.getMode());
			String pk = formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId());
			String tableName = formBo.getBoCode().toUpperCase();
			boolean isSwitch = false;
			if(BoType.OBJECT.getValue().equalsIgnoreCase(boDefPo.getBoType())){
				tableName = (formDef.getMode().equals(FormMode.BO.key()) ? AppUtil.getProperty("business.table.profix", "T_", true) : "") + tableName.toUpperCase();
			} else {
				idataSource.setDataSource(boDefPo.getDsAlias());
				isSwitch = true;
			}
			responseData.accumulate(DataTemplatelConstants.PK_COLUMN_KEY, pk);
			responseData.accumulate(DataTemplatelConstants.FORM_NAME_KEY, tableName);
			List<?> list = formDataTemplateRepository.queryDataTableList(queryFilter, responseData);
			if(isSwitch){
				DbContextHolder.clearDataSource();
			}
			// The page is built after the data source has been cleared, so paging info comes only
			// from the returned list.
			APIPageList<?> apiPageList = getAPIPageList(list);
			result.setData(apiPageList);
		}  catch (Exception e) {
			DbContextHolder.clearDataSource();
			setExceptionResult(result,StateEnum.ERROR_FORM_BIZ_DATATPL.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM_BIZ_DATATPL.getCode() + ""),e);
		}
		return result;
	}
	
	/**
	 * 根据保存模式、实例ID、bo编码 获取实例数据
	 */
	@Override
	@ApiOperation(value = "根据保存模式、实例ID、bo编码 获取实例数据", notes = "根据保存模式、实例ID、bo编码 获取实例数据")
	public APIResult<DataObjectModel> getDataObject(@ApiParam(name = "version", value = "版本号", required = true) @RequestParam(name = "version", required = true) Integer version,
			                                        @ApiParam(name = "bizId", value = "业务id", required = true) @RequestParam(name = "bizId", required = true) String bizId,
			                                        @ApiParam(name = "code", value = "bo编码", required = true) @RequestParam(name = "code", required = true) String code
			) {
		
		APIResult<DataObjectModel> result = new APIResult<DataObjectModel>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.getDataObject()--->version={}, bizId={}, code={}", version, bizId, code);
			// Loads the instance in "table" save mode using the caller's version, bizId and code
			// as given, without checking them against a bo definition.
			DataObjectModel dataObject = boInstanceService.getDataObject("table", bizId, code, version);
			result.setData(dataObject);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}
	
	@Override
	@ApiOperation(value = "保存上传数据", notes = "保存上传数据", hidden = true, extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<String> saveUpload(
			@ApiParam(name = "formKey", value = "bo定义编码", required = true) @RequestParam(name = "formKey", required = true) String formKey,
			@ApiParam(name = "data", value = "上传数据", required = true) @RequestParam(name = "data", required = true) String data) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.saveUpload()--->formKey={}, data={}", formKey, data);
			// The form key gives both the binding (for bo code and id) and the form definition
			// (for building form options).
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
			FormDefPo formDefPo = formDefRepository.getByFormKey(formKey);
			JSONArray jsonArray = JSONArray.fromObject(data);
			String saveMode = "table";
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
            // amount counts only the rows actually saved; the loop stops at the first failing row
            // and leaves the earlier ones saved.
            int amount = 0;
			for (Object obj : jsonArray) {
				// Empty elements are skipped and not counted, so an array of three rows with one
				// empty row gives amount 2.
				if (JsonUtil.isEmpty(obj)) continue;
				// Every row is created against the bo definition's current version, whatever
				// version produced the uploaded sheet.
				DataObjectModel dataObject = boInstanceService.createDataObject(formBo.getBoCode(), boDefPo.getVersion(), obj.toString());
				dataObject.setCurUserId(ContextUtil.getCurrentUserId());
				// Uploaded rows always get page version 0 instead of a specific form version.
				dataObject.setPageVersion(0);//form_def的版本号
				boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
				if (isJackson) {
					// Form options are built with an empty data string, so they reflect only the
					// form definition; the Jackson property is read again for each row.
					dataObject.setFormOptions(JacksonFormDefDataBuilder.buildFormOptionData(formDefPo, ""));
				} else {
					dataObject.setFormOptions(FormDefDataBuilder.buildFormOptionData(formDefPo, ""));
				}
				// Each row is saved on its own in "table" mode with the current user set.
				boInstanceService.save(saveMode, dataObject);
				amount++;
			}
			// With five non-empty rows all saved, the result variable "amount" is 5.
			result.addVariable("amount", amount);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.saveUpload"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}
	
	
	@Override
	@ApiOperation(value = "保存上传数据", notes = "保存上传数据",hidden = true, extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> saveUploadVo(@ApiParam(name = "dataTemplateRequestVo", value = "数据模板请求vo", required = true) @RequestBody(required = true) FormDataTemplateUpoadVo formDataTemplateUpoadVo) {
	
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.saveUpload()--->formKey=" + formDataTemplateUpoadVo.getFormKey() + ", data=" + formDataTemplateUpoadVo.getData());
			// Same per-row flow as saveUpload, with the form key and row array taken from the
			// request body object.
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formDataTemplateUpoadVo.getFormKey());
			FormDefPo formDefPo = formDefRepository.getByFormKey(formDataTemplateUpoadVo.getFormKey());
			JSONArray jsonArray = JSONArray.fromObject(formDataTemplateUpoadVo.getData());
			String saveMode = "table";
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
            int amount = 0;
			for (Object obj : jsonArray) {
				if (JsonUtil.isEmpty(obj)) continue;
				DataObjectModel dataObject = boInstanceService.createDataObject(formBo.getBoCode(), boDefPo.getVersion(), obj.toString());
				dataObject.setCurUserId(ContextUtil.getCurrentUserId());
				dataObject.setPageVersion(0);//form_def的版本号
				boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
				if (isJackson) {
					dataObject.setFormOptions(JacksonFormDefDataBuilder.buildFormOptionData(formDefPo, ""));
				} else {
					dataObject.setFormOptions(FormDefDataBuilder.buildFormOptionData(formDefPo, ""));
				}
				boInstanceService.save(saveMode, dataObject);
				amount++;
			}
			result.addVariable("amount", amount);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.saveUploadVo"));
		}  catch (Exception e) {
			setExceptionResult(result,StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""),e);
		}
		return result;
	}
	
	/**
	 * 保存表单数据
	 */
	@Override
	@ApiOperation(value = "保存表单数据", notes = "保存表单数据", hidden = true, extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<String> saveFormData(
			@ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name = "formKey", required = true) String formKey,
			@ApiParam(name = "boCode", value = "bo定义CODE", required = true) @RequestParam(name = "boCode", required = true) String boCode,
			@ApiParam(name = "pk", value = "实例ID", required = true) @RequestParam(name = "pk", required = true) String pk,
			@ApiParam(name = "data", value = "数据", required = true) @RequestParam(name = "data", required = true) String data,
			@ApiParam(name = "version", value = "版本号", required = false) @RequestParam(name = "version", required = false, defaultValue = "0") Integer version) {
		APIResult<String> result = new APIResult<String>();
		// Every load, create and save below uses the "table" save mode.
		String saveType = "table";
		DataObjectModel dataObject = null;
		Integer boVersion = 0;
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.saveUpload()--->formKey={}, boCode={}, pk={}, data={}, version={}", formKey, boCode, pk, data, version);
			FormDefPo formDefPo = formDefRepository.getByFormKey(formKey);
			FormBoPo formBo = formDefPo.getFormBo();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			// The bo version always comes from the bo definition. The version parameter, which
			// defaults to 0, is used only as the page (form definition) version.
			boVersion = boDefPo.getVersion();
            // An existing instance is loaded only when pk is non-empty.
            if (StringUtil.isNotEmpty(pk)) {
            	dataObject = boInstanceService.getDataObject(saveType, pk, boCode, boVersion);
            }
            // If pk was empty or no instance was found, a new object is created from data;
            // otherwise data is merged into the loaded object, so fields not in data keep their
            // stored values.
            if (BeanUtils.isEmpty(dataObject)) {
            	dataObject = boInstanceService.createDataObject(boCode, boVersion, data);
            } else {
            	boInstanceService.mergerDataObject(dataObject, data);
            }
            dataObject.setCurUserId(ContextUtil.getCurrentUserId());
        	// Tenant and client IP come from the current request context, so this needs an active
        	// user session and HTTP request.
        	dataObject.setTenantId(ContextUtil.getCurrentTenantId());
        	dataObject.setOptIp(RequestUtil.getIpAddr(super.getRequest()));
        	dataObject.setPageVersion(version);//form_def的版本号
        	String formData;
        	boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
            if (isJackson) {
                // Unlike the upload endpoints, the form options here are built from the submitted
                // data rather than an empty string.
                formData = JacksonFormDefDataBuilder.buildFormOptionData(formDefPo, data);
            } else {
                formData = FormDefDataBuilder.buildFormOptionData(formDefPo, data);
			}
            dataObject.setFormOptions(formData);
            boInstanceService.save(saveType, dataObject);
			// The variable "id" holds the saved object's id, which for an existing pk is the same
			// record.
			result.addVariable("id", dataObject.getId());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.saveFormData"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}
	
	/**
	 * 保存表单数据
	 */
	@Override
	@ApiOperation(value = "保存表单数据", notes = "保存表单数据", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> saveFormDataVo(@ApiParam(name = "dataTemplateRequestVo", value = "数据模板请求vo", required = true) @RequestBody(required = true) FormDataTemplateRequestVo formDataTemplateRequestVo) {
		APIResult<Void> result = new APIResult<Void>();
		String saveType = "table";
		DataObjectModel dataObject = null;
		Integer boVersion = 0;
		try {
			logger.debug("com.lc.ibps.form.provider.FormDataTemplateProvider.saveUpload()"
					+ "--->formKey=" + formDataTemplateRequestVo.getFormKey()
					+ ", boCode=, " + formDataTemplateRequestVo.getBoCode()
					+ ", pk=, " + formDataTemplateRequestVo.getPk()
					+ ", data=, " + formDataTemplateRequestVo.getData()
					+ ", version=" + formDataTemplateRequestVo.getVersion());
			// The same create-or-merge flow as saveFormData, with every value read from the
			// request body object, including the page version.
			FormDefPo formDefPo = formDefRepository.getByFormKey(formDataTemplateRequestVo.getFormKey());
			FormBoPo formBo = formDefPo.getFormBo();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			boVersion = boDefPo.getVersion();
            if (StringUtil.isNotEmpty(formDataTemplateRequestVo.getPk())) {
            	dataObject = boInstanceService.getDataObject(saveType,  formDataTemplateRequestVo.getPk(), formDataTemplateRequestVo.getBoCode(), boVersion);
            }
            if (BeanUtils.isEmpty(dataObject)) {
            	dataObject = boInstanceService.createDataObject(formDataTemplateRequestVo.getBoCode(), boVersion, formDataTemplateRequestVo.getData());
            } else {
            	boInstanceService.mergerDataObject(dataObject, formDataTemplateRequestVo.getData());
            }
            dataObject.setCurUserId(ContextUtil.getCurrentUserId());
        	dataObject.setTenantId(ContextUtil.getCurrentTenantId());
        	dataObject.setOptIp(RequestUtil.getIpAddr(super.getRequest()));
        	dataObject.setPageVersion(formDataTemplateRequestVo.getVersion());//form_def的版本号
        	String formData;
        	boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
            if (isJackson) {
                formData = JacksonFormDefDataBuilder.buildFormOptionData(formDefPo, formDataTemplateRequestVo.getData());
            } else {
                formData = FormDefDataBuilder.buildFormOptionData(formDefPo, formDataTemplateRequestVo.getData());
			}
            dataObject.setFormOptions(formData);
            boInstanceService.save(saveType, dataObject);
			result.addVariable("id", dataObject.getId());
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDataTemplateProvider.saveFormDataVo"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM_DESIGN.getCode() + ""), e);
		}
		return result;
	}
	
	@Override
	@ApiOperation(value = "获取树形的格式", notes = "获取树形的格式")
	public APIResult<List<?>> findTreeData(@ApiParam(name = "formDefPo", value = "表单对象", required = true) @RequestBody(required = true) DataTemplateRequestVo dataTemplateRequestVo) {
	
		APIResult<List<?>> result = new APIResult<List<?>>();
		// The JSON is parsed before the try block, so a malformed or missing data value throws out
		// of the method instead of becoming an error result.
		JSONObject responseData = JSONObject.fromObject(JacksonUtil.toMap(dataTemplateRequestVo.getData()));
		try {
			// An empty filter is used, so no paging or conditions from the request limit the tree
			// query.
			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
			// getString requires formKey to be present; a missing key throws and is reported as
			// ERROR_FORM.
			String formKey = responseData.getString("formKey");
			FormDefPo formDef = formDefRepository.getMainByFormKey(formKey, true);
			FormBoPo formBo = formDef.getFormBo();
			String boCode = formBo.getBoCode();
			String mode = formDef.getMode();
			BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			String pk = formbuilderStrategy.getPk(boCode, formBo.getBoId());
			String tableName = boCode.toUpperCase();
			boolean isSwitch = false;
			// Same table-name and data-source rule as queryTreeData: a prefixed, upper-cased name
			// for object types in BO mode, and the bo's own data source for other types.
			if(BoType.OBJECT.getValue().equalsIgnoreCase(boDefPo.getBoType())){
				tableName = (mode.equals(FormMode.BO.key()) ? AppUtil.getProperty("business.table.profix", "T_", true) : "") + boCode.toUpperCase();
			} else {
				idataSource.setDataSource(boDefPo.getDsAlias());
				isSwitch = true;
			}
			responseData.accumulate(DataTemplatelConstants.PK_COLUMN_KEY, pk);
			responseData.accumulate(DataTemplatelConstants.FORM_NAME_KEY, tableName);
			List<?> list = formDataTemplateRepository.queryDataTableList(queryFilter, responseData);
			// The data source is cleared only after a switch; the catch block clears it
			// unconditionally in case the failure came after the switch.
			if(isSwitch){
				DbContextHolder.clearDataSource();
			}
			result.setData(list);
		}  catch (Exception e) {
			DbContextHolder.clearDataSource();
			// Failures here are reported with ERROR_FORM rather than the template-specific code
			// used by the other query endpoints.
			setExceptionResult(result,StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""),e);
		}
		return result;
	}
}
