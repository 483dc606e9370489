// Stand-in for the RongCloud IM SDK: the "send location" plugin (the stand-in's chat screen has its own location button).
package io.rong.imkit.plugin;

public class CombineLocationPlugin implements IPluginModule {
}
