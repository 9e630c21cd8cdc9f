/*
 * Offers a selection dialog of a bill's base-data fields that reference a requested recipient
 * type, and returns the picked field. Before binding, it resolves the form passed as "msgentity"
 * to its entity type and scans the properties. It adds one entry row (type, display name, field
 * name) for each match. Clicking OK sends back "name,number" and closes the dialog.
 */
package kd.bos.dms.formplugin.msg;

import java.util.EventObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dms.common.constant.email.MsgTemplateConsts;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.MetadataServiceHelper;

public class BdFieldOfBillFormPlugin extends AbstractFormPlugin implements MsgTemplateConsts{

    public static final String BTN_OK = "btnok";
    public static final String FIELD_ENTRY = "fileentry";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(BTN_OK);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        String form = (String)this.getView().getFormShowParameter().getCustomParam("msgentity");
        String basedataType = (String) this.getView().getFormShowParameter().getCustomParam("recipientype");

        String entityNum  = FormMetadataCache.getFormConfig(form).getEntityTypeId();
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityNum);
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        TableValueSetter tableValueSetter = new TableValueSetter();
        tableValueSetter.addField("type");
        tableValueSetter.addField("name");
        tableValueSetter.addField("number");
        // Only the main entity's own property collection is scanned, one property at a time.
        for(int i=0 ; i<properties.size() ; i++){
            IDataEntityProperty property = (IDataEntityProperty) properties.get(i);
            if(property instanceof BasedataProp){
                BasedataProp bdProp = (BasedataProp)property;
                String baseEntityId = bdProp.getBaseEntityId();
                // Operator fields count as user fields. For example, a bd_operator field is listed
                // when "recipientype" is "bos_user".
                if("bd_operator".equals(baseEntityId)){
                    baseEntityId = "bos_user";
                }
                if(baseEntityId.equals(basedataType)){
                    // The "name" column gets the field's localized display name, "number" gets its
                    // property name, and "type" repeats the requested type.
                    tableValueSetter.addRow(basedataType, bdProp.getDisplayName().getLocaleValue(), bdProp.getName());
                }
            }

        }
        ((AbstractFormDataModel)this.getModel()).batchCreateNewEntryRow(FIELD_ENTRY,tableValueSetter);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        EntryGrid entryGrid = this.getView().getControl(FIELD_ENTRY);
        int[] selectRows = entryGrid.getSelectRows();
        if(selectRows.length == 0){
            this.getView().showTipNotification(ResManager.loadKDString("请选择数据。", "BdFieldOfBillFormPlugin_0", "bos-dms-formplugin", new Object[0]));
            return ;
        }
        // Only the first selected row is used. A display name "Creator" with field "creator"
        // returns the single string "Creator,creator".
        int selectRow = selectRows[0];
        String name = (String)this.getModel().getValue("name", selectRow);
        String number = (String)this.getModel().getValue("number", selectRow);
        String data = String.join(",",name,number);
        this.getView().returnDataToParent(data);
        this.getView().close();
    }
}
