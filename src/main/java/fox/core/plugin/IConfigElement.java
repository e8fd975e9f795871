/*
 * Read-only view of one parsed element: tag, text, attributes, and children by tag.
 */
package fox.core.plugin;

public interface IConfigElement {

    public String getName();

    public String getText();

    public String getAttribute(String name);

    public IConfigElement[] getChildren(String name);
}
