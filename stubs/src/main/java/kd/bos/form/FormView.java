// Stand-in for the form platform: opens a form by id, runs its plug-ins, and takes the user's actions.
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.operate.Save;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class FormView implements IFormView {

    private final FormShowParameter showParameter;
    private final FormView parent;
    private final FormConfig config;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final AbstractFormDataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private Object returnData;
    private boolean closed;
    private FormView shownForm;

    private FormView(FormShowParameter showParameter, FormView parent) {
        this.showParameter = showParameter;
        this.parent = parent;
        this.config = FormMetadataCache.getFormConfig(showParameter.getFormId());
        this.model = new AbstractFormDataModel(config, plugins);
    }

    public static FormView open(FormShowParameter showParameter) {
        return open(showParameter, null);
    }

    private static FormView open(FormShowParameter showParameter, FormView parent) {
        FormView view = new FormView(showParameter, parent);
        EventObject e = new EventObject(view);
        for (String className : view.config.getPlugins()) {
            AbstractFormPlugin plugin = create(className);
            plugin.setView(view);
            view.plugins.add(plugin);
            plugin.registerListener(e);
        }
        boolean edit = showParameter instanceof BaseShowParameter
                && ((BaseShowParameter) showParameter).getStatus() == OperationStatus.EDIT;
        view.model.load(edit ? ((BaseShowParameter) showParameter).getPkId() : null);
        view.plugins.forEach(plugin -> {
            if (edit) {
                plugin.afterLoadData(e);
            } else {
                plugin.afterCreateNewData(e);
            }
        });
        view.plugins.forEach(plugin -> plugin.beforeBindData(e));
        view.plugins.forEach(plugin -> plugin.afterBindData(e));
        return view;
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public AbstractFormDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> {
            String className = config.getControlClass(k);
            Control control = className != null ? create(className) : config.isEntry(k) ? new EntryGrid() : new Control();
            control.setKey(k);
            return control;
        });
    }

    @Override
    public Map<String, String> getPageCache() {
        return pageCache;
    }

    @Override
    public IFormView getParentViewNoPlugin() {
        return parent;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    @Override
    public void showTipNotification(String message) {
        // Tips are only collected here for getTips, while the platform shows them to the user.
        tips.add(message);
    }

    public List<String> getTips() {
        return tips;
    }

    /** The stand-in shows the model as it is: there is nothing to refresh. */
    @Override
    public void updateView(String key) {
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        parameter.setParentFormId(showParameter.getFormId());
        // The child form opens here and runs its plug-ins within this call, while the platform
        // opens it on the client afterwards.
        shownForm = open(parameter, this);
    }

    /** The form this view showed last. */
    public FormView getShownForm() {
        return shownForm;
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** The user's save: the plug-ins see the operation, then the form's data is stored. */
    public void save() {
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(new Save());
        plugins.forEach(plugin -> plugin.beforeDoOperation(args));
        // The data is stored whatever the plug-ins did, since a plug-in cannot cancel the save
        // here as it can in the platform's beforeDoOperation.
        SaveServiceHelper.save(new DynamicObject[] { model.getDataEntity() });
    }

    @Override
    public void close() {
        closed = true;
        BeforeClosedEvent e = new BeforeClosedEvent(this);
        // The form closes whatever beforeClosed does, while in the platform a plug-in can cancel
        // the close there.
        plugins.forEach(plugin -> plugin.beforeClosed(e));
        CloseCallBack callBack = showParameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    public boolean isClosed() {
        return closed;
    }
}
