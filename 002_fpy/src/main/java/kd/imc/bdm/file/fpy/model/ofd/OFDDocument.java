/*
 * Builds the Doc_0 part of an OFD package in memory and writes it into a zip. addTemplate,
 * addPage, addMultiMedia and copy draw IDs from one shared counter that starts at the font ID, and
 * each page, template or image registers its XML or binary file by path. write runs last: it
 * records the final counter as MaxUnitID, then writes Document.xml, both resource files and every
 * registered part under the given base path.
 */
package kd.imc.bdm.file.fpy.model.ofd;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.imc.bdm.file.fpy.service.ofd.util.XmlHelperUtils;

import org.dom4j.Document;
import org.dom4j.Element;

import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.DEFAULT_HEIGHT_DECIMAL;
import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.DEFAULT_WIDTH_DECIMAL;

/**
 * OFD文档(Doc_0): Document.xml、公共资源(字体)、文档资源(图像)、模板页、页面及自定义标签
 */
public class OFDDocument {

    //模板中文字对象引用的字体ID(Font="1"), 新ID从其后开始分配
    private static final String FONT_ID = "1";
    /**
     * Starting at the font's ID means the first ID drawn is 2, so no later object shares ID 1 with
     * the font.
     */
    private int maxUnitId = Integer.parseInt(FONT_ID);
    private final Document document = XmlHelperUtils.createDocument("ofd:Document");
    private final Document publicRes = XmlHelperUtils.createDocument("ofd:Res");
    private final Document documentRes = XmlHelperUtils.createDocument("ofd:Res");
    private final Element commonData;
    private final Element maxUnitIdElement;
    private final Element pages;
    private final Element multiMedias;
    //Doc_0下的XML文件及二进制文件, 路径 -> 内容
    private final Map<String, Document> xmlParts = new LinkedHashMap<>();
    /**
     * Image bytes keyed like Res/image_4.png; linked maps keep insertion order, so zip entries
     * follow the order in which parts were added.
     */
    private final Map<String, byte[]> binaryParts = new LinkedHashMap<>();

    /**
     * Lays down the fixed skeleton: a 210 x 140 page area, links to both resource files, an empty
     * page list, the one font and an empty image list; both resource files use Res as BaseLoc,
     * which is why images are stored under Res/.
     */
    OFDDocument() {
        Element root = document.getRootElement();
        commonData = root.addElement("ofd:CommonData");
        maxUnitIdElement = commonData.addElement("ofd:MaxUnitID");
        commonData.addElement("ofd:PageArea").addElement("ofd:PhysicalBox")
                .setText(new OFDSize(DEFAULT_WIDTH_DECIMAL, DEFAULT_HEIGHT_DECIMAL).toString());
        commonData.addElement("ofd:PublicRes").setText("PublicRes.xml");
        commonData.addElement("ofd:DocumentRes").setText("DocumentRes.xml");
        pages = root.addElement("ofd:Pages");
        //未随包提供字体文件, 按标准字体名引用
        publicRes.getRootElement().addAttribute("BaseLoc", "Res").addElement("ofd:Fonts").addElement("ofd:Font")
                .addAttribute("ID", FONT_ID).addAttribute("FontName", "宋体").addAttribute("FamilyName", "宋体");
        multiMedias = documentRes.getRootElement().addAttribute("BaseLoc", "Res").addElement("ofd:MultiMedias");
    }

    public String getNewID() {
        return String.valueOf(++maxUnitId);
    }

    /**
     * 新建第index个模板页, body为模板各页共用的基础图元(复制加入)
     */
    public OFDTemplate addTemplate(List<Element> body, int index, OFDSize size) {
        // The template ID is drawn before newContent, so its layer gets the next one; on a fresh
        // document the template is 2 and its layer 3.
        String id = getNewID();
        String location = "Tpls/Tpl_" + index + "/Content.xml";
        commonData.addElement("ofd:TemplatePage").addAttribute("ID", id).addAttribute("BaseLoc", location);
        OFDTemplate template = new OFDTemplate(this, id, size, newContent(location, size, null));
        template.addElementList(body);
        return template;
    }

    public OFDPage addPage(OFDTemplate template) {
        String id = getNewID();
        // The path index is the number of pages already listed, so the first page is Pages/Page_0;
        // the template's size and ID become the page's area and background.
        String location = "Pages/Page_" + pages.elements().size() + "/Content.xml";
        pages.addElement("ofd:Page").addAttribute("ID", id).addAttribute("BaseLoc", location);
        return new OFDPage(this, id, newContent(location, template.size, template.id));
    }

    /**
     * 挂载自定义标签文档(Tags/CustomTag.xml)
     */
    public void addCustomTag(Document tagDocument) {
        xmlParts.put("Tags/CustomTag.xml", tagDocument);
        Document customTags = XmlHelperUtils.createDocument("ofd:CustomTags");
        customTags.getRootElement().addElement("ofd:CustomTag")
                .addAttribute("NameSpace", tagDocument.getRootElement().getNamespaceURI())
                .addElement("ofd:FileLoc").setText("Tags/CustomTag.xml");
        xmlParts.put("CustomTags.xml", customTags);
        document.getRootElement().addElement("ofd:CustomTags").setText("CustomTags.xml");
    }

    String addMultiMedia(String type, byte[] data) {
        String id = getNewID();
        // The new ID names the file, keeping names distinct; type serves as extension and,
        // upper-cased, as Format, so png gives image_5.png with Format PNG.
        String file = "image_" + id + "." + type;
        multiMedias.addElement("ofd:MultiMedia").addAttribute("ID", id).addAttribute("Type", "Image")
                .addAttribute("Format", type.toUpperCase()).addElement("ofd:MediaFile").setText(file);
        binaryParts.put("Res/" + file, data);
        return id;
    }

    Element copy(Element element) {
        Element copy = element.createCopy();
        // addAttribute replaces any existing ID, so repeated copies of one element never share an
        // ID.
        copy.addAttribute("ID", getNewID());
        return copy;
    }

    /**
     * 新建页面内容文件(模板页templateId为null), 返回其图层
     */
    private Element newContent(String location, OFDSize size, String templateId) {
        Document content = XmlHelperUtils.createDocument("ofd:Page");
        Element root = content.getRootElement();
        // Only pages pass a template ID; the template is referenced with ZOrder Background so it
        // is drawn beneath the page's own content.
        if (templateId != null) {
            root.addElement("ofd:Template").addAttribute("TemplateID", templateId).addAttribute("ZOrder", "Background");
        }
        root.addElement("ofd:Area").addElement("ofd:PhysicalBox").setText(size.toString());
        xmlParts.put(location, content);
        // The returned layer is where callers place content; its ID is drawn after the page or
        // template ID.
        return root.addElement("ofd:Content").addElement("ofd:Layer").addAttribute("ID", getNewID());
    }

    void write(ZipOutputStream zip, String base) throws IOException {
        // MaxUnitID is filled only here, so it reflects every ID handed out before write.
        maxUnitIdElement.setText(String.valueOf(maxUnitId));
        writeXml(zip, base + "Document.xml", document);
        writeXml(zip, base + "PublicRes.xml", publicRes);
        writeXml(zip, base + "DocumentRes.xml", documentRes);
        for (Map.Entry<String, Document> part : xmlParts.entrySet()) {
            writeXml(zip, base + part.getKey(), part.getValue());
        }
        for (Map.Entry<String, byte[]> part : binaryParts.entrySet()) {
            zip.putNextEntry(new ZipEntry(base + part.getKey()));
            zip.write(part.getValue());
            zip.closeEntry();
        }
    }

    static void writeXml(ZipOutputStream zip, String name, Document xml) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(xml.asXML().getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
