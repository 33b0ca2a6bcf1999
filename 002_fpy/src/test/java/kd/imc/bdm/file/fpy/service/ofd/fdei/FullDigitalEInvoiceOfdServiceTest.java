/*
 * Runs FullDigitalEInvoiceOfdService.createOfd end to end on an invoice loaded from
 * /fdei-invoice.json. Each test unzips the .ofd bytes into a name-sorted map of parsed XML parts.
 * The tests then check page and template counts, page text, custom-tag object references, page
 * heights and the error code for an unsupported invoice type. Expected names, amounts and totals
 * come from that JSON resource, so editing it changes what the assertions must find.
 */
package kd.imc.bdm.file.fpy.service.ofd.fdei;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.exception.KDBizException;
import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoice;
import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoiceItem;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.DEFAULT_HEIGHT_DECIMAL;
import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.DEFAULT_LINE_NUM;
import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.LINE_SPACING_BIG;
import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.SUB_MONEY_SPACING_BIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FullDigitalEInvoiceOfdServiceTest {

    /**
     * Parses a fresh bean on every call, so each test can change its copy freely.
     */
    private static FullDigitalEInvoice invoice() throws Exception {
        try (InputStream in = FullDigitalEInvoiceOfdServiceTest.class.getResourceAsStream("/fdei-invoice.json")) {
            return JSON.parseObject(IOUtils.toString(in, StandardCharsets.UTF_8), FullDigitalEInvoice.class);
        }
    }

    /** every part of the .ofd zip, each XML part parsed */
    private static Map<String, Document> unzip(byte[] ofd) throws Exception {
        // Part names sort as strings, so Page_0 comes before Page_1 in every later iteration.
        Map<String, Document> parts = new TreeMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(ofd))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Each entry is read as UTF-8 text. Only .xml parts are parsed; others map to
                // null, so only their names can be checked.
                String text = IOUtils.toString(zip, StandardCharsets.UTF_8);
                parts.put(entry.getName(), entry.getName().endsWith(".xml") ? DocumentHelper.parseText(text) : null);
            }
        }
        return parts;
    }

    private static List<String> pageTexts(Map<String, Document> parts, String folder) {
        List<String> texts = new ArrayList<>();
        parts.forEach((name, doc) -> {
            // Takes every part under the folder, such as Doc_0/Pages/Page_0/Content.xml.
            // getStringValue joins all text in the part, so the contains checks ignore layout and
            // element boundaries.
            if (name.startsWith("Doc_0/" + folder + "/")) {
                texts.add(doc.getRootElement().getStringValue());
            }
        });
        return texts;
    }

    @Test
    void ordinaryInvoiceGivesOnePageOfd() throws Exception {
        FullDigitalEInvoice invoice = invoice();
        Map<String, Document> parts = unzip(new FullDigitalEInvoiceOfdService().createOfd(invoice));
        assertTrue(parts.containsKey("OFD.xml") && parts.containsKey("Doc_0/Document.xml"));
        List<String> pages = pageTexts(parts, "Pages");
        assertEquals(1, pages.size());
        for (String text : new String[]{"测试购买方有限公司", "*信息技术服务*软件开发", "*现代服务*咨询服务", "贰佰贰拾陆圆整", "¥226.00", "13%"}) {
            assertTrue(pages.get(0).contains(text), text);
        }
        // A single page carries no page-number text.
        assertFalse(pages.get(0).contains("共1页"));
        // The authority name is looked for in the template part, not the page content.
        assertTrue(pageTexts(parts, "Tpls").get(0).contains("国家税务总局深圳市税务局"));

        // the custom tag points at the page object that holds the buyer name
        Document page = parts.get("Doc_0/Pages/Page_0/Content.xml");
        // dom4j element lookups match local names, so the ofd prefix in the parsed parts does not
        // matter here.
        String buyerId = parts.get("Doc_0/Tags/CustomTag.xml").getRootElement().element("buyerName").elementText("ObjectRef");
        String buyer = null;
        // Scans the direct children of the page's first layer for the tagged ID. Buyer stays null,
        // and the assertion fails, if the tag points at no object there.
        for (Element object : page.getRootElement().element("Content").element("Layer").elements()) {
            if (buyerId.equals(object.attributeValue("ID"))) {
                buyer = object.getStringValue();
            }
        }
        assertEquals(invoice.getBuyerName(), buyer);

        // a special business type the template has no section for is laid out as an ordinary invoice
        invoice.setSpecialType("E03");
        assertEquals(1, pageTexts(unzip(new FullDigitalEInvoiceOfdService().createOfd(invoice)), "Pages").size());
    }

    @Test
    void itemsBeyondOnePageGiveTwoPagesWithSubtotals() throws Exception {
        FullDigitalEInvoice invoice = invoice();
        List<FullDigitalEInvoiceItem> items = new ArrayList<>();
        // Builds 49 lines of amount 1 and tax 0.13. The assertions expect 48 on page one, with
        // subtotals 48 × 1 = ¥48.00 and 48 × 0.13 = ¥6.24, and 货物48 alone on page two at ¥1.00.
        for (int i = 0; i < 49; i++) {
            FullDigitalEInvoiceItem item = new FullDigitalEInvoiceItem();
            item.setGoodsName("货物" + i);
            item.setDetailAmount(BigDecimal.ONE);
            item.setTaxAmount(new BigDecimal("0.13"));
            item.setTaxRate(new BigDecimal("0.13"));
            items.add(item);
        }
        invoice.setItemList(items);
        Map<String, Document> parts = unzip(new FullDigitalEInvoiceOfdService().createOfd(invoice));
        List<String> pages = pageTexts(parts, "Pages");
        assertEquals(2, pages.size());
        // Each page gets its own template page.
        assertEquals(2, pageTexts(parts, "Tpls").size());
        assertTrue(pages.get(0).contains("共2页 第1页") && pages.get(0).contains("¥48.00") && pages.get(0).contains("¥6.24"));
        // The capital total appears only on the last page and still reads 贰佰贰拾陆圆整, because it
        // comes from the invoice totals in the JSON, not from the replaced items.
        assertFalse(pages.get(0).contains("货物48") || pages.get(0).contains("贰佰贰拾陆圆整"));
        assertTrue(pages.get(1).contains("共2页 第2页") && pages.get(1).contains("货物48") && pages.get(1).contains("¥1.00"));
        assertTrue(pages.get(1).contains("贰佰贰拾陆圆整"));
        for (String name : new String[]{"Doc_0/Pages/Page_0/Content.xml", "Doc_0/Pages/Page_1/Content.xml"}) {
            // Exactly one ImageObject is expected in each page's layer, the continuation page
            // included.
            assertEquals(1, parts.get(name).getRootElement().element("Content").element("Layer").elements("ImageObject").size());
        }
    }

    @Test
    void passengerTransportInvoiceGetsItsSpecialBlockAndSpecialOnlyPage() throws Exception {
        FullDigitalEInvoice invoice = invoice();
        // Thirty copies of the first passenger row that differ only in traveler, numbered 旅客0 to
        // 旅客29.
        invoice.setSpecialType("E09");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // clone gives each row its own map, so fluentPut does not rename the shared source
            // row.
            rows.add(((JSONObject) invoice.getPassengerTransportList().get(0).clone()).fluentPut("traveler", "旅客" + i));
        }
        invoice.setPassengerTransportList(rows);
        Map<String, Document> parts = unzip(new FullDigitalEInvoiceOfdService().createOfd(invoice));
        List<String> pages = pageTexts(parts, "Pages");
        // 21 special lines go on the detail page, the other 9 on a page of their own that carries the totals
        assertEquals(2, pages.size());
        // 旅客20 is the 21st line and the last on page one. The other checked value is a column
        // copied unchanged from the source row.
        assertTrue(pages.get(0).contains("旅客运输服务") && pages.get(0).contains("旅客20") && pages.get(0).contains("110101199001011234"));
        assertFalse(pages.get(0).contains("旅客21") || pages.get(0).contains("贰佰贰拾陆圆整"));
        assertTrue(pages.get(1).contains("旅客29") && pages.get(1).contains("贰佰贰拾陆圆整"));
        assertTrue(pageTexts(parts, "Tpls").get(1).contains("出行人"));
        // Page one grows beyond the default height to fit its special block.
        assertTrue(pageHeight(parts, 0).compareTo(DEFAULT_HEIGHT_DECIMAL) > 0);
        // the special-only page drops the detail table and holds exactly its 9 lines plus their header
        assertEquals(0, DEFAULT_HEIGHT_DECIMAL.subtract(DEFAULT_LINE_NUM.multiply(LINE_SPACING_BIG).add(DEFAULT_LINE_NUM))
                .add(LINE_SPACING_BIG.multiply(new BigDecimal(9 + 1))).add(SUB_MONEY_SPACING_BIG).compareTo(pageHeight(parts, 1)));
    }

    private static BigDecimal pageHeight(Map<String, Document> parts, int page) {
        Element area = parts.get("Doc_0/Pages/Page_" + page + "/Content.xml").getRootElement().element("Area");
        // PhysicalBox reads "0 0 width height", so index 3 is the page height.
        return new BigDecimal(area.elementText("PhysicalBox").split(" ")[3]);
    }

    @Test
    void unknownInvoiceTypeFailsWithA0420() throws Exception {
        FullDigitalEInvoice invoice = invoice();
        // An invoice type the service does not handle must fail with A0420 and produce no file.
        invoice.setInvoiceType("004");
        KDBizException e = assertThrows(KDBizException.class, () -> new FullDigitalEInvoiceOfdService().createOfd(invoice));
        assertEquals("A0420", e.getErrorCode().getCode());
    }
}
