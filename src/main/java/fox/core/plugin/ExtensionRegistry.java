/*
 * Builds a registry of extension points from XML plugin descriptors in the app's assets, once, at
 * construction. The constructor reads the asset folder name from a string resource and calls load.
 * load opens each matching file and passes it to parserFile. parserFile walks XML pull events and
 * keeps open elements on a stack, so each finished config element is attached to its parent and
 * each finished extension is filed under its point id in the shared map. getExtensionPoint then
 * reads that map. Parse errors are logged per file, so one bad descriptor does not stop the other
 * files from loading.
 */
package fox.core.plugin;

import android.content.Context;
import android.content.res.AssetManager;

import fox.core.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ExtensionRegistry {
    private static Logger logger = LoggerFactory.getLogger(ExtensionRegistry.class);

    /**
     * Keyed by each extension's "point" attribute; it is filled only while the constructor runs
     * and is read afterwards by getExtensionPoint.
     */
    private Map<String, IExtensionPoint> extensionPointMap = new HashMap<String, IExtensionPoint>();

    private Context context;

    public ExtensionRegistry(Context context) {
        super();
        this.context = context;
        String metaDataDir = context.getResources().getString(R.string.app_metadata_dir);
        // Loading runs inside the constructor, so the map is populated, or partly populated after
        // logged errors, before any lookup can happen.
        load(metaDataDir, extensionPointMap);
    }

    /**
     * Returns null for an id that no parsed extension declared.
     */
    public IExtensionPoint getExtensionPoint(String id) {
        return extensionPointMap.get(id);
    }

    private void load(String rootDirectory, Map<String, IExtensionPoint> extensionPointMap) {
        try {
            AssetManager assetsMgr = context.getResources().getAssets();
            String[] files = assetsMgr.list(rootDirectory);
            for (int i = 0; i < files.length; i++) {
                // Only names of the form plugin*.xml are parsed: "pluginA.xml" is read, while
                // "config.xml" is logged and skipped.
                if (!files[i].startsWith("plugin") || !files[i].endsWith(".xml")) {
                    logger.error("文件名[" + files[i] + "]格式错误");
                    continue;
                }
                // AssetManager.list returns bare names, so the folder has to be prefixed again to
                // open the file.
                String file = rootDirectory + "/" + files[i];
                InputStream in = null;
                // The per-file try means one unreadable or malformed file is logged and the loop
                // continues with the next file.
                try {
                    in = assetsMgr.open(file);
                    parserFile(in, "UTF-8", extensionPointMap);
                } catch (Exception e) {
                    logger.error(file + " parser error", e);
                } finally {
                    // in stays null if open failed, which is why it is checked before closing.
                    if (in != null) {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            // A failure to list the folder or to close a stream ends the whole load here; points
            // registered before that failure stay in the map.
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Each START_TAG pushes a node, and the matching END_TAG pops it and attaches its object to
     * the node below or to the map. TEXT events go to the config element on top of the stack.
     * Attributes are copied as they are, and the encoding argument is handed to the parser.
     */
    private void parserFile(InputStream in, String encoding, Map<String, IExtensionPoint> extensionPointMap) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(in, encoding);
            // A fresh parser is positioned at START_DOCUMENT; any other state is thrown and then
            // logged by the catch at the end.
            if (xpp.getEventType() != XmlPullParser.START_DOCUMENT) {
                throw new Exception("Not starting with 'start_document'");
            }
            Stack<StackNode> stack = new Stack<StackNode>();
            int eventType = xpp.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String eleName = xpp.getName();
                        if ("plugin".equals(eleName)) {
                            // plugin节点本身忽略
                        } else if ("extension".equals(eleName)) { // 扩展声明
                            Extension ext = new Extension();
                            // Stays "" when the element has no point attribute, so such an
                            // extension is filed under the empty id.
                            String point = "";
                            int count = xpp.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String name = xpp.getAttributeName(i);
                                String value = xpp.getAttributeValue(i);
                                // The name match is case-insensitive here, but the attribute is
                                // still stored under its original spelling, so
                                // getAttribute("point") on the result is case-sensitive.
                                if ("point".equalsIgnoreCase(name)) { // 扩展点id
                                    point = value;
                                }
                                ext.setAttribute(name, value);
                            }
                            StackNode node = new StackNode();
                            // The point id is carried on the node so that the END_TAG handler
                            // knows where to file the finished extension.
                            node.name = point;
                            node.obj = ext;
                            stack.push(node);
                        } else { // configElements
                            int count = xpp.getAttributeCount();
                            ConfigElement config = new ConfigElement();
                            config.setName(eleName);
                            for (int i = 0; i < count; i++) {
                                String name = xpp.getAttributeName(i);
                                String value = xpp.getAttributeValue(i);
                                config.setAttribute(name, value);
                            }
                            StackNode node = new StackNode();
                            // The tag name is later used as the key under which a parent config
                            // element groups this child.
                            node.name = eleName;
                            node.obj = config;
                            stack.push(node);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        eleName = xpp.getName();
                        if ("plugins".equals(eleName)) {
                        } else if ("extension".equals(eleName)) {
                            StackNode node = stack.pop(); // 弹出extension，如果一切正常，此时stack应该空了
                            Extension ext = (Extension) node.obj;
                            // The first extension for a point creates its ExtensionPoint; later
                            // ones, including those from other files, append to it in parse order.
                            ExtensionPoint extensionPoint = (ExtensionPoint) extensionPointMap.get(node.name);
                            if (extensionPoint == null) {
                                extensionPoint = new ExtensionPoint();
                                extensionPointMap.put(node.name, extensionPoint);
                            }
                            extensionPoint.addExtension(ext);
                        } else { // ConfigElements
                            // 须知道，此时stack中至少是有两个元素的： 最上层是自己，下面是父元素
                            if (!stack.isEmpty()) {
                                StackNode node = stack.pop();
                                StackNode parentNode = (StackNode) stack.peek();
                                // A config element directly under extension becomes one of its
                                // top-level elements; deeper ones are grouped by tag on their
                                // parent. For example, two <item> under <menu> make
                                // menu.getChildren("item") return two elements.
                                if (parentNode.obj instanceof Extension) { // 父层是extension
                                    ((Extension) parentNode.obj).addConfigElement((ConfigElement) node.obj);
                                } else if (parentNode.obj instanceof IConfigElement) { // 父元素也是ConfigElement时
                                    ConfigElement parentConfig = (ConfigElement) parentNode.obj;
                                    ConfigElement config = (ConfigElement) node.obj;
                                    parentConfig.addChildren(node.name, config);
                                }
                            }
                            break;
                        }
                    case XmlPullParser.TEXT:
                        if (!stack.isEmpty()) {
                            StackNode node = stack.peek();
                            // Only config elements keep text, so text directly inside an extension
                            // element is ignored.
                            if (node.obj instanceof IConfigElement) {
                                ConfigElement config = (ConfigElement) node.obj;
                                // setText replaces rather than appends, so when an element
                                // produces several text events, only the last one is kept.
                                config.setText(xpp.getText());
                            }
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    // <editor-fold desc="本地定义类">

    private class StackNode {
        /**
         * Holds the point id for extension nodes, or the tag name for config element nodes.
         */
        public String name;
        /**
         * Holds either an Extension or a ConfigElement; the END_TAG handling casts it accordingly.
         */
        public Object obj;
    }

    /**
     * Holds one extension's attributes and its top-level config elements, in document order.
     */
    private class Extension implements IExtension {

        private Map<String, String> attributes = new HashMap<String, String>();
        private List<IConfigElement> children = new ArrayList<IConfigElement>();

        public Extension() {
            super();
        }

        @Override
        public IConfigElement[] getConfigElements() {
            // Passing a zero-length array makes toArray allocate a correctly sized copy, so
            // callers cannot change the internal list through the result.
            IConfigElement[] result = new IConfigElement[0];
            return children.toArray(result);
        }

        public void addConfigElement(IConfigElement configElement) {
            this.children.add(configElement);
        }

        @Override
        public String getAttribute(String name) {
            return this.attributes.get(name);
        }

        public void setAttribute(String name, String value) {
            this.attributes.put(name, value);
        }

    }

    /**
     * Collects every extension contributed to one point id, in the order they were added.
     */
    private class ExtensionPoint implements IExtensionPoint {

        private List<IExtension> children = new ArrayList<IExtension>();

        public ExtensionPoint() {
            super();
        }

        @Override
        public IExtension[] getExtensions() {
            IExtension[] result = new IExtension[0];
            return children.toArray(result);
        }

        public void addExtension(IExtension child) {
            this.children.add(child);
        }
    }

    /**
     * Represents one XML element below an extension: its tag, last text, attributes, and children
     * grouped by tag name.
     */
    private class ConfigElement implements IConfigElement {

        private String name;
        private String text;
        private Map<String, String> attributes = new HashMap<String, String>();
        /**
         * Child lists are keyed by tag name, and each list is in document order.
         */
        private Map<String, List<IConfigElement>> childrenMap = new HashMap<String, List<IConfigElement>>();

        public ConfigElement() {
            super();
        }

        @Override
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String getAttribute(String name) {
            return attributes.get(name);
        }

        public void setAttribute(String name, String value) {
            this.attributes.put(name, value);
        }

        @Override
        public IConfigElement[] getChildren(String name) {
            List<IConfigElement> list = childrenMap.get(name);
            if (list == null) {
                // 注意:当找不到对应的子节点时,返回一个空数组
                return new IConfigElement[0];
            } else {
                IConfigElement[] result = new IConfigElement[0];
                return list.toArray(result);
            }
        }

        public void addChildren(String name, IConfigElement element) {
            List<IConfigElement> list = childrenMap.get(name);
            // The first child with a given tag creates that tag's list.
            if (list == null) {
                list = new ArrayList<IConfigElement>();
                childrenMap.put(name, list);
            }
            list.add(element);
        }
    }
    // </editor-fold>
}
