// Stand-in for the RongCloud IM SDK: an entry of the chat input's plugin panel (the stand-in's chat screen has no panel).
package io.rong.imkit.plugin;

public interface IPluginModule {
}
