/*
 * Assembles a whole OFD package in memory: the OFD.xml entry with a random document ID, the
 * current date and optional metadata, plus one OFDDocument under Doc_0, turned into zip bytes by
 * toZip.
 */
package kd.imc.bdm.file.fpy.model.ofd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipOutputStream;

import kd.imc.bdm.file.fpy.service.ofd.util.XmlHelperUtils;
import kd.imc.bdm.file.util.DateUtils;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * OFD文件包: 入口OFD.xml及一个文档Doc_0, 输出为zip
 */
public class OFDFile {

    private final Document ofd = XmlHelperUtils.createDocument("ofd:OFD");
    private final OFDDocument document = new OFDDocument();

    /**
     * @param customData 文档元数据(名称 -> 值, 空值不写)
     */
    OFDFile(Map<String, String> customData) {
        Element docBody = ofd.getRootElement().addAttribute("Version", "1.0").addAttribute("DocType", "OFD")
                .addElement("ofd:DocBody");
        Element docInfo = docBody.addElement("ofd:DocInfo");
        // Removing the dashes from a random UUID leaves a 32-character hex ID.
        docInfo.addElement("ofd:DocID").setText(UUID.randomUUID().toString().replace("-", ""));
        docInfo.addElement("ofd:CreationDate").setText(DateUtils.format(new Date(), "yyyy-MM-dd"));
        Element customDatas = null;
        // CustomDatas is created on the first non-null value, so an empty or all-null map writes
        // no such element; entries follow the map's iteration order.
        for (Map.Entry<String, String> entry : customData.entrySet()) {
            if (entry.getValue() != null) {
                if (customDatas == null) {
                    customDatas = docInfo.addElement("ofd:CustomDatas");
                }
                customDatas.addElement("ofd:CustomData").addAttribute("Name", entry.getKey()).setText(entry.getValue());
            }
        }
        docBody.addElement("ofd:DocRoot").setText("Doc_0/Document.xml");
    }

    public OFDDocument getDocument() {
        return document;
    }

    byte[] toZip() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources finishes the zip before toByteArray reads it;
        // IOException is rethrown unchecked.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            OFDDocument.writeXml(zip, "OFD.xml", ofd);
            document.write(zip, "Doc_0/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
