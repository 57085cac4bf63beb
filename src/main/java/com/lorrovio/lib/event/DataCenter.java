package com.lorrovio.lib.event;

import java.util.ArrayList;
import java.util.List;

/**
 * An observer group: the listeners registered with a group are dropped together when the group
 * is removed, which a screen does when it is destroyed. Groups form a stack. A screen that owns
 * its listeners creates a new group on creation, and every accessor below then returns that group
 * until it is removed. The bottom group lives as long as the process.
 */
public class DataCenter {

	private static final DataCenter ROOT = new DataCenter();
	private static final List<DataCenter> sGroups = new ArrayList<DataCenter>();
	private static EventType sPendingEvent;

	static {
		sGroups.add(ROOT);
	}

	private DataCenter() {
	}

	/**
	 * Creates a group and makes it the current one.
	 */
	public static synchronized DataCenter createObserverGroup() {
		DataCenter group = new DataCenter();
		sGroups.add(group);
		return group;
	}

	public static DataCenter newObserverGroup() {
		return createObserverGroup();
	}

	/**
	 * Unregisters every listener of the group and closes it. Removing a group twice does nothing
	 * more; the bottom group is never removed.
	 */
	public static void removeObserverGroup(DataCenter group) {
		if (group == null || group == ROOT) {
			return;
		}
		EventCenter.getInstance().unregisterGroup(group);
		closeObserverGroup(group);
	}

	/**
	 * The group stops being the current one, so screens created from now on register elsewhere;
	 * its listeners stay until the group is removed. The bottom group is never closed.
	 */
	public static synchronized void closeObserverGroup(DataCenter group) {
		if (group != ROOT) {
			sGroups.remove(group);
		}
	}

	/**
	 * The group of the screen created last that still exists.
	 */
	public static synchronized DataCenter currentObserverGroup() {
		return sGroups.get(sGroups.size() - 1);
	}

	public static DataCenter getInstance() {
		return currentObserverGroup();
	}

	public static DataCenter getDefault() {
		return currentObserverGroup();
	}

	public static DataCenter getDefaultGroup() {
		return currentObserverGroup();
	}

	public static DataCenter getTag() {
		return currentObserverGroup();
	}

	public static DataCenter getListenerScope() {
		return currentObserverGroup();
	}

	public static DataCenter getMainScope() {
		return currentObserverGroup();
	}

	public static DataCenter plazaScope() {
		return currentObserverGroup();
	}

	public static DataCenter rankScope() {
		return currentObserverGroup();
	}

	public static DataCenter liveRoomGroup() {
		return currentObserverGroup();
	}

	public static DataCenter getLiveRoomScope() {
		return currentObserverGroup();
	}

	public static DataCenter videoGroup() {
		return currentObserverGroup();
	}

	/**
	 * An event kept to be sent later by whoever reads it; null when none is waiting.
	 */
	public static EventType getPendingEvent() {
		return sPendingEvent;
	}

	public static void setPendingEvent(EventType event) {
		sPendingEvent = event;
	}
}
