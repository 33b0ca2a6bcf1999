/*
 * Builds the OFD file bytes for a full digital electronic invoice from an XML template resource.
 * createOfd reads the template, then getDataElementList splits invoice lines and special-business
 * rows into pages. For each page it returns arrays of positioned text elements, vertical offsets,
 * special-section heights and element id maps, all indexed by page. For each page createOfd sizes
 * a template from those offsets and adds the header, item, bottom and special template elements,
 * shifted by the offsets, followed by the page's text, a page number when there are several pages,
 * the QR code and an id tag entry. Text placement copies TextObject nodes from the PARAM section,
 * moves them down, shrinks the font to fit and writes glyph advances.
 */
package kd.imc.bdm.file.fpy.service.ofd.fdei;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.file.fpy.enums.DifferenceTaxTypeEnum;
import kd.imc.bdm.file.fpy.enums.InvoiceTypeEnum;
import kd.imc.bdm.file.fpy.enums.SpecialTypeEnum;
import kd.imc.bdm.file.fpy.enums.ZeroTaxRateFlagEnum;
import kd.imc.bdm.file.fpy.model.ofd.OFDBound;
import kd.imc.bdm.file.fpy.model.ofd.OFDDocument;
import kd.imc.bdm.file.fpy.model.ofd.OFDInvoice;
import kd.imc.bdm.file.fpy.model.ofd.OFDPage;
import kd.imc.bdm.file.fpy.model.ofd.OFDSize;
import kd.imc.bdm.file.fpy.model.ofd.OFDTemplate;
import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoice;
import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoiceItem;
import kd.imc.bdm.file.fpy.service.ofd.util.XmlHelperUtils;
import kd.imc.bdm.file.fpy.util.EInvoicePdfUtils;
import kd.imc.bdm.file.fpy.util.PDFXmlUtils;
import kd.imc.bdm.file.fpy.util.QRCodeUtil;
import kd.imc.bdm.file.util.DateUtils;
import kd.imc.bdm.file.util.ErrorType;
import kd.imc.bdm.file.util.Handle;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;

import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.AMOUNT_REMARK_SPACING_BIG;
import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.DEFAULT_DETAIL_HEIGHT;
import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.DEFAULT_HEIGHT_DECIMAL;
import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.DEFAULT_LINE_NUM;
import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.DEFAULT_WIDTH_DECIMAL;
import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.LINE_SPACING_BIG;
import static kd.imc.bdm.file.fpy.constants.FullDigitalEInvoiceConstant.SUB_MONEY_SPACING_BIG;
import static kd.imc.bdm.file.fpy.util.EInvoicePdfUtils.getBigDecimalStr;
import static kd.imc.bdm.file.fpy.util.EInvoicePdfUtils.getPriceWithScale;
import static kd.imc.bdm.file.fpy.util.EInvoicePdfUtils.getPriceWithSymbol;
import static kd.imc.bdm.file.fpy.util.MoneyUtil.moneyCapital;

/**
 * 全电票OFD生成
 */
public class FullDigitalEInvoiceOfdService {


    /**
     * Shared class-level logger; used for the template read failure and the elapsed-time message
     * at the end of createOfd.
     */
    private static Log log = LogFactory.getLog(FullDigitalEInvoiceOfdService.class);



    /**
     * 生成OFD查验图形
     */
    public byte[] createOfd(FullDigitalEInvoice fullDigitalEInvoice) {

        // Start time, compared with the end time after flush to log the total generation time in
        // milliseconds.
        Date startDate = new Date();

        //发票种类
        InvoiceTypeEnum invoiceType =
                InvoiceTypeEnum.getInvoiceTypeByValue(fullDigitalEInvoice.getInvoiceType());
        // An invoice type value with no matching enum entry stops generation before any template
        // work, because getTemplate picks the TITLE section by the enum name.
        if (invoiceType == null) {
            //当前发票种类不支持生成OFD!
            throw new KDBizException(new ErrorCode(ErrorType.USER_ERROR_A0420.errcode,
                    ResManager.loadKDString("当前发票种类不支持生成OFD!",
                            "FullDigitalEInvoiceOfdService_0", "imc-bdm-file", new Object[0])));
        }
        //特殊业务类型
        String specialTypeStr = fullDigitalEInvoice.getSpecialType();
        // May be null for an ordinary invoice; later code treats null as the common layout and
        // skips every special-business section.
        SpecialTypeEnum specialType = SpecialTypeEnum.getSpecialTypeByValue(specialTypeStr);
        //模板处理
        String templateXml = null;
        // The template resource is read as a whole string; an IOException is logged and rethrown
        // as a business exception, so no partial OFD is produced.
        try {
            //获取xml模板字符串
            templateXml = PDFXmlUtils.readTempFileStr("template/full-digital-invoice-ofd.xml");
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new KDBizException(new ErrorCode(ErrorType.USER_ERROR_A0160.errcode,
                    ResManager.loadKDString("OFD生成失败，模板不存在!",
                            "FullDigitalEInvoiceOfdService_1", "imc-bdm-file", new Object[0])));
        }

        //获取xml文档
        Document templateDocument = XmlHelperUtils.loadXML(templateXml);
        // BOTTOM holds the grouped footer elements that getBottomEleList shifts per page; PARAM
        // holds the per-field text templates used for all variable text.
        Element templateRootElement = templateDocument.getRootElement();
        //底部字段元素列表
        List<Element> bottomElement = templateRootElement.element("BOTTOM").elements();
        //参数元素
        Element paramElement = templateRootElement.element("PARAM");
        // Element ids come from this OFDDocument via getNewID, so every element added later draws
        // from the same id sequence.
        OFDInvoice ofdInvoice = new OFDInvoice(fullDigitalEInvoice);
        OFDDocument doc = ofdInvoice.ofdFile.getDocument();
        //明细元素数组
        JSONObject detailElementJson = getDataElementList(fullDigitalEInvoice, paramElement, doc, specialType);
        //每页需要补齐的高度
        JSONArray diffYArray = detailElementJson.getJSONArray("diffYArray");
        //字段列表的二维数组
        JSONArray itemArray = detailElementJson.getJSONArray("itemArray");
        //每页字段的id
        JSONArray idArray = detailElementJson.getJSONArray("idArray");
        // The four arrays read here (diffYArray, itemArray, idArray, specialDiffYArray) hold one
        // entry per page in the same order, so index i refers to the same page in each.
        JSONArray specialDiffYArray = detailElementJson.getJSONArray("specialDiffYArray");
        // Custom tag document that collects, per page, the ids of the elements holding each field;
        // it is attached to the document after all pages are built.
        Document tagDocument = XmlHelperUtils.createDocument("ofd:eInvoice");
        Element tagRoot = tagDocument.getRootElement();
        tagRoot.addAttribute("version", "1.0");

        // multiPage is true only when the item rows overflowed a page; multiFlag below also counts
        // pages added purely for special-business data.
        boolean multiPage = detailElementJson.getBoolean("multiPage");
        //是否存在多页
        boolean multiFlag = itemArray.size() > 1;
        Element qrCodeElement = null;
        for (int i = 0; i < itemArray.size(); i++) {
            BigDecimal currentSpecialHeight = specialDiffYArray.getBigDecimal(i);
            //需要补齐的高度
            BigDecimal diffY = diffYArray.getBigDecimal(i);
            boolean lastFlag = i == itemArray.size() - 1;

            // A page gets the standard item layout when it has no special section or its offset is
            // not negative; the special-data-only pages, which carry a negative offset and a
            // special height, are drawn without it.
            boolean normalFlag = (currentSpecialHeight.compareTo(BigDecimal.ZERO) == 0 || diffY.compareTo(BigDecimal.ZERO) >= 0);
            //非最后一页减去金额与备注的间距
            if (multiFlag && !lastFlag) {
                // Page height shrinks by the amount-to-remark spacing on every page but the last,
                // since only the last page prints totals and the remark.
                diffY = diffY.subtract(AMOUNT_REMARK_SPACING_BIG);
            }
            // Page height is the default height plus the detail overflow plus the special-section
            // height; for example an offset of 12 and special height 0 make the page 12 units
            // taller than the default.
            OFDSize ofdSize = new OFDSize(DEFAULT_WIDTH_DECIMAL,
                    DEFAULT_HEIGHT_DECIMAL.add(diffY).add(currentSpecialHeight));
            // normalFlag decides whether the ITEM header elements for the item table are included
            // in this page's template.
            OFDTemplate template =
                    getTemplate(templateRootElement, fullDigitalEInvoice, normalFlag, invoiceType, specialType, doc,
                            ofdSize, i);
            //补齐其他元素的高度

            BigDecimal diffYCurrent = diffYArray.getBigDecimal(i);

            //补齐特殊业务明细的模板元素
            if (currentSpecialHeight.compareTo(BigDecimal.ZERO) > 0 && (
                    SpecialTypeEnum.CARGO_TRANSPORT_SERVICE == specialType ||
                            SpecialTypeEnum.PASSENGER_TRANSPORT == specialType)) {
                // Uses the unadjusted offset of this page, so the special-section frame sits
                // directly under the item rows.
                template.addElementList(getSpecialItemTemplate(templateRootElement, specialType, diffYCurrent));
            }
            //纵向线和表格外边框线补齐
            template.addElementList(getBottomEleList(bottomElement, diffYCurrent, currentSpecialHeight, multiPage
                    , normalFlag, lastFlag));
            // The page is created from the template here; the text elements, the page number and
            // the QR code are added to it afterwards.
            OFDPage page = doc.addPage(template);
            // setPageNo appends to the array read from itemArray at index i, which is read again
            // on the next line to fill the page, so the label is added before the page's elements
            // are attached.
            JSONArray itemEleArray = itemArray.getJSONArray(i);
            //设置页码
            if (multiFlag) {
                setPageNo(itemEleArray, i + 1, itemArray.size(), paramElement, doc);
            }
            // Adds every positioned text element of page i.
            page.addElementArray(itemArray.getJSONArray(i));
            //判断二维码是否已经添加;
            if (qrCodeElement == null) {
                // The QR image is encoded once, on the first page at the fixed bound; later pages
                // add the same element returned by addImage instead of encoding again.
                byte[] imageBytes = QRCodeUtil.encoderQRCodeByte(fullDigitalEInvoice);
                qrCodeElement = page.addImage(new OFDBound("8, 6, 20, 20"), "png", imageBytes);
            } else {
                page.addElement(qrCodeElement);
            }

            //设置id
            page.setTagElement(tagRoot, idArray.getJSONObject(i));

        }
        // Attached after the loop, so the tag document contains the id entries of all pages.
        doc.addCustomTag(tagDocument);
        //保存文件
        ofdInvoice.flush();
        Date endTime = new Date();
        // Elapsed milliseconds between startDate and endTime, logged at info level.
        log.info("OFD生成耗时{}", (endTime.getTime() - startDate.getTime()));
        return ofdInvoice.getData();
    }


    /**
     * Returns copies of the SPECIALITEM child elements named by the upper-cased special type
     * identification, with each PathObject or TextObject moved down by diffY. Other child names
     * are skipped by setBottomEle.
     */
    private List<Element> getSpecialItemTemplate(Element templateRootElement,
                                                 SpecialTypeEnum specialType,
                                                 BigDecimal diffY) {
        Element specialItemElement = templateRootElement.element("SPECIALITEM");
        String specialTypeStr = specialType.getIdentification().toUpperCase();
        Element specialElement = specialItemElement.element(specialTypeStr);
        // No SPECIALITEM section for this identification yields null rather than an empty list.
        if (specialElement == null) {
            return null;
        }
        List<Element> list = new ArrayList<>();
        List<Element> specialElementList = specialElement.elements();
        for (Element element : specialElementList) {
            setBottomEle(element, diffY, list);
        }
        return list;
    }


    /**
     * 明细数据的处理,按页返回各页的元素数组
     *
     * @param fullDigitalEInvoice 全电票
     * @param paramElement        模板
     * @param doc                 文档
     * @param specialType         特殊业务类型
     * @return 各页的元素数组、补齐高度、特殊业务高度及id
     */
    private JSONObject getDataElementList(FullDigitalEInvoice fullDigitalEInvoice, Element paramElement, OFDDocument doc, SpecialTypeEnum specialType) {
        //返回结果
        JSONObject itemJson = new JSONObject();
        //页数
        int totalPageNo = 1;
        //当前页行数
        int lineNum = 0;
        //是否多页
        boolean multiPage = false;
        // diffY has two roles: inside the row loop it is the vertical offset of the current row
        // (line index times line spacing), and when a page closes it becomes the extra height the
        // page needs.
        BigDecimal diffY = BigDecimal.ZERO;
        BigDecimal subAmount = BigDecimal.ZERO;
        BigDecimal subTaxAmount = BigDecimal.ZERO;
        JSONArray diffYArray = new JSONArray();
        JSONArray dataElementArray = new JSONArray();
        //每一页情况
        JSONArray everyPageEleArray = new JSONArray();
        //每页id
        JSONArray idArray = new JSONArray();
        JSONObject idJson = new JSONObject();
        //每页item的id,存在多行情况
        JSONArray idItemArray = new JSONArray();
        //特殊业务类型每页补齐数组
        JSONArray specialDiffYArray = new JSONArray();
        //发票明细
        List<FullDigitalEInvoiceItem> itemList = fullDigitalEInvoice.getItemList();
        // Column templates and their maxLength attributes come from PARAM/item/<identification>,
        // so the same layout must be defined there for every special type that can reach this
        // method.
        Element detailElement = paramElement.element("item");
        // The PARAM item section is picked by the special type's identification, so the template
        // needs one section per identification. Without a special type, the common section is used.
        String detailType = specialType != null ? specialType.getIdentification() : SpecialTypeEnum.COMMON.getIdentification();
        Element detailParamElement = detailElement.element(detailType);
        Element goodsNameEle = detailParamElement.element("goodsName");
        Element specModelEle = detailParamElement.element("specModel");
        Element unitEle = detailParamElement.element("unit");
        //部分差额征税时税率显示为***
        boolean differenceTaxFlag = false;
        String differenceTaxType = fullDigitalEInvoice.getDifferenceTaxType();
        // Partial difference taxation forces the tax rate text to stay "***", even when a zero tax
        // rate flag is present.
        if (DifferenceTaxTypeEnum.PART_DIFF == DifferenceTaxTypeEnum.getDifferenceTaxTypeByValue(differenceTaxType)) {
            differenceTaxFlag = true;
        }
        //每页特殊业务明细数据
        List<Map<String, List<String>>> specialDataMapList = getSpecialDataMapList(fullDigitalEInvoice, paramElement, specialType);
        // Each item may take several printed rows, one for each chunk of goods name, spec model or
        // unit, and rows are placed on pages in item order.
        for (FullDigitalEInvoiceItem item : itemList) {
            JSONObject idItemJson = new JSONObject(true);
            String goodsName = EInvoicePdfUtils.replaceBreakLine(item.getGoodsName());
            // Column widths come from the maxLength attribute of each column template, falling
            // back to 11, 7 and 4 when the attribute is missing.
            int goodsNameMaxLength = XmlHelperUtils.getAttributeValue(goodsNameEle, "maxLength", 11);
            List<String> goodsNameList = EInvoicePdfUtils.subStringByChineseLength(goodsName, goodsNameMaxLength, true);
            String specModel = EInvoicePdfUtils.replaceBreakLine(item.getSpecModel());
            int specModelMaxLength = XmlHelperUtils.getAttributeValue(specModelEle, "maxLength", 7);
            List<String> specModelList = EInvoicePdfUtils.subStringByChineseLength(specModel, specModelMaxLength, true);
            String unit = EInvoicePdfUtils.replaceBreakLine(item.getUnit());
            int unitMaxLength = XmlHelperUtils.getAttributeValue(unitEle, "maxLength", 4);
            List<String> unitList = EInvoicePdfUtils.subStringByChineseLength(unit, unitMaxLength, true);
            // The item takes as many rows as its longest wrapped column; for example a name split
            // into 3 chunks with a one-chunk unit gives 3 rows.
            int maxNum = Math.max(Math.max(goodsNameList.size(), specModelList.size()), unitList.size());
            // 处理每行数据,以商品行展示
            for (int j = 0; j < maxNum; j++) {
                // The row threshold is 20 on the first page when special-business data exists, to
                // leave room for that section, and 47 otherwise; a page closes only once lineNum
                // exceeds it, so 21 or 48 rows fit.
                int everyMaxNum = (!specialDataMapList.isEmpty() && totalPageNo == 1) ? 20 : 47;
                // When this runs, diffY still holds the previous row's offset, (lineNum - 1) *
                // line spacing, and it is turned into the closing page's extra height below.
                if (lineNum > everyMaxNum) {
                    multiPage = true;
                    //说明需要新起一页
                    diffY = diffY.add(SUB_MONEY_SPACING_BIG);
                    // Extra height is the rows' span beyond the default detail area plus the
                    // subtotal spacing; for example with 48 rows this is 47 * spacing - default
                    // height + spacing + subtotal spacing.
                    diffY = diffY.subtract(DEFAULT_DETAIL_HEIGHT).add(LINE_SPACING_BIG);
                    // A page closed here is never the last one, so setEveryPageData prints no
                    // grand total or remark on it.
                    setEveryPageData(everyPageEleArray, specialDiffYArray, fullDigitalEInvoice,
                            paramElement, subAmount, subTaxAmount, diffY, specialDataMapList,
                            totalPageNo, specialType, false, multiPage, idJson, doc);
                    //单次结束,进入下一页数据情况
                    dataElementArray.add(everyPageEleArray);
                    // The four per-page arrays grow together here, keeping their indexes aligned
                    // with the page number minus one.
                    diffYArray.add(diffY);
                    idJson.put("item", idItemArray);
                    idArray.add(idJson);
                    //新的一页情况
                    everyPageEleArray = new JSONArray();
                    //下一页
                    totalPageNo++;
                    lineNum = 0;
                    subAmount = BigDecimal.ZERO;
                    subTaxAmount = BigDecimal.ZERO;
                    idJson = new JSONObject();
                    idItemArray = new JSONArray();
                }
                //商品行从第几行开始，行数对应的高度
                diffY = new BigDecimal(lineNum).multiply(LINE_SPACING_BIG);
                // Empty chunks are skipped so no blank text element or id is created; the row
                // still counts toward lineNum.
                if (j < goodsNameList.size() && !Handle.isEmpty(goodsNameList.get(j))) {
                    String currentGoodsName = goodsNameList.get(j);
                    addTextEleArrayWithKey(everyPageEleArray, "goodsName", currentGoodsName, detailParamElement
                            , diffY, true, idItemJson, doc);
                }
                if (j < specModelList.size() && !Handle.isEmpty(specModelList.get(j))) {
                    String currentSpecModel = specModelList.get(j);
                    addTextEleArrayWithKey(everyPageEleArray, "specModel", currentSpecModel, detailParamElement, diffY, true, idItemJson, doc);
                }
                if (j < unitList.size() && !Handle.isEmpty(unitList.get(j))) {
                    String currentUnit = unitList.get(j);
                    addTextEleArrayWithKey(everyPageEleArray, "unit", currentUnit, detailParamElement, diffY, true, idItemJson, doc);
                }
                //说明打印第一行数据了
                if (j == 0) {
                    // Quantity, price, amount, tax rate and tax amount are printed only on an
                    // item's first row; continuation rows carry only wrapped text.
                    addTextEleArrayWithKey(everyPageEleArray, "num", getBigDecimalStr(item.getNum()), detailParamElement, diffY, true, idItemJson, doc);
                    addTextEleArrayWithKey(everyPageEleArray, "unitPrice", getBigDecimalStr(item.getUnitPrice()), detailParamElement, diffY, true, idItemJson, doc);
                    addTextEleArrayWithKey(everyPageEleArray, "detailAmount", getBigDecimalStr(item.getDetailAmount()), detailParamElement, diffY, true, idItemJson, doc);
                    String taxAmountStr = null;
                    // With a null tax rate no rate text is drawn, but the tax amount is still
                    // printed from the item.
                    if (item.getTaxRate() != null) {
                        //税率值显示，有就显示，没有为"***"
                        BigDecimal taxRate = item.getTaxRate();
                        String taxRateStr = "***";
                        String zeroTaxRateFlagStr = item.getZeroTaxRateFlag();
                        boolean zeroTaxFlag = false;
                        // A recognised zero tax rate flag replaces both texts: the rate with the
                        // flag message (unless difference taxation keeps "***") and the tax amount
                        // with the flag's own text.
                        if (!Handle.isEmpty(zeroTaxRateFlagStr)) {
                            ZeroTaxRateFlagEnum zeroTaxRateFlag = ZeroTaxRateFlagEnum.getZeroTaxRateFlagByValue(zeroTaxRateFlagStr);
                            if (zeroTaxRateFlag != null) {
                                if (!differenceTaxFlag) {
                                    taxRateStr = zeroTaxRateFlag.getMsg();
                                }
                                taxAmountStr = zeroTaxRateFlag.getTaxAmount();
                                zeroTaxFlag = true;
                            }
                        }
                        // A rate of at most 1 is read as a fraction and shown in percent, for
                        // example 0.130 becomes 13.000, then "13%"; larger values are shown as
                        // they stand, for example 6 becomes "6%".
                        if (!zeroTaxFlag && !differenceTaxFlag) {
                            if (taxRate.compareTo(new BigDecimal("1")) <= 0) {
                                taxRateStr = item.getTaxRate().
                                        multiply(new BigDecimal("100")).
                                        stripTrailingZeros().toPlainString() + "%";
                            } else {
                                taxRateStr = taxRate.stripTrailingZeros().toPlainString() + "%";
                            }
                        }
                        addTextEleArrayWithKey(everyPageEleArray, "taxRate", taxRateStr, detailParamElement, diffY, true, idItemJson, doc);
                    }
                    // The numeric tax amount is used only when no zero tax rate flag supplied a
                    // text.
                    if (taxAmountStr == null) {
                        taxAmountStr = getBigDecimalStr(item.getTaxAmount());
                    }
                    addTextEleArrayWithKey(everyPageEleArray, "taxAmount", taxAmountStr, detailParamElement, diffY, true, idItemJson, doc);
                    // Page subtotals add the item's amounts on the page where its first row lands;
                    // they are printed only when multiPage is set.
                    subAmount = subAmount.add(item.getDetailAmount());
                    subTaxAmount = subTaxAmount.add(item.getTaxAmount());
                    // The item's id map is added to this page's item list on its first row; ids of
                    // continuation rows are appended to the same map later.
                    idItemArray.add(idItemJson);
                }
                lineNum++;
            }
        }
        // With an empty item list this block is skipped, and only the special-data loop below can
        // add pages.
        if (!everyPageEleArray.isEmpty()) {
            // The last detail page keeps the default height with eight or fewer rows; beyond that
            // it grows by lineNum * spacing - default height, as diffY holds the previous row's
            // offset.
            if (lineNum > 8) {
                diffY = diffY.subtract(DEFAULT_DETAIL_HEIGHT).add(LINE_SPACING_BIG);
            } else {
                diffY = BigDecimal.ZERO;
            }
            // Subtotal spacing is added only in multi-page output, matching the subtotal elements
            // that appear only then.
            if (multiPage) {
                diffY = diffY.add(SUB_MONEY_SPACING_BIG);
            }
            // The detail page is the last page unless special data spans at least two pages, in
            // which case the loop below adds the remaining pages.
            boolean lastPageFlag = (specialDataMapList.size() < 2);
            setEveryPageData(everyPageEleArray, specialDiffYArray, fullDigitalEInvoice,
                    paramElement, subAmount, subTaxAmount, diffY, specialDataMapList,
                    totalPageNo, specialType, lastPageFlag, multiPage, idJson, doc);
            //单次结束,进入下一页数据情况
            dataElementArray.add(everyPageEleArray);
            diffYArray.add(diffY);
            idJson.put("item", idItemArray);
            idArray.add(idJson);
            totalPageNo++;
        }
        // Special-data page 0 is drawn on the first detail page, so this loop starts at index 1
        // and passes i as the special index.
        for (int i = 1; i < specialDataMapList.size(); i++) {
            idJson = new JSONObject();
            everyPageEleArray = new JSONArray();
            // Special-only pages use a fixed negative offset built from DEFAULT_LINE_NUM, which
            // pulls bottom-anchored elements up since these pages have no item rows.
            diffY = LINE_SPACING_BIG.multiply(DEFAULT_LINE_NUM).add(DEFAULT_LINE_NUM).negate();
            // Only the final special page prints totals and the remark.
            boolean lastPageFlag = (i == specialDataMapList.size() - 1);
            setEveryPageData(everyPageEleArray, specialDiffYArray, fullDigitalEInvoice,
                    paramElement, BigDecimal.ZERO, BigDecimal.ZERO, diffY, specialDataMapList,
                    i, specialType, lastPageFlag, multiPage, idJson, doc);
            //单次结束,进入下一页数据情况
            dataElementArray.add(everyPageEleArray);
            diffYArray.add(diffY);
            idJson.put("item", new JSONArray());
            idArray.add(idJson);
            totalPageNo++;
        }

        // totalPageNo counts one past the number of pages built, because it is incremented after
        // each page.
        itemJson.put("multiPage", multiPage);
        itemJson.put("specialDiffYArray", specialDiffYArray);
        itemJson.put("itemArray", dataElementArray);
        itemJson.put("totalPageNo", totalPageNo);
        itemJson.put("diffYArray", diffYArray);
        itemJson.put("idArray", idArray);
        return itemJson;
    }

    /**
     * Fills one page's shared fields in order: header data, totals for detail pages, the special
     * section, then the total, remark and drawer placed under that section.
     */
    private void setEveryPageData(JSONArray everyPageEleArray, JSONArray specialDiffYArray, FullDigitalEInvoice fullDigitalEInvoice, Element paramElement,
                                  BigDecimal subAmount, BigDecimal subTaxAmount, BigDecimal diffY,
                                  List<Map<String, List<String>>> specialDataMapList,
                                  int specialIndex, SpecialTypeEnum specialType,
                                  boolean lastPage, boolean multiPage, JSONObject idJson, OFDDocument doc) {
        // On a detail page the special index is rewritten: page 1 shows special page 0 and later
        // detail pages show none (-1); special-only pages arrive with an empty array and keep
        // their index.
        if (!everyPageEleArray.isEmpty()) {
            specialIndex = specialIndex == 1 ? 0 : -1;
        }
        //基础数据设置
        setBaseDataArray(everyPageEleArray, fullDigitalEInvoice, paramElement, diffY, idJson, doc);
        //明细页设置金额、税额及小计
        if (specialIndex == -1 || specialIndex == 0) {
            // Invoice amount and total tax are repeated on every detail page but omitted from
            // special-only pages.
            addTextEleArrayWithKey(everyPageEleArray, "invoiceAmount", getPriceWithSymbol(fullDigitalEInvoice.getInvoiceAmount()), paramElement, diffY, false, idJson, doc);
            addTextEleArrayWithKey(everyPageEleArray, "totalTaxAmount", getPriceWithSymbol(fullDigitalEInvoice.getTotalTaxAmount()), paramElement, diffY, false, idJson, doc);
            if (multiPage) {
                setSubAmount(everyPageEleArray, subAmount, subTaxAmount, paramElement, diffY, idJson, doc);
            }
        }
        //特殊业务明细设置
        BigDecimal specialDiffY = setSpecialItemList(everyPageEleArray, specialDataMapList, specialIndex, paramElement, specialType, diffY, idJson, doc);
        // Exactly one height is appended per call, keeping specialDiffYArray aligned with the
        // other per-page arrays.
        specialDiffYArray.add(specialDiffY);
        // Fields below the special section move down by both the detail offset and the
        // special-section height.
        BigDecimal drawerDiffY = diffY.add(specialDiffY);

        // Total, amount in words and remark appear only on the last page; other pages raise the
        // drawer by the amount-to-remark spacing, matching the shorter page height set in
        // createOfd.
        if (lastPage) {
            addTextEleArrayWithKey(everyPageEleArray, "totalAmount", getPriceWithSymbol(fullDigitalEInvoice.getTotalAmount()), paramElement, drawerDiffY, false, idJson, doc);
            addTextEleArrayWithKey(everyPageEleArray, "bigTotalAmount", moneyCapital(getPriceWithScale(fullDigitalEInvoice.getTotalAmount())), paramElement, drawerDiffY, false, idJson, doc);
            Element remarkElement = paramElement.element("remark");
            setRemark(everyPageEleArray, remarkElement, fullDigitalEInvoice.getRemark(), drawerDiffY, idJson, doc);
        } else {
            drawerDiffY = drawerDiffY.subtract(AMOUNT_REMARK_SPACING_BIG);
        }
        // The drawer name is printed on every page.
        addTextEleArrayWithKey(everyPageEleArray, "drawer", fullDigitalEInvoice.getDrawer(), paramElement, drawerDiffY, false, idJson, doc);
    }

    /**
     * Prints the special-business page at specialIndex column by column, one line spacing per row,
     * and returns the height the section takes. That height is at least the default detail height,
     * plus the subtotal spacing.
     */
    private BigDecimal setSpecialItemList(JSONArray everyPageEleArray, List<Map<String, List<String>>> specialDataMapList, int specialIndex, Element paramElement,
                                          SpecialTypeEnum specialType, BigDecimal diffY, JSONObject idJson, OFDDocument doc) {
        //非特殊业务
        if (SpecialTypeEnum.CARGO_TRANSPORT_SERVICE != specialType
                && SpecialTypeEnum.PASSENGER_TRANSPORT != specialType) {
            // Only cargo transport and passenger transport have special sections; all other types
            // contribute zero height.
            return BigDecimal.ZERO;
        }
        if (specialDataMapList.isEmpty()) {
            return BigDecimal.ZERO;
        }
        //当前页无特殊业务数据
        if (specialIndex == -1) {
            return BigDecimal.ZERO;
        }
        // Text templates come from PARAM/specialItem/<identification>, while the frame in
        // getSpecialItemTemplate uses the upper-cased name under SPECIALITEM.
        Element specialItemElement = paramElement.element("specialItem").element(specialType.getIdentification());
        Map<String, List<String>> dataMap = specialDataMapList.get(specialIndex);
        Set<Map.Entry<String, List<String>>> dataEntrySet = dataMap.entrySet();
        BigDecimal specialDiffY = BigDecimal.ZERO;
        for (Map.Entry<String, List<String>> dataEntry : dataEntrySet) {
            String key = dataEntry.getKey();
            List<String> dataList = dataEntry.getValue();
            // Each column restarts at the page offset, so columns sit side by side and the tallest
            // one sets the section height.
            BigDecimal currentDiffY = diffY;
            for (String dataStr : dataList) {
                addTextEleArrayWithKey(everyPageEleArray, key, dataStr, specialItemElement, currentDiffY, true, idJson, doc);
                currentDiffY = currentDiffY.add(LINE_SPACING_BIG);
            }
            // Keeps the largest row-end offset over all columns.
            if (specialDiffY.compareTo(currentDiffY) < 0) {
                specialDiffY = currentDiffY;
            }
        }
        // Turns the largest end offset into a height; for example 4 rows give 4 * spacing, raised
        // to the default detail height when smaller.
        specialDiffY = specialDiffY.subtract(diffY);
        if (specialDiffY.compareTo(DEFAULT_DETAIL_HEIGHT) < 0) {
            specialDiffY = DEFAULT_DETAIL_HEIGHT;
        }
        return specialDiffY.add(SUB_MONEY_SPACING_BIG);
    }

    /**
     * Adds the page label in the "共N页 第M页" form with total first; it gets a new id but is not
     * recorded in any id map.
     */
    private void setPageNo(JSONArray everyPageEleArray, int pageNo, int totalPageNo, Element paramElement, OFDDocument doc) {
        String info = String.format("共%s页 第%s页", totalPageNo, pageNo);
        Element element = paramElement.element("pageNo");
        // A zero offset leaves the label at its template position.
        addTextEleArray(everyPageEleArray, element, info, false, BigDecimal.ZERO, doc.getNewID());
    }

    /**
     * Prints the page subtotals at the detail offset.
     */
    private void setSubAmount(JSONArray everyPageEleArray, BigDecimal subAmount, BigDecimal subTaxAmount, Element paramElement, BigDecimal diffY, JSONObject idJson
            , OFDDocument doc) {
        addTextEleArrayWithKey(everyPageEleArray, "subAmount", getPriceWithSymbol(subAmount), paramElement, diffY, false, idJson, doc);
        addTextEleArrayWithKey(everyPageEleArray, "subTaxAmount", getPriceWithSymbol(subTaxAmount), paramElement, diffY, false, idJson, doc);
    }

    /**
     * Header fields are repeated on every page at template positions, as the itemFlag argument is
     * false.
     */
    private void setBaseDataArray(JSONArray everyPageEleArray, FullDigitalEInvoice fullDigitalEInvoice, Element paramElement, BigDecimal diffY, JSONObject idJson, OFDDocument doc) {
        addTextEleArrayWithKey(everyPageEleArray, "invoiceNo", fullDigitalEInvoice.getInvoiceNo(), paramElement, diffY, false, idJson, doc);
        // The issue time is printed as a Chinese year-month-day date.
        String issueTimeCn = DateUtils.format(fullDigitalEInvoice.getIssueTime(), "yyyy年MM月dd日");
        addTextEleArrayWithKey(everyPageEleArray, "issueTime", issueTimeCn, paramElement, diffY, false, idJson, doc);
        addTextEleArrayWithKey(everyPageEleArray, "buyerName", fullDigitalEInvoice.getBuyerName(), paramElement, diffY, false, idJson, doc);
        addTextEleArrayWithKey(everyPageEleArray, "buyerTaxNo", fullDigitalEInvoice.getBuyerTaxNo(), paramElement, diffY, false, idJson, doc);
        addTextEleArrayWithKey(everyPageEleArray, "salerName", fullDigitalEInvoice.getSalerName(), paramElement, diffY, false, idJson, doc);
        addTextEleArrayWithKey(everyPageEleArray, "salerTaxNo", fullDigitalEInvoice.getSalerTaxNo(), paramElement, diffY, false, idJson, doc);
        String specialType = fullDigitalEInvoice.getSpecialType();
        SpecialTypeEnum specialTypeEnum = SpecialTypeEnum.getSpecialTypeByValue(specialType);
        // The special type, difference tax type and input-data labels are printed only when
        // present, so ordinary invoices leave those areas blank.
        if (specialTypeEnum != null) {
            addTextEleArrayWithKey(everyPageEleArray, "specialType", specialTypeEnum.getMsg(), paramElement, diffY, false, idJson, doc);
        }
        DifferenceTaxTypeEnum differenceTaxType = DifferenceTaxTypeEnum.getDifferenceTaxTypeByValue(fullDigitalEInvoice.getDifferenceTaxType());
        if (differenceTaxType != null) {
            addTextEleArrayWithKey(everyPageEleArray, "differenceTaxType", differenceTaxType.getMsg(), paramElement, diffY, false, idJson, doc);
        }
        if (fullDigitalEInvoice.isInput()) {
            addTextEleArrayWithKey(everyPageEleArray, "inputFlag", "底账数据", paramElement, diffY, false, idJson, doc);
        }
    }


    /**
     * 每页的特殊业务数据
     *
     * @param fullDigitalEInvoice 全电票
     * @param specialType         特殊业务类型
     * @return 每页的数据 pageIndex -> 多行-数据
     */
    private List<Map<String, List<String>>> getSpecialDataMapList(FullDigitalEInvoice fullDigitalEInvoice
            , Element paramElement, SpecialTypeEnum specialType) {
        // Splits each special-business column into page chunks: the first page takes up to 21 rows
        // and later pages up to 47. It returns one LinkedHashMap per page, keyed by column, with
        // page i holding chunk i of every column long enough to reach it.
        List<Map<String, List<String>>> list = new ArrayList<>();
        //非特殊业务
        if (SpecialTypeEnum.PASSENGER_TRANSPORT != specialType && SpecialTypeEnum.CARGO_TRANSPORT_SERVICE != specialType) {
            return list;
        }
        // The maxLength limits from the specialItem templates decide how getSpecialDataMap wraps
        // each value into rows.
        Element specialItemElement = paramElement.element("specialItem").element(specialType.getIdentification());
        JSONObject elementMaxLengthJson = EInvoicePdfUtils.getElementMaxLengthJson(specialItemElement);
        Map<String, List<String>> specialDataMap = EInvoicePdfUtils.getSpecialDataMap(fullDigitalEInvoice, elementMaxLengthJson, specialType);
        //若无数据
        if (specialDataMap.isEmpty()) {
            return list;
        }
        //删除maxNum统计项
        specialDataMap.remove("maxNum");
        // The "maxNum" count entry is removed before this loop so it is not treated as a column.
        for (Map.Entry<String, List<String>> entry : specialDataMap.entrySet()) {
            int pageNo = 0;
            String key = entry.getKey();
            List<String> valueList = entry.getValue();
            List<String> newValueList = null;
            // A chunk closes when it reaches the page limit or at the column's last value; for
            // example 50 values give chunks of 21 and 29, and 10 values give one chunk.
            for (int i = 0; i < valueList.size(); i++) {
                String value = valueList.get(i);
                //每页可显示的行数
                int maxNum = pageNo == 0 ? 21 : 47;
                if (newValueList == null) {
                    newValueList = new ArrayList<>(8);
                }
                newValueList.add(value);
                if (newValueList.size() == maxNum || i == valueList.size() - 1) {
                    // A page map is created only the first time any column reaches that page, so
                    // the list length equals the largest page count over all columns.
                    boolean newFlag = pageNo >= list.size();
                    Map<String, List<String>> map;
                    if (newFlag) {
                        map = new LinkedHashMap<>();
                    } else {
                        map = list.get(pageNo);
                    }
                    // The page map is keyed by column, so each column holds at most one chunk per
                    // page.
                    map.put(key, newValueList);
                    if (newFlag) {
                        list.add(map);
                    }
                    newValueList = null;
                    pageNo++;
                }
            }
        }
        return list;
    }

    /**
     * A key with no template child in paramElement is passed on as null, and no element is added.
     */
    private void addTextEleArrayWithKey(JSONArray everyPageEleArray, String key, String value,
                                        Element paramElement, BigDecimal diffY, boolean itemFlag, JSONObject idJson, OFDDocument doc) {
        Element element = paramElement.element(key);
        addTextEleArrayWithEle(everyPageEleArray, key, value, element, diffY, itemFlag, idJson, doc);
    }

    private void addTextEleArrayWithEle(JSONArray everyPageEleArray, String key, String value,
                                        Element element, BigDecimal diffY, boolean itemFlag, JSONObject idJson, OFDDocument doc) {
        // A new id is taken from the document even when the template element is missing.
        String id = doc.getNewID();
        if (element != null) {
            // Repeated keys in the same id map, such as continuation rows of one item, collect
            // their ids as a comma-separated list.
            String hisId = idJson.getString(key);
            if (!Handle.isEmpty(hisId)) {
                idJson.put(key, hisId + "," + id);
            } else {
                idJson.put(key, id);
            }
            // The id is already in idJson before this call, which still skips null or empty
            // values.
            addTextEleArray(everyPageEleArray, element, value, itemFlag, diffY, id);
        }
    }

    private void setRemark(JSONArray everyPageEleArray, Element remarkElement, String remark, BigDecimal diffY,
                           JSONObject idJson, OFDDocument doc) {
        BigDecimal remarkDiffY = diffY;
        int maxLength = XmlHelperUtils.getAttributeValue(remarkElement, "maxLength", 61);
        List<String> remarkDetailList = EInvoicePdfUtils.subStringByChineseLength(remark, maxLength, true);
        if (!remarkDetailList.isEmpty()) {
            StringBuilder idBuilder = new StringBuilder();
            for (String remarkStr : remarkDetailList) {
                String id = doc.getNewID();
                idBuilder.append(id).append(',');
                addTextEleArray(everyPageEleArray, remarkElement, remarkStr, false, remarkDiffY, id);
                // Fixed remark line step of 3, independent of the line spacing used for item rows.
                remarkDiffY = remarkDiffY.add(new BigDecimal("3"));
            }
            // Removes the trailing comma left by the loop, for example "a,b," becomes "a,b".
            idJson.put("remark", idBuilder.substring(0, idBuilder.length() - 1));
        }
    }

    /**
     * 添加文本字段数组
     *
     * @param everyPageEleArray 每页的元素数组
     * @param paramEle          对应的模板中的参数元素
     * @param textObj           设置的文本
     * @param item              是否商品数据
     * @param diffY             补差高度
     * @param id                元素id
     */
    private void addTextEleArray(JSONArray everyPageEleArray, Element paramEle, Object textObj, boolean item,
                                 BigDecimal diffY, String id) {
        // A missing template or null value produces nothing, which leaves optional fields blank.
        if (textObj == null || paramEle == null) {
            return;
        }
        String text;
        // Numbers are written without trailing zeros, for example 12.50 becomes "12.5".
        if (textObj instanceof BigDecimal) {
            text = ((BigDecimal) textObj).stripTrailingZeros().toPlainString();
        } else {
            text = textObj.toString();
        }
        // Empty text is skipped after conversion, so no empty TextObject is drawn.
        if (Handle.isEmpty(text)) {
            return;
        }
        Element paramItextEle = getParamItextEle(paramEle, text, item, diffY);
        // The id set here is the one recorded in the page's id map, which links the tag entries to
        // this element.
        paramItextEle.addAttribute("ID", id);
        everyPageEleArray.add(paramItextEle);
    }

    /**
     * Builds one page template: the BODY elements sized to ofdSize, the standard item header when
     * normalFlag is set, then the area-specific section and the title for the invoice type.
     */
    private OFDTemplate getTemplate(Element templateRootElement, FullDigitalEInvoice fullDigitalEInvoice,
                                    boolean normalFlag, InvoiceTypeEnum invoiceType,
                                    SpecialTypeEnum specialType, OFDDocument doc, OFDSize ofdSize, int index) {
        //区域码
        String areaCodeStr = EInvoicePdfUtils.getAreaCodeByNsrsbh(fullDigitalEInvoice.getSalerTaxNo());
        // The JJZ child is chosen by the area code derived from the seller tax number, so the
        // template needs a section for every code that can be returned.
        List<Element> jjzElement = templateRootElement.element("JJZ").element(areaCodeStr).elements();
        // The TITLE child name is the enum constant name of the invoice type.
        List<Element> titleElement = templateRootElement.element("TITLE").element(invoiceType.name()).elements();
        List<Element> bodyElement = templateRootElement.element("BODY").elements();
        //设置模板的大小
        OFDTemplate template = doc.addTemplate(bodyElement, index, ofdSize);
        // Item headers come from ITEM/COMMON or the upper-cased special identification.
        if (normalFlag) {
            //设置所有的字段模板
            Element itemElement = templateRootElement.element("ITEM");
            String itemTypeFlag = "common";
            if (specialType != null) {
                itemTypeFlag = specialType.getIdentification();
            }
            List<Element> itemElements = itemElement.element(itemTypeFlag.toUpperCase()).elements();
            template.addElementList(itemElements);
        }
        template.addElementList(jjzElement);
        template.addElementList(titleElement);
        return template;
    }

    /**
     * 对应的参数字段
     *
     * @param paramEle 模板元素
     * @param text     文本对应的数据
     * @param item     是否商品数据
     * @param diffY    差额高度
     * @return 返回根据模板的参数字段
     */
    private Element getParamItextEle(Element paramEle, String text, boolean item, BigDecimal diffY) {
        //模板中格式
        String format = paramEle.attributeValue("format");
        // The TextObject is copied, so the template node is unchanged and can be reused for every
        // page and row.
        Element textObjectEle = paramEle.element("TextObject").createCopy();
        // The format pattern applies only when StringUtils.isNumeric holds, which accepts digits
        // only; text with a decimal point or a sign is printed as it stands.
        if (Handle.isNotEmpty(format) && Handle.isNotEmpty(text) && StringUtils.isNumeric(text)) {
            DecimalFormat df = new DecimalFormat(format);
            text = df.format(new BigDecimal(text));
        }
        String bottom = paramEle.attributeValue("bottom");
        String boundary = textObjectEle.attributeValue("Boundary");
        OFDBound ofdBoundary = new OFDBound(boundary);
        // Item rows and params marked bottom="true" move down by the offset; others keep their
        // template Y.
        if (item || "true".equals(bottom)) {
            ofdBoundary.setY(ofdBoundary.getY().add(diffY));
        }
        textObjectEle.addAttribute("Boundary", ofdBoundary.toString());
        String spaceStr = paramEle.attributeValue("space");
        // A missing space attribute means zero, which selects per-character advances in setText.
        BigDecimal space = Handle.isEmpty(spaceStr) ? BigDecimal.ZERO : new BigDecimal(spaceStr);
        //水平方向对齐方式
        String align = paramEle.attributeValue("align");
        // setText also shrinks the font to the boundary width and writes the TextCode child with
        // X, Y and DeltaX.
        setText(textObjectEle, ofdBoundary, text, space, align);
        return textObjectEle;
    }

    /**
     * Sets the fitted font size and adds a TextCode with a start position and glyph advances. Runs
     * of equal advances are compressed into "g count value" groups.
     */
    private void setText(Element textObjectEle, OFDBound ofdBoundary, String text, BigDecimal space, String fontAlign) {
        String fontSizeStr = textObjectEle.attributeValue("Size");
        // The template Size attribute must be present and numeric.
        BigDecimal fontSize = new BigDecimal(fontSizeStr);
        BigDecimal currentFontSize = getFontSize(fontSize, ofdBoundary.getWidth(), text);
        textObjectEle.addAttribute("Size", currentFontSize.stripTrailingZeros().toPlainString());
        //y差额
        BigDecimal diffY = fontSize.subtract(currentFontSize);
        //文本长度
        BigDecimal textLength = new BigDecimal("0");
        StringBuilder strDeltaX = new StringBuilder();
        int num = 0;
        BigDecimal spaceX = BigDecimal.ZERO;
        // Without a space attribute, each character advances a full font size when isChineseChar
        // holds and half otherwise.
        if (BigDecimal.ZERO.compareTo(space) == 0) {
            for (int i = 0; i < text.length(); i++) {
                BigDecimal spaceBig = currentFontSize;
                char ch = text.charAt(i);
                if (!isChineseChar(ch)) {
                    spaceBig = spaceBig.multiply(new BigDecimal("0.5"));
                }
                // Characters continue the current run while their advance equals the previous one.
                if (spaceX.compareTo(BigDecimal.ZERO) == 0 || spaceX.compareTo(spaceBig) == 0) {
                    num++;
                } else {
                    //说明是新的不同一组,新组的第一个字符
                    if (num != 1) {
                        // A run longer than one becomes "g count value"; for example with size 4,
                        // "AB中" gives "g 2 2 4 " and a text length of 8.
                        strDeltaX.append("g ").append(num).append(' ');
                    }
                    strDeltaX.append(spaceX.stripTrailingZeros().toPlainString()).append(' ');
                    num = 1;
                }
                spaceX = spaceBig;
                textLength = textLength.add(spaceBig);
            }
            // Emits the last run after the loop.
            if (num != 1) {
                strDeltaX.append("g ").append(num).append(' ');
            }
            strDeltaX.append(spaceX.stripTrailingZeros().toPlainString()).append(' ');
        } else {
            // A non-zero space is a multiplier of the font size, rounded to 4 places; for example
            // size 3 and space 1.5 give 4.5, so "12345" becomes "g 5 4.5" with length 22.5.
            space = currentFontSize.multiply(space).setScale(4, RoundingMode.HALF_UP);
            int length = text.length();
            strDeltaX.append("g ").append(length).append(' ').append(space.stripTrailingZeros().toPlainString());
            textLength = textLength.add(space.multiply(new BigDecimal(length)));
        }
        BigDecimal width = ofdBoundary.getWidth();
        String xIndex;
        // Centering uses half the free width rounded to 2 places and made positive; for example
        // width 30 and length 22.5 give 3.75, and right alignment gives 7.5.
        if ("middle".equals(fontAlign)) {
            xIndex = width.subtract(textLength).divide(new BigDecimal(2), 2, RoundingMode.HALF_UP).abs().stripTrailingZeros().toPlainString();
        } else if ("right".equals(fontAlign)) {
            // Right-aligned text wider than the box starts at 0.
            if (width.compareTo(textLength) < 0) {
                xIndex = "0";
            } else {
                xIndex = width.subtract(textLength).setScale(2, RoundingMode.HALF_UP).abs().stripTrailingZeros().toPlainString();
            }
        } else {
            xIndex = "0";
        }
        Element eleTextCode = textObjectEle.addElement("ofd:TextCode");
        eleTextCode.addAttribute("X", xIndex);
        // Baseline is 1.2 times the fitted size plus the amount the font shrank; for example size
        // 3 shrunk to 2.5 gives 3 + 0.5 = 3.5.
        String yStr = currentFontSize.multiply(new BigDecimal("1.2")).add(diffY).stripTrailingZeros().toPlainString();

        eleTextCode.addAttribute("Y", yStr);
        eleTextCode.addAttribute("DeltaX", strDeltaX.toString());
        eleTextCode.setText(text);
    }

    /**
     * 补齐底部纵向线,距离底部的宽度,
     *
     * @param bottomEleList   底部元素列表
     * @param diffY           输入高度
     * @param specialHeight   特殊业务高度
     * @param multiPage       是否多页
     * @param normalFlag      是否正常打印
     * @param lastFlag        是否为最后一页
     */
    private List<Element> getBottomEleList(List<Element> bottomEleList, BigDecimal diffY, BigDecimal specialHeight,
                                           boolean multiPage, boolean normalFlag, boolean lastFlag) {
        // Copies the BOTTOM elements for one page, moved by the page offsets, and stretches the
        // vertical lines.
        List<Element> newBottomEleList = new ArrayList<>();
        BigDecimal drawerDiffY = diffY.add(specialHeight);
        // Non-last pages raise the drawer area by the amount-to-remark spacing, matching the page
        // height and the drawer text placed in setEveryPageData.
        if (!lastFlag) {
            drawerDiffY = drawerDiffY.subtract(AMOUNT_REMARK_SPACING_BIG);
        }
        for (Element bottomEle : bottomEleList) {
            String name = bottomEle.getName();
            // Vertical lines are lengthened, not moved, so they reach the shifted drawer area.
            if ("DIFF_HEIGHT".equals(name)) {
                addVerticalLine(bottomEle, drawerDiffY, newBottomEleList);
                continue;
            }
            //正常打印时才设置小计和合计元素
            if (normalFlag) {
                // Subtotal frame only in multi-page output; totals frame whenever the page uses
                // the standard layout.
                if ("SUBTOTAL".equals(name) && multiPage) {
                    List<Element> elements = bottomEle.elements();
                    setBottomEleList(elements, diffY, newBottomEleList);
                    continue;
                } else if ("TOTAL".equals(name)) {
                    List<Element> elements = bottomEle.elements();
                    setBottomEleList(elements, diffY, newBottomEleList);
                    continue;
                }
            }
            // The drawer group always follows drawerDiffY; the LAST group is added only on the
            // last page.
            if ("DRAWER".equals(name)) {
                List<Element> elements = bottomEle.elements();
                setBottomEleList(elements, drawerDiffY, newBottomEleList);
                continue;
            } else if (lastFlag && "LAST".equals(name)) {
                List<Element> elements = bottomEle.elements();
                setBottomEleList(elements, drawerDiffY, newBottomEleList);
                continue;
            }
            // Group elements not matched above reach setBottomEle, which drops any element not
            // named PathObject or TextObject, so unused SUBTOTAL, TOTAL or LAST groups add
            // nothing.
            setBottomEle(bottomEle, diffY.add(specialHeight), newBottomEleList);
        }
        return newBottomEleList;
    }

    /**
     * Applies setBottomEle to each child with the same offset.
     */
    private void setBottomEleList(List<Element> bottomEleList, BigDecimal diffY, List<Element> newBottomEleList) {
        for (Element bottomEle : bottomEleList) {
            setBottomEle(bottomEle, diffY, newBottomEleList);
        }
    }

    /**
     * Copies a PathObject or TextObject and moves its boundary Y down by diffY; other names are
     * ignored.
     */
    private void setBottomEle(Element bottomEle, BigDecimal diffY, List<Element> newBottomEleList) {
        String name = bottomEle.getName();
        if (!"PathObject".equals(name) && !"TextObject".equals(name)) {
            return;
        }
        // A copy is used because the template nodes are shared by all pages.
        Element newBottomEle = bottomEle.createCopy();
        String boundary = newBottomEle.attributeValue("Boundary");
        OFDBound ofdBoundary = new OFDBound(boundary);
        ofdBoundary.setY(ofdBoundary.getY().add(diffY));
        newBottomEle.addAttribute("Boundary", ofdBoundary.toString());
        newBottomEleList.add(newBottomEle);
    }

    /**
     * Each PathObject under DIFF_HEIGHT is copied with its height increased by diffY and given a
     * matching vertical line path.
     */
    private void addVerticalLine(Element bottomEle, BigDecimal diffY, List<Element> newBottomEleList) {
        List<Element> diffHeightList = bottomEle.elements("PathObject");
        for (Element diffHeightEle : diffHeightList) {
            Element newBottomEle = diffHeightEle.createCopy();
            String boundary = newBottomEle.attributeValue("Boundary");
            OFDBound ofdBoundary = new OFDBound(boundary);
            // A negative offset shortens the line by the same amount.
            BigDecimal height = ofdBoundary.getHeight().add(diffY);
            ofdBoundary.setHeight(height);
            newBottomEle.addAttribute("Boundary", ofdBoundary.toString());
            // Draws from the top to the new height at x 0.2; for example height 50 with offset 12
            // gives "M 0.2 0 L 0.2 62".
            String lineStr = String.format("M 0.2 0 L 0.2 %s", height.toPlainString());
            XmlHelperUtils.addNode(newBottomEle, "ofd:AbbreviatedData", lineStr);
            newBottomEleList.add(newBottomEle);
        }
    }

    /**
     * Reduces the font size in steps of 0.1 until the estimated width, one unit per character for
     * which isChineseChar holds and half otherwise, times the size, does not exceed the box width.
     */
    private BigDecimal getFontSize(BigDecimal fontSize, BigDecimal bigLen, String text) {
        BigDecimal currentFontSize = fontSize;
        BigDecimal nTextLen = BigDecimal.ZERO;
        // For example 10 such characters at size 3.5 in width 30 measure 35, so the size steps
        // down to 3.0, where 30 no longer exceeds the width.
        for (int i = 0; i < text.length(); i++) {
            int n = text.charAt(i);
            if (isChineseChar(n)) {
                nTextLen = nTextLen.add(BigDecimal.ONE);
            } else {
                nTextLen = nTextLen.add(new BigDecimal("0.5"));
            }
        }
        BigDecimal currentLen = nTextLen.multiply(currentFontSize).setScale(3, RoundingMode.HALF_UP);
        // Uses a strict comparison, so text exactly as wide as the box keeps its size.
        while (currentLen.compareTo(bigLen) > 0) {
            currentFontSize = currentFontSize.subtract(new BigDecimal("0.1"));
            currentLen = nTextLen.multiply(currentFontSize).setScale(3, RoundingMode.HALF_UP);
        }
        return currentFontSize;
    }

    /**
     * Counts code points 0 to 127 and 165 as half width; every other character counts as full
     * width in the size and advance calculations.
     */
    private boolean isChineseChar(int n) {
        if (0 <= n && n <= 127 || n == 165) {
            return false;
        } else {
            return true;
        }
    }

}
