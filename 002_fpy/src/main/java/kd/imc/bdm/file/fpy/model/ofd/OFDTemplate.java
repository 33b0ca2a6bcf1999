/*
 * A template page of an OFD document. Its id and size are package-visible so the document can
 * reference them. Every element added to its single layer is a copy with a new ID from the owning
 * document, so one source list can feed several templates.
 */
package kd.imc.bdm.file.fpy.model.ofd;

import java.util.List;

import org.dom4j.Element;

/**
 * 模板页
 */
public class OFDTemplate {

    private final OFDDocument document;
    final String id;
    final OFDSize size;
    private final Element layer;

    OFDTemplate(OFDDocument document, String id, OFDSize size, Element layer) {
        this.document = document;
        this.id = id;
        this.size = size;
        this.layer = layer;
    }

    /**
     * 加入图元: 模板节点在各页复用, 故一律复制并分配新ID; null忽略
     */
    public void addElementList(List<Element> elementList) {
        if (elementList == null) {
            return;
        }
        for (Element element : elementList) {
            layer.add(document.copy(element));
        }
    }
}
