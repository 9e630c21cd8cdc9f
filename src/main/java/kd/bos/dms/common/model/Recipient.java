/*
 * One email recipient: the bill field it comes from, the referenced record's id and name, the
 * contact person and the email address. It travels between the forms as JSON.
 */
package kd.bos.dms.common.model;

public class Recipient {

    private String fieldName;
    private Long recipientId;
    private String recipientName;
    private String contacts;
    private String email;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
