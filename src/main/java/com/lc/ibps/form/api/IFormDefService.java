/*
 * Declares the read endpoints for form definitions under /form/def. They cover lookups by id, key
 * or business object, design and build data, table and field listings, export, and helpers such as
 * script evaluation and the server time.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.vo.ScritpRequestVo;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 表单定义查询服务
 */
@RequestMapping("/form/def")
@ResponseBody
public interface IFormDefService {
	@PostMapping("/query")
	APIResult<APIPageList<FormDefPo>> query(APIRequest request);

	/**
	 * Takes both a formKey and a formDefId, and answers with a Boolean.
	 */
	@GetMapping("/isFormKeyExists")
	APIResult<Boolean> isFormKeyExists(String formKey, String formDefId);

	@GetMapping("/getMainByFormKey")
	APIResult<FormDefPo> getMainByFormKey(String formKey, boolean isCascade);

	@GetMapping("/getFormBoByFormKey")
	APIResult<FormBoPo> getFormBoByFormKey(String formKey);

	@GetMapping("/getFormBoByFormId")
	APIResult<FormBoPo> getFormBoByFormId(String formDefId);

	/**
	 * mode is a plain string; FormMode.key() supplies the strings for the design modes.
	 */
	@GetMapping("/getPk")
	APIResult<String> getPk(String boCode, String boDefId, String mode);

	/**
	 * Five plain strings choose the definition, business object, build mode, design mode and
	 * template.
	 */
	@GetMapping("/design")
	APIResult<String> design(String formDefId, String boCode, String buildMode, String mode, String template);

	@GetMapping("/getBuildFormData")
	APIResult<String> getBuildFormData(String formDefId, String mode);

	@GetMapping("/get")
	APIResult<FormDefPo> get(String formDefId);

	/**
	 * Looks up form data by definition id; /getFormDataByFormKey does the same by form key.
	 */
	@GetMapping("/getFormDataByFormDefId")
	APIResult<String> getFormDataByFormDefId(String formDefId);

	@GetMapping("/getFormDataByFormKey")
	APIResult<String> getFormDataByFormKey(String formKey);

	@GetMapping("/customDialog")
	APIResult<String> customDialog(String alias);

	/**
	 * Returns a raw Object, so the result's type depends on the script.
	 */
	@PostMapping("/getScriptValue")
	APIResult<Object> getScriptValue(ScritpRequestVo scritpRequestVo);

	@GetMapping("/getSystemTimestamp")
	APIResult<Long> getSystemTimestamp();

	@GetMapping("/getTableList")
	APIResult<List<Map<String, String>>> getTableList(String tableName);

	@GetMapping("/getFields")
	APIResult<String> getFields(String formKey);

	/**
	 * Returns TableTreeVo nodes, the same type that IFormbuilderStrategy.buildTableTree builds
	 * from boCode and boDefId.
	 */
	@GetMapping("/buildTree")
	APIResult<List<TableTreeVo>> buildTree(String boCode, String mode, String boDefId);

	@GetMapping("/genTemplate")
	APIResult<String> genTemplate(String formDefId, String mode);

	@GetMapping("/selectTableTemplate")
	APIResult<Map<String, Object>> selectTableTemplate(String boCode, String mode);

	/**
	 * Returns void, not an APIResult, unlike the other endpoints here.
	 */
	@GetMapping("/exportForm")
	void exportForm(String[] formDefIds);

	@GetMapping("/preCopy")
	APIResult<FormDefPo> preCopy(String formDefId);

	@GetMapping("/isBindForm")
	APIResult<Boolean> isBindForm(String boId, String boKey);

	@GetMapping("/findFormJsonByBo")
	APIResult<List<FormDefPo>> findFormJsonByBo(String boCode);

	/**
	 * Takes a whole FormDefPo as input and returns a string.
	 */
	@PostMapping("/buildFormOptionData")
	APIResult<String> buildFormOptionData(FormDefPo formDefPo);

	@GetMapping("/findBpmInstHisField")
	APIResult<List<FormFieldPo>> findBpmInstHisField();

	@GetMapping("/findFormOptionField")
	APIResult<List<FormFieldPo>> findFormOptionField(String formKey);

	/**
	 * rightsScope is a plain string; RightsScope.fromKey maps such strings to constants. The
	 * primitive needFormDefData can never be null.
	 */
	@GetMapping("/getFormData")
	APIResult<Map<String, Object>> getFormData(String formKey, String pk, String templateKey, String rightsScope, boolean needFormDefData);

	/**
	 * formType is a string; FormType.key() gives the accepted values "form" and "combination".
	 */
	@GetMapping("/findFormByBoFormType")
	APIResult<List<FormDefPo>> findFormByBoFormType(String boCode, String formType);

	@GetMapping("/aliasIsUseByAutoNumber")
	APIResult<Boolean> aliasIsUseByAutoNumber(String alias);
}
