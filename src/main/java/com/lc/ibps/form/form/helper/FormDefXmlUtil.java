/*
 * Exports and imports form-related rows as XML. toXml writes every simple, writable bean property
 * of each row as a child element of a row element named after its category. importXml reads such a
 * file back: it finds the repository for the category in REPOSITORIES, creates the row type that
 * repository is declared for, fills it from the child elements and writes it after deleting any
 * row with the same id. importDir applies importXml to every .xml file under a directory tree.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.AbstractDomain;
import com.lc.ibps.base.framework.persistence.AbstractPo;
import com.lc.ibps.base.framework.persistence.AbstractRepository;
import com.lc.ibps.form.form.repository.FormBoRepository;
import com.lc.ibps.form.form.repository.FormDataTemplateRepository;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.repository.FormFieldRepository;
import com.lc.ibps.form.form.repository.FormRightsRepository;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.core.GenericTypeResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 表单（及业务数据模版）导出、导入的 XML：根元素 forms 下每行一个元素（标签为类别），其子元素为 Po 的各属性
 */
public class FormDefXmlUtil {
	/** 类别 -> 仓库 */
	private static final Map<String, Class<? extends AbstractRepository<?, ?>>> REPOSITORIES = Map.of("formDef", FormDefRepository.class,
			"formField", FormFieldRepository.class, "formBo", FormBoRepository.class, "formRights", FormRightsRepository.class,
			"formDataTemplate", FormDataTemplateRepository.class);

	/**
	 * rows 为类别 -> 各行
	 */
	public static String toXml(Map<String, List<AbstractPo>> rows) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = (Element) doc.appendChild(doc.createElement("forms"));
		rows.forEach((type, list) -> {
			for (AbstractPo po : list) {
				Element row = (Element) root.appendChild(doc.createElement(type));
				BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(po);
				for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
					// Read-only properties are skipped, because import can only set properties
					// that have a setter.
					Object value = pd.getWriteMethod() == null ? null : wrapper.getPropertyValue(pd.getName());
					// Null values and complex types such as lists are left out, so a null property
					// has no element and keeps its default on import.
					if (value != null && BeanUtils.isSimpleValueType(pd.getPropertyType())) {
						// Values are written with toString, and import sets them back from text
						// through the bean wrapper's type conversion.
						row.appendChild(doc.createElement(pd.getName())).setTextContent(value.toString());
					}
				}
			}
		});
		StringWriter xml = new StringWriter();
		// A default transformer serializes the DOM to a string.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
		return xml.toString();
	}

	/**
	 * 导入解压目录中的各个 XML 文件
	 */
	public static void importDir(String unZipFilePath) throws Exception {
		// walk also descends into subdirectories, and try-with-resources closes the stream.
		try (Stream<Path> files = Files.walk(Paths.get(unZipFilePath))) {
			// Files are imported one at a time, in walk order.
			for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".xml"))::iterator) {
				importXml(file.toFile());
			}
		}
	}

	/**
	 * 导入：各行按 id 替换已有的
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void importXml(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With DOCTYPE declarations disallowed, the parser rejects any file that contains one.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		for (Element row : elements(factory.newDocumentBuilder().parse(file).getDocumentElement())) {
			// The row's tag selects the repository and must be one of the five categories in
			// REPOSITORIES.
			Class<? extends AbstractRepository<?, ?>> repositoryClass = REPOSITORIES.get(row.getTagName());
			// The Po class is the first type argument the repository class declares for
			// AbstractRepository. For example, formField resolves to the row type of
			// FormFieldRepository, which is created with its no-argument constructor.
			BeanWrapper poWrapper = PropertyAccessorFactory.forBeanPropertyAccess(BeanUtils.instantiateClass(GenericTypeResolver.resolveTypeArguments(repositoryClass, AbstractRepository.class)[0]));
			for (Element property : elements(row)) {
				// Each child's tag is a property name, and its text is converted to the property's
				// type.
				poWrapper.setPropertyValue(property.getTagName(), property.getTextContent());
			}
			AbstractDomain domain = ((AbstractRepository) AppUtil.getBean(repositoryClass)).newInstance((AbstractPo) poWrapper.getWrappedInstance());
			// Deleting by id first makes a re-import of the same file replace rows instead of
			// duplicating them.
			domain.deleteByIds(domain.getId());
			domain.create();
		}
	}

	private static List<Element> elements(Element parent) {
		// getChildNodes also returns text nodes, such as whitespace between elements; only
		// elements are kept.
		NodeList nodes = parent.getChildNodes();
		List<Element> elements = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				elements.add((Element) nodes.item(i));
			}
		}
		return elements;
	}
}
