// Stand-in for the form platform: the view of an open form, as the plug-ins see it.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    FormShowParameter getFormShowParameter();

    AbstractFormDataModel getModel();

    <T extends Control> T getControl(String key);

    Map<String, String> getPageCache();

    IFormView getParentViewNoPlugin();

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void showTipNotification(String message);

    void updateView(String key);

    void showForm(FormShowParameter parameter);

    void returnDataToParent(Object data);

    void close();
}
