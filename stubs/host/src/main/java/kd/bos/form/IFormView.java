// Stand-in for the host platform's form view: there is no screen, so it records what it was asked to show.
package kd.bos.form;

import java.util.ArrayList;
import java.util.List;

public class IFormView {
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> openedForms = new ArrayList<>();

    public void showErrorNotification(String text) {
        notifications.add(text);
    }

    public void showForm(FormShowParameter parameter) {
        openedForms.add(parameter);
    }

    public List<String> notifications() {
        return notifications;
    }

    public List<FormShowParameter> openedForms() {
        return openedForms;
    }
}
