// Stand-in for the RongCloud IM SDK: a message as a conversation screen row holds it (only passed to templates).
package io.rong.imkit.model;

public class UIMessage {
}
