/*
 * Read-only view of one declared extension: its attributes and top-level config elements.
 */
package fox.core.plugin;

public interface IExtension {

    public IConfigElement[] getConfigElements();

    public String getAttribute(String name);
}
