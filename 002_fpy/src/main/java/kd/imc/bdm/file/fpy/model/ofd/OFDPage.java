/*
 * A page of an OFD document whose content goes into one layer element, while the owning
 * OFDDocument hands out new object IDs, multimedia resource IDs and copies of foreign elements.
 * Text objects, images and elements taken from other pages are appended to that layer.
 * setTagElement records, under a custom tag root, which object IDs on this page hold which invoice
 * field. Every reference carries this page's id as PageRef.
 */
package kd.imc.bdm.file.fpy.model.ofd;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.dom4j.Element;

/**
 * 页面
 */
public class OFDPage {

    private final OFDDocument document;
    private final String id;
    private final Element layer;

    OFDPage(OFDDocument document, String id, Element layer) {
        this.document = document;
        this.id = id;
        this.layer = layer;
    }

    /**
     * 加入已带ID的文字对象, 仍挂在其他节点上的先复制
     */
    public void addElementArray(JSONArray elementArray) {
        for (Object object : elementArray) {
            Element element = (Element) object;
            // dom4j refuses a node that already has a parent or document, so only a detached
            // element is moved in as it is. Any other element is copied with its existing ID kept,
            // unlike addElement, which assigns a new one.
            layer.add(element.getParent() == null && element.getDocument() == null ? element : element.createCopy());
        }
    }

    /**
     * 登记图像资源并在指定位置放置图像对象
     */
    public Element addImage(OFDBound bound, String type, byte[] data) {
        String resourceId = document.addMultiMedia(type, data);
        Element image = layer.addElement("ofd:ImageObject");
        image.addAttribute("ID", document.getNewID());
        image.addAttribute("ResourceID", resourceId);
        image.addAttribute("Boundary", bound.toString());
        // The CTM scales the image's unit square to the boundary's width and height, giving the
        // form "width 0 0 height 0 0".
        image.addAttribute("CTM", OFDBound.plain(bound.getWidth()) + " 0 0 " + OFDBound.plain(bound.getHeight()) + " 0 0");
        return image;
    }

    /**
     * 加入其他页的图元(如首页二维码), 复制并分配新ID
     */
    public void addElement(Element element) {
        layer.add(document.copy(element));
    }

    /**
     * 在自定义标签中登记本页字段对应的对象ID: 字段 -> ObjectRef(多个ID逗号分隔), item为每条明细一组
     */
    public void setTagElement(Element tagRoot, JSONObject idJson) {
        for (Map.Entry<String, Object> entry : idJson.entrySet()) {
            if (entry.getValue() instanceof JSONArray) {
                // An array value holds one JSON object per item line. Each object gets a fresh
                // element under the root, with one child per field, so item groups are never
                // merged.
                for (Object item : (JSONArray) entry.getValue()) {
                    Element itemElement = tagRoot.addElement("ofd:" + entry.getKey());
                    for (Map.Entry<String, Object> field : ((JSONObject) item).entrySet()) {
                        addObjectRef(itemElement.addElement("ofd:" + field.getKey()), field.getValue());
                    }
                }
                continue;
            }
            // A scalar field reuses an existing child found by local name, so references from
            // several pages collect under one element. A new child gets the ofd: prefix.
            Element fieldElement = tagRoot.element(entry.getKey());
            if (fieldElement == null) {
                fieldElement = tagRoot.addElement("ofd:" + entry.getKey());
            }
            addObjectRef(fieldElement, entry.getValue());
        }
    }

    private void addObjectRef(Element parent, Object ids) {
        // The value is turned into text and split on commas, so "12,13" yields two ObjectRef
        // entries that both point at this page.
        for (String objectId : String.valueOf(ids).split(",")) {
            parent.addElement("ofd:ObjectRef").addAttribute("PageRef", id).setText(objectId);
        }
    }
}
