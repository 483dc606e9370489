// Stand-in for the RongCloud IM SDK: the list of one aggregated conversation type (same list as ConversationListFragment).
package io.rong.imkit.fragment;

public class SubConversationListFragment extends ConversationListFragment {
}
