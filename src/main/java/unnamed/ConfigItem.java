/*
 * Mutable holder that pairs a text value with an enabled flag, exposed both as public fields and
 * through getters and setters.
 */
package unnamed;

public class ConfigItem {
    public String text;
    public boolean enabled;


    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
