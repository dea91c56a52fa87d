package app.crm;

import javax.microedition.lcdui.Form;

/**
 * A Form carrying a tag that tells its command listener which form it is.
 */
public final class TaggedForm extends Form {
    private String tag;

    public TaggedForm(String title) {
        super(title);
    }

    /**
     * The tag starts null; a listener that compares tags must allow for that.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
