/*
 * Backs the message template edit form. It takes the business object from the parent page, and
 * before binding it rebuilds derived values: the attachment checkboxes, the display names of
 * recipient fields and the default contact ranges. When the message type is BillEmail it shows the
 * email-only controls. Clicks on the recipient field or the sender open a modal field picker. The
 * recipient row comes from the page cache, where cellClick writes it and click and closedCallBack
 * read it back, so a grid cell must be clicked before that picker can fill a row. propertyChanged
 * keeps the attachment checkboxes and the concatenated filetype string in step.
 */
package kd.bos.dms.formplugin.msg;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dms.common.constant.email.MsgTemplateConsts;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Save;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MsgTemplateFormPlugin extends AbstractBasePlugIn implements MsgTemplateConsts, RowClickEventListener,
        CellClickListener {

    /**
     * Page cache key for the recipient grid row last clicked, stored as a decimal string.
     */
    public static final String CACHE_CURRENT_ROW = "currentRow";


    public static final String FIELD_TITLE_EDIT = "title_edit";// 消息模板--标题
    public static final String FIELD_CONTENT_EDIT = "content_edit";// 消息模板--内容

    public static final String FIELD_SEND_PDF = "issendpdf";
    public static final String FIELD_SEND_EXCEL = "issendexcel";
    public static final String FIELD_SEND_BILL = "issendbill";
    public static final String CHANNEL_TYPE = "category";
    public static final String SENDER = "sender";
    public static final String SENDERFIELD = "senderfield";
    public static final String MSGOK = "msgok";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Clicks on keys other than relatedfieldname and sender still reach click but fall through
        // both of its branches.
        this.addClickListeners("recipientype", FIELD_TITLE_EDIT, FIELD_CONTENT_EDIT, "relatedfieldname", SENDER, MSGOK);
        EntryGrid entryGrid = this.getControl("recipiententry");
        entryGrid.addRowClickListener(this);
        entryGrid.addCellClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // The business object number comes from the parent page's custom parameter; with no parent
        // view it is null.
        String bizObject = getParentParam("msgentity");
        this.getModel().setValue("msgentity", bizObject);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        DynamicObject bizobj = (DynamicObject) this.getModel().getValue("msgentity");
        if (null != bizobj) {
            // 处理消息内容中的附件
            String fileTypeValue = (String) this.getModel().getValue("filetype");
            if (StringUtils.isNotEmpty(fileTypeValue)) {
                // filetype is a run of joined tokens, and each checkbox is derived by substring
                // search. For example, "pdfissendbill" checks PDF and bill and leaves Excel
                // unchecked.
                this.getModel().setValue(FIELD_SEND_PDF, fileTypeValue.contains("pdf"));
                this.getModel().setValue(FIELD_SEND_EXCEL, fileTypeValue.contains("xls"));
                this.getModel().setValue(FIELD_SEND_BILL, fileTypeValue.contains("issendbill"));
            }

            // 处理收件人分录，字段名称的显示
            DynamicObjectCollection entryEntitys = this.getModel().getEntryEntity("recipiententry");
            // Returning here skips only the recipient rows; the attachment flags above are already
            // set.
            if (entryEntitys == null || entryEntitys.isEmpty()) {
                return;
            }

            // The business object's number serves as the entity type name for the metadata lookup
            // in setRecipientFieldName.
            String number = bizobj.getString("number");

            for (int rowIndex = 0; rowIndex < entryEntitys.size(); rowIndex++) {
                DynamicObject dy = entryEntitys.get(rowIndex);
                String relatedField = dy.getString("relatedfield");

                if (StringUtils.isNotBlank(relatedField)) {
                    setRecipientFieldName(number, relatedField, dy);
                }

                //设置默认联系人范围
                String recipientType = dy.getString("recipientype");

                // Supplier and customer recipients with a blank contact range get "default",
                // written through the model at this row index.
                if ("bd_supplier".equals(recipientType) || "bd_customer".equals(recipientType)) {
                    String contactsRange = dy.getString("contactsrange");
                    if (StringUtils.isBlank(contactsRange)) {
                        this.getModel().setValue("contactsrange", "default", rowIndex);
                    }
                }
            }
        }
    }

    /**
     * Finds the field whose name equals the stored key in the entity type's metadata and writes
     * its locale display name, or "" when it has none, straight onto the row object. Any
     * exception, such as an unknown entity number, leaves the row unchanged.
     */
    private void setRecipientFieldName(String entityNumber, String relatedField, DynamicObject entryEntity) {
        try {
            Map<String, IDataEntityProperty> allFields = EntityMetadataCache.getDataEntityType(entityNumber).getAllFields();
            allFields.values().forEach(item -> {
                if (StringUtils.equals(item.getName(), relatedField)) {
                    String name = item.getDisplayName() == null ? "" : item.getDisplayName().getLocaleValue();
                    entryEntity.set("relatedfieldname", name);
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void afterLoadData(EventObject e) {
        super.afterLoadData(e);
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        Control source = (Control) e.getSource();

        //收件方字段选择弹出框
        if ("relatedfieldname".equals(source.getKey())) {
            // No cached row means no grid cell has been clicked yet, so the picker is not opened.
            String rowStr = this.getPageCache().get(CACHE_CURRENT_ROW);
            if (rowStr == null) {
                return;
            }
            int row = Integer.parseInt(rowStr);
            DynamicObject bizobj = (DynamicObject) this.getModel().getValue("msgentity");
            String recipientType = (String) this.getModel().getValue("recipientype", row);
            // Empty and "customize" recipient types have no bound field to pick, so the click does
            // nothing.
            if (StringUtils.isEmpty(recipientType) || "customize".equals(recipientType)) {
                return;
            }

            if (bizobj == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请先设置业务对象。", "MsgTemplateFormPlugin_0", "bos-dms-formplugin", new Object[0]));
                return;
            }
            // Writes the row back to the cache so closedCallBack reads the same index this picker
            // was opened for.
            this.getPageCache().put(CACHE_CURRENT_ROW, row + "");
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("dms_bdfieldsofbill");
            // The action id "relatedfieldname" routes the picker's result to the first branch of
            // closedCallBack.
            formShowParameter.setCloseCallBack(new CloseCallBack(this, "relatedfieldname"));
            formShowParameter.setCustomParam("msgentity", bizobj.getString("number"));
            formShowParameter.setCustomParam("recipientype", recipientType);
            formShowParameter.setCaption(ResManager.loadKDString("请选择收件人", "MsgTemplateFormPlugin_1", "bos-dms-formplugin", new Object[0]));
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(formShowParameter);
        } else if (SENDER.equals(source.getKey())) {
            DynamicObject bizobj = (DynamicObject) this.getModel().getValue("msgentity");
            if (bizobj == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请先设置业务对象。", "MsgTemplateFormPlugin_0", "bos-dms-formplugin", new Object[0]));
                return;
            }
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("dms_bdfieldsofbill");
            formShowParameter.setCloseCallBack(new CloseCallBack(this, "callback_sender"));
            formShowParameter.setCustomParam("msgentity", bizobj.getString("number"));
            // The sender picker reuses the same field picker form with recipient type bos_user;
            // its result returns under "callback_sender".
            formShowParameter.setCustomParam("recipientype", "bos_user");
            formShowParameter.setCaption(ResManager.loadKDString("请选择发件人", "MsgTemplateFormPlugin_2", "bos-dms-formplugin", new Object[0]));
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(formShowParameter);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Read before the email setup so the saved channel can be written again after
        // setMsgchannel replaces the combo items.
        String msgChannel = (String) this.getModel().getValue("msgchannel");
        // 父页面类别为邮件时设置发件箱
        String category = getParentParam(CHANNEL_TYPE);
        if ("email".equals(category)) {
            // Only for an email parent: it loads the enabled email channels and, if a BillEmail
            // message type exists, fixes msgtype to it as the single combo item.
            setMsgchannel();
            DynamicObject dynamicObject = QueryServiceHelper.queryOne("msg_type",
                    String.join(",", "name", "number"),
                    new QFilter("number", "=", "BillEmail").toArray());
            if (dynamicObject != null) {
                this.getModel().setValue("msgtype", "BillEmail");
                ComboEdit msgType = this.getControl("msgtype");
                msgType.setComboItems(Collections.singletonList(new ComboItem(new LocaleString(dynamicObject.getString("name")), dynamicObject.getString("number"))));
            }
            setEmailVisible(true);
        }

        // 编辑的时候重新设置一遍发件箱，账户的显示
        if (StringUtils.isNotEmpty(msgChannel)) {
            this.getModel().setValue("msgchannel", msgChannel);
            // Writing the value again and calling changeMsgChannel restores the sender account
            // shown for an existing channel.
            changeMsgChannel(msgChannel);
        }

        //设置email插件，发件人、收件人、邮件配置信息是否显示
        setEmailVisible("BillEmail".equals(this.getModel().getValue("msgtype")));
    }

    /**
     * Each enabled email-category channel becomes one combo item, with its number as the value and
     * its name as the caption. The list is empty when none match.
     */
    private void setMsgchannel() {
        ComboEdit msgChannel = this.getControl("msgchannel");
        // 获取所有邮箱
        DynamicObjectCollection channels = QueryServiceHelper.query("msg_channel_email", "id,number,name",
                new QFilter(CHANNEL_TYPE, "=", "email").and("enable", "=", true).toArray());

        // 设置下拉项
        List<ComboItem> comboItems = channels.stream().map(item -> new ComboItem(new LocaleString(item.getString(
                "name")), item.getString("number"))).collect(Collectors.toList());
        msgChannel.setComboItems(comboItems);
    }

    /**
     * Returns the enable flag of the channel numbered "email", or false when that record is
     * missing.
     */
    private boolean getEmailChannelEnable() {
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("msg_channel_email", "enable",
                new QFilter("number", "=", "email").toArray());
        boolean enable = false;
        if (dynamicObject != null) {
            enable = dynamicObject.getBoolean("enable");
        }
        return enable;
    }

    /**
     * Returns true only when email is on and a sender is set; the channel and account are then
     * hidden because the sender supplies the address. Otherwise it clears senderfield and shows
     * the channel, with the account shown only for email. checkDefaultEmail uses the result to skip
     * its warning.
     */
    private boolean setEmailVisible(boolean isEmail) {
        getView().setVisible(!isEmail, "bizplugin");
        getView().setVisible(isEmail, "recipientap", "filetypeap", SENDER, "isdefault", "account");
        String senderVal = (String) this.getModel().getValue(SENDER);
        if (isEmail && StringUtils.isNotEmpty(senderVal)) {
            getView().setVisible(false, "msgchannel", "account");
            return true;
        }

        this.getModel().setValue(SENDERFIELD, "");
        getView().setVisible(isEmail, "account");
        getView().setVisible(true, "msgchannel");
        return false;
    }

    @Override
    public void beforePropertyChanged(PropertyChangedArgs e) {
        super.beforePropertyChanged(e);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        if ("msgentity".equals(name)) {
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("recipiententry");
            // Recipient rows and template text refer to fields of the old business object, so they
            // are cleared. The entry cache and views are refreshed so the grid shows the empty
            // state.
            entryEntity.clear();
            this.getModel().updateEntryCache(entryEntity);
            this.getView().updateView("recipiententry");

            this.getModel().setValue("msgtemplate", "");
            this.getModel().setValue("sv_msgtemplate", "");
            this.getView().updateView("sv_msgtemplate");
        } else if ("recipientype".equals(name)) {
            // For each changed row it resets the related field, its display name and the contact
            // range. Rows that are not customize also lose their contacts and email.
            for (ChangeData changeData : e.getChangeSet()) {
                int rowIndex = changeData.getRowIndex();
                String newValue = (String) changeData.getNewValue();
                String oldValue = (String) changeData.getOldValue();
                if (newValue == oldValue) {
                    continue;
                }
                this.getModel().setValue("relatedfield", " ", rowIndex);
                this.getModel().setValue("relatedfieldname", " ", rowIndex);
                this.getModel().setValue("contactsrange", " ", rowIndex);

                if (!"customize".equals(newValue)) {
                    this.getModel().setValue("recipientcontacts", " ", rowIndex);
                    this.getModel().setValue("recipientemail", " ", rowIndex);
                }
            }
        } else if ("relatedfieldname".equals(name)) {
            // Only the first entry of the change set is handled.
            int rowIndex = e.getChangeSet()[0].getRowIndex();
            String newValue = (String) e.getChangeSet()[0].getNewValue();
            String type = (String) this.getModel().getValue("recipientype", rowIndex);

            // 如果没有关联字段，清空联系人范围，否则是供应商或者是客户，设置默认联系人范围
            if (StringUtils.isBlank(newValue)) {
                this.getModel().setValue("contactsrange", "", rowIndex);
            } else if ("bd_supplier".equals(type) || "bd_customer".equals(type)) {
                this.getModel().setValue("contactsrange", "default", rowIndex);
            }
        } else if ("msgtype".equals(name)) {
            ChangeData changeSet = e.getChangeSet()[0];
            String newValue = (String) changeSet.getNewValue();
            String oldValue = (String) changeSet.getOldValue();
            if (newValue == oldValue) {
                return;
            }
            // 动态设置发件人、收件人、邮件配置信息是否显示
            boolean setSender = setEmailVisible("BillEmail".equals(newValue));
            // 如果是邮件将清空发件机制
            if ("BillEmail".equals(newValue)) {
                // Choosing BillEmail forces the "email" channel and clears the business plugin,
                // then warns if that channel is disabled and no sender is set.
                this.getModel().setValue("msgchannel", "email");
                this.getModel().setValue("bizplugin", "");
                checkDefaultEmail(setSender);
            }
        } else if (SENDER.equals(name)) {
            ChangeData changeSet = e.getChangeSet()[0];
            String newValue = (String) changeSet.getNewValue();
            String oldValue = (String) changeSet.getOldValue();
            if (newValue == oldValue) {
                return;
            }

            // Only email templates show the sender, so visibility is recomputed as email. Clearing
            // the sender shows the channel again and may raise the warning.
            boolean setSender = setEmailVisible(true);
            checkDefaultEmail(setSender);

        } else if ("msgchannel".equals(name)) {
            ChangeData changeSet = e.getChangeSet()[0];
            String newValue = (String) changeSet.getNewValue();
            String oldValue = (String) changeSet.getOldValue();
            if (newValue == oldValue) {
                return;
            }
            // Refreshes the account shown from the newly chosen channel.
            changeMsgChannel(newValue);

        } else if (FIELD_SEND_PDF.equals(name) || FIELD_SEND_EXCEL.equals(name) || FIELD_SEND_BILL.equals(name)) {
            ChangeData changeSet = e.getChangeSet()[0];
            boolean newValue = (boolean) changeSet.getNewValue();
            // Maps each checkbox to its token in filetype: "pdf", "xls" or "issendbill".
            String fileType = FIELD_SEND_PDF.equals(name) ? "pdf" : FIELD_SEND_EXCEL.equals(name) ? "xls" : "issendbill";
            String fileTypeValue = (String) this.getModel().getValue("filetype");
            fileTypeValue = fileTypeValue == null ? "" : fileTypeValue;
            if (newValue) {
                // PDF and Excel exclude each other: checking one strips the other's token and
                // unchecks its box, while bill combines with either. For example, "xlsissendbill"
                // plus a PDF check gives "issendbill", then "issendbillpdf".
                if (FIELD_SEND_PDF.equals(name)) {
                    fileTypeValue = fileTypeValue.replace("xls", "");
                    this.getModel().setValue(FIELD_SEND_EXCEL, false);
                } else if (FIELD_SEND_EXCEL.equals(name)) {
                    fileTypeValue = fileTypeValue.replace("pdf", "");
                    this.getModel().setValue(FIELD_SEND_PDF, false);
                }

                // The contains check keeps a token from being appended twice.
                if (!fileTypeValue.contains(fileType)) {
                    fileTypeValue += fileType;
                }
            } else {
                // Unchecking removes every occurrence of the token, e.g. "issendbillpdf" minus pdf
                // gives "issendbill".
                fileTypeValue = fileTypeValue.replace(fileType, "");
            }
            this.getModel().setValue("filetype", fileTypeValue);
        }
    }

    private void checkDefaultEmail(boolean setSender) {
        // The warning appears only when the email channel is disabled and no sender covers the
        // send.
        if (!getEmailChannelEnable() && !setSender) {
            this.getView().showTipNotification(ResManager.loadKDString("邮箱渠道未启用，请先在消息渠道中配置并启用编码为email的消息渠道。", "MsgTemplateFormPlugin_3", "bos-dms-formplugin", new Object[0]));
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        // 邮件模板保存要处理key
        if (args.getSource() instanceof Save) {
            String msgType = (String) this.getModel().getValue("msgtype");

            // 邮件消息类型
            if ("BillEmail".equals(msgType)) {
                // For BillEmail saves it merges msgScene=default into the JSON held under
                // initCacheKey, starting from an empty object when the cache has none.
                String initCache = this.getPageCache().get("initCacheKey");
                JSONObject jsonObject = new JSONObject();
                if (StringUtils.isNotEmpty(initCache)) {
                    jsonObject = JSONObject.parseObject(initCache);
                }
                jsonObject.put("msgScene", "default");
                this.getPageCache().put("initCacheKey", jsonObject.toJSONString());
            }

        }
    }

    @Override
    public void entryRowClick(RowClickEvent e) {
        RowClickEventListener.super.entryRowClick(e);
    }

    @Override
    public void cellClick(CellClickEvent e) {
        // Records the clicked row so that click and closedCallBack know which recipient row to
        // fill.
        this.getPageCache().put(CACHE_CURRENT_ROW, e.getRow() + "");
    }

    @Override
    public void cellDoubleClick(CellClickEvent e) {

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);

        if ("relatedfieldname".equals(e.getActionId())) {
            String rowStr = this.getPageCache().get(CACHE_CURRENT_ROW);
            // Reads the row cached when the picker was opened.
            int row = Integer.parseInt(rowStr);
            String returnData = (String) e.getReturnData();
            if (StringUtils.isNotEmpty(returnData)) {
                // The picker returns "displayName,fieldKey". Setting relatedfieldname also runs
                // its propertyChanged branch, which adjusts the contact range.
                String[] split = returnData.split(",");
                this.getModel().setValue("relatedfieldname", split[0], row);
                this.getModel().setValue("relatedfield", split[1], row);
            }
        } else if ("callback_sender".equals(e.getActionId())) {
            String returnData = (String) e.getReturnData();
            if (StringUtils.isNotEmpty(returnData)) {
                String[] split = returnData.split(",");
                // The first part becomes the sender and the second senderfield. The sender change
                // then recomputes email visibility through propertyChanged.
                this.getModel().setValue(SENDER, split[0]);
                this.getModel().setValue(SENDERFIELD, split[1]);
            }
        }
    }

    /**
     * 获取父页面参数
     * @param key 参数key
     * @return 参数值，无父页面时为null
     */
    private String getParentParam(String key) {
        // The value is cast to String, so the parent must pass a string parameter under this key.
        IFormView parentView = this.getView().getParentViewNoPlugin();
        if (null != parentView) {
            return (String) parentView.getFormShowParameter().getCustomParam(key);
        }
        return null;
    }

    private void changeMsgChannel(String channelNumber) {
        // Looks the channel up by number, but only fromaccount is used. An unknown number leaves
        // the account as it is.
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("msg_channel_email",
                String.join(",", "number", "name", CHANNEL_TYPE, "fromaccount", "fromusername"),
                new QFilter("number", "=", channelNumber).toArray());
        if (dynamicObject == null) {
            return;
        }
        this.getModel().setValue("account", dynamicObject.getString("fromaccount"));
    }

}
