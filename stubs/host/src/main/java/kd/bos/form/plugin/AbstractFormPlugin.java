// Stand-in for the host platform's form plugin: holds the (recording) view of its form.
package kd.bos.form.plugin;

import kd.bos.form.IFormView;

public class AbstractFormPlugin {
    private final IFormView view = new IFormView();

    public IFormView getView() {
        return view;
    }
}
