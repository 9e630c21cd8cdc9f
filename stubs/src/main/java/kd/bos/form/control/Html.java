// Stand-in for the form platform: a control that shows HTML.
package kd.bos.form.control;

public class Html extends Control {

    private String content;

    public void setConent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
