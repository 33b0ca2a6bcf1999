package kd.imc.bdm.common.util;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 页面工具
 */
public class ViewUtil {

    /**
     * 打开弹窗: the form formId with the given custom parameters; closing it calls the plugin back
     * with callbackId.
     */
    public static void openDialog(AbstractFormPlugin plugin, Map<String, Object> params, String formId,
            String callbackId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.setCustomParams(params);
        showParameter.setCloseCallBack(new CloseCallBack(plugin, callbackId));
        plugin.getView().showForm(showParameter);
    }
}
