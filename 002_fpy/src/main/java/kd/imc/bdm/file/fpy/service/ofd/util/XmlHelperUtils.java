/*
 * Static dom4j helpers for building OFD XML. They parse text into a Document and create a document
 * whose root is in the OFD namespace when the name carries the ofd prefix. They also read an
 * integer attribute with a fallback, and set or add a child's text. A parse failure surfaces as a
 * KDBizException carrying only the parser's message.
 */
package kd.imc.bdm.file.fpy.service.ofd.util;

import kd.bos.exception.KDBizException;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * OFD的XML处理工具
 */
public class XmlHelperUtils {

    //OFD命名空间, 前缀ofd
    private static final String OFD_NAMESPACE = "http://www.ofdspec.org/2016";

    public static Document loadXML(String xml) {
        try {
            return DocumentHelper.parseText(xml);
        } catch (DocumentException e) {
            throw new KDBizException("XML解析失败:" + e.getMessage());
        }
    }

    /**
     * 新建文档, 根节点名带ofd前缀时声明OFD命名空间
     */
    public static Document createDocument(String rootName) {
        Document document = DocumentHelper.createDocument();
        if (rootName.startsWith("ofd:")) {
            // dom4j binds the ofd prefix to this URI on the root. Children later added as "ofd:X"
            // anywhere in the document resolve to the same namespace.
            document.addElement(rootName, OFD_NAMESPACE);
        } else {
            document.addElement(rootName);
        }
        return document;
    }

    /**
     * 取整数属性值, 元素为空、属性为空或非整数时返回默认值
     */
    public static int getAttributeValue(Element element, String attributeName, int defaultValue) {
        if (element == null) {
            return defaultValue;
        }
        String value = element.attributeValue(attributeName);
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is trimmed, so " 12 " reads as 12. "12.5" or a value beyond
            // int range falls back to the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 设置子节点文本, 子节点不存在时新增(按本地名查找)
     */
    public static void addNode(Element parent, String name, String text) {
        // The lookup strips any prefix, so "ofd:Title" finds an existing Title child by local
        // name. Only when none exists is a child added under the full prefixed name, so repeated
        // calls overwrite instead of duplicating.
        Element node = parent.element(name.substring(name.indexOf(':') + 1));
        if (node == null) {
            node = parent.addElement(name);
        }
        node.setText(text);
    }
}
