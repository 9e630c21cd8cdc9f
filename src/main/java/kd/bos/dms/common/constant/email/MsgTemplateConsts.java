/*
 * Constants of the email message templates. The plug-ins that implement it read none of them yet.
 */
package kd.bos.dms.common.constant.email;

public interface MsgTemplateConsts {
}
