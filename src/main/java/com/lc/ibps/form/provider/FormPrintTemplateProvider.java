/*
 * Serves form print templates over HTTP: paged listing, lookup by id, two save variants, reading
 * and saving a template's usage range, bulk delete, and rendering a template to PDF. Every
 * endpoint wraps its work in try/catch and turns any exception into an error code and a localized
 * message on the returned APIResult instead of rethrowing. The two PDF endpoints load the template
 * and build a data map with getData. getData resolves the form definition and its business object
 * definition, and optionally a stored instance by pk merged with posted formData. The PDF
 * endpoints then stream the repository preview to the servlet response. The property
 * com.lc.ibps.form.build.jackson, default false, chooses between Jackson map parsing and
 * net.sf.json JSONObject parsing, both in the save paths and in getData.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IFormPrintTemplateMgrService;
import com.lc.ibps.form.api.IFormPrintTemplateService;
import com.lc.ibps.form.form.domain.FormPrintRange;
import com.lc.ibps.form.form.domain.FormPrintTemplate;
import com.lc.ibps.form.form.helper.FormDefDataBuilder;
import com.lc.ibps.form.form.helper.JacksonFormDefDataBuilder;
import com.lc.ibps.form.form.pdf.util.PdfExporter;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormPrintRangePo;
import com.lc.ibps.form.form.persistence.entity.FormPrintTemplatePo;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.repository.FormPrintRangeRepository;
import com.lc.ibps.form.form.repository.FormPrintTemplateRepository;
import com.lc.ibps.form.vo.FormPrintTemplatePdfRequestVo;
import com.lc.ibps.form.vo.FormPrintTemplateRequestVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 表单打印模板管理实例
 *
 */
@Api(tags = "表单打印模版管理", value = "表单打印模版管理")
@Service
public class FormPrintTemplateProvider extends GenericProvider implements IFormPrintTemplateService, IFormPrintTemplateMgrService {

    /**
     * Read by range to list a template's usage ranges, and used by saveRange to build the domain
     * object that stores them.
     */
    @Resource
    private FormPrintRangeRepository formPrintRangeRepository;
    @Resource
    private FormPrintTemplateRepository formPrintTemplateRepository;
    /**
     * Used only by getData to find the main form definition for a template's formKey.
     */
    @Resource
    private FormDefRepository formDefRepository;
    /**
     * Used only by getData to load the business object definition bound to the form, which
     * supplies the code and version for instance lookup.
     */
    @Resource
    private BoDefRepository boDefRepository;
    /**
     * Used only by getData to load, create or merge the business data instance identified by pk.
     */
    @Resource
    private DefaultBoInstanceService boInstanceService;

    /**
     * 表单打印模版列表(分页条件查询)数据
     *
     * @param request
     * @return
     */
    @SuppressWarnings("rawtypes")
    @ApiOperation(value = "表单打印模版列表(分页条件查询)数据", notes = "表单打印模版列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<FormPrintTemplatePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<FormPrintTemplatePo>> result = new APIResult<APIPageList<FormPrintTemplatePo>>();
        try {
            // Logs the request parameters, or an empty string when the request carries none.
            logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ?request.getParameters().toString():"");
            // The filter built from the request drives the repository query, and getAPIPageList
            // then wraps the returned rows into the page structure sent back.
            QueryFilter queryFilter = getQueryFilter(request);
            List<FormPrintTemplatePo> formPrintTemplatePos = formPrintTemplateRepository.query(queryFilter);
            APIPageList<FormPrintTemplatePo> pageList = getAPIPageList(formPrintTemplatePos);
            result.setData(pageList);
        } catch (Exception e) {
            // Failures are not thrown to the caller: the result carries the ERROR_FORM code and
            // the message that I18nUtil resolves from that code's string form.
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
        }
        return result;
    }

    /**
     * 根据传入id查询，并返回表单打印模版信息
     *
     * @param formPrintTemplateId
     * @return
     */
    @ApiOperation(value = "根据传入id查询", notes = "根据传入id查询，并返回表单打印模版信息")
    @Override
    public APIResult<FormPrintTemplatePo> get(@ApiParam(name="formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name="formPrintTemplateId", required = true) String formPrintTemplateId) {
        APIResult<FormPrintTemplatePo> result = new APIResult<FormPrintTemplatePo>();
        try {
            logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.get()--->formPrintTemplateId={}", formPrintTemplateId);
            // A missing id match yields whatever the repository returns, which is set as data
            // without a further check.
            FormPrintTemplatePo formPrintTemplate = formPrintTemplateRepository.get(formPrintTemplateId);
            result.setData(formPrintTemplate);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
        }
        return result;
    }

    /**
     * 保存表单打印模版信息
     *
     * @param formPrintTemplateId
     * @param data
     * @param formKey
     * @return
     */
    @ApiOperation(value = "保存表单打印模版信息", notes = "保存表单打印模版信息", hidden = true, extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
    @Signature
    @Override
    public APIResult<Void> save(@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = false) @RequestParam(name = "formPrintTemplateId", required = false) String formPrintTemplateId,
                                @ApiParam(name = "data", value = "业务数据模版信息", required = true) @RequestParam(name = "data", required = true) String data,
                                @ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name = "formKey", required = true) String formKey) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.save()--->formPrintTemplateId={}, data={}, formKey={}", formPrintTemplateId, data, formKey);
            // An empty lookup result means a new template is created and bound to formKey; an
            // existing template keeps its stored formKey, so the formKey argument only matters on
            // creation.
            FormPrintTemplatePo po = formPrintTemplateRepository.get(formPrintTemplateId);
            if (BeanUtils.isEmpty(po)) {
                po = new FormPrintTemplatePo();
                po.setFormKey(formKey);
            }

            // With the flag on, data is parsed into a plain map; otherwise the same map is
            // converted to a JSONObject. In both branches content is copied as is, and name falls
            // back to 未命名模版 when absent.
            boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
            if(isJackson){
                Map<String, Object> jsonObject = JacksonUtil.toMap(data);
                po.setContent(MapUtil.getString(jsonObject, "content"));
                po.setName(MapUtil.getString(jsonObject, "name", "未命名模版"));
            } else {
                JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(data));
                po.setContent(JsonUtil.getString(jsonObject, "content"));
                po.setName(JsonUtil.getString(jsonObject, "name", "未命名模版"));
            }

            // The persistent object is wrapped in its domain object so that save decides between
            // insert and update.
            FormPrintTemplate formPrintTemplate = formPrintTemplateRepository.newInstance(po);
            formPrintTemplate.save();
            // The id is read from po after save, so for a new template it is the id that the
            // domain save left on that same object.
            result.addVariable("id", po.getId());
            result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.save"));
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
        }
        return result;
    }

    /**
     * 保存表单打印模版信息
     *
     * @param formPrintTemplateRequestVo
     * @return
     */
    @ApiOperation(value = "保存表单打印模版信息", notes = "保存表单打印模版信息", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
    @Signature
    @Override
    public APIResult<Void> saveVo(@ApiParam(name = "formPrintTemplateRequestVo", value = "表单打印模板请求对象vo", required = true) @RequestBody(required = true) FormPrintTemplateRequestVo formPrintTemplateRequestVo) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.save()--->formPrintTemplateId="+formPrintTemplateRequestVo.getFormPrintTemplateId()+", data="+formPrintTemplateRequestVo.getData()+", formKey="+formPrintTemplateRequestVo.getFormKey());
            String formPrintTemplateId = formPrintTemplateRequestVo.getFormPrintTemplateId();
            FormPrintTemplatePo po = null;
            // Unlike save, the repository is queried only when an id is supplied; with a blank id,
            // po stays null and the next branch starts a new template.
            if(BeanUtils.isNotEmpty(formPrintTemplateId)){
                po =  formPrintTemplateRepository.get(formPrintTemplateId);
            }
            if (BeanUtils.isEmpty(po)) {
                po = new FormPrintTemplatePo();
                po.setFormKey(formPrintTemplateRequestVo.getFormKey());
            }

            // Same parsing switch as in save, applied to the data string carried inside the
            // request object.
            boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
            if(isJackson){
                Map<String, Object> jsonObject = JacksonUtil.toMap(formPrintTemplateRequestVo.getData());
                po.setContent(MapUtil.getString(jsonObject, "content"));
                po.setName(MapUtil.getString(jsonObject, "name", "未命名模版"));
            } else {
                JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(formPrintTemplateRequestVo.getData()));
                po.setContent(JsonUtil.getString(jsonObject, "content"));
                po.setName(JsonUtil.getString(jsonObject, "name", "未命名模版"));
            }
            FormPrintTemplate formPrintTemplate = formPrintTemplateRepository.newInstance(po);
            formPrintTemplate.save();
            result.addVariable("id", po.getId());
            // This endpoint reports success with its own message key, distinct from the key used
            // by save.
            result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.saveVo"));
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
        }
        return result;
    }

    /**
     * pdf 打印输入 output
     * @param vo
     */
    @ApiOperation(value = "pdf 打印输入输出文件", notes = "pdf 打印输入输出文件")
    @Override
    public void pdf(@ApiParam(name = "formPrintTemplatePdfRequestVo", value = "表单打印模板请求对象vo", required = true) @RequestBody(required = true)  FormPrintTemplatePdfRequestVo vo) {
        APIResult<Void> result = new APIResult<>();
        PdfExporter pdfExporter= null;
        OutputStream os = null;
        // Template id, raw form data and business key come from the request body here, while
        // getPdf takes the same three values as request parameters.
        String formPrintTemplateId= vo.getFormPrintTemplateId();
        String formData=vo.getFormData();
        String pk=vo.getPk();
        try {
            logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.pdf()--->formPrintTemplateId={}, formData={}, pk={}",formPrintTemplateId, formData, pk);
            FormPrintTemplatePo formPrintTemplatePo = formPrintTemplateRepository.get(formPrintTemplateId);
            // For an unknown template, the method sets a message and returns early; the finally
            // block still runs, but the exporter and stream are both null, so nothing is written
            // to the response.
            if (BeanUtils.isEmpty(formPrintTemplatePo)) {
                result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.pdf"));
                return;
            }
            String formKey = formPrintTemplatePo.getFormKey();
            Map<String, Object> data = new HashMap<String, Object>();
            // A template with no formKey is rendered with an empty data map, so getData is skipped
            // entirely.
            if(BeanUtils.isNotEmpty(formKey)) {
                data = getData(formKey, pk, formData);
            }
            // The response stream is fetched only after the data has been built, so a failure in
            // getData leaves the response untouched.
            os = getResponse().getOutputStream();
            getResponse().setContentType("application/pdf");
            // preview renders the template with the data into os and hands back the exporter,
            // which must be closed in the finally block.
            pdfExporter = formPrintTemplateRepository.preview(formPrintTemplatePo, data,
                    os);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(),StateEnum.ERROR_FORM.getText(), e);
        }finally{
            // The exporter is closed before the stream is flushed and closed, so anything it still
            // buffers reaches the response first.
            if (pdfExporter != null) {
                pdfExporter.closeDocument();
            }

            // Errors while flushing or closing are only logged, so they never replace the outcome
            // recorded in the try block.
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                    os = null;
                    getResponse().flushBuffer();
                }
            } catch (Exception e) {
                logger.error("/form/print/template/pdf", e);
            }
        }

    }
    /**
     * pdf 打印输入
     * @param formPrintTemplateId
     * @param formData
     * @param pk
     * @return
     */
    @ApiOperation(value = "pdf 打印输入", notes = "pdf 打印输入")
    @Override
    public APIResult<Void> getPdf(@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) String formPrintTemplateId,
                                @ApiParam(name = "formData", value = "业务数据模版信息") @RequestParam(name = "formData", required = false) String formData,
                                @ApiParam(name = "pk", value = "业务主键") @RequestParam(name = "pk", required = false) String pk) {
        // Same flow as pdf, but the result is returned to the caller after the PDF bytes have
        // already been written to the response.
        APIResult<Void> result = new APIResult<Void>();
        PdfExporter pdfExporter= null;
        OutputStream os = null;
        try {
            logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.pdf()--->formPrintTemplateId={}, formData={}, pk={}",formPrintTemplateId, formData, pk);
            FormPrintTemplatePo formPrintTemplatePo = formPrintTemplateRepository.get(formPrintTemplateId);
            // A missing template returns right away with the getPdf message, and no PDF content is
            // produced.
            if (BeanUtils.isEmpty(formPrintTemplatePo)) {
                result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.getPdf"));
                return result;
            }
            String formKey = formPrintTemplatePo.getFormKey();
            Map<String, Object> data = new HashMap<String, Object>();
            if(BeanUtils.isNotEmpty(formKey)) {
                data = getData(formKey, pk, formData);
            }

            os = getResponse().getOutputStream();
            getResponse().setContentType("application/pdf");
            pdfExporter = formPrintTemplateRepository.preview(formPrintTemplatePo, data,
                    os);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
        }finally{
            // The exporter is closed first, then the stream is flushed and closed, then the
            // response buffer is flushed, in the same order as in pdf.
            if (pdfExporter != null) {
                pdfExporter.closeDocument();
            }
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                    os = null;
                    getResponse().flushBuffer();
                }
            } catch (Exception e) {
                logger.error("/form/print/template/pdf", e);
            }
        }
        return result;
    }

    /**
     * 表单打印模版范围
     *
     * @param formPrintTemplateId
     * @return
     */
    @ApiOperation(value = "表单打印模版范围", notes = "表单打印模版范围")
    @Override
    public APIResult<String> range(@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) String formPrintTemplateId) {
        APIResult<String> result = new APIResult<>();
        try {
            logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.range()--->formPrintTemplateId={}", formPrintTemplateId);
            // Collects every range row stored for the template and joins their range values into
            // one comma-separated string.
            List<FormPrintRangePo> list = formPrintRangeRepository.findByTemplateId(formPrintTemplateId);
            StringBuffer sb = new StringBuffer();
            String appendToken = ",";
            String range = "";
            if (BeanUtils.isNotEmpty(list)) {
                for (FormPrintRangePo formPrintRangePo : list) {
                    sb.append(formPrintRangePo.getRange()).append(appendToken);
                }
                // Drops the trailing separator: ranges A and B build A,B, and this line trims it
                // to A,B. An empty list skips the loop and returns an empty string.
                range = sb.substring(0, sb.length() - appendToken.length());
            }
            result.setData(range);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
        }
        return result;
    }

    /**
     * 保存表单模版使用范围信息
     *
     * @param formPrintTemplateId
     * @param range
     * @return
     */
    @ApiOperation(value = "保存表单模版使用范围信息", notes = "保存表单模版使用范围信息", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
    @Signature
    @Override
    public APIResult<Void> saveRange(@ApiParam(name = "formPrintTemplateId", value = "表单打印模版id", required = true) @RequestParam(name = "formPrintTemplateId", required = true) String formPrintTemplateId,
                                     @ApiParam(name = "range", value = "范围", required = true) @RequestParam(name = "range", required = true) String range) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.saveRange()--->formPrintTemplateId={}， range={}", formPrintTemplateId, range);
            // The range domain object is created without a backing record; save receives the
            // template id and the raw range string and handles storage itself.
            FormPrintRange formPrintRange = formPrintRangeRepository.newInstance();
            formPrintRange.save(formPrintTemplateId, range);
            result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.saveRange"));
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
        }
        return result;
    }

    /**
     * 删除表单打印模版记录
     *
     * @param formPrintTemplateIds
     * @return
     */
    @ApiOperation(value = "删除表单打印模版记录", notes = "删除表单打印模版记录", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
    @Signature
    @Override
    public APIResult<Void> remove(@ApiParam(name = "formPrintTemplateIds", value = "表单打印模版id数组", required = true) @RequestParam(name = "formPrintTemplateIds", required = true) String[] formPrintTemplateIds) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            logger.debug("com.lc.ibps.form.provider.FormPrintTemplateProvider.remove()--->formPrintTemplateIds={}", BeanUtils.isNotEmpty(formPrintTemplateIds) ? Arrays.toString(formPrintTemplateIds) : "");
            // A fresh domain instance with no backing record is enough here, because deleteByIds
            // acts on all the given ids in one call.
            FormPrintTemplate formPrintTemplate = formPrintTemplateRepository.newInstance();
            formPrintTemplate.deleteByIds(formPrintTemplateIds);
            result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.FormPrintTemplateProvider.remove"));
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), I18nUtil.getMessage(StateEnum.ERROR_FORM.getCode() + ""), e);
        }
        return result;
    }

    /**
     * 根据表单key或formData值
     *
     * @param formKey
     * @param pk
     * @param formData
     * @return
     * @throws Exception
     */
    private Map<String, Object> getData(String formKey, String pk, String formData) throws Exception {
        // 获取表单对象
        FormDefPo formDefPo = formDefRepository.getMainByFormKey(formKey, true);

        // Without a form definition or a bound business object there is nothing to resolve, so an
        // empty map is returned and the template is rendered without data.
        if(BeanUtils.isEmpty(formDefPo) || BeanUtils.isEmpty(formDefPo.getFormBo())) {
            return new HashMap<String, Object>();
        }

        // The business object definition supplies the code and version used to address stored
        // instances.
        BoDefPo boDefPo = boDefRepository.get(formDefPo.getFormBo().getBoId());

        DataObjectModel dataObject = null;

        String code = boDefPo.getCode();
        // Instances are always looked up with the fixed save type table.
        String saveType = "table";
        Integer version = boDefPo.getVersion();

        // With a pk, the stored instance is the base; posted formData is merged into it, or used
        // to create an instance when none is stored. Without a pk, formData is passed through
        // unchanged.
        if(BeanUtils.isNotEmpty(pk)) {
            dataObject = boInstanceService.getDataObject(saveType, pk, code, version);

            if(BeanUtils.isNotEmpty(formData)) {
                if (BeanUtils.isEmpty(dataObject)) {
                    // 如果值为空。需要创建dataObject
                    dataObject = boInstanceService.createDataObject(code, version, formData);
                } else {
                    // 存在值合并值
                    boInstanceService.mergerDataObject(dataObject, formData);
                }
            }

            // After the pk branch, formData is replaced by the instance's serialized data, or by
            // null when no instance could be loaded or built, even if formData was posted.
            formData = BeanUtils.isNotEmpty(dataObject) ? dataObject.getData() : null;
        }

        // The same property as in the save paths picks the builder; both builders get the resolved
        // data, the form definition and false.
        boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
        if(isJackson){
            return JacksonFormDefDataBuilder.getFormData(formData, formDefPo, false);
        }

        return FormDefDataBuilder.getFormData(formData, formDefPo, false);
    }
}
