/*
 * Read-only view of all extensions registered under one extension point id.
 */
package fox.core.plugin;

public interface IExtensionPoint {

    public IExtension[] getExtensions();
}
