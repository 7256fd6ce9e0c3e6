/*
 * Spring service that exposes form-definition operations as API methods. Most public methods call
 * a repository, a builder strategy or a builder inside a try block and return an APIResult; any
 * exception is turned into an ERROR_FORM result by setExceptionResult instead of being thrown to
 * the caller. Design and data calls choose an IFormbuilderStrategy from FormbuilderStrategyFactory
 * by a mode string, and the property com.lc.ibps.form.build.jackson (default false) switches
 * several steps between Jackson-based and net.sf.json-based builders. getScriptValue compiles
 * request scripts against a restricted Groovy configuration before the script engine runs them.
 * getFormData merges the design JSON, BO instance data, permissions and process attributes into
 * one map.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.api.form.constants.FormType;
import com.lc.ibps.api.form.constants.RightsScope;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.api.form.vo.FormPermissionVo;
import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.monitor.StopWatchUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.ZipUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationUtil;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;
import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.bpmn.api.IBpmFormService;
import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.vo.FormInstDataVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IDictionaryService;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.components.codegen.service.ITableModelService;
import com.lc.ibps.form.api.IFormDefMgrService;
import com.lc.ibps.form.api.IFormDefService;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.data.vo.TableTemplateVo;
import com.lc.ibps.form.form.domain.FormDef;
import com.lc.ibps.form.form.domain.FormField;
import com.lc.ibps.form.form.helper.FormDefBuilder;
import com.lc.ibps.form.form.helper.FormDefDataBuilder;
import com.lc.ibps.form.form.helper.FormTemplateBuilder;
import com.lc.ibps.form.form.helper.JacksonFormDefBuilder;
import com.lc.ibps.form.form.helper.JacksonFormDefDataBuilder;
import com.lc.ibps.form.form.helper.JacksonFormTemplateBuilder;
import com.lc.ibps.form.form.persistence.entity.CustomDialogPo;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.repository.CustomDialogRepository;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.repository.FormFieldRepository;
import com.lc.ibps.form.form.repository.FormRightsRepository;
import com.lc.ibps.form.form.strategy.form.FormbuilderStrategyFactory;
import com.lc.ibps.form.vo.FormDefRequestVo;
import com.lc.ibps.form.vo.PkVo;
import com.lc.ibps.form.vo.ScritpRequestVo;

import groovy.lang.GroovyShell;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.io.File;
import java.net.URLDecoder;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.codehaus.groovy.ast.AnnotatedNode;
import org.codehaus.groovy.ast.ClassCodeVisitorSupport;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.expr.ConstructorCallExpression;
import org.codehaus.groovy.ast.expr.MethodCallExpression;
import org.codehaus.groovy.ast.expr.PropertyExpression;
import org.codehaus.groovy.classgen.GeneratorContext;
import org.codehaus.groovy.control.CompilePhase;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.SourceUnit;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.control.customizers.SecureASTCustomizer;
import org.slf4j.event.Level;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * <pre> 
 * 描述：表单定义管理
 * </pre>
 */
@Api(tags = "表单定义管理", value = "表单定义管理")
@Service
public class FormDefProvider extends GenericProvider implements IFormDefService,IFormDefMgrService {

	/**
	 * Main repository for form definitions; its newInstance overloads also produce the FormDef
	 * domain objects used by save, delete, copy, import and the formType repair.
	 */
	@Resource
	private FormDefRepository formDefRepository;
	@Resource
	private FormFieldRepository formFieldRepository;
	/**
	 * Read only by the deprecated customDialog method, which looks a dialog up by its alias.
	 */
	@Resource
	@Deprecated
	private CustomDialogRepository customDialogRepository;

	/**
	 * Database table metadata; getTableList uses it to look tables up by name.
	 */
	@Resource
	private ITableMeta tableMeta;
	/**
	 * genTemplate loads a TableModel through it, by BO id in bo mode and by table name in any
	 * other mode.
	 */
	@Resource
	private ITableModelService tableModelService;

	/**
	 * preCopy uses it to list BO definitions that share a code, and getFormData uses it to read a
	 * BO definition's version.
	 */
	@Resource
	private BoDefRepository boDefRepository;

	// 数据字典
	@Autowired
	private IDictionaryService dictionaryService;

	/**
	 * Loads BO instance data as a DataObjectModel for a primary key in getFormData.
	 */
	@Resource
	private BoInstanceRepository boInstanceRepository;
	/**
	 * getPermission asks it for the current user's rights on a form, returned as a nested map.
	 */
	@Resource
	private FormRightsRepository formRightsRepository;
	/**
	 * getFormData uses it to find a process instance by business key, passing the form's pk as
	 * that key.
	 */
	@Autowired
	private IBpmInstService bpmInstService;
	/**
	 * Supplies opinion data and instance form data for a process instance found through
	 * bpmInstService.
	 */
	@Autowired
	private IBpmFormService bpmFormService;
    
    @Override
    @ApiOperation(value = "表单数据修复，将formType为空的数据修改为form", notes = "表单数据修复，将formType为空的数据修改为form", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	public APIResult<Void> updateNullFormTypeToForm() {
		// The result carries no data; callers see success, or the ERROR_FORM code when the bulk
		// update throws.
		APIResult<Void> result = new APIResult<Void>();
		try {
			// A blank domain object is enough here, because the repair runs across stored records
			// rather than on one form.
			FormDef formDef =  formDefRepository.newInstance();
			formDef.updateNullFormTypeToForm();
		}catch (Exception e) {
			// Recurring error path: the numeric ERROR_FORM code, its localized message looked up
			// by that code as a string, and the exception are set on the result, and the method
			// still returns normally.
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
    }
	
	@Override
	@ApiOperation(value="表单管理列表(分页条件查询)数据", notes = "表单管理列表(分页条件查询)数据")
	public APIResult<APIPageList<FormDefPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)
			@RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<FormDefPo>> result = new APIResult<APIPageList<FormDefPo>>();
		try {
			// The parameters are converted to text only when non-empty, so a request without
			// parameters logs an empty string.
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters())? request.getParameters().toString(): "");
			// GenericProvider turns the request's parameters, paging and sorting into a
			// QueryFilter.
			QueryFilter queryFilter = getQueryFilter(request);
			// The skip flag is set for this single query and removed on the next line, so it
			// brackets exactly the query call.
			formDefRepository.setSkipInternal();
			List<FormDefPo> formDefPos = formDefRepository.query(queryFilter);
			formDefRepository.removeSkipInternal();
			// The plain list is wrapped into the paged structure that API clients expect.
			APIPageList<FormDefPo> pageList = getAPIPageList(formDefPos);
			result.setData(pageList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}


	@Override
	@ApiOperation(value="判断key是否存在", notes="判断key是否存在")
	public APIResult<Boolean> isFormKeyExists(@ApiParam(name="formKey", value="表单key", required=true) @RequestParam(name="formKey", required=true) String formKey,
			@ApiParam(name="formDefId", value="表单实体id", required=false) @RequestParam(name="formDefId", required=false) String formDefId) {
		APIResult<Boolean> result = new APIResult<Boolean>();
		try{
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.isFormKeyExists()--->formKey={}, formDefId={}", formKey, formDefId);
			// formDefId is optional and may be null; it is passed along with the key so the
			// repository can tell the caller's own form apart from another form that uses the same
			// key.
			boolean isExists = formDefRepository.isFormKeyExists(formKey, formDefId);
			result.setData(isExists);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="根据表单key获取表单对象数据。", notes="根据表单key获取表单对象数据。")
	public APIResult<FormDefPo> getMainByFormKey(@ApiParam(name="formKey", value="表单key", required=true) @RequestParam(name="formKey", required=true) String formKey,
			@ApiParam(name="isCascade", value="是否级联查询", required=false) @RequestParam(name="isCascade", required=false, defaultValue="false") boolean isCascade) {
		APIResult<FormDefPo> result = new APIResult<FormDefPo>();
		try{
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getMainByFormKey()--->formKey={}, isCascade={}", formKey, isCascade);
			FormDefPo formDefPo = null;
			// isCascade false uses the one-argument overload; true uses the overload that also
			// receives the flag.
			if (isCascade) {
				formDefPo = formDefRepository.getMainByFormKey(formKey, isCascade);
			} else {
				formDefPo = formDefRepository.getMainByFormKey(formKey);
			}
			result.setData(formDefPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="通过表单key获取表单和bo信息", notes="通过表单key获取表单和bo信息")
	public APIResult<FormBoPo> getFormBoByFormKey(
            @ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name = "formKey", required = true) String formKey) {
		APIResult<FormBoPo> result = new APIResult<FormBoPo>();
		try{
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getFormBoByFormKey()--->formKey={}", formKey);
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
			result.setData(formBo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="根据传入表单Id查询，并返回关联数据", notes="根据传入表单Id查询，并返回关联数据")
	public APIResult<FormBoPo> getFormBoByFormId(@ApiParam(name="formDefId", value="表单实体id", required=true) @RequestParam(name="formDefId", required=true) String formDefId) {
		APIResult<FormBoPo> result = new APIResult<FormBoPo>();
		try{
			FormBoPo formBo = formDefRepository.getFormBoByFormId(formDefId);
			result.setData(formBo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="根据传入bo信息查询，并返回bo字段名", notes="根据传入bo信息查询，并返回bo字段名")
	public APIResult<String> getPk(@ApiParam(name = "boCode", value = "bo定义CODE", required = true) @RequestParam(name = "boCode", required = true) String boCode,
            @ApiParam(name = "boDefId", value = "bo定义ID", required = true) @RequestParam(name = "boDefId", required = true) String boDefId,
            @ApiParam(name = "mode", value = "设计模式", required = true, example = "bo/table/codeGen") @RequestParam(name = "mode", required = true) String mode) {
		APIResult<String> result = new APIResult<String>();
		try{
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getPk()--->boCode={}, boDefId={}, mode={}", boCode, boDefId, mode);
			// The strategy is chosen by the mode string; the API documents bo, table and codeGen
			// as examples. The primary key field name comes from that strategy.
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			String pk = formbuilderStrategy.getPk(boCode, boDefId);
			result.setData(pk);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="表单定义设计数据", notes="表单定义设计数据")
	public APIResult<String> design(@ApiParam(name = "formDefId", value = "表单实体id", required = false) @RequestParam(name = "formDefId", required = false) String formDefId,
            @ApiParam(name = "boCode", value = "bo定义CODE", required = false) @RequestParam(name = "boCode", required = false, defaultValue = "") String boCode,
            @ApiParam(name = "buildMode", value = "表单构建模式", required = false) @RequestParam(name = "buildMode", required = false) String buildMode,
            @ApiParam(name = "mode", value = "设计模式", required = false) @RequestParam(name = "mode", required = false, defaultValue = "bo") String mode,
            @ApiParam(name = "template", value = "模板信息", required = false) @RequestParam(name = "template", required = false, defaultValue = "") String template) {
		APIResult<String> result = new APIResult<String>();
		String data = "";
		try{
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.design()--->formDefId={}, boCode={}, buildMode={}, mode={}", formDefId, boCode, buildMode, mode);
			// With a formDefId, the stored record decides the mode, so a mode sent in the request
			// is replaced by the record's own mode.
			if(StringUtil.isNotEmpty(formDefId)){
				FormDefPo po = formDefRepository.get(formDefId);
				mode = po.getMode();
				IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
				// The factory helper builds design JSON for the stored form; boCode is passed on
				// as received, which defaults to an empty string.
				data = FormbuilderStrategyFactory.getData(formbuilderStrategy, boCode, formDefId);
			}else{
				// Without a formDefId, a template can seed the design: buildMode "template" or
				// "table" together with a non-blank template, compared without regard to case.
				if(StringUtil.isNotBlank(buildMode)){
					if ("template".equalsIgnoreCase(buildMode) && StringUtil.isNotBlank(template)) {
						// 系统配置
						boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
						if (isJackson) {
							data = JacksonFormTemplateBuilder.getData(template);
						} else {
							data = FormTemplateBuilder.getData(template);
						}
					}else if("table".equalsIgnoreCase(buildMode) && StringUtil.isNotBlank(template)){
						IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
						// The table template arrives URL-encoded; it is decoded as UTF-8 and
						// flattened into a string map before the strategy builds default data from
						// it.
						Map<String, String> templateMap = getTemplateMap(URLDecoder.decode(template, "UTF-8"));
						data = formbuilderStrategy.getDefaultData(boCode, templateMap);
					}
				}
				// Fallback to the strategy's plain design data. data starts as an empty string, so
				// this runs when buildMode is blank or unrecognised, when the template is blank,
				// or when a template builder returned blank text.
				if(StringUtil.isBlank(data)){
					IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
					data = formbuilderStrategy.getData(boCode, formDefId);
				}
			}
			
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);	}
		return result;
	}

	@Override
	@ApiOperation(value="构建表单数据JSON", notes="根据传入id查询和设计模式构建表单数据JSON")
	public APIResult<String> getBuildFormData(@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name = "formDefId", required = true) String formDefId,
            @ApiParam(name = "mode", value = "设计模式", required = false) @RequestParam(name = "mode", required = false, defaultValue = "bo") String mode) {
		APIResult<String> result = new APIResult<String>();
		try{
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getbuildFormData()--->formDefId={}, mode={}", formDefId, mode);
			// Unlike design, this uses the caller's mode (default bo) rather than the stored one,
			// and passes a null boCode.
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			String data = FormbuilderStrategyFactory.getData(formbuilderStrategy, null, formDefId);
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="根据传入id查询表单数据", notes="根据传入id查询表单数据")
	public APIResult<FormDefPo> get(@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name = "formDefId", required = true) String formDefId) {
		APIResult<FormDefPo> result = new APIResult<FormDefPo>();
		try{
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.get()--->formDefId={}", formDefId);
			FormDefPo po = formDefRepository.get(formDefId);
			result.setData(po);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="获取表单数据", notes="获取表单数据")
	public APIResult<String> getFormDataByFormDefId(@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name = "formDefId", required = true) String formDefId) {
		APIResult<String> result = new APIResult<String>();
		try{
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getFormData()--->formDefId={}", formDefId);
			// Returns the form data the repository holds for this id, with no strategy involved.
			String data = formDefRepository.getFormData(formDefId);
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);	}
		return result;
	}
	
	
	/**
	 * 获取表单数据
	 * @param formKey 表单key
	 * @return 设计数据JSON
	 */
	@Override
	@ApiOperation(value="获取表单数据", notes = "获取表单数据")
	public APIResult<String> getFormDataByFormKey(@ApiParam(name = "formKey", value = "表单", required = true) @RequestParam(name = "formKey", required = true) String formKey){
		APIResult<String> result = new APIResult<String>();
		try{
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getFormData()--->formKey={}", formKey);
			// A missing form gives a successful result with null data, unlike the private
			// getFormData below, which throws in that case.
			FormDefPo formDefPo = formDefRepository.getMainByFormKey(formKey);
			if (BeanUtils.isEmpty(formDefPo)) {
				return result;
			}
			// The form-to-BO link supplies the BO code that the strategy needs to build the design
			// data.
			FormBoPo formBo = formDefRepository.getFormBoByFormId(formDefPo.getId());
			// The strategy follows the stored form's mode, so one call works for forms of any
			// mode.
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDefPo.getMode());
			String data = FormbuilderStrategyFactory.getData(formbuilderStrategy, formBo.getBoCode(), formDefPo.getId());
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);	}
		return result;
	}
	

	@Override
	@SuppressWarnings("deprecation")
	@ApiOperation(value="设置自定义对话框", notes="设置自定义对话框")
	@Deprecated
	public APIResult<String> customDialog(@ApiParam(name = "alias", value = "对话框别名", required = true) @RequestParam(name = "alias", required = true) String alias) {
		APIResult<String> result = new APIResult<String>();
		try{
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.customDialog()--->alias={}", alias);
			// The dialog definition found by alias is returned as a JSON string.
			CustomDialogPo customDialog = customDialogRepository.getByAlias(alias);
			String data =JacksonUtil.toJsonString(customDialog);
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
    @ApiOperation(value="获取脚本的值", notes="获取脚本的值")
    public APIResult<Object> getScriptValue(@ApiParam(name = "scritpRequestVo", value = "脚本请求vo", required = true) @RequestBody(required = true) ScritpRequestVo scritpRequestVo) {
    	APIResult<Object> result = new APIResult<Object>();
		// vars stays null when varsStr is blank; otherwise it is the JSON object parsed into a map
		// of script variables.
		Map<String, Object> vars = null;
		if(StringUtil.isNotBlank(scritpRequestVo.getVarsStr())){
			vars = JacksonUtil.toMap(scritpRequestVo.getVarsStr());
		}
		String script = scritpRequestVo.getScript();
        try {
		    logger.debug("com.lc.ibps.form.provider.FormDefProvider.getScriptValue()--->script={}", script);
			// 请求带来的脚本先在沙箱中编译，不许的写法在执行前就被拒绝
			new GroovyShell(SCRIPT_SANDBOX).parse(script);
			// The engine bean is fetched from the application context on each call and receives
			// the same script text together with the variable map.
			GroovyScriptEngine groovyScriptEngine = AppUtil.getBean(GroovyScriptEngine.class);
			result.setData(groovyScriptEngine.executeObject(script, vars));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
    }
    
	/**
	 * 脚本沙箱：变量、运算、条件、Math 的方法与常量和变量值自己的方法；不许注解、导入、新建对象、定义方法和闭包，也不许访问别的类
	 */
	private static final CompilerConfiguration SCRIPT_SANDBOX = new CompilerConfiguration().addCompilationCustomizers(new CompilationCustomizer(CompilePhase.CONVERSION) {
		@Override
		public void call(SourceUnit source, GeneratorContext context, ClassNode classNode) {
			// 注解（如 ASTTest）在编译时就会执行代码，须在语义分析之前拒绝；编译器自己加的注解没有行号
			new ClassCodeVisitorSupport() {
				@Override
				public void visitAnnotations(AnnotatedNode node) {
					if (node.getAnnotations().stream().anyMatch(annotation -> annotation.getLineNumber() > 0)) {
						throw new SecurityException("Annotations are not allowed");
					}
				}

				@Override
				protected SourceUnit getSourceUnit() {
					return source;
				}
			}.visitClass(classNode);
		}
	}, scriptSandbox());

	/**
	 * Builds the SecureASTCustomizer that limits what a script may define, reference and call.
	 */
	private static SecureASTCustomizer scriptSandbox() {
		SecureASTCustomizer sandbox = new SecureASTCustomizer();
		// Method definitions and closures are refused, so scripts stay flat expressions and
		// statements.
		sandbox.setMethodDefinitionAllowed(false);
		sandbox.setClosuresAllowed(false);
		// With indirect import checking on, classes referenced by fully qualified name, without an
		// import statement, must still be on the allowed import list, so something like
		// java.io.File.separator fails.
		sandbox.setIndirectImportCheckEnabled(true);
		// 脚本变量的静态类型是 Object：许调用它的方法，但不许新建对象，属性仍只许 Math 的
		sandbox.setAllowedImports(Arrays.asList(Math.class.getName(), Object.class.getName()));
		// Star imports and single static imports are refused; only the static star imports listed
		// on the next line are allowed.
		sandbox.setAllowedStarImports(Collections.emptyList());
		sandbox.setAllowedStaticImports(Collections.emptyList());
		// Static star imports of Math and Object are permitted, which lets scripts use Math
		// members.
		sandbox.setAllowedStaticStarImports(Arrays.asList(Math.class.getName() + ".*", Object.class.getName() + ".*"));
		// Method calls must have a receiver of type Math or Object. Script variables have the
		// static type Object, so calls on variable values pass this check.
		sandbox.setAllowedReceiversClasses(Arrays.asList(Math.class, Object.class));
		// Any `new` expression is refused, so scripts cannot create objects.
		sandbox.setDisallowedExpressions(Collections.singletonList(ConstructorCallExpression.class));
		// A property access passes only when the object expression's type is Math. For example,
		// Math.PI passes, while a.b on a script variable a, whose static type is Object, is
		// refused.
		sandbox.addExpressionCheckers(expression -> !(expression instanceof PropertyExpression) || Math.class.getName().equals(((PropertyExpression) expression).getObjectExpression().getType().getName()));
		// 方法只留 Math 和 varsStr 值的类型（字符串、数字、布尔、列表、Map）自己声明的，值类型只留实例方法；Object、Class 的方法和 Groovy 加的方法（如 execute）都不许
		List<Class<?>> valueTypes = Arrays.asList(Math.class, String.class, Integer.class, Long.class, Double.class, BigInteger.class, BigDecimal.class, Boolean.class, List.class, Map.class);
		// Collects the names of public methods declared directly by the listed types, keeping
		// static methods only from Math. For example, String.length and List.size are kept;
		// Object.getClass is dropped because Object is not in the list; Integer.parseInt is
		// dropped because it is static.
		Set<String> methodNames = valueTypes.stream().flatMap(type -> Arrays.stream(type.getMethods()))
				.filter(method -> valueTypes.contains(method.getDeclaringClass()) && (method.getDeclaringClass() == Math.class || !Modifier.isStatic(method.getModifiers())))
				.map(Method::getName).collect(Collectors.toSet());
		// Calls are matched by method name alone, against the collected set: abs or size pass,
		// while a name not declared by the listed types, such as execute, is refused.
		sandbox.addExpressionCheckers(expression -> !(expression instanceof MethodCallExpression) || methodNames.contains(((MethodCallExpression) expression).getMethodAsString()));
		return sandbox;
	}

    @Override
    @ApiOperation(value="获取当前时间戳", notes="获取当前时间戳")
    public APIResult<Long> getSystemTimestamp() {
    	APIResult<Long> result = new APIResult<Long>();
        // Returns the server's current time in milliseconds; this method has no try block because
        // there is no lookup that could fail.
        Calendar cal = Calendar.getInstance();
        result.setData(cal.getTimeInMillis());
        return result;
    }

	@Override
	@ApiOperation(value="获取表列表", notes="获取表列表")
	public APIResult<List<Map<String, String>>> getTableList(@ApiParam(name = "tableName", value = "表名", required = true) @RequestParam(name = "tableName", required = true) String tableName) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getTableList()--->tableName={}", tableName);
			// Tables matching the name come back as a map, which TableDataBuilder reshapes into a
			// list of maps for the client.
			Map<String, String> tableMap = tableMeta.getTablesByName(tableName);
			List<Map<String, String>> rs = TableDataBuilder.buildTable(tableMap);
			result.setData(rs);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="获取表单字段", notes="获取表单字段")
	public APIResult<String> getFields(@ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name = "formKey", required = true) String formKey) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.getFields()--->formKey={}", formKey);
			// 系统配置
			boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
			if (isJackson) {
				List<Object> fields = formDefRepository.findFields(formKey);
				result.setData(JacksonUtil.toJsonString(fields));
			} else {
				JSONArray fields = formDefRepository.getFields(formKey);
				result.setData(fields.toString());
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="构建树", notes="构建树")
	public APIResult<List<TableTreeVo>> buildTree(@ApiParam(name = "boCode", value = "bo定义code", required = true) @RequestParam(name = "boCode", required = true) String boCode,
            @ApiParam(name = "mode", value = "设计模式", required = false) @RequestParam(name = "mode", required = false, defaultValue = "bo") String mode,
            @ApiParam(name = "boDefId", value = "bo定义Id", required = false) @RequestParam(name = "boDefId", required = false) String boDefId) {
		APIResult<List<TableTreeVo>> result = new APIResult<List<TableTreeVo>>();
		try{
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.buildTree()--->boCode={}, mode={}, boDefId={}", boCode, mode, boDefId);
			// The strategy for the mode (default bo) builds the table tree of the BO, using
			// boDefId when it is given.
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			List<TableTreeVo> tableTrees = formbuilderStrategy.buildTableTree(boCode, boDefId);
			result.setData(tableTrees);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="生成模版", notes="生成模版")
	public APIResult<String> genTemplate(@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name = "formDefId", required = true) String formDefId,
            @ApiParam(name = "mode", value = "设计模式", required = false) @RequestParam(name = "mode", required = false, defaultValue = "bo") String mode) {
		APIResult<String> result = new APIResult<String>();
		try{
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.genTemplate()--->formDefId={}, mode={}", formDefId, mode);
			// The form-to-BO link supplies either the BO id or the BO code, depending on the mode.
			FormBoPo formBoPo = formDefRepository.getFormBoByFormId(formDefId);
			TableModel tableModel;
			// In bo mode the TableModel is loaded by BO id with the flag true; in any other mode
			// the link's BO code is used as a table name.
			if("bo".equalsIgnoreCase(mode)){
				tableModel = tableModelService.getByBoId(formBoPo.getBoId(), true);
			}else{
				tableModel = tableModelService.getByTableName(formBoPo.getBoCode());
			}
			// buildFormTemplate receives the table model and containHeader true, together with the
			// form's design JSON.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("tableModel", tableModel);
			params.put("containHeader", true);
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			// Design JSON for the stored form, with a null boCode, like getBuildFormData.
			String data = FormbuilderStrategyFactory.getData(formbuilderStrategy, null, formDefId);
			result.setData(formbuilderStrategy.buildFormTemplate(data, params));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
	
	@Override
	@ApiOperation(value = "选择表模版", notes = "选择表模版")
	public APIResult<Map<String, Object>> selectTableTemplate(@ApiParam(name = "boCode", value = "bo定义code", required = true) @RequestParam(name = "boCode", required = true) String boCode,
            @ApiParam(name = "mode", value = "设计模式", required = false) @RequestParam(name = "mode", required = false, defaultValue = "bo") String mode) {
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.selectTableTemplate()--->boCode={}, mode={}", boCode, mode);
			Map<String, Object> map = new HashMap<String, Object>();
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			// The strategy describes the main table; its sub tables are also put under their own
			// key so the client gets both lists directly.
			TableVo tableVo = formbuilderStrategy.getTableVo(boCode);
			map.put("tableVo", tableVo);
			List<TableVo> subTables = tableVo.getSubTableList();
			map.put("subTables", subTables);
			// Template choices come from dictionary type keys: layerTemplate for the main table
			// and subTemplate for sub tables.
			List<TableTemplateVo> mainTableTemplates = buildTemplate("layerTemplate");
			map.put("mainTableTemplates", mainTableTemplates);
			List<TableTemplateVo> subTableTemplates = buildTemplate("subTemplate");
			map.put("subTableTemplates", subTableTemplates);
			result.setData(map);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	/**
	 * 获取模板
	 * @param typeKey
	 * @return
	 */
	private List<TableTemplateVo> buildTemplate(String typeKey) {
		// Each dictionary entry becomes a TableTemplateVo of its name and key. An empty or missing
		// entry list gives an empty list, and a failed dictionary call throws BaseException with
		// its cause, which the caller's catch turns into an error result.
		List<TableTemplateVo> tableTemplates = new ArrayList<TableTemplateVo>();
		List<DictionaryPo> list = null;
		APIResult<List<DictionaryPo>> dicResult = dictionaryService.findByTypeKey(typeKey);
		if (dicResult.isSuccess()) {
			list = dicResult.getData();
			if (BeanUtils.isEmpty(list)) {
				return tableTemplates;
			}
			for (DictionaryPo dictionaryPo : list) {
				tableTemplates.add(new TableTemplateVo(dictionaryPo.getName(), dictionaryPo.getKey()));
			}
			return tableTemplates;
		} else {
			throw new BaseException(dicResult.getCause());
		}
	}

	@Override
	@ApiOperation(value="保存表单数据", notes="保存表单数据", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	@SuppressWarnings("unchecked")
	public APIResult<Void> saveVo(@ApiParam(name = "formDefRequestVo", value = "数据模板请求vo", required = true) @RequestBody(required = true) FormDefRequestVo formDefRequestVo){
		// Builds a FormDefPo from the raw design JSON, checks the unique-handler validator for
		// existing forms, rejects a key already used by another form, then saves through the
		// domain object and returns the id in the variable "id".
		APIResult<Void> result = new APIResult<Void>();
		String message ="";
    	// Declared outside the try so the finally can hand it to processAfterInvoke; it is still
    	// null there if building the FormDefPo throws.
    	IHandlerValidator<UniqueHandlerValidation> validator=null;
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.save()--->data=" + formDefRequestVo.getData());
	    	FormDefPo formDefPo = null;
			// 系统配置
			boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
			if (isJackson) {
				formDefPo = JacksonFormDefBuilder.buildFormDef(formDefRequestVo.getData());
			} else {
				formDefPo = FormDefBuilder.buildFormDef(formDefRequestVo.getData());
			}
			//校验处理
			validator = validationForCount(formDefPo);
			if(StringUtil.isNotBlank(formDefPo.getId())){
				validation(validator,formDefPo.getId());
			}
			// The key check passes the form's own id, so re-saving a form under its current key is
			// not treated as a clash.
			boolean isExists = formDefRepository.isFormKeyExists(formDefPo.getKey(), formDefPo.getId());
			if(isExists){
				message = I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.error.key");
				throw new BaseException(message);
			}
			// The domain object wraps the built po; the id returned to the caller is read from the
			// domain object after save.
			FormDef formDef = formDefRepository.newInstance(formDefPo);
            formDef.save();

			message = I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.saveVo");
			result.addVariable("id" , formDef.getId());
			result.setMessage(message);
        } catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
        } finally {
	    	// Runs whether the save succeeded or failed, so the validator's after-invoke
	    	// processing is not skipped on errors.
	    	HandlerValidationUtil.processAfterInvoke(validator);
        }
        return result;
	}
	/**
	 * 创建一个校验处理器
	 * @param formDefPo
	 * @return
	 */
	private IHandlerValidator<UniqueHandlerValidation> validationForCount(FormDefPo formDefPo) {
		// Turns an id into text for validation messages: a blank id gives an empty string, a
		// stored form gives its name, and an unknown id falls back to the id itself.
		Function<String, String> executionForMessage = (id)-> {
			if(StringUtil.isBlank(id)) {
				return "";
			}
			FormDefPo tempFormDefPo = formDefRepository.get(id);
			return BeanUtils.isNotEmpty(tempFormDefPo)?tempFormDefPo.getName():id;
		};
		// The validator is keyed by the group "form.def" and the action "save", with a null third
		// argument and the message function above.
		return HandlerValidationUtil
				.createUniqueHandlerValidator2("form.def", "save" ,null ,executionForMessage);
	}
	/**
	 * 执行校验，如果有错误信息则会包装成异常抛出到上层进行统一处理
	 * @param validator
	 * @param ids
	 */
	private void validation(IHandlerValidator<UniqueHandlerValidation> validator, String... ids){
		// Passes when errors is null or reports no error; otherwise the errors' text becomes a
		// BaseException, which saveVo's catch turns into an error result.
		HandlerValidationErrors errors = validator.validate(ids);
		if(null!=errors && errors.hasError()){
			throw new BaseException(errors.toString());
		}
	}

	@Override
	@ApiOperation(value="删除(批量)", notes="删除表单定义数据", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> remove(@ApiParam(name = "formDefIds", value = "表单定义id数组", required = true) @RequestParam(name = "formDefIds", required = true) String[] formDefIds){
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.remove()--->formDefIds={}", Arrays.toString(formDefIds));
			// A blank domain object deletes every id in the array in one call.
			FormDef formDef = formDefRepository.newInstance();
			formDef.deleteByIds(formDefIds);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.remove"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="导出表单", notes="导出表单")
	public void exportForm(
            @ApiParam(name = "formDefIds", value = "业务数据模板id数组", required = true) @RequestParam(name = "formDefIds", required = true) String[] formDefIds) {
		// Writes an XML export into a fresh temporary folder, zips the folder, streams the zip to
		// the HTTP response and deletes both in the finally block. Failures are recorded on a
		// local result, since the method returns nothing.
		APIResult<Void> result = new APIResult<Void>();
		String realFilePath = null;
		String zipFilePath = null;
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.exportForm()--->formDefIds={}", Arrays.toString(formDefIds));
			// 获取临时文件存放绝对路径
			String rootRealPath = AppFileUtil.getRealPath("/" + AppFileUtil.TEMP_PATH);
			// 获取文件生成存放路径
			String uuid = UniqueIdUtil.getId();
			// 定义文件夹名称
			String fileName = "formDef_" + uuid;
			// For a temp root R and generated id 42, the folder is R/formDef_42, the XML is
			// R/formDef_42/formDef_42.xml, and the zip read below is R/formDef_42.zip.
			realFilePath = rootRealPath + File.separator + fileName;
			// 业务定义数据文件xml格式数据
			Map<String, Boolean> map = getDefaultExportMap();
			// The repository returns the export as XML text, which is then written as a file
			// inside the temporary folder.
			String strXml = formDefRepository.exportForm(formDefIds, map);
			// 生成 .xml文件
			FileUtil.writeFile(realFilePath + File.separator + fileName + ".xml", strXml);
			// 打包成zip文件
			ZipUtil.zip(realFilePath, true);
			// 压缩文件
			String zipFileName = fileName + ".zip";
			// The download path is the folder path plus .zip, the location the download step reads
			// from.
			zipFilePath = rootRealPath + File.separator + zipFileName;
			// 文件下载
			RequestUtil.downLoadFile(super.getRequest(), super.getResponse(), zipFilePath, zipFileName);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		 } finally {
			// Both paths stay null if the failure came before they were assigned, and each file is
			// checked for existence before deletion, so cleanup never acts on a path that was not
			// built.
			if (realFilePath != null) {
				File dir = new File(realFilePath);
				if (dir.exists()) {
					FileUtil.deleteDir(dir);
				}
			}
			if (zipFilePath != null) {
				File zip = new File(zipFilePath);
				if (zip.exists()) {
					FileUtil.deleteFile(zipFilePath);
				}
			}
		}
	}

	@Override
	@ApiOperation(value="导入表单", notes="导入表单", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> importForm(@ApiParam(name = "file", value = "文件", required = true) @RequestParam(name = "file", required = true) MultipartFile file) {
		APIResult<Void> result = new APIResult<Void>();
		String unZipFilePath = null;
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.importForm()--->file.size={}", BeanUtils.isEmpty(file)? 0 : file.getSize());
			// The upload is unzipped into a temporary folder whose path the domain object's import
			// then reads.
			unZipFilePath = AppFileUtil.unZipFile(file);
			// 文件解压至临时文件夹
			// 读取xml
			FormDef formDef = formDefRepository.newInstance();
			formDef.importForm(unZipFilePath);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.importForm"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		} finally {
			// Cleanup errors are swallowed so they cannot replace the import result; if unzipping
			// failed the path is null, new File throws, and that exception is swallowed too.
			try {
				File dir = new File(unZipFilePath);
				if (dir.exists()) {
					FileUtil.deleteDir(dir);
				}
			} catch (Exception e1) {
			}
		}
		return result;
	}

	@Override
	@ApiOperation(value="复制前数据请求", notes="复制前数据请求")
	public APIResult<FormDefPo> preCopy(
            @ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name = "formDefId", required = true) String formDefId) {
		APIResult<FormDefPo> result = new APIResult<FormDefPo>();
		try {
			// Loads the form and, when it exists, finds its BO by form key and lists BO
			// definitions with the same code. bos stays null when either the form or its BO is
			// missing.
			FormDefPo po = formDefRepository.get(formDefId);
			List<BoDefPo> bos = null;
			if (BeanUtils.isNotEmpty(po)) {
				BoDefPo bo = formDefRepository.getBoDefByFormKey(po.getKey());
				if (BeanUtils.isNotEmpty(bo)) {
					bos =  boDefRepository.findByCode(bo.getCode());
				}
			}
			result.setData(po);
			result.addVariable("bos", bos);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);	}
		return result;
	}

	@Override
	@ApiOperation(value = "保存复制表单定义信息", notes = "保存复制表单定义信息", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	public APIResult<Void> copy(@ApiParam(name = "formDefPo", value = "表单定义对象", required = true) @RequestBody(required = true) FormDefPo formDefPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.copy()--->formDefPo={}", formDefPo.toString());
			// A blank domain object is given the incoming po as its data, and saveCopy stores it
			// as a new copy.
			FormDef formDef = formDefRepository.newInstance();
			formDef.setData(formDefPo);
			formDef.saveCopy();
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.copy"));
			// The id comes from the incoming po after saveCopy, so it reflects whatever the copy
			// step left on it.
			result.addVariable("id", formDefPo.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);	}
		return result;
	}
	
	/**
	 * 获取缺省导出数据列
	 * @return
	 */
	private Map<String, Boolean> getDefaultExportMap() {
		// The flag names match the four sections the repository's export reads; all are set to
		// true.
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		// 是否导出表单定义
		map.put("formDef", true);

		// 是否导出表单字段
		map.put("formField", true);

		// 是否导出表单与BO对应的关系
		map.put("formBo", true);
		
		// 是否导出表单权限
		map.put("formRights", true);
		return map;
	}

	/**
	 * <pre>注释假如的数据
	 * "table", { tableModel: "y,sss,sss"}
	 *
	 * 变为如下map：
	 * tableModel, y,sss,sss
	 *
	 * </pre>
	 * @param template
	 * @return
	 */
	private Map<String, String> getTemplateMap(String template) {
		// Both branches first parse the JSON with JacksonUtil. The Jackson branch casts each value
		// to String, so a non-string value raises ClassCastException; the net.sf.json branch
		// converts values with getString. Example: {"tableModel":"y,sss,sss"} becomes tableModel
		// -> y,sss,sss.
		Map<String, String> templateMap = new HashMap<String, String>();
		// 系统配置
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		if (isJackson) {
			Map<String, Object> jsonObject = JacksonUtil.toMap(template);
			Iterator<String> iter = jsonObject.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				templateMap.put(key, (String)jsonObject.get(key));
			}
		} else {
			JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(template));
			Iterator<String> iter = jsonObject.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				templateMap.put(key, jsonObject.getString(key));
			}
		}
		return templateMap;
	}

	@Override
	@ApiOperation(value="查询bo是否绑定表单", notes="查询bo是否绑定表单")
	public APIResult<Boolean> isBindForm(@ApiParam(name = "boId", value = "业务对象id", required = false)
			@RequestParam(required = false) String boId,
			@ApiParam(name = "boKey", value = "业务对象标识", required = false)
			@RequestParam(required = false) String boKey) {
		APIResult<Boolean> result = new APIResult<Boolean>();
		try {
			logger.debug("com.lc.ibps.form.provider.FormDefProvider.isBindForm()--->boId={}， boKey={}", boId, boKey);
			// The repository takes the key first and the id second, the reverse of this method's
			// parameters; both are optional.
			boolean isBindForm = formDefRepository.isBindForm(boKey, boId);
			result.setData(isBindForm);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="获取与BO关联的所有表单", notes="获取与BO关联的所有表单")
	public APIResult<List<FormDefPo>> findFormJsonByBo(@ApiParam(name = "boCode", value = "boCode", required = true) @RequestParam(name = "boCode", required = true) String boCode) {
		APIResult<List<FormDefPo>> result = new APIResult<List<FormDefPo>>();
		try {
			// The single code is wrapped in a list because the repository looks forms up by a list
			// of BO codes.
			List<String> codes = new ArrayList<String>();
			codes.add(boCode);
            List<FormDefPo> list =  formDefRepository.getByBoCodes(codes);
            result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="根据表单对象获取表单意见数据", notes="根据表单对象获取表单意见数据", hidden = true)
	public APIResult<String> buildFormOptionData(@ApiParam(name = "formDefPo", value = "表单对象", required = true) @RequestBody(required = true) FormDefPo formDefPo) {
		APIResult<String> result = new APIResult<String>();
		try {
			String formData;
			// 系统配置
			boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
			if (isJackson) {
				formData = JacksonFormDefDataBuilder.buildFormOptionData(formDefPo, formDefPo.getData());
			} else {
				formData = FormDefDataBuilder.buildFormOptionData(formDefPo, formDefPo.getData());
			}
			result.setData(formData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);	}
		return result;
	}

	@Override
	@ApiOperation(value="查询流程历史字段", notes="查询流程历史字段", hidden = true)
	public APIResult<List<FormFieldPo>> findBpmInstHisField(){
		APIResult<List<FormFieldPo>> result = new APIResult<List<FormFieldPo>>();
		try {
			// Matches fields whose FIELD_TYPE_ is the process-history type; clearing paging and
			// sorting returns every matching row unpaged and unsorted.
			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
			queryFilter.addFilterWithRealValue("FIELD_TYPE_", FieldType.BPM_INST_HIS.key(), FieldType.BPM_INST_HIS.key(), QueryOP.EQUAL);
			queryFilter.setPage(null);
			queryFilter.setFieldSortList(null);
            List<FormFieldPo> list = formFieldRepository.query(queryFilter);
            result.setData(list);
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="获取表单流程意见字段", notes="获取表单流程意见字段")
	public APIResult<List<FormFieldPo>> findFormOptionField(@ApiParam(name = "formKey", value = "formKey", required = true) @RequestParam(name = "formKey", required = true) String formKey) {
		APIResult<List<FormFieldPo>> result = new APIResult<List<FormFieldPo>>();
		try {
			// Returns the opinion fields declared on the form with this key.
			List<FormFieldPo> list = formDefRepository.getOpinionFields(formKey);
			result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value="获取表单数据", notes="获取表单数据")
	@SuppressWarnings("unchecked")
	public APIResult<Map<String, Object>> getFormData(
            @ApiParam(name = "formKey", value = "formKey", required = false) @RequestParam(name = "formKey", required = false) String formKey,
            @ApiParam(name = "pk", value = "pk", required = false) @RequestParam(name = "pk", required = false) String pk,
            @ApiParam(name = "templateKey", value = "templateKey", required = false) @RequestParam(name = "templateKey", required = false) String templateKey,
            @ApiParam(name = "rightsScope", value = "rightsScope", required = false) @RequestParam(name = "rightsScope", required = false, defaultValue = "form") String rightsScope,
			@ApiParam(name = "needFormDefData", value = "是否需要表单定义数据", required = false, defaultValue = "true") @RequestParam(name = "needFormDefData", required = false, defaultValue = "true") boolean needFormDefData) {
		// needFormDefData true returns the design JSON as "form", plus BO data, version,
		// permissions and process attributes; combination forms stop after "form". needFormDefData
		// false returns BO data, version and attributes, with no "form" or "permissions".
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		Map<String, Object> map = new HashMap<>();
		// The unique id keys this call's stopwatch so parallel calls do not share timings; the
		// finally stops it and prints the result.
		String localId = UniqueIdUtil.getId();
		String step = "stop watch getFormData";
		try {
			if (needFormDefData) {
				// 初始化计时
				StopWatchUtil.initAndStartLocal(localId, Level.DEBUG, step, "getFormData");
				// The private getFormData throws when the form key is unknown; passing a null PkVo
				// skips the primary key lookup.
				String formData = getFormData(formKey, null);
				map.put("form", formData.toString());
				// 合并表单中不执行获取表单数据
				if (FormType.COMBINATION.key().equals(JacksonUtil.getString(formData, "formType"))) {
					result.setData(map);
					return result;
				}
				StopWatchUtil.stopAndStartNewLocal(localId, step,"getCode");
				// The design JSON's "code" field is used as the BO code for loading instance data.
				String code = getCode(formData);
				DataObjectModel dataObject = null;
				StopWatchUtil.stopAndStartNewLocal(localId, step,"getFormBoByFormKey");
				FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
				// A form with no BO link, or a link without a BO id, is refused with a localized
				// error.
				if (BeanUtils.isEmpty(formBo) || BeanUtils.isEmpty(formBo.getBoId())) {
					throw new BaseException(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.getFormData.error"));
				}
				// Instance data is loaded only when pk is given, using the BO definition's
				// version; the form options are attached before executeControlTransfer runs on the
				// data object.
				if (StringUtil.isNotEmpty(pk)) {
					StopWatchUtil.stopAndStartNewLocal(localId, step,"getBo");
					BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
					StopWatchUtil.stopAndStartNewLocal(localId, step,"getDataObjectModel");
					dataObject = boInstanceRepository.getDataObjectModel("table", pk, code, boDefPo.getVersion());
					dataObject.setFormOptions(formData);
					boInstanceRepository.executeControlTransfer(dataObject);
				}
				Map<String, String> rightsMap = new HashMap<>();
				// The map carries only dataTemplateKey, null when templateKey is empty.
				// getPermission reads it only for the DATA scope; for NODE, FLOW or INST the flow
				// keys it reads are absent, so they stay null.
				rightsMap.put("dataTemplateKey", BeanUtils.isNotEmpty(templateKey)? templateKey: null);
				StopWatchUtil.stopAndStartNewLocal(localId, step,"getPermission");
				String permissions = getPermission(new FormPermissionVo(RightsScope.fromKey(rightsScope),
                    ContextUtil.getCurrentUserId(), formKey, rightsMap));
				// Without a pk, boData is null and version is 0.
				map.put("boData", BeanUtils.isNotEmpty(dataObject) ? dataObject.getData() : null);
				map.put("version", BeanUtils.isNotEmpty(dataObject) ? dataObject.getVersion() : 0);
				map.put("permissions", permissions);
				if (BeanUtils.isNotEmpty(pk)) {
					StopWatchUtil.stopAndStartNewLocal(localId, step,"getByDefKeyBizKey");
					// A null definition key with the pk as business key finds the process
					// instance; a failed call throws, and when no instance exists "attributes" is
					// left out.
					APIResult<IBpmProcInst> instResult = bpmInstService.getByDefKeyBizKey(null, pk);
					if (instResult.isFailed()) {
						throw new BaseException(instResult.getMessage());
					}
					IBpmProcInst inst = instResult.getData();
					if (BeanUtils.isNotEmpty(inst)) {
						StopWatchUtil.stopAndStartNewLocal(localId, step,"getFormOpinion");
						// Opinion data is fetched first and then passed, with the design JSON,
						// into the instance-data call; both calls must succeed.
						APIResult<Map<String, Object>> attributesResult = bpmFormService.getFormOpinion(inst.getProcDefId(), inst.getId(), ContextUtil.getCurrentUserId());
						if (attributesResult.isFailed()) {
							throw new BaseException(attributesResult.getCause());
						}
						StopWatchUtil.stopAndStartNewLocal(localId, step,"getFormInstData");
						attributesResult = bpmFormService.getFormInstData(
								new FormInstDataVo(null, inst.getId(), ContextUtil.getCurrentUserId(), formData, attributesResult.getData()));
						if (attributesResult.isFailed()) {
							throw new BaseException(attributesResult.getCause());
						}
						map.put("attributes", attributesResult.getData());
					}
				}
			} else {
				// This branch reads the BO code from the form-BO link instead of from the design
				// JSON, and the stopwatch is started only after that lookup.
				StopWatchUtil.stopAndStartNewLocal(localId, step,"getCode");
				DataObjectModel dataObject = null;
				StopWatchUtil.stopAndStartNewLocal(localId, step,"getFormBoByFormKey");
				FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
				if (BeanUtils.isEmpty(formBo) || BeanUtils.isEmpty(formBo.getBoId())) {
					throw new BaseException(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.getFormData.error"));
				}
				String code = formBo.getBoCode();
				// 初始化计时
				StopWatchUtil.initAndStartLocal(localId, Level.DEBUG, step, "getFormData");
				if (StringUtil.isNotEmpty(pk)) {
					StopWatchUtil.stopAndStartNewLocal(localId, step, "getBo");
					BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
					StopWatchUtil.stopAndStartNewLocal(localId, step, "getDataObjectModel");
					dataObject = boInstanceRepository.getDataObjectModel("table", pk, code, boDefPo.getVersion());
				}
				Map<String, String> rightsMap = new HashMap<>();
				rightsMap.put("dataTemplateKey", BeanUtils.isNotEmpty(templateKey)? templateKey: null);
				map.put("boData", BeanUtils.isNotEmpty(dataObject) ? dataObject.getData() : null);
				map.put("version", BeanUtils.isNotEmpty(dataObject) ? dataObject.getVersion() : 0);
				if (BeanUtils.isNotEmpty(pk)) {
					StopWatchUtil.stopAndStartNewLocal(localId, step, "getByDefKeyBizKey");
					APIResult<IBpmProcInst> instResult = bpmInstService.getByDefKeyBizKey(null, pk);
					if (instResult.isFailed()) {
						throw new BaseException(instResult.getMessage());
					}
					IBpmProcInst inst = instResult.getData();
					if (BeanUtils.isNotEmpty(inst)) {
						StopWatchUtil.stopAndStartNewLocal(localId, step, "getFormOpinion");
						APIResult<Map<String, Object>> attributesResult = bpmFormService.getFormOpinion(inst.getProcDefId(), inst.getId(), ContextUtil.getCurrentUserId());
						if (attributesResult.isFailed()) {
							throw new BaseException(attributesResult.getCause());
						}
						StopWatchUtil.stopAndStartNewLocal(localId, step, "getFormInstData");
						// The design JSON is loaded only here, when a process instance exists,
						// because getFormInstData needs it.
						String formData = getFormData(formKey, null);
						attributesResult = bpmFormService.getFormInstData(
								new FormInstDataVo(null, inst.getId(), ContextUtil.getCurrentUserId(), formData, attributesResult.getData()));
						if (attributesResult.isFailed()) {
							throw new BaseException(attributesResult.getCause());
						}
						map.put("attributes", attributesResult.getData());
					}
				}
			}
			result.setData(map);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),
					I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		} finally {
			StopWatchUtil.stopAndPrintLocal(localId, step);
		}
        return result;
	}

	/**
	 * Loads the form by key, throwing if none exists, and builds its design JSON with the strategy
	 * for its mode; when a PkVo is given, it is also filled with the primary key field name from
	 * that strategy.
	 */
	private String getFormData(String formKey, PkVo pkVo) {
		FormDefPo formDefPo = formDefRepository.getMainByFormKey(formKey);
		if (BeanUtils.isEmpty(formDefPo)) {
			throw new BaseException(I18nUtil.getMessage("com.lc.ibps.form.provider.FormDefProvider.getFormData.error.formDefPo"));
		}
		FormBoPo formBo = formDefRepository.getFormBoByFormId(formDefPo.getId());
		IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDefPo.getMode());
		if (BeanUtils.isNotEmpty(pkVo)) {
			pkVo.setPk(formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId()));
		}
		return FormbuilderStrategyFactory.getData(formbuilderStrategy, formBo.getBoCode(), formDefPo.getId());
	}

	/**
	 * Both branches parse the JSON and read its "code" field; the property only selects the JSON
	 * library.
	 */
	private String getCode(String formData) {
		// 系统配置
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		if (isJackson) {
			Map<String, Object> jsonObject = JacksonUtil.toMap(formData);
			return MapUtil.getString(jsonObject, "code");
		} else {
			JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(formData));
			return jsonObject.getString("code");
		}
	}

	/**
	 * Builds a rights query from the form key and scope. NODE, FLOW and INST scopes add flowKey,
	 * nodeId and parentFlowKey from the map; DATA adds dataTemplateKey; any other scope, such as
	 * the default form scope, uses key and type alone. The nested rights map is returned as JSON.
	 */
	private String getPermission(FormPermissionVo vo) {
		FormRightsPo po = new FormRightsPo();
		po.setFormKey(vo.getFormKey());
		po.setRightsType(vo.getRightsScope().key());
		Map<String, String> rightsMap = vo.getRightsMap();
		if (RightsScope.NODE.key().equals(po.getRightsType())
				|| RightsScope.FLOW.key().equals(po.getRightsType())
				|| RightsScope.INST.key().equals(po.getRightsType())) {
			po.setFlowKey(rightsMap.get("flowKey"));
			po.setNodeId(rightsMap.get("nodeId"));
			po.setParentFlowKey(rightsMap.get("parentFlowKey"));
		} else if (RightsScope.DATA.key().equals(po.getRightsType())) {
			po.setDataTemplateKey(rightsMap.get("dataTemplateKey"));
		}

		Map<String, Map<String, Object>> map = formRightsRepository.getPermissionByUserId(po, vo.getUserId());

		return JacksonUtil.toJsonString(map);
	}

	@Override
	@ApiOperation(value="获取与BO关联的所有某类型表单", notes="获取与BO关联的所有某类型表单")
	public APIResult<List<FormDefPo>> findFormByBoFormType(
            @ApiParam(name = "boCode", value = "boCode", required = true) @RequestParam(name = "boCode", required = true) String boCode,
            @ApiParam(name = "formType", value = "formType", required = true) @RequestParam(name = "formType", required = false, defaultValue = "form") String formType) {
		// formType defaults to "form" when it is not sent, even though the API documentation marks
		// it required.
		APIResult<List<FormDefPo>> result = new APIResult<List<FormDefPo>>();
		try {
			List<String> codes = new ArrayList<String>();
			codes.add(boCode);
            List<FormDefPo> list =  formDefRepository.findByBoCodesFormType(codes, formType);
            result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);	}
		return result;
	}
	
	@Override
	@ApiOperation(value="查询自动编号是否被应用", notes="查询自动编号是否被应用")
	public APIResult<Boolean> aliasIsUseByAutoNumber(@ApiParam(name = "alias", value = "alias", required = true) @RequestParam(name = "alias", required = true) String alias){
		APIResult<Boolean> result = new APIResult<Boolean>();
		try {
			// A blank FormField domain object checks whether any form field uses this auto-number
			// alias.
			FormField formField =  formFieldRepository.newInstance();
			result.setData(formField.checkAutoNumber(alias));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode()+""), e);
		}
		return result;
	}
}
