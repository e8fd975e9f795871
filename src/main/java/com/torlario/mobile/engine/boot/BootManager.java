/*
 * Starts and stops the boot modules registered under the fox.boot extension point. load reads each
 * module's name, class, optional text and depend children, orders the modules so every dependency
 * comes first, then creates each class and calls start. Each module that starts successfully is
 * recorded in a shared static map. unload stops the recorded modules in reverse start order and
 * empties that map, and both methods split progress evenly through one SubProgressMonitor per
 * module.
 */
package com.torlario.mobile.engine.boot;

import android.content.Context;

import fox.core.Platform;
import fox.core.plugin.IConfigElement;
import fox.core.plugin.IExtension;
import fox.core.util.AlertDialog;
import fox.core.util.LogHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 启动管理器
 */
public class BootManager {

    static final private String TAG = "BootManager";
    private static Logger logger = LoggerFactory.getLogger(BootManager.class);

    private static String BOOT_POINT = "fox.boot";
    /**
     * Insertion order is start order, which unload reverses; entries persist across load calls
     * until unload clears them.
     */
    private static Map<String, BootModule> bootMap = new LinkedHashMap<String, BootModule>();

    public static Status[] load(Context context, IProgressMonitor monitor) {
        //得到执行启动项
        IExtension[] extensions = Platform.getInstance().getExtensionRegistry().getExtensionPoint(BOOT_POINT)
                .getExtensions();
        // A name registered twice keeps the last element and dependency set seen.
        Map<String, IConfigElement> bootElementMap = new HashMap<String, IConfigElement>();
        Map<String, Set<String>> depAllMap = new HashMap<String, Set<String>>();
        for (IExtension extension : extensions) {
            IConfigElement[] configElements = extension.getConfigElements();
            for (IConfigElement element : configElements) {
                String name = element.getAttribute("name");
                bootElementMap.put(name, element);
                IConfigElement[] depElements = element.getChildren("depend");
                Set<String> depSet = new HashSet<String>();
                for (IConfigElement el : depElements) {
                    depSet.add(el.getAttribute("name"));
                }
                depAllMap.put(name, depSet);
            }
        }
        List<String> outComponent = new LinkedList<String>();

        //向队列插入依赖关系
        for (String depName : depAllMap.keySet()) {
            // Names placed by an earlier walk are skipped; each new walk gets a fresh path set.
            if (outComponent.contains(depName)) {
                continue;
            }
            Set<String> inStack = new HashSet<String>();
            try {
                checkAndConstructDependRelation(depName, depAllMap, inStack, outComponent);
            } catch (Exception e) {
                // A cycle or an unregistered dependency aborts before any module starts.
                return new Status[]{new Status(1)};
            }
        }
        if (outComponent.size() > 0) {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            int total = outComponent.size();
            // Even share per module, e.g. 3 modules give 33 each; more than 100 modules give 0.
            int workTotal = 100 / total;
            Status[] result = new Status[total];
            for (int i = 0; i < total; i++) {
                String name = outComponent.get(i);
                IConfigElement element = bootElementMap.get(name);
                String text = element.getAttribute("text");
                if (text == null) {
                    text = name;
                }
                IProgressMonitor subMonitor = new SubProgressMonitor(monitor, workTotal);
                subMonitor.setTaskName("加载:" + text);
                try {
                    String className = element.getAttribute("class");
                    LogHelper.info(BootManager.class, "className:" + className);
                    // Uses the thread's context class loader; the class needs a public no-argument
                    // constructor.
                    IBoot boot = (IBoot) classLoader.loadClass(className).newInstance();
                    Status status = boot.start(context, subMonitor);
                    // Codes 1 and 4 end loading with just that status; modules started earlier
                    // stay in bootMap for unload, but this one is not recorded.
                    if (status.getResultCode() == 1) {
                        return new Status[]{status};
                    }
                    if (status.getResultCode() == 4) {
                        return new Status[]{status};
                    }
                    result[i] = status;
                    BootModule module = new BootModule();
                    module.text = text;
                    module.boot = boot;
                    bootMap.put(name, module);
                } catch (Throwable e) {
                    String cause = e.getMessage();
                    AlertDialog.show("提示", "加载启动模块失败 cause: " + cause, new String[]{"退出"}, new int[]{0});
                    return new Status[]{new Status(1)};
                } finally {
                    // Runs even on the early returns above, so the module's share is always
                    // reported.
                    subMonitor.done();
                }
            }
            return result;
        }
        return new Status[0];
    }

    /**
     * Depth-first walk that appends a name to outComponent only after all its dependencies, giving
     * a start order. The path set holds the names on the current path, so only a real cycle is
     * reported.
     */
    private static void checkAndConstructDependRelation(String name, Map<String, Set<String>> map, Set<String> inStack, List<String> outComponent) throws Exception {
        Set<String> depList = map.get(name);
        if (depList != null) {
            // A name already on the current path means a cycle, e.g. A depends on B and B on A:
            // the walk goes A, B, then finds A on the path.
            if (inStack.contains(name)) {
                throw new Exception("预启动模块存在循环依赖关系，请检查预启动模块[" + name + "]的依赖关系");
            }
            inStack.add(name);
            for (String dep : depList) {
                // Every dependency must itself be a registered module.
                if (!map.containsKey(dep)) {
                    throw new Exception("预启动模块[" + dep + "],没有注册");
                }
                if (name.equals(dep)) {
                    throw new Exception("预启动模块存在循环依赖关系，请检查预启动模块[" + name + "]的依赖关系");
                }
                checkAndConstructDependRelation(dep, map, inStack, outComponent);
            }
            // Taken off the path once its dependencies are done, so with A needing B and C and
            // both needing D, reaching D again through C is not a cycle.
            inStack.remove(name);
        }
        // Keeps a shared dependency such as that D from being listed twice.
        if (!outComponent.contains(name)) {
            outComponent.add(name);
        }
    }

    /**
     * Keys are inserted at the head of the list, so modules stop newest first. A module reporting
     * not started, or whose stop throws, leaves a null slot; the exception is logged and the rest
     * still stop.
     */
    public static Status[] unload(Context context, IProgressMonitor monitor) {
        Status[] status = new Status[bootMap.size()];
        List<String> keyList = new LinkedList<String>();
        for (String key : bootMap.keySet()) {
            keyList.add(0, key);
        }
        // Guards the division when nothing was loaded.
        int workTotal = status.length > 0 ? 100 / status.length : 0;
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            BootModule module = bootMap.get(key);
            IProgressMonitor subMonitor = new SubProgressMonitor(monitor, workTotal);
            subMonitor.setTaskName("卸载:" + module.text);
            try {
                if (module.boot.isStarted()) {
                    status[i] = module.boot.stop(context, subMonitor);
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            } finally {
                subMonitor.done();
            }
        }
        // Emptied so a later load starts with a fresh record.
        bootMap.clear();
        return status;
    }

    /**
     * Pairs a started instance with its display text for unload's task names.
     */
    private static class BootModule {
        public IBoot boot;
        public String text;
    }
}
